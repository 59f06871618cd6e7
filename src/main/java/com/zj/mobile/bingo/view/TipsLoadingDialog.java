/*
 * AlertDialog that inflates a layout and theme chosen by the caller and shows a message in its
 * tips_loading_msg text view, with a built-in label used when no message is given.
 */
package com.zj.mobile.bingo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.zj.mobile.chat.R;

public class TipsLoadingDialog extends AlertDialog
{

    private String message = null;
    private TextView messageView;
    private int layoutRes;

    public TipsLoadingDialog(Context context, String message, @StyleRes int theme, int layoutRes)
    {
        super(context, theme);

        this.layoutRes = layoutRes;

        // Null and empty both count as missing, so either falls back to the built-in label.
        if (TextUtils.isEmpty(message)) this.message = "加载中";
        else this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);

        // The layout passed in must contain tips_loading_msg, otherwise findViewById returns null
        // and setText throws.
        messageView = (TextView) findViewById(R.id.tips_loading_msg);
        messageView.setText(message);
    }

}
