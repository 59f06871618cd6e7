package com.cyvabex.cloud.juspush;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * When the token changes, the registration service runs again. It fetches, sends and stores the
 * new token.
 */
public class GcmInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the updated token and hand it to the backend.
        startService(new Intent(this, GcmRegistrationIntentService.class));
    }
}
