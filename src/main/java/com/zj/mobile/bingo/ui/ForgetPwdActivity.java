/*
 * Shows the forgotten-password screen: initViews looks up the views and routes the back icon and
 * the OK text to onClick, and initLogic then sets the title, so it needs those views already
 * found.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvOk;
    private TextView tvTitle;
    private EditText etNewPwd;
    private EditText etAgainPwd;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_forget_pwd);

        // The lookups come after setContentView so the ids resolve in this layout, and each cast
        // must match the widget type in that layout.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etAgainPwd = (EditText) findViewById(R.id.et_again_pwd);

        ivBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void initLogic() {

        tvTitle.setText("忘记登录密码");
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The back icon closes the screen through onFinish.
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
