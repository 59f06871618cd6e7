// Stand-in for OkGo's callback.StringCallback (com.lzy.okgo, not served): receives the body as a
// String; onSuccess on a reply, onError on a failed request. Called on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    /** OkGo calls onFinish() once the request has ended; this stand-in's requests never call it. */
    public void onFinish() {
    }
}
