/*
 * Offline search over the locally stored service accounts. The query runs only when the keyboard's
 * search, done or Enter action fires. searchServices then matches it with LIKE against schar or
 * sname, ordered by schar, and keeps only followed rows unless isAllService is set. Matches go
 * into the results list that resultAdapter shares, and the list or the empty view is shown. A
 * tapped result opens its chat if followed, otherwise its detail page. The keyboard is hidden on
 * any scroll-state change and on pause. initLogic creates results, resultAdapter and
 * inputMethodManager, so searches and scrolling depend on it having run.
 */
package com.zj.mobile.bingo.im;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.adapter.ServiceIdAdapter;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

public class MySearchServiceActivity extends BaseActivity {

    private ChatDatabaseDao serviceDb;

    private ListView listView;
    private InputMethodManager inputMethodManager;

    private EditText searchEditText;

    private ImageView leftBtn;

    /**
     * Read from the intent in initLogic with a default of true, so a missing extra searches all
     * services.
     */
    private boolean isAllService = true;


    private ServiceIdAdapter resultAdapter;


    /**
     * Null until initLogic runs. The same object is then handed to resultAdapter and is only
     * cleared and refilled afterwards.
     */
    private List<ServiceIdInfo> results;

    private View emptyView;

    @Override
    public void initViews() {

        setContentView(R.layout.activity_search_service_id);
        listView = (ListView) findViewById(R.id.search_service_list);
        emptyView = findViewById(R.id.ll_empty_data);

        leftBtn = (ImageView) findViewById(R.id.iv_back);
        leftBtn.setOnClickListener(view -> onBackClicked(view));

        ((ImageView) findViewById(R.id.iv_clean)).setOnClickListener(view -> clearSearch(view));


        searchEditText = (EditText) findViewById(R.id.et_search);
        // Makes the keyboard offer a search key, which arrives in onEditorAction as
        // IME_ACTION_SEARCH.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.addTextChangedListener(new TextWatcher() {
            // EditText输入框变化监听

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 监听到清空动作，显示初始化界面
                if (searchEditText.getText().toString().trim().equals("")) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For a hardware Enter key, only ACTION_UP triggers, so one key press runs one
                // search.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || (
                        (event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_UP == event
                                .getAction()))) {
                    // 当actionId == XX_SEARCH 或者 XX_DONE时都触发
                    // 或者event.getKeyCode == ENTER
                    // 且event.getAction == ACTION_UP 时也触发
                    // 注意，event 可能为 null。

                    results.clear();
                    // Results are cleared before the query is checked, so pressing search with an
                    // empty field still wipes earlier matches.
                    resultAdapter.notifyDataSetChanged();
                    String query = null;
                    try {
                        query = searchEditText.getText().toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(query)) {
                        ToastUtil.showToast("请输入搜索内容");
                        // Both branches return false, so the keyboard's own handling of the action
                        // still runs.
                        return false;
                    } else {
                        searchServices(query);
                    }
                }
                return false;
            }
        });
    }

    final void onBackClicked(View view) {
        onFinish();
    }

    final void clearSearch(View view) {
        // setText("") also fires afterTextChanged, which makes the same visibility change. The
        // previous results are kept in the list.
        searchEditText.setText("");
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void initLogic() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        isAllService = getIntent().getBooleanExtra("isAllService", true);
        serviceDb = new ChatDatabaseDao();

        // This list has no header, so the click position is used directly as an index into
        // results.
        listView.setOnItemClickListener((parent, view, position, id) -> onResultItemClick(parent, view, position, id));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This runs on every scroll-state change, including the return to idle.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        results = new ArrayList<ServiceIdInfo>();
        resultAdapter = new ServiceIdAdapter(MySearchServiceActivity.this, results, true);
        listView.setAdapter(resultAdapter);
    }

    final void onResultItemClick(AdapterView parent, View view, int position, long id) {
        if (results.get(position).getIsfollow() == 1) {
            Intent infoIntent = new Intent(MySearchServiceActivity.this,ServiceIdChatMsgNewActivity.class);
            infoIntent.putExtra("sid", results.get(position).getSid());
            if (results.get(position).getIcondata() != null) {
                infoIntent.putExtra("sHead",results.get(position).getIcondata().getImgurl());
            }
            infoIntent.putExtra("sTitle", results.get(position).getSname());
            skipPage(infoIntent, false);
        } else {
            Intent infoIntent = new Intent(this, ServiceIDActivity.class);
            infoIntent.putExtra("sid", results.get(position).getSid());
            skipPage(infoIntent, false);
        }
    };

    private void searchServices(String query) {
        List<ServiceIdInfo> groupList = null;
        if (isAllService) {
            // The query is wrapped as "%query%", so it matches anywhere in either column. For
            // example, "bank" becomes "%bank%". Any % or _ typed by the user acts as a LIKE
            // wildcard.
            groupList = serviceDb
                    .queryListWithOrder(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class,
                            "schar like ? or sname like ?",
                            new String[]{"%" + query + "%", "%" + query + "%"},
                            null, "schar", null);
        } else {
            groupList = serviceDb
                    .queryListWithOrder(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class,
                            "isfollow=? and (schar " + "" + "like ? or sname like ?)",
                            new String[]{"" + 1, "%" + query + "%", "%" + query + "%"},
                            null, "schar", null);
        }
        // A null or empty result shows the empty view. results is already empty, because the
        // editor action cleared it.
        if (groupList != null && groupList.size() > 0) {
            // Matches are appended to the cleared list rather than assigned, so the adapter keeps
            // seeing the same object.
            results.addAll(groupList);
            resultAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when leaving the screen, whether by pressing back or by opening a
        // result.
        hideKeyboard();
    }

    private void hideKeyboard() {
        // The window's whole softInputMode value is compared with SOFT_INPUT_STATE_HIDDEN, and the
        // hide request is skipped only when the two are equal.
        if (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                != getWindow().getAttributes().softInputMode) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(
                    searchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
