/*
 * Drives Huawei Mobile Services push: it connects a HuaweiApiClient, requests a push token, and
 * passes the token and per-kind notification templates to MtcCli as JSON strings. start builds the
 * client once and connects; onConnected then asks for a token. The token arrives through
 * HMSPushMessageReceiver.onToken, which stores it in the default SharedPreferences and calls
 * register. Templates set through the setXxxPushParm methods are cached in mPushParms and are sent
 * immediately only after register has run; register then replays every cached entry. All state is
 * static, and stop deletes the stored token, clears the enabled flag and drops the client.
 */
package com.cyvabex.cloud.juspush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.cyvabex.cloud.lemon.MtcCli;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class HMSPush {
    private static final String TAG = HMSPush.class.getSimpleName();
    /**
     * Keyed by message kind ("Invite", "Text", "File", "File.Image", "File.Voice", "File.Video");
     * each value is a complete JSON string ready for Mtc_CliSetPushParm.
     */
    private static Map<String, String> mPushParms = new HashMap<>();
    /**
     * Becomes true after the first register call; from then on, setPushParm sends each new value
     * immediately instead of only caching it.
     */
    private static boolean mRegisted = false;
    /**
     * Gates register, and is read by HMSPushMessageReceiver through getJusPushReg before it acts
     * on an incoming push.
     */
    private static boolean mJuspushReg = false;
    private static String mAppId;

    private static HuaweiApiClient sHuaweiApiClient;

    private static HuaweiApiClient.ConnectionCallbacks sConnectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            log("onConnected");
            // The token request needs a connected client, so it is issued from this callback
            // rather than from start.
            getToken();
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    private static HuaweiApiClient.OnConnectionFailedListener sConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener(){
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            log("onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());
        }
    };

    private static HuaweiApiAvailability.OnUpdateListener sUpdateListener = new HuaweiApiAvailability.OnUpdateListener() {
        @Override
        public void onUpdateFailed(@NonNull ConnectionResult connectionResult) {
        }
    };

    public static final int REQUEST_RESOLVE_ERROR = 1001;

    public static boolean start(Activity activity, String appid) {
        log("start");
        // Below API 17 (JELLY_BEAN_MR1), start returns false before touching any state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }

        // The flag and app ID are set before the availability check, so they keep these values
        // even when start returns false.
        mJuspushReg = true;
        mAppId = appid;

        if (!checkHMSPushServices(activity)) {
            log("NO HMS Push");
            return false;
        }

        // The client is built once and then reused; stop nulls it, so the next start builds a new
        // client bound to that call's activity.
        if (sHuaweiApiClient == null) {
            HuaweiIdSignInOptions options = new HuaweiIdSignInOptions.Builder(
                    HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
            sHuaweiApiClient = new HuaweiApiClient.Builder(activity)
                    .addApi(HuaweiId.SIGN_IN_API, options)
                    .addApi(HuaweiPush.PUSH_API)
                    .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                    .addConnectionCallbacks(sConnectionCallbacks)
                    .addOnConnectionFailedListener(sConnectionFailedListener)
                    .build();
        }
        // connect only begins the connection; a true return means the attempt started, not that a
        // token exists.
        sHuaweiApiClient.connect();

        return true;
    }

    public static void stop(Context context) {
        log("stop");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        // Runs before the client is cleared, because delToken needs a connected client before it
        // starts its deletion thread.
        delToken(context);

        mJuspushReg = false;

        sHuaweiApiClient = null;
    }

    /**
     * Returns true only for result 0. For other results an update prompt is shown only when
     * context is an Activity, api.isUserResolvableError(resultCode) is true and the result is not 1.
     * The prompt uses request code REQUEST_RESOLVE_ERROR (1001).
     */
    public static boolean checkHMSPushServices(Context context) {
        HuaweiApiAvailability api = HuaweiApiAvailability.getInstance();
        int resultCode = api.isHuaweiMobileServicesAvailable(context);
        log("resultCode:" + resultCode);
        if (resultCode != 0) {
            // 判断华为移动服务框架服务是否提示更新
            if (api.isUserResolvableError(resultCode) && resultCode != 1
                    && context instanceof Activity) {
                api.resolveError((Activity) context, resultCode, REQUEST_RESOLVE_ERROR, sUpdateListener);
            }
            return false;
        }
        return true;
    }

    private static void delToken(final Context context) {
        if (!isConnected()) {
            return;
        }
        // The client is copied to a local because stop nulls the static field right after this
        // method returns, while the thread runs later.
        final HuaweiApiClient client = sHuaweiApiClient;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The token is read from the default SharedPreferences, where
                    // HMSPushMessageReceiver stored it; if none was stored, nothing is deleted.
                    String token = getHMSPushToken(context);
                    if (!TextUtils.isEmpty(token) && client != null) {
                        HuaweiPush.HuaweiPushApi.deleteToken(client, token);
                    }
                } catch (Exception e) {
                    log("delete token exception, " + e.toString());
                }
            }
        }.start();
    }

    private static void getToken() {
        if (!isConnected()) {
            return;
        }
		// The callback ignores the result; this code reads the token only in
		// HMSPushMessageReceiver.onToken.
		HuaweiPush.HuaweiPushApi.getToken(sHuaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {
			@Override
			public void onResult(TokenResult result) {
			}
		});
    }

	private static boolean isConnected() {
        return sHuaweiApiClient != null && sHuaweiApiClient.isConnected();
    }

    public static void getState() {
        if (!isConnected()) {
            return;
        }
        // The state query runs off the caller's thread and its result is not read here;
        // HMSPushMessageReceiver.onPushState only logs a reported state.
        new Thread() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.getPushState(sHuaweiApiClient);
            }
        }.start();
    }

    public static void register(String pushId) {
        // Tokens that arrive while push is disabled are not passed to MtcCli, although
        // HMSPushMessageReceiver still stores them.
        if (!mJuspushReg) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Notify.HMSPush.AppId", mAppId);
            params.put("Notify.HMSPush.Token", pushId);
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
        MtcCli.Mtc_CliSetPushParm(NBSJSONObjectInstrumentation.toString(params));
        mRegisted = true;
        // Cached templates are replayed after the token so that settings made before registration
        // still reach MtcCli; for example, an earlier setCallPushParm is sent here as its "Invite"
        // entry.
        for (Map.Entry<String, String> entry : mPushParms.entrySet()) {
            MtcCli.Mtc_CliSetPushParm(entry.getValue());
        }
    }

    private static void setPushParm(String key, String value) {
        // Setting any template also enables push, so register accepts a later token even if start
        // was never called.
        mJuspushReg = true;
        // One entry per key: a second setImTextPushParm call replaces the cached "Text" value, and
        // only the latest value is replayed by register.
        if (mPushParms.containsKey(key)) {
            mPushParms.remove(key);
        }
        mPushParms.put(key, value);
        if (mRegisted) {
            MtcCli.Mtc_CliSetPushParm(value);
        }
    }

    public static void setCallPushParm() {
        // 60 * 60 * 48 = 172800, sent as the string "172800"; the IM templates in this class use
        // "60".
        int timeout = 60 * 60 * 48; // 48h
        String _timeout = String.valueOf(timeout);

        JSONObject params = new JSONObject();
        try {
            params.put("Notify.HMSPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            params.put("Notify.HMSPush.Invite.Expiration", _timeout);
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm("Invite", NBSJSONObjectInstrumentation.toString(params));
    }

    private static void setImPushParm(String type, String title, String desc) {
        JSONObject params = new JSONObject();
        try {
            // Keys embed the type, so "File.Image" yields
            // "Notify.HMSPush.Message.File.Image.Payload"; an empty title or desc falls back to
            // the "${Sender}" or "${Text}" placeholder.
            params.put("Notify.HMSPush.Message." + type + ".Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            params.put("Notify.HMSPush.Message." + type + ".Expiration", "60");
            params.put("Notify.HMSPush.Message." + type + ".PassThrough", "0");
            params.put("Notify.HMSPush.Message." + type + ".Title", TextUtils.isEmpty(title) ? "${Sender}" : title);
            params.put("Notify.HMSPush.Message." + type + ".Description", TextUtils.isEmpty(desc) ? "${Text}" : desc);
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm(type, NBSJSONObjectInstrumentation.toString(params));
    }

    public static void setImTextPushParm(String title, String desc) {
        setImPushParm("Text", title, desc);
    }

    public static void setImFilePushParm(String title, String desc) {
        setImPushParm("File", title, desc);
    }

    public static void setImImagePushParm(String title, String desc) {
        setImPushParm("File.Image", title, desc);
    }

    public static void setImVoicePushParm(String title, String desc) {
        setImPushParm("File.Voice", title, desc);
    }

    public static void setImVideoPushParm(String title, String desc) {
        setImPushParm("File.Video", title, desc);
    }

    private static String getHMSPushToken(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Returns null when no token has been stored yet.
        return prefs.getString(HMSPushMessageReceiver.KEY_HMS_PUSH_TOKEN, null);
    }

    private static void log(String text) {
        Log.i(TAG, text);
    }

    public static boolean getJusPushReg() {
        return mJuspushReg;
    }
}
