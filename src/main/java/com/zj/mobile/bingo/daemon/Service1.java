package com.zj.mobile.bingo.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service: it only stays running (sticky) while the user is logged in; AppUtil.logout and
 * MessageDispatcher stop it.
 */
public class Service1 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
