// Stand-in for the MTC cloud-calling client (com.cyvabex.cloud.lemon, not served): its provisioning
// store; no profile was ever created here, so there is no current profile user (empty).
package com.cyvabex.cloud.lemon;

public class MtcProvDb {

    public static String Mtc_ProvDbGetCurProfUser() {
        return "";
    }
}
