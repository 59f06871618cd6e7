/*
 * Screen where the user re-enters the phone number on file before resetting the password. The
 * expected number and user name arrive as intent extras, and the number's first three characters
 * are prefilled. A next-step tap checks the typed number against a mobile-number pattern, then
 * against the expected number. Only when both pass does it open ResetPasswordActivity with the
 * same two extras.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.utils.DensityUtil;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 验证手机界面
 */
public class VerifyMobileActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.verifymobile_inputbox)
    EditText verifymobile_inputbox;

    /** 下一步 */
    @BindView(R.id.verifymobile_nextstep)
    TextView verifymobile_nextstep;

    TextWatcher textWatcher = null;

    private StringBuilder inputBuffer = new StringBuilder();

    @Override
    public void initViews() {
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it.
        setContentView(R.layout.activity_verifymobile);
        ButterKnife.bind(this);
    }

    @Override
    public void initLogic() {
        final String userName = getIntent().getStringExtra("UserName");
        final String phoneNumber = getIntent().getStringExtra("PhoneNumber");
        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // double tap cannot fire the action twice.
        com.jakewharton.rxbinding.view.RxView.clicks(iv_back).throttleFirst(2L, TimeUnit.SECONDS).subscribe(VerifyMobileCallback.create(this));
        com.jakewharton.rxbinding.view.RxView.clicks(verifymobile_nextstep).throttleFirst(2L, TimeUnit.SECONDS).subscribe(VerifyMobileSubmitCallback.create(this, phoneNumber, userName));

        // The phone input type brings up a numeric-style keyboard but does not stop other
        // characters being typed or pasted.
        verifymobile_inputbox.setInputType(InputType.TYPE_CLASS_PHONE);// 数字输入框
        if (!TextUtils.isEmpty(phoneNumber)) {
            String p = null;
            try {
                // A number shorter than three characters makes substring throw; the catch leaves p
                // null, so nothing is prefilled. For 13812345678 the box shows 138 with the cursor
                // after it.
                p = phoneNumber.substring(0, 3);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (!TextUtils.isEmpty(p)) {
                verifymobile_inputbox.setText(p);
                verifymobile_inputbox.setSelection(p.length());
            }
        }
        DensityUtil.applyTo(this);
    }

    /**
     * The Void parameter matches the item type RxView.clicks emits and is ignored.
     */
    void finishAfterClick(Void v) {
        onFinish();
    }

    final void verifyAndProceed(final String phoneNumber, final String userName, Void v) {
        final String number = verifymobile_inputbox.getEditableText().toString().trim();
        // Empty input and pattern failures get their own messages; a well-formed number that
        // differs from the expected one shows the same message as a malformed one.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast("请输入手机号码");
        } else if (!isValidMobile(number)) {
            ToastUtil.showToast("请输入正确的手机号码");
        } else if (!TextUtils.equals(number, phoneNumber)) {
            ToastUtil.showToast("请输入正确的手机号码");
        } else {
            Intent intent = new Intent(VerifyMobileActivity.this, ResetPasswordActivity.class);
            intent.putExtra("UserName", userName);
            intent.putExtra("PhoneNumber", phoneNumber);
            startActivity(intent);
        }
    }

    public boolean isValidMobile(String mobile) throws PatternSyntaxException {
        // Eleven characters: one of the listed three-character prefixes, then exactly eight
        // digits. 13812345678 matches through 13[0-9] plus 12345678; 15412345678 fails because the
        // character after 15 may not be 4.
        String regExp = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }
}
