// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the map search service is not
// rebuilt; searches are answered "not found" on the main thread, as a reply from the service would be.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

public final class SearchAnswer {

    private static Handler handler;

    public static synchronized void post(Runnable answer) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(answer);
    }
}
