// Stand-in for the MTC cloud-calling client's wake-lock helper (com.cyvabex.cloud.juspush.MtcWakeLock,
// part of the calling SDK, not served): keeps the CPU awake for the given time with a partial wake lock,
// so a push can be handled before the device sleeps again.
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.os.PowerManager;

public class MtcWakeLock {

    private static PowerManager.WakeLock sWakeLock;

    public static synchronized void acquire(Context context, long timeoutMs) {
        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MtcWakeLock");
            sWakeLock.setReferenceCounted(false);
        }
        sWakeLock.acquire(timeoutMs);
    }
}
