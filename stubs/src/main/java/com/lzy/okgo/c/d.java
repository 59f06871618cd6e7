// Stand-in for OkGo (com.lzy.okgo, not served), under the obfuscated name the callers use for
// callback.StringCallback: c(response) = onSuccess, b(response) = onError. Called on the main thread.
package com.lzy.okgo.c;

import android.util.Log;

import com.lzy.okgo.i.e;

public abstract class d {

    public abstract void c(e<String> response);

    public void b(e<String> response) {
        Log.w("OkGo", "request failed", response.d());
    }

    /** onFinish(): called once the request has ended, after c or b. */
    public void a() {
    }
}
