/*
 * A Volley JSON request that returns the raw response body as a String, with caching turned off.
 * It sends the stored Authorization header on every request and logs the URL with its body at
 * construction time. The decoded response is logged next to that same request text.
 */
package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoggedStringRequest extends com.android.volley.toolbox.JsonRequest<String> {
    private String requestInfo = "";

    public LoggedStringRequest(int method, String url, String requestBody, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        setShouldCache(false);
        requestInfo = url + "?" + requestBody;

        LogUtil.info("StringRequest start-> requestInfo=" + requestInfo);
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", AppPrefs.getAuthorization());
        return headers;
    }


    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        String parsed = null;
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given; if decoding throws, parsed stays null and null is delivered as a
            // success.
            parsed = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.info("StringRequest end->  " + requestInfo + "--> \nresponseInfo=" + parsed);
        return com.android.volley.Response.success(parsed, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }
}
