// Stand-in for the China Mobile one-key sign-in SDK (com.cmic.cmccssolibrary, not served): a sign-in
// service is not rebuilt. Every request answers, through the listener on the main thread, that no SIM
// token is available here (a non-success resultCode with a resultDesc), so callers take their
// failure branch.
package com.cmic.cmccssolibrary.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** Result code of the no-SIM answer (callers treat any code but "103000" as a failure). */
    public static final String CODE_NO_SIM = "200002";

    private static AuthnHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAppId;
    private String mAppKey;
    private long mTimeOut;

    private AuthnHelper(Context context) {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthnHelper(context);
        }
        return sInstance;
    }

    public void init(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    public void clearChache() {
    }

    public void getSimInfo(TokenListener listener) {
        answerNoSim(listener);
    }

    public void getTokenImp(String authType, TokenListener listener) {
        answerNoSim(listener);
    }

    private void answerNoSim(final TokenListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NO_SIM);
            result.put("resultDesc", "未检测到SIM卡，无法使用本机号码登录");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
