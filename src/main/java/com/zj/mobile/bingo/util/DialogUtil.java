/*
 * Creates an AlertDialog.Builder for a context, setting the title and message only when each is
 * non-null; the caller adds buttons and shows it.
 */
package com.zj.mobile.bingo.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog工具类
 */
public class DialogUtil {

    /**
     * 创建Builder
     *
     * @param title          标题
     * @param message        提示文字
     * @return
     */

    public static AlertDialog.Builder createAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // A null argument is skipped, leaving that part of the builder unset.
        if (message != null)
            alertDialog.setMessage(message);
        if (title != null)
            alertDialog.setTitle(title);
        return alertDialog;
    }
}
