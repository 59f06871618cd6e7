package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import net.lanvevan.decision.bridge.BridgeManager;

/**
 * 应用内浏览器：加载 intent 中的 url，标题取 urlTitle；返回键先在网页内后退，无可后退页时关闭页面。
 * 页面中 "decision://" 协议的链接交给 BridgeManager（如涂鸦插件），插件的结果经 javascript: 回调给页面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.wv_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("urlTitle");
        titleView.setText(title == null ? "" : title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页面打开；decision:// 链接由 BridgeManager 处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String link) {
                if (BridgeManager.getInstance().handleUrl(WebViewActivity.this, view::loadUrl, link)) {
                    return true;
                }
                view.loadUrl(link);
                return true;
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
}
