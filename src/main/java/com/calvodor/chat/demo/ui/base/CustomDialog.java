/*
 * Builds a styled dialog from one fixed layout. Callers set the title, message, button texts and
 * listeners on CustomDialog.Builder, then call create(). create() inflates the layout, shows or
 * hides each button and text view depending on which values were set, and wires every button so it
 * dismisses the dialog before calling its listener. Setters return the Builder for chaining and
 * may come in any order before create(). The Builder keeps the inflated buttons, so
 * setPositiveEnabled only acts on the dialog from the latest create() call.
 */
package com.calvodor.chat.demo.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.chat.R;

public class CustomDialog extends Dialog {

    /**
     * The theme is passed straight to Dialog; create() always builds with
     * R.style.FullHeightDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Used both to resolve resource ids in the int setters and to inflate and construct the
         * dialog in create().
         */
        private Context context;

        private String title;

        private CharSequence message;

        /**
         * A null positive or negative text hides that button in create(); when both are null the
         * whole two-button row is hidden.
         */
        private String positiveText;
        
        /**
         * A non-null single text shows a separate one-button row; its listener is called with
         * BUTTON_POSITIVE, the same code the positive button reports.
         */
        private String singleText;
        private OnClickListener singleListener;

        private String negativeText;

        /**
         * Defaults to false, so a dialog built without setCancelable(true) is made non-cancelable
         * by the back key.
         */
        private boolean cancelable;

        private OnClickListener positiveListener;

        private OnClickListener negativeListener;
        
        private OnDismissListener dismissListener;
        
        /**
         * Set to a CancelListener in the constructor; create() installs it only when no negative
         * button text was given.
         */
        private OnCancelListener cancelListener;

        private View contentView;

        private View customView;
        
        /**
         * The three button fields stay null until create() runs, and each create() call overwrites
         * them with the new dialog's views.
         */
        private TextView singleButton;
        
        private TextView positiveButton;
        
        private TextView negativeButton;

        public Builder(Context context) {
            this.context = context;
            this.cancelListener = new CancelListener();
        }

        /**
         * Set the custom view
         */
        public Builder setCustomView(View v) {
            customView = v;
            return this;
        }

        /**
         * Set the Dialog message from resource
         * 
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the negative button content and listener
         */
        public Builder setNegativeButton(int negativeText, OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the Negative button content and listener
         */

        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the positive button content and listener
         */
        public Builder setPositiveButton(int positiveText, OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the Positive button content and listener
         */
        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the Dialog titile from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog titile from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * Set can be cancelled by the back keys to show
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        
        /**
         * Set positive button can be clicked
         */
        public void setPositiveEnabled(boolean positiveEnabled) {
            // positiveButton is only assigned in create(), so calling this earlier does nothing;
            // afterwards it changes the button of the most recently built dialog.
            if (positiveButton != null) {
                positiveButton.setEnabled(positiveEnabled);
            }
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.FullHeightDialog);
            // The layout is inflated without a parent, so its root gets its LayoutParams from the
            // addContentView call below.
            View layout = LayoutInflater.from(context)
                    .inflate(R.layout.rkcloud_chat_myself_dialog, null);
            TextView textTitle = (TextView) layout.findViewById(R.id.dialog_title);
            TextView textMessage = (TextView) layout.findViewById(com.lantavel.demo.R.id.message);
            LinearLayout textContent = (LinearLayout) layout.findViewById(R.id.content);
            LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.ll_Button);
            
            LinearLayout buttonLayout_single = (LinearLayout) layout.findViewById(R.id.ll_Button_single);
            
            positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
            
            negativeButton = (TextView) layout.findViewById(R.id.negativeButton);
            
            singleButton = (TextView) layout.findViewById(R.id.single_button);
            
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置title
            textTitle.setText(title);
            // 设置positiveButton
            if(null != positiveText) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                // The dialog is dismissed before the listener runs, so a listener cannot keep it
                // open; it still receives the dialog and BUTTON_POSITIVE.
                positiveButton.setOnClickListener(new android.view.View.OnClickListener() {       
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);                      
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
            	// With no positive button, the negative button stands alone in the row and takes
            	// the btn_dialog_bg background.
            	positiveButton.setVisibility(View.GONE);
                negativeButton.setBackgroundResource(R.drawable.btn_dialog_bg);
            }
            
            // 设置negativeButton
            if(null != negativeText){
            	negativeButton.setVisibility(View.VISIBLE);
            	negativeButton.setText(negativeText);
            	negativeButton.setOnClickListener(new android.view.View.OnClickListener() {        
            		public void onClick(View v) {
            			NBSEventTraceEngine.onClickEventEnter(v, this);
            			dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        NBSEventTraceEngine.onClickEventExit();
            		}
            	});
            } else {    
                negativeButton.setVisibility(View.GONE);
                // Only in this branch is the default CancelListener attached, so cancelling a
                // dialog without a negative button dismisses it through that listener.
                if (cancelListener != null) {
                    dialog.setOnCancelListener(cancelListener);
                }      
                // positiveListener, not positiveText, decides the lone positive button's
                // background, so a positive text set with a null listener keeps the layout's
                // original background.
                if(positiveListener != null){
                	positiveButton.setBackgroundResource(R.drawable.btn_dialog_bg);
                }
            }
            
            //判断buttonLayout 是否隐藏
            if (positiveText == null && negativeText == null) {
            	buttonLayout.setVisibility(View.GONE);
            }
            
            // 设置singleButton
            if(null != singleText){
                singleButton.setVisibility(View.VISIBLE);
            	singleButton.setText(singleText);
            	// Like the other buttons, the single button dismisses first and then notifies its
            	// listener.
            	singleButton.setOnClickListener(new android.view.View.OnClickListener() {        
            		public void onClick(View v) {
            			 NBSEventTraceEngine.onClickEventEnter(v, this);
            			 dialog.dismiss();
                         if (singleListener != null) {
                        	 singleListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                         }
                         NBSEventTraceEngine.onClickEventExit();
            		}
            	});
            } else {
                singleButton.setVisibility(View.GONE);
                buttonLayout_single.setVisibility(View.GONE);
            }
            
            // 设置OnDismiss事件
            if(null != dismissListener) {
            	dialog.setOnDismissListener(dismissListener);
            }

            // 设置message/contentt
            if (title != null) {
                 textTitle.setVisibility(View.VISIBLE);
                 textTitle.setText(title);
            } else {
                 textTitle.setVisibility(View.GONE);
            }
            
            if (message != null) {
                textMessage.setVisibility(View.VISIBLE);
                textMessage.setText(message);
            } else {
            	textMessage.setVisibility(View.GONE);
            }
            
            // A content view replaces every existing child of the content container.
            if (contentView != null) {
                textContent.removeAllViews();
                textContent.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The dialogview container is shown only when a custom view exists, and the view is
            // appended to it.
            if (customView != null) {
                LinearLayout dialogViewLayout = (LinearLayout) layout.findViewById(R.id.dialogview);
                dialogViewLayout.setVisibility(View.VISIBLE);
                dialogViewLayout.addView(customView);
            }

            // Only false is pushed; with true the dialog keeps Dialog's own default, which is
            // cancelable.
            if (!cancelable) {
                dialog.setCancelable(false);
            }
            
            dialog.setContentView(layout);
            return dialog;
        }   
        
        /**
         * Default cancel handling: dismisses the dialog passed to onCancel.
         */
        private class CancelListener implements OnCancelListener {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }
    }
}
