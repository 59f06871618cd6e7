// Stand-in for the MTC cloud-calling client's background service (com.cyvabex.cloud.juspush.MtcService,
// part of the calling SDK, not served): the calling client is not rebuilt, so the service has nothing to
// keep running; it starts, does nothing and may be stopped.
package com.cyvabex.cloud.juspush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MtcService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
