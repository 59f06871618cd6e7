// Stand-in for the NetworkBench (Tingyun) APM agent's WebView hook: a pass-through to WebView.setWebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
