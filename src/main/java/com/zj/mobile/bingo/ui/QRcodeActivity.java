/*
 * Shows a web page inside a com.tencent.smtt WebView with a title bar, progress bar and error
 * panel. initViews finds the views and wires the clicks, then initLogic reads the "url" extra and
 * setupWebView configures the settings, attaches the two clients and loads the page. WebClient and
 * ChromeClient share the activity's views: the progress bar follows page start, progress and
 * finish, and either a load error or a page title containing "error" swaps the WebView for
 * errorLayout. The back key and back icon step through web history before closing, and both
 * refresh controls reload the current page.
 */
package com.zj.mobile.bingo.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QRcodeActivity";

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;
    private LinearLayout errorLayout;
    private ImageView refreshButton;
    private ProgressBar progressBar;
    private String urlPrefix = "" ;

    String url = null;

    @Override
    public void initViews() {
        // Every view found below is used later by initLogic, both web clients and onClick, so
        // initViews has to run before them.
        setContentView(R.layout.activity_qrcode);
        //初始化控件
        webView = (WebView) findViewById(R.id.wv_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        TextView mTvBack =  (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.tv_right);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        refreshButton = (ImageView) findViewById(R.id.iv_update_web);
        progressBar = (ProgressBar) findViewById(com.lantavel.demo.R.id.progress_horizontal);

        backButton.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progress_style));
    }


    @SuppressLint("JavascriptInterface")
    @Override
    public void initLogic() {
        //加载url
        url = getIntent().getStringExtra("url");
        // Relies on initViews having set rightButton and webView.
        rightButton.setText("刷新");
        setupWebView();

    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // Removes any JavaScript objects registered under these three names before a page is
        // loaded, so page script cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        String bingoVersion = "";
        try {
            PackageManager pm = this.getPackageManager();
            String packageName = getApplicationContext().getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            bingoVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup or a null versionName both leave an empty version, so the user
        // agent gets the bare suffix "bingo". With versionName "2.1" the suffix is "bingo2.1",
        // added with no separator.
        if (bingoVersion == null) {
            bingoVersion = "";
        }
        //增加userAgent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "bingo" + bingoVersion);

        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        //将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        //优先加载可视页面
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //不保存密码和表单数据
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        //设置cache读取方式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启localStorage的访问
        webSettings.setDomStorageEnabled(true);
        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //启用H5 AppCache
        webSettings.setAppCacheEnabled(true);
        // 开启定位
        webSettings.setGeolocationEnabled(true);
        // Images load automatically on KitKat and newer and are held back on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Picks the default zoom from the screen density: 240, 320 and 213 dpi give FAR, 160 gives
        // MEDIUM and 120 gives CLOSE. Any other value, such as 480, falls through to MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Both clients are attached before loadUrl, so the first page's start, progress, title and
        // errors reach the progress bar and error panel.
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());

        webView.loadUrl("http://"+url);

    }

    /**
     * Drives the outer activity's progress bar and error panel from page events; link navigation
     * keeps the default handling.
     */
    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        //证书验证
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling aborts the load on any certificate error instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Hiding the WebView leaves only errorLayout visible; only the iv_update_web click in
            // onClick restores the WebView and reloads.
            errorLayout.setVisibility(View.VISIBLE);
            QRcodeActivity.this.webView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            //开始加载网页
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            //网页加载完毕或失败
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the page title and load progress to the title bar and progress bar, and answers the
     * page's file chooser requests.
     */
    private class ChromeClient extends WebChromeClient {
        /**
         * 获得网页标题
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            //标题含error时显示错误页面
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                // Any title containing "error" in any letter case, for example "Error 404", is
                // treated like a load error.
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            // The title bar is updated whether or not the error panel was shown above.
            titleView.setText(""+title);
        }

        /**
         * 加载进度
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // onPageStarted makes the bar visible; this callback only moves its level.
            progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the request is taken here, yet no chooser opens and
            // filePathCallback is not called, so the page receives no file.
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes one step back in web history while any remains, and closes the
        // activity only from the first page; returning true keeps the key from the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //询问WebView可不可以退回
            if (webView.canGoBack()) {
                webView.goBack(); //执行退回操作
            } else {
                onFinish();
            }
            return true; //false代表继续向上传递，
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket the whole switch for the instrumentation agent, so new
        // cases belong between them.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()){
            // Same history-first behaviour as the hardware back key in onKeyDown.
            case R.id.iv_back:
                //询问WebView可不可以退回
                if (webView.canGoBack()) {
                    webView.goBack(); //执行退回操作
                } else {
                    onFinish();
                }
                break;
            // Closes at once, skipping any web history.
            case R.id.tv_back:
                onFinish();
                break;
            case R.id.tv_right:
                // Reloads the page shown now, which after link navigation can differ from the
                // starting url.
                LogUtil.info(TAG+"reload当前url= "+webView.getUrl());
                webView.reload();
                break;
            case R.id.iv_update_web:
                // Restores the WebView that onReceivedError or onReceivedTitle hid before
                // reloading; if the reload fails again, those callbacks hide it again.
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                LogUtil.info(TAG+"reload当前url= "+webView.getUrl());
                webView.reload();
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
