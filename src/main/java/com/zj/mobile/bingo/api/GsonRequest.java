/*
 * Volley request that maps the whole response body with Gson onto the class given at construction,
 * sending a portal token from AppPrefs as the Authorization header. The body is decoded with the
 * charset from the response headers and logged with the URL and request body. If the JSON status
 * equals AppConfig.code2000 the listener receives null instead of a parsed object; otherwise Gson
 * maps the full body, and JSON or Gson syntax errors become a ParseError.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@NBSInstrumented
public class GsonRequest<T>
extends JsonRequest<T> {
    private Class responseClass = null;
    private String requestInfo = "";

    public GsonRequest(Class clazz, int n, String string, String string2, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(n, string, string2, listener, errorListener);
        // Caching off: every call goes to the network and nothing is stored.
        this.setShouldCache(false);
        this.responseClass = clazz;
        // URL and body joined with '?', used only in the log lines.
        this.requestInfo = string + "?" + string2;
        LogUtil.info("GsonRequest start-> requestInfo=" + this.requestInfo);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Reads portalToken from the Data preferences with an empty-string default; the new map
        // replaces rather than extends other headers from this request.
        hashMap.put("Authorization", AppPrefs.getString("Data", "portalToken", ""));
        return hashMap;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response response;
        try {
            String responseInfo = null;
            try {
                byte[] data = networkResponse.data;
                String charset = HttpHeaderParser.parseCharset(networkResponse.headers);
                responseInfo = new String(data, charset);
            }
            catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
            }
            LogUtil.info("GsonRequest end->  " + this.requestInfo + "--> \nresponseInfo=" + responseInfo);
            Gson gson = new GsonBuilder().create();
            // optString makes a missing status read as an empty string, so such a body is not
            // rejected here and goes on to Gson, unlike EncryptGsonRequest, which requires status.
            String status = NBSJSONObjectInstrumentation.init(responseInfo).optString("status");
            // Constant-first equals cannot throw on status; a match delivers a null result to the
            // listener.
            if (AppConfig.code2000.equals(status)) {
                response = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                Class clazz = this.responseClass;
                Object result;
                if (!(gson instanceof Gson)) {
                    result = gson.fromJson(responseInfo, clazz);
                } else {
                    result = NBSGsonInstrumentation.fromJson(gson, responseInfo, clazz);
                }
                response = Response.success(result, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        }
        catch (JsonSyntaxException jsonSyntaxException) {
            response = Response.error(new ParseError(jsonSyntaxException));
        }
        catch (JSONException jSONException) {
            response = Response.error(new ParseError(jSONException));
        }
        return response;
    }
}
