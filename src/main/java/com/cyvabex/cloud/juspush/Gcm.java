/*
 * Registers the app for Google Cloud Messaging and hands the registration ID to MtcCli as a JSON
 * push-parameter string. start checks Play services and the sender ID, then stores the sender ID
 * in the shared static sSenderId. It then either resends a cached ID or starts
 * GcmRegistrationIntentService, which fetches a token and calls back into
 * sendRegistrationIdToBackend and storeRegistrationId. The cached ID lives in private
 * SharedPreferences beside the versionCode it was saved under, and is treated as absent once that
 * version changes. stop deletes the token on a worker thread and drops the cached ID.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.cyvabex.cloud.lemon.MtcCli;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class Gcm {

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    private static final String TAG = Gcm.class.getName();

    /**
     * Read by GcmRegistrationIntentService and by the token deletion in stop, so start must set it
     * before either runs; it stays null until start receives a non-empty sender ID.
     */
    public static String sSenderId = null;

    public static void start(Context context, String senderId) {
        if (!checkPlayServices(context)) {
            return;
        }
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        // Assigned before the ID lookup because the service started by registerInBackground reads
        // this field when it asks for a token.
        sSenderId = senderId;
        String regid = getRegistrationId(context);
        // A cached ID for the current versionCode is resent as is; an empty result starts a fresh
        // registration.
        if (!TextUtils.isEmpty(regid)) {
            sendRegistrationIdToBackend(regid);
        } else {
            registerInBackground(context);
        }
    }

    /**
     * Does nothing when there is no valid stored ID, including after an app update. The stored ID
     * is cleared, so a later start registers anew.
     */
    public static void stop(Context context) {
		String regid = getRegistrationId(context);
		if (!TextUtils.isEmpty(regid)) {
            // The deletion runs on a worker thread, so the preference removal below does not wait
            // for it to finish.
            unregisterInBackground(context);
            getGcmPreferences(context).edit().remove(PROPERTY_REG_ID).apply();
	        context.stopService(new Intent(context, GcmRegistrationIntentService.class));
		}
    }

    private static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any nonzero code counts as unavailable, and start then returns without registering.
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // recoverable errors are not resolved here either
            }
            return false;
        }
        return true;
    }

    static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        // The preference file is named after the fully qualified class name, so renaming or moving
        // the class makes a previously cached ID unreachable.
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package becomes an unchecked exception, which
            // propagates to whichever of start, stop or storeRegistrationId led here.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void registerInBackground(Context context) {
        context.startService(new Intent(context, GcmRegistrationIntentService.class));
    }

    private static void unregisterInBackground(final Context context) {
        new AsyncTask<Context, Void, Void>() {
            @Override
            protected Void doInBackground(Context... contexts) {
                try {
                    // Deletes the token for the sender ID held in sSenderId; any exception is
                    // caught here, so stop gets no signal of success or failure.
                    InstanceID.getInstance(context).deleteToken(sSenderId, "GCM");
                } catch (Exception ex) {
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param token registration ID
     */
    public static void storeRegistrationId(Context context, String token) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, token);
        // The versionCode is saved with the token so that getRegistrationId can discard the token
        // after an app update.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    public static void sendRegistrationIdToBackend(String token) {
		// Builds one JSON object holding the sender ID, the token, and, for the call invite and
		// each message kind (Text, File, Image, Voice, Video), a payload template with ${...}
		// placeholders and an expiration of "60".
		JSONObject params = new JSONObject();

        try	{
            params.put("Notify.GCM.SenderId", sSenderId);
            params.put("Notify.GCM.RegId", token);

            params.put("Notify.GCM.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            params.put("Notify.GCM.Invite.Expiration", "60");
            params.put("Notify.GCM.Message.Text.Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            params.put("Notify.GCM.Message.Text.Expiration", "60");
            params.put("Notify.GCM.Message.File.Payload", "{\"sender\":\"${Sender}\",\"type\":\"File\"}");
            params.put("Notify.GCM.Message.File.Expiration", "60");
            params.put("Notify.GCM.Message.Image.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Image\"}");
            params.put("Notify.GCM.Message.Image.Expiration", "60");
            params.put("Notify.GCM.Message.Voice.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Voice\"}");
            params.put("Notify.GCM.Message.Voice.Expiration", "60");
            params.put("Notify.GCM.Message.Video.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Video\"}");
            params.put("Notify.GCM.Message.Video.Expiration", "60");

            } catch(Exception e) {
               e.printStackTrace();
            // If any put fails, the method returns without calling MtcCli, so no partial object is
            // sent.
            return;
        }
		MtcCli.Mtc_CliSetPushParm(NBSJSONObjectInstrumentation.toString(params));
    }
}
