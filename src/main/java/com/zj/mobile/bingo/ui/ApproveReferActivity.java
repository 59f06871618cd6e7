/*
 * Drives a form screen for drafting a request: text fields, urgency and secrecy pickers, image
 * attachments, and grids of chosen approvers and CC recipients. initViews must run first; it sets
 * the layout, binds views, clears the shared static AppState.deptList and AppState.memberList, and
 * builds the pickers and adapters that initLogic and the click handlers use. Grid taps either
 * remove an entry from those shared lists or open a contact chooser with request code 2 or 3. For
 * those codes, onActivityResult refreshes the grid's adapter and reads nothing from the returned
 * Intent. Attachments come from the camera (code 1) or a photo selector (code 111) and are kept
 * both as file paths and as Base64 text.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import com.zj.mobile.bingo.adapter.ApproversGvAdapter;
import com.zj.mobile.bingo.adapter.AttachmentRvAdapter;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AddApprovalResponse;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.PickerViewData;
import com.zj.mobile.bingo.bean.ProvinceBean;
import com.zj.mobile.bingo.bean.SubmitApprovalRequest;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.bingo.view.NoEmojiEditText;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll listener so that slvOffWork, registered in initViews, calls
 * onScrollChanged whenever it scrolls.
 */
@NBSInstrumented
public class ApproveReferActivity extends BaseActivity implements OnTouchScrollView.ScrollViewListener {

    /**
     * These fields are filled when ButterKnife.bind(this) runs in initViews and are null before
     * that; code that touches them must run after initViews.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_refer_date)
    TextView tvReferDate;
    @BindView(R.id.et_section)
    NoEmojiEditText etSection;
    @BindView(R.id.et_section_head)
    NoEmojiEditText etSectionHead;
    @BindView(R.id.et_main_office)
    NoEmojiEditText etMainOffice;
    @BindView(R.id.et_office_head)
    NoEmojiEditText etOfficeHead;
    @BindView(R.id.et_contact)
    NoEmojiEditText etContact;
    @BindView(R.id.et_contact_phone)
    NoEmojiEditText etContactPhone;
    @BindView(R.id.tv_urgency)
    TextView tvUrgency;
    @BindView(R.id.tv_secret)
    TextView tvSecret;
    @BindView(R.id.et_refer_title)
    NoEmojiEditText etReferTitle;
    @BindView(R.id.et_refer_target)
    NoEmojiEditText etReferTarget;
    @BindView(R.id.et_refer_contents)
    NoEmojiEditText etReferContents;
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
    @BindView(R.id.tv_submit)
    Button tvSubmit;
    @BindView(R.id.slv_off_work)
    OnTouchScrollView slvOffWork;
    /**
     * Both pickers are created and filled in initPickers and are only shown from onClick.
     */
    private com.bigkoo.pickerview.OptionsPickerView urgencyPicker;//选项选择器
    private com.bigkoo.pickerview.OptionsPickerView secretPicker;//选项选择器
    private ApproversGvAdapter approverAdapter;//审批人列表适配器
    private ApproversGvAdapter ccAdapter;//抄送列表适配器
    private LinearLayoutManager layoutManager;
    private AttachmentRvAdapter attachmentAdapter;

    /**
     * Each picker takes three parallel tiers of options. Index i of each outer list belongs to
     * first-level option i, so with four first-level options each tier needs four entries.
     */
    private ArrayList<ProvinceBean> urgencyOptions = new ArrayList<>();
    private ArrayList<ArrayList<String>> urgencySubOptions = new ArrayList<>();

    private ArrayList<ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>>> urgencyThirdOptions = new ArrayList<ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>>>();

    private ArrayList<ProvinceBean> secretOptions = new ArrayList<>();
    private ArrayList<ArrayList<String>> secretSubOptions = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>>> secretThirdOptions = new ArrayList<ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>>>();

    private ArrayList<AddApprovalResponse.ContentBean> approvalContents;
    private List<SubmitApprovalRequest.ContentBean> submitContents;
    /**
     * This same list instance is handed to attachmentAdapter, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<String> attachmentPaths = new ArrayList<>();
    /**
     * A raw list of Base64 strings; items are added alongside attachmentPaths so entry n matches
     * path n.
     */
    private ArrayList attachmentBitmaps = new ArrayList<>();
    @Override
    public void initViews() {
        // The layout must be set before ButterKnife.bind, because binding looks up every view in
        // the current content view.
        setContentView(R.layout.activity_approve_refer);
        ButterKnife.bind(this);
        tvTitle.setText("请示");
        tvRight.setVisibility(View.GONE);
        // The lists are static and shared across screens; clearing them drops choices left from an
        // earlier screen. The adapters below wrap these same list objects.
        AppState.deptList.clear();
        AppState.memberList.clear();
        slvOffWork.setScrollViewListener(this);
        initPickers();
        approverAdapter = new ApproversGvAdapter(this, AppState.deptList, "approvers");
        ccAdapter = new ApproversGvAdapter(this, AppState.memberList, "CC");
        gvApprover.setAdapter(approverAdapter);
        gvCc.setAdapter(ccAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRlAttachment.setLayoutManager(layoutManager);
        attachmentAdapter = new AttachmentRvAdapter(this,attachmentPaths,0);
        rvRlAttachment.setAdapter(attachmentAdapter);
        rvRlAttachment.clearAnimation();
        rvRlAttachment.setAnimation(null);
    }

    @Override
    public void initLogic() {
        // attachmentBitmaps is replaced with a fresh list here, so anything added before initLogic
        // would be lost.
        approvalContents = new ArrayList<>();
        attachmentBitmaps = new ArrayList<>();
        submitContents = new ArrayList<>();

        // While the contents field is touched, its parent is asked not to intercept, so the field
        // can scroll its own text instead of the outer scroll view taking the gesture. Returning
        // false still lets the field handle the event normally.
        etReferContents.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A position equal to the list size is treated as the add cell after the last chosen
        // entry. With 2 approvers, taps on 0 or 1 remove that approver and a tap on 2 opens the
        // chooser.
        gvApprover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                if (position == AppState.deptList.size()) {//点击添加审批人
                    // The chooser gets an empty DeptInfo, an empty list and the chooseApprover
                    // flag. Request code 2 routes its result to the approver branch of
                    // onActivityResult.
                    Intent intent =new Intent(ApproveReferActivity.this, CompanyContactChooseListActivity.class);
                    DeptInfo tdeptinfo = new DeptInfo();
                    ArrayList<DeptInfo> listDept = new ArrayList<>();
                    intent.putExtra("tDept", tdeptinfo);
                    intent.putExtra("DeptList",listDept);
                    intent.putExtra("chooseApprover" ,true);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else {
                    //点击已选项则移除
                    AppState.deptList.remove(position);
                    approverAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        gvCc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Same add-or-remove rule as the approver grid, applied to memberList, with the
                // chooseCC flag and request code 3.
                if (position == AppState.memberList.size()) {//点击添加抄送人
                    Intent intent =new Intent(ApproveReferActivity.this, CompanyContactChooseListActivity.class);
                    DeptInfo tdeptinfo = new DeptInfo();
                    ArrayList<DeptInfo> listDept = new ArrayList<>();
                    intent.putExtra("tDept", tdeptinfo);
                    intent.putExtra("DeptList",listDept);
                    intent.putExtra("chooseCC" ,true);
                    startActivityForResult(intent, 3);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else {
                    //点击已选项则移除
                    AppState.memberList.remove(position);
                    ccAdapter.notifyDataSetChanged();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * These ids match the five views the generated binder wires up, so clicks on all of them
     * arrive at this method and are dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_urgency, R.id.tv_secret, R.id.rl_attachment, R.id.tv_submit})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_urgency:
                // The picker is not shown when DeviceUtil.isFastDoubleClick returns true, so a
                // quick second tap does not open it again.
                if (!DeviceUtil.isFastDoubleClick()) {
                    urgencyPicker.show();//弹出选择器
                }
                break;
            case R.id.tv_secret:
                if (!DeviceUtil.isFastDoubleClick()) {
                    secretPicker.show();//弹出选择器
                }
                break;
            case R.id.rl_attachment:
                showAttachmentSheet();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The theme is set to the action-sheet style before the sheet is built, so the sheet is
     * created under that style.
     */
    public void showAttachmentSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet sheet, boolean isCancle) throws UnsupportedOperationException {
                    }
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int item) {
                        // Item 0 is the first extra button: it starts the camera with request code
                        // 1. Item 1 opens the multi-select photo picker with request code 111,
                        // allowing up to 9 images and passing the current paths as already chosen.
                        switch (item) {
                            case 0:
                                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                PhotoPicker.create().showCamera(true).count(9).multi()
                                        .origin(attachmentPaths)
                                        .start(ApproveReferActivity.this, 111);
                                break;
                            default:
                                break;
                        }
                    }

                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code, so a cancelled chooser
        // or camera leaves the lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        rvRlAttachment.setVisibility(View.VISIBLE);
                        // The file name is the current time in milliseconds, so captures taken in
                        // different milliseconds get different names.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        // An image-capture intent sent without an output location returns a small
                        // Bitmap in the "data" extra, which is saved to a file and also encoded.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String filePath = ImageUtil.saveImageWithType(bitmap, fileName, 0, "jpg", this);
                        // The Base64 text and the path are added together, so both lists grow by
                        // one and stay index-aligned.
                        attachmentBitmaps.add(AppUtil.bitmapToBase64(bitmap));
                        attachmentPaths.add(filePath);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                    break;
                case 111:
                    // The selector returns the full selection, including the images passed in, so
                    // the old paths and their Base64 text are dropped rather than merged.
                    attachmentPaths.clear();
                    attachmentBitmaps.clear();
                    attachmentPaths.addAll(data.getStringArrayListExtra("select_result"));
                    // Decoding and encoding run on a background thread to keep them off the main
                    // thread. The adapter is refreshed right away from the paths, and the Base64
                    // list fills in as the thread runs; an IOException ends the loop and leaves
                    // the remaining paths without Base64 entries.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i =0;i<attachmentPaths.size();i++) {
                                    attachmentBitmaps.add(AppUtil.bitmapToBase64(BitmapLoader.decodeSampledBitmap(attachmentPaths.get(i))));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                // For codes 2 and 3 only the adapter over AppState.deptList or AppState.memberList
                // is refreshed; nothing is read from data.
                case 2:
                    approverAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    ccAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 初始化所有可选列表
     */
    private void initPickers() {
        // The urgency picker is built first because the secrecy picker reuses its second- and
        // third-tier lists.
        urgencyPicker = new com.bigkoo.pickerview.OptionsPickerView(this);
        urgencyPicker.setTitle("选择缓急");
        //选项1
        urgencyOptions.add(new ProvinceBean(0, "特急", "", ""));
        urgencyOptions.add(new ProvinceBean(1, "急", "", ""));
        urgencyOptions.add(new ProvinceBean(2, "普通", "", ""));
        urgencyOptions.add(new ProvinceBean(3, "无", "", ""));

        //选项2
        ArrayList<String> urgencySub0 = new ArrayList<>();
        urgencySub0.add("");
        ArrayList<String> urgencySub1 = new ArrayList<>();
        urgencySub1.add("");
        ArrayList<String> urgencySub2 = new ArrayList<>();
        urgencySub2.add("");
        ArrayList<String> urgencySub3 = new ArrayList<>();
        urgencySub3.add("");
        urgencySubOptions.add(urgencySub0);
        urgencySubOptions.add(urgencySub1);
        urgencySubOptions.add(urgencySub2);
        urgencySubOptions.add(urgencySub3);

        //选项3
        ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>> urgencyThird0 = new ArrayList<>();
        ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>> urgencyThird1 = new ArrayList<>();
        ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>> urgencyThird2 = new ArrayList<>();
        ArrayList<ArrayList<com.bigkoo.pickerview.model.IPickerViewData>> urgencyThird3 = new ArrayList<>();
        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf0 = new ArrayList<>();
        urgencyLeaf0.add(new PickerViewData(""));
        urgencyThird0.add(urgencyLeaf0);
        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf1 = new ArrayList<>();
        urgencyLeaf1.add(new PickerViewData(""));
        urgencyThird0.add(urgencyLeaf1);
        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf2 = new ArrayList<>();
        urgencyLeaf2.add(new PickerViewData(""));
        urgencyThird0.add(urgencyLeaf2);
        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf3 = new ArrayList<>();
        urgencyLeaf3.add(new PickerViewData(""));
        urgencyThird0.add(urgencyLeaf3);

        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf4 = new ArrayList<>();
        urgencyLeaf4.add(new PickerViewData(""));
        urgencyThird1.add(urgencyLeaf4);
        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf5 = new ArrayList<>();
        urgencyLeaf5.add(new PickerViewData(""));
        urgencyThird1.add(urgencyLeaf5);

        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf6 = new ArrayList<>();
        urgencyLeaf6.add(new PickerViewData(""));
        urgencyThird2.add(urgencyLeaf6);

        ArrayList<com.bigkoo.pickerview.model.IPickerViewData> urgencyLeaf7 = new ArrayList<>();
        urgencyLeaf7.add(new PickerViewData(""));
        urgencyThird3.add(urgencyLeaf6);

        urgencyThirdOptions.add(urgencyThird0);
        urgencyThirdOptions.add(urgencyThird1);
        urgencyThirdOptions.add(urgencyThird2);
        urgencyThirdOptions.add(urgencyThird3);

        urgencyPicker.setPicker(urgencyOptions, urgencySubOptions, urgencyThirdOptions, true);
        urgencyPicker.setCyclic(false, false, false);
        urgencyPicker.setCancelable(true);
        // The picker opens on index 0, the first urgency option, until the user picks another.
        urgencyPicker.setSelectOptions(0);
        // Only the first-level index is used. Picking index 2 copies the text of
        // urgencyOptions.get(2) onto tvUrgency; i2 and i3 are ignored.
        urgencyPicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i1, int i2, int i3) {
                String s1 = urgencyOptions.get(i1).getPickerViewText();
                tvUrgency.setText(s1);
            }
        });

        secretPicker = new com.bigkoo.pickerview.OptionsPickerView(this);
        secretPicker.setTitle("选择密级");
        //选项1
        secretOptions.add(new ProvinceBean(0, "核心机密", "", ""));
        secretOptions.add(new ProvinceBean(1, "商业机密", "", ""));
        secretOptions.add(new ProvinceBean(2, "普通", "", ""));
        secretOptions.add(new ProvinceBean(3, "无", "", ""));

        //选项2
        secretSubOptions.add(urgencySub0);
        secretSubOptions.add(urgencySub1);
        secretSubOptions.add(urgencySub2);
        secretSubOptions.add(urgencySub3);

        //选项3
        secretThirdOptions.add(urgencyThird0);
        secretThirdOptions.add(urgencyThird1);
        secretThirdOptions.add(urgencyThird2);
        secretThirdOptions.add(urgencyThird3);

        secretPicker.setPicker(secretOptions, secretSubOptions, secretThirdOptions, true);
        secretPicker.setCyclic(false, false, false);
        secretPicker.setCancelable(true);
        secretPicker.setSelectOptions(0);
        // Same rule as the urgency listener: the first-level index picks the secrecy option whose
        // text goes onto tvSecret.
        secretPicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i1, int i2, int i3) {
                String s1 = secretOptions.get(i1).getPickerViewText();
                tvSecret.setText(s1);
            }
        });
    }

    @Override
    public void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldx, int oldy) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
    }
}
