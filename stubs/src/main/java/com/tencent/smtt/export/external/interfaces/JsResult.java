// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served): the answer to a JavaScript
// dialog; the X5 WebView stand-in hands it on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
