/*
 * Lets the user browse a corporate directory one department at a time and pick contacts for a
 * chat, meeting, email, approval, copy or log flow, chosen by boolean extras. initViews binds the
 * views, then initLogic reads the extras, builds the breadcrumb path, picks a list adapter and
 * requests the first page of the department's members through loadContacts. Each department tap
 * starts another instance of this activity with request code 2007, passing the path and mode flags
 * along. When a child returns RESULT_OK, onActivityResult finishes this page too, so confirming
 * closes the whole chain. Selections live in shared AppState lists, and forward or share results
 * come back through the chat manager listener registered in onResume.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.adapter.ContactUserAdapter;
import com.zj.mobile.bingo.adapter.MeetChooseMemberAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.QueryCorporateContactsResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.BingoSelectUserScrollView;
import com.zj.mobile.bingo.view.ShareForwardDialog;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Holds one directory level: deptList is the breadcrumb path, whose last entry is the department
 * being shown, and orgId is that department's id sent to the server.
 */
@NBSInstrumented
public class CompanyContactChooseListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    // UI references.
    private TextView titleText = null;
    private ImageView backIcon = null;
    private TextView backText = null;
    private TextView okText = null;
    private View headerView = null;

    private HorizontalScrollView barsScrollView = null;
    private LinearLayout barsLayout = null;

    private LinearLayout deptLayout = null;
    private RelativeLayout searchLayout = null;
    private XListView listView = null;

    private ImageView searchIcon = null;

    /**
     * Mode flags read from the launching intent. Each new page gets them copied into its intent,
     * so the whole chain runs in the same mode. Several checks test the three email flags as a
     * group and route them to the meeting adapter.
     */
    private boolean chooseMember = false;
    private boolean chooseApprover = false;
    private boolean chooseCC = false;
    private boolean chooseEmailCC = false;
    private boolean chooseEmailBCC = false;
    private boolean chooseEmailReceiver = false;
    private boolean chooseLogTarget = false;
    private boolean singleCall = false;
    private boolean isMeet = false;
    private int meetNumType;
    /**
     * Tells the page what the caller wants. It switches the ok label, the dialog wording and how
     * the top page finds its department.
     */
    private String target;
    public String FORWARD_SERIAL_KEY = "forward_msgserialnum";
    private String forwardMsgSerial;

    private LayoutInflater inflater = null;

    private String orgId = "";

    private ArrayList<DeptInfo> deptList = new ArrayList<DeptInfo>();
    private DeptInfo targetDept = null;
    /**
     * Static, so it is shared by every instance. The next button sets it true in the email modes,
     * and the ok button sets it false.
     */
    public static boolean selectConfirmed = false;
    private MeetChooseMemberAdapter meetAdapter;// 邮件选择联系人界面
    private ContactUserAdapter memberAdapter;
    private RelativeLayout divideLayout;
    private int chooseType;
    private ChatDatabaseDao contactManager;
    private ChatManager chatManager;
    private BingoSelectUserScrollView selectUserScrollView;

    @Override
    public void initViews() {
        // Only looks up views and attaches listeners. Mode-dependent visibility is set later in
        // initLogic, after the extras are read.
        setContentView(R.layout.activity_companycontact_choose);
        // 返回
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(v -> onCancelClick(v));
        backText = (TextView) findViewById(R.id.tv_back);
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(v -> onNextClick(v));
        // 搜索
        searchIcon = (ImageView) findViewById(R.id.iv_searchapp);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search page gets chooseType 1 in approver mode and 2 in copy mode. In other
                // modes the field keeps its current value, which starts at 0. Its result arrives
                // with request code 2007, so a RESULT_OK from search closes this page just like a
                // confirmed sub-department.
                if (!DeviceUtil.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setClass(CompanyContactChooseListActivity.this, MySearchActivity.class);
                    intent.putExtra("searchRange", "contact");
                    if (chooseApprover){
                        chooseType = 1;
                    }else if (chooseCC){
                        chooseType = 2;
                    }
                    intent.putExtra("chooseType",chooseType);
                    CompanyContactChooseListActivity.this.startActivityForResult(intent,2007);
                    overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
                }
            }
        });
        // 确定
        okText = (TextView) findViewById(R.id.tv_ok);
        okText.setOnClickListener(v -> onOkClick(v));
        // 标题
        titleText = (TextView) findViewById(R.id.tv_title);
        // 目录
        barsScrollView = (HorizontalScrollView) findViewById(R.id.sv_bars);
        barsLayout = (LinearLayout) findViewById(R.id.ll_bars);
        // 列表
        listView = (XListView) findViewById(R.id.lv_list);
        selectUserScrollView = (BingoSelectUserScrollView) findViewById(R.id.selectuserscrollview);
        selectUserScrollView.setVisibility(View.GONE);

    }

    /**
     * deptItems holds only the sub-departments of the latest page load and is cleared on each
     * load. userItems grows across pages and is the list handed to the adapters.
     */
    private List<DeptInfo> deptItems = new ArrayList<DeptInfo>();
    private List<UserInfo> userItems = new ArrayList<UserInfo>();

    @Override
    public void initLogic() {
        // needFinish closes the page without reading extras or loading contacts.
        if (AppPrefs.needFinish()) {
            onFinish();
        } else {
            try {
                chatManager = ChatManager.getInstance();
                contactManager = new ChatDatabaseDao();
                chooseMember = getIntent().getBooleanExtra("chooseMember", false);
                chooseApprover = getIntent().getBooleanExtra("chooseApprover", false);
                chooseLogTarget = getIntent().getBooleanExtra("chooseLogTarget", false);
                chooseCC = getIntent().getBooleanExtra("chooseCC", false);
                singleCall = getIntent().getBooleanExtra("singleCall", false);
                chooseEmailReceiver = getIntent().getBooleanExtra("chooseEmailReceiver", false);
                chooseEmailCC = getIntent().getBooleanExtra("chooseEmailCC", false);
                chooseEmailBCC = getIntent().getBooleanExtra("chooseEmailBCC", false);
                isMeet = getIntent().getBooleanExtra("isMeet", false);
                // The incoming path and target department. With a non-empty path, the target's own
                // id is the org to load. An empty path means this is the top page, and target
                // decides where the department name and id come from.
                deptList = (ArrayList<DeptInfo>) getIntent().getSerializableExtra("DeptList");
                meetNumType = getIntent().getIntExtra("meetNumType", 0);
                targetDept = (DeptInfo) getIntent().getSerializableExtra("tDept");
                target = getIntent().getStringExtra("target");
                forwardMsgSerial = getIntent().getStringExtra(this.FORWARD_SERIAL_KEY);

                inflater = LayoutInflater.from(this);
                // 列表
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                listView.setXListViewListener(this);

                // Email modes hide search. Member and log-target modes hide it too and show the ok
                // button with the running count instead.
                if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
                    searchLayout.setVisibility(View.GONE);
                }
                if (chooseMember || chooseLogTarget) {
                    okText.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    updateOkText();
                }

                if (deptList.size() > 0) {
                    orgId = targetDept.getId();
                }
                // For "mydept" the name and id come from stored preferences, and for
                // "frompersondetailpage" from the officeName and rootOfficeId extras. In both
                // cases they overwrite the fields of the passed tDept object.
                if (deptList.size() == 0) {
                    if (TextUtils.equals(target, "mydept")) {
                        String deptName = AppPrefs.getDeptName();//部门名称
                        String deptId = AppPrefs.getDeptId();//部门id
                        targetDept.setName(deptName);
                        targetDept.setId(deptId);
                        orgId = deptId;
                    } else if (TextUtils.equals(target, "frompersondetailpage")) {
                        String deptName = getIntent().getStringExtra("officeName");
                        String deptId = getIntent().getStringExtra("rootOfficeId");
                        targetDept.setName(deptName);
                        targetDept.setId(deptId);
                        orgId = deptId;

                    } else {
                        orgId = targetDept.getId();
                    }
                }
                // Appending the target makes it the last breadcrumb, which showDeptPath greys out
                // and openSubDept ignores when tapped.
                deptList.add(targetDept);
                showDeptPath();
                setupList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the setup above threw, since it sits outside the try.
            loadContacts("");
        }
    }

    /**
     * pageNum starts at 1 and is advanced only by a response that reports more data. loadedCount
     * counts every returned entry, departments included, and is compared with the server's total.
     */
    private int pageNum = 1;
    private int loadedCount = 0;

    /**
     * Requests one page of the department's members for the current user, orgId and pageNum.
     * pageNum and loadedCount persist between calls, so each load-more asks for the next page.
     */
    private void loadContacts(String bFlag) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppPrefs.getUserId());
        params.put("orgId", orgId);
        params.put("pageNum", pageNum);
        // Load-more calls pass "autoLoad", which is not all digits, so they load without the
        // progress dialog.
        if (TextUtils.isDigitsOnly(bFlag)) {
            showProgressDialog();
        }
        ApiRequests.queryCorporateContacts(params, new com.android.volley.Response.Listener<QueryCorporateContactsResponse>() {

            @Override
            public void onResponse(QueryCorporateContactsResponse resp) {

                closeProgressDialog();
                // Only a response whose status equals AppConfig.code4000 is used. Any other
                // response, or a network error, just closes the dialog and leaves the list and
                // page number unchanged.
                if (resp != null && AppConfig.code4000.equals(resp.getStatus())) {
                    int pageCount = resp.getTotalpage();// 获取总页数
                    List<UserInfo> users = resp.getContent().getUserMap();
                    loadedCount += users.size();
                    onUsersLoaded(users);
                    // More pages are offered only while fewer entries than the reported total have
                    // arrived and the last page has not been reached. Example: count 45 over 3
                    // pages of 20. After page 1, loadedCount is 20, so pull-load is enabled and
                    // pageNum becomes 2. After page 3, loadedCount is 45 and pull-load is turned
                    // off.
                    if (loadedCount < resp.getCount() && pageNum < pageCount) {
                        listView.setPullLoadEnable(true);
                        pageNum++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeProgressDialog();

            }
        });

    }

    /**
     * Splits a page by type. Entries of type "1" become department rows, and entries of type "2"
     * become contacts whose photo is set from getVal. Entries of any other type are dropped.
     */
    private void onUsersLoaded(List<UserInfo> users) {

        deptItems.clear();
        final List<UserInfo> photoUsers = new ArrayList<>();
        for (UserInfo u : users) {
            if ("1".equals(u.getType())) {
                deptItems.add(u);
            } else if ("2".equals(u.getType())) {
                u.setPhoto(u.getVal());
                userItems.add(u);
                photoUsers.add(u);
            }
        }

        // This page's contacts are written to the local users table on a background thread, so the
        // insert does not block the UI. The list is refreshed without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                contactManager.insertAll(DatabaseHelper.usersInfoTable, photoUsers);
            }
        }).start();
        showResults(deptItems, userItems);
    }

    /**
     * Draws the breadcrumb: one clickable label per path entry, with a ">" arrow between
     * neighbours, so a path of 3 departments gives label, arrow, label, arrow, label. The title is
     * reset on each pass and ends up as the last department's name, except in email modes, where
     * it is fixed text.
     */
    private void showDeptPath() {
        try {
            for (int i = 0; i < deptList.size(); i++) {
                DeptInfo dept = deptList.get(i);
                boolean isLast = false;
                if (i == deptList.size() - 1) {
                    isLast = true;
                }
                if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
                    titleText.setText("选择操作用户");
                } else {
                    titleText.setText(dept.getName());
                }
                barsLayout.addView(createDeptView(dept, dept.getName(), i, isLast));
                if (deptList.size() > i + 1) {
                    barsLayout.addView(createArrowView());
                }
            }
            // Scrolling is delayed 100 ms so the new labels are laid out and barsLayout has its
            // full width before the bar jumps to the right end, where the current department is.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToEnd();
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scrolling to the layout's width moves the horizontal bar as far right as it goes.
     */
    void scrollToEnd() {
        barsScrollView.scrollTo(barsLayout.getWidth(), 0);
    }

    /**
     * 创建部门目录栏，相应单击操作
     */
    @SuppressWarnings("deprecation")
    private View createDeptView(DeptInfo dept, String name, int itemIndex, boolean isLast) {
        // The current (last) label is grey and the earlier ones blue. The index is captured so a
        // tap knows which level of the path it stands for.
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        if (isLast) {
            textView.setTextColor(this.getResources().getColor(custom.R.color.gray));
        } else {
            textView.setTextColor(this.getResources().getColor(custom.R.color.blue));
        }
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLayoutParams(layoutParams);
        final int index = itemIndex;
        final DeptInfo targetDept = dept;
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openSubDept(index, targetDept, view);

            }
        });
        return textView;
    }

    /**
     * 发起子页面
     */
    void openSubDept(int itemIndex, DeptInfo dept, View view) {
        // Tapping the last label does nothing, since that department is already shown. Tapping an
        // earlier one opens it as a new page with the path cut to the entries before it, and the
        // new page appends tDept itself. Example: for path A > B > C, tapping A at index 0 empties
        // the list, and the new page starts from A.
        if (deptList != null && deptList.size() > 0) {// 跳走
            if (deptList.size() != itemIndex + 1) {
                Intent intent = new Intent(this, CompanyContactChooseListActivity.class);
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
                intent.putExtra("target", target);
                intent.putExtra("isFromQr", true);
                intent.setType("image/*");
                intent.putExtra("imagepath", this.getIntent().getStringExtra("imagepath"));
                intent.putExtra("sid", this.getIntent().getStringExtra("sid"));
                intent.putExtra("share_2_serviceicon", this.getIntent().getStringExtra("share_2_serviceicon"));
                intent.putExtra("share_2_servicename", this.getIntent().getStringExtra("share_2_servicename"));
                intent.putExtra(FORWARD_SERIAL_KEY, this.forwardMsgSerial);
                // If the path starts at the user's own department, target is switched to "mydept".
                // A new page that receives an empty path then fills its department from stored
                // preferences.
                if (deptList.get(0).getName().equals(AppPrefs.getDeptName())) {
                    intent.putExtra("target", "mydept");
                }
                // Trims the path to its first itemIndex entries, removing from the end.
                while (deptList.size() > itemIndex) {
                    deptList.remove(deptList.size() - 1);
                }
                // Launched with request code 2007, so a confirmation in the new page also finishes
                // this one through onActivityResult.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                CompanyContactChooseListActivity.this.startActivityForResult(intent,2007);
                overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
            }
        }
    }

    /**
     * 创建箭头
     */
    @SuppressWarnings("deprecation")
    private View createArrowView() {
        // Arrow separators get 5dp side margins and 20sp text, larger than the 15sp department
        // labels.
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DensityUtil.dp2px(5.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(5.0f);
        textView.setTextColor(this.getResources().getColor(custom.R.color.blue));
        textView.setText(">");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 设置通讯录列表（含部门与联系人）
     */
    private void setupList() {
        // Replaces any previous header so repeated calls do not stack headers. The header holds
        // the sub-department rows and the divider that showResults toggles.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        headerView = inflater.inflate(R.layout.list_companycontact_header, null);
        deptLayout = (LinearLayout) headerView.findViewById(R.id.ll_dept);
        divideLayout = (RelativeLayout) headerView.findViewById(R.id.rl_divide);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        // Meeting and email modes use the checkable meeting adapter. It gets a filter name for the
        // chosen email field, or the meeting mode otherwise, and its checks go through
        // onUserClick.
        if (isMeet || chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
            meetAdapter = new MeetChooseMemberAdapter(this, userItems);
            if (chooseEmailReceiver) {
                meetAdapter.setContactFilter("chooseEmailReceiver");
            } else if (chooseEmailCC) {
                meetAdapter.setContactFilter("chooseEmailCC");
            } else if (chooseEmailBCC) {
                meetAdapter.setContactFilter("chooseEmailBCC");
            } else {
                meetAdapter.setMode(meetNumType);
            }
            listView.setAdapter(meetAdapter);
            meetAdapter.setCheckListener(this::onUserClick);
        } else {
            String listType = null;
            try {
                listType = getIntent().getStringExtra("target");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The remaining modes share ContactUserAdapter, with a mode code picked in this order
            // of priority. Only the member-choosing modes show the selected-user strip and bind it
            // to the adapter.
            if (chooseMember && TextUtils.equals(listType,"select_single_user")){
                memberAdapter = new ContactUserAdapter(this, userItems,599);
                selectUserScrollView.setVisibility(View.VISIBLE);
                memberAdapter.bindScrollView(selectUserScrollView);
            }else if (chooseMember) {
                memberAdapter = new ContactUserAdapter(this, userItems, 3);
                selectUserScrollView.setVisibility(View.VISIBLE);
                memberAdapter.bindScrollView(selectUserScrollView);
            } else if (singleCall) {
                memberAdapter = new ContactUserAdapter(this, userItems, 5);
            } else if (chooseApprover) {
                memberAdapter = new ContactUserAdapter(this, userItems, 6);
            } else if (chooseCC) {
                memberAdapter = new ContactUserAdapter(this, userItems, 7);
            } else if (chooseLogTarget) {
                memberAdapter = new ContactUserAdapter(this, userItems, 8);
            } else {
                memberAdapter = new ContactUserAdapter(this, userItems, 2);
            }
            listView.setAdapter(memberAdapter);

        }

    }

    /**
     * 点击选择触发
     */
    void onUserClick(int position, UserInfo u, boolean bChecked, ImageView ivSign, ImageView ivSelect, int startSel) {
        // When meetNumType is 3, the current user cannot be checked, and a toast is shown instead.
        // Any other click toggles the row through the meeting adapter.
        if (meetNumType == 3) {
            String uid = AppPrefs.getUserId();
            if (u.getId().equals(uid)) {
                ToastUtil.showToast("会议室发起时，不能选择自己参会");
                return;
            }
        }
        meetAdapter.updateCheckState(u, ivSign, ivSelect, 1);

    }

    /**
     * Shows the divider only when the page has sub-departments and adds one row per non-null
     * department. It then refreshes whichever adapter setupList installed, and stopLoadMore ends
     * the list's loading state after each page.
     */
    @SuppressWarnings("deprecation")
    private void showResults(List<DeptInfo> depts, List<UserInfo> users) {
        try {
            if (depts != null && depts.size() > 0) {
                divideLayout.setVisibility(View.VISIBLE);
            } else {
                divideLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < depts.size(); i++) {
                DeptInfo dept = depts.get(i);
                if (dept != null) {
                    if (i == depts.size() - 1) {
                        // The last department row shows line2 instead of line1.
                        deptLayout.addView(createDeptItem(dept, 1, true));
                    } else
                        deptLayout.addView(createDeptItem(dept, 1, false));
                }
            }
            if (isMeet || chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
                meetAdapter.notifyDataSetChanged();
            } else {
                memberAdapter.notifyDataSetChanged();
            }

            listView.stopLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建部门列表项
     */
    private View createDeptItem(final DeptInfo dept, int itemType, boolean last) {

        // Inflates one department row. Tapping it opens that department as a deeper page through
        // openDeptPage.
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.contact_company_depart_item, null);
        RelativeLayout llItem = (RelativeLayout) layout.findViewById(R.id.ll_item);
        TextView tvDeptName = (TextView) layout.findViewById(R.id.tv_departname);
        final TextView line1 = (TextView) layout.findViewById(com.lantavel.demo.R.id.line1);
        final TextView line2 = (TextView) layout.findViewById(R.id.line2);
        tvDeptName.setText(dept.getName());
        if (last == true) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);

        }
        // 用户访问下级部门
        llItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openDeptPage(dept, view);

            }
        });
        return layout;
    }

    /**
     * 打开指定部门页面
     */
    void openDeptPage(DeptInfo dept, View view) {
        // Unlike openSubDept, this passes the whole path untrimmed, so the new page adds the
        // tapped department after the current one. It carries the same mode flags, share extras
        // and forward serial, and it uses request code 2007 so a confirmation further down closes
        // this page too.
        try {
            if (deptList != null) {
                Intent intent = new Intent(this, CompanyContactChooseListActivity.class);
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
                intent.putExtra("target", target);
                intent.putExtra("isFromQr", true);
                intent.setType("image/*");
                intent.putExtra("imagepath", this.getIntent().getStringExtra("imagepath"));
                intent.putExtra("sid", this.getIntent().getStringExtra("sid"));
                intent.putExtra("share_2_serviceicon", this.getIntent().getStringExtra("share_2_serviceicon"));
                intent.putExtra("share_2_servicename", this.getIntent().getStringExtra("share_2_servicename"));
                intent.putExtra(FORWARD_SERIAL_KEY, this.forwardMsgSerial);
                startActivityForResult(intent,2007);
                overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回/取消按钮单击时触发<br/>
     * This occurs when the Cancel button of the Activity layout was clicked
     */
    void onCancelClick(View v) {
        // Reports RESULT_CANCELED, so the parent page's onActivityResult does not finish it, and
        // the user goes back one level.
        setResult(Activity.RESULT_CANCELED);
        this.onFinish();
    }

    /**
     * 下一步按钮单击时触发<br/>
     * This occurs when the next button of the Activity layout was clicked
     */
    void onNextClick(View v) {

        // In email modes this confirms the choice: it marks selectConfirmed and returns RESULT_OK
        // with selectFlag, which closes the whole chain of pages. In other modes it hands off to
        // nextPage.
        boolean selectEmail = chooseEmailReceiver || chooseEmailCC || chooseEmailBCC;
        if (selectEmail) {
            selectConfirmed = true;
            Intent intent = new Intent();
            intent.putExtra("selectFlag", Activity.RESULT_OK);
            setResult(Activity.RESULT_OK, intent);
            this.onFinish();
        } else {
            this.nextPage();
        }
    }

    /**
     * Email modes clear selectConfirmed here. In log-target mode, the selected contacts are
     * appended to AppState.companyList before RESULT_OK is returned with selectFlag 1.
     */
    void onOkClick(View v) {
        if (chooseEmailReceiver || chooseEmailCC || chooseEmailBCC) {
            selectConfirmed = false;
        }
        if (chooseLogTarget) {
            AppState.companyList.addAll(AppState.contactList);
        }
        Intent intent = new Intent();
        intent.putExtra("selectFlag", 1);
        setResult(Activity.RESULT_OK, intent);
        this.onFinish();

    }

    /**
     * Passes an intent for MainActivity, together with the flag true, to the base class's
     * skipPage.
     */
    private void nextPage() {
        Intent it = new Intent(CompanyContactChooseListActivity.this, MainActivity.class);
        skipPage(it, true);
    }

    /**
     * The counts come from the shared AppState lists, so the label reflects selections made on any
     * page. For "creatGroup" one is added to the selected count, so 4 selected shows 发起(5/100).
     * For "addMembers" the existing members are added, so 4 selected and 6 existing show
     * 发起(10/100). Otherwise only the selected count is shown.
     */
    public void updateOkText() {
        int peopleCount = 0;
        if (AppState.friendList != null) {
            peopleCount = AppState.contactList.size();
        } else {
            peopleCount = AppState.contactList.size();
        }
        if ("creatGroup".equalsIgnoreCase(target)) {
            int count = 0;
            try {
                count = AppState.contactList.size() + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            okText.setText("发起(" + count + "/100)");

        } else if ("addMembers".equalsIgnoreCase(target)) {
            int count = 0;
            try {
                int hasSelectMembers = AppState.contactList.size();
                int hasExistMembers = AppState.friendList.size();
                count = hasSelectMembers + hasExistMembers;
            } catch (Exception e) {
                e.printStackTrace();
            }
            okText.setText("发起(" + count + "/100)");
        } else {
            okText.setText("确定(" + peopleCount + "/100)");
        }
    }

    /**
     * Handles the same two buttons by view id. Back returns RESULT_CANCELED. Ok does the
     * log-target copy and returns selectFlag 1, without the email flag reset that onOkClick
     * performs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                setResult(Activity.RESULT_CANCELED);
                this.onFinish();
            }
            break;
            case R.id.tv_ok: {

                if (chooseLogTarget) {
                    AppState.companyList.addAll(AppState.contactList);
                }
                Intent intent = new Intent();
                intent.putExtra("selectFlag", 1);
                setResult(Activity.RESULT_OK, intent);
                this.onFinish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * A RESULT_OK for request 2007, sent by a deeper page or the search page, is passed on with
     * setResult, and this page finishes as well. Request 2004 and non-OK results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && 2004 != requestCode) {
            if (2007 == requestCode) {
                try {
                    setResult(RESULT_OK);
                    this.onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Triggered by the list once pull-load is enabled. The next page number was already advanced
     * when the previous response arrived.
     */
    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        loadContacts("autoLoad");
    }

    /**
     * Refreshes the count and the selected-user strip on every return, since a deeper page may
     * have changed the shared selection. It also registers this page's handler with the chat
     * manager so forward and send results can reach processResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateOkText();
        if (selectUserScrollView != null){
            selectUserScrollView.reload();
        }
        chatManager.registerListener(this.handler);
    }

    /**
     * For a forward result, arg1 of 0 picks the success text. msg.obj is then split on "#", and
     * its second part is posted on the EventBus under the "forwardmessage" tag. Example: "x#42"
     * posts "42", while a null, empty or "#"-free value posts an empty string. A send result shows
     * the toast, returns RESULT_OK and closes the page.
     */
    @Override
    public void processResult(Message msg) {

        if (ChatManager.MSG_FORWARD_RESULT == msg.what) {
            closeProgressDialog();
            if ("share".equals(target)) {
                FileUtils.showToast(getString(msg.arg1 == 0 ? R.string.rkcloud_chat_sharemsg_success : R.string.rkcloud_chat_sharemsg_failed));
            } else {
                FileUtils.showToast(getString(msg.arg1 == 0 ? R.string.rkcloud_chat_forwardmsg_success : R.string.rkcloud_chat_forwardmsg_failed));
            }

            String string = null;//转发消息serial
            try {
                string = (String) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] split = new String[0];
            try {
                if (!TextUtils.isEmpty(string)){
                    split = string.split("#");
                    string = split[1];
                }else string = "";
            } catch (Exception e) {
                e.printStackTrace();
                string = "";
            }
            EventBus.getDefault().post(string,"forwardmessage");

        } else if (ChatManager.MSG_SEND_RESULT == msg.what) {
            closeProgressDialog();
            if ("share".equals(target)) {
                FileUtils.showToast(getString(msg.arg1 == 0 ? R.string.rkcloud_chat_sharemsg_success : R.string.rkcloud_chat_sharemsg_failed));
            } else {
                FileUtils.showToast(getString(msg.arg1 == 0 ? R.string.rkcloud_chat_sharemsg_success : R.string.rkcloud_chat_sharemsg_failed));
            }
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
        }

    }

    /**
     * Asks the user to confirm sending to the chosen chat id, using the stored user's name when
     * displayName matches a local record. The share-card dialog is used only for the forward,
     * creatNewChat and select_single_user targets, when isFromQr is set and all four share extras
     * are present. Pages opened from this one always set isFromQr.
     */
    public void onForwardConfirm(final String id, final String displayName, Bitmap bitmap) {
        int text = R.string.rkcloud_chat_forwardmsg_confirmmsg;
        if ("share".equals(target)) {
            text = R.string.rkcloud_chat_sharemsg_confirmmsg;
        }
        final int resId = text;
        String name;
        UserInfo userInfo = contactManager.findUserInfo(displayName);
        if (userInfo != null) {
            name = userInfo.getName();
        } else {
            name = displayName;
        }
        if ((TextUtils.equals("forward",target)||TextUtils.equals("creatNewChat",target)||TextUtils.equals("select_single_user",target)) && getIntent().getBooleanExtra("isFromQr",false)
                && !TextUtils.isEmpty(getIntent().getStringExtra("imagepath"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("sid"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("share_2_serviceicon"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("share_2_servicename"))){
            // For a group chat, the hashed group icon path is stored when it differs from the
            // saved one.
            RKCloudChatBaseChat chat = ChatBase.getInstance(this).queryChat(id);
            if(!(chat instanceof SingleChat)) {
                if(chat instanceof GroupChat) {
                    String text1 = chatManager.getGroupIcon(id);
                    String muclassname = DensityUtil.hashPath(text1);
                    String chatIconPath = AppPrefs.getChatIconPath(id);
                    if (!muclassname.equalsIgnoreCase(chatIconPath)){
                        AppPrefs.saveChatIconPath(id, muclassname);
                    }
                }
            }
            final String imagepath = getIntent().getStringExtra("imagepath");
            String serviceicon = getIntent().getStringExtra("share_2_serviceicon");
            String servicename = getIntent().getStringExtra("share_2_servicename");
            // 显示分享对话框
            ShareForwardDialog.ShareDialogBuilder builder = new ShareForwardDialog.ShareDialogBuilder(this);
            builder.setContentBitmap(bitmap)
                    .setServiceIconUrl(userInfo != null ? userInfo.getIconUrl() : null)
                    .setUserName(displayName)
                    .setOwnerIconUrl(serviceicon)
                    .setServiceName(servicename)
                    .setContentImageUrl(imagepath)
                    .setCancelListener((dialog, which) -> {
                    })
                    .setOkListener((dialog, which) -> {
                        // Confirming the share creates an image message from imagepath and sends
                        // it to the chosen chat, with the progress dialog shown.
                        showProgressDialog();
                        ImageMessage imgMsg = ImageMessage.create(id, imagepath);
                        chatManager.sendMessage(imgMsg);
                    });
            final ShareForwardDialog dialog = builder.create();
            dialog.show();

        }else{

            // The plain dialog's message is formatted with the resolved name, using share or
            // forward wording depending on target.
            new CustomDialog.Builder(this).setMessage(this.getString(resId, name)).setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showProgressDialog();
                    // A forward from the QR flow with an image path forwards a newly created image
                    // message by its serial number. Otherwise, the message serial passed in the
                    // intent is forwarded.
                    if (TextUtils.equals("forward",target) && getIntent().getBooleanExtra("isFromQr",false) &&
                            !TextUtils.isEmpty(getIntent().getStringExtra("imagepath"))){
                        String path = getIntent().getStringExtra("imagepath");
                        ImageMessage imgMsg = ImageMessage.create(id, path);
                        chatManager.sendForwardMessage(imgMsg.getSerialNum(), id);
                        return;
                    }
                    chatManager.sendForwardMessage(forwardMsgSerial, id);
                }
            }).create().show();
        }

    }

}
