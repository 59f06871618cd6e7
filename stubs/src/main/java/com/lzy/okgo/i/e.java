// Stand-in for OkGo (com.lzy.okgo, not served), under the obfuscated name the callers use for
// model.Response: the outcome of a request, c() = body(), d() = getException().
package com.lzy.okgo.i;

public class e<T> {

    protected T body;
    protected Throwable exception;
    protected int code;

    public T c() {
        return body;
    }

    public Throwable d() {
        return exception;
    }
}
