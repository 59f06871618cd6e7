package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zj.mobile.bingo.base.AppConfig;

import core.helper.Account;
import core.helper.net.VolleyConnectManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shared helpers of the mail core: the mail server address, the session of each account (the sid
 * and cookie the login returned) and the headers every request carries.
 */
public class LibCommon {

    /**
     * Ordered broadcast sent when the server refuses an account's password; extra "account" is the
     * address.
     */
    public static final String PASSWORD_CHANGE_ACTION = "com.zj.mobile.email.action.PASSWORD_CHANGE";

    private static final String PREFS = "mailCore";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SID = "sid_";
    private static final String KEY_COOKIE = "cookie_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Id of this installation, made once and kept.
     */
    public static synchronized String getUUid(Context context) {
        SharedPreferences sp = prefs(context);
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Makes sure the queue that carries the account's requests exists. The server's certificate is
     * checked against the platform's trust store; nothing is added to it.
     */
    public static void addHttpsTrust(Account account, Context context) {
        VolleyConnectManager.getRequestQueue(context);
    }

    /**
     * True while the account has no session (never logged in, or its session was dropped).
     */
    public static boolean isNevelLogin(Context context, String email) {
        return TextUtils.isEmpty(getSid(context, email));
    }

    /**
     * The mail API on the app's server (AppConfig.server, the one server setting); all accounts
     * use it.
     */
    public static String getHttpUrlByAccount(Account account) {
        return AppConfig.server + "RmWeb/mail";
    }

    public static Map<String, String> buildHttpHeader(Context context, String email) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        String cookie = prefs(context).getString(KEY_COOKIE + email, null);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    public static String getSid(Context context, String email) {
        return prefs(context).getString(KEY_SID + email, null);
    }

    /**
     * Keeps the session a login returned; cookie may be null.
     */
    public static void saveSession(Context context, String email, String sid, String cookie) {
        SharedPreferences.Editor editor = prefs(context).edit().putString(KEY_SID + email, sid);
        if (cookie != null) {
            editor.putString(KEY_COOKIE + email, cookie);
        }
        editor.apply();
    }
}
