package com.zj.mobile.email.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.MailEntry;
import com.zj.mobile.email.control.MailApi;

import core.LibCommon;
import core.helper.Account;
import core.httpmail.request.LoginRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds a mail account: address and password are checked by logging in to the mail server; on
 * success the account is added to the user's mail accounts (the first one becomes the main
 * account) and the compose screen opens with it, taking over this screen's extras
 * (emailAdd, from ...).
 * Extra "firstLogin" "1": no account is bound yet.
 */
public class EmailLoginActivity extends BaseActivity {

    private static final int MSG_LOGIN_OK = 1;
    private static final int MSG_LOGIN_FAILED = 2;
    private static final int MSG_NEED_VERIFY_CODE = 3;

    private EditText etEmail;
    private EditText etPwd;
    private Button btnLogin;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_email_login);
        ((TextView) findViewById(R.id.tv_title)).setText("添加邮箱");
        findViewById(R.id.iv_button).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> onFinish());
        etEmail = (EditText) findViewById(R.id.et_email);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
    }

    @Override
    public void initLogic() {
        // "name" is the tile's title when the functions tab opens this screen; only an address is
        // taken over
        String email = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            etEmail.setText(email);
        }
        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        final String email = etEmail.getText().toString().trim();
        final String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            ToastUtil.showToast("请输入正确的邮箱地址");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        Account account = new Account(this, LibCommon.getUUid(this), "EmailLoginActivity");
        account.setEmail(email);
        account.setPwd(pwd);
        showProgressDialog();
        MailApi.getInstance().login(this, account, new LoginRequestListener() {
            @Override
            public void onLoginResponse(HashMap<String, String> sessionMap) {
                Message msg = handler.obtainMessage(MSG_LOGIN_OK);
                msg.obj = new String[]{email, pwd};
                handler.sendMessage(msg);
            }

            @Override
            public void onLoginErrorResponse(VolleyError error) {
                Message msg = handler.obtainMessage(MSG_LOGIN_FAILED);
                msg.obj = error.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onLoginSpNeedVerifyCode() {
                handler.sendEmptyMessage(MSG_NEED_VERIFY_CODE);
            }
        });
    }

    @Override
    public void processResult(Message msg) {
        closeProgressDialog();
        if (msg.what == MSG_LOGIN_OK) {
            String[] credentials = (String[]) msg.obj;
            int index = saveAccount(credentials[0], credentials[1]);
            Intent intent = new Intent(this, WriteMailActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("curAccountIndex", index);
            skipPage(intent, true);
        } else if (msg.what == MSG_LOGIN_FAILED) {
            ToastUtil.showToast(TextUtils.isEmpty((String) msg.obj) ? "登录失败" : "登录失败：" + msg.obj);
        } else if (msg.what == MSG_NEED_VERIFY_CODE) {
            ToastUtil.showToast("该邮箱需要验证码登录，请稍后再试");
        }
    }

    /**
     * Adds the account, or updates its password when it is bound already; returns its index.
     */
    private int saveAccount(String email, String pwd) {
        List<MailEntry> accounts = AppPrefs.getMailAccounts();
        if (accounts == null) {
            accounts = new ArrayList<MailEntry>();
        }
        for (int i = 0; i < accounts.size(); i++) {
            if (email.equalsIgnoreCase(accounts.get(i).getSender())) {
                accounts.get(i).setRecipient(pwd);
                AppPrefs.saveEmailAccounts(accounts);
                return i;
            }
        }
        MailEntry entry = new MailEntry();
        entry.setSender(email);
        entry.setRecipient(pwd);
        entry.setSubject(accounts.isEmpty() ? "1" : "0");
        // checked: the user's own mailbox (the address the login gave), signed in with the ticket
        entry.setChecked(email.equalsIgnoreCase(AppPrefs.getDecryptedString("Data", "myEmail", "")));
        accounts.add(entry);
        AppPrefs.saveEmailAccounts(accounts);
        return accounts.size() - 1;
    }
}
