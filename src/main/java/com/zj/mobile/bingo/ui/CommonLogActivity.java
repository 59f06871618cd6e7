/*
 * Screen for writing and sending a log of one of three kinds chosen by the "type" extra: "周报"
 * shows a start and end date pair, "月报" a year and month, and anything else a single day.
 * initViews builds the layout and one shared date picker, initLogic fetches the form fields for
 * the chosen approval type, and submitLog turns the text, dates, attachments and chosen recipients
 * into one SubmitLogRequest. Attachments arrive through onActivityResult. Album picks are encoded
 * to base64 on a background thread, and awaitEncoding joins that thread before encodedImages is
 * read or changed. Recipients live in the shared AppState.contactList, which this screen empties
 * when it starts.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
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
import com.zj.mobile.bingo.bean.SubmitLogRequest;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.bingo.view.NoEmojiEditText;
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
 * 普通日报 --周报
 */
@NBSInstrumented
public class CommonLogActivity extends BaseActivity implements OnTouchScrollView.ScrollViewListener {

    /**
     * These view fields are set by the generated binder during ButterKnife.bind in initViews and
     * nulled again when it unbinds, so they are only usable in between.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_log_time)
    TextView tvLogTime;
    @BindView(R.id.rl_log_time)
    RelativeLayout rlLogTime;
    @BindView(R.id.tv_from_time)
    TextView tvFromTime;
    @BindView(R.id.tv_to_time)
    TextView tvToTime;
    @BindView(R.id.ll_week_log_time)
    LinearLayout llWeekLogTime;
    @BindView(R.id.et_log_content)
    NoEmojiEditText etLogContent;
    @BindView(R.id.rl_attachment)
    RelativeLayout rlAttachment;
    @BindView(R.id.rv_rl_attachment)
    RecyclerView rvRlAttachment;
    @BindView(R.id.tv_approver)
    TextView tvApprover;
    @BindView(R.id.gv_approver)
    GridView gvApprover;
    @BindView(R.id.rl_approver)
    RelativeLayout rlApprover;
    @BindView(R.id.tv_cc)
    TextView tvCc;
    @BindView(R.id.gv_cc)
    GridView gvCc;
    @BindView(R.id.rl_copyfor)
    RelativeLayout rlCopyfor;
    @BindView(R.id.tv_submit)
    Button tvSubmit;
    @BindView(R.id.slv_off_work)
    OnTouchScrollView slvOffWork;
    /**
     * One picker serves the single date and both weekly ends; its tag (1 for start, 2 for end)
     * tells applyPickedTime which weekly field a pick belongs to.
     */
    private TimePickerView timePicker;
    private ApproversGvAdapter ccAdapter;
    private AttachmentRvAdapter attachmentAdapter;
    /**
     * Taken from the "type" extra; "周报" and "月报" change the layout, the picker mode, approvalType
     * and which form fields submitLog fills.
     */
    private String logType;
    private LinearLayoutManager attachmentLayoutManager;
    private Date toDate, fromDate;
    /**
     * Rebuilt on every submit, with one entry per form field after the first two that initLogic
     * received.
     */
    private ArrayList<SubmitLogRequest.ContentBean> contentBeans;
    /**
     * Stays null until the addDaily request succeeds; submitLog refuses to send while it is null.
     */
    private List<AddApprovalResponse.ContentBean> approvalContents;
    /**
     * Kept at "73" unless initViews replaces it with "74" for "周报" or "75" for "月报"; it is sent
     * both when fetching the form and when submitting.
     */
    private String approvalType = "73";

    /**
     * The same list is handed to the attachment adapter and to the album picker as its
     * preselection, so changing it and notifying the adapter is how the list on screen updates.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Base64 strings for the attachments, joined with "#" into the request's attachment field on
     * submit.
     */
    private ArrayList encodedImages = new ArrayList<>();
    /** Fills encodedImages after an album pick; awaited before that list is read or changed. */
    private Thread encodingThread;

    /**
     * setContentView must come before ButterKnife.bind, because the binder looks views up in the
     * inflated layout and fails on any missing id.
     */
    @Override
    public void initViews(){
        setContentView(R.layout.activity_common_log);
        ButterKnife.bind(this);

        logType = "";
        if(getIntent().getExtras() != null){
            logType = getIntent().getExtras().get("type").toString();
        }
        tvTitle.setText(logType);
        tvRight.setVisibility(View.GONE);
        // Starting with an empty shared list means recipients chosen on an earlier visit do not
        // carry over.
        AppState.contactList.clear();
        slvOffWork.setScrollViewListener(this);

        Calendar calendar = Calendar.getInstance();

        // The end is today and the start six days earlier, giving seven days inclusive; on the
        // 16th the range shows the 10th to the 16th.
        if("周报".equals(logType)){
            Date date1 = calendar.getTime();//结束date
            calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 6);//才真正把7天还原回来。
            Date date2 = calendar.getTime();//开始date
            llWeekLogTime.setVisibility(View.VISIBLE);
            tvFromTime.setText(DateUtil.formatDate(date2, "yyyy-MM-dd"));
            tvToTime.setText(DateUtil.formatDate(date1, "yyyy-MM-dd"));
            approvalType = "74";
        }else {
            // Every other type, "月报" included, shows the single date row, which the next block
            // then reformats for "月报".
            rlLogTime.setVisibility(View.VISIBLE);
            tvLogTime.setText(DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
        }

        if("月报".equals(logType)){
            // For "月报" the picker offers only year and month, and the row shows that format; the
            // weekly and daily types pick a full day.
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
            tvLogTime.setText(DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy年MM月"));
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
            approvalType = "75";
        }else{
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        timePicker.setTitle("选择时间");

        Calendar cal = Calendar.getInstance();
        // Only years from the current one through twenty years ahead can be scrolled to.
        timePicker.setRange(cal.get(Calendar.YEAR), cal.get(Calendar.YEAR) + 20);
        timePicker.setTime(new Date(System.currentTimeMillis()));
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        // The same Calendar is reused across picks; applyPickedTime resets it with setTime before
        // each use, so earlier picks do not leak into the arithmetic.
        timePicker.setOnTimeSelectListener(date -> applyPickedTime(logType, cal, logType, date));

        //设置审批
        rlApprover.setVisibility(View.GONE);
        // The approver row is hidden, so the copy-to row labelled "发送" is the only recipient list,
        // and its ids become approval_id on submit.
        tvCc.setText("发送");
        ccAdapter = new ApproversGvAdapter(this, AppState.contactList, "CC");
        gvCc.setAdapter(ccAdapter);
        rlCopyfor.setBackgroundResource(R.drawable.bg_input_edittext);
        // 处理附件
        attachmentLayoutManager = new LinearLayoutManager(this);
        attachmentLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvRlAttachment.setLayoutManager(attachmentLayoutManager);
        // The adapter shares imagePaths, which is why onActivityResult only edits that list and
        // then notifies.
        attachmentAdapter = new AttachmentRvAdapter(this, imagePaths,0);
        rvRlAttachment.setAdapter(attachmentAdapter);
        rvRlAttachment.clearAnimation();
        rvRlAttachment.setAnimation(null);
    }

    /**
     * Writes a picked date into the right field. For the weekly range, it keeps the start and end
     * seven days apart (inclusive) whenever the new pick falls on another day than the other end,
     * before or after it.
     */
    final void applyPickedTime(String logType, Calendar cal, String type, Date date) {
        if ("周报".equals(logType)) {
            // Tag 1 is set when the start row is clicked; any other tag, including 2 from the end
            // row, is treated as an end pick.
            if (timePicker.getTag() == 1) {
                // When the other end is still empty there is nothing to keep in step, so only the
                // picked end is written.
                if(!TextUtils.isEmpty(tvToTime.getText().toString())){
                    try {
                        // Unless the new start falls on the shown end's day, the end moves to
                        // start + 6, so a start after the end does not invert the range. For
                        // example, picking day 10 sets the end to day 16.
                        if(DateUtils.compare(date, DateUtil.parseDate(tvToTime.getText().toString(), "yyyy-MM-dd")) != 0){
                            cal.setTime(date);
                            cal.add(Calendar.DAY_OF_MONTH, 6);
                            tvToTime.setText(DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvFromTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                fromDate = date;
            } else {
                if(!TextUtils.isEmpty(tvFromTime.getText().toString())){
                    try {
                        // Unless the new end falls on the shown start's day, the start moves to
                        // end − 6, so an end before the start does not invert the range. For
                        // example, picking day 16 sets the start to day 10.
                        if(DateUtils.compare(DateUtil.parseDate(tvFromTime.getText().toString(), "yyyy-MM-dd"), date) != 0){
                            cal.setTime(date);
                            cal.add(Calendar.DAY_OF_MONTH, -6);
                            tvFromTime.setText(DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvToTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                toDate = date;
            }
        } else {
            // type carries the same value as logType, passed in from the picker listener.
            if("月报".equals(type)){
                tvLogTime.setText(DateUtil.formatDate(date, "yyyy年MM月"));
            }else{
                tvLogTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            }
        }
    }

    /**
     * Only a status of "4000" stores the form fields; any other reply, or a network error, leaves
     * approvalContents null, and submitLog then reports failure.
     */
    @Override
    public void initLogic(){

        //调用周报 月报 id
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("approval_id", approvalType);
        ApiRequests.addDaily(params,
                new com.android.volley.Response.Listener<AddApprovalResponse>() {
                    @Override
                    public void onResponse(AddApprovalResponse response) {
                        if(response != null && "4000".equals(response.getStatus())){
                            approvalContents = response.getContent();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) throws UnsupportedOperationException {
                    }
                }
        );

        etLogContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent scroll view from taking over touches that start in the text
                // field, so a long entry can scroll itself; returning false leaves the touch to
                // the field's normal handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //选择抄送
        gvCc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // A position equal to the list size, one past the last contact, opens the contact
                // chooser; any other position removes that contact from the shared list at once.
                if (position == AppState.contactList.size()) {
                    Intent intent = new Intent(CommonLogActivity.this, CompanyContactChooseListActivity.class);
                    intent.putExtra("tDept", new DeptInfo());
                    intent.putExtra("DeptList", new ArrayList());
                    intent.putExtra("chooseLogTarget", true);
                    // Request code 4 is handled in onActivityResult only by refreshing the
                    // adapter.
                    startActivityForResult(intent, 4);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else {
                    AppState.contactList.remove(position);
                    ccAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    //提交日常
    private void submitLog(){

        // Runs when the submit button is clicked. It checks in turn for content, form fields and
        // recipients, and shows a toast for the first one missing; only when all three are present
        // is a request sent.
        contentBeans = new ArrayList<>();
        contentBeans.clear();
        //动态设置表单数
        if(approvalContents != null){
            // Two fewer entries than form fields are made; for example five fields give three
            // entries, indices 0 to 2, which the weekly branch fills, while other types fill 0 and
            // 1.
            for(int i = 0; i < approvalContents.size() - 2; i++){
                SubmitLogRequest.ContentBean contentBean = new SubmitLogRequest.ContentBean();
                contentBeans.add(contentBean);
            }
        }

        String logContent = etLogContent.getText().toString().trim();

        if(!TextUtils.isEmpty(logContent)){
            // Without the form's fields (not answered yet, or their request failed) there are no
            // entries to fill, so nothing is sent.
            if(approvalContents == null){
                ToastUtil.showToast("提交失败");
                return;
            }
            // Form id "40" carries the text; "周报" adds "43" and "44" for the start and end text,
            // and other types add "39" for the single date as shown, in year-month form for "月报".
            contentBeans.get(0).setForm_id("40");
            contentBeans.get(0).setValue(logContent);
            if ("周报".equals(logType)){
                contentBeans.get(1).setForm_id("43");
                contentBeans.get(1).setValue(tvFromTime.getText().toString());
                contentBeans.get(2).setForm_id("44");
                contentBeans.get(2).setValue(tvToTime.getText().toString());
            } else {
                contentBeans.get(1).setForm_id("39");
                contentBeans.get(1).setValue(tvLogTime.getText().toString());
            }

            String str_enc = "";
            // Encoding from an album pick may still be running, so it is awaited here, or the
            // request could carry only some of the images.
            awaitEncoding();
            for(int i = 0; i < encodedImages.size(); i++){
                // Each image is followed by "#" and the trailing one is cut below, so two images
                // give "A#B" and none give an empty string.
                str_enc = str_enc.concat(encodedImages.get(i).toString().concat("#"));
            }
            String str_approver = "";
            for(int i = 0; i < AppState.contactList.size(); i++){
                // Recipient ids are joined the same way with ","; ids 7 and 9 become "7,9".
                str_approver = str_approver.concat(AppState.contactList.get(i).getId().concat(","));
            }
            if(str_enc.length() > 0){
                str_enc = str_enc.substring(0,str_enc.length() - 1);
            }

            //去除'，'
            if(str_approver.length() > 0){
                str_approver = str_approver.substring(0,str_approver.length() - 1);

                SubmitLogRequest request = new SubmitLogRequest();
                request.setUser_id(AppPrefs.getUserId());
                request.setApproval_type(approvalType);
                request.setApproval_id(str_approver);
                request.setContent(contentBeans);
                request.setAttment(str_enc);
                // The dialog is closed in both the success and error callbacks, so it cannot stay
                // on screen after the request ends.
                showProgressDialog();
                ApiRequests.submitDaily(request,
                        new com.android.volley.Response.Listener<BaseNewResponse>() {
                            @Override
                            public void onResponse(BaseNewResponse response) {
                                closeProgressDialog();
                                if(response != null && "4000".equals(response.getStatus())){
                                    ToastUtil.showToast("提交成功");
                                    // Only a "4000" status closes the screen; any other reply
                                    // keeps it open with the text intact so the user can retry.
                                    onFinish();
                                }else{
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
                        }
                );
            }else{
                ToastUtil.showToast("请选择发送人");
            }
        }else{
            ToastUtil.showToast("请填写内容后再提交");
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_from_time, R.id.rl_to_time, R.id.rl_log_time, R.id.rl_attachment, R.id.tv_submit})
    public void onClick(View view) {
        // Enter and exit calls wrap every branch, including finish, for the tracing library.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_log_time:
                // Ignores taps that come too soon after the previous one, so the picker is not
                // shown twice.
                if (!DeviceUtil.isFastDoubleClick()) {
                    hideKeyboard(view);
                    timePicker.show();
                }
                break;
            case R.id.rl_from_time:
                if (!DeviceUtil.isFastDoubleClick()) {
                    hideKeyboard(view);
                    try {
                        // Opens the picker on the shown start date; if that text cannot be parsed,
                        // the picker keeps whatever time it last had.
                        timePicker.setTime(DateUtil.parseDate(tvFromTime.getText().toString(), "yyyy-MM-dd"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tag must be set before show, because applyPickedTime reads it when the
                    // user confirms.
                    timePicker.setTag(1);
                    timePicker.show();
                }
                break;
            case R.id.rl_to_time:
                if (!DeviceUtil.isFastDoubleClick()) {
                    hideKeyboard(view);
                    try {
                        timePicker.setTime(DateUtil.parseDate(tvToTime.getText().toString(), "yyyy-MM-dd"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timePicker.setTag(2);
                    timePicker.show();
                }
                break;
            case R.id.rl_attachment:
                showAttachmentSheet();
                break;
            case R.id.tv_submit:
                submitLog();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Offers camera or album; each option starts an activity whose result lands in
     * onActivityResult under request code 1 or 2.
     */
    public void showAttachmentSheet(){
        // Applied to the activity before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet view, boolean isCancel) throws UnsupportedOperationException {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet view, int index) {
                        switch(index){
                            case 0:
                                // Request code 1 returns a bitmap in the result's "data" extra,
                                // which onActivityResult saves and encodes right away.
                                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                startActivityForResult(getImageByCamera,1);
                                break;
                            case 1:
                                // Up to nine images with multiple selection, starting from the
                                // current paths; request code 2 returns the full new selection.
                                PhotoPicker.create()
                                        .showCamera(true)
                                        .count(9)
                                        .multi()
                                        .origin(imagePaths)
                                        .start(CommonLogActivity.this, 2);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Any scroll of the page hides the keyboard.
        hideKeyboard(scrollView);
    }

    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or failed result is ignored for every request code, so current attachments
        // and recipients stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4://选择抄送人
                ccAdapter.notifyDataSetChanged();
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    rvRlAttachment.setVisibility(View.VISIBLE);
                    // The current time in milliseconds names the saved file, so successive photos
                    // get different names.
                    String str_fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    String path = ImageUtil.saveImageWithType(bitmap, str_fileName, 0,"jpg",this);
                    // Waited for first so this append does not interleave with a running album
                    // encoding.
                    awaitEncoding();
                    encodedImages.add(AppUtil.bitmapToBase64(bitmap));
                    imagePaths.add(path);
                    attachmentAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // The picker result replaces all paths, and so all of encodedImages.
                awaitEncoding();
                imagePaths.clear();
                encodedImages.clear();
                imagePaths.addAll(data.getStringArrayListExtra("select_result"));
                // Encodes in path order on a separate thread, so large images do not block the
                // screen; an IOException ends the loop, leaving only the images before the failing
                // one.
                encodingThread = new Thread(new Runnable(){
                    @Override
                    public void run(){
                        try {
                            for (int i = 0; i < imagePaths.size(); i++) {
                                encodedImages.add(AppUtil.bitmapToBase64(BitmapLoader.decodeSampledBitmap(imagePaths.get(i))));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                encodingThread.start();
                // The paths are already updated, so the list refreshes at once while encoding
                // continues in the background.
                attachmentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Waits for the encoding thread of the last album pick, so encodedImages holds every picked
     * image and only one thread changes it at a time.
     */
    private void awaitEncoding() {
        // Before the first album pick there is no thread and this returns at once; if the wait is
        // interrupted, the trace is printed and the caller goes on without waiting.
        if (encodingThread != null) {
            try {
                encodingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
