/*
 * Progress dialog in the loading_dialog style with the progress_dialog layout, whose description
 * text can be changed after creation through setDesc.
 */
package com.zj.mobile.bingo.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zj.mobile.chat.R;

public class DescProgressDialog extends ProgressDialog {
    private TextView messageView = null;

    public DescProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);

        messageView = (TextView) findViewById(R.id.tv_desc);

        setCanceledOnTouchOutside(false);
    }

    /**
     * No-op until onCreate has run, because messageView is still null then; a null message keeps
     * the current text.
     */
    public void setDesc(String message){
        if(messageView != null)
            if(message != null)
                messageView.setText(message);
    }

}
