/*
 * Shows a leave request form and submits it as an approval request. initViews builds the views,
 * the date and leave-type pickers and the adapters, and it clears the shared AppState.deptList and
 * memberList, which hold approvers and CC recipients. initLogic adds the list listeners and
 * fetches the approval types. Pickers and choosers write into the form's views and those lists,
 * and submitApproval reads everything back, checks it and posts one request. Attachments come from
 * the camera or the album through onActivityResult. Album images are encoded on a background
 * thread, which awaitEncoding joins before the encoded list is read or changed.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ApproversGvAdapter;
import com.zj.mobile.bingo.adapter.AttachmentRvAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AddApprovalResponse;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.PickerViewData;
import com.zj.mobile.bingo.bean.ProvinceBean;
import com.zj.mobile.bingo.bean.SubmitApprovalRequest;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.ContactItem;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity also serves as the scroll listener of slvOffWork, so any scroll of the form hides
 * the keyboard.
 */
@NBSInstrumented
public class ApplyOffWorkActivity extends BaseActivity implements OnTouchScrollView.ScrollViewListener {

    public static ArrayList<ContactItem> contactSelection = new ArrayList<>();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_select_type)
    TextView tvSelectType;
    @BindView(R.id.tv_select_start_time)
    TextView tvSelectStartTime;
    @BindView(R.id.tv_select_end_time)
    TextView tvSelectEndTime;
    @BindView(R.id.et_days)
    EditText etDays;
    @BindView(R.id.et_things)
    EditText etThings;
    @BindView(R.id.rl_attachment)
    RelativeLayout rlAttachment;
    @BindView(R.id.rv_rl_attachment)
    RecyclerView rvRlAttachment;
    @BindView(R.id.tv_submit)
    Button tvSubmit;
    @BindView(R.id.gv_approver)
    GridView gvApprover;
    @BindView(R.id.gv_cc)
    GridView gvCc;
    @BindView(R.id.slv_off_work)
    OnTouchScrollView slvOffWork;
    private TimePickerView datePicker;
    private OptionsPickerView typePicker;
    /**
     * Leave types shown in the first column of typePicker. The selection listener reads the chosen
     * entry back from this list by index.
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    /**
     * Second column of typePicker: one list per entry in provinces, each holding a single blank
     * item.
     */
    private ArrayList<ArrayList<String>> typeSubOptions = new ArrayList<>();
    /**
     * Third column, indexed first by the first column and then by the second. It holds blank items
     * only.
     */
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> typeDetailOptions = new ArrayList<>();
    private ApproversGvAdapter approversAdapter;
    private ApproversGvAdapter ccAdapter;
    private AttachmentRvAdapter attachmentAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Filled by loadApprovalTypes when the server answers with status "4000".
     */
    private ArrayList<AddApprovalResponse.ContentBean> approvalTypes;
    private List<SubmitApprovalRequest.ContentBean> SubmitContents;
    /**
     * Raw list of the values returned by AppUtil.bitmapToBase64, one per attachment in pick order.
     * submitApproval joins their toString forms with '#'.
     */
    private ArrayList attachmentBitmaps;
    /**
     * These five strings snapshot the form's texts at the start of submitApproval.
     */
    private String selectedType;
    private String startTimeText;
    private String endTimeText;
    private String daysText;
    private String reasonText;
    /**
     * Kept next to the formatted texts so that onDateChosen can compare the two ends as dates.
     */
    private Date startDate;
    private Date endDate;
    /**
     * The same list object is handed to attachmentAdapter and to the album picker, so it must be
     * changed in place and never replaced.
     */
    private ArrayList<String> attachmentPaths = new ArrayList<>();
    /** Fills attachmentBitmaps after an album pick; awaited before that list is read or changed. */
    private Thread encodingThread;

    @Override
    public void initViews() {
        // ButterKnife.bind must follow setContentView, because it looks up the ids in the content
        // just set.
        setContentView(R.layout.activity_apply_off_work);
        ButterKnife.bind(this);

        tvTitle.setText("请假");
        tvRight.setVisibility(View.GONE);

        // 清除审批人和抄送人列表
        AppState.deptList.clear();
        // Both lists are static and outlive the activity, so entries from an earlier form are
        // removed here. The adapters below wrap these same list objects, so the lists must be
        // cleared, not reassigned.
        AppState.memberList.clear();

        //给滚动视图添加监听，滚动之后收起键盘
        slvOffWork.setScrollViewListener(this);

        // 时间选择器
        datePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setTitle("选择时间");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Selectable years run from the current year to twenty years later, so past years cannot
        // be picked.
        datePicker.setRange(year, year + 20);
        datePicker.setTime(new Date(System.currentTimeMillis()));
        datePicker.setCyclic(false);
        datePicker.setCancelable(true);
        // One picker serves both date fields, and onDateChosen relies on the tag set just before
        // show() to pick the field.
        datePicker.setOnTimeSelectListener(date -> onDateChosen(date));

        // 假期类型选择器
        initTypePicker();

        approversAdapter = new ApproversGvAdapter(this, AppState.deptList, "approvers");
        ccAdapter = new ApproversGvAdapter(this, AppState.memberList, "CC");
        gvApprover.setAdapter(approversAdapter);
        gvCc.setAdapter(ccAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRlAttachment.setLayoutManager(layoutManager);
        attachmentAdapter = new AttachmentRvAdapter(ApplyOffWorkActivity.this, attachmentPaths, 0);
        rvRlAttachment.setAdapter(attachmentAdapter);
        rvRlAttachment.clearAnimation();
        rvRlAttachment.setAnimation(null);
    }

    /**
     * Refuses a pick that would put the end before the start, showing a toast and leaving the
     * field and its Date unchanged. The check runs only when the other field already has text,
     * which is set together with its Date, so startDate or endDate is non-null there. Example:
     * with the end already chosen, picking a start after it is expected to make daysBetween(date,
     * endDate) negative, so the pick is refused.
     */
    void onDateChosen(Date date) {
        // 模式1为选择开始时间，否则为选择结束时间
        if (datePicker.getTag() == 1) {
            if (!TextUtils.isEmpty(tvSelectEndTime.getText().toString()) &&
                    DateUtils.daysBetween(date, endDate) < 0) {
                ToastUtil.showToast("开始时间不能晚于结束时间");
                return;
            }
            // Text and Date are updated together, which the emptiness checks above rely on.
            tvSelectStartTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            startDate = date;
        } else {
            if (!TextUtils.isEmpty(tvSelectStartTime.getText().toString()) &&
                    DateUtils.daysBetween(startDate, date) < 0) {
                ToastUtil.showToast("开始时间不能晚于结束时间");
                return;
            }
            tvSelectEndTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            endDate = date;
        }

    }

    @Override
    public void initLogic() {

        // attachmentBitmaps is created here, so an attachment result can be handled only after
        // initLogic has run.
        approvalTypes = new ArrayList<>();
        attachmentBitmaps = new ArrayList();

        //禁止父布局拦截输入框的触摸事件，使输入框内可以滚动
        etThings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scroll view from taking over drags that start in the reason box, so
                // the box's own text can scroll. Returning false lets the EditText still handle
                // the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        gvApprover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Enter and exit calls bracket the handler for event tracing. Code between them
                // must not return early, or the exit call is skipped.
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The cell at index size, one past the last approver, opens the chooser. Tapping
                // any other cell removes that approver at once.
                if (position == AppState.deptList.size()) {
                    Intent intent = new Intent(ApplyOffWorkActivity.this, CompanyContactChooseListActivity.class);

                    // The chooser starts at a root department named after the company, with an
                    // empty id and an empty department list.
                    DeptInfo deptInfo = new DeptInfo();
                    deptInfo.setName(AppPrefs.getCompanyName());
                    deptInfo.setId("");

                    intent.putExtra("tDept", deptInfo);
                    intent.putExtra("DeptList", new ArrayList<>());
                    intent.putExtra("chooseApprover", true);
                    // For request code 2, onActivityResult reads no extras and only refreshes
                    // approversAdapter from AppState.deptList.
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.my_scale_action,
                            R.anim.my_alpha_action);
                } else {
                    AppState.deptList.remove(position);
                    approversAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        gvCc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Same scheme as the approver grid, but using AppState.memberList, request code 3
                // and the chooseCC flag.
                if (position == AppState.memberList.size()) {
                    Intent intent = new Intent(ApplyOffWorkActivity.this, CompanyContactChooseListActivity.class);

                    DeptInfo deptInfo = new DeptInfo();
                    deptInfo.setName(AppPrefs.getCompanyName());
                    deptInfo.setId("");

                    intent.putExtra("tDept", deptInfo);
                    intent.putExtra("DeptList", new ArrayList<>());
                    intent.putExtra("chooseCC", true);
                    startActivityForResult(intent, 3);
                    overridePendingTransition(R.anim.my_scale_action,
                            R.anim.my_alpha_action);
                } else {
                    AppState.memberList.remove(position);
                    ccAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        loadApprovalTypes();
    }

    /**
     * Fetches the approval types for this form during initLogic. A null reply or any status other
     * than "4000" is ignored, and network errors are only logged; in those cases approvalTypes
     * stays empty.
     */
    private void loadApprovalTypes() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        // The same constant is sent as the approval type in submitApproval.
        params.put("approval_id", "69");
        ApiRequests.addApproval(params, new Response.Listener<AddApprovalResponse>() {

            @Override
            public void onResponse(AddApprovalResponse response) {
                if (response == null || !"4000".equals(response.getStatus())) {
                    return;
                }

                approvalTypes.addAll(response.getContent());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.error("ApiRequests." + "addApproval" + error.toString());
            }
        });
    }

    /**
     * Collects the form into a SubmitApprovalRequest and posts it. Nothing is sent unless all five
     * text fields are non-empty and at least one approver is chosen; each failed check shows a
     * toast and returns. CC recipients and attachments are optional.
     */
    private void submitApproval() {
        SubmitContents = new ArrayList<>();
        SubmitContents.clear();
        // Five entries, one per form field, filled by index below.
        for (int i = 0; i < 5; i++) {
            SubmitApprovalRequest.ContentBean contentBean = new SubmitApprovalRequest.ContentBean();
            SubmitContents.add(contentBean);
        }

        selectedType = tvSelectType.getText().toString();
        startTimeText = tvSelectStartTime.getText().toString();
        endTimeText = tvSelectEndTime.getText().toString();
        daysText = etDays.getText().toString().trim();
        reasonText = etThings.getText().toString().trim();

        // Days and reason are trimmed first, so whitespace alone counts as empty. Type and dates
        // come from pickers and are not trimmed.
        if (TextUtils.isEmpty(selectedType) || TextUtils.isEmpty(startTimeText) ||
                TextUtils.isEmpty(endTimeText) || TextUtils.isEmpty(daysText) || TextUtils.isEmpty(reasonText)) {
            ToastUtil.showToast("请填写完整所有内容再提交");
            return;
        }

        // Each entry pairs a fixed form id with one field's text. The index only decides where the
        // entry sits in the request's content list.
        SubmitContents.get(0).setForm_id("5");
        SubmitContents.get(0).setValue(selectedType);

        SubmitContents.get(1).setForm_id("3");
        SubmitContents.get(1).setValue(startTimeText);

        SubmitContents.get(2).setForm_id("4");
        SubmitContents.get(2).setValue(endTimeText);

        SubmitContents.get(3).setForm_id("6");
        SubmitContents.get(3).setValue(daysText);

        SubmitContents.get(4).setForm_id("2");
        SubmitContents.get(4).setValue(reasonText);

        String approverID = "";
        String ccPerson = "";
        String imageBase64 = "";

        // Blocks until the album encoding thread finishes, so the joined attachment string
        // includes every picked image that was encoded.
        awaitEncoding();

        // Each value is followed by '#', and the final '#' is cut off below, so two attachments A
        // and B give "A#B".
        for (int i = 0; i < attachmentBitmaps.size(); i++) {
            imageBase64 = imageBase64.concat(attachmentBitmaps.get(i).toString().concat("#"));

        }

        // Ids are joined the same way with commas: approvers with ids 7 and 9 give "7,9,", which
        // is trimmed to "7,9".
        for (int i = 0; i < AppState.deptList.size(); i++) {
            approverID = approverID.concat(AppState.deptList.get(i).getId().concat(","));

        }
        for (int i = 0; i < AppState.memberList.size(); i++) {
            ccPerson = ccPerson.concat(AppState.memberList.get(i).getId().concat(","));

        }

        if (imageBase64.length() > 0) {
            imageBase64 = imageBase64.substring(0, imageBase64.length() - 1);
        }

        // An empty approver string means no approver was chosen, and that blocks submission.
        if (approverID.length() > 0) {
            approverID = approverID.substring(0, approverID.length() - 1);
        } else {
            ToastUtil.showToast("请选择审批人");
            return;
        }
        if (ccPerson.length() > 0) {
            ccPerson = ccPerson.substring(0, ccPerson.length() - 1);
        }

        SubmitApprovalRequest requestBean = new SubmitApprovalRequest();
        requestBean.setApproval_type("69");
        requestBean.setUser_id(AppPrefs.getUserId());
        requestBean.setContent(SubmitContents);
        requestBean.setApproval_id(approverID);
        requestBean.setCopyfor_id(ccPerson);
        requestBean.setAttment(imageBase64);
        // Both callbacks close this dialog, so it stays up until the server answers or the request
        // fails.
        showProgressDialog();
        ApiRequests.submitApproval(requestBean, new Response.Listener<BaseNewResponse>() {
            @Override
            public void onResponse(BaseNewResponse response) {

                closeProgressDialog();
                if (response == null || !"4000".equals(response.getStatus())) {
                    ToastUtil.showToast("提交失败");
                    return;
                }
                ToastUtil.showToast("提交成功");
                // Only a "4000" status counts as success, and only then does the activity finish.
                onFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                ToastUtil.showToast("提交失败");
                LogUtil.error("submitApproval" + error.toString());
            }
        });
    }

    /**
     * Clicks arrive through the generated ViewBinder, which wraps each of these ids in a
     * debouncing listener.
     */
    @OnClick({R.id.iv_back, R.id.tv_select_type, R.id.tv_select_start_time, R.id.tv_select_end_time,
            R.id.et_days, R.id.et_things, R.id.rl_attachment, R.id.tv_submit})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // et_days and et_things match no case, so their clicks only pass through the trace calls.
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_select_type:
                // Pickers are shown only when DeviceUtil.isFastDoubleClick returns false. Back,
                // attachment and submit are not guarded this way.
                if (!DeviceUtil.isFastDoubleClick()) {
                    typePicker.show();
                }
                break;
            case R.id.tv_select_start_time:
                if (!DeviceUtil.isFastDoubleClick()) {
                    // Closes any open keyboard from the text fields before the date picker
                    // appears.
                    hideKeyboard(view);
                    // 1 here and 2 below are the values that onDateChosen tests with
                    // datePicker.getTag() == 1 to tell a start pick from an end pick.
                    datePicker.setTag(1);
                    datePicker.show();
                }
                break;
            case R.id.tv_select_end_time:
                if (!DeviceUtil.isFastDoubleClick()) {
                    hideKeyboard(view);
                    datePicker.setTag(2);
                    datePicker.show();
                }
                break;
            case R.id.rl_attachment:
                showAttachmentSheet();
                break;
            case R.id.tv_submit:
                submitApproval();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Offers the camera or the album as the attachment source. The choice comes back to
     * onActivityResult with request code 1 or 111.
     */
    public void showAttachmentSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(ApplyOffWorkActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) throws UnsupportedOperationException {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        Intent intent = null;
                        switch (index) {
                            case 0:
                                // Without an output file, the camera app returns a small bitmap in
                                // the "data" extra, which case 1 of onActivityResult reads.
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                // Allows up to nine images and passes the current paths as origin.
                                // The result replaces the whole attachment list.
                                PhotoPicker.create()
                                        .multi()
                                        .count(9)
                                        .showCamera(true)
                                        .origin(attachmentPaths)
                                        .start(ApplyOffWorkActivity.this, 111);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    approversAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    ccAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (resultCode == RESULT_OK) {
                        rvRlAttachment.setVisibility(View.VISIBLE);
                        // The current time in milliseconds names the saved JPEG, so each shot gets
                        // a new file name unless two land in the same millisecond.
                        String filename = String.valueOf(System.currentTimeMillis());
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String imgPath = ImageUtil.saveImageWithType(bitmap, filename, 0, "jpg", this);
                        // Waits for any album encoding so this add cannot interleave with the
                        // background thread's adds. Camera shots are appended to the existing
                        // attachments.
                        awaitEncoding();
                        attachmentBitmaps.add(AppUtil.bitmapToBase64(bitmap));
                        attachmentPaths.add(imgPath);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                    break;
                case 111:
                    // The previous album thread must finish before both lists are cleared, or it
                    // could go on adding stale entries.
                    awaitEncoding();
                    // An album pick replaces all attachments, including earlier camera shots, with
                    // the picked set.
                    attachmentPaths.clear();
                    attachmentPaths.addAll(data.getStringArrayListExtra("select_result"));
                    attachmentBitmaps.clear();
                    // Encodes the picked files in order, off the main thread. An IOException ends
                    // the loop, so attachmentBitmaps may then hold fewer entries than
                    // attachmentPaths.
                    encodingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < attachmentPaths.size(); i++) {
                                    // 将选中的图片转换为字符串
                                    attachmentBitmaps.add(AppUtil.bitmapToBase64(BitmapLoader.decodeSampledBitmap(attachmentPaths.get(i))));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    encodingThread.start();
                    // The path list is already complete, so the adapter refreshes now without
                    // waiting for the encoding.
                    attachmentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Waits for the encoding thread of the last album pick, so attachmentBitmaps holds every
     * picked image and only one thread changes it at a time.
     */
    private void awaitEncoding() {
        // Before the first album pick there is no thread, so nothing is awaited. If the wait is
        // interrupted, the stack trace is printed and the caller continues even though encoding
        // may not be finished.
        if (encodingThread != null) {
            try {
                encodingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a three-column picker in which only the first column carries text. The second and
     * third columns hold blank items so the nested lists have the shape setPicker takes. Only the
     * first column's index is used when a choice is made.
     */
    private void initTypePicker() {
        //  初始化假期类型选择器
        typePicker =  new OptionsPickerView(ApplyOffWorkActivity.this);
        typePicker.setTitle("选择请假类型");
        // The listener looks entries up by list index, so these numeric ids play no part in the
        // selection.
        provinces.add(new ProvinceBean(0, "事假", "", ""));
        provinces.add(new ProvinceBean(1, "病假", "", ""));
        provinces.add(new ProvinceBean(3, "年假", "", ""));

        ArrayList<String> cityList1 = new ArrayList<>();
        cityList1.add("");

        ArrayList<String> cityList2 = new ArrayList<>();
        cityList2.add("");

        ArrayList<String> cityList3 = new ArrayList<>();
        cityList3.add("");

        typeSubOptions.add(cityList1);
        typeSubOptions.add(cityList2);
        typeSubOptions.add(cityList3);

        ArrayList<ArrayList<IPickerViewData>> detailList1 = new ArrayList<>();
        ArrayList<ArrayList<IPickerViewData>> detailList2 = new ArrayList<>();
        ArrayList<ArrayList<IPickerViewData>> detailList3 = new ArrayList<>();


        // detailList1 collects five one-item lists, detailList2 collects two and detailList3
        // collects one.
        ArrayList<IPickerViewData> qu1 = new ArrayList<>();
        qu1.add(new PickerViewData(""));
        detailList1.add(qu1);
        ArrayList<IPickerViewData> qu2 = new ArrayList<>();
        qu2.add(new PickerViewData(""));
        detailList1.add(qu2);
        ArrayList<IPickerViewData> qu3 = new ArrayList<>();
        qu3.add(new PickerViewData(""));
        detailList1.add(qu3);

        ArrayList<IPickerViewData> qu11 = new ArrayList<>();
        qu11.add(new PickerViewData(""));
        detailList1.add(qu11);
        ArrayList<IPickerViewData> qu21 = new ArrayList<>();
        qu21.add(new PickerViewData(""));
        detailList1.add(qu21);


        ArrayList<IPickerViewData> qu12 = new ArrayList<>();
        qu12.add(new PickerViewData(""));
        detailList2.add(qu12);
        ArrayList<IPickerViewData> qu22 = new ArrayList<>();
        qu22.add(new PickerViewData(""));
        detailList2.add(qu22);


        ArrayList<IPickerViewData> qu13 = new ArrayList<>();
        qu13.add(new PickerViewData(""));
        detailList3.add(qu13);


        typeDetailOptions.add(detailList1);
        typeDetailOptions.add(detailList2);
        typeDetailOptions.add(detailList3);

        typePicker.setPicker(provinces, typeSubOptions, typeDetailOptions, true);

        // 设置不循环滚动
        typePicker.setCyclic(false, false, false);

        typePicker.setCancelable(true);

        // The picker opens on the first leave type.
        typePicker.setSelectOptions(0);

        typePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                // Only the first column's index is read. The chosen type's text goes into
                // tvSelectType, which submitApproval later reads.
                String tx = provinces.get(options1).getPickerViewText();
                tvSelectType.setText(tx);
            }

        });
    }

    @Override
    public void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Any scroll of the form hides the soft keyboard.
        hideKeyboard(scrollView);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);      // 隐藏软键盘
        // With flags 0 there is no HIDE_IMPLICIT_ONLY restriction, so a keyboard that was opened
        // explicitly is hidden too. The passed view's token names the window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
