/*
 * Volley request that sends an Authorization header from AppPrefs, decodes the body with the
 * response charset and maps it with Gson onto the class given at construction. When the JSON
 * status equals AppConfig.code4000 and content is non-empty and not "[]", content is decrypted
 * with the AES cipher from CipherFactory and put back as parsed JSON before the Gson step. A
 * status equal to AppConfig.code2000 yields a successful response carrying null, and any parse or
 * decryption failure becomes a ParseError for the error listener.
 */
package com.zj.mobile.bingo.api;

import android.text.TextUtils;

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
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EncryptGsonRequest<T>
extends JsonRequest<T> {
    private Class responseClass = null;
    private String requestInfo = "";

    public EncryptGsonRequest(Class clazz, int n, String string, String string2, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(n, string, string2, listener, errorListener);
        // Turned off so every request reaches the network and no response is stored in Volley's
        // cache.
        this.setShouldCache(false);
        this.responseClass = clazz;
        // URL and body joined with '?', e.g. URL u and body a=1 give "u?a=1"; used in the log
        // lines and to choose array or object parsing of decrypted content.
        this.requestInfo = string + "?" + string2;
        LogUtil.info("EncryptGsonRequest start-> requestInfo=" + this.requestInfo);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map replaces rather than extends other headers, so Authorization is the only
        // header this request contributes; the HTTP stack may still add its own.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Authorization", AppPrefs.getAuthorization());
        return hashMap;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response response;
        try {
            String responseInfo;
            try {
                byte[] data = networkResponse.data;
                // HttpHeaderParser reads the charset from the Content-Type header and falls back
                // to Volley's default when none is given.
                String charset = HttpHeaderParser.parseCharset(networkResponse.headers);
                responseInfo = new String(data, charset);
            }
            catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
                responseInfo = null;
            }
            LogUtil.info("EncryptGsonRequest end->  " + this.requestInfo + "--> \nresponseInfo=" + responseInfo);
            Gson gson = new GsonBuilder().create();
            // content is read with optString, so a missing field becomes an empty string and skips
            // decryption, but status uses getString, so a body without status throws JSONException
            // and ends as a ParseError.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo);
            String content = jsonObject.optString("content");
            String status = jsonObject.getString("status");
            // Decryption runs only for this status with real content; empty content or the literal
            // "[]" is left as received.
            if (status.equals(AppConfig.code4000) && !TextUtils.isEmpty(content) && !"[]".equals(content)) {
                // The decrypted text must itself be JSON of the expected shape; otherwise the
                // parse below throws and the whole response is reported as a ParseError.
                String string = CipherFactory.getInstance("AES").decrypt(null, content);
                LogUtil.info("EncryptGsonRequest decode content -->" + string);
                // Requests whose URL or body contains queryFrequentById get content as a JSON
                // array, all others as an object, e.g. a decrypted "[...]" on any other request
                // fails to parse.
                if (this.requestInfo.contains("queryFrequentById")) {
                    jsonObject.put("content", NBSJSONArrayInstrumentation.init(string));
                } else {
                    jsonObject.put("content", NBSJSONObjectInstrumentation.init(string));
                }
                // responseInfo is rebuilt from the updated object, so Gson below reads the
                // decrypted content instead of the cipher text.
                if (!(jsonObject instanceof JSONObject)) {
                    responseInfo = jsonObject.toString();
                } else {
                    responseInfo = NBSJSONObjectInstrumentation.toString(jsonObject);
                }
            }
            // Checked after the decrypt step; this status skips Gson and delivers null as the
            // result, so listeners on such requests must accept null.
            if (status.equals(AppConfig.code2000)) {
                response = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                Class clazz = this.responseClass;
                Object result;
                // Both branches map the full responseInfo onto responseClass; the instrumented
                // call wraps the same Gson instance.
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
        catch (Exception exception) {
            LogUtil.error("Response.success---" + exception.toString());
            response = Response.error(new ParseError(exception));
        }
        return response;
    }
}
