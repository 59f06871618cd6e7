/*
 * Runs the expense claim screen: the user enters expense rows, adds photo attachments, picks
 * approvers and copy recipients, and submits the claim. initViews binds the views and builds the
 * adapters. initLogic uses grids bound there, so initViews must run first. The expense adapter's
 * listeners feed amounts and formValues. The camera and the album picker feed attachmentPaths and
 * the base64 list attachmentImages. The static AppState.deptList and memberList back the two
 * people grids. submitExpense joins all of these into one request. Album picks are encoded on a
 * background thread, and awaitEncoding joins that thread before the image list is read or changed.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ApproveExpenseAdapter;
import com.zj.mobile.bingo.adapter.ApproversGvAdapter;
import com.zj.mobile.bingo.adapter.AttachmentRvAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AddApprovalResponse;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.SubmitApprovalRequest;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.ContactItem;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class ApproveExpenseActivity extends BaseActivity implements OnTouchScrollView.ScrollViewListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_approve_expence)
    RecyclerView rvApproveExpence;
    @BindView(R.id.rl_attachment)
    RelativeLayout rlAttachment;
    @BindView(R.id.rv_rl_attachment)
    RecyclerView rvRlAttachment;
    @BindView(R.id.tv_approver)
    TextView tvApprover;
    @BindView(R.id.gv_approver)
    GridView gvApprover;
    @BindView(R.id.tv_cc)
    TextView tvCc;
    @BindView(R.id.gv_cc)
    GridView gvCc;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMonry;
    @BindView(R.id.tv_submit)
    Button tvSubmit;

    @BindView(R.id.slv_expense)
    OnTouchScrollView slvExpense;
    /**
     * Built in initViews with expenseIndices and two listeners that push totals and field values
     * back into this screen.
     */
    private ApproveExpenseAdapter expenseAdapter;
    /*定制一个初始下标，方便添加*/
    private int initialExpenseIndex = 0;
    /**
     * Handed to the expense adapter, and starts with one element, initialExpenseIndex (0).
     */
    private ArrayList<Integer> expenseIndices;
    /**
     * Filled only from a loadApprovals response whose status is "4000".
     */
    private ArrayList<AddApprovalResponse.ContentBean> approvalTemplates;

    /**
     * Three beans made in initLogic. At submit, slots 0, 1 and 2 get form ids "10", "11" and "12".
     */
    private List<SubmitApprovalRequest.ContentBean> submitContents;

    private LinearLayoutManager approverLayoutManager;

    /*控件，use dialog choose pic*/
    private AttachmentRvAdapter attachmentAdapter;
    /**
     * Base64 strings, one per attachment, later joined with "#" at submit. The encoding thread may
     * still be filling it after an album pick.
     */
    private ArrayList attachmentImages;
    /**
     * The same list object goes to attachmentAdapter and to the picker as its preselection, so
     * changes appear once notifyDataSetChanged is called.
     */
    private ArrayList<String> attachmentPaths = new ArrayList<>();
    /** Fills attachmentImages after an album pick; awaited before that list is read or changed. */
    private Thread encodingThread;
    private LinearLayoutManager attachmentLayoutManager;
    public static ArrayList<ContactItem> selectedContacts = new ArrayList<ContactItem>();
    private ApproversGvAdapter approverAdapter;
    private ApproversGvAdapter ccAdapter;
    /*费用数额*/
    private ArrayList<Float> amounts;

    /**
     * Maps a form id to its latest value from the expense adapter. A repeated id replaces the old
     * value, so size counts distinct ids.
     */
    private HashMap formValues;

    /**
     * Builds the two vertical lists and the two people grids, and resets any approvers and copy
     * recipients left from an earlier screen.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_expense);
        // Must come before any bound field is used below; until then every field is null.
        ButterKnife.bind(this);
        tvTitle.setText("报销");
        tvRight.setVisibility(View.GONE);
        expenseIndices = new ArrayList<>();
        expenseIndices.add(initialExpenseIndex);
        formValues = new HashMap<>();
        amounts = new ArrayList<>();
        approverLayoutManager = new LinearLayoutManager(this);
        approverLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvApproveExpence.setLayoutManager(approverLayoutManager);
        expenseAdapter = new ApproveExpenseAdapter(this, expenseIndices, new ApproveExpenseAdapter
                .TotalChangeListener() {
            @Override
            public void onTotalChanged(float total, ArrayList<Float> amounts) {
                tvTotalMonry.setText("报销总金额（元）:".concat(Float.toString(total)));
                // Swaps in the adapter's list, so submitExpense reads the amounts that were
                // current at the last total change.
                ApproveExpenseActivity.this.amounts = amounts;
            }
        }, new ApproveExpenseAdapter.ContentChangeListener() {
            @Override
            public void onContentChanged(int index, SubmitApprovalRequest.ContentBean content) {
                // Keyed by form id, so editing the same field again overwrites its value instead
                // of adding a new entry.
                formValues.put(content.getForm_id(), content.getValue());
            }
        });
        slvExpense.setScrollViewListener(this);
        rvApproveExpence.setAdapter(expenseAdapter);

    /*使列表无滚动效果，使用listView滚动效果*/
        rvApproveExpence.clearAnimation();
        rvApproveExpence.setAnimation(null);
        // With nested scrolling off, the outer slvExpense does the scrolling and the list lays out
        // inside it.
        rvApproveExpence.setNestedScrollingEnabled(false);

        attachmentLayoutManager = new LinearLayoutManager(this);
        attachmentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRlAttachment.setLayoutManager(attachmentLayoutManager);
        attachmentAdapter = new AttachmentRvAdapter(this, attachmentPaths, 0);
        rvRlAttachment.setAdapter(attachmentAdapter);

    /*使列表无滚动效果，使用listView滚动效果*/
        rvRlAttachment.clearAnimation();
        rvRlAttachment.setAnimation(null);
        rvRlAttachment.setNestedScrollingEnabled(false);
        // The shared lists are emptied before the adapters are built on the same list objects, so
        // a new claim starts with no people chosen.
        AppState.deptList.clear();
        approverAdapter = new ApproversGvAdapter(this, AppState.deptList, "approvers");
        AppState.memberList.clear();
        ccAdapter = new ApproversGvAdapter(this, AppState.memberList, "CC");
        gvApprover.setAdapter(approverAdapter);
        gvCc.setAdapter(ccAdapter);
    }

    /**
     * Prepares the request slots and the image list, sets the grid tap handling, then starts
     * fetching templates.
     */
    @Override
    public void initLogic() {
        approvalTemplates = new ArrayList<>();

        submitContents = new ArrayList<>();
        // Exactly three slots, matching the three values that submitExpense fills: amount, type
        // and detail.
        for (int i = 0; i < 3; i++) {
            SubmitApprovalRequest.ContentBean bean = new SubmitApprovalRequest.ContentBean();
            submitContents.add(bean);
        }

        attachmentImages = new ArrayList<>();

        gvApprover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSEventTraceEngine.onItemClickEnter(view, i, this);
                // A position equal to the list size, one past the last entry, opens the chooser.
                // Any other position removes that person. For example, with two approvers, taps at
                // 0 or 1 remove one, and a tap at 2 opens the chooser.
                if (i == AppState.deptList.size()) {
                    Intent intent = new Intent(ApproveExpenseActivity.this,
                            CompanyContactChooseListActivity.class);

                        /*传入一个改动后的tDept*/
                    DeptInfo company = new DeptInfo();
                    company.setName(AppPrefs.getUserName());
                    company.setId("");
                    intent.putExtra("tDept", company);
                    intent.putExtra("DeptList", new ArrayList<DeptInfo>());
                    intent.putExtra("chooseApprover", true);
                    // Request code 2 is matched in onActivityResult to redraw the approver grid.
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else {
                    AppState.deptList.remove(i);
                    approverAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        gvCc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSEventTraceEngine.onItemClickEnter(view, i, this);
                if (i == AppState.memberList.size()) {
                    Intent intent = new Intent(ApproveExpenseActivity.this,
                            CompanyContactChooseListActivity.class);
                        /*传入一个改动后的tDept*/
                    DeptInfo company = new DeptInfo();
                    company.setName(AppPrefs.getUserName());
                    company.setId("");
                    intent.putExtra("tDept", company);
                    intent.putExtra("DeptList", new ArrayList<DeptInfo>());
                    intent.putExtra("chooseCC", true);
                    // Request code 3 is matched in onActivityResult to redraw the copy grid.
                    startActivityForResult(intent, 3);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else {
                    AppState.memberList.remove(i);
                    ccAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        loadApprovals();
    }

    /**
     * Sends the user id with a fixed approval_id. Errors are only logged, so on failure
     * approvalTemplates stays empty.
     */
    private void loadApprovals() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        map.put("approval_id", "69");
        ApiRequests.addApproval(map, new com.android.volley.Response.Listener<AddApprovalResponse>() {
            @Override
            public void onResponse(AddApprovalResponse response) {
                if (response != null && "4000".equals(response.getStatus())) {
                    approvalTemplates.addAll(response.getContent());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                LogUtil.error("ApiRequests.addApproval" + error.toString());
            }
        });
    }

    /**
     * Shared by the tapped views. Each id with a case runs its action; every other id reaches
     * default.
     */
    @OnClick({R.id.iv_back, R.id.rl_attachment, R.id.rv_rl_attachment, R.id.tv_submit})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.rl_attachment:
                showAttachmentSheet();
                break;
            case R.id.tv_submit:
                submitExpense();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Checks run in a fixed order: amount, two recorded form values, type, detail, then at least
     * one approver. The first check that fails shows its message and returns, so nothing is sent.
     * Only the first amount in amounts is sent, under form id "10".
     */
    private void submitExpense() {
        if (amounts.size() != 0 && !TextUtils.isEmpty(amounts.get(0).toString().trim())) {
            // Requires exactly two distinct form ids in formValues. The values stored under "11"
            // and "12" are then read as type and detail.
            if (formValues.size() == 2) {
                /**
                 * formValues以键值对方式保存,校验三项内容（费用额，费用类型，费用明细）
                 */
                submitContents.get(0).setForm_id("10");
                submitContents.get(0).setValue(amounts.get(0).toString().trim());
                String expenseType = formValues.get("11").toString().trim();
                if (!TextUtils.isEmpty(expenseType)) {
                    submitContents.get(1).setForm_id("11");
                    submitContents.get(1).setValue(expenseType);

                    String content = formValues.get("12").toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        submitContents.get(2).setForm_id("12");
                        submitContents.get(2).setValue(content);

                /*为提交数据准备排列好的字符串*/
                        String strCc = "";
                        String strAtt = "";
                        // Joined first, so every image from the last album pick has been encoded
                        // before the list is read.
                        awaitEncoding();
                        for (int i = 0; i < attachmentImages.size(); i++) {
                            // Each image gets a trailing "#". For example, images A and B give
                            // "A#B#", which the later trim turns into "A#B".
                            strAtt = strAtt.concat(attachmentImages.get(i).toString().concat("#"));
                        }
                        String strApprover = "";
                        for (int i = 0; i < AppState.deptList.size(); i++) {
                            // Ids get a trailing ","; for example, ids 7 and 9 give "7,9," and
                            // then "7,9" after the trim.
                            strApprover = strApprover.concat(AppState.deptList.get(i).getId()
                                    .concat(","));
                        }
                        for (int i = 0; i < AppState.memberList.size(); i++) {
                            strCc = strCc.concat(AppState.memberList.get(i).getId().concat(","));
                        }

                /*去除末尾分隔符*/
                        if (strAtt.length() > 0) {
                            strAtt = strAtt.substring(0, strAtt.length() - 1);
                        }
                        // Approvers are required. Attachments and copy recipients may be empty,
                        // and then they are sent as "".
                        if (strApprover.length() > 0) {
                            strApprover = strApprover.substring(0, strApprover.length() - 1);
                        } else {
                            ToastUtil.showToast("请选择审批人");
                            return;
                        }
                        if (strCc.length() > 0) {
                            strCc = strCc.substring(0, strCc.length() - 1);
                        }
                        SubmitApprovalRequest request = new SubmitApprovalRequest();
                        request.setApproval_type("70");
                        request.setUser_id(AppPrefs.getUserId());
                        request.setContent(submitContents);
                        request.setApproval_id(strApprover);
                        request.setCopyfor_id(strCc);
                        request.setAttment(strAtt);
                        // Shown before sending. Both the response listener and the error listener
                        // close it.
                        showProgressDialog();
                        ApiRequests.submitApproval(request, new com.android.volley.Response.Listener<BaseNewResponse>() {
                            @Override
                            public void onResponse(BaseNewResponse response) {
                                // Only status "4000" shows success and finishes the screen; any
                                // other answer closes the dialog and says it failed.
                                if (response != null && "4000".equals(response.getStatus())) {
                                    closeProgressDialog();
                                    ToastUtil.showToast("提交成功");
                                    onFinish();
                                } else {
                                    closeProgressDialog();
                                    ToastUtil.showToast("提交失败");
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                closeProgressDialog();
                                ToastUtil.showToast("提交失败");
                                LogUtil.error("submitApproval" + error.toString());
                            }
                        });
                    } else {
                        ToastUtil.showToast("请输入费用明细");
                    }
                } else {
                    ToastUtil.showToast("请输入报销类别");
                }
            } else {
                ToastUtil.showToast("请输入报销类别或费用明细");
            }
        } else {
            ToastUtil.showToast("请输入报销金额");
        }
    }

    /*
    * 显示选择图片的交底框
    * */
    public void showAttachmentSheet() {
        // Applies the sheet's style before the sheet is built and shown.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) throws
                    UnsupportedOperationException {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 takes a camera photo with request code 1. Index 1 opens a multi-select
                // album picker, capped at 9 and preselected with attachmentPaths, with request
                // code 111.
                switch (index) {
                    case 0:
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(i, 1);
                        break;
                    case 1:
                        PhotoPicker.create()
                                .showCamera(true)
                                .count(9)
                                .multi()
                                .origin(attachmentPaths)
                                .start(ApproveExpenseActivity.this, 111);
                        break;
                    default:
                        break;
                }

            }
        }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the lists change only when a result comes
        // back OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        rvRlAttachment.setVisibility(View.VISIBLE);
                        Bundle extras = data.getExtras();
                        // The current time in milliseconds names the saved file, so each capture
                        // gets a new file name.
                        String imageName = String.valueOf(System.currentTimeMillis());
                        // The camera intent was started without an output target, so the picture
                        // comes back as a Bitmap under the "data" extra.
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        String imagePath = ImageUtil.saveImageWithType(bitmap, imageName, 0, "jpg", this);
                        // Joined so the background thread is not adding to attachmentImages while
                        // this line adds the camera image.
                        awaitEncoding();
                        attachmentImages.add(AppUtil.bitmapToBase64(bitmap));
                        attachmentPaths.add(imagePath);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                    break;
                case 111:
                    // The picker returns the full selection, preselected from attachmentPaths, so
                    // both lists are replaced in place rather than appended to.
                    awaitEncoding();
                    attachmentPaths.clear();
                    attachmentPaths.addAll(data.getStringArrayListExtra("select_result"));
                    attachmentImages.clear();
                    // Encodes each path in list order. An IOException ends the loop, so images
                    // after the failing one get no base64 entry.
                    encodingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < attachmentPaths.size(); i++) {
                                    Bitmap bitmap = BitmapLoader.decodeSampledBitmap(attachmentPaths.get(i));
                                    String base64 = AppUtil.bitmapToBase64(bitmap);
                                    attachmentImages.add(base64);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    encodingThread.start();
                    // The paths are already replaced, so the list can be redrawn now while
                    // encoding goes on.
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Only redraws the grid from the shared list; this method adds no people
                    // itself.
                    approverAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    ccAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Waits for the encoding thread of the last album pick, so attachmentImages holds every
     * picked image and only one thread changes it at a time.
     */
    private void awaitEncoding() {
        // Before the first album pick there is no thread, so it returns at once. If interrupted,
        // it prints the trace and returns without waiting further.
        if (encodingThread != null) {
            try {
                encodingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any scroll of the outer view hides the soft keyboard, whatever the scroll distance.
     */
    @Override
    public void onScrollChanged(OnTouchScrollView scrollView, int l, int t, int oldl, int oldt) {
        final InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
    }
}
