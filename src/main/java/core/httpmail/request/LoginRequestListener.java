package core.httpmail.request;

import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Outcome of a mail login.
 */
public interface LoginRequestListener {

    /**
     * The server took the login; keys sid, summary and error_code.
     */
    void onLoginResponse(HashMap<String, String> sessionMap);

    /**
     * No answer, or the server refused the login (the error's message is the server's summary).
     */
    void onLoginErrorResponse(VolleyError error);

    /**
     * The server wants a picture verify code before it takes this account's login.
     */
    void onLoginSpNeedVerifyCode();
}
