// Stand-in for the NetworkBench (Tingyun) APM agent's WebViewClient base: a plain android.webkit.WebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
