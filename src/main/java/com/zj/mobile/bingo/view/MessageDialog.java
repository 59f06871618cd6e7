/*
 * Builds a centered alert dialog with an optional title, a scrollable message, a positive/negative
 * button pair, a separate single button, and custom or extra content views. Callers set values
 * through MessageDialogBuilder's chained setters and then call create(). create() inflates a new
 * layout and shows or hides each part depending on whether its text or view is null. It wires
 * click handlers that dismiss the dialog before calling the caller's listener, and it sizes the
 * window last through adjustWindow.
 */
package com.zj.mobile.bingo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.chat.R;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sets the width to 85% of the default display's width and centers the window. create() calls
	 * this after setContentView.
	 */
	private void adjustWindow() {
		Window window = this.getWindow();
		WindowManager windowManager = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();

		// The cast truncates: a 1080 px display gives 918.0, so the width is 918; a 721 px display
		// gives 612.85, so the width is 612.
		params.width = (int) (display.getWidth() * 0.85);

		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
	}

	/**
	 * Each create() call makes a new dialog and layout from the builder's current values. The
	 * button fields are reassigned to the newest layout's views.
	 */
	public static class MessageDialogBuilder {
		private Context context;
		/**
		 * Null until create() runs. After that, these fields point at the views of the most
		 * recently inflated layout.
		 */
		private TextView positiveButton;
		private TextView negativeButton;
		private TextView singleButton;

		private String title;
		private CharSequence message;

		private String positiveText;
		private OnClickListener positiveListener;

		private String negativeText;
		private OnClickListener negativeListener;

		private String singleText;
		private OnClickListener singleListener;

		private OnDismissListener onDismissListener;
		private OnCancelListener cancelListener;
		private boolean cancelable;
		private View extraView;
		private View customView;

		public MessageDialogBuilder(Context context) {
			this.context = context;
			// The default cancel behavior is to dismiss. create() attaches this listener only when
			// no negative button text is set.
			cancelListener = new DismissOnCancelListener();
		}

		public MessageDialog create() {
			// The dialog is final so the anonymous click handlers below can dismiss it and pass it
			// to the caller's listener.
			final MessageDialog dialog = new MessageDialog(context,
					R.style.FullHeightDialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.system_alert_dialog, null);
			TextView text_title = (TextView) layout
					.findViewById(R.id.dialog_title);
			TextView messageTextView = (TextView) layout.findViewById(com.lantavel.demo.R.id.message);
			LinearLayout contentLayout = (LinearLayout) layout
					.findViewById(R.id.content);
			LinearLayout buttonLayout = (LinearLayout) layout
					.findViewById(R.id.ll_Button);
			LinearLayout buttonLayout_single = (LinearLayout) layout
					.findViewById(R.id.ll_Button_single);
			positiveButton = (TextView) layout
					.findViewById(R.id.positiveButton);
			negativeButton = (TextView) layout
					.findViewById(R.id.negativeButton);
			singleButton = (TextView) layout.findViewById(R.id.single_button);
			(dialog)
					.addContentView(layout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			text_title.setText(title);
			if (positiveText != null) {
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(positiveText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Dismissing happens before the listener runs, so the listener sees a
						// dismissed dialog. A missing listener just leaves the click as a plain
						// close.
						dialog.dismiss();
						if (positiveListener != null) {
							positiveListener
									.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
				// With no positive button, the negative button is the only one in its row and gets
				// the btn_dialog_bg background.
				negativeButton.setBackgroundResource(R.drawable.btn_dialog_bg);
			}
			if (negativeText != null) {
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						if (negativeListener != null) {
							negativeListener
									.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
				// The cancel listener is attached only in the no-negative-button case. With the
				// default listener, a back press simply dismisses.
				if (cancelListener != null) {
					(dialog).setOnCancelListener(cancelListener);
				}

				// Example: a positive button with a listener and no negative text leaves the
				// positive button alone in the row, so it takes btn_dialog_bg.
				if (positiveListener != null) {
					positiveButton.setBackgroundResource(R.drawable.btn_dialog_bg);
				}
			}
			// Hides the whole pair row when neither button has text. The single button lives in
			// its own row and is unaffected.
			if (positiveText == null && negativeText == null) {
				buttonLayout.setVisibility(View.GONE);
			}
			if (singleText != null) {
				singleButton.setVisibility(View.VISIBLE);
				singleButton.setText(singleText);
				singleButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						if (singleListener != null) {
							// The single button reports BUTTON_POSITIVE, so one listener shared
							// with the positive button cannot tell the two apart.
							singleListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				singleButton.setVisibility(View.GONE);
				buttonLayout_single.setVisibility(View.GONE);
			}
			if (onDismissListener != null) {
				dialog.setOnDismissListener(onDismissListener);
			}

			if (title != null) {
				text_title.setVisibility(View.VISIBLE);
				text_title.setText(title);
			} else {
				text_title.setVisibility(View.GONE);
			}

			if (message != null) {
				messageTextView.setVisibility(View.VISIBLE);
				messageTextView.setText(message);
				// ScrollingMovementMethod lets a message longer than the view's height scroll
				// inside the TextView.
				messageTextView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			} else {
				messageTextView.setVisibility(View.GONE);
			}

			if (customView != null) {
				// Every existing child of the content layout is removed before customView is added
				// at wrap-content size.
				contentLayout.removeAllViews();
				contentLayout.addView(customView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			if (extraView != null) {
				// A View can have only one parent, so an extraView or customView still attached to
				// an earlier dialog's layout cannot be added again by a second create().
				LinearLayout extraLayout = (LinearLayout) layout
						.findViewById(R.id.dialogview);
				extraLayout.setVisibility(View.VISIBLE);
				extraLayout.addView(extraView);
			}

			// cancelable starts false, so by default the back key and outside touches cannot
			// cancel the dialog.
			if (!cancelable) {
				(dialog).setCancelable(false);
			}

			dialog.setContentView(layout);
			dialog.adjustWindow();
			return dialog;
		}

		/**
		 * Set content message.
		 *
		 * @param message
		 * @return MessageDialogBuilder
		 */
		public MessageDialogBuilder setMessage(String message) {
			// A null message hides the message view in create().
			this.message = message;
			return this;
		}

		/**
		 * Set negative button with {@code String} text and click listener.
		 *
		 * @param negativeText
		 * @param listener
		 * @return MessageDialogBuilder
		 */
		public MessageDialogBuilder setNegativeButton(String negativeText,
													  OnClickListener listener) {
			// Null text hides the negative button; create() then attaches the cancel listener
			// instead.
			this.negativeText = negativeText;
			negativeListener = listener;
			return this;
		}

		/**
		 * Set positive button with {@code String} text and click listener.
		 *
		 * @param positiveText
		 * @param listener
		 * @return MessageDialogBuilder
		 */
		public MessageDialogBuilder setPositiveButton(String positiveText,
													  OnClickListener listener) {
			// Null text hides the positive button even if a listener is given.
			this.positiveText = positiveText;
			positiveListener = listener;
			return this;
		}

		/**
		 * Set the dialog title.
		 *
		 * @param title
		 * @return MessageDialogBuilder
		 */
		public MessageDialogBuilder setTitle(String title) {
			// A null title hides the title view.
			this.title = title;
			return this;
		}

		public MessageDialogBuilder setSingleButton(String singleText,
													OnClickListener listener) {
			// Shows a button in its own row, independent of the positive/negative pair. Null text
			// hides that row.
			this.singleText = singleText;
			singleListener = listener;
			return this;
		}

		private class DismissOnCancelListener implements
				DialogInterface.OnCancelListener {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}
	}
}
