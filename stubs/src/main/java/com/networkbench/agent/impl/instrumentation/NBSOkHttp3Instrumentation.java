// Stand-in for the NetworkBench (Tingyun) APM agent's OkHttp3 hook: hands out a plain OkHttpClient builder.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}
