// Stand-in for the MTC cloud-calling client (com.cyvabex.cloud.lemon, not served): a calling client and
// its server are not rebuilt, so a login cannot start (false).
package com.cyvabex.cloud.lemon;

import org.json.JSONObject;

public class MtcApi {

    public static boolean login(String user, JSONObject props) {
        MtcUtil.Mtc_AnyLogInfoStr("MtcApi", "login " + user + ": no calling client here");
        return false;
    }
}
