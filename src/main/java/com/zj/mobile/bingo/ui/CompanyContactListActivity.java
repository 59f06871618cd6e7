/*
 * Shows one level of a company directory: the departments and people under one organisation id,
 * fetched page by page from the server, under a breadcrumb bar of the department path walked so
 * far. Tapping a department or an earlier crumb starts another instance of this same screen, with
 * the path and every selection-mode flag copied into the intent. The launching intent's boolean
 * flags pick the mode, and the mode decides the adapter, what is hidden and what the back and
 * confirm actions return. Selections live in static lists in AppFlags, so they outlast the stacked
 * instances, and a RESULT_OK from a child closes each parent in turn.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ContactListAdapter;
import com.zj.mobile.bingo.adapter.MeetChooseMemberAdapter;
import com.zj.mobile.bingo.base.AppFlags;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.queryCorporateContactsResponse;
import com.zj.mobile.bingo.config.ContactData;
import com.zj.mobile.bingo.network.ApiClient;
import com.zj.mobile.bingo.util.ClickUtil;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.UserUtil;
import com.zj.mobile.bingo.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公司通讯录
 */

@NBSInstrumented
public class CompanyContactListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    private TextView titleView = null;
    private ImageView backIcon = null, searchIcon;
    private TextView backText = null;
    private TextView okButton = null;
    private View headerView = null;
    private HorizontalScrollView barScroll = null;
    private LinearLayout barLayout = null, deptLayout = null;
    private RelativeLayout searchLayout, divideLayout;
    private XListView listView = null;
    /**
     * Set once from intent extras in initLogic. The three email flags switch to
     * MeetChooseMemberAdapter, hide search, and change what goBack and onCloseClick return.
     */
    private boolean chooseMember = false, chooseApprover = false, chooseCC = false, chooseEmailCC = false, chooseEmailBCC = false;
    private boolean chooseEmailReceiver = false, chooseLogTarget = false, singleCall = false;
    //选择人的界面进入方式
    private boolean isMeet = false;
    /**
     * Built only when isMeet or an email flag is on; otherwise listAdapter is used. Both adapters
     * are built over the same users list.
     */
    private MeetChooseMemberAdapter meetAdapter;
    /**
     * Passed to meetAdapter; the value 3 also makes onMemberClick refuse the current user.
     */
    private int meetNumType;

    private LayoutInflater inflater = null;
    private String orgId = "";//公司机构ID，当有下级机构时会获取下级机构的id

    /**
     * Breadcrumb path from the top department to the current one. It is replaced by the intent's
     * list in initLogic, gets the current department appended, and is handed on to child screens.
     */
    private ArrayList<DeptInfo> deptList = new ArrayList<DeptInfo>();
    private DeptInfo tDept = null;

    private ContactData dataManager;
    /**
     * Static, so other screens can read it after this one closes: goBack in an email mode sets it
     * true and confirming in an email mode sets it false.
     */
    public static boolean selectionChanged = false;
    /**
     * depts holds only the latest page's departments, while users keeps growing across pages and
     * is the list both adapters hold, so it must be changed in place, never reassigned.
     */
    private List<DeptInfo> depts = new ArrayList<>();
    private List<UserInfo> users = new ArrayList<>();
    private ContactListAdapter listAdapter;
    //请求响应结果
    private List<queryCorporateContactsResponse.ContentBean.UserMapBean> userMaps = new ArrayList<queryCorporateContactsResponse.ContentBean.UserMapBean>();

    /**
     * Next page to request; it is advanced only after a successful response that reports more
     * pages left.
     */
    private int pageNum = 1;
    private String target;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_companycontact);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(v -> cancelSelection(v));
        backText = (TextView) findViewById(R.id.tv_back);
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(v -> goBack(v));
        searchIcon = (ImageView) findViewById(R.id.iv_searchapp);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                // Guards against a quick double tap opening the search screen twice.
                if (!ClickUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(CompanyContactListActivity.this, MySearchActivity.class);
                    intent.putExtra("type", "contact");
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(v -> onCloseClick(v));
        titleView = (TextView) findViewById(R.id.tv_title);
        barScroll = (HorizontalScrollView) findViewById(R.id.sv_bars);
        barLayout = (LinearLayout) findViewById(R.id.ll_bars);
        listView = (XListView) findViewById(R.id.lv_list);
    }

    /**
     * Returns RESULT_CANCELED with no data; parent instances act only on RESULT_OK, so cancelling
     * backs out one level only.
     */
    final void cancelSelection(View view) {
        setResult(RESULT_CANCELED);
        onFinish();
    }

    /**
     * In email modes this returns RESULT_OK with selectFlag -1, so each parent instance that
     * launched with code 2007 also closes and the whole directory stack unwinds; other modes go
     * straight to MainActivity instead.
     */
    final void goBack(View view) {
        if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
            selectionChanged = true;
            Intent intent = new Intent();
            intent.putExtra("selectFlag", -1);
            setResult(RESULT_OK, intent);
            onFinish();
        } else {
            skipPage(new Intent(this, MainActivity.class), true);
        }
    }

    /**
     * Confirm action: for log targets the chosen users are copied into AppFlags.logTargetUsers
     * first, then selectFlag 1 is returned with RESULT_OK, which also closes every parent
     * directory screen.
     */
    private void onCloseClick(View view) {
        if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
            selectionChanged = false;
        }
        if (chooseLogTarget) {
            AppFlags.logTargetUsers.addAll(AppFlags.selectedUsers);
        }
        Intent intent = new Intent();
        intent.putExtra("selectFlag", 1);
        setResult(RESULT_OK, intent);
        onFinish();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initLogic() {
        // Any exception skips the rest of the setup, but loadContacts below still runs with orgId
        // as set so far.
        try {
            dataManager = new ContactData();
            chooseMember = getIntent().getBooleanExtra("chooseMember", false);
            chooseApprover = getIntent().getBooleanExtra("chooseApprover", false);
            chooseLogTarget = getIntent().getBooleanExtra("chooseLogTarget", false);
            chooseCC = getIntent().getBooleanExtra("chooseCC", false);
            singleCall = getIntent().getBooleanExtra("singleCall", false);

            chooseEmailReceiver = getIntent().getBooleanExtra("chooseEmailReceiver", false);
            chooseEmailCC = getIntent().getBooleanExtra("chooseEmailCC", false);
            chooseEmailBCC = getIntent().getBooleanExtra("chooseEmailBCC", false);

            isMeet = getIntent().getBooleanExtra("isMeet", false);
            // Path handed over by the parent screen; an empty list marks the top-level entry,
            // handled below.
            deptList = (ArrayList<DeptInfo>) getIntent().getSerializableExtra("DeptList");

            meetNumType = getIntent().getIntExtra("meetNumType", 0);
            tDept = (DeptInfo) getIntent().getSerializableExtra("tDept");
            target = getIntent().getStringExtra("target");
            inflater = LayoutInflater.from(this);
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setXListViewListener(this);
            // Email selection only offers the listed users, so the search entry is hidden.
            if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
                searchLayout.setVisibility(View.GONE);
            }
            // Only member and log-target modes show the confirm button with the selected count.
            if (chooseMember || chooseLogTarget) {
                okButton.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                initScreenMonitor();
            }

            if (deptList.size() > 0) {
                orgId = tDept.getId();
            }

            // Top-level entry: "mydept" takes the root name and id from saved preferences,
            // "frompersondetailpage" takes them from intent extras, and any other target keeps the
            // id of the passed tDept; the first two overwrite tDept, so a tDept extra is still
            // needed.
            if (deptList.size() == 0) {
                if (TextUtils.equals(target, "mydept")) {
                    String name = PrefUtil.getString("Data", "officeName", "");
                    String id = PrefUtil.getString("Data", "rootOfficeId", "");
                    tDept.setName(name);
                    tDept.setId(id);
                    orgId = id;

                } else if (TextUtils.equals(target, "frompersondetailpage")) {
                    String name = getIntent().getStringExtra("officeName");
                    String id = getIntent().getStringExtra("rootOfficeId");
                    tDept.setName(name);
                    tDept.setId(id);
                    orgId = id;
                } else {//其他界面点击进入
                    orgId = tDept.getId();
                }
            }

            // Appending after orgId is chosen makes the current department the last crumb. For
            // example, path [Root, Sales] with current Team shows Root > Sales > Team.
            deptList.add(tDept);
            showLoginConflictDialog();
            // Builds the list header and adapter; this must come before loadContacts, because
            // refreshLists writes into deptLayout and divideLayout and notifies the adapter.
            dismissProgressDialog();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        loadContacts("");
    }

    /**
     * 请求单位通讯录
     */

    private void loadContacts(final String flag) {
        // Each request sends the user id, the department id and the page number.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserUtil.getUserId());
        params.put("orgId", orgId);
        params.put("pageNum", pageNum);
        // "autoLoad" is not all digits, so paging loads run without the progress dialog.
        if (TextUtils.isDigitsOnly(flag)) {
            showProgressDialog();
        }
        ApiClient.queryCorporateContacts(params, new Response.Listener<queryCorporateContactsResponse>() {
            @Override
            public void onResponse(queryCorporateContactsResponse response) {
                closeProgressDialog();
                // A null or failed response leaves the lists and pageNum unchanged; the dialog is
                // closed on every path, errors included.
                if (response != null && Constants.STATUS_SUCCESS.equals(response.getStatus())) {
                    int totalpage = response.getTotalpage();

                    // Rows are added before the check so the count includes this page. Example:
                    // count 45 and 3 pages; after page 1 (20 rows) 20<45 and 1<3, so pull-load is
                    // enabled and pageNum becomes 2; after page 3, 45 is not below 45, so it is
                    // disabled.
                    userMaps.addAll(response.getContent().getUserMap());
                    splitContacts(response.getContent().getUserMap());
                    if (userMaps.size() < response.getCount() && pageNum < totalpage) {
                        listView.setPullLoadEnable(true);
                        pageNum += 1;

                    } else {
                        listView.setPullLoadEnable(false);
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();

            }
        });
    }


    /**
     * Type "1" rows become departments and type "2" rows become people; other types are dropped.
     * Each row is added to both a DeptInfo list and a UserInfo list, so UserMapBean must be
     * assignable to both types.
     */
    private void splitContacts(List<queryCorporateContactsResponse.ContentBean.UserMapBean> resultList) {
        // Departments are reset per page so refreshLists appends only the new page's rows to
        // deptLayout; users is not reset, so people accumulate.
        depts.clear();

        for (queryCorporateContactsResponse.ContentBean.UserMapBean userMapBean : resultList) {
            if ("1".equals(userMapBean.getType())) { //部门
                depts.add(userMapBean);

            } else if ("2".equals(userMapBean.getType())) {//人员
                // The val field is used as the person's photo before the row is shown.
                userMapBean.setPhoto(userMapBean.getVal());

                users.add(userMapBean);
            }
        }
        refreshLists(depts, users);
    }

    @Override
    public void reloadActivity() throws UnsupportedOperationException {

    }

    /**
     * 增加部门头
     */
    private void showLoginConflictDialog() {
        // Builds one crumb per path entry with a ">" separator between neighbours, so n entries
        // give n crumbs and n-1 separators. The title is set on each pass, so it ends as the last
        // department's name, or the fixed text in email modes.
        try {
            for (int i = 0; i < deptList.size(); i++) {
                DeptInfo tmpDept = deptList.get(i);

                boolean mark = false;
                if (i == deptList.size() - 1) {
                    mark = true;
                }

                if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
                    titleView.setText("选择操作用户");

                } else {
                    titleView.setText(tmpDept.getName());
                }

                barLayout.addView(createCrumbView(tmpDept, tmpDept.getName(), i, mark));
                if (deptList.size() > (i + 1)) {
                    barLayout.addView(requestAvatar());
                }
            }
            // Scrolling waits 100 ms so the bar has been laid out and has a width; scrolling to
            // that width brings the current (rightmost) crumb into view.
            new Handler().postDelayed(() -> showProgress(), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showProgress() {
        barScroll.scrollTo(barLayout.getWidth(), 0);
    }

    /**
     * The last crumb (flag true) is gray and the others are blue; the index i tells openParentDept
     * which ancestor was tapped.
     */
    private View createCrumbView(final DeptInfo tmpdept, String name, final int i, boolean flag) {
        TextView textview = new TextView(this);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textview.setGravity(Gravity.CENTER);
        if (flag) {
            textview.setTextColor(getResources().getColor(R.color.gray));
        } else {
            textview.setTextColor(getResources().getColor(R.color.blue));
        }
        textview.setText(name);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textview.setLayoutParams(ll);
        textview.setOnClickListener(v -> openParentDept(i, tmpdept, v));
        return textview;
    }

    private void openParentDept(int i, DeptInfo dept, View v) {
        // Tapping the last crumb, which is the current department, does nothing.
        if (deptList != null && deptList.size() > 0 && deptList.size() != (i + 1)) {
            Intent intent = new Intent(this, CompanyContactListActivity.class);
            intent.putExtra("tDept", dept);
            intent.putExtra("DeptList", deptList);
            intent.putExtra("chooseMember", chooseMember);
            intent.putExtra("singleCall", singleCall);
            intent.putExtra("isMeet", isMeet);
            intent.putExtra("meetNumType", meetNumType);
            intent.putExtra("chooseApprover", chooseApprover);
            intent.putExtra("chooseCC", chooseCC);
            intent.putExtra("chooseLogTarget", chooseLogTarget);
            intent.putExtra("chooseEmailCC", chooseEmailCC);
            intent.putExtra("chooseEmailBCC", chooseEmailBCC);
            intent.putExtra("chooseEmailReceiver", chooseEmailReceiver);
            // When the first crumb is the user's own office, "mydept" is sent so that a child
            // given an empty path rebuilds its root from preferences.
            if (deptList.get(0).getName().equals(PrefUtil.getString("Data", "officeName", ""))) {
                intent.putExtra("target", "mydept");
            }
            // Drops entries from index i onward, leaving only the tapped crumb's ancestors.
            // Example: [Root, Sales, Team] with i=1 becomes [Root], and the child re-appends Sales
            // from tDept; with i=0 the list becomes empty.
            while (deptList.size() > i) {
                deptList.remove(deptList.size() - 1);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 2007);
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    /**
     * 不是最后一个时，显示此条目
     */
    private View requestAvatar() {
        // Builds the blue ">" separator with 5dp margins on each side; it has no click handler.
        TextView textview = new TextView(this);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.leftMargin = UserUtil.dp2px(5);
        ll.rightMargin = UserUtil.dp2px(5);
        textview.setTextColor(getResources().getColor(R.color.blue));
        textview.setText(">");
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textview.setLayoutParams(ll);
        return textview;
    }

    /*
     * 初始化列表头部和适配器
     */
    private void dismissProgressDialog() {

        // Removing the old header first keeps repeated calls from stacking headers. The header
        // holds deptLayout for department rows and divideLayout, the divider shown above them.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        headerView = inflater.inflate(R.layout.list_companycontact_header, null);
        deptLayout = (LinearLayout) headerView.findViewById(R.id.ll_dept);
        divideLayout = (RelativeLayout) headerView.findViewById(R.id.rl_divide);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        // The first true flag wins, in this order: member, singleCall, approver, CC, log target,
        // else mode 2. For example, chooseMember and chooseCC both true give mode 3.
        if (!isMeet && !chooseEmailReceiver && !chooseEmailCC && !chooseEmailBCC) {
            if (chooseMember) {
                listAdapter = new ContactListAdapter(this, users, 3);

            } else if (singleCall) {
                listAdapter = new ContactListAdapter(this, users, 5);

            } else if (chooseApprover) {
                listAdapter = new ContactListAdapter(this, users, 6);

            } else if (chooseCC) {
                listAdapter = new ContactListAdapter(this, users, 7);

            } else if (chooseLogTarget) {
                listAdapter = new ContactListAdapter(this, users, 8);
            } else {
                listAdapter = new ContactListAdapter(this, users, 2);
            }

            listView.setAdapter(listAdapter);

        } else {
            meetAdapter = new MeetChooseMemberAdapter(this, users);
            if (chooseEmailReceiver) {
                meetAdapter.setChooseType("chooseEmailReceiver");
            } else if (chooseEmailCC) {
                meetAdapter.setChooseType("chooseEmailCC");
            } else if (chooseEmailBCC) {
                meetAdapter.setChooseType("chooseEmailBCC");
            } else {
                // A meeting with no email flag passes meetNumType on to the adapter.
                meetAdapter.setMeetNumType(meetNumType);
            }
            listView.setAdapter(meetAdapter);
            meetAdapter.setOnMemberClickListener((position, user, state, avatarImage, stateImage, isDept) ->
                    onMemberClick(position, user, state, avatarImage, stateImage, isDept));
        }


    }

    final void onMemberClick(int position, UserInfo user, boolean state, ImageView avatarImage, ImageView stateImage, int isDept) {

        // With meetNumType 3 the current user cannot be chosen; any other user is passed to the
        // adapter's selectMember with 1.
        if (meetNumType == 3) {
            String userId = UserUtil.getUserId();
            if (user.getId().equals(userId)) {
                ToastUtil.show("会议室发起时，不能选择自己参会");
                return;
            }
        }

        meetAdapter.selectMember(user, avatarImage, stateImage, 1);
    }

    @Override
    public void initBackgroundWatcher() throws UnsupportedOperationException {

    }

    @Override
    public void initPage() {
        cancelProgressDialog();

    }

    /**
     * Requests pageNum, which was already advanced after the previous page; "autoLoad" suppresses
     * the dialog.
     */
    private void cancelProgressDialog() {
        //上拉加载下一页
        loadContacts("autoLoad");
    }

    @Override
    public void processResult(Message msg) throws UnsupportedOperationException {

    }

    /**
     * 刷新列表数据
     */

    private void refreshLists(List<DeptInfo> deptList, List<UserInfo> userList) {
        try {
            // The parameters shadow the fields with the same names, so deptList here is this
            // page's departments, not the breadcrumb path. The divider shows only when this page
            // has departments.
            if (deptList != null && deptList.size() > 0) {
                divideLayout.setVisibility(View.VISIBLE);

            } else {
                divideLayout.setVisibility(View.GONE);
            }
            //增加部门项
            for (int i = 0; i < deptList.size(); i++) {
                DeptInfo tDept = deptList.get(i);
                if (tDept != null) {
                    // Rows are appended, never replaced; the page's last row shows line2 instead
                    // of line1.
                    if (i == deptList.size() - 1) {
                        deptLayout.addView(createDeptView(tDept, 1, true));
                    } else {
                        deptLayout.addView(createDeptView(tDept, 1, false));
                    }
                }
            }

            if (!isMeet && !chooseEmailReceiver && !chooseEmailCC && !chooseEmailBCC) {
                listAdapter.notifyDataSetChanged();

            } else {
                meetAdapter.notifyDataSetChanged();
            }
            // Ends the list's load-more state after each page is shown.
            listView.stopLoadMore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private View createDeptView(final DeptInfo tmpDeptInfo, final int i, boolean flag) {
        RelativeLayout listItem;
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.contact_company_depart_item, null);
        listItem = (RelativeLayout) view.findViewById(R.id.ll_item);
        TextView depart_name = (TextView) view.findViewById(R.id.tv_departname);
        TextView line1 = (TextView) view.findViewById(R.id.line1);
        TextView line2 = (TextView) view.findViewById(R.id.line2);

        depart_name.setText(tmpDeptInfo.getName());
        // flag true marks the last department row, which uses line2 as its separator.
        if (flag) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }
        listItem.setOnClickListener(v -> openSubDept(tmpDeptInfo, v));
        return view;
    }

    private void openSubDept(DeptInfo dept, View v) {
        // The child receives the full current path plus the tapped department as tDept, which it
        // appends: [Root, Sales] and Team give [Root, Sales, Team]. No target is sent, so the
        // child uses tDept's id.
        if (deptList != null) {
            Intent intent = new Intent(this, CompanyContactListActivity.class);
            intent.putExtra("tDept", dept);
            intent.putExtra("DeptList", deptList);
            intent.putExtra("chooseMember", chooseMember);
            intent.putExtra("singleCall", singleCall);
            intent.putExtra("chooseApprover", chooseApprover);
            intent.putExtra("chooseCC", chooseCC);
            intent.putExtra("chooseLogTarget", chooseLogTarget);
            intent.putExtra("isMeet", isMeet);
            intent.putExtra("meetNumType", meetNumType);
            intent.putExtra("chooseEmailReceiver", chooseEmailReceiver);
            intent.putExtra("chooseEmailCC", chooseEmailCC);
            intent.putExtra("chooseEmailBCC", chooseEmailBCC);
            startActivityForResult(intent, 2007);
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    //更新确定按钮上的已选人数
    public void initScreenMonitor() {
        int chooseSize;
        // Counts selections from both shared lists; 3 selected here and 2 elsewhere shows "确定(5)".
        if (AppFlags.otherSelectedUsers != null) {
            chooseSize = AppFlags.selectedUsers.size() + AppFlags.otherSelectedUsers.size();
        } else {
            chooseSize = AppFlags.selectedUsers.size();
        }
        okButton.setText("确定" + "(" + chooseSize + ")");
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                cancelSelection(v);
                break;
            case R.id.tv_ok:
                // Same steps as onCloseClick, except selectionChanged is left as it is.
                if (chooseLogTarget) {
                    AppFlags.logTargetUsers.addAll(AppFlags.selectedUsers);
                }
                Intent intent = new Intent();
                intent.putExtra("selectFlag", 1);
                setResult(RESULT_OK, intent);
                onFinish();
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child confirming with RESULT_OK makes this screen return RESULT_OK, without the
        // child's extras, and close too. Confirming on Team in Root > Sales > Team therefore
        // closes all three screens.
        if (resultCode == RESULT_OK && requestCode == 2007) {
            try {
                setResult(RESULT_OK);
                onFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the selected count after returning from a child or from search, where
        // selections may have changed.
        initScreenMonitor();
    }
}
