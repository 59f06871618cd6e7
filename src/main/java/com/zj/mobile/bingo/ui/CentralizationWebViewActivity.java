/*
 * Shows HTML content fetched from a server inside a WebView, with a title bar and an error layout.
 * initViews inflates the layout, binds the views, wires the click handlers and configures the
 * WebView. initLogic then posts an encrypted request to the URL in the intent's "url" extra and,
 * on a usable reply, loads the returned HTML string. Back navigation walks the WebView history
 * first and finishes the activity only when there is none.
 */
package com.zj.mobile.bingo.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ErpCmsResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

/**
 *  集中营 WebView
 */
@NBSInstrumented
public class CentralizationWebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CentralizationWebViewActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * The progress bar id comes from com.lantavel.demo.R, not the app's own R, and must match the
     * id used for progressBar in CentralizationWebViewActivity$$ViewBinder.
     */
    @BindView(com.lantavel.demo.R.id.progress_horizontal)
    ProgressBar progressBar;
    @BindView(R.id.ll_error)
    LinearLayout llError;
    @BindView(R.id.iv_update_web)
    ImageView ivUpdateWeb;
    @BindView(R.id.wv_view)
    WebView webView;

    @Override
    public void initViews() {
        // setContentView must come before ButterKnife.bind, since binding looks the views up in
        // the inflated layout and throws if a required one is absent.
        setContentView(R.layout.activity_centralization_webview);
        ButterKnife.bind(this);

        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivUpdateWeb.setOnClickListener(this);

        //configure progressBar
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progress_style));

        configureWebView();
    }

    /**
     * Relies on initViews having run first, because the success callback writes into webView.
     */
    @Override
    public void initLogic() {
        // The request map holds a request id with every '-' removed, the stored account and a
        // fixed action code. ApiRequests.encryptBody turns the map into the body that upJson
        // sends.
        HashMap<String, Object> map = new HashMap<>();
        map.put("reqId", ApiRequests.generateRequestId().replace("-", ""));
        map.put("account", AppPrefs.getAccount());
        map.put("action", "20038");
        String body = ApiRequests.encryptBody(map);
        // Tagging the request with this activity lets OkGo cancel it by that tag.
        PostRequest postRequest = OkGo.post(getIntent().getStringExtra("url"))
                .headers("Authorization", AppPrefs.getAuthorization())
                .tag(this);

        postRequest.upJson(body).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                Gson gson = new Gson();
                ErpCmsResponse erpCmsResponse;
                // If the body does not parse as an ErpCmsResponse, the callback returns and the
                // WebView keeps whatever it showed before.
                try {
                    erpCmsResponse = NBSGsonInstrumentation.fromJson(gson, responseStr, ErpCmsResponse.class);
                } catch (JsonParseException ex) {
                    return;
                }
                // A null response, content or data also leaves the WebView unchanged; only a
                // non-null data string is loaded.
                if (erpCmsResponse == null || erpCmsResponse.getContent() == null
                        || erpCmsResponse.getContent().getData() == null) {
                    return;
                }
                // The string is rendered as UTF-8 HTML with a null base URL and a null history
                // URL, so nothing is fetched from a page address.
                webView.loadDataWithBaseURL(null, erpCmsResponse.getContent().getData(), "text/html;charset=UTF-8", "UTF-8", null);
            }

            @Override
            public void onError(Response<String> response) {
                // Failures go to the default StringCallback handling and the WebView is left as it
                // was.
                super.onError(response);
            }
        });
    }


    /**
     * Called from initViews, so these settings are in place before initLogic loads any HTML.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();

        /*漏洞处理*/
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // If the package lookup throws, appVersion stays null and safeVersion becomes empty, so
        // the user agent ends in just "bingo". For a versionName v, it ends in "bingo" followed by
        // v.
        String appVersion = null;

        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getApplicationContext()
                    .getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String safeVersion = appVersion != null ? appVersion : "";
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "bingo" + safeVersion);
        //WebView基本设置
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //显示放大缩小
        webSettings.setSupportZoom(true);
        //整合宽窄视图模式
        webSettings.setUseWideViewPort(true);
        // Wide viewport together with overview mode makes a page wider than the screen open zoomed
        // out to fit its width.
        webSettings.setLoadWithOverviewMode(true);
        // 网页渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //打开本地DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);

        // 自动加载图片
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Images load automatically only on KitKat and later; on older releases, automatic
            // image loading is turned off.
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // set density for webview
        DisplayMetrics metrics = new DisplayMetrics();
        // The default zoom is chosen from densityDpi. 240, 320 and 213 give FAR, 120 gives CLOSE,
        // and 160 or any other value gives MEDIUM.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        /*根据屏幕密度设置默认缩放*/
        if (metrics.densityDpi == 240)
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        else if (metrics.densityDpi == 160)
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        else if (metrics.densityDpi == 120)
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        else if (metrics.densityDpi == 320)
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        else if (metrics.densityDpi == 213)
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        else
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls must stay paired around the switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon steps back through WebView history and finishes only when there is
                // none, while tv_back finishes at once.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onFinish();
                }
                break;
            case R.id.tv_right:
                LogUtil.info(TAG+"reload当前url= "+webView.getUrl());
                webView.reload();
                break;
            case R.id.tv_back:
                onFinish();
                break;
            // The error layout is hidden and the WebView made visible again before reloading, so
            // the reloaded page can be seen.
            case R.id.iv_update_web:
                llError.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                LogUtil.info(TAG+"reload当前url= "+webView.getUrl());
                webView.reload();
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and behaves like the back icon; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
