/*
 * Login screen. initViews binds the views, restores the save-password state and sets up throttled
 * clicks and the reset-password menu. initLogic fills the account and password from preferences,
 * shows the code panel for accounts on the saved list, and attaches the account watcher, the
 * secure password keyboard and the login button. login collects credentials and device details
 * into a map and posts them with a LoginCallback, which calls back into initUserSession and the
 * handler. needAlarm is set on resume and cleared before deliberate exits, so onPause shows the
 * background toast only when the user leaves some other way.
 */
package com.zj.mobile.bingo.enterance;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.lantavel.demo.KeyboardController;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequester;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AlreadyInputAccount;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;
import com.zj.mobile.bingo.ui.VerifyMobileActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceInfo;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.VerifyCode;
import com.zj.mobile.bingo.view.BingoPopupListView;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.utils.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.Subscriber;

/*
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {

    /**
     * The fields are package-private so the view binder, AccountTextWatcher and LoginCallback can
     * set and read them.
     */
    @BindView(R.id.rv)
    RelativeLayout rv;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.iv_look_pwd)
    ImageView ivLookPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.ll_save_pwd)
    LinearLayout llSavePwd;
    @BindView(R.id.iv_save_pwd)
    ImageView ivSavePwd;
    @BindView(R.id.rl_verifycode)
    RelativeLayout rlVerifycode;
    @BindView(R.id.verifycode_view)
    VerifyCode verifycodeView;
    /**
     * Holds one entry, index 0, which is the only index onPopupItemSelected acts on.
     */
    private static final String[] menuItems = new String[]{"重置密码"};
    private BingoPopupListView popupListView;

    private boolean loginPending = false;
    /**
     * Created in initViews on the main thread. LoginCallback sends it what = 120 after a
     * successful login, and this runs checkGesture.
     */
    LoginHandler handler;
    /**
     * Created on the first password tap and null until then, so each use checks for null.
     */
    KeyboardController keyboardPopup;

    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 120:
                    checkGesture(AppConfig.modeOne);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        handler = new LoginHandler();
        tvError.setText("");

        // The checkbox starts selected when Data/isChecked was never written.
        ivSavePwd.setSelected(AppPrefs.getBoolean("Data", "isChecked", true));
        ivLookPwd.setSelected(false);
        //保存密码
        RxView.clicks(llSavePwd).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(this::toggleSavePwd);

        // throttleFirst passes the first click and drops the rest for one second, or two seconds
        // for the forget-password link below.
        RxView.clicks(ivLookPwd).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(this::toggleLookPwd);
        RxView.clicks(tvForgetPwd).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(a -> dismissPopup(a));
        popupListView = new BingoPopupListView(this);
        popupListView.setOptions(menuItems, idx -> {
            onPopupItemSelected(idx);
        });
        verifycodeView.setOnClickListener(this::refreshVerifyCode);
    }

    /**
     * Flips the checkbox and stores the new state. LoginCallback reads the checkbox, not the
     * preference, to decide whether to keep the encrypted password.
     */
    void toggleSavePwd(Void o) {
        if (ivSavePwd.isSelected()) {
            ivSavePwd.setSelected(false);
            AppPrefs.putBoolean("Data", "isChecked", false);
        } else {
            ivSavePwd.setSelected(true);
            AppPrefs.putBoolean("Data", "isChecked", true);
        }
    }

    /**
     * Switches between masked and plain password display, and keeps the selected state matching
     * the mode in use.
     */
    void toggleLookPwd(Void o) {
        if (ivLookPwd.isSelected()) {
            ivLookPwd.setSelected(false);
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivLookPwd.setSelected(true);
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //设置光标位置,因为上面两行代码已经改变了et的样式,这里使用一下代码才能把光标再次定位到输入框的数字后面
        String editable = etPwd.getText().toString();
        if (!TextUtils.isEmpty(editable)) {
            int position = editable.length();
            etPwd.setSelection(position);
        }
    }

    void dismissPopup(Void a) {
        if (popupListView != null)
            popupListView.show();
    }

    /**
     * Index 0 needs a non-empty trimmed account. An empty one shows a toast and sends no request.
     */
    void onPopupItemSelected(int idx) {
        switch (idx) {
            case 0:
                String trim = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showToast("账号不可为空");
                    return;
                }
                requestVerifyInfo(trim);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the secure keyboard when the system keyboard appears. mKeyboardHeight is not read.
     */
    final void onSoftKeyboardChanged(int mKeyboardHeight, boolean visibal) {
        if (visibal) {
            if (keyboardPopup != null && keyboardPopup.isVisible()) {
                keyboardPopup.hide();
            }
        }
    }

    void refreshVerifyCode(View v) {
        // DeviceUtil.isRapidClick(2000) gates refreshes. In the callback an empty code shows an
        // account error, and any other code clears the previously typed code.
        if (!DeviceUtil.isRapidClick(2000)) {
            verifycodeView.fetchVerifyCode(etAccount.getText().toString(), verifyCode -> {
                if (TextUtils.isEmpty(verifyCode)) {
                    tvError.setText("账号错误");
                } else {
                    etVerify.setText("");
                }
            });
        } else {
            ToastUtil.showToast("刷新过于频繁，请过一会再刷新");
        }
    }

    /**
     * The same AES cipher object goes to the response handler, which uses it to decrypt the phone
     * number. If encryption or the request call throws, the exception is only printed.
     */
    private void requestVerifyInfo(String username) {
        CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
        showProgressDialog();
        final Response.Listener listener = t -> onVerifyInfoResponse(username, cipher, (ResetPasswordResponse) t);
        final Response.ErrorListener errorListener = this::onNetworkError;
        try {
            ApiRequests.validateResetUsername(
                    cipher.encrypt(null, username),
                    listener,
                    errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success needs msg to equal the success text and a non-empty phone number. If decryption
     * throws, the PhoneNumber extra is null. An empty msg is shown as a missing account, and any
     * other msg is shown as is.
     */
    void onVerifyInfoResponse(String username, CipherFactory.Cipher2 cipher, ResetPasswordResponse response) {
        closeProgressDialog();
        if (TextUtils.equals("成功", response.getMsg()) && !TextUtils.isEmpty(response.phoneNumber)) {
            Intent intent = new Intent(this, VerifyMobileActivity.class);
            intent.putExtra("UserName", username);
            String phoneNumber = null;
            try {
                phoneNumber = cipher.decrypt(null, response.phoneNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("PhoneNumber", phoneNumber);
            // Cleared so the pause caused by opening the next screen shows no background toast.
            needAlarm = false;
            startActivity(intent);
        } else if (TextUtils.isEmpty(response.getMsg())) {
            ToastUtil.showToast("此账号不存在");
        } else
            ToastUtil.showToast(response.getMsg());
    }

    void onNetworkError(VolleyError error) {
        closeProgressDialog();
        ToastUtil.showToast("网络错误,请重试");
    }

    /**
     * Fills the account and password from preferences and wires the listeners that depend on that
     * content.
     */
    @Override
    public void initLogic() {
        Intent intent = getIntent();
        String UserName = intent.getStringExtra("UserName");
        String account = AppPrefs.getLastAccount();
        String pwd = AppPrefs.getLastPassword();
        etAccount.setText(account);
        // Puts the cursor at the end of the restored account.
        etAccount.setSelection(account.length());
        etPwd.setText(pwd);
        //检查是否有曾经输入错误的账号
        List<AlreadyInputAccount> listAcc = AppPrefs.getAlreadyInputAccounts();
        if (listAcc != null && listAcc.size() > 0) {
            for (int i = 0; i < listAcc.size(); i++) {
                if (listAcc.get(i).getAlreadyInputAccount().equals(account)) {
                    String reqCode = listAcc.get(i).getVerifycode();
                    rlVerifycode.setVisibility(View.VISIBLE);
                    // As in AccountTextWatcher, the code is set 100 ms after the panel is made
                    // visible.
                    rlVerifycode.postDelayed(() -> showVerifyCode(reqCode), 100);
                    break;
                }
            }
        }
        if (account.length() > 0) {
            onAccountFilled();
        }

        // Returns false, so the EditText still handles the touch itself after the cursor is moved
        // to the end.
        etAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etAccount.setCursorVisible(true);
                etAccount.requestFocus();
                etAccount.setSelection(etAccount.getText().length());
                return false;
            }
        });
        // Added after the fields are filled from preferences, so that fill does not reach the
        // watcher, but the UserName setText at the end does.
        etAccount.addTextChangedListener(new AccountTextWatcher(this));
        // The password is typed on the secure keyboard (com.lantavel.demo), made on the first tap.
        etPwd.setShowSoftInputOnFocus(false);
        // Acts only on ACTION_UP. Returning false lets the field take focus as usual.
        etPwd.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (keyboardPopup == null) {
                    keyboardPopup = new KeyboardController(this, this, etPwd, findViewById(R.id.rv));
                }
                keyboardPopup.show();
            }
            return false;
        });
        tvLogin.setOnClickListener(this::onLoginClick);

        // Lets the secure keyboard close when the system keyboard opens.
        DensityUtil.register(this, this::onSoftKeyboardChanged);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//默认隐藏密码

        // A UserName extra replaces the saved account. Because the watcher is attached by now, it
        // also empties a restored password.
        if (!TextUtils.isEmpty(UserName)) {
            etAccount.setText(UserName);
        }
    }

    private void showVerifyCode(String reqCode) {
        verifycodeView.setVerifyCode(reqCode);
    }

    void onLoginClick(View v) {
        login();
    }

    @Override
    public int getStatusBarColor() {
        // Light grey, 240 on each channel.
        return Color.rgb(240, 240, 240);
    }

    /**
     * Both trimmed fields must be non-empty, otherwise an error is shown and no request is sent.
     * reqCode is sent as typed, which is empty when no code was entered.
     */
    private void login() {
        MobclickAgent.onEvent(this, "login");
        final String password = etPwd.getText().toString().trim();
        final String account = etAccount.getText().toString().trim();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            tvError.setText("帐号或密码不能为空");
            return;
        }
        showProgressDialog();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", account);
        params.put("pwd", password);
        params.put("reqCode", etVerify.getText().toString());

        String imei;
        try {
            // If reading the IMEI throws, a fixed placeholder is sent instead.
            imei = DeviceInfo.getInstance(this).getImei();
        } catch (Exception e) {
            imei = "unkown";
            e.printStackTrace();
        }
        params.put("imei", imei);
        params.put("model", DeviceInfo.getInstance(this).getModel());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("type", "android");

        // Tries the Wi-Fi address first, then the local address, else an empty string, so "ip" is
        // always in params.
        String ip = DeviceUtil.getWifiIpAddress(ChatApplication.getInstance());
        if (TextUtils.isEmpty(ip)) {
            ip = DeviceUtil.getLocalIpAddress();
            if (TextUtils.isEmpty(ip)) {
                params.put("ip", "");
            } else {
                params.put("ip", ip);
            }
        } else {
            params.put("ip", ip);
        }

        postLogin(account, password, params);
    }

    /**
     * The callback keeps the account and password so the success branch can store them and update
     * the code list.
     */
    private void postLogin(final String account, final String password, final HashMap<String, Object> params) {
        Gson gson = new Gson();
        ApiRequester.getInstance().postValidateCodeLogin(params, new LoginCallback(this, gson, password, account));
    }

    /**
     * The sync queries run in this order on a new background thread; queryFrequent runs only while
     * AppPrefs.isDataLoaded() is false. The caller does not wait for them.
     */
    void initUserSession(String encryptId) {
        new Thread(() -> {
            if (!AppPrefs.isDataLoaded()) {
                ServerSync.queryFrequent("");
            }
            ServerSync.queryMyAppStore();
            ServerSync.queryServiceIds("", 0);
            ServerSync.queryUserTimestamp(encryptId, "");
            ServerSync.queryWhiteList("");
            ServerSync.queryMeetRooms();
            ServerSync.queryNotices();
            ServerSync.querySysMsgs();
            ServerSync.queryMyApps();
            ApiRequester.getInstance().queryAllGroups(AppPrefs.getTokenByType(5));
        }).start();
    }

    /**
     * 设置错误信息
     *
     * @param message 信息
     */
    @Subscriber(tag = "setError")
    public void setError(String message) {
        tvError.setText(message);
    }

    /**
     * An empty hook, called by initLogic when a saved account is present.
     */
    public void onAccountFilled() {
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        // Ids of the edit fields passed to BaseActivity through this override.
        int[] idL = {R.id.et_account, R.id.et_pwd};
        return idL;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, not auto-repeats, clears needAlarm so leaving shows no toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            needAlarm = false;
        }

        // Back first closes the secure keyboard if it is showing. Otherwise it kills this
        // package's background processes and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardPopup != null && keyboardPopup.isVisible()) {
                keyboardPopup.hide();
            } else {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                //kill背景
                am.killBackgroundProcesses(getPackageName());

                onFinish();
            }
        }
        // Back is always consumed; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on every resume, so only an exit path that clears it again stops the toast in
        // onPause.
        needAlarm = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needAlarm) {
            ToastUtil.showToastWithDuration("e掌通已进入后台运行!", 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound to tv_master_login by the view binder. It opens MasterLoginActivity and finishes this
     * screen with needAlarm cleared.
     */
    @OnClick(R.id.tv_master_login)
    void onTvMasterLoginClick(View view) {
        needAlarm = false;
        Intent intent = new Intent(this, MasterLoginActivity.class);
        startActivity(intent);
        onFinish();
    }
}
