package com.zj.mobile.moments.widget.commentwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One-item menu shown on a long press (保存图片 on the photo viewer, 删除 on an own comment); the
 * listener runs when the item is chosen.
 */
public class CommentMenu {
    private final Context context;
    private String itemText = "保存图片";
    private CommentMenuListener listener;

    public CommentMenu(Context context) {
        this.context = context;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setOnItemClickListener(CommentMenuListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{itemText}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onComment();
                        }
                    }
                })
                .show();
    }

    public interface CommentMenuListener {
        void onComment();
    }
}
