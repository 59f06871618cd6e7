/*
 * Shared base for the app's screens. onCreate registers EventBus, the logout registry, a
 * screen-off monitor, a background watcher and a home-key receiver, then runs the subclass's
 * initViews and initLogic; onDestroy undoes each registration. Screen-off, going to the background
 * and the login flow all write the static AppFlags.gestureVerified flag, and onResume reads it to
 * decide whether to reconnect the IM SDK and show gesture verification. Token login runs
 * autoLogin, falls back to reloginWithPassword, then goes through startLoginFlow, onlogin and
 * onInitDataDone into autoLoginWithGesture or verifyLoginTicket. Those end either in
 * GestureVerifyActivity or in onReloginResult. The nested handlers reach the activity through weak
 * references and pass MessageDispatcher messages on to it.
 */
package com.zj.mobile.bingo.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calvodor.chat.demo.LogoutRegistry;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.dorvonor.gdmobileimoa.R;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.GetAvatarResponse;
import com.zj.mobile.bingo.bean.KeyValuePair;
import com.zj.mobile.bingo.bean.LoginResponse;
import com.zj.mobile.bingo.bean.TokenLoginResponse;
import com.zj.mobile.bingo.floatwindow.FloatWindowManager;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.SplashActivity;
import com.zj.mobile.bingo.ui.GestureVerifyActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.DescProgressDialog;
import com.zj.mobile.moments.model.api.MomentsService;
import com.zj.mobile.moments.utils.KeyboardUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 功能描述:所有Activity的基类,统一管理
 * 
 */
public abstract class BaseActivity extends AppCompatActivity implements LogoutRegistry.LogoutListener {
    /**
     * Built from the runtime subclass's simple name, so a LoginActivity instance gets
     * "LoginActivity->".
     */
    public String logTag = getClass().getSimpleName() + "->";
    /**
     * The MessageDispatcher singleton, set in onCreate before initPage. bindLogoutHandler and
     * bindLogoinHandler hand it this activity's handlers.
     */
    public MessageDispatcher mTestManager;
    /**
     * Created in onCreate and released in onDestroy. Its only action is on screen-off, where it
     * clears the gesture-verified flag.
     */
    private LifecycleMonitor screenMonitor;
    /**
     * Created in onCreate before initPage, so subclass init code can already post to it. Its
     * messages reach processResult only while the activity is still reachable.
     */
    public ActivityHandler handler;
    /**
     * Started on every onResume and stopped once in onDestroy. Its onBackground callback clears
     * the gesture-verified flag so the next resume runs the check again.
     */
    private BackgroundWatcher backgroundWatcher;
    /** 登录结果与延时消息的Handler,由bindLogoinHandler创建 */
    public LoginHandler loginHandler;
    /** 退到后台时是否提示(登录页使用) */
    public boolean needAlarm = false;
    /** 是否设置状态栏颜色,子类可在getStatusBarColor中关闭 */
    protected boolean statusBarColorEnabled = true;
    /**
     * Only assigned in onResume, and only in the branch where the gesture flag was false.
     */
    private NotificationManagerCompat notificationManager;
    /**
     * A ready-made listener that subclasses can attach to close or back buttons; it routes to
     * onFinish, so the exit animation is applied.
     */
    protected View.OnClickListener clickListener = this::onCloseClick;
    /**
     * One dialog shared by the cancelable and non-cancelable show methods. It is created lazily on
     * the first show and set back to null only by cancelDialog.
     */
    protected DescProgressDialog progressDialog = null;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy. The system sends
     * ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra that tells the home key apart from the
     * recent-apps key.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // TextUtils.equals accepts a null reason. A broadcast without the extra therefore
                // matches neither branch and leaves needAlarm unchanged.
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Pressing the home key clears needAlarm (the login screen's background warning).
                // The recent-apps reason is recognised but changes nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    needAlarm = false;
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {

                }
            }
        }
    };

    /**
     * 初始化界面控件
     */
    public abstract void initViews();

    /**
     * 初始化登陆配置
     */
    public abstract void initLogic();

    /**
     * 处理结果
     * 
     * @param msg
     *            要处理的消息
     */
    public void processResult(Message msg) {
    }

    /**
     * 重新加载页面
     */
    public void reloadActivity() {
    }

    /**
     * Method reference target of clickListener.
     */
    private void onCloseClick(View v) {
        onFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both watchers are built before initPage, so they exist before any subclass code runs.
        initBackgroundWatcher();
        initScreenMonitor();
        // This registration activates the @Subscriber methods below (closeProgressDialog,
        // startlogin, goSkipLogin, login). It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTestManager = MessageDispatcher.getInstance();
        /*
         * 注册SDK事件通知监听器
		 */
        LogoutRegistry.getInstance().addListener(this);
        handler = new ActivityHandler(this);

        // Subclass initialisation runs after handler and mTestManager exist but before
        // bindLogoutHandler and the environment check.
        initPage();
        // Gives the dispatcher a LogoutHandler bound to this activity, so message 1 opens this
        // screen's conflict dialog.
        bindLogoutHandler();

        // The whole process is killed when AppUtil reports the environment as unsafe. The check
        // repeats for every activity created from this class, after its views are initialised.
        if (AppUtil.isUnsafeEnvironment(getApplicationContext())) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Registered last, so unregisterReceiver in onDestroy expects onCreate to have run to this
        // point.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Called from onCreate and again on every onResume, so the most recently resumed screen is the
     * one the dispatcher reaches.
     */
    public void bindLogoutHandler() {
        LogoutHandler logoutHandler = new LogoutHandler(this);
        mTestManager.setCallbackHandler(logoutHandler);
    }

    /**
     * Not called by onCreate. Here only showLoginConflictDialog calls it; the public loginHandler
     * field is replaced on each call.
     */
    public void bindLogoinHandler() {
        loginHandler = new LoginHandler(this);
        mTestManager.setSecondaryHandler(loginHandler);
    }

    private void initScreenMonitor() {
        screenMonitor = new LifecycleMonitor(this);
        screenMonitor.setListener(new LifecycleMonitor.Listener() {
            @Override
            public void onScreenOn() throws UnsupportedOperationException {
            }

            @Override
            public void onUserPresent() throws UnsupportedOperationException {

            }

            @Override
            public void onScreenOff() {
                // Turning the screen off forces the next onResume to reconnect and re-verify.
                AppFlags.gestureVerified = false;
            }
        });
    }

    private void initBackgroundWatcher() {
        // The watcher gets this activity; its callbacks report the app leaving or entering the
        // foreground.
        backgroundWatcher = new BackgroundWatcher(this);
        backgroundWatcher.setCallback(new BackgroundWatcher.Callback() {
            @Override
            public void onBackground() {
                AppFlags.gestureVerified = false;
                LogUtil.info("enter onStop 记录当前已经进入后台");
            }

            @Override
            public void onForeground() throws UnsupportedOperationException {
            }
        });
    }

    /**
     * Exceptions from initViews or initLogic are logged with the class name and swallowed. A
     * failing subclass therefore stays open with whatever views were set up before the throw.
     */
    private void initPage() {
        try {
            initViews();
            initLogic();
        } catch (Exception e) {
            LogUtil.error("class = " + getClass().getSimpleName() + ":" + e.toString());
        }
    }

    @Override
    protected void onStop() {
        // This applies only to a class whose simple name is exactly "MeetingActivity", when the
        // app has gone to the background and no floating window is showing yet.
        if (AppUtil.isAppInBackground(this) && getClass().getSimpleName().equals("MeetingActivity")
                && !FloatWindowManager.isShowing()) {
            // When logged in, the meeting continues as a floating window and this screen closes.
            // Otherwise the flag is set so the return to the app does not trigger gesture
            // verification.
            if (ChatApplication.loggedIn) {
                AppPrefs.setInMeeting(false);
                FloatWindowManager.show(ChatApplication.getInstance());
                onFinish();
            } else {
                AppFlags.gestureVerified = true;
            }
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog is closed whenever the screen pauses, so a subclass that needs it
        // after resuming must show it again.
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus right after super.onDestroy, so no tagged event reaches a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        if (screenMonitor != null) {
            // The null checks cover a failure in onCreate before the monitor or watcher was
            // assigned.
            screenMonitor.release();
        }
        /*
         * 注销SDK事件通知监听器
		 */
        LogoutRegistry.getInstance().removeListener(this);
        if (backgroundWatcher != null) backgroundWatcher.stop();
        // Matches the registerReceiver at the end of onCreate.
        unregisterReceiver(homeKeyReceiver);
        // Only a request to the VM; collection is not guaranteed.
        System.gc();
    }

    /**
     * A static nested class with a WeakReference, so queued messages do not keep a destroyed
     * activity in memory.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity mainActivity) {
            activityRef = new WeakReference<BaseActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, messages are dropped silently.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().processResult(msg);
            }
        }
    }

    /**
     * LoginHandler
     */
    public static class LoginHandler extends Handler {
        /**
         * 101 marks the SDK as logged in. 102 clears that state, closes the dialog and opens
         * LoginActivity. Other codes go to the activity's processResult (SplashActivity sends 1
         * when its animation ends).
         */
        WeakReference<BaseActivity> activityRef;

        /**
         * Package-private; instances come from bindLogoinHandler.
         */
        LoginHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case 101:// 登录成功
                        // Logs the milliseconds elapsed since ChatApplication.startTime.
                        LogUtil.debug("启动到融科SDk初始化完成耗时为---->" + (System.currentTimeMillis() - ChatApplication.startTime));
                        ChatApplication.loggedIn = true;
                        break;
                    case 102:// 登录失败
                        ChatApplication.loggedIn = false;
                        ToastUtil.show("登录失败");
                        // Closes the dialog before toSkipLogin opens LoginActivity and finishes
                        // this screen through onFinish.
                        activityRef.get().closeProgressDialog();
                        activityRef.get().toSkipLogin();
                        break;
                    default:
                        activityRef.get().processResult(msg);
                        break;
                }
            }
        }
    }

    /**
     * Handler logoutHandler
     */
    static class LogoutHandler extends Handler {
        /**
         * A weak reference, as in the other handlers; messages after collection are ignored.
         */
        WeakReference<BaseActivity> activityRef;

        LogoutHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    // Code 1 is the only code acted on here; every other code is ignored.
                    case 1:
                        activityRef.get().showLoginConflictDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /* 为解决InputMethodManager导致的内存泄漏问题 */
    public void fixInputMethodManagerLeak(Context destContext) {
        // Strips references to destContext's views from InputMethodManager's private fields
        // through reflection, so that context can be collected. Nothing in this class calls it.
        if (destContext == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // Private field names looked up by reflection. A name that does not exist on the running
        // platform throws, the exception is caught, and the loop moves on to the next name.
        String[] arr = new String[] {
            "mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"
        };
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(inputMethodManager);
                // A null value or a non-View value leaves the field as it is.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(inputMethodManager, null); // 置空，破坏掉path
                    } else {
                        // The first view that belongs to another context stops the loop, so any
                        // names after it are not checked.
                        break;
                    }
                }
            } catch (Throwable t) {
                // Each field's failure is caught separately, so one missing field does not stop
                // the others.
                t.printStackTrace();
            }

        }
    }

    @Override
    public void onRKCloudChatLogout() {
        if (!isFinishing()) {
            onFinish();
        }
    }

    /**
     * Re-binds the logout handler so the activity resumed most recently is the one given to
     * MessageDispatcher. The watcher start is paired with stop() in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-bound on each resume, so kick-out messages go to the visible screen rather than the
        // one that was created last.
        bindLogoutHandler();
        backgroundWatcher.start();
        // The flag is false after screen-off, after the background callback, or after a failed
        // meeting-window case. The block then runs once and sets it back to true.
        if (!AppFlags.gestureVerified) {
            // Reconnects the IM SDK of a logged-in user (isLogin false: not a new login).
            if (ChatApplication.loggedIn) {
                // The IM SDK is reinitialised only when ChatApplication records a completed login.
                mTestManager.initSdk(getApplicationContext(), AppPrefs.getAccount(), AppPrefs.getImPwd(), false);
            }
            AppFlags.gestureVerified = true;

            notificationManager = NotificationManagerCompat.from(this);
            // All of this app's notifications are cleared when the user returns after the flag was
            // reset.
            notificationManager.cancelAll();
            // When a gesture password is on, GestureVerifyActivity opens with msg "home". Without
            // one, only a class named "WebViewActivity" reloads; other screens do nothing more.
            if (AppPrefs.isGestureOpen()) {
                Intent intent = new Intent(this, GestureVerifyActivity.class);
                intent.putExtra("msg", "home");
                startActivity(intent);
            } else if (getClass().getSimpleName().equals("WebViewActivity")) {
                reloadActivity();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes only on the first back event; repeated events from a held key do not call
        // onFinish again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onFinish();
        }

        // Back keys are reported as handled; other keys go to super.onKeyDown.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前Activity,并执行关闭动画
     */
    public void onFinish() {
        this.finish();
        // The transition is set after finish so it applies to this activity's exit.
        this.overridePendingTransition(R.anim.my_none_action, R.anim.my_alpha_action);
    }

    /**
     * 跳转到指定Activity,并决定是否在跳转后关闭当前Activity - 根据intent 跳转
     * 
     * @param intent
     *            跳转的Intent
     * @param isClose
     *            boolean 是否关闭当前Activity
     */
    public void skipPage(Intent intent, boolean isClose) {
        // Both branches use the same animation pair; the only difference is whether finish() runs
        // first.
        startActivity(intent);
        if (isClose) {
            this.finish();
            this.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else {
            this.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    /**
     * 跳转到指定Activity,并决定是否在跳转后关闭当前Activity - 跳转到其他要返回结果的activity
     * 
     * @param intent
     *            跳转的Intent
     * @param isClose
     *            boolean 是否关闭当前Activity
     */
    public void skipPage(Intent intent, boolean isClose, int requestCode) {
        // This overload sets the transition before finish, unlike the others, and starts the
        // activity for a result.
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);

        if (isClose) {
            this.finish();
        }
    }

    /**
     * 跳转到指定Activity,并决定是否在跳转后关闭当前Activity - 根据class 跳转
     * 
     * @param cls
     *            要跳转的Activity
     * @param isClose
     *            boolean 是否关闭当前Activity
     * @param enterAnim
     *            跳入动画
     * @param exitAnim
     *            跳出动画
     */
    public void skipPage(Class<?> cls, boolean isClose, int enterAnim, int exitAnim) {
        // Same as the Intent overload, except that the caller supplies the animation pair.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        if (isClose) {
            this.finish();
            this.overridePendingTransition(enterAnim, exitAnim);
        } else {
            this.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 跳转到指定Activity,并决定是否在跳转后关闭当前Activity - 根据class 跳转
     * 
     * @param cls
     *            要跳转的Activity
     * @param isClose
     *            boolean 是否关闭当前Activity
     * @param params
     *            要携带的参数集合
     * @param enterAnim
     *            跳入动画
     * @param exitAnim
     *            跳出动画
     */
    public void skipPage(Class<?> cls, boolean isClose, List<KeyValuePair> params,
                         int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, cls);
        // A null list adds no extras. Each pair becomes one extra under its key, and a later
        // duplicate key overwrites an earlier one.
        if (params != null) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                intent.putExtra(params.get(i).getKey(), params.get(i).getValue());
            }
        }

        startActivity(intent);
        if (isClose) {
            this.finish();
            // Passing 0 for either animation skips overridePendingTransition, so the system
            // default transition is used.
            if (enterAnim != 0 && exitAnim != 0) {
                this.overridePendingTransition(enterAnim, exitAnim);
            }
        } else {
            if (enterAnim != 0 && exitAnim != 0) {
                this.overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    /** 此方法是为了使设置字体大小不随系统字体大小改变而改变 */
    @Override
    public Resources getResources() {
        // Every call builds a default Configuration and applies it to the shared Resources.
        // Configuration.setToDefaults sets fontScale to 1, so text ignores the system font-size
        // setting. This also happens in getStatusBarColor, which goes through here.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 可取消 的进度条，请在退出关闭此方法包裹的进度条
     */
    public void showCancelProgressDialog() {

        // Skipped once the activity is finishing. runOnUiThread lets worker threads call this.
        if (!isFinishing()) {

            runOnUiThread(this::showCancelableProgress);
        }
    }

    private void showCancelableProgress() {
        // The first call creates, shows and then configures the dialog. A dialog that already
        // exists is only re-shown, so its cancelable setting and cancel listener stay as first
        // created: one first made by showProgress stays non-cancelable.
        if (progressDialog == null) {
            progressDialog = new DescProgressDialog(this);
            progressDialog.show();
            progressDialog.setCancelable(true);
            // The cancel listener is attached only on this creation path. It then runs for user
            // cancels and for cancelProgressDialog alike, nulling the field.
            progressDialog.setOnCancelListener(this::cancelDialog);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // The text depends on the runtime type: login, splash, or a default for every
                // other screen.
                if (this instanceof LoginActivity) {
                    progressDialog.setDesc("身份认证中");
                } else if (this instanceof SplashActivity) {
                    progressDialog.setDesc("免密登录中");
                } else {
                    progressDialog.setDesc("努力加载中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cancelDialog(DialogInterface dialog) {
        // Clearing the field makes the next show build a fresh dialog.
        dialog.cancel();
        progressDialog = null;
    }

    /**
     * 不可取消的进度条，请在页面的activity对应的线程干完活后，请关闭此方法显示的进度条
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            runOnUiThread(this::showProgress);
        }
    }

    /**
     * Mirrors showCancelableProgress but creates the dialog non-cancelable and without a cancel
     * listener.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new DescProgressDialog(this);
            progressDialog.show();
            progressDialog.setCancelable(false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                if (this instanceof LoginActivity) {
                    progressDialog.setDesc("身份认证中");
                } else if (this instanceof SplashActivity) {
                    progressDialog.setDesc("免密登录中");
                } else {
                    progressDialog.setDesc("努力加载中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 无论怎样的进度条，页面退出前要记得关掉
     */
    public void closeProgressDialog() {
        // Posted to the UI thread, so callers on any thread can use it. It is also called from
        // onPause and from the login error paths.
        runOnUiThread(this::cancelProgressDialog);

    }

    protected void cancelProgressDialog() {
        // The field is kept, so the next show re-shows the same instance unless the cancel
        // listener from the cancelable path nulled it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * 收到EventBus通知后关闭ProgressDialog
     * @param msg 事件通知的内容
     */
    @Subscriber(tag = "closeProgressDialog")
    public void closeProgressDialog(String msg) {
        // Handles the EventBus "closeProgressDialog" tag. The payload is not used.
        runOnUiThread(this::dismissProgressDialog);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * 被踢登录提示
     */
    private void showLoginConflictDialog() {
        // Disables the floating window and binds the LoginHandler, so the 101 and 102 results of a
        // re-login reach this screen.
        FloatWindowManager.setEnabled(ChatApplication.getInstance(), false);
        bindLogoinHandler();
        // The dialog shows the local time of display as hours and minutes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(new Date());
        new CustomDialog.Builder(this).setMessage("您的帐号于 " + time + "在另一台\n设备登录，如非本人操作请重新登录?")
                .setNegativeButton("退出", BaseActivity::logoutOnConfirm).setPositiveButton("重新登录", this::reLoginOnConfirm).create()
                .show();
    }

    private static void logoutOnConfirm(DialogInterface dialog, int which) {
        // Posts the "logout" tag with an empty payload for subscribers elsewhere, then closes the
        // dialog.
        EventBus.getDefault().post("", "logout");
        dialog.dismiss();
    }

    private void reLoginOnConfirm(DialogInterface dialog, int which) {
        // Mode 0 marks a re-login: on failure the task is cleared to LoginActivity, and on success
        // the tag is "againLogin".
        autoLogin(0);
        dialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only on ACTION_DOWN, the keyboard is hidden when the currently focused view (not the
        // touched one) is an EditText whose id is listed by hideSoftByEditViewIds.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击指定输入框时隐藏软键盘
            View view = getCurrentFocus();
            if (isFocusEditText(view, hideSoftByEditViewIds())) {
                KeyboardUtils.hideKeyboard(view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 清除View的焦点
     *
     * @param view
     * @param clearViewIds 焦点，多个时使用逗号隔开
     */
    public void clearViewFocus(View view, int... clearViewIds) {
        // A null view, a null array or an empty id list does nothing. Otherwise focus is cleared
        // only when the view's id matches one of the ids.
        if (view == null || clearViewIds == null || clearViewIds.length <= 0) {
            return;
        }

        for (int id : clearViewIds) {
            if (view.getId() == id) {
                view.clearFocus();
                break;
            }
        }
    }

    /**
     * 判断是否需要定义点击外部隐藏软键盘
     *
     * @param v 被点击的view
     * @param hideSoftIds 需要隐藏软键盘的EditText ID
     * @return
     */
    public boolean isFocusEditText(View v, int... hideSoftIds) {
        // With the default null from hideSoftByEditViewIds this returns false, so the feature
        // stays off until a subclass lists ids.
        if (hideSoftIds == null || !(v instanceof EditText)) {
            return false;
        }

        EditText tmp_et = (EditText) v;

        for (int id : hideSoftIds) {
            if (tmp_et.getId() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取点击外部需要隐藏软键盘的EditText IDS
     * 如果需要该功能，可以在子类进行重写
     */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    public void autoLogin(final int gestureFlag) {
        LogUtil.debug("启动到开始登录耗时为---->" + (System.currentTimeMillis() - ChatApplication.startTime));
        // Both tokens come from the "Data" prefs and are sent as empty strings when none were
        // stored.
        String token = AppPrefs.getString("Data", "oaToken", "");
        String portalToken = AppPrefs.getString("Data", "portalToken", "");

        HashMap<String, Object> params = new HashMap<>();
        params.put("oaToken", token);
        params.put("portalToken", portalToken);

        ApiRequests.ssoLogin(params, tokenResponse -> {
            TokenLoginResponse response = tokenResponse;
            // A null response is treated like a failed login. Mode 0 clears the task to
            // LoginActivity; any other mode uses toSkipLogin, which opens LoginActivity on top of
            // the current stack.
            if (response == null) {
                ToastUtil.show("登录失败");
                if (gestureFlag == 0) {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    skipPage(intent, true);
                } else {
                    toSkipLogin();
                }
            } else {
                // 登录成功
                if (response.getStatus().equals(Constants.SUCCESS_CODE)) {
                    // 把返回的数据保存起来。
                    // Kept plain, as the password login keeps it and AppPrefs reads it. The answer
                    // names only the root office: its name (officeName) and the user's own department
                    // (myDeptName) stay as the login stored them.
                    try {
                        // TODO 考虑抽取键值
                        AppPrefs.putString("Data", "rootOfficeId", response.getRootOfficeId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 初始化融科和数据库
                    LogUtil.debug("启动到登录接口完成耗时为---->" + (System.currentTimeMillis() - ChatApplication.startTime));
                    // Token login succeeded, so the shared post-login flow runs with the same
                    // mode.
                    startLoginFlow(gestureFlag);
                    // 登录失败
                } else {
                    // token登录失败后使用用户名密码重新登录
                    LogUtil.debug("自动登录失败开始重新帐号密码登录耗时为---->" + (System.currentTimeMillis() - ChatApplication.startTime));
                    // The server answered with a status other than success, so a password login is
                    // tried with the stored credentials.
                    reloginWithPassword(gestureFlag);
                }
            }
        }, error -> {
            // Network or parse failures show a message chosen by error type, then take the same
            // routing as a null response.
            showNetworkError(error);
            goToLoginPage(gestureFlag);
            LogUtil.error("autoLogin error= " + error.toString());
        });
    }

    /**
     * Flag 0 gives tag "againLogin" with no avatar request; any other value requests the avatar
     * and gives "login". The user's database is attached and the data sync started before onlogin.
     */
    private void startLoginFlow(int gestureFlag) {
        // For example, autoLogin(0) from the conflict dialog gives "againLogin"; a flag of 1
        // starts the asynchronous avatar request and gives "login".
        String tag = gestureFlag == 0 ? "againLogin" : doNormalLogin();

        LogUtil.info("startLoginFlow " + tag);
        // The user's database DAO is attached before the sync thread starts.
        ChatApplication.getInstance().attachDao(new ChatDatabaseDao());
        syncUserData();

        onlogin(tag);
    }

    /**
     * The same queries as after a password or one-key login, on a background thread nobody waits
     * for.
     */
    private void syncUserData() {
        // The queries run one after another on a plain thread. Only the encryptId step is guarded,
        // so its failure skips just the timestamp query.
        new Thread(() -> {
            // The frequent-contacts query runs only until the data is marked as loaded.
            if (!AppPrefs.isDataLoaded()) {
                ServerSync.queryFrequent("");
            }
            ServerSync.queryMyAppStore();
            ServerSync.queryServiceIds("", 0);
            try {
                String encryptId = CipherFactory.getCipher("AES").encryptId(null, AppPrefs.getUserId());
                ServerSync.queryUserTimestamp(encryptId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerSync.queryWhiteList("");
            ServerSync.queryMeetRooms();
            ServerSync.queryNotices();
            ServerSync.querySysMsgs();
            ServerSync.queryMyApps();
        }).start();
    }

    private String doNormalLogin() {
        requestAvatar();
        return "login";
    }

    private static void requestAvatar() {
        HashMap<String, Object> accountInfo = new HashMap<>();
        accountInfo.put("user_id", AppPrefs.getUserId());

        // On success the photo is stored; an error is only logged.
        ApiRequests.getAvatar(accountInfo, response -> saveAvatar(response),
                BaseActivity::logHeadUrlUpdate);
    }

    /**
     * Subscribed to the "startlogin" tag; the body is empty, so the event has no effect.
     */
    @Subscriber(tag = "startlogin")
    private void doLogin(String flag) {
    }

    private static void saveAvatar(GetAvatarResponse response) {
        // A null response or a status other than Constants.SUCCESS_CODE leaves the stored photo
        // unchanged.
        if (response != null) {
            if (response.getStatus().equals(Constants.SUCCESS_CODE)) {
                // 保存头像照片 (plain, as the login keeps it and AppPrefs.getMyPhoto reads it)
                try {
                    String photo = response.getContent().getPhoto();
                    AppPrefs.putString("Data", "myPhoto", photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void logHeadUrlUpdate(VolleyError error) {
        LogUtil.debug("updateHeadUrl = " + error.toString());
    }

    private void showNetworkError(VolleyError error) {
        // The order of the instanceof tests matters: in Volley NoConnectionError extends
        // NetworkError, so it must be tested first to get its own message.
        if (error instanceof TimeoutError) {
            ToastUtil.show("连接超时,登录失败");
        } else if (error instanceof NoConnectionError) {
            ToastUtil.show("连接异常,登录失败");
        } else if (error instanceof NetworkError) {
            ToastUtil.show("网络异常,登录失败");
        } else if (error instanceof AuthFailureError) {
            ToastUtil.show("未知错误,登录失败");
        } else if (error instanceof ParseError) {
            ToastUtil.show("未知错误,登录失败");
        } else if (error instanceof ServerError) {
            ToastUtil.show("服务器异常,登录失败");
        } else {
            ToastUtil.show("未知错误,登录失败");
        }
    }

    /**
     * 免密登录失败，使用用户名密码重新登录一下
     */
    private void reloginWithPassword(int gestureFlag) {
        HashMap<String, Object> params = new HashMap<>();
        // TelephonyManager.getDeviceId needs the phone-state permission on the platform.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        params.put("user_id", AppPrefs.getUserId());
        // When "isChecked" is set (the default is true), the saved password is used; otherwise the
        // in-memory password held by ChatApplication.
        if (AppPrefs.getBoolean("Data", "isChecked", true)) {
            params.put("pwd", AppPrefs.getString("Data", "pwd", ""));
        } else {
            params.put("pwd", ChatApplication.getInstance().getPassword());
        }
        params.put("imei", tm.getDeviceId());
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("type", "android");

        ApiRequests.login(params, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                if (response.getStatus().equals(Constants.SUCCESS_CODE)) {
                    LoginResponse.ContentBean content = response.getContent();
                    // 把token等数据保存
                    CipherFactory.Cipher2 mCrypto = CipherFactory.getCipher("AES");
                    try {
                        // New tokens, photo and office data are stored so that the next autoLogin
                        // uses the fresh tokens.
                        AppPrefs.putString("Data", "myPhoto", content.getPhoto());
                        AppPrefs.putString("Data", "oaToken", content.getOaToken());
                        AppPrefs.putString("Data", "portalToken", content.getPortalToken());
                        AppPrefs.putString("Data", "rootOfficeId", content.getRootOfficeId());
                        AppPrefs.putString("Data", "officeName", content.getRootOfficeName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.debug("重新帐号密码登录完成耗时为---->"
                            + (System.currentTimeMillis() - ChatApplication.startTime));

                    // Same continuation as a successful token login.
                    startLoginFlow(gestureFlag);
                } else {
                    // The server's own message is shown before routing by mode, as in
                    // goToLoginPage.
                    closeProgressDialog();
                    ToastUtil.show(response.getMsg());
                    goToLoginPage(gestureFlag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes before the error toast, and then routing by mode follows.
                closeProgressDialog();
                showNetworkError(error);
                goToLoginPage(gestureFlag);
                LogUtil.error("resetTokenWithLogin error= " + error.toString());
            }
        });
    }

    /**
     * Mode 0 clears the task so LoginActivity is the only screen left. Other modes use
     * toSkipLogin.
     */
    private void goToLoginPage(int gestureFlag) {
        if (gestureFlag == 0) {
            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            skipPage(intent, true);
        } else {
            toSkipLogin();
        }
    }

    @Subscriber(tag = "goSkipLogin")
    public void goSkipLogin(String alert) {
        LogUtil.error("enter goSkipLogin");
        AppPrefs.setLoginState(false);
        closeProgressDialog();
        if (!(this instanceof LoginActivity)) {
            toSkipLogin();
        }
    }

    @Subscriber(tag = "login")
    public void onlogin(String tag) {
        // Emits one null item on an io thread. onInitDataDone, and so initSdk and the gesture
        // requests, run off the main thread.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(rx.Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(aVoid -> onInitDataDone(tag, aVoid));
    }

    /**
     * Only "login" (type 1) and "againLogin" (type 0) start the IM login; any other tag stops
     * here.
     */
    private void onInitDataDone(String tag, Void aVoid) {
        // The IM account and password come from prefs, as stored by the login that just finished.
        String id = AppPrefs.getAccount();
        String pwd = AppPrefs.getImPwd();

        LogUtil.debug("启动到初始化数据完成耗时为---->"
                + (System.currentTimeMillis() - ChatApplication.startTime));

        // "login" maps to gesture mode 1 and "againLogin" to mode 0. Both first log in to the IM
        // SDK as a new login.
        if (tag.equals("login")) {
            mTestManager.initSdk(getApplicationContext(), id, pwd, true);
            autoLoginWithGesture(1);
        } else if (tag.equals("againLogin")) {
            mTestManager.initSdk(getApplicationContext(), id, pwd, true);
            autoLoginWithGesture(0);
        }
    }

    protected MomentsService getMomentsService() {
        return ChatApplication.getInstance().getMomentsService();
    }

    /**
     * No intent flags are set, so LoginActivity opens above the existing back stack and only this
     * screen finishes.
     */
    public void toSkipLogin() {
        // 跳转到登录
        startActivity(new Intent(this, LoginActivity.class));
        onFinish();
    }

    /**
     * 登录成功后的手势验证与跳转,mode 1为首次启动登录,0为重新登录
     */
    public void checkGesture(int mode) {
        // Public entry to the private gesture flow, using the same mode values.
        autoLoginWithGesture(mode);
    }

    /**
     * 用保存的帐号和IM密码登录融科SDK
     */
    public void rkCloudSDKInit() {
        // Unlike the reconnect in onResume, this passes true, marking a new login.
        mTestManager.initSdk(getApplicationContext(), AppPrefs.getAccount(), AppPrefs.getImPwd(), true);
    }

    /**
     * 退出登录:清除登录信息并关闭IM,回到登录页
     */
    public void logout() {
        // Clears login state through AppUtil before the in-memory flag, then clears the task to
        // LoginActivity.
        AppUtil.logout(true);
        ChatApplication.loggedIn = false;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        skipPage(intent, true);
    }

    /**
     * 在当前页面显示提示
     */
    public void showBingoToast(String message) {
        // Posted to the UI thread, so background callers can show it.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * 状态栏颜色,子类可重写
     */
    public int getStatusBarColor() {
        // Resolved through the overridden getResources, which first resets the configuration.
        return getResources().getColor(R.color.base_status_bar);
    }

    /**
     * 设置状态栏颜色(5.0以上,statusBarColorEnabled为false时不设),4.4为半透明状态栏
     */
    public void setTranslateStatusBar(Activity activity) {
        // The window changed is that of the activity passed in, but the colour comes from this
        // activity's getStatusBarColor.
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = getStatusBarColor();
            // The status bar colour only takes effect when the translucent flag is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColorEnabled) {
                window.setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void autoLoginWithGesture(int isFirstLogin) {
        // The user is marked as logged in before the gesture check, whatever its outcome.
        AppPrefs.setLoggedOut(false);
        ChatApplication.loggedIn = true;
        // 获取手势密码状态字
        String gestureKey = AppPrefs.getString("Data", "gestureKey", "");
        // An enabled gesture with a stored key sends request "1" with that key. Otherwise the
        // ticket check in verifyLoginTicket decides.
        if (AppPrefs.isGestureOpen() && !TextUtils.isEmpty(gestureKey)) {
            DeviceUtil.sendSspwdRequest("1", gestureKey, new Response.Listener<BaseNewResponse>() {
                @Override
                public void onResponse(BaseNewResponse response) {
                    // The stored key is cleared whatever the answer, so a later call takes the
                    // verifyLoginTicket branch.
                    AppPrefs.putString("Data", "gestureKey", "");
                    // Status "0" enables the gesture and replaces this screen with
                    // GestureVerifyActivity, with msg "last".
                    if (response != null && "0".equals(response.getStatus())) {// 登录成功验证手势
                        closeProgressDialog();
                        AppPrefs.setGestureEnabled(true);
                        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
                        params.add(new KeyValuePair("msg", "last"));
                        skipPage(GestureVerifyActivity.class, true, params,
                                R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else {// 重新登录不验证手势
                        // Any other answer, and a network error too, disables the gesture and
                        // finishes the login without verification.
                        AppPrefs.setGestureEnabled(false);
                        onReloginResult(isFirstLogin);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    AppPrefs.setGestureEnabled(false);
                    onReloginResult(isFirstLogin);
                }
            });
        } else {
            verifyLoginTicket(isFirstLogin);
        }
    }

    /**
     * 校验手势状态后决定是否验证手势
     * @param isFirstLogin
     */
    private void verifyLoginTicket(int isFirstLogin) {
        DeviceUtil.sendSspwdRequest("5", "", new Response.Listener<BaseNewResponse>() {
            @Override
            public void onResponse(BaseNewResponse response) {
                // Stays null if encryption throws.
                String encrypted = null;
                if (response != null && "0".equals(response.getStatus())) {// 校验后登录成功验证手势
                    closeProgressDialog();
                    // The string is built from the response's reqId, status, action and msg in
                    // that order, then encrypted with the AES cipher.
                    String temp = "";
                    temp += response.getReqId();
                    temp += response.getStatus();
                    temp += response.getAction();
                    temp += response.getMsg();
                    CipherFactory.Cipher2 mCrypto = CipherFactory.getCipher("AES");
                    try {
                        encrypted = mCrypto.encrypt(null, temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Newlines are stripped before comparing with the server's decryptStr. If they
                    // differ, nothing further happens: the dialog is already closed and no page
                    // opens.
                    if (TextUtils.equals(encrypted.replace("\n", ""), response.getDecryptStr())) {
                        AppPrefs.setGestureEnabled(true);
                        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
                        params.add(new KeyValuePair("msg", "last"));
                        skipPage(GestureVerifyActivity.class, true, params,
                                R.anim.my_scale_action, R.anim.my_alpha_action);
                    }

                } else {// 校验后重新登录不验证手势
                    // A status other than "0", or a network error, disables the gesture and
                    // continues as an unverified login.
                    AppPrefs.setGestureEnabled(false);
                    onReloginResult(isFirstLogin);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                AppPrefs.setGestureEnabled(false);
                onReloginResult(isFirstLogin);
            }
        });
    }

    /**
     * The dialog is closed first. Mode 1 replaces this screen with MainActivity, passing loginType
     * "autoLogin". Mode 0 shows a toast, reloads the page and posts "loadRefresh". Any other value
     * only closes the dialog.
     */
    private void onReloginResult(int isFirstLogin) {
        closeProgressDialog();
        if (1 == isFirstLogin) {// 首次启动登录
            ArrayList<KeyValuePair> list = new ArrayList<>();
            list.add(new KeyValuePair("loginType", "autoLogin"));
            skipPage(MainActivity.class, true, list,
                    R.anim.my_scale_action, R.anim.my_alpha_action);
        } else if (isFirstLogin == 0) {// 非首次登录
            ToastUtil.show("登录成功");
            reloadActivity();
            EventBus.getDefault().post("", "loadRefresh");
        }
    }

    public void checkBrowserVersionDialog(final Runnable runnable) {
        // Below KitKat the user must accept a warning before the runnable runs. On newer versions
        // it runs straight away on the UI thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            new CustomDialog.Builder(this).setMessage("系统版本过低,继续该操作可能会影响用户的数据安全,是否继续?")
                    .setPositiveButton("接受", (dialog, which) -> runOnConfirm(runnable, dialog, which))
                    .setNegativeButton("拒绝", BaseActivity::noOpDialogClick)
                    .create().show();
        } else {
            runOnUiThread(runnable);
        }
    }

    private void runOnConfirm(Runnable runnable, DialogInterface dialog, int which) {
        // Runs the action on the UI thread; the dialog and button arguments are not used.
        runOnUiThread(runnable);
    }

    /**
     * Refusing does nothing more, so the runnable never runs.
     */
    private static void noOpDialogClick(DialogInterface dialog, int which) {

    }
}
