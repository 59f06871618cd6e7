// Stand-in for Google Play services' InstanceIDListenerService (com.google.android.gms, not served): a
// service that Play services would tell about token refreshes; without them it is never told.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
