/*
 * Sends the login as a POST: the JSON body carries the email, password, client id, optional
 * sessionData and login type, and the URL carries func=user:login. While Volley parses the raw
 * response, the request keeps the cookie from Set-Cookie. The Handler then reads code, errorCode,
 * summary and var from the JSON. Parsing runs before the listener is called, so the cookie is
 * already set when Handler reads it. One Handler acts as both the success and the error listener,
 * and it reaches back to this request through a field that the private constructor sets.
 */
package core.httpmail.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import core.LibCommon;
import core.ThinkMailAppConstant;
import core.helper.Account;
import core.helper.net.BaseJsonRequest;
import core.helper.net.CommonListener;
import core.httpmail.control.requestbuild.RequestBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs an account in ("user:login"). The server answers {code, errorCode, summary, var:{sid}};
 * on success the sid and the session cookie are kept for the account (LibCommon.saveSession), so
 * the following requests of this account run in that session.
 */
public class LoginRequest extends BaseJsonRequest {

    private static final String TAG = "LoginRequest";
    /**
     * Compared with both code and errorCode, so the server may report the verify-code case in
     * either field.
     */
    private static final String NEED_VERIFY_CODE = "FA_SP_NEED_VERIFY_CODE";

    private final Context context;
    private final Account account;
    /**
     * Stays null when the answer has no Set-Cookie header; null is then what saveSession gets.
     */
    private String cookie;

    /**
     * @param loginType sent as "loginType"; "0" is the plain address-and-password login
     */
    public LoginRequest(Context context, Account account, LoginRequestListener listener, String loginType) {
        // With null sessionData, BodyNode.put leaves the sessionData key out of the body.
        this(context, account, new Handler(listener), loginType, null);
    }

    /**
     * Login with the app server's ticket (loginType "1"): sessionData stands for the password.
     */
    public LoginRequest(Context context, Account account, LoginRequestListener listener, String loginType,
                        String sessionData) {
        this(context, account, new Handler(listener), loginType, sessionData);
    }

    /**
     * Takes a ready Handler so the same object can be passed to super as both listeners and then
     * linked back to this request.
     */
    private LoginRequest(Context context, Account account, Handler handler, String loginType, String sessionData) {
        // Nothing can run before super(), so the body is built inline and the URL comes from a
        // static helper.
        super(Method.POST, buildUrl(account), new RequestBuilder.BodyNode()
                        .put("account", account.getEmail())
                        .put("password", account.getPwd())
                        .put("clientId", LibCommon.getUUid(context))
                        .put("sessionData", sessionData)
                        .put("loginType", loginType).toString(),
                LibCommon.buildHttpHeader(context, account.getEmail()), handler, handler);
        // The application context is what the Handler later passes to saveSession.
        this.context = context.getApplicationContext();
        this.account = account;
        // Set after super() returns; an answer can only come once the request is queued, which
        // happens after construction, so onResponse sees a non-null request.
        handler.request = this;
    }

    /**
     * For example, a base URL without '?' gives base?func=user:login, and one that already has a
     * query gets &func=user:login.
     */
    private static String buildUrl(Account account) {
        RequestBuilder rb = new RequestBuilder();
        rb.addGetParam("func", "user:login");
        return rb.buildUrl(LibCommon.getHttpUrlByAccount(account));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Headers can be null, and a missing Set-Cookie leaves any earlier cookie value in place.
        if (response.headers != null) {
            String setCookie = response.headers.get("Set-Cookie");
            if (setCookie != null) {
                // only "name=value", the attributes after ';' are for the client
                cookie = setCookie.split(";")[0];
            }
        }
        // Turning the bytes into JSON is left to BaseJsonRequest.
        return super.parseNetworkResponse(response);
    }

    /**
     * Turns the server's answer into the listener's calls.
     */
    private static class Handler implements Response.Listener<JSONObject>, CommonListener {

        private final LoginRequestListener listener;
        private LoginRequest request;

        Handler(LoginRequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(JSONObject response) {
            if (ThinkMailAppConstant.DEBUG) {
                Log.d(TAG, "login response " + response);
            }
            // optString gives "" for a missing key, so an answer without code never counts as
            // S_OK.
            String code = response.optString("code");
            String errorCode = response.optString("errorCode");
            String summary = response.optString("summary");
            String sid = null;
            // var may be a JSON object, JSON text or the bare sid. For example, the text
            // {"sid":"x"} is parsed and gives sid x, and the text abc gives sid abc.
            Object var = response.opt("var");
            if (var instanceof String && ((String) var).trim().startsWith("{")) {
                try {
                    var = new JSONObject((String) var);
                } catch (JSONException e) {
                    // left as text
                }
            }
            if (var instanceof JSONObject) {
                // The null fallback lets an object without sid fail the isEmpty check below.
                sid = ((JSONObject) var).optString("sid", null);
            } else if (var instanceof String) {
                sid = (String) var;
            }
            // Both S_OK and a sid are needed; S_OK with an empty sid falls through to the branches
            // below.
            if ("S_OK".equals(code) && !TextUtils.isEmpty(sid)) {
                LibCommon.saveSession(request.context, request.account.getEmail(), sid, request.cookie);
                HashMap<String, String> sessionMap = new HashMap<String, String>();
                sessionMap.put("sid", sid);
                sessionMap.put("summary", summary);
                sessionMap.put("error_code", errorCode);
                listener.onLoginResponse(sessionMap);
            } else if (NEED_VERIFY_CODE.equals(code) || NEED_VERIFY_CODE.equals(errorCode)) {
                listener.onLoginSpNeedVerifyCode();
            } else {
                // The error message is the summary, or the code when the summary is empty.
                listener.onLoginErrorResponse(new VolleyError(TextUtils.isEmpty(summary) ? code : summary));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport and HTTP errors are passed on as they are.
            listener.onLoginErrorResponse(error);
        }

        /**
         * Login progress is not reported.
         */
        @Override
        public void onProccessPost(int proccess, int total) {
        }

        @Override
        public void onProccessResponse(int responseProccess) {
        }
    }
}
