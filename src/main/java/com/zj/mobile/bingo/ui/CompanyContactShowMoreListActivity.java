/*
 * Lists the members of one department page by page from the corporate contacts request, mixing
 * sub-department entries with people. Clicking an entry either opens another instance of this
 * screen for that sub-department or opens the person detail screen. People are starred when their
 * id appears in the friends table, and each page's people are saved to the users table on a
 * background thread. One event updates the star of the person opened last, which is tracked
 * through selectedPosition. Another event asks onResume to recompute every star, and the event bus
 * registration in initViews is paired with unregistration in onDestroy.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ChatManager;
import com.zj.mobile.bingo.adapter.FrequentContactAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.QueryCorporateContactsResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@NBSInstrumented
public class CompanyContactShowMoreListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvBack;

    private TextView tvTitle;

    private LinearLayout llSearch;

    private XListView listView;
    private LinearLayout llEmptyData;
    private TextView tvEmptyData;

    private ChatDatabaseDao database;
    /**
     * Sent as orgId on every page request; it is replaced by the id of the department passed in
     * the intent.
     */
    private String deptId = "";
    private DeptInfo deptInfo;
    private FrequentContactAdapter adapter;

    /**
     * Backing list shared with the adapter; pages are appended to it and never replaced, so
     * adapter positions and selectedPosition both index into it.
     */
    private List<UserInfo> userList = new ArrayList<>();

    /**
     * Next page to request; it starts at 1 and advances only after a page that leaves more to
     * load.
     */
    private int pageNum = 1;
    /**
     * Index in userList of the person whose detail screen was opened last; while it is -1 the star
     * event does nothing.
     */
    private int selectedPosition = -1;

    private String superDeptName;
    /**
     * Set through the event bus and consumed once in onResume to recompute all star flags.
     */
    private boolean needUpdateAllList;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_companycontact_show_more);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setVisibility(View.VISIBLE);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llSearch.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        listView = (XListView) findViewById(R.id.lv_list);
        llEmptyData = (LinearLayout) findViewById(R.id.ll_empty_data);
        tvEmptyData = (TextView) findViewById(R.id.tv_empty_data);

        setupListView();
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        // Registers the subscriber methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initLogic() {
        // When the app-wide finish flag is set, the screen closes without reading the intent or
        // loading anything.
        if (AppPrefs.shouldFinish()) {
            onFinish();
        } else {
            database = new ChatDatabaseDao();
            deptInfo = (DeptInfo) getIntent().getSerializableExtra("tDept");
            deptId = deptInfo.getId();
            // superDeptName labels the back text, so it shows the department that opened this
            // screen.
            superDeptName = getIntent().getStringExtra("superDeptName");
            tvBack.setText(superDeptName);
            tvTitle.setText(deptInfo.getName());
            tvEmptyData.setText("暂无数据");
            // The first page shows the progress dialog; later pages come from load-more without
            // it.
            loadContacts(true);
        }
    }

    private void setupListView() {
        // Pull-to-refresh stays off, and load-more stays off until a response shows that more
        // pages remain.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new FrequentContactAdapter(this, userList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests pageNum, which the previous response has already advanced.
                loadContacts(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Subtracts one to turn the list position into a userList index, so position 1
                // selects userList.get(0).
                int pos = position - 1;
                UserInfo userInfo = userList.get(pos);
                // 打开下属组织的联系人页面
                if (userInfo.getType().equals(AppConfig.tagOne)) {
                    openSubDept(userInfo);
                    // 打开联系人I页面
                } else if (userInfo.getType().equals(AppConfig.tagTwo) && !DeviceUtil.isFastDoubleClick()) {
                    selectedPosition = pos;
                    Intent intent = new Intent(CompanyContactShowMoreListActivity.this, PersonDetailActivity.class);
                    intent.putExtra("usersId", userInfo.getId());
                    skipPage(intent, false);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * 加载部门、成员信息列表
     */
    private void loadContacts(boolean loading) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("userId", AppPrefs.getUserId());
        requestParams.put("orgId", deptId);
        requestParams.put("pageNum", pageNum);
        if (loading) {
            showProgressDialog();
        }
        ApiRequests.queryCorporateContacts(requestParams, new com.android.volley.Response.Listener<QueryCorporateContactsResponse>() {
            @Override
            public void onResponse(QueryCorporateContactsResponse response) {
                closeProgressDialog();
                // Any other status, or a null response, only closes the dialog and leaves the list
                // and pageNum unchanged.
                if (response != null && AppConfig.code4000.equals(response.getStatus())) {
                    int totalpage = response.getTotalpage();
                    List<UserInfo> deptList = response.getContent().getUserMap();
                    // A null or empty page shows the empty placeholder and returns before
                    // appending, so pageNum does not advance and the load-more state is untouched.
                    if (deptList == null || deptList.size() == 0) {
                        llEmptyData.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        llEmptyData.setVisibility(View.GONE);
                    }
                    if (database == null) {
                        database = new ChatDatabaseDao();
                    }
                    // The friends table is read once per page, and its ids decide which people get
                    // a star.
                    final List<FrequentByIdContent> frequentContactList = database.queryAll(DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
                    final List<UserInfo> userInfoList = new ArrayList<>();
                    // Only entries of type "2" are starred, given their photo from getVal and
                    // collected for saving; other entries pass through unchanged.
                    for (UserInfo entry : deptList) {
                        if ("2".equals(entry.getType())) {
                            for (FrequentByIdContent frequentContactInfo : frequentContactList) {
                                if (frequentContactInfo.getFre_user_id().equals(entry.getId())) {
                                    entry.setStar(true);
                                }
                            }
                            entry.setPhoto(entry.getVal());
                            userInfoList.add(entry);
                        }
                    }
                    // All entries of the page, including non-person ones, are appended to the
                    // shared list.
                    userList.addAll(deptList);
                    adapter.notifyDataSetChanged();
                    // 将本页成员保存到数据库
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            database.insertAll(DatabaseHelper.usersInfoTable, userInfoList);
                        }
                    }).start();
                    // More pages are offered only while fewer entries are loaded than the reported
                    // count and pageNum is below totalpage; for example, count 45 and totalpage 3
                    // with 20 loaded on page 1 enable load-more and set pageNum to 2.
                    if (userList.size() < response.getCount() && pageNum < totalpage) {
                        listView.setPullLoadEnable(true);
                        pageNum++;
                        listView.stopLoadMore();
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                closeProgressDialog();
                // Stopping load-more frees the footer after a failed request; pageNum is
                // unchanged, so the next load-more asks for the same page.
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                onFinish();
                break;
            case R.id.ll_search:
                // Search opens with the contact range, and fast repeated taps are ignored.
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(this, MySearchActivity.class);
                    intent.putExtra("searchRange", "contact");
                    skipPage(intent, false);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 在下属单位联系人列表中打开其他的下属单位（递归）
     */
    private void openSubDept(UserInfo userInfo) {
        // Opens a new instance of this screen for the clicked entry and passes the current
        // department name as the parent label.
        Intent intent = new Intent(this, CompanyContactShowMoreListActivity.class);
        intent.putExtra("tDept", userInfo);
        intent.putExtra("superDeptName", deptInfo.getName());
        skipPage(intent, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2007 finishes this screen, and it passes RESULT_OK on
        // to whatever started it.
        if (Activity.RESULT_OK == resultCode) {
            if (2004 != requestCode && 2007 == requestCode) {
                try {
                    setResult(RESULT_OK);
                    onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscriber(tag = "ebUpdateContactStateList")
    public void ebUpdateContactStateList(boolean isStar) {
        // Sets the star of the person opened last from the event value; it is ignored when no
        // person has been opened.
        if (selectedPosition != -1) {
            userList.get(selectedPosition).setStar(isStar);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "ebSetNeedUpdateContactAllList")
    public void ebSetNeedUpdateContactAllList(boolean need) {
        // Only records the request; the recomputation happens in the next onResume.
        needUpdateAllList = need;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands this activity to the chat manager as its current context each time the screen
        // becomes visible.
        ChatManager.getInstance().setContext(this);
        // 重新标记常用联系人
        if (needUpdateAllList) {
            // The flag is cleared first, so the recompute runs once per request.
            needUpdateAllList = false;
            if (database == null) {
                database = new ChatDatabaseDao();
            }
            final List<FrequentByIdContent> frequentContactList = database.queryAll(DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
            for (UserInfo entry : userList) {
                if ("2".equals(entry.getType())) {
                    // Each person is reset before matching, so people no longer in the friends
                    // table lose their star.
                    entry.setStar(false);
                    for (FrequentByIdContent frequentContactInfo : frequentContactList) {
                        if (frequentContactInfo.getFre_user_id().equals(entry.getId())) {
                            entry.setStar(true);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
