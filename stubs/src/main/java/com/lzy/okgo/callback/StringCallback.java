// Stand-in for OkGo's callback.StringCallback (com.lzy.okgo, not served): receives the body as a
// String; onSuccess/onError, or c/b under the obfuscated names some callers override. Called on the
// main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.c.d;
import com.lzy.okgo.i.e;
import com.lzy.okgo.model.Response;

public class StringCallback extends d {

    @Override
    public void c(e<String> response) {
        c((Response<String>) response);
    }

    @Override
    public void b(e<String> response) {
        b((Response<String>) response);
    }

    public void c(Response<String> response) {
        onSuccess(response);
    }

    public void b(Response<String> response) {
        onError(response);
    }

    public void onSuccess(Response<String> response) {
    }

    public void onError(Response<String> response) {
        super.b(response);
    }
}
