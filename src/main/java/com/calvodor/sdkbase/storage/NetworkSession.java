package com.calvodor.sdkbase.storage;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while requests run: a counted partial wake lock, held from the first
 * acquire/startRequest to the matching last release/endRequest.
 */
public class NetworkSession {
    private final PowerManager.WakeLock wakeLock;
    private int count = 0;

    public NetworkSession(Context context) {
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rkcloud:network");
    }

    public synchronized void acquire() {
        if (count++ == 0 && wakeLock != null) {
            wakeLock.acquire();
        }
    }

    public synchronized void release() {
        if (count > 0 && --count == 0 && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void startRequest() {
        acquire();
    }

    public void endRequest() {
        release();
    }
}
