/*
 * Screen that sends a new password for a user whose name and validation code arrive as Intent
 * extras. initViews inflates the layout, shows the rule text and links each checkbox to masking or
 * showing its input box; initLogic creates an AES cipher and attaches throttled click handlers. On
 * a valid submit, sendResetRequest shows a progress dialog, starts a 30-second timer, encrypts the
 * name and password and sends them. handleResetResponse or handleResetError then closes the dialog
 * and cancels the timer; if neither has run, the timer's onFinish closes the dialog.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.concurrent.TimeUnit;

public class SetNewPasswordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.setnewpassword_inputbox1)
    EditText setnewpassword_inputbox1;

    @BindView(R.id.setnewpassword_inputbox2)
    EditText setnewpassword_inputbox2;

    @BindView(R.id.setnewpassword_checkbox1)
    CheckBox setnewpassword_checkbox1;

    @BindView(R.id.setnewpassword_checkbox2)
    CheckBox setnewpassword_checkbox2;

    @BindView(R.id.setnewpassword_complete)
    TextView setnewpassword_complete;

    @BindView(R.id.setnewpassword_rules)
    TextView setnewpassword_rules;

    /**
     * Assigned in initLogic, which is also where the submit handler is subscribed, so
     * sendResetRequest never sees it unset.
     */
    private CipherFactory.Cipher2 cipher = null;

    // closes the progress dialog if no response has arrived after 30 seconds
    private CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // runOnUiThread makes the dialog close on the main thread, whichever thread delivers
            // onFinish.
            SetNewPasswordActivity.this.runOnUiThread(
                    () -> dismissProgress()
                    );
        }

        final void dismissProgress() {
            closeProgressDialog();
        }
    };


    @Override
    public void initViews() {
        setContentView(R.layout.activity_setnewpassowrd);
        ButterKnife.bind(this);

        setnewpassword_rules.setText(Html.fromHtml("<font color = '#ff0000'>*</font>须包含大、小写字母、数字、特殊字符任意3种以上组合<br />" +
                "<font color = '#ff0000'>*</font>长度须在“8-20”个字符间<br />" +
                "<font color = '#ff0000'>*</font>密码不能与登录账号相同"));

        Drawable d = this.getResources().getDrawable(R.drawable.btn_selector_pwd_visible);
        // 24 dp converted to pixels for the screen density, e.g. 48 px at density 2.0; the cast
        // truncates any fraction.
        int size = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to a
        // size-by-size square.
        d.setBounds(0, 0, size, size);

        setnewpassword_checkbox1.setCompoundDrawables(d, null, null, null);
        setnewpassword_checkbox1.setOnCheckedChangeListener(
                (buttonView, isChecked) -> toggleInputBox1Visibility(buttonView, isChecked)
                );
        // Starts masked; the box shows plain text only once its checkbox becomes checked.
        setnewpassword_inputbox1.setTransformationMethod(PasswordTransformationMethod.getInstance());


        Drawable d1 = this.getResources().getDrawable(R.drawable.btn_selector_pwd_visible);
        int size1 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        d1.setBounds(0, 0, size1, size1);

        setnewpassword_checkbox2.setCompoundDrawables(d1, null, null, null);
        setnewpassword_checkbox2.setOnCheckedChangeListener(
                (buttonView, isChecked) -> toggleInputBox2Visibility(buttonView, isChecked)
                );
        setnewpassword_inputbox2.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Checked shows the typed characters; unchecked masks them again.
     */
    final void toggleInputBox1Visibility(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setnewpassword_inputbox1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setnewpassword_inputbox1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    void toggleInputBox2Visibility(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setnewpassword_inputbox2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setnewpassword_inputbox2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void initLogic() {

        cipher = CipherFactory.getCipher("AES");
        // getStringExtra returns null for a missing extra, and that null flows on into the
        // request.
        final String userName = getIntent().getStringExtra("UserName");
        final String phone = getIntent().getStringExtra("PhoneNumber");
        final String vcode = getIntent().getStringExtra("ValidateCode");

        com.jakewharton.rxbinding.view.RxView.clicks(iv_back)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(
                        v -> onBackClick(v)
                        );

        // throttleFirst passes the first click in each 2-second window and drops the rest, so a
        // quick double tap sends only one request.
        com.jakewharton.rxbinding.view.RxView.clicks(setnewpassword_complete)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(
                        v -> validateAndSubmit(userName, vcode, v)
                        );

    }

    final void onBackClick(Void unused) {
        onFinish();
    }

    void validateAndSubmit(final String userName, final String vcode, Void v) {
        // Inputs are trimmed first, so "  abcdefgh  " counts as 8 characters and passes the length
        // check.
        String psw1 = setnewpassword_inputbox1.getText().toString().trim();
        String psw2 = setnewpassword_inputbox2.getText().toString().trim();
        // An empty box, including one holding only spaces, falls to the else branch and gets the
        // length message.
        if (!TextUtils.isEmpty(psw1) && !TextUtils.isEmpty(psw2)) {

            // Checks run in order and stop at the first failure: a 6-character first password
            // shows the length toast and focuses box 1 even if the two inputs also differ.
            if (psw1.length() < 8 || psw1.length() > 20) {

                ToastUtil.showToast("密码长度须在8-20个字符间");//长度须在8-20个字符间;
                setnewpassword_inputbox1.requestFocus();
            } else if (psw2.length() < 8 || psw2.length() > 20) {

                ToastUtil.showToast("密码长度须在8-20个字符间");//长度须在8-20个字符间;
                setnewpassword_inputbox2.requestFocus();

            } else if (!TextUtils.equals(psw1, psw2)) {
                // Reached only when both lengths are 8 to 20; this toast leaves the focus
                // unchanged.
                ToastUtil.showToast("两次输入密码不一致,请重新输入");
            } else {
                sendResetRequest(userName, psw1, vcode);
            }
        } else {
            ToastUtil.showToast("密码长度须在8-20个字符间");
        }
    }

    private void sendResetRequest(final String userName, final String psw1, final String vcode) {
        // The dialog and timer start before the request, so the timer can close the dialog if no
        // callback arrives within 30 seconds.
        showProgressDialog();
        countDownTimer.start();

        com.android.volley.Response.Listener<ResetPasswordResponse> listener = response -> handleResetResponse(userName, response);
        com.android.volley.Response.ErrorListener errorListener = error -> handleResetError(error);
        String encryptUser = null;
        String encryptPwd = null;
        try {
            // An exception from encrypt is printed and leaves the value null; the request below is
            // still sent with it.
            encryptUser = cipher.encrypt(null, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            encryptPwd = cipher.encrypt(null, psw1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the user name and password are encrypted; vcode is sent as received.
        ApiRequests.resetPassword(encryptUser, encryptPwd, vcode, listener, errorListener);
    }

    void handleResetResponse(String userName, ResetPasswordResponse response) {
        closeProgressDialog();
        // 密码重置成功
        if (!TextUtils.isEmpty(response.getMsg()) && TextUtils.indexOf(response.getMsg(), "成功") >= 0) {

            // Success is judged from the message text alone: it must be non-empty and contain the
            // substring tested above.
            Intent intent = new Intent(SetNewPasswordActivity.this, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings back a LoginActivity already in the task and finishes
            // the activities above it; the UserName extra hands the name back.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("UserName", userName);
            startActivity(intent);

        } else {
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            ToastUtil.showToast("" + response.getMsg());
        }

        // Cancelling here keeps onFinish from firing after this response has been handled.
        countDownTimer.cancel();
    }

    final void handleResetError(com.android.volley.VolleyError error) // 密码重置失败
    {
        closeProgressDialog();
        // Every Volley error, whatever its cause, gets the same toast; the error object itself is
        // not read.
        ToastUtil.showToast("设置失败，请重新输入");//密码保存失败
        countDownTimer.cancel();
    }
}
