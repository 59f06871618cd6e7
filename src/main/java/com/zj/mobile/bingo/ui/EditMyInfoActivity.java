/*
 * Shows the user's stored profile (phone, fixed phone, department and avatar) and lets the user
 * replace the avatar. initViews sets the layout and binds the views, and initLogic then fills them
 * from AppPrefs. Tapping the head row opens an action sheet. A camera result (1001) or a gallery
 * result (111) each lead to a crop step. The crop result (1002) decodes the photo file into
 * ivHead, and uploadHeadImage then sends that bitmap with the user id. The upload callbacks store
 * the new photo in AppPrefs and set RESULT_OK only when the status is code4000, and they close the
 * progress dialog whether the upload succeeds or fails.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UpAvatarResponse;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ImageUtils;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑我的信息
 */
@NBSInstrumented
public class EditMyInfoActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.tv_title)
	TextView tvTitle;

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.rl_head)
	RelativeLayout rlHead;
	@BindView(R.id.iv_head)
	ImageView ivHead;
	@BindView(R.id.tv_department)
	TextView tvDepartment;
	@BindView(R.id.tv_phone)
	TextView tvPhone;
	@BindView(R.id.tv_fixedphone)
	TextView tvFixedphone;
	@BindView(R.id.tv_signature)
	TextView tvSignature;

	/**
	 * Public and static so EditSignatureActivity can return it as its result code; the value is
	 * 11.
	 */
	public static int signatureResultCode = 11;// 个性签名结果码


	@Override
	public void initViews() {
		setTranslateStatusBar(this);
		setContentView(R.layout.activity_editinfo);
		// Binding must come after setContentView so the ids resolve against the inflated layout,
		// and before any field is used below.
		ButterKnife.bind(this);

		tvTitle.setText("个人信息");
		tvSignature.setOnClickListener(this);
		// The signature row is hidden, and onClick has no case for its id, so its listener would
		// fall through to default.
		tvSignature.setVisibility(View.GONE);//屏蔽个性签名
		ivBack.setOnClickListener(this);
		rlHead.setOnClickListener(this);
	}

	@Override
	public void initLogic() {

		tvPhone.setText(AppPrefs.getPhone());
		tvFixedphone.setText(AppPrefs.getFixedPhone());
		tvDepartment.setText(AppPrefs.getDepartment());
		String default_head = AppPrefs.getDefaultHead();
		GlideImageLoader.loadAvatarFallback(this, AppPrefs.getPhoto(), ivHead, default_head);
	}

	@Override
	public void onClick(View v) {
		// The enter and exit trace calls bracket the whole switch, so any new case must still
		// reach the exit call.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back: // 返回
				onFinish();
				break;
			case R.id.rl_head://选择头像
				MobclickAgent.onEvent(EditMyInfoActivity.this, "geren_xuanzetouxiang");
				showPhotoChooser();
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	private void uploadHeadImage() {
		// Uploads whatever ivHead currently shows, so the caller must set the new image first; a
		// null drawable skips the upload without any message.
		Drawable drawable = ivHead.getDrawable();
		if (drawable != null) {
			showProgressDialog();

			// The cast holds for the only caller, because setImageBitmap wraps the bitmap in a
			// BitmapDrawable.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap b = bd.getBitmap();
			String bitMap = ImageUtils.bitmapToString(b);
			//调用网络请求
			HashMap<String, Object> requestMap = new HashMap<>();
			requestMap.put("user_id", AppPrefs.getUserId());
			requestMap.put("bitmap", bitMap);
			ApiRequests.uploadAvatar(requestMap,
					EditMyInfoAvatarResponseListener.create(this),
					EditMyInfoErrorListener.create(this));
		}
	}

	final void onUploadAvatarResponse(UpAvatarResponse response) {
		try {
			// A null response or status throws into the catch, which shows the same failure toast
			// as a non-4000 status.
			if (response.getStatus().equals(AppConfig.code4000)) {
				ToastUtil.showToast("上传头像成功");
				AppPrefs.setPhoto(response.getPhoto());
				// RESULT_OK tells the launching screen that the avatar changed; it is set only on
				// success.
				setResult(RESULT_OK);
			} else {
				ToastUtil.showToast("上传头像失败");
			}
		} catch (Exception e) {

			ToastUtil.showToast("上传头像失败");
			LogUtil.info("updateHeadImg error =" + e.toString());
		}
		// Placed after the try/catch so the dialog closes on success, on a failure status and on
		// an exception alike.
		closeProgressDialog();
	}

	final void onUploadAvatarError(VolleyError error) {
		LogUtil.info("updateHeadImg error =" + error.toString());
		ToastUtil.showToast("上传头像失败");
		closeProgressDialog();
	}

	public void showPhotoChooser() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(EditMyInfoActivity.this, getSupportFragmentManager()).setCancelButtonTitle("取消").
				setOtherButtonTitles("拍照", "从相册中选取").
				setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet panel, int index) {
				// Index 0 starts the camera. Index 1 opens a single-choice picker with request
				// code 111, which onActivityResult handles.
				switch (index) {

					case 0:
						ImageUtils.takePhoto(EditMyInfoActivity.this);
						break;
					case 1:
						PhotoPicker.create().showCamera(true).single().start(EditMyInfoActivity.this, 111);
						break;

				}
			}

			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:// 拍照
					ImageUtils.cropImage(EditMyInfoActivity.this, ImageUtils.getPhotoUri());
					break;
				case 1002:// 裁剪图片
					// The crop result only checks that data is non-null; the cropped image itself
					// is read from the path of ImageUtils.getPhotoUri.
					if (data != null) {

						LogUtil.info("data = ");

						try {
							Uri photoUri = ImageUtils.getPhotoUri();
							LogUtil.info("photoUri.getPath()=" + photoUri.getPath());

							if (photoUri != null) {
								Bitmap b = ImageUtil.decodeBitmap(photoUri.getPath());// 将uri转为bitmap
								LogUtil.info("photo = " + (b == null));
								// The bitmap is shown first because uploadHeadImage reads the
								// image back from ivHead.
								ivHead.setImageBitmap(b);

								uploadHeadImage();
							}
						} catch (Exception e) {
							ToastUtil.showToast("上传头像失败");
							LogUtil.info("裁剪图片 error =" + e.toString());
						}
					} else {

						LogUtil.info("data = null");
						ToastUtil.showToast("上传头像失败");
					}


					break;
				case 111:
					if (data != null) {
						// The picker returns its paths under "select_result". Only the first path
						// is resolved and cropped, which then comes back as request 1002.
						List<String> pathList = data.getStringArrayListExtra("select_result");
						LogUtil.info("path = " + pathList.size());

						String path = FileUtil.resolvePath(pathList.get(0));
						ImageUtils.cropImageFromPath(EditMyInfoActivity.this, path);



					}
					break;
			}
		}
	}

}
