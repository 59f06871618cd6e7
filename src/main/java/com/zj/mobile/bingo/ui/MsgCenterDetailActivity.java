/*
 * Shows one system message passed in through the launching Intent's "sysMsg" extra. initViews sets
 * the header, fills the title, send time and description from that SysMsg, and wires the back icon
 * to onClick, which calls onFinish. initLogic is empty, so all setup happens in initViews.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.SysMsg;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class MsgCenterDetailActivity extends BaseActivity implements View
        .OnClickListener {

    private ImageView ivBack;

    @Override public void initViews() {
        setContentView(R.layout.activity_msgcenter_detail);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.msg_detail);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.GONE);

        TextView tvAboutWho = (TextView) findViewById(R.id.tv_about);
        TextView tvMsgTime = (TextView) findViewById(R.id.tv_msgtime);
        TextView tvMsgTitle = (TextView) findViewById(R.id.tv_content);

        // The caller must put a serialized SysMsg under the key "sysMsg"; every field below is
        // read straight from it.
        SysMsg sysMsg = (SysMsg) getIntent().getSerializableExtra("sysMsg");
        tvAboutWho.setText(sysMsg.getTitle());
        String updateTime = sysMsg.getSendTime();
        // If formatting the send time throws, the exception is only printed and the time view
        // keeps its layout text, while the title and description are still set.
        try {
            tvMsgTime.setText(DateUtil.formatTimeOnly(updateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvMsgTitle.setText(sysMsg.getMsgDesc());
        ivBack.setOnClickListener(this);

    }

    @Override public void initLogic() {

    }

    @Override public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
