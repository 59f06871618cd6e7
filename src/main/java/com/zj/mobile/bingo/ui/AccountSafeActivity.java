/*
 * Account security settings screen, with rows for a forgotten password and for changing the
 * gesture password, a switch that turns the gesture password on or off, and hidden rows for
 * changing the password and the mobile number. initViews looks up the views and sets the switch
 * from the stored gesture-password flag. initLogic depends on initViews having run, because it
 * attaches click listeners to those views. Toggling the switch first sends a server request and
 * then may open a gesture activity for a result. onActivityResult rereads the stored flag, so the
 * field, the switch and the change row match it after any activity returns.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlModifyPwd, rlGesturePwd, rlChangeSecurity, rlForgetSecurity, rlModifyMobile;
    private RelativeLayout rlForgetPwd;
    private ImageView ivGesturePwdSwitch;
    /**
     * Mirrors the switch's selected state. It flips as soon as the switch is tapped and is reset
     * from AppPrefs when a request fails or an activity returns.
     */
    private boolean gesturePwdEnabled;
    private TextView tvBingMobile;


    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_account_safe);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("账号安全");
        rlModifyPwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        rlForgetPwd = (RelativeLayout) findViewById(R.id.rl_forget_pwd);
        ivGesturePwdSwitch = (ImageView) findViewById(R.id.tg_gesturepwd_switch);
        rlGesturePwd = (RelativeLayout) findViewById(R.id.rl_gesturepwd);
        rlChangeSecurity = (RelativeLayout) findViewById(R.id.rl_change_security);
        rlForgetSecurity = (RelativeLayout) findViewById(R.id.rl_forget_security);
        rlModifyMobile = (RelativeLayout) findViewById(R.id.rl_modify_mobile);
        rlModifyMobile.setVisibility(View.GONE);
        rlModifyPwd.setVisibility(View.GONE);
        rlModifyMobile.setOnClickListener(AccountSafeClickListener.create(this));// 功能屏蔽
        tvBingMobile = (TextView) findViewById(R.id.bingMobileTextView);

        // The change-gesture row is made visible here only when the stored flag is on; otherwise
        // it keeps the visibility set in the layout.
        gesturePwdEnabled = AppPrefs.isGesturePwdEnabled();
        ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
        if(gesturePwdEnabled) {
            rlChangeSecurity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private and final so other classes in this package can call it. onActivityResult
     * matches request code 0x1234 and then shows the stored phone number.
     */
    final void onModifyMobileClick(View v) {
        startActivityForResult(new Intent(AccountSafeActivity.this, ModifyUserMobileActivity.class), 0x1234);
    }

    @Override
    public void initLogic() {
        ivBack.setOnClickListener(this);
        rlModifyPwd.setOnClickListener(this);
        rlForgetPwd.setOnClickListener(this);
        rlChangeSecurity.setOnClickListener(this);
        rlGesturePwd.setOnClickListener(this);
        ivGesturePwdSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_modify_pwd:
                if(!DeviceUtil.isFastDoubleClick()) {
                    MobclickAgent.onEvent(this, "xiugaidenglumima");
                    Intent intent = new Intent(this, ModifyPwdActivity.class);
                    skipPage(intent, false);
                }
                break;
            case R.id.rl_forget_pwd:
                if(!DeviceUtil.isFastDoubleClick()) {
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                skipPage(intent, false);
                }
                break;
            case R.id.tg_gesturepwd_switch:
                // The network check comes before the double-tap guard and returns early, so the
                // trace exit call has to be made here to keep the enter and exit calls paired.
                if(!DeviceUtil.isNetworkAvailable()){
                    ToastUtil.showToast("网络不好,请稍后再试");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(!DeviceUtil.isFastDoubleClick()) {
                // The flag and the switch flip before the server replies; the request callbacks
                // below restore them from AppPrefs when the attempt fails.
                gesturePwdEnabled = !gesturePwdEnabled;
                ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
                if(gesturePwdEnabled) {
                    //open
                    DeviceUtil.sendSspwdRequest("5", "", new Response.Listener<BaseNewResponse>() {
                        @Override
                        public void onResponse(BaseNewResponse response) {
                            // When turning the gesture password on, a non-null response with any
                            // status other than "0" opens the unlock gesture screen with request
                            // code 0 and shows both gesture rows. A null response or status "0"
                            // only stores the flag as off, and the field and switch stay as
                            // flipped.
                            if(response != null && !"0".equals(response.getStatus())) {
                                Intent intent = new Intent(AccountSafeActivity.this, UnlockGesturePasswordActivity.class);
                                startActivityForResult(intent, 0);
                                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                                rlGesturePwd.setVisibility(View.VISIBLE);
                                rlChangeSecurity.setVisibility(View.VISIBLE);
                            } else {
                                AppPrefs.setGesturePwdEnabled(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request sets the field and the switch back to the stored
                            // flag and shows a busy toast.
                            gesturePwdEnabled = AppPrefs.isGesturePwdEnabled();
                            ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
                            ToastUtil.showToast("系统繁忙，请稍后再试!");
                        }
                    });
                } else {
                    /**
                     * 校验服务端返回的加密串, 一致时进入手势验证以关闭手势密码
                     */
                    DeviceUtil.sendSspwdRequest("5", "", new Response.Listener<BaseNewResponse>() {
                        @Override
                        public void onResponse(BaseNewResponse response) {
                            if(response!= null && "0".equals(response.getStatus())) {
                                //verify decrypt string
                                StringBuilder comb = new StringBuilder();
                                // Joins reqId, status, action and msg in that order, so "r1", "0",
                                // "a", "ok" gives "r10aok". The joined string goes through the AES
                                // cipher from CipherFactory, and the result, with newlines
                                // removed, is compared to the response's decrypt string.
                                comb.append(response.getReqId());
                                comb.append(response.getStatus());
                                comb.append(response.getAction());
                                comb.append(response.getMsg());
                                CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
                                String dec = null;
                                try {
                                    dec = cipher.encrypt(null, comb.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only a match hides the change and forget rows and opens gesture
                                // verification with msg "close" for a result. A mismatch restores
                                // the switch from the stored flag and shows no toast.
                                if(TextUtils.equals(dec.replace("\n", ""), response.getDecryptStr())) {
                                    //verify succeed
                                    rlChangeSecurity.setVisibility(View.GONE);
                                    rlForgetSecurity.setVisibility(View.GONE);
                                    Intent intent = new Intent(AccountSafeActivity.this, GestureVerifyActivity.class);
                                    intent.putExtra("msg", "close");
                                    startActivityForResult(intent, 0);
                                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);

                                } else {
                                    gesturePwdEnabled = AppPrefs.isGesturePwdEnabled();
                                    ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
                                }
                            } else {
                                // A null response or any status other than "0" restores the switch
                                // from the stored flag and shows the busy toast.
                                gesturePwdEnabled = AppPrefs.isGesturePwdEnabled();
                                ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
                                ToastUtil.showToast("系统繁忙，请稍后再试!");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            gesturePwdEnabled = AppPrefs.isGesturePwdEnabled();
                            ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
                            ToastUtil.showToast("系统繁忙，请稍后再试!");
                        }
                    });
                }
                }
                break;
            case R.id.rl_change_security:
                if(!DeviceUtil.isFastDoubleClick()) {
                // Opens gesture verification with msg "change" through skipPage, without asking
                // for a result, unlike the "close" path.
                Intent intent = new Intent(this, GestureVerifyActivity.class);
                intent.putExtra("msg", "change");
                skipPage(intent, false);
                }
                break;

            case R.id.iv_back:
                onFinish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the mobile change screen (0x1234) updates the shown
        // number, and only when the stored phone is non-empty.
        if(RESULT_OK == resultCode) {
            switch (requestCode) {
            case 0x1234:
                String mobile = AppPrefs.getPhone();
                if(!TextUtils.isEmpty(mobile)) {
                    tvBingMobile.setText(mobile);
                }
                break;
            default:
                break;
            }
        }

        // Runs for every returning activity and every result code, so the field, the switch and
        // the change row always follow the stored gesture flag.
        if(AppPrefs.isGesturePwdEnabled() == false) {
            rlChangeSecurity.setVisibility(View.GONE);
            gesturePwdEnabled = false;
        } else {
            gesturePwdEnabled = true;
            rlChangeSecurity.setVisibility(View.VISIBLE);
        }

        ivGesturePwdSwitch.setSelected(gesturePwdEnabled);
    }


}
