// Stand-in for the MTC cloud-calling client (com.cyvabex.cloud.lemon, not served): its user-equipment
// store; nothing was ever stored here, so password and network are empty.
package com.cyvabex.cloud.lemon;

public class MtcUeDb {

    public static String Mtc_UeDbGetPassword() {
        return "";
    }

    public static String Mtc_UeDbGetNetwork() {
        return "";
    }
}
