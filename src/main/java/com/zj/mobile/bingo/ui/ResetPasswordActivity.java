/*
 * Screen that checks a password-reset SMS code before the user moves on to choose a new password.
 * initLogic reads the user name and phone number from the launching intent, shows a masked phone
 * hint, and wires three throttled click streams to callback objects built from this activity.
 * Requesting a code starts a 61-second countdown, which also blocks repeat requests through
 * codeSending, and sends the encrypted name and number. Confirming sends the encrypted name with
 * the typed code, and a reply containing the success text opens SetNewPasswordActivity with all
 * three values. The views are bound in initViews, so they are null until it has run.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.concurrent.TimeUnit;

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.resetpassword_hint)
    TextView resetpassword_hint;

    @BindView(R.id.resetpassword_inputbox)
    EditText resetpassword_inputbox;

    @BindView(R.id.resetpassword_lauchcode)
    TextView resetpassword_lauchcode;

    @BindView(R.id.resetpassword_confirm)
    TextView resetpassword_confirm;

    /**
     * Created in initLogic, and every encrypt call below goes through it, so those calls need
     * initLogic to have run first.
     */
    private CipherFactory.Cipher2 cipher = null;

    /**
     * True while the label shows seconds remaining. onSendCodeClick ignores clicks while it is
     * set, and it is cleared when the count reaches zero or the timer finishes.
     */
    private boolean codeSending = false;

    /**
     * Ticks once a second for 61 seconds. The extra second offsets the minus one in onTick, so the
     * label counts down from about 59 or 60 rather than 60 or 61.
     */
    private final long tickIntervalMillis = 1000L, countdownMillis = 61000L;

    private CountDownTimer countDownTimer = new CountDownTimer(countdownMillis, tickIntervalMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, minus one. At 45,300 ms this gives 45 - 1 = 44. From 1,999 ms
            // down it gives 0 or less, so the label is reset one tick before onFinish runs.
            int time = (int) (millisUntilFinished / tickIntervalMillis) - 1;
            if (time > 0) {
                codeSending = true;
                resetpassword_lauchcode.setText("正在发送(" + time + ")");
                resetpassword_lauchcode.setTextColor(getResources().getColor(R.color.plugin_desc));
            } else {
                codeSending = false;
                resetpassword_lauchcode.setText("获取验证码");
                resetpassword_lauchcode.setTextColor(getResources().getColor(custom.R.color.blue));
            }
        }

        // Also called directly from handleVerifyResponse, because CountDownTimer.cancel does not
        // invoke onFinish.
        @Override
        public void onFinish() {
            codeSending = false;
            resetpassword_lauchcode.setText("获取验证码");
            resetpassword_lauchcode.setTextColor(getResources().getColor(custom.R.color.blue));
        }
    };

    /**
     * Holds the code returned by a successful send request. onConfirmClick reads the typed code
     * into its own local instead.
     */
    private String validateCode = null;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_resetpassowrd);
        ButterKnife.bind(this);

        resetpassword_inputbox.setInputType(InputType.TYPE_CLASS_NUMBER);
        resetpassword_lauchcode.setText("获取验证码");
        resetpassword_lauchcode.setTextColor(getResources().getColor(custom.R.color.blue));
    }

    @Override
    public void initLogic() {
        cipher = CipherFactory.create("AES");

        final String username = getIntent().getStringExtra("UserName");
        final String phoneNumber = getIntent().getStringExtra("PhoneNumber");

        // Shows the first three digits followed by eight stars. The PhoneNumber extra must be
        // present with at least three characters, or substring throws.
        String hintStr = phoneNumber.substring(0, 3) + "********";
        resetpassword_hint.setText(String.format(getString(R.string.resetpassword_hint), hintStr));
        // Each stream passes only the first click in any 2-second window, so a double tap produces
        // one request.
        com.jakewharton.rxbinding.view.RxView.clicks(iv_back).throttleFirst(2L, TimeUnit.SECONDS).subscribe(ResetPasswordSuccessCallback.create(this));
        com.jakewharton.rxbinding.view.RxView.clicks(resetpassword_lauchcode).throttleFirst(2L, TimeUnit.SECONDS).subscribe(ResetPasswordCompleteCallback.create(this, username, phoneNumber));
        com.jakewharton.rxbinding.view.RxView.clicks(resetpassword_confirm).throttleFirst(2L, TimeUnit.SECONDS).subscribe(ResetPasswordFinishCallback.create(this,username,phoneNumber));
    }

    final void finishActivity(Void finished) {
        onFinish();
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * While the countdown is running, clicks are dropped without starting the timer again or
     * sending another request.
     */
    final void onSendCodeClick(String username, String phoneNumber, Void onClick) {
        if (!codeSending) {
            countDownTimer.start();
            sendValidateCode(username, phoneNumber);
        }
    }

    final void onConfirmClick(String username, String phoneNumber, Void onClick) {
        // If reading the field throws, the code stays null, so the empty check below shows the
        // prompt instead of verifying.
        String validateCode = null;
        try {
            validateCode = resetpassword_inputbox.getEditableText().toString().trim();
        }catch(Exception e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(validateCode)){
            ToastUtil.showToast("请输入短信验证码");
        }else{
            verifyCode(username,phoneNumber,validateCode);
        }
    }

    /**
     * Encryption failures are only logged, so the request still goes out with null in place of any
     * value that failed to encrypt.
     */
    private void sendValidateCode(String username, String phoneNumber) {
        String phoneMd5Str = null;
        final com.android.volley.Response.Listener listener = ResetPasswordResponseCallback.create(this);
        final com.android.volley.Response.ErrorListener errorListener = ResetPasswordErrorHandler.getInstance();
        try {
            phoneMd5Str = cipher.encrypt(null, username);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String phoneNo = null;
        try {
            phoneNo = cipher.encrypt(null, phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequests.requestResetValidateCode(phoneMd5Str, phoneNo, listener, errorListener);
    }

    final void handleSendResponse(ResetPasswordResponse response){
        // Success is decided by the message text containing the literal, not by a status field. An
        // empty message, or one without that text, counts as failure.
        if (!TextUtils.isEmpty(response.getMsg()) && 0 <= TextUtils.indexOf(response.getMsg(), "成功")){
            validateCode = response.validateCode;
        } else {
            ToastUtil.showToast("网络错误,请重试");
        }
    }

    /**
     * Static, and it ignores the error, so every failed send request shows the same toast.
     */
    static void showNetworkError(com.android.volley.VolleyError error){
        ToastUtil.showToast("网络错误,请重试");
    }

    /**
     * Opens a progress dialog; handleVerifyResponse and handleVerifyError each close it.
     */
    private void verifyCode(String username, String phoneNumber, String validateCode){
        showProgressDialog();
        String phoneMd5Str = null;
        final com.android.volley.Response.Listener listener = ResetPasswordResultCallback.create(this,username,phoneNumber,validateCode);
        final com.android.volley.Response.ErrorListener errorListener = ResetPasswordFailureCallback.create(this);
        try {
            phoneMd5Str = cipher.encrypt(null, username);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequests.checkResetValidateCode(phoneMd5Str,validateCode,listener,errorListener);

    }

    /**
     * username, phoneNumber and validateCode arrive through the result callback built in
     * verifyCode. The next screen therefore gets exactly the values that were checked.
     */
    final void handleVerifyResponse(String username, String phoneNumber, String validateCode, ResetPasswordResponse response){
        closeProgressDialog();
        if (!TextUtils.isEmpty(response.getMsg()) && 0 <= TextUtils.indexOf(response.getMsg(), "成功")){
            Intent intent = new Intent(ResetPasswordActivity.this,SetNewPasswordActivity.class);
            intent.putExtra("UserName",username);
            intent.putExtra("PhoneNumber",phoneNumber);
            intent.putExtra("ValidateCode",validateCode);
            startActivity(intent);
            // If the countdown is still running, it is cancelled and onFinish is called by hand to
            // reset the label and codeSending, since cancel alone leaves both unchanged.
            if (codeSending){
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        } else {
            ToastUtil.showToast("输入的验证码有误");
        }
    }

    /**
     * Closes the dialog before the toast, so a failed check never leaves it showing.
     */
    final void handleVerifyError(com.android.volley.VolleyError error){
        closeProgressDialog();
                ToastUtil.showToast("网络错误,请重试");
    }
}
