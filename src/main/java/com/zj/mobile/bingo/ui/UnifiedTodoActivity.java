/*
 * Hosts the unified to-do web page and its JavaScript bridge. initLogic loads the url extra with
 * the saved login token and asks for the to-do count; replies arrive on network callbacks and are
 * posted to handler so badge, page and title change on the UI thread. Every bridge call except
 * reportError hands its UI work to postForOwnPage, which tests pageUrl, the address recorded at
 * each page start, against AppConfig.server. A token-invalid call starts refreshToken, and
 * TokenLoginListener and LoginListener carry the retry on from there.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.ToDoTabBean;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 统一待办:工作标签中的待办应用(类名打开,参数url为待办网页)。网页经 WebAppInterface("android")
 * 取登录令牌、扫码、改标题、处理工单;右上角显示待办数(queryTabCount);令牌失效时先用令牌、
 * 再用帐号密码重新登录,都失败则回到登录页。WebAppInterface 只回应应用服务器(AppConfig.server)的网页
 */
public class UnifiedTodoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the scanner opened by openCaptureScan; onActivityResult answers only this
     * code.
     */
    static final int REQUEST_SCAN = 1;

    private WebView webView;
    private TextView titleView;
    private TextView badgeView;
    private String url;
    /** 扫码结果交给网页的回调函数名 */
    private String scanCallback;
    /** 当前网页的地址(onPageStarted 时记下) */
    volatile String pageUrl;
    /**
     * Created with the activity, so its posts run on the UI thread; network callbacks and bridge
     * calls use it to reach the views.
     */
    final Handler handler = new Handler();

    /**
     * Success and failure actions of updateOrder, wrapped in UnifiedTodoFirstTask and
     * UnifiedTodoSecondTask before being posted.
     */
    public interface OrderUpdateListener {
        void onOrderUpdated();
    }

    public interface OrderUpdateErrorListener {
        void onOrderUpdateFailed();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.wv_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        badgeView = (TextView) findViewById(R.id.tv_right);
        // Hidden until a count above zero arrives.
        badgeView.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("urlTitle");
        // Falls back to 待办 when the title is missing or empty.
        titleView.setText(TextUtils.isEmpty(title) ? "待办" : title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Every link stays in this view; returning true keeps the system from handling it.
                view.loadUrl(link);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, android.graphics.Bitmap favicon) {
                // Recorded on each navigation so isOwnPage judges the page now shown, not the
                // first address.
                pageUrl = link;
            }
        });
        // Set before the first load so bridge calls made before onPageStarted are checked against
        // the starting url.
        pageUrl = url;
        loadPage(AppPrefs.getLoginToken());
        queryTodoCount();
    }

    /** 打开待办网页,地址以 loginToken= 结尾时带上令牌 */
    void loadPage(String token) {
        // A missing or empty url loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(withToken(url, token));
        }
    }

    static String withToken(String link, String token) {
        // The token is appended as is only when the link ends with AppConfig.loginTokenParam; e.g.
        // such a link with token abc becomes link + abc, and any other link is returned unchanged.
        return link.endsWith(AppConfig.loginTokenParam) ? link + token : link;
    }

    /** 待办数 */
    void queryTodoCount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        // A failed request is only logged, so the badge keeps its last value.
        ApiRequests.queryTabCount(params, this::onTodoCount, error -> LogUtil.error("queryTabCount " + error));
    }

    void onTodoCount(ToDoTabBean response) {
        // Only a code4000 status leads anywhere; other replies are dropped.
        if (response != null && AppConfig.code4000.equals(response.getStatus())) {
            handler.post(UnifiedTodoTaskRunnable.create(this, response.getContent()));
        }
    }

    void updateBadge(String count) {
        int n;
        try {
            // A null or non-numeric count becomes 0 and hides the badge; e.g. 5 shows 5, 150 shows
            // 99+, and 0 or a negative number hides it.
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            n = 0;
        }
        badgeView.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        badgeView.setText(n > 99 ? "99+" : String.valueOf(n));
    }

    /** 令牌失效:先用令牌登录,失败再用帐号密码登录(TokenLoginListener、LoginListener),成功后重新打开网页 */
    void refreshToken() {
        HashMap<String, Object> params = new HashMap<>();
        // Both stored tokens come from the Data preferences, empty when absent.
        params.put("oaToken", AppPrefs.getString("Data", "oaToken", ""));
        params.put("portalToken", AppPrefs.getString("Data", "portalToken", ""));
        // A network error skips the password fallback and goes straight to UnifiedTodoRefreshTask.
        ApiRequests.ssoLogin(params, new TokenLoginListener(this), error -> handler.post(UnifiedTodoRefreshTask.create(this)));
    }

    /** 重新登录失败:回到登录页 */
    void finishToLogin() {
        ToastUtil.showToast("登录已过期,请重新登录");
        Intent intent = new Intent(this, LoginActivity.class);
        // Clears the task so back cannot return to this page once the login page opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        skipPage(intent, true);
    }

    /** 网页处理工单:提交新状态,成功后执行网页的回调并刷新待办数 */
    void updateOrder(String orderId, String status, final String callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("status", status);
        // The page's callback runs with no arguments, then the count is asked for again since an
        // order changed.
        OrderUpdateListener done = () -> {
            runScript(callback + "()");
            queryTodoCount();
        };
        OrderUpdateErrorListener failed = () -> ToastUtil.showToast("工单处理失败");
        // Only a code4000 reply counts as success; any other reply and a network error both end in
        // the failure toast, all posted through handler.
        ApiRequests.updateWorkOrderStatus(params, response -> handler.post(
                response != null && AppConfig.code4000.equals(response.getStatus())
                        ? UnifiedTodoFirstTask.create(done) : UnifiedTodoSecondTask.create(failed)),
                error -> handler.post(UnifiedTodoSecondTask.create(failed)));
    }

    void runScript(String script) {
        // The script runs in the current page; callers must escape % themselves, as
        // onActivityResult does.
        webView.loadUrl("javascript:" + script);
    }

    boolean isOwnPage() {
        // Reads the volatile field once so the null check and the prefix test see the same value.
        String link = pageUrl;
        // A plain prefix test against AppConfig.server; a null address counts as foreign.
        return link != null && link.startsWith(AppConfig.server);
    }

    /** 网页对 WebAppInterface 的调用:当前网页是应用服务器的网页时才交给界面线程 */
    void postForOwnPage(Runnable task) {
        // The check runs on the calling thread and the task later on the UI thread; dropped calls
        // get no reply.
        if (isOwnPage()) {
            handler.post(task);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a callback name stored by scanQRCode; without one, or on cancel, the page gets
        // nothing.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null && scanCallback != null) {
            // 扫到的文字作为 JavaScript 字符串交给网页;javascript: 地址执行前会做百分号解码,% 写成 %25
            runScript(scanCallback + "(" + JSONObject.quote(data.getStringExtra("qrcode")).replace("%", "%25") + ")");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes only at its start.
        if (webView.canGoBack()) {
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

    /** 网页出错时上报(errorReport) */
    static class PageRecord {
        /**
         * Address the error is filed under; reportError passes the starting url, not pageUrl.
         */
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
            // onReported and onReportError below only log the outcome.
            ApiRequests.reportError(params, TodoResponseCallback.create(this), TodoErrorCallback.getInstance());
        }

        void onReported(BaseNewResponse response) {
            LogUtil.info("errorReport " + page + " = " + (response == null ? null : response.getStatus()));
        }

        static void onReportError(VolleyError error) {
            LogUtil.error("errorReport error = " + error);
        }
    }

    /** 待办网页调用的方法(window.android.xxx),在界面线程上执行 */
    public static class WebAppInterface {
        private final UnifiedTodoActivity activity;

        WebAppInterface(UnifiedTodoActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void setTitle(String title) {
            activity.postForOwnPage(WebAppShowTask.create(this, title));
        }

        @JavascriptInterface
        public void openUrl(String link) {
            activity.postForOwnPage(WebAppOpenUrlTask.create(this, link));
        }

        @JavascriptInterface
        public void scanQRCode(String callback) {
            // The name is stored before the page check; onActivityResult reads it when the scan
            // returns.
            activity.scanCallback = callback;
            activity.postForOwnPage(WebAppCloseTask.create(this));
        }

        @JavascriptInterface
        public void goBack() {
            activity.postForOwnPage(WebAppReloadTask.create(this));
        }

        @JavascriptInterface
        public void getLoginToken(String callback) {
            // The token goes between single quotes inside the call, e.g. cb('abc').
            activity.postForOwnPage(WebAppEvalScriptTask.create(this, callback + "('" + AppPrefs.getLoginToken() + "')"));
        }

        @JavascriptInterface
        public void updateOrder(String orderId, String status, String callback) {
            // The order request starts on the UI thread; its reply comes back through handler.
            activity.postForOwnPage(() -> activity.updateOrder(orderId, status, callback));
        }

        @JavascriptInterface
        public void tokenInvalid() {
            activity.postForOwnPage(activity::refreshToken);
        }

        @JavascriptInterface
        public void reportError(String message) {
            // Checked inline because the report is sent from the calling thread without posting.
            if (!activity.isOwnPage()) {
                return;
            }
            new PageRecord(activity.url).report(message);
        }

        void updateTitle(String title) {
            activity.titleView.setText(title);
        }

        /** 在本页打开网页,地址以 loginToken= 结尾时带上令牌 */
        void loginTokenCallback(String link) {
            // Loads in this view, unlike WebViewActivity.requestUrl, which opens a new screen.
            activity.webView.loadUrl(withToken(link, AppPrefs.getLoginToken()));
        }

        void openCaptureScan() {
            Intent intent = new Intent(activity, CaptureActivity.class);
            // REQUEST_SCAN routes the result to onActivityResult; the action extra is passed as
            // H5.
            intent.putExtra("action", "H5");
            activity.startActivityForResult(intent, REQUEST_SCAN);
        }

        void runScript(String script) {
            activity.runScript(script);
        }

        void goBackOrFinish() {
            // Same rule as the back key: page history first, then close.
            activity.onBackPressed();
        }
    }
}
