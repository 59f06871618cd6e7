// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served): decides on a page with an SSL
// error; the X5 WebView stand-in hands it on to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
