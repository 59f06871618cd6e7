// Stand-in for OkGo's request.base.Request (com.lzy.okgo, not served): collects url, headers, tag and
// parameters, then runs the call with okhttp3 and hands the outcome to the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

public abstract class Request<T, R extends Request<T, R>> {

    private static Handler sMainHandler;

    protected final String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    /** Builds the okhttp3 request for this method, url and parameters. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final StringCallback callback) {
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(callback, Response.<String>error(-1, e), false);
            return;
        }
        // No common headers or params are merged in here, whereas OkGo adds to each request any
        // that the app has set.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<String>error(-1, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    // Any reply outside 2xx goes to onError here, whereas OkGo only treats 404 and
                    // codes of 500 and above as network errors and hands other replies on for
                    // conversion.
                    if (response.isSuccessful()) {
                        deliver(callback, Response.success(response.code(), body), true);
                    } else {
                        deliver(callback, Response.<String>error(response.code(),
                                new IOException("HTTP " + response.code() + " " + response.message())), false);
                    }
                } catch (IOException e) {
                    deliver(callback, Response.<String>error(response.code(), e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
        if (callback == null) {
            return;
        }
        synchronized (Request.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
