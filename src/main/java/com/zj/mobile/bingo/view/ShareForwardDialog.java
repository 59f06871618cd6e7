/*
 * Builds a non-cancelable confirmation dialog for sharing or forwarding content. It shows a user
 * avatar and name, a service icon and name, and a content image, with cancel and ok actions.
 * ShareDialogBuilder collects URLs, names and a bitmap through chained setters. create() fills
 * each view only when its value is non-empty, then hands clicks to CancelClickListener and
 * OkClickListener, which call back into the builder's onCancelClicked and onOkClicked.
 */
package com.zj.mobile.bingo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.chat.R;

public class ShareForwardDialog extends Dialog {

	public ShareForwardDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sets the width to 85% of the default display's width, truncated (720 px gives 612), and
	 * centers the window. create() calls it after setContentView.
	 */
	private void adjustWindow() {
		Window window = this.getWindow();
		WindowManager windowManager = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = (int) (display.getWidth() * 0.85);

		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
	}

	public static class ShareDialogBuilder {
		private Context context;

		private String userIconUrl;
		private String userName;
		/**
		 * Used only as the user icon when userIconUrl is empty; it is never used for the content
		 * image.
		 */
		private Bitmap contentBitmap;
		/**
		 * Treated as a file path: create() decodes it with ImageUtil.loadBitmapFromFile on the
		 * calling thread.
		 */
		private String contentImageUrl;
		private String serviceIconUrl;
		private String serviceName;
		/**
		 * Used for the service icon only when serviceIconUrl is empty.
		 */
		private String ownerIconUrl;

		/**
		 * These listeners are read at click time, not in create(), so setting them after create()
		 * still affects dialogs already built by this builder.
		 */
		private OnClickListener okListener;
		private OnClickListener cancelListener;

		public String getUserIconUrl() {
			return userIconUrl;
		}

		public String getUserName() {
			return userName;
		}

		public Bitmap getContentBitmap() {
			return contentBitmap;
		}

		public String getServiceIconUrl() {
			return serviceIconUrl;
		}

		public ShareDialogBuilder setServiceIconUrl(String serviceIconUrl) {
			this.serviceIconUrl = serviceIconUrl;
			return this;
		}

		public ShareDialogBuilder setContentBitmap(Bitmap contentBitmap) {
			this.contentBitmap = contentBitmap;
			return this;
		}

		public ShareDialogBuilder setUserName(String userName) {
			this.userName = userName;
			return this;
		}

		public String getContentImageUrl() {
			return contentImageUrl;
		}

		public ShareDialogBuilder setContentImageUrl(String contentImageUrl) {
			this.contentImageUrl = contentImageUrl;
			return this;
		}

		public String getOwnerIconUrl() {
			return ownerIconUrl;
		}

		public ShareDialogBuilder setOwnerIconUrl(String ownerIconUrl) {
			this.ownerIconUrl = ownerIconUrl;
			return this;
		}

		public String getServiceName() {
			return serviceName;
		}

		public ShareDialogBuilder setServiceName(String serviceName) {
			this.serviceName = serviceName;
			return this;
		}

		public ShareDialogBuilder(Context context) {
			this.context = context;
		}

		public ShareForwardDialog create() {
			final ShareForwardDialog dialog = new ShareForwardDialog(context,
					R.style.FullHeightDialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.share_forward_dialog, null);
			ImageView userIcon = (ImageView) layout
					.findViewById(R.id.share_2_usericon);
			TextView username_2 = (TextView) layout
					.findViewById(R.id.share_2_username);
			ImageView serviceIcon = (ImageView) layout
					.findViewById(R.id.share_2_serviceicon);
			TextView serviceName_2 = (TextView) layout
					.findViewById(R.id.share_2_servicename);
			ImageView content_img = (ImageView) layout
					.findViewById(R.id.share_2_content_img);
			TextView cancel = (TextView) layout.findViewById(R.id.share_2_cancel);
			TextView ok = (TextView) layout.findViewById(R.id.share_2_ok);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 显示头像
			if (!TextUtils.isEmpty(getUserIconUrl())) {
				// A non-empty URL wins; the bitmap is used only when the URL is null or empty.
				// With neither, the layout's own image stays.
				String obtainAvaUrl = getUserIconUrl();
				GlideImageLoader.loadAvatarFallback(context, obtainAvaUrl, userIcon, "1");
			} else if (getContentBitmap() != null) {
				userIcon.setImageBitmap(getContentBitmap());
			}

			// service icon, falling back to the owner's icon
			if (!TextUtils.isEmpty(getServiceIconUrl())) {
				String servicePicUrl = getServiceIconUrl();
				// DiskCacheStrategy.SOURCE caches the original download, and default_male_icon
				// shows while loading and if the load fails.
				Glide.with(context).load(servicePicUrl).crossFade()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_male_icon)
						.error(R.drawable.default_male_icon).into(serviceIcon);
			} else if (!TextUtils.isEmpty(getOwnerIconUrl())) {
				String ownerPicUrl = getOwnerIconUrl();
				Glide.with(context).load(ownerPicUrl).crossFade()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_male_icon)
						.error(R.drawable.default_male_icon).into(serviceIcon);
			}

			// Null or empty names leave whatever text the layout defines.
			if (!TextUtils.isEmpty(getUserName())) {
				username_2.setText(getUserName());
			}

			if (!TextUtils.isEmpty(getServiceName())) {
				serviceName_2.setText(getServiceName());
			}

			if (!TextUtils.isEmpty(getContentImageUrl())) {
				Bitmap bmp = ImageUtil.loadBitmapFromFile(getContentImageUrl());
				content_img.setImageBitmap(bmp);
			}

			// Both listeners keep a reference to this builder and to the new dialog, so clicks
			// reach this builder's listener fields.
			cancel.setOnClickListener(CancelClickListener.create(this, dialog));

			ok.setOnClickListener(OkClickListener.create(this, dialog));
			dialog.setContentView(layout);
			dialog.adjustWindow();
			// Non-cancelable means the back key and outside touches do not close the dialog; the
			// ok and cancel views dismiss it through the builder.
			dialog.setCancelable(false);
			return dialog;
		}

		final void onCancelClicked(ShareForwardDialog dialog, View view) {
			// Dismisses first, then reports BUTTON_NEGATIVE to the cancel listener if one is set.
			dialog.dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		}

		final void onOkClicked(ShareForwardDialog dialog, View view) {
			// Dismisses first, then reports BUTTON_POSITIVE to the ok listener if one is set.
			dialog.dismiss();
			if (okListener != null) {
				okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		}

		public ShareDialogBuilder setCancelListener(OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public ShareDialogBuilder setOkListener(OnClickListener listener) {
			this.okListener = listener;
			return this;
		}
	}
}
