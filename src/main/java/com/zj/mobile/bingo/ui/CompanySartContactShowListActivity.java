/*
 * Lists the current user's frequent contacts sorted by head character, with letter section
 * headers, a side letter bar for jumping, and a star icon that removes a contact. loadContacts
 * fetches the list from the server when the network is up, or reads the local friends table
 * otherwise; showContacts then filters, sorts and displays it and builds the letter bar. Removing
 * a star goes through AddDelFrequentListener, which calls syncContacts to pull timestamped changes
 * into the local table. EventBus events hide or restore the last opened row, or mark the list for
 * a reload on the next onResume.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.WhiteListFilter;
import com.zj.mobile.bingo.view.RightCharacterNewListView;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 公司通讯录常用联系人
 *
 */
@NBSInstrumented
public class CompanySartContactShowListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private LinearLayout llSearch;
    private XListView listView;
    /**
     * Package-visible, so AddDelFrequentListener can show it when the last row is removed.
     */
    LinearLayout llEmptyData;
    private TextView tvEmptyData;
    private RightCharacterNewListView letterBar;
    /**
     * Set by the ebSetNeedUpdateContactAllList event and consumed in onResume, so each request
     * causes at most one reload when the screen comes back.
     */
    private boolean needUpdateAll;
    /**
     * Passed to the adapter at construction and refilled by showContacts. The letter jump and the
     * event handler read rows from it by index.
     */
    private List<FrequentByIdContent> contactList = new ArrayList<>();
    private ContactStarListAdapter adapter;
    private ChatDatabaseDao dataStore;
    /**
     * Adapter index of the row whose detail page was opened last. It stays -1 until a row is
     * tapped, and the event handler does nothing while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * The row removed by the last non-undo event, kept so an undo event can put it back at
     * selectedPosition.
     */
    private FrequentByIdContent pendingContent;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_companycontact_show_star);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        listView = (XListView) findViewById(R.id.lv_list);
        llEmptyData = (LinearLayout) findViewById(R.id.ll_empty_data);
        tvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
        letterBar = (RightCharacterNewListView) findViewById(R.id.rcl_bar);
        setupListView();
        letterBar.setOnTouchingLetterChangedListener(letterChangeListener);
        // 绑定监听
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the tagged subscriber methods below
        // receive events only while the activity lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initLogic() {
        tvBack.setText("通讯录");
        tvTitle.setText("常用联系人");
        tvEmptyData.setText("无常用联系人");
        // Created before loadContacts, so both the offline read and later syncs have a DAO to use.
        dataStore = new ChatDatabaseDao();
        showProgressDialog();
        loadContacts();
    }

    private void setupListView() {
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new ContactStarListAdapter(this, R.layout.contact_star_list_item, contactList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // List positions run one ahead of adapter indexes, and the letter jump also adds 1
                // for this reason. Tapping list position 3 opens adapter row 2.
                final int pos = position - 1;
                final FrequentByIdContent content = adapter.getData().get(pos);
                if (!DeviceUtil.isFastDoubleClick()) {
                    // Remembered so a later event from the detail page can remove or restore this
                    // row.
                    selectedPosition = pos;
                    Intent intent = new Intent(CompanySartContactShowListActivity.this, PersonDetailActivity.class);
                    intent.putExtra("usersId", content.getFre_user_id());
                    skipPage(intent, false);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(RESULT_CANCELED);
                onFinish();
                break;
            case R.id.tv_back:
                setResult(RESULT_CANCELED);
                onFinish();
                break;
            case R.id.ll_search:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(this, MySearchActivity.class);
                    intent.putExtra("searchRange", "contact");
                    skipPage(intent, false);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Subscriber(tag = "ebUpdateStarContactItemList")
    public void ebUpdateStarContactItemList(boolean isUndo) {
        // There is nothing to act on until a row has been opened.
        if (selectedPosition == -1) {
            return;
        }
        // When isUndo is false, the opened row is stashed and removed. When isUndo is true, the
        // stashed row is inserted back at the same index. An undo before any removal finds
        // pendingContent null and changes nothing.
        if (isUndo) {
            if (pendingContent != null) {
                adapter.add(selectedPosition, pendingContent);
                return;
            }
        } else {
            pendingContent = contactList.get(selectedPosition);
            adapter.remove(selectedPosition);
        }
    }

    @Subscriber(tag = "ebSetNeedUpdateContactAllList")
    public void ebSetNeedUpdateContactAllList(boolean needUpdateContactAllList) {
        needUpdateAll = needUpdateContactAllList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading, so the next resume does not reload again unless another event
        // sets the flag.
        if (needUpdateAll) {
            needUpdateAll = false;
            loadContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadContacts() {
        if (DeviceUtil.isNetworkAvailable()) {
            HashMap<String, Object> requestJson = new HashMap<>();
            // Sent empty here, while syncContacts sends the timestamp stored by the last sync.
            requestJson.put("timestamp", "");    //时间
            requestJson.put("user_id", AppPrefs.getUserId());
            ApiRequests.queryFrequentById(requestJson, new Response.Listener<QueryFrequentByIdResponse>() {
                @Override
                public void onResponse(QueryFrequentByIdResponse r) {
                    closeProgressDialog();
                    // Only a non-null response with status code4000 is shown. Any other status
                    // closes the dialog and leaves the current rows in place.
                    if (r != null && r.getStatus().equals(AppConfig.code4000)) {
                        List<FrequentByIdContent> contacts = r.getContent();
                        showContacts(contacts);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    closeProgressDialog();
                    LogUtil.error("QueryFrequentByIdResponse error=" + error.toString());
                }
            });
        } else {
            // 本地加载
            if (dataStore == null) dataStore = new ChatDatabaseDao();
            List<FrequentByIdContent> contacts = dataStore.queryAll(DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
            closeProgressDialog();
            showContacts(contacts);
        }
    }

    private void showContacts(List<FrequentByIdContent> contacts) {
        // Null or empty input shows the empty view, hides the letter bar and returns before
        // touching contactList.
        if (contacts == null || contacts.size() == 0) {
            llEmptyData.setVisibility(View.VISIBLE);
            letterBar.setVisibility(View.GONE);
            return;
        }
        llEmptyData.setVisibility(View.GONE);
        contactList.clear();
        // The filter's result, not the raw input, becomes the row data.
        List<FrequentByIdContent> contactColleage = WhiteListFilter.getInstance().removeWhiteListFrequent(contacts);
        contactList.addAll(contactColleage);
        letterBar.setVisibility(View.VISIBLE);
        // Rows are sorted before the letter bar is built and before they are drawn. The section
        // headers in onUpdate and the letter jump both expect rows grouped by head character.
        Collections.sort(contactList, new ContactHeadComparator());
        adapter.replaceAll(contactList);
        // 设置右侧字母
        try {
            List<String> headList = new ArrayList<>();
            for (int i = 0; i < contactList.size(); i++) {
                FrequentByIdContent content = contactList.get(i);
                String head = content.getHeadchar();
                if (head == null || head.length() < 1) {
                    continue;
                }
                head = head.toUpperCase();
                headList.add(head);
            }
            // The TreeSet drops duplicates and orders the heads as strings. For example, heads a,
            // C, A become A, C, A and then [A, C] for the bar.
            List<String> sortList = new ArrayList<>(new TreeSet(headList));
            // An empty head list leaves the bar's previous letters unchanged.
            if (sortList.size() > 0) {
                String[] headarray = sortList.toArray(new String[]{});
                letterBar.setLetterArray(headarray);
                letterBar.invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 字母变化监听
     */
    private RightCharacterNewListView.NewLetterChangedListener letterChangeListener = new RightCharacterNewListView.NewLetterChangedListener() {
        @Override
        public void onLetterChanged(String s) {
            if (s != null && s.length() != 0) {
                try {
                    if ("#".equalsIgnoreCase(s)) {
                        listView.setSelection(0);
                        return;
                    }
                    // Walks the sorted rows and stops at the first whose uppercase first letter
                    // equals the touched one, selecting list row i + 1 to allow for the one-row
                    // offset. Rows with an empty or non-letter head are skipped. If a later letter
                    // is reached first, list row i is selected instead. With heads A and C and
                    // letter B, i reaches 1 at C, so list row 1, the A contact, is selected.
                    char ss = s.charAt(0);
                    for (int i = 0; i < contactList.size(); i++) {
                        FrequentByIdContent content = contactList.get(i);
                        String head = content.getHeadchar();
                        if (head == null || head.length() < 1) {
                            continue;
                        }
                        head = head.toUpperCase();
                        char alpha = head.charAt(0);
                        if (alpha < 'A' || alpha > 'Z') {
                            continue;
                        }
                        if (alpha == ss) {
                            listView.setSelection(i + 1);
                            return;
                        } else if (alpha > ss) {
                            if (i > 0) {
                                listView.setSelection(i);
                            } else if (i == 0) {
                                listView.setSelection(0);
                            }
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    class ContactStarListAdapter extends CommonAdapter<FrequentByIdContent> {
        /**
         * Lets AddDelFrequentListener reach the activity's empty view and syncContacts.
         */
        final CompanySartContactShowListActivity activity = CompanySartContactShowListActivity.this;

        public ContactStarListAdapter(Context context, int mLayoutId, List<FrequentByIdContent> mDatas) {
            super(context, mLayoutId, mDatas);
        }

        @Override
        public void onUpdate(BaseAdapterHelper holder, FrequentByIdContent content, int position) {
            holder.setText(R.id.tv_name, content.getName());
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            ImageView imgStar = (ImageView) holder.getView(R.id.iv_star);
            TextView tvFirst = (TextView) holder.getView(R.id.tv_hide);
            TextView line1 = (TextView) holder.getView(com.lantavel.demo.R.id.line1);
            TextView line2 = (TextView) holder.getView(R.id.line2);
            // The bottom divider appears only under the last row.
            if (position == getCount() - 1) {
                line2.setVisibility(View.VISIBLE);
            } else {
                line2.setVisibility(View.GONE);
            }
            String sex = content.getSex();
            String photo = "";
            // A photo value that does not contain http is treated as relative and prefixed with
            // AppConfig.baseUrl. An empty value stays empty and is passed to loadAvatarFallback
            // together with the sex.
            if (!TextUtils.isEmpty(content.getPhoto())) {
                photo = content.getPhoto();
                if (!photo.contains("http")) {
                    photo = AppConfig.baseUrl + photo;
                }
            }
            GlideImageLoader.loadAvatarFallback(CompanySartContactShowListActivity.this, photo, ivHead, sex);
            boolean isStared = content.isStar();
            if (isStared) {
                imgStar.setImageResource(R.drawable.item_users_right_star_on);
            } else {
                imgStar.setImageResource(R.drawable.item_users_right_star_off);
            }
            // A new listener is attached on every bind, carrying this row's content and its
            // current position.
            imgStar.setOnClickListener(new AddDelFrequentListener(this, content, position));
            String nheadChar = content.getHeadchar();
            if (nheadChar != null && !"".equalsIgnoreCase(nheadChar)) {
                nheadChar = nheadChar.toUpperCase();
                char headChar = nheadChar.charAt(0);
                String preHead;
                // '0' stands for no previous head. It stays '0' when this is the first row or when
                // the previous row's head is empty.
                char preNumChar = '0';
                if (position >= 1) {
                    FrequentByIdContent preContact = getItem(position - 1);
                    preHead = preContact.getHeadchar();
                    if (preHead != null && !"".equalsIgnoreCase(preHead)) {
                        preHead = preHead.toUpperCase();
                        preNumChar = preHead.charAt(0);
                    }
                }
                // A letter head that differs from the previous row's starts a new section and
                // shows that letter. A non-letter head shows # only when there is no previous
                // head. Otherwise the row continues its section and shows the divider; heads A, A,
                // B give headers A, none, B.
                if (headChar >= 'A' && headChar <= 'Z' && preNumChar != headChar) {
                    tvFirst.setText("" + headChar);
                    tvFirst.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                } else if (!(headChar >= 'A' && headChar <= 'Z') && preNumChar == '0') {
                    tvFirst.setText("#");
                    tvFirst.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                } else {
                    tvFirst.setVisibility(View.GONE);
                    line1.setVisibility(View.VISIBLE);
                }
            } else {
                tvFirst.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 联系人头拼音排序
     */
    private class ContactHeadComparator implements Comparator {
        /**
         * Uses the default-locale Collator, so heads are ordered by locale collation rather than
         * by raw char codes.
         */
        private Collator collator;

        public ContactHeadComparator() {
            collator = Collator.getInstance();
        }

        @Override
        public int compare(Object object, Object object1) {
            return compareByHeadchar((FrequentByIdContent) object, (FrequentByIdContent) object1);
        }

        /**
         * A null head is compared as the empty string.
         */
        public int compareByHeadchar(final FrequentByIdContent user1, final FrequentByIdContent user2) {
            return collator
                    .getCollationKey(user1.getHeadchar() == null ? "" : user1.getHeadchar())
                    .compareTo(collator.getCollationKey(user2.getHeadchar() == null ? "" : user2.getHeadchar()));
        }
    }

    /**
     * Pulls the changes since the timestamp stored in slot 3 of AppPrefs. That same timestamp is
     * captured for the response handler so it can tell whether anything changed.
     */
    final void syncContacts() {
        HashMap<String, Object> requestJson = new HashMap<>();
        String lastSyncTime = AppPrefs.getTimestamp(3);
        requestJson.put("user_id", AppPrefs.getUserId());
        requestJson.put("timestamp", lastSyncTime);
        ApiRequests.queryFrequentById(requestJson, response -> saveSyncedContacts(lastSyncTime, response),
                error -> logSyncError(error));
    }

    final void saveSyncedContacts(String lastSyncTime, QueryFrequentByIdResponse response) {
        if (response == null) {
            return;
        }
        // A null timestamp, or one equal to the stored one, means there is nothing to apply, so
        // the table and the stored timestamp are left alone.
        String syncTime = response.getTimestamp();
        if (syncTime == null || lastSyncTime.equals(syncTime)) {
            return;
        }
        List<FrequentByIdContent> contents = response.getContent();
        if (contents == null) {
            return;
        }
        for (int i = 0; i < contents.size(); i++) {
            String op = contents.get(i).getType();
            FrequentByIdContent rawContent = contents.get(i);
            // Insert entries are written with replaceRecord, and delete entries remove rows by
            // fre_user_id. Entries of any other type are ignored.
            if (op.equals(AppConfig.opInsert)) {
                dataStore.replaceRecord(DatabaseHelper.friendsInfoTable, rawContent.toValues());
            } else if (op.equals(AppConfig.opDelete)) {
                dataStore.deleteRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?", new String[]{rawContent.getFre_user_id()});
            }
        }
        // 保存最新修改项
        AppPrefs.saveTimestamp(3, syncTime);
    }

    static void logSyncError(VolleyError error) {
        LogUtil.error("QueryFrequentByIdResponse" + error.toString());
    }

}
