/*
 * A trip-approval form screen. initViews inflates the layout and binds the views. It sets up a
 * list of trip rows whose edits are collected by form id in formValues, plus an attachment list
 * and two grids over the shared AppState.deptList and AppState.memberList. Images from the camera
 * or an album pick fill attachmentPaths and their base64 forms in attachments. Album picks are
 * encoded on encodingThread, which awaitEncoding joins before that list is read or replaced. On
 * submit, formValues and the days and things fields are copied into five content beans, and the
 * attachments and ids are joined. The request is posted only when at least one approver is chosen.
 * initLogic creates attachments and contentBeans, so it must run before any activity result or
 * submit arrives.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ApproveTripAdapter;
import com.zj.mobile.bingo.adapter.ApproversGvAdapter;
import com.zj.mobile.bingo.adapter.AttachmentRvAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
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

/** 出差 */
@NBSInstrumented
public class ApproveTripActivity extends BaseActivity implements OnTouchScrollView.ScrollViewListener {
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.rv_approve_trip)
	RecyclerView rvApproveTrip;
	@BindView(R.id.et_days)
	EditText etDays;
	@BindView(R.id.et_things)
	EditText etThings;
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
	TextView tvSubmit;

	@BindView(R.id.slv_trip)
	OnTouchScrollView slvTrip;

	private LinearLayoutManager approveLayoutManager;
	private ApproveTripAdapter tripAdapter;
	/**
	 * Holds the indices that back the trip adapter. It starts with a single entry equal to
	 * initialIndex, so one trip row is shown.
	 */
	private ArrayList<Integer> approveItems;
	private int initialIndex = 0;

	private AttachmentRvAdapter attachmentAdapter;
	private LinearLayoutManager attachmentLayoutManager;
	private ArrayList<String> attachmentPaths = new ArrayList<>();
	/**
	 * Holds the base64 strings of the picked images, appended in the same order as
	 * attachmentPaths.
	 */
	private ArrayList attachments;
	/** Fills attachments after an album pick; awaited before that list is read or changed. */
	private Thread encodingThread;

	/**
	 * Maps a form id to the latest value reported by a trip row. A later edit of the same id
	 * overwrites the earlier value.
	 */
	private HashMap formValues;

	/**
	 * Holds five fixed slots. Slots 0 to 2 take ids 16 to 18 from the trip rows, slot 3 takes the
	 * days field (id 19) and slot 4 takes the things field (id 20).
	 */
	private ArrayList<SubmitApprovalRequest.ContentBean> contentBeans;

	private ApproversGvAdapter approversAdapter;
	
	private ApproversGvAdapter ccAdapter;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_approve_trip);
		ButterKnife.bind(this);
		tvTitle.setText("出差");
		tvRight.setVisibility(View.GONE);

		slvTrip.setScrollViewListener(this);

		formValues = new HashMap();

		approveItems = new ArrayList<>();
		approveItems.add(initialIndex);
		approveLayoutManager = new LinearLayoutManager(this);
		approveLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvApproveTrip.setLayoutManager(approveLayoutManager);
		tripAdapter = new ApproveTripAdapter(this, approveItems, new ApproveTripAdapter.OnContentChangedListener() {
			@Override
			public void onContentChanged(int index, SubmitApprovalRequest.ContentBean contentBean) {
				// The map is keyed by form id, so the map size counts distinct ids edited, not the
				// number of edits.
				formValues.put(contentBean.getForm_id(), contentBean.getValue());
			}
		});
		rvApproveTrip.setAdapter(tripAdapter);
		// Animations are cleared and nested scrolling is disabled, so the list scrolls as part of
		// the enclosing slvTrip.
		rvApproveTrip.clearAnimation();
		rvApproveTrip.setAnimation(null);
		rvApproveTrip.setNestedScrollingEnabled(false);

		attachmentLayoutManager = new LinearLayoutManager(this);
		attachmentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvRlAttachment.setLayoutManager(attachmentLayoutManager);
		// The adapter shares the attachmentPaths list itself. Changes to that list appear after
		// notifyDataSetChanged.
		attachmentAdapter = new AttachmentRvAdapter(this, attachmentPaths, 0);
		rvRlAttachment.setAdapter(attachmentAdapter);
		rvRlAttachment.clearAnimation();
		rvRlAttachment.setAnimation(null);
		rvRlAttachment.setNestedScrollingEnabled(false);

		// The static lists are cleared so that choices from an earlier visit do not carry over.
		// Both adapters read these same list objects, so later changes show on the next refresh.
		AppState.deptList.clear();
		approversAdapter = new ApproversGvAdapter(this, AppState.deptList, "approvers");
		
		AppState.memberList.clear();
		ccAdapter = new ApproversGvAdapter(this, AppState.memberList, "CC");
		
		gvApprover.setAdapter(approversAdapter);
		gvCc.setAdapter(ccAdapter);
	}

	@Override
	public void initLogic() {
		attachments = new ArrayList<>();

		contentBeans = new ArrayList<>();

		// Exactly five beans are created here, one for each index that submitApproval writes.
		for (int i = 0 ; i < 5; i++){
			SubmitApprovalRequest.ContentBean bean = new SubmitApprovalRequest.ContentBean();
			contentBeans.add(bean);
		}

		gvApprover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// A position one past the last entry opens the chooser; for example, with two
				// approvers, position 2 opens it. Any lower position removes that approver.
				if(position == AppState.deptList.size()){
					Intent intent = new Intent(ApproveTripActivity.this, CompanyContactChooseListActivity.class);
					DeptInfo c = new DeptInfo();
					c.setName(AppPrefs.getTopDeptName());	
					c.setId("");
					intent.putExtra("tDept", c);
					intent.putExtra("DeptList", new ArrayList<>());
					intent.putExtra("chooseApprover", true);
					// Request code 2 brings the result back to onActivityResult, where only
					// approversAdapter is refreshed.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}else{
					AppState.deptList.remove(position);
					approversAdapter.notifyDataSetChanged();
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		
		gvCc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				if(position == AppState.memberList.size()){
					Intent intent = new Intent(ApproveTripActivity.this, CompanyContactChooseListActivity.class);
					DeptInfo c = new DeptInfo();
					c.setName(AppPrefs.getTopDeptName());	
					c.setId("");
					intent.putExtra("tDept", c);
					intent.putExtra("DeptList", new ArrayList<>());
					intent.putExtra("chooseCC", true);
					// Request code 3 is the CC counterpart of code 2 and refreshes only ccAdapter.
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}else{
					AppState.memberList.remove(position);
					ccAdapter.notifyDataSetChanged();
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	@OnClick({R.id.iv_back, R.id.rl_attachment, R.id.tv_submit})
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back:
				onFinish();
				break;
			case R.id.rl_attachment:
				showAttachmentPicker();
				break;
			case R.id.tv_submit:
				submitApproval();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void submitApproval() {

		String days = etDays.getText().toString().trim();
		String things = etThings.getText().toString().trim();

		// The check rejects the form when things is empty, or when days is empty and formValues
		// does not hold exactly 3 ids. For example, empty days with ids 16, 17 and 18 set passes;
		// empty days with only 16 set fails.
		if (( formValues.size() != 3 && TextUtils.isEmpty(days)) || TextUtils.isEmpty(things)) {
			ToastUtil.showToast("请输入出差行程");
		} else {
			// The trip's beans are filled only when at least one of ids 16, 17 or 18 is present (one
			// not filled in goes as an empty value); otherwise they are sent as they stand.
			if (formValues.get("16") != null || formValues.get("17") != null || formValues.get("18") != null) {
				contentBeans.get(0).setForm_id("16");
				contentBeans.get(0).setValue(formValues.get("16") == null ? "" : formValues.get("16").toString().trim());

				contentBeans.get(1).setForm_id("17");
				contentBeans.get(1).setValue(formValues.get("17") == null ? "" : formValues.get("17").toString().trim());

				contentBeans.get(2).setForm_id("18");
				contentBeans.get(2).setValue(formValues.get("18") == null ? "" : formValues.get("18").toString().trim());
			}

			// Days and things always overwrite slots 3 and 4. Because the beans are reused, a
			// repeated submit resends the latest values.
			contentBeans.get(3).setForm_id("19");
			contentBeans.get(3).setValue(days);

			contentBeans.get(4).setForm_id("20");
			contentBeans.get(4).setValue(things);
			
			String approveId = "";
			String ccId = "";
			String attach = "";
			
			// The join comes first so that attachments holds every image from the last album pick
			// before it is joined.
			awaitEncoding();
			// Each entry gets a trailing "#" and the last one is cut off below. For example,
			// "a#b#" becomes "a#b". The id loops work the same way with ",".
			for (int j = 0; j < attachments.size(); j++) {
				attach =  attach + attachments.get(j).toString().concat("#");;
			}
			for (int i = 0; i < AppState.deptList.size(); i++) {
				approveId =  approveId + AppState.deptList.get(i).getId().concat(",");;
			}
			for (int i = 0; i < AppState.memberList.size(); i++) {
				ccId =  ccId + AppState.memberList.get(i).getId().concat(",");;
			}
			
			if(attach.length()>0){
				attach = attach.substring(0, attach.length() -1);
			}
			// An empty approver string stops the submit with a toast. The CC list may be empty,
			// which gives an empty ccId.
			if(approveId.length()>0){
				approveId = approveId.substring(0, approveId.length() -1);
				if(ccId.length()>0){
					ccId = ccId.substring(0, ccId.length() -1);
				}
				
				SubmitApprovalRequest request = new SubmitApprovalRequest();
				request.setApproval_type("71");
				request.setUser_id(AppPrefs.getUserId());
				request.setContent(contentBeans);
				request.setApproval_id(approveId);
				request.setCopyfor_id(ccId);
				request.setAttment(attach);

				showProgressDialog();

				// Success requires a non-null response whose status is "4000"; only then is the
				// screen closed. Any other status, or null, just closes the progress dialog. A
				// network error also closes it, shows a toast and logs the error.
				ApiRequests.submitApproval(request, new Response.Listener<BaseNewResponse>() {
					@Override
					public void onResponse(BaseNewResponse data) {
						closeProgressDialog();
						if (data != null) {
							if ("4000".equals(data.getStatus())) {
								ToastUtil.showToast("提交成功");
								onFinish();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeProgressDialog();
						ToastUtil.showToast("提交失败");
						LogUtil.error("submitApproval" + error.toString());
					}
				});
				
			}else{
				ToastUtil.showToast("请选择审批人");
			}
		}
	}

	public void showAttachmentPicker() {
		// The theme is set before the sheet is built so that the sheet picks up that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册中选取")
			.setCancelableOnTouchOutside(true)
			.setListener(new ActionSheet.ActionSheetListener() {
				@Override
				public void onDismiss(ActionSheet actionSheet, boolean isCancel) throws UnsupportedOperationException {}

				@Override
				public void onOtherButtonClick(ActionSheet actionSheet, int index) {
					// Index 0 opens the system camera with request code 1. Index 1 opens the album
					// picker with request code 111.
					switch (index) {
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, 1);
							break;
						case 1:
							// At most 9 images, seeded with the current paths; the result under
							// 111 replaces attachmentPaths and the encoded attachments entirely.
							PhotoPicker.create().showCamera(true).count(9).multi().origin(attachmentPaths)
								.start(ApproveTripActivity.this, 111);
							break;
					}
				}
			}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled pick keeps the current
		// attachments.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 111:
					// The join comes before the clear, so a thread still running from the previous
					// pick cannot add into the emptied list.
					awaitEncoding();
					attachmentPaths.clear();
					attachments.clear();
					attachmentPaths.addAll(data.getStringArrayListExtra("select_result"));
					// Encode the selected images in the background
					encodingThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The thread reads attachmentPaths while the UI thread does not
								// change that list, since every change site joins first. An
								// IOException stops the loop, leaving attachments shorter than
								// attachmentPaths.
								for (int i = 0; i < attachmentPaths.size(); i++) {
									attachments.add(AppUtil.bitmapToBase64(BitmapLoader.decodeSampledBitmap(attachmentPaths.get(i))));
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					encodingThread.start();
					// The adapter is refreshed right away from the paths. The list may show images
					// whose encoding has not finished yet.
					attachmentAdapter.notifyDataSetChanged();
					break;
				case 1:
					if (resultCode == RESULT_OK) {
						rvRlAttachment.setVisibility(View.VISIBLE);
						// The current time in milliseconds serves as the file name, so photos
						// taken at different moments get distinct names.
						String fileName = String.valueOf(System.currentTimeMillis());
						// Without an output URI, the camera intent returns its image as a Bitmap
						// in the "data" extra.
						Bitmap photo = (Bitmap) data.getExtras().get("data");
						String saveDir = null;
						saveDir = ImageUtil.saveImageWithType(photo, fileName, 0, "jpg", this);
						// The join here keeps this append from interleaving with an album thread
						// that is still adding.
						awaitEncoding();
						attachments.add(AppUtil.bitmapToBase64(photo));
						attachmentPaths.add(saveDir);
						attachmentAdapter.notifyDataSetChanged();
					}
					break;
					
				case 2:
					// Only a refresh happens here: the grid shows whatever AppState.deptList holds
					// when the chooser returns.
					approversAdapter.notifyDataSetChanged();
					break;
				case 3:
					ccAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Waits for the encoding thread of the last album pick, so attachments holds every picked
	 * image and only one thread changes it at a time.
	 */
	private void awaitEncoding() {
		if (encodingThread != null) {
			try {
				encodingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Any scroll of the form hides the soft keyboard.
		closeInputMethod(scrollView);
	}

	public void closeInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the scroll view's window token with no flags.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static ArrayList<ContactItem> tripItems = new ArrayList<>();
}
