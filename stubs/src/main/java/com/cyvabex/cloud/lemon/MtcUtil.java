// Stand-in for the MTC cloud-calling client (com.cyvabex.cloud.lemon, not served): its log helper,
// written to the Android log.
package com.cyvabex.cloud.lemon;

import android.util.Log;

public class MtcUtil {

    public static void Mtc_AnyLogInfoStr(String tag, String message) {
        Log.i(tag, message);
    }
}
