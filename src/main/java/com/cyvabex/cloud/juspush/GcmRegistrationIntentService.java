/*
 * Fetches a GCM token for Gcm.sSenderId on the IntentService worker thread, passes it to
 * Gcm.sendRegistrationIdToBackend, and then caches it with Gcm.storeRegistrationId.
 */
package com.cyvabex.cloud.juspush;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

public class GcmRegistrationIntentService extends IntentService {

    public static final String TAG = "RegIntentService";

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The lock on the constant TAG string keeps token fetches in this process from
            // overlapping; if getToken throws, both following calls are skipped.
            synchronized (TAG) {
                String token = InstanceID.getInstance(this).getToken(Gcm.sSenderId, "GCM", null);
                Gcm.sendRegistrationIdToBackend(token);
                Gcm.storeRegistrationId(this, token);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete GCM registration", e);
        }
    }

}
