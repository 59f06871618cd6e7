// Stand-in for Google Play services' GcmListenerService (com.google.android.gms, not served): a service
// that Play services would hand cloud messages to; without them no message arrives.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
