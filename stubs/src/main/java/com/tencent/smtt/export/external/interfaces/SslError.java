// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served): the SSL error of a page; the X5
// WebView stand-in hands on android.net.http.SslError's values.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

    int getPrimaryError();

    String getUrl();
}
