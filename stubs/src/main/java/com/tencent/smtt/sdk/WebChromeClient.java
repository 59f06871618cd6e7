// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served): browser-chrome callbacks of an
// X5 WebView; the WebView stand-in calls them from an android.webkit.WebChromeClient. Defaults match it.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /** What a file chooser was asked for; handed on from android.webkit.WebChromeClient.FileChooserParams. */
    public static abstract class FileChooserParams {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }
}
