/*
 * Mail search screen: the user types a keyword and picks a field tab, and that account's local
 * Realm databases are queried; the footer or the no-local-data view then starts a server search
 * whose pages are appended to the list. Local searches in performSearch fill results at once.
 * Server searches in searchMessages go through MailApi, store the reply in searchResult and send
 * message 3 to handler, and case 3 of processResult then applies it. results is one list shared by
 * the adapter, the item click handler and both search paths, and searchTime is the cursor that
 * server paging moves forward from. Both Realm instances open on the first local search and close
 * in onDestroy.
 */
package com.zj.mobile.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.KeyboardUtil;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.MailEntry;
import com.zj.mobile.email.adapter.SearchResultAdapter;
import com.zj.mobile.email.control.MailApi;
import com.zj.mobile.email.helper.DataItem;
import com.zj.mobile.email.helper.MailFilterState;

import core.LibCommon;
import core.helper.Account;
import core.helper.StringUtils;
import core.httpmail.control.BaseRequestControl;
import core.httpmail.control.HttpMMessageBean;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邮件搜索界面
 */
public class SearchMailActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, XListView.XListViewListener {
    /**
     * The view binder fills the fields below from the layout and nulls them again on unbind.
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_icon_search)
    ImageView ivIconSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    @BindView(R.id.tab_tag)
    TabLayout tabTag;
    @BindView(R.id.message_list)
    XListView messageList;

    @BindView(R.id.ll_empty_data)
    LinearLayout llEmpty;

    @BindView(R.id.tv_empty_data)
    TextView tvEmpty;
    @BindView(R.id.tv_no_local_data)
    TextView tvNoLocalData;

    /**
     * Adapter over results; the keyword set on it is refreshed on every search.
     */
    private SearchResultAdapter resultAdapter;
    /**
     * Records the selected tab through selectFlag and builds the server query string.
     */
    private MailFilterState searchHelper;
    /**
     * Cleared before each new search and appended to by server pages.
     */
    private List<HttpMMessageBean> results;
    /**
     * Paging cursor in seconds: reset to now on a new search, then moved to the sendDate of the
     * last row after each server page.
     */
    private long searchTime;
    private Account account;
    private MailEntry accountInfo;
    private List<DataItem> dataItems = new ArrayList<DataItem>();
    /**
     * Latest server reply; the MailApi observer writes it and processResult reads it.
     */
    private BaseRequestControl.Result searchResult;
    /**
     * The footer's copy of tv_no_local_data: shown after a local search that has hits, hidden once
     * a server search replies.
     */
    private View noLocalDataView;
    /**
     * Both configs stay null until the first performSearch builds them from the account email.
     */
    private RealmConfiguration inboxConfig;
    private RealmConfiguration mailDetailConfig;
    private Realm inboxRealm;
    private Realm mailDetailRealm;
    /**
     * True while a load-more page is in flight, so an empty or failed page keeps the rows already
     * shown.
     */
    private boolean loadingMore;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_search_mail);
        ButterKnife.bind(this);
        // The tab labels also select the query: performSearch compares the selected tab's text
        // with these same strings, so renaming a label here stops its search.
        tabTag.addTab(tabTag.newTab().setText("全部"));
        tabTag.addTab(tabTag.newTab().setText("发件人"));
        tabTag.addTab(tabTag.newTab().setText("收件人"));
        tabTag.addTab(tabTag.newTab().setText("主题"));
        tabTag.addTab(tabTag.newTab().setText("正文"));
        tabTag.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabTag.setOnTabSelectedListener(this);
        // A TabLayout's first child is the strip that holds the tab views; the dividers are drawn
        // between them.
        LinearLayout linearLayout = (LinearLayout) tabTag.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R
                .drawable.bg_divider_vertical));
        results = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(this, results);
        // Both pull gestures start off; load-more is switched on only after a server page shows
        // that more results remain.
        messageList.setPullRefreshEnable(false);
        messageList.setPullLoadEnable(false);
        messageList.setXListViewListener(this);
        messageList.setOnScrollListener(new XListView.HeaderScrollListener() {
            @Override
            public void onHeaderScrolled(View headerView) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the keyboard.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        View footerView = LayoutInflater.from(this).inflate(R.layout.search_mail_footer, null);
        noLocalDataView = footerView.findViewById(R.id.tv_no_local_data);
        // A footer click drops the local hits and asks the server; the empty type means a fresh
        // search with a progress dialog, not a load-more page.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                results.clear();
                noLocalDataView.setVisibility(View.GONE);
                resultAdapter.notifyDataSetChanged();
                searchMessages("");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        messageList.addFooterView(footerView);
        messageList.setAdapter(resultAdapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent intent = new Intent(SearchMailActivity.this, MailDetailActivity.class);
                // The list has no header, so a row's position is its results index.
                intent.putExtra("mid", results.get(position).getMid());
                intent.putExtra("folderId", "" + results.get(position).getFid());
                intent.putExtra("folderName", "收件箱");
                intent.putExtra("account", accountInfo.getSender());
                intent.putExtra("pwd", accountInfo.getRecipient());
                // Passes on the account index this screen was started with, or -1 if there was
                // none.
                intent.putExtra("curAccountIndex", getIntent().getIntExtra("curAccountIndex", -1));
                skipPage(intent,
                        false);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        etSearch.requestFocus();
        // A one-shot timer forces the keyboard open 300 ms after focus and cancels itself on its
        // first run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager
                                .HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }

    @OnClick({R.id.tv_cancel, R.id.iv_cancel, R.id.tv_no_local_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel hides the keyboard and leaves the screen; the clear icon empties the box, and
            // the text watcher then hides the icon; the no-local-data view starts a fresh server
            // search.
            case R.id.tv_cancel:
                hideKeyboard();
                onFinish();
                break;
            case R.id.iv_cancel:
                etSearch.setText("");
                break;
            case R.id.tv_no_local_data:
                searchMessages("");
                break;
        }
    }

    @Override
    public void initLogic() {
        searchHelper = new MailFilterState();
        List<MailEntry> mailEntries = AppPrefs.getMailAccounts();
        accountInfo = new MailEntry();
        // The stored account whose subject is "1" is used; if several match, the last one wins,
        // and if none match, sender and recipient stay unset.
        for (int i = 0; i < mailEntries.size(); i++) {
            if (mailEntries.get(i).getSubject().equals("1")) {
                accountInfo.setSender(mailEntries.get(i).getSender());
                // Sender and recipient hold the account's email and password here, and both the
                // Account and the detail intent read them that way.
                accountInfo.setRecipient(mailEntries.get(i).getRecipient());
            }
        }
        account = new Account(this, LibCommon.getUUid(this), "SearchMailActivity");
        account.setEmail(accountInfo.getSender());
        account.setPwd(accountInfo.getRecipient());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The clear icon shows only while the box holds text.
                if (!StringUtils.isNullOrEmpty(etSearch.getText().toString())) {
                    ivCancel.setVisibility(View.VISIBLE);
                } else {
                    ivCancel.setVisibility(View.GONE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done, or the release of a hardware Enter key starts a search; a key
                // press and any other action are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo
                        .IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                        KeyEvent.ACTION_UP == event.getAction())) {
                    if (TextUtils.isEmpty(etSearch.getText())) {
                        ToastUtil.showToast("请输入搜索内容");
                    } else {
                        results.clear();
                        // searchTime is in whole seconds since the epoch; for example, 5,123 ms
                        // gives 5.
                        searchTime = new Date().getTime() / 1000;
                        performSearch();
                    }
                }
                // Returning false lets the editor's default action handling run as well.
                return false;
            }
        });
    }

    private void performSearch() {
        hideKeyboard();
        final String keyword = etSearch.getText().toString();
        // Stays empty if the tab lookup throws; then no query branch matches.
        String selectedType = "";
        try {
            selectedType = tabTag.getTabAt(tabTag.getSelectedTabPosition()).getText()
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each Realm file is per account, named from its email, and each is opened once and reused
        // until onDestroy.
        if (mailDetailConfig == null) {
            mailDetailConfig = new RealmConfiguration.Builder().name("mailDetail" + account.getEmail() + ".realm")
                    .schemaVersion(0).build();
            mailDetailRealm = Realm.getInstance(mailDetailConfig);
        }
        if (inboxConfig == null) {
            inboxConfig = new RealmConfiguration.Builder().name("inbox" + account.getEmail() + ".realm")
                    .schemaVersion(0).build();
            inboxRealm = Realm.getInstance(inboxConfig);
        }
        AbstractList realmResults = new ArrayList<>();
        // The body tab searches the mail-detail database on text or HTML content; every other tab
        // searches the inbox database.
        if (TextUtils.equals("正文", selectedType)) {
            realmResults = mailDetailRealm.where(HttpMMessageBean.class)
                    .contains("text.content", keyword, Case.INSENSITIVE)
                    .or()
                    .contains("html.content", keyword, Case.INSENSITIVE)
                    .findAllSorted("sendDate", Sort.DESCENDING);
        } else if (TextUtils.equals("发件人", selectedType)) {
            realmResults = inboxRealm.where(HttpMMessageBean.class)
                    .contains("from", keyword, Case.INSENSITIVE)
                    .findAllSorted("sendDate", Sort.DESCENDING);
        } else if (TextUtils.equals("收件人", selectedType)) {
            realmResults = inboxRealm.where(HttpMMessageBean.class)
                    .contains("to", keyword, Case.INSENSITIVE)
                    .findAllSorted("sendDate", Sort.DESCENDING);
        } else if (TextUtils.equals("主题", selectedType)) {
            realmResults = inboxRealm.where(HttpMMessageBean.class)
                    .contains("subject", keyword, Case.INSENSITIVE)
                    .findAllSorted("sendDate", Sort.DESCENDING);
        } else if (TextUtils.equals("全部", selectedType)) {
            // The all tab ORs every field together and, like each single-field branch, sorts
            // newest first.
            realmResults = inboxRealm.where(HttpMMessageBean.class)
                    .contains("from", keyword, Case.INSENSITIVE)
                    .or()
                    .contains("to", keyword, Case.INSENSITIVE)
                    .or()
                    .contains("subject", keyword, Case.INSENSITIVE)
                    .or()
                    .contains("text.content", keyword, Case.INSENSITIVE)
                    .or()
                    .contains("html.content", keyword, Case.INSENSITIVE)
                    .findAllSorted("sendDate", Sort.DESCENDING);
        }
        // copyFromRealm makes unmanaged copies, so the list stays usable after the Realm instances
        // close.
        results.clear();
        if (TextUtils.equals("正文", selectedType)) {
            results.addAll(mailDetailRealm.copyFromRealm(realmResults));
        } else {
            results.addAll(inboxRealm.copyFromRealm(realmResults));
        }
        // After local hits, the footer offers a server search; with no hits, the larger
        // tv_no_local_data view takes its place.
        noLocalDataView.setVisibility(View.VISIBLE);
        resultAdapter.setKeyword(keyword);
        // Local results come in one piece, so load-more stays off.
        messageList.setPullLoadEnable(false);
        resultAdapter.notifyDataSetChanged();
        messageList.setSelection(0);
        if (results.size() <= 0) {
            tvNoLocalData.setVisibility(View.VISIBLE);
            noLocalDataView.setVisibility(View.GONE);
        } else {
            messageList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            tvNoLocalData.setVisibility(View.GONE);
        }
    }

    private void searchMessages(final String type) {
        hideKeyboard();
        dataItems.add(0, new DataItem("未读"));
        dataItems.add(1, new DataItem("包含附件"));
        final String keyword = etSearch.getText().toString();
        // searchHelper turns the keyword, the selected tab flag and the data items into the server
        // query.
        String queryString = searchHelper.buildKey(keyword, dataItems);
        LogUtil.error("mAccount=" + account.toString() + ".........queryString=" + queryString +
                "......time" + searchTime);
        // Only the load-more path passes "pullRefresh"; it skips the progress dialog and sets
        // loadingMore, so a failed page keeps the existing rows.
        loadingMore = "pullRefresh".equals(type);
        if (!"pullRefresh".equals(type)) {
            showProgressDialog();
        }
        // The observer only stores the reply and sets the keyword, then leaves every list change
        // to processResult through handler message 3.
        MailApi.getInstance().searchMessages(this, account, queryString, searchTime,
                new Observer() {
                    @Override
                    public void update(final Observable o, final Object arg) {
                        searchResult = (BaseRequestControl.Result) arg;
                        closeProgressDialog();
                        resultAdapter.setKeyword(keyword);
                        handler.sendEmptyMessage(3);
                    }
                });
    }

    @Override
    public void processResult(Message msg) {
        switch (msg.what) {
            case 3:
                // Rows are appended only on success with a non-empty array. Any other outcome
                // clears the whole list, unless it was a load-more page.
                if (searchResult.isSuc() && searchResult.getData() != null
                        && ((HttpMMessageBean[]) searchResult.getData()).length > 0) {
                    HttpMMessageBean[] datas = (HttpMMessageBean[]) searchResult.getData();
                    results.addAll(new ArrayList(Arrays.asList(datas)));
                    // The next page starts from the sendDate of the last row now in the list.
                    searchTime = results.get(results.size() - 1).getSendDate();
                    // Load-more stays on while fewer rows are held than the server's total: with
                    // 20 rows and a count of 45 it is enabled, and at 45 of 45 it is disabled.
                    // Each change is queued on the list view.
                    if (results.size() < searchResult.getMessageCount()) {
                        messageList.post(new Runnable() {
                            @Override
                            public void run() {
                                messageList.setPullLoadEnable(true);
                            }
                        });
                    } else {
                        messageList.post(new Runnable() {
                            @Override
                            public void run() {
                                messageList.setPullLoadEnable(false);
                            }
                        });
                    }
                } else if (!loadingMore) {
                    results.clear();
                }
                // After any server reply, both local-data prompts are hidden, and the empty view
                // shows whenever results has no rows.
                noLocalDataView.setVisibility(View.GONE);
                resultAdapter.notifyDataSetChanged();
                tvNoLocalData.setVisibility(View.GONE);
                if (results.size() > 0) {
                    llEmpty.setVisibility(View.GONE);
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The flag changes before the empty check, so the tab choice also holds for the next
        // server search.
        searchHelper.selectFlag(tab.getPosition());
        if (TextUtils.isEmpty(etSearch.getText())) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            results.clear();
            // Same reset as the editor action: a new cursor, then a local search on the selected
            // tab.
            searchTime = new Date().getTime() / 1000;
            performSearch();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting runs the search again, so tapping the current tab refreshes it.
        searchHelper.selectFlag(tab.getPosition());
        if (TextUtils.isEmpty(etSearch.getText())) {
            ToastUtil.showToast("请输入搜索内容");
        } else {
            results.clear();
            searchTime = new Date().getTime() / 1000;
            performSearch();
        }
    }

    /**
     * 控制隐藏键盘
     */
    @Override
    public int[] hideSoftByEditViewIds() {
        // Lists the search box as the only edit view for the inherited keyboard hiding.
        int[] ids = new int[]{R.id.et_search};
        return ids;
    }

    private void hideKeyboard() {
        KeyboardUtil.hideSoftInput(getWindow().peekDecorView(), this);
    }

    @Override
    protected void onDestroy() {
        // Either Realm is still null if no local search ran.
        if (inboxRealm != null) {
            inboxRealm.close();
        }
        if (mailDetailRealm != null) {
            mailDetailRealm.close();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Asks the server for the next page from the current searchTime and keeps the rows already
        // shown.
        searchMessages("pullRefresh");
    }
}
