// Stand-in for the MTC cloud-calling client (com.cyvabex.cloud.lemon, not served): a calling client and
// its server are not rebuilt. The client never logs in here: its state stays 0 (not logged in) and
// calls that need a session answer 1 (failed). Push parameters are kept, as the client would keep
// them for its next login.
package com.cyvabex.cloud.lemon;

public class MtcCli {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOGINED = 2;
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;

    private static String sPushParm;

    public static synchronized int Mtc_CliSetPushParm(String jsonParams) {
        sPushParm = jsonParams;
        return ZOK;
    }

    public static int Mtc_CliGetState() {
        return STATE_IDLE;
    }

    public static int Mtc_CliRefresh() {
        return ZFAILED;
    }
}
