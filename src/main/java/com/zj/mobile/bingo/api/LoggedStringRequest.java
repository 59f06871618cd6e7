package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that sends the Authorization header from AppPrefs and logs the URL, body and
 * response text.
 */
public class LoggedStringRequest extends com.android.volley2.toolbox.j<String> {
    private String requestInfo = "";

    public LoggedStringRequest(int method, String url, String requestBody, com.android.volley2.p.b_2<String> listener, com.android.volley2.p.a_2 errorListener) {
        super(method, url, requestBody, listener, errorListener);
        a(false);
        // The body is joined to the URL with "?" only for logging; it is still sent as the body.
        requestInfo = url + "?" + requestBody;

        LogUtil.info("StringRequest start-> requestInfo=" + requestInfo);
    }

    @Override
    public Map<String, String> k() throws com.android.volley2.a_2 {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", AppPrefs.getAuthorization());
        return headers;
    }


    @Override
    protected com.android.volley2.p<String> a(com.android.volley2.j response) {
        String parsed = null;
        try {
            // If the charset from the headers is unsupported, parsed stays null and null is
            // delivered.
            parsed = new String(response.data, com.android.volley2.toolbox.e.a(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.info("StringRequest end->  " + requestInfo + "--> \nresponseInfo=" + parsed);
        return com.android.volley2.p.a(parsed, com.android.volley2.toolbox.e.a(response));
    }
}
