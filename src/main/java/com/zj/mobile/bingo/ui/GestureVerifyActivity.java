/*
 * Asks the user to draw their gesture pattern, then acts according to the "msg" extra: unlocking
 * the app, verifying before a change, or verifying before turning gesture lock off. initLogic
 * reads the extras and the stored error count first, because bindViews uses type to set the title
 * and prompt. bindViews also builds the GestureContentView, whose listener handles success and
 * failure. Failed attempts are counted in AppPrefs, so they carry over between launches. At five
 * failures DeviceUtil.sendSspwdRequest is sent; once it answers, the user is logged out and sent
 * to LoginActivity. The forget link reaches the same reset after a confirmation dialog.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.GestureContentView;
import com.zj.mobile.bingo.view.GestureDrawline;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNumberText;
    private String phoneNumber;
    private int intentCode;

    // 手势密码视图
    private GestureContentView gestureView;
    // 手势密码容器
    private FrameLayout gestureContainer;
    // 提示消息
    private TextView tipText;

    // 忘记手势按钮
    private TextView forgetText;

    /**
     * Value of the "msg" extra. "close", "home", "change" and "last" each pick their own success
     * path, and anything else takes the final branch; it must not be null because it is compared
     * with equals.
     */
    private String type;

    /**
     * Seeded from AppPrefs in loadIntentExtras, so attempts left over from an earlier visit still
     * count.
     */
    int errorCount = 0;
    /**
     * Failures allowed before the forced reset; the tries remaining are maxErrorCount -
     * errorCount.
     */
    int maxErrorCount = 5;

    private LinearLayout titleLayout;

    private ImageView backView;
    private TextView rightText;

    @Override
    public void initViews() {

        setTranslateStatusBar(this);

        setContentView(R.layout.activity_gesture_verify);
    }

    @Override
    public void initLogic() {

        bindLogoinHandler();

        // Must run before bindViews, which dereferences type.
        loadIntentExtras();
        bindViews();
        bindListeners();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();

        phoneNumber = intent.getStringExtra("PARAM_PHONE_NUMBER");
        intentCode = intent.getIntExtra("PARAM_INTENT_CODE", 0);
        type = intent.getStringExtra("msg");
        errorCount = AppPrefs.getGestureErrorCount();
    }

    @Override
    public void onBackPressed() {
        // Back presses routed here do nothing; the back key is handled in onKeyDown instead.
        return;
    }

    private void bindViews() {
        phoneNumberText = (TextView) findViewById(R.id.text_phone_number);
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        forgetText = (TextView) findViewById(R.id.text_forget_gesture);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        rightText = (TextView) findViewById(R.id.tv_right);

        rightText.setVisibility(View.GONE);
        forgetText.setVisibility(View.VISIBLE);

        if (type.equals("change")) {
            tipText.setText("请输入原来的密码");
            tipText.setVisibility(View.VISIBLE);
        }

        // Only the change and close flows show the title bar and its back arrow, which simply
        // finishes this screen.
        if (type.equals("change") || type.equals("close")) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                GestureVerifyActivity.this.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 初始化一个显示各个点的viewGroup
        gestureView = new GestureContentView(this, true,
                new GestureDrawline.PatternListener() {
                    @Override
                    public void onComplete(String s) {
                    }

                    @Override
                    public void onSuccess() {

                        // A correct pattern clears the stored failure count, so the next check
                        // starts with all five tries.
                        AppPrefs.setGestureErrorCount(0);

                        gestureView.setClearDelay(0L);

                        ToastUtil.showToast("密码正确");

                        if (type.equals("close")) {
                            // For "close", gesture lock is turned off locally only after the
                            // request returns a non-null response; on a network error only a toast
                            // appears and the screen stays open.
                            DeviceUtil.sendSspwdRequest("3", "", new Response.Listener<BaseNewResponse>() {
                                @Override
                                public void onResponse(BaseNewResponse baseNewResponse) {
                                    if (baseNewResponse != null) {
                                        AppPrefs.setGestureEnabled(false);
                                        onFinish();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtil.showToast("系统繁忙，请稍后再试!");
                                }
                            });
                        } else if (type.equals("home")) {
                            onFinish();
                        } else if (type.equals("change")) {
                            Intent intent = new Intent(GestureVerifyActivity.this, UnlockGesturePasswordActivity.class);
                            intent.putExtra("msg", "change");
                            skipPage(intent, true);
                        } else if (type.toString().equals("last")) {
                            skipPage(MainActivity.class, true, null, R.anim.my_scale_action, R.anim.my_alpha_action);
                        } else {
                            Intent intent = new Intent(GestureVerifyActivity.this, UnlockGesturePasswordActivity.class);
                            startActivity(intent);
                            AppPrefs.setGestureEnabled(true);
                            onFinish();
                        }

                    }

                    @Override
                    public void onFailure() {

                        // Stored at once, so leaving the screen does not reset the count.
                        errorCount++;
                        AppPrefs.setGestureErrorCount(errorCount);
                        // 密码错误5次自动退出账号
                        if ((maxErrorCount - errorCount) <= 0) {
                            gestureView.setClearDelay(500L);
                            resetGestureAndLogin();
                        } else {
                            gestureView.setClearDelay(500L);
                            tipText.setVisibility(View.VISIBLE);
                            // 还剩多次机会
                            if ((maxErrorCount - errorCount) > 1) {
                                tipText.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，还可以再输入"
                                        + (maxErrorCount - errorCount) + "次</font>"));
                            } else { // 最后一次机会
                                tipText.setText(Html.fromHtml("<font color='#c70c1e'>最后的机会咯-_-!</font>"));
                            }
                            Animation shakeAnimation = AnimationUtils.loadAnimation(
                                    GestureVerifyActivity.this, R.anim.shake);
                            tipText.startAnimation(shakeAnimation);
                        }
                    }
                });
        // 设置手势解锁视图的布局参数
        gestureView.setParentView(gestureContainer);

    }

    private void bindListeners() {
        forgetText.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key acts, so holding the key does not repeat the
        // action.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // In the unlock flows, back sends the whole task to the background and clears
            // AppState.isReady instead of finishing, so this screen stays on top of the task.
            if (type.toString().equals("last") || type.toString().equals("home")) {
                AppState.isReady = false;
                moveTaskToBack(true);
            } else {
                onFinish();
            }
        }
        // Back is always reported as handled, repeats included, so the default back handling never
        // runs; other keys go to the default.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.text_forget_gesture:
                // Cancel only dismisses the dialog; confirm runs the same reset that five failures
                // trigger.
                new CustomDialog.Builder(this)
                        .setMessage("将进行手动登录?")
                        .setNegativeButton(R.string.rkcloud_chat_btn_cancel, GestureVerifyActivity::dismissDialog)
                        .setPositiveButton(R.string.rkcloud_chat_btn_confirm, this::onLogoutConfirmed)
                        .create().show();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Static so it can serve as a method reference for the cancel button.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs the reset when the forgotten-pattern dialog is confirmed; the dialog arguments are not
     * used.
     */
    final void onLogoutConfirmed(DialogInterface dialog, int which) {
        resetGestureAndLogin();
    }

    /**
     * 重置手势密码并需要重新登录再次设置手势密码
     */
    private void resetGestureAndLogin() {
        // Any response, even null, logs out, clears the stored "pwd" and the failure count, then
        // opens LoginActivity. An error only shows a toast and leaves the login state and count
        // unchanged, so the next failure, with the count above five, tries the reset again.
        DeviceUtil.sendSspwdRequest("3", "", new Response.Listener<BaseNewResponse>() {
            @Override
            public void onResponse(BaseNewResponse baseNewResponse) {
                AppUtil.logout(true);

                AppPrefs.putString("Data", "pwd", "");
                AppPrefs.setGestureErrorCount(0);
                // 清除缓存的密码，重新登录时再设置手势密码需要
                Intent intent = new Intent(GestureVerifyActivity.this, LoginActivity.class);
                // setFlags replaces any other flags on this intent with NEW_TASK and CLEAR_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                skipPage(intent, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast("系统繁忙，请稍后再试!");
            }
        });
    }

}
