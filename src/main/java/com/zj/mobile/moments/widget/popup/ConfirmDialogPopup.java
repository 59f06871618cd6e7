/*
 * Gives a confirm-or-cancel popup: it inflates the dialog layout, and each of its two buttons
 * tells the action listener which choice was made and then closes the popup. Showing and
 * dismissing reuse the base class's window dimming.
 */
package com.zj.mobile.moments.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.chat.R;

/**
 * 带有确认和取消的Dialog
 */

public class ConfirmDialogPopup extends BaseActionPopupWindow {

    /**
     * Called from the base constructor during construction, so it may use only its context
     * argument and inherited accessors.
     */
    @Override
    protected View createContentView(Context context) {
        //处理内容view
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_contentview, null);
        //点击事件
        view.findViewById(R.id.dialog_contentview_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (getActionListener() != null) {
                            getActionListener().onActionClick(v, ActionType.Cancle);
                        }
                        // The popup closes even when no listener is set, which also restores the
                        // window alpha.
                        dismissWindow();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

        view.findViewById(R.id.dialog_contentview_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (getActionListener() != null) {
                            // The button with the delete id reports Confirm, not Delete.
                            getActionListener().onActionClick(v, ActionType.Confirm);
                        }
                        dismissWindow();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

        return view;
    }

    public ConfirmDialogPopup(Context context) {
        super(context);
    }
}
