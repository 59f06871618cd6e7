// Stand-in for the Tencent X5 browser SDK's WebView (com.tencent.smtt, not served): a FrameLayout that
// holds a system android.webkit.WebView and hands each call on to it; the X5 client callbacks are
// called from system clients.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mSysWebView;
    private WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSysWebView = new android.webkit.WebView(context);
        addView(mSysWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mSysWebView.getSettings());
        }
        return mSettings;
    }

    public void addJavascriptInterface(Object object, String name) {
        mSysWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mSysWebView.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        mSysWebView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mSysWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mSysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public String getUrl() {
        return mSysWebView.getUrl();
    }

    public void reload() {
        mSysWebView.reload();
    }

    public int getProgress() {
        return mSysWebView.getProgress();
    }

    public void stopLoading() {
        mSysWebView.stopLoading();
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            // A null client installs a default system WebViewClient rather than none. With no
            // client set, the system WebView would offer link navigations to other apps; here they
            // keep loading in this view.
            mSysWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        mSysWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            // Only the deprecated system callback is forwarded. On newer Android the system's
            // default calls it only for main-frame failures, so errors of images or scripts on a
            // page never reach the X5 client.
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, final SslError error) {
                client.onReceivedSslError(WebView.this,
                        new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
                            @Override
                            public void proceed() {
                                handler.proceed();
                            }

                            @Override
                            public void cancel() {
                                handler.cancel();
                            }
                        },
                        new com.tencent.smtt.export.external.interfaces.SslError() {
                            @Override
                            public int getPrimaryError() {
                                return error.getPrimaryError();
                            }

                            @Override
                            public String getUrl() {
                                return error.getUrl();
                            }
                        });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            mSysWebView.setWebChromeClient(null);
            return;
        }
        mSysWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                                     final android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, new JsResult() {
                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The system's chooser parameters are dropped: the client gets an empty
                // FileChooserParams with no mode or accept types, where X5 hands on those of the
                // request.
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, new WebChromeClient.FileChooserParams() {
                });
            }
        });
    }
}
