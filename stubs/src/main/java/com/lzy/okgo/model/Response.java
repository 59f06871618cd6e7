// Stand-in for OkGo's model.Response (com.lzy.okgo, not served): the outcome of a request, with the
// body on success or the exception on failure.
package com.lzy.okgo.model;

public class Response<T> {

    protected T body;
    protected Throwable exception;
    protected int code;

    public static <T> Response<T> success(int code, T body) {
        Response<T> response = new Response<>();
        response.code = code;
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        Response<T> response = new Response<>();
        response.code = code;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int code() {
        return code;
    }
}
