package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.QueryUserStatResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.WriteMailActivity;

import net.lanvevan.decision.IWebViewCallback;
import net.lanvevan.decision.bridge.BridgeManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;

/**
 * 应用内浏览器：加载 intent 中的 url，标题取 urlTitle；返回键先在网页内后退，无可后退页时关闭页面。
 * 页面中 "decision://" 协议的链接交给 BridgeManager（如涂鸦插件），插件的结果经 javascript: 回调给页面；
 * 页面还可经 WebAppInterface（window.android）调用应用：标题、登录令牌、扫码、写邮件、打电话、关闭页面等
 * （只回应应用服务器 AppConfig.server 的页面，其他网站的页面调用时没有回应）
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;
    /**
     * Scanner request code; onActivityResult keeps this one and hands every other code to
     * BridgeManager.
     */
    static final int REQUEST_SCAN = 101;
    /** 扫码结果交给页面的回调函数名 */
    private String scanCallback;
    /** 当前页面的地址（onPageStarted 时记下），WebAppInterface 只回应应用服务器的页面 */
    volatile String pageUrl;
    /** 网页超过这个时间（毫秒）还没加载完时停止加载 */
    static final long PAGE_TIMEOUT = 30000;
    /**
     * One timer per page load, replaced at each page start so only the newest page can time out.
     */
    private Timer pageTimer;
    /**
     * Shared with the bridge so hideTitleBar and showTitleBar act on the same views.
     */
    final TitleBar titleBar = new TitleBar();

    @Override
    public void initViews() {
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.wv_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.tv_right);
        // The right button has no role here and stays hidden.
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("urlTitle");
        // A missing title shows blank until ChromeClient supplies the page's own.
        titleView.setText(title == null ? "" : title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
        // 页面内的链接仍在本页面打开；decision:// 链接由 BridgeManager 处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String link) {
                // A link BridgeManager claims is not loaded; the plugin's reply comes later
                // through BridgeCallback.
                if (BridgeManager.getInstance().handleUrl(WebViewActivity.this, new BridgeCallback(), link)) {
                    return true;
                }
                // Every other link loads in this view.
                view.loadUrl(link);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, android.graphics.Bitmap favicon) {
                pageUrl = link;
                // Cancelling the old timer first means a redirect or a new link does not stop the
                // page that follows.
                if (pageTimer != null) {
                    pageTimer.cancel();
                }
                pageTimer = new Timer();
                // Fires after 30000 ms on the timer's own thread unless onPageFinished cancels it
                // first.
                pageTimer.schedule(new PageTimeoutTask(WebViewActivity.this, view, pageTimer), PAGE_TIMEOUT);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                if (pageTimer != null) {
                    // The cancelled timer stays in pageTimer; cancelling it again at the next
                    // start has no effect.
                    pageTimer.cancel();
                }
            }
        });
        webView.setWebChromeClient(new ChromeClient());
        // Set before the first load so early bridge calls are checked against the starting url.
        pageUrl = url;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are handled here and return early, so they never reach BridgeManager.
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == Activity.RESULT_OK && data != null && scanCallback != null) {
                // 扫到的文字作为 JavaScript 字符串交给页面；javascript: 地址执行前会做百分号解码，% 写成 %25
                runScript(scanCallback + "(" + JSONObject.quote(data.getStringExtra("qrcode")).replace("%", "%25") + ")");
            }
            return;
        }
        // 插件打开的页面（如涂鸦）返回后，把结果交回发起它的插件
        BridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Checks webView for null, then steps back through page history, closing only at its
        // start.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            onFinish();
        }
    }

    @Override
    public void processResult(Message msg) {
    }

    @Override
    public void reloadActivity() {
    }

    void runScript(String script) {
        // Runs the script in the current page through a javascript: URL; callers escape %
        // themselves, as the scan result does.
        webView.loadUrl("javascript:" + script);
    }

    boolean isOwnPage() {
        String link = pageUrl;
        // A prefix test against AppConfig.server; a null address counts as foreign.
        return link != null && link.startsWith(AppConfig.server);
    }

    /** 页面对 WebAppInterface 的调用：当前页面是应用服务器的页面时才在界面线程上执行 */
    void runForOwnPage(Runnable task) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; foreign pages get no reply.
        if (isOwnPage()) {
            runOnUiThread(task);
        }
    }

    /** 调用方没有给标题时显示网页自己的标题 */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            runOnUiThread(WebViewTitleTask.create(this, title));
        }

        void setTitle(String title) {
            // The page title is used only when the caller passed no urlTitle and the page gives a
            // non-empty one; e.g. a urlTitle of 待办 stays whatever the page says.
            if (TextUtils.isEmpty(getIntent().getStringExtra("urlTitle")) && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /** 插件（BridgeManager）的结果：在界面线程上交给页面 */
    class BridgeCallback implements IWebViewCallback {
        @Override
        public void loadUrl(String url) {
            // Handed to the UI thread rather than touching webView inside the callback.
            runOnUiThread(WebViewLoadUrlTask.create(this, url));
        }

        void loadInPage(String url) {
            webView.loadUrl(url);
        }
    }

    /** 页面可隐藏/显示标题栏（全屏页面） */
    class TitleBar {
        void hide() {
            // hide and show both look the bar up by id on each call.
            findViewById(R.id.rl_title_bar_ui).setVisibility(View.GONE);
        }

        void show() {
            findViewById(R.id.rl_title_bar_ui).setVisibility(View.VISIBLE);
        }
    }

    /** 页面报告登录令牌失效：退出登录，回到登录页 */
    void callRightTokenInvalid() {
        ToastUtil.showToast("登录已过期,请重新登录");
        // The page gets no reply; logout comes from BaseActivity.
        logout();
    }

    /** 页面出错时上报（errorReport） */
    static class PageRecord {
        private final String page;

        PageRecord(String page) {
            this.page = page;
        }

        void report(String message) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", AppPrefs.getUserId());
            params.put("page", page);
            params.put("message", message);
            params.put("os", "android");
            params.put("osVersion", Build.VERSION.RELEASE);
            // The outcome goes to WebViewResponseCallback and WebViewErrorCallback;
            // onReportSuccess and onReportError only log it.
            ApiRequests.reportError(params, WebViewResponseCallback.create(this), WebViewErrorCallback.getInstance());
        }

        void onReportSuccess(BaseNewResponse response) {
            LogUtil.info("errorReport " + page + " = " + (response == null ? null : response.getStatus()));
        }

        static void onReportError(VolleyError error) {
            LogUtil.error("errorReport error = " + error);
        }
    }

    /** 页面调用的方法（window.android.xxx）：在界面线程上执行 */
    public static class WebAppInterface {
        private final WebViewActivity activity;

        WebAppInterface(WebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void setTitle(String title) {
            activity.runForOwnPage(WebAppEnableTask.create(this, title));
        }

        @JavascriptInterface
        public void getLoginToken(String callback) {
            activity.runForOwnPage(WebAppFocusTask.create(this, callback));
        }

        @JavascriptInterface
        public void goBack() {
            activity.runForOwnPage(WebAppPauseTask.create(this));
        }

        @JavascriptInterface
        public void showMessage(String message) {
            activity.runForOwnPage(WebAppDismissTask.create(this, message));
        }

        @JavascriptInterface
        public void writeMail(String title, String content) {
            activity.runForOwnPage(WebAppParamTask.create(this, title, content));
        }

        @JavascriptInterface
        public void openUrl(String url) {
            activity.runForOwnPage(WebAppRequestTask.create(this, url));
        }

        @JavascriptInterface
        public void scanQRCode(String callback) {
            // The name is stored before the page check; onActivityResult reads it when the scanner
            // returns.
            activity.scanCallback = callback;
            activity.runForOwnPage(WebAppStopTask.create(this));
        }

        @JavascriptInterface
        public void finish(String name, boolean value) {
            // Lets the page close this screen with a named boolean result.
            activity.runForOwnPage(WebAppSyncTask.create(this, name, value));
        }

        @JavascriptInterface
        public void hideTitleBar() {
            activity.runForOwnPage(WebViewHideTask.create(activity.titleBar));
        }

        @JavascriptInterface
        public void showTitleBar() {
            activity.runForOwnPage(WebViewShowTask.create(activity.titleBar));
        }

        @JavascriptInterface
        public void tokenInvalid() {
            activity.runForOwnPage(WebViewRefreshTask.create(activity));
        }

        @JavascriptInterface
        public void reportError(String message) {
            if (!activity.isOwnPage()) {
                return;
            }
            // Reports under the starting url extra, not pageUrl, and sends from the calling
            // thread.
            new PageRecord(activity.getIntent().getStringExtra("url")).report(message);
        }

        /** 给同事打电话（拨对方手机）：先查对方状态（queryUserStat），可以呼叫时发起通话（createCall） */
        @JavascriptInterface
        public void call(String userId) {
            // Checked inline because the lookup and request run on the calling thread, not through
            // runForOwnPage.
            if (!activity.isOwnPage()) {
                return;
            }
            // The user is looked up by id in the local chat database; an unknown id shows a toast
            // and stops.
            UserInfo info = new ChatDatabaseDao().findUserInfo(userId);
            if (info == null) {
                ToastUtil.showToast("未找到该用户");
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            // Queries by the user's mobile number with an empty mid; the reply goes to
            // WebAppQueryStatCallback with the name and info.
            params.put("mid", "");
            params.put("userid", info.getMobile());
            ApiRequests.queryUserStat(params, WebAppQueryStatCallback.create(this, info.getName(), info),
                    WebAppNetErrorCallback.getInstance());
        }

        void setPageTitle(String title) {
            activity.titleView.setText(title);
        }

        void callLoginTokenCallback(String callback) {
            // The token goes between single quotes, e.g. cb('abc').
            activity.runScript(callback + "('" + AppPrefs.getLoginToken() + "')");
        }

        void goBackOrFinish() {
            activity.onBackPressed();
        }

        void dismissMessage(String message) {
            // Closes any progress dialog first; an empty message closes it without a toast.
            activity.closeProgressDialog();
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(message);
            }
        }

        void openWriteMail(String title, String content) {
            Intent intent = new Intent(activity, WriteMailActivity.class);
            intent.putExtra("TransferMailTitle", title);
            intent.putExtra("TransferMailContent", content);
            intent.putExtra("isFromH5GongWen", true);
            activity.startActivity(intent);
        }

        /** 在新的浏览器页面打开，地址以 loginToken= 结尾时带上登录令牌 */
        void requestUrl(String url) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // Opens a new browser screen; the token is appended when the url ends with
            // AppConfig.loginTokenParam, and the empty urlTitle lets the page's own title show.
            intent.putExtra("url", url.endsWith(AppConfig.loginTokenParam) ? url + AppPrefs.getLoginToken() : url);
            intent.putExtra("urlTitle", "");
            activity.startActivity(intent);
        }

        void scanQRCode() {
            Intent intent = new Intent(activity, CaptureActivity.class);
            intent.putExtra("action", "H5");
            activity.startActivityForResult(intent, REQUEST_SCAN);
        }

        void finishWithResult(String name, boolean value) {
            // Returns RESULT_OK with one boolean extra named by the page, then calls finish
            // directly instead of onFinish.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(name, value));
            activity.finish();
        }

        void checkUserStatus(String name, UserInfo info, QueryUserStatResponse response) {
            // A null or non-success status reply stops silently.
            if (response == null || !AppConfig.STATUS_SUCCESS.equals(response.getStatus())) {
                return;
            }
            String tip = response.getContent() == null ? "" : response.getContent().getContent();
            // A non-empty tip from the server is shown and no call is made; only an empty tip
            // leads to createCall.
            if (!TextUtils.isEmpty(tip)) {
                ToastUtil.showToast(tip);
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            // The caller is this user's saved phone number and the called party the colleague's
            // mobile; rec and recMode are sent as fixed values.
            params.put("caller", AppPrefs.getPhoneNumber());
            params.put("called", info.getMobile());
            params.put("rec", "3001");
            params.put("recMode", "");
            ApiRequests.createCall(params, WebAppCreateCallCallback.create(this, info), WebAppErrorCallback.getInstance());
        }

        void startCallActivity(UserInfo info, CreateCallResponse response) {
            // Success opens CallActivity with the colleague's name; otherwise the server's content
            // text is shown.
            if (AppConfig.STATUS_SUCCESS.equals(response.getStatus())) {
                Intent intent = new Intent(activity, CallActivity.class);
                intent.putExtra("callname", info.getName());
                activity.startActivity(intent);
            } else {
                ToastUtil.showToast(response.getContent());
            }
        }

        static void onNetError(VolleyError error) {
            // A failed status query is logged and shown as a status error toast.
            LogUtil.error(error.toString());
            ToastUtil.showToast("对方状态异常");
        }

        static void onCreateCallError(VolleyError error) {
            // A failed createCall is only logged, so the user sees nothing.
            LogUtil.error("createCall error = " + error.toString());
        }
    }
}
