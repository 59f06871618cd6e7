/*
 * Login screen: it restores the last account and password, collects credentials and posts a login
 * request with device details and a local IP address. The password field uses a custom on-screen
 * keyboard instead of the system one and scrolls the layout to keep the field in view. An image
 * verification code becomes required after a failed attempt. On success, tokens and profile data
 * go to the "Data" preferences, with the account and optionally the password encrypted, and a
 * session is started. LoginHandler, registered with the shared NetworkManager, then routes message
 * 101 to gesture verification or the main screen. initLogic uses the views bound in initViews, so
 * it must run after it.
 */
package com.zj.mobile.bingo.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvonor.gdmobileimoa.R;
import com.lantavel.demo.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.bean.KeyValuePair;
import com.zj.mobile.bingo.bean.LoginResponse;
import com.zj.mobile.bingo.network.ApiClient;
import com.zj.mobile.bingo.network.NetworkManager;
import com.zj.mobile.bingo.network.SessionManager;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CryptoUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.UserUtil;
import com.zj.mobile.bingo.util.VerifyCode;
import com.zj.mobile.bingo.view.ScollerLayout;
import com.zj.mobile.moments.utils.MomentsUtil;
import com.zj.mobile.moments.widget.CircleImageView;

import java.lang.reflect.Method;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

public class LoginActivity extends BaseActivity {

    /**
     * Filled from the successful login response and written to preferences as myUserId.
     */
    private String userId;
    @BindView(R.id.rv)
    RelativeLayout rv;
    @BindView(R.id.rootviewlayout)
    ScollerLayout rootviewlayout;
    @BindView(R.id.civ_avatar)
    CircleImageView civ_avatar;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.checkbox_password_visible)
    CheckBox checkbox_password_visible;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.cb_save_pwd)
    CheckBox cbSavePwd;
    @BindView(R.id.line4account)
    TextView line4account;
    @BindView(R.id.line4pwd)
    TextView line4pwd;
    @BindView(R.id.verifycode_layout)
    RelativeLayout verifycode_layout;
    @BindView(R.id.verify_et)
    EditText verify_et;
    @BindView(R.id.verifycode_view)
    VerifyCode verifycode_view;
    /**
     * Created lazily on the first tap of the password field, so it stays null until then.
     * onKeyDown and onKeyboardVisibilityChanged both check for null.
     */
    KeyboardUtil keyboard;
    /**
     * Screen coordinates of the account and password underline views, filled once after the first
     * layout. Index 1 is the y value that onKeyboardToggled uses.
     */
    int[] accountLocation = new int[2];
    int[] pwdLocation = new int[2];
    private NetworkManager requestManager;
    private LoginHandler handler2;
    private String companyId;
    private String companyName;
    /**
     * Static and shared by all instances. It is true while the screen is in front. It is cleared
     * by a Back/Home press that leaves the screen or by a successful login, so onPause can tell a deliberate exit
     * from being covered by another window.
     */
    public static boolean isActive = true;
    private boolean loginPending = false;
    private boolean loginFinished = false;
    @Override
    public void initViews() {
        // The content view must be set before ButterKnife.bind, because bind looks the views up in
        // it.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        requestManager = NetworkManager.getInstance();
        handler2 = new LoginHandler(this);
        // LoginHandler keeps only a weak reference to this activity, so this registration does not
        // keep a finished screen alive.
        requestManager.registerHandler(handler2);
        tvError.setText("");
        // Defaults to true when nothing is stored yet. The cbSavePwd listener in initLogic writes
        // the same key.
        boolean checked = PrefUtil.getBoolean("Data", "isChecked", true);
        cbSavePwd.setChecked(checked);
        civ_avatar.setImageResource(R.drawable.iv_bingo);
        civ_avatar.setImageResource(R.drawable.iv_bingo);
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        int[] ids = new int[]{R.id.et_account, R.id.et_pwd};
        return ids;
    }


    public void initBackgroundWatcher() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared flag each time the screen comes back to the front, so a later pause
        // can warn again.
        isActive = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated press of Back or Home counts. It clears isActive so the
        // pause that follows is treated as a deliberate exit.
        if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0){
            isActive = false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the custom keyboard is open, Back only closes it. The screen stays in front,
            // so isActive is restored.
            if (keyboard != null && keyboard.isShow()) {
                keyboard.hideKeyboard();
                isActive = true;
            } else {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.killBackgroundProcesses(getPackageName());
                finish();
            }
        }

        // Back is always consumed here, even after finish. Home and other keys fall through to the
        // base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Still active while pausing means another window covered the screen without a Back or
        // Home press or a login, so the user is warned.
        if(isActive){
            ToastUtil.show("您的登陆界面被覆盖，请确认登陆环境是否安全");
        }
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void reloadActivity() {

    }

    @Override
    public void initLogic() {
        // Saves the save-password choice as soon as it is toggled. onLoginResponse reads the
        // checkbox state when deciding whether to store the password.
        cbSavePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PrefUtil.putBoolean("Data", "isChecked", checked);
            }
        });

        // Both are stored encrypted (onLoginResponse): read back decrypted.
        String lastAccount = AppPrefs.getLastAccount();
        String lastPwd = AppPrefs.getLastPassword();
        etAccount.setText(lastAccount);
        // Puts the caret at the end of the restored account.
        etAccount.setSelection(lastAccount.length());
        etPwd.setText(lastPwd);
        if (lastAccount.length() > 0) {
            initBackgroundWatcher();
        }
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    initBackgroundWatcher();
                }
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit to the account clears a filled password first. Only when the password is
            // already empty is the avatar reset. For example, typing one letter with a saved
            // password clears the password, and the next letter resets the avatar.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!etPwd.getText().toString().equals("")) {
                    etPwd.setText("");
                } else {
                    civ_avatar.setImageResource(R.drawable.iv_bingo);
                }
            }
        });

        tvLogin.setOnClickListener(this::onLoginClick);
        int keyboardOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics());
        // Positions are read after the first layout pass, when screen coordinates are valid. The
        // listener then removes itself so the read happens once.
        tvLogin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                line4account.getLocationOnScreen(accountLocation);
                line4pwd.getLocationOnScreen(pwdLocation);
                tvLogin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        etPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only when the finger lifts, once per tap.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int inType = etPwd.getInputType();
                    // The keyboard is built on first use and bound to etPwd and the rv container.
                    // Its visibility callback drives the scrolling in onKeyboardToggled.
                    if (keyboard == null) {
                        keyboard = new KeyboardUtil(LoginActivity.this, LoginActivity.this, etPwd, rv);
                        keyboard.setOnKeyboardStateListener(visible -> onKeyboardToggled(keyboardOffset, visible));
                    }
                    keyboard.showKeyboard();
                    // Puts back the input type read before showKeyboard, so the field keeps the
                    // type it had before the call.
                    etPwd.setInputType(inType);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Suppress the system soft keyboard; the method name depends on the platform version
                    final String methodName;
                    // The two versions are tried through reflection with false to keep the system
                    // keyboard from opening on focus. Below Ice Cream Sandwich, TYPE_NULL input is
                    // used instead. A reflection failure is only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        methodName = "setShowSoftInputOnFocus";
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        methodName = "setSoftInputShownOnFocus";
                    } else {
                        methodName = null;
                    }
                    if (methodName == null) {
                        etPwd.setInputType(InputType.TYPE_NULL);
                    } else {
                        Method setShowSoftInputOnFocus = null;
                        try {
                            setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                            setShowSoftInputOnFocus.setAccessible(true);
                            setShowSoftInputOnFocus.invoke(etPwd, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, so it gains
                // focus and places the caret.
                return false;
            }

            // Scrolls the layout so the password field stays above the custom keyboard
            final void onKeyboardToggled(int offset, boolean visible) {
                // Scrolls only when the keyboard is taller than the space below the password line.
                // For example, on a 1920 px screen with a 72 px status bar, 2 dp = 6 px and
                // pwdLocation[1] = 1300, the space is 1920 − 1378 = 542. An 800 px keyboard
                // scrolls by 258, and a 500 px keyboard causes no scroll.
                if (visible) {
                    int account_y = pwdLocation[1] - keyboard.getKeyboardHeight();
                    // Stays −1 when the platform has no status_bar_height resource.
                    int statusBarHeight = -1;
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0)
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    try {
                        int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                        int height = statusBarHeight + (px2 + pwdLocation[1]);
                        int height2 = getResources().getDisplayMetrics().heightPixels - height;
                        if (keyboard.getKeyboardHeight() - height2 > 0) {
                            account_y = keyboard.getKeyboardHeight() - height2;
                            rootviewlayout.setScrollOffset(0, account_y);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the keyboard hides, the layout scrolls back to its unshifted position.
                    rootviewlayout.setScrollOffset(0, 0);
                }
            }
        });

        Drawable closeEye = this.getResources().getDrawable(R.drawable.selector_pwd_visible);
        // The bounds must be set first, because setCompoundDrawables uses the drawable's existing
        // bounds. The icon is 24 dp square.
        int drawableSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics());
        closeEye.setBounds(0, 0, drawableSize, drawableSize);
        checkbox_password_visible.setCompoundDrawables(closeEye, null, null, null);
        checkbox_password_visible.setOnCheckedChangeListener(this::onPasswordVisibleChanged);
        // The callback hides the custom keyboard when it reports visible, so the two keyboards do
        // not show at once.
        MomentsUtil.init(LoginActivity.this, this::onKeyboardVisibilityChanged);
        // The password starts masked. onPasswordVisibleChanged switches between the masked and
        // plain forms.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Receives events posted with the tag "setError" and shows their text in the error line.
     */
    @Subscriber(tag = "setError")
    public void setError(String str) {
        tvError.setText(str);
    }

    final void onLoginClick(View view) {
        if (view.getId() == R.id.tv_login) {
            initPage();
        }
    }

    /**
     * Checked shows the password as plain text. The caret is moved to the end after the switch,
     * and an empty field is left as it is.
     */
    private void onPasswordVisibleChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = etPwd.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            etPwd.setSelection(pwd.length());
        }
    }

    /**
     * Fires through the callback given to MomentsUtil.init. It does nothing when the custom
     * keyboard was never created or is already hidden.
     */
    private void onKeyboardVisibilityChanged(int keyboardHeight, boolean visible) {
        if (visible && keyboard != null && keyboard.isShow()) {
            keyboard.hideKeyboard();
        }
    }

    /**
     * Validation order: both fields must be non-empty after trimming. Then, only while
     * verifycode_layout is shown, a code must be typed and must match locally. The failure paths
     * below make that layout visible. The progress dialog opens only after these checks pass.
     */
    private void initPage() {
        MobclickAgent.onEvent(this, "login");
        String pwd = etPwd.getText().toString().trim();
        String user = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            tvError.setText("帐号或密码不能为空");
            return;
        } else if (verifycode_layout.isShown()) {
            String verifyCode = verify_et.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                tvError.setText("图片验证码不能为空");
                return;
            }
            if (!verifycode_view.verify(verifyCode)) {
                tvError.setText("图片验证码输入错误");
                // After a wrong code, the entry is cleared and a new image is drawn 100 ms later.
                verifycode_layout.postDelayed(this::showProgress, 100);
                return;
            }
        }
        showProgressDialog();

        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final HashMap<String, Object> registParams = new HashMap<>();
        registParams.put("user_id", user);
        registParams.put("pwd", pwd);
        // If the IMEI lookup throws, the request still goes out with the placeholder value.
        try {
            registParams.put("imei", ChatApplication.getInstance().getDeviceInfo().getImei());
        } catch (Exception e) {
            e.printStackTrace();
            registParams.put("imei","unkown");
        }
        registParams.put("model", ChatApplication.getInstance().getDeviceInfo().getModel());//设备的model
        registParams.put("osVersion", android.os.Build.VERSION.RELEASE);
        registParams.put("type", "android");
        // Prefers the Wi-Fi address. It falls back to the first non-loopback interface address,
        // and sends an empty string when neither is found.
        String wifiIp = getWifiIp(ChatApplication.getInstance());
        if (TextUtils.isEmpty(wifiIp)) {
            wifiIp = initScreenMonitor();
            if (TextUtils.isEmpty(wifiIp)) {
                registParams.put("ip", "");
            } else {
                registParams.put("ip", wifiIp);
            }

        } else {
            registParams.put("ip", wifiIp);
        }
        postLogin(pwd, registParams);

    }

    /**
     * Clears the typed code, draws a new image and makes a tap on the image redraw it.
     * cancelProgressDialog, dismissProgressDialog, requestAvatar and showLoginConflictDialog
     * repeat this with their own click handlers.
     */
    final void showProgress() {
        verify_et.setText("");
        verifycode_view.refresh();
        verifycode_view.setOnClickListener(this::onVerifyCodeClickE);
    }

    final void onVerifyCodeClickE(View view) {
        verifycode_view.refresh();
    }


    /**
     * Returns null when Wi-Fi is off or the connection reports address 0, which happens when no
     * address is assigned.
     */
    private String getWifiIp(Context context) {

        String ipAddress = null;


        // 获取系统服务

        WifiManager wifiManager = (WifiManager) context

                .getSystemService(Context.WIFI_SERVICE);

        // 判断Wi-Fi是否处于打开状态

        if (!wifiManager.isWifiEnabled()) {
            return ipAddress;

        }

        // 获取Wi-Fi连接信息

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // 获取Wi-Fi网卡当前有效的IP地址

        int ipAddressInt = wifiInfo.getIpAddress();
        if (ipAddressInt == 0) {
            return ipAddress;
        }

        ipAddress = startLoginFlow(ipAddressInt);
        return ipAddress;
    }

    /**
     * Formats the int with its lowest byte first. For example, 0x0100A8C0 gives 192.168.0.1.
     */
    private static String startLoginFlow(int ipAdd) {
        return ((ipAdd & 0xFF) + "." +
                ((ipAdd >> 8) & 0xFF) + "." +
                ((ipAdd >> 16) & 0xFF) + "." +
                (ipAdd >> 24 & 0xFF));
    }

    /**
     * Returns the host address of the first non-loopback address across all interfaces, which may
     * be an IPv6 address. It returns null when there is none or when listing the interfaces fails.
     */
    public static String initScreenMonitor() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void postLogin(final String pwd, final HashMap<String, Object> registParams) {
        // The success callback also receives pwd, so a checked save box can store it encrypted.
        ApiClient.postRequest(registParams, response -> onLoginResponse(registParams, pwd, response), this::showNetworkError);
    }

    /**
     * There are three outcomes. A null response is a server error. Constants.STATUS_OK saves the
     * session data. Any other status shows the server's message. Every failure shows the
     * verification code and resets it after 100 ms.
     */
    final void onLoginResponse(HashMap registParams, final String pwd, LoginResponse response) {
        LogUtil.info("postLoginRequest->" + response);
        if (response == null) {
            closeProgressDialog();
            tvError.setText("服务器异常,登录失败");
            verifycode_layout.setVisibility(View.VISIBLE);
            verifycode_layout.postDelayed(this::cancelProgressDialog, 100);
            return;
        } else if (response.getStatus().equals(Constants.STATUS_OK)) {
            LoginResponse.ContentBean content = response.getContent();
            userId = content.getId();
            companyId = content.getCompany_id();
            companyName = content.getCompany_name();
            SharedPreferences.Editor editor = getSharedPreferences("Data", MODE_PRIVATE).edit();
            // Only the account and the password are encrypted. The tokens and other profile fields
            // are stored as returned.
            CryptoUtil.CryptoCipher algorithm = CryptoUtil.getCipher("AES");
            try {
                editor.putString("oaToken", content.getOaToken());
                editor.putString("portalToken", content.getPortalToken());
                editor.putString("imPwd", content.getSdk_pwd());
                editor.putString("myName", content.getName());
                editor.putString("sex", content.getSex());
                editor.putString("myPhoto", content.getPhoto());
                editor.putString("myUserId", userId);
                editor.putString("rootOfficeId", content.getRootOfficeId());
                editor.putString("officeName", content.getRootOfficeName());
                editor.putString("myDeptId", content.getOffice_id());
                editor.putString("account", algorithm.encrypt(null, etAccount.getText().toString().trim()));
                editor.putString("myPhone", content.getPhone());
                editor.putString("myCompanyId", companyId);
                editor.putString("myCompanyName", companyName);
                editor.putString("myMobile", content.getMobile());
                editor.putString("myPosition", content.getPosition());
                editor.putString("myEmail", content.getEmail());
                // When not saving, the stored password is blanked through PrefUtil. The plain
                // password is kept in the application object instead. The editor never writes
                // "pwd" in this branch, so the commit below does not overwrite the blank.
                if (cbSavePwd.isChecked()) {
                    editor.putString("pwd", algorithm.encrypt(null, pwd));
                } else {
                    PrefUtil.putString("Data", "pwd", "");
                    ChatApplication.getInstance().setPassword(pwd);
                }
                // commit writes synchronously, so the values are stored before the session calls
                // that follow. If encryption throws earlier, commit is skipped and none of the
                // editor's values are saved.
                editor.commit();
                SessionManager.markLogin("login");
                SessionManager.clearCache();
                SessionManager.loadSession();
                SessionManager.startHeartbeat();
                // Cleared so that leaving this screen after a login does not show the
                // covered-screen warning.
                isActive = false;
                onlogin("login");
            } catch (Exception e) {
                closeProgressDialog();
                tvError.setText("未知错误,登录失败");
                verifycode_layout.setVisibility(View.VISIBLE);
                verifycode_layout.postDelayed(this::dismissProgressDialog, 100);
                LogUtil.info("algorithm.encode error =" + e.toString());
            }
        } else {
            tvError.setText(response.getMsg());
            verifycode_layout.setVisibility(View.VISIBLE);
            verifycode_layout.postDelayed(this::requestAvatar, 100);
            closeProgressDialog();
        }
    }

    final void cancelProgressDialog() {
        verify_et.setText("");
        verifycode_view.refresh();
        verifycode_view.setOnClickListener(this::onVerifyCodeClickD);
    }

    final void onVerifyCodeClickD(View view) {
        verifycode_view.refresh();
    }

    final void dismissProgressDialog() {
        verify_et.setText("");
        verifycode_view.refresh();
        verifycode_view.setOnClickListener(this::onVerifyCodeClickC);
    }

    final void onVerifyCodeClickC(View view) {
        verifycode_view.refresh();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive.
     * Messages that arrive after the activity is gone are dropped.
     */
    static class LoginHandler extends Handler {

        WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity loginActivity) {
            this.activityRef = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activityRef == null || activity == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    // Code 101 turns auto-login off. It then opens gesture verification, passing
                    // msg=last, when gestures are enabled, and the main screen otherwise.
                    PrefUtil.setAutoLoginEnabled(false);
                    if (UserUtil.isGestureEnabled()) {
                        ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
                        pairs.add(new KeyValuePair("msg", "last"));
                        activityRef.get().skipPage(GestureVerifyActivity.class, true, pairs, R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else {
                        ToastUtil.show("登录成功");
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.closeProgressDialog();
                        activity.skipPage(intent, true);
                    }
                    break;
                // Code 102 only closes the progress dialog.
                case 102:
                    activity.closeProgressDialog();
                    break;
            }
        }
    }

    /**
     * Each matched error type picks its own toast and error text, and any type not listed gets the
     * unknown-error text. In every case the dialog closes first and the verification code is shown
     * and reset after 100 ms.
     */
    private void showNetworkError(com.android.volley2.u_2 error) {
        closeProgressDialog();
        if (error instanceof com.android.volley2.t) {
            tvError.setText("连接超时,登录失败");
            ToastUtil.show("连接超时,登录失败");
        } else if (error instanceof com.android.volley2.i) {
            ToastUtil.show("网络异常,登录失败");
            tvError.setText("网络异常,登录失败");
        } else if (error instanceof com.android.volley2.a_2) {
            ToastUtil.show("未知错误,登录失败");
            tvError.setText("未知错误,登录失败");
        } else if (error instanceof com.android.volley2.k) {
            ToastUtil.show("连接异常,登录失败");
            tvError.setText("连接异常,登录失败");
        } else if (error instanceof com.android.volley2.l) {
            ToastUtil.show("未知错误,登录失败");
            tvError.setText("未知错误,登录失败");
        } else if (error instanceof com.android.volley2.s) {
            ToastUtil.show("服务器异常,登录失败");
            tvError.setText("服务器异常,登录失败");
        } else {
            ToastUtil.show("未知错误,登录失败");
            tvError.setText("未知错误,登录失败");
        }
        verifycode_layout.setVisibility(View.VISIBLE);
        verifycode_layout.postDelayed(this::showLoginConflictDialog, 100);
        LogUtil.error("postLoginRequest onErrorResponse = " + error.toString());
    }

    final void requestAvatar() {
        verify_et.setText("");
        verifycode_view.refresh();
        verifycode_view.setOnClickListener(this::onVerifyCodeRefreshB);
    }

    private void onVerifyCodeRefreshB(View view) {
        verifycode_view.refresh();
    }

    final void showLoginConflictDialog() {
        verify_et.setText("");
        verifycode_view.refresh();
        verifycode_view.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        verifycode_view.refresh();
    }

}
