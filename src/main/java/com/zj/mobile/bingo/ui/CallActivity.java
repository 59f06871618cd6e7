/*
 * Shows an in-progress call screen with the callee name from the "callname" extra and a looping
 * flash animation, and closes itself either when the user taps cancel or when a result message
 * arrives. initLogic registers a CallHandler with the MessageDispatcher singleton so that
 * dispatched messages reach this screen. The handler holds the activity only weakly. For what ==
 * 104 it reads a JSON "status" from the string payload, shows a toast for "3001", and then
 * finishes the activity whatever the status was. initLogic reads nameView and flashView, which
 * initViews assigns, so initViews must run first.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;

@NBSInstrumented
public class CallActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView = null;
    private TextView cancelView = null;
    private ImageView flashView = null;
    private AnimationDrawable flashAnimation;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_call);
        nameView = (TextView)findViewById(R.id.tv_call_name);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        flashView = (ImageView)findViewById(R.id.iv_call_flash);

        cancelView.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        String name = getIntent().getStringExtra("callname");
        nameView.setText(name);

        // The handler receives a reference to this activity, which it later uses to finish the
        // screen.
        CallHandler callHandler = new CallHandler(CallActivity.this);

        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.setChatHandler(callHandler);

        // The cast needs the layout's image drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        flashAnimation = (AnimationDrawable) flashView.getDrawable();
        flashAnimation.start();
    }

    @NBSInstrumented
    static class CallHandler extends Handler {
        /**
         * A weak reference lets the activity be collected even while the dispatcher still holds
         * this handler.
         */
        WeakReference<CallActivity> activityRef;
        CallHandler(CallActivity mTestActivity) {
            activityRef = new WeakReference<CallActivity>(mTestActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected, and then the message is ignored.
            if(activityRef == null || activityRef.get() == null) {
                return;
            }
            // 104: call result message
            if(msg.what == 104) {
                String response = (String) msg.obj;
                // A null or empty payload ends the call screen at once, without parsing.
                if(TextUtils.isEmpty(response)) {
                    activityRef.get().onFinish();
                    return;
                }

                // Status defaults to the empty string, so a JSON parse failure skips the toast and
                // still finishes below.
                String status = "";
                try {
                    status = NBSJSONObjectInstrumentation.init(response).getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(status.equals("3001")) {
                    ToastUtil.showToast("您的电话未拨通");
                } else if(status.equals("6002")) {

                }
                activityRef.get().onFinish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The click-tracing enter and exit calls bracket the dispatch, so exit must stay after the
        // switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_cancel:
                onFinish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
