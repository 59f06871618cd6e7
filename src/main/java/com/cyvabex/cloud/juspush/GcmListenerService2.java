package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUeDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is called when a message is received.
 * 
 */
public class GcmListenerService2 extends GcmListenerService {

    private static final String TAG = "GcmListenerService2";

    /**
     * Called when message is received.
     * 
     * @param from
     *            SenderID of the sender.
     * @param data
     *            Data bundle containing message data as key/value pairs. For
     *            Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Context	context = getApplicationContext();
        // The message content is ignored; it only wakes the client. The wake lock is requested for
        // 3 * 60 * 1000 = 180000 ms to cover the refresh or login.
        MtcWakeLock.acquire(context, 3 * 60 * 1000L);
        startService(new Intent(context, MtcService.class));
        // In state 2 the client is only refreshed. In any other state it logs in again with the
        // stored user, password and network.
        if (MtcCli.Mtc_CliGetState() == 2) {
            MtcCli.Mtc_CliRefresh();
        } else {
            String user = MtcProvDb.Mtc_ProvDbGetCurProfUser();
            String password = MtcUeDb.Mtc_UeDbGetPassword();
            String domain = MtcUeDb.Mtc_UeDbGetNetwork();
            JSONObject props = new JSONObject();
            try {
                props.put("key_network_address", domain);
                // On a JSON error, login still runs with whatever props were filled.
                props.put("key_password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (MtcApi.login(user, props)) {
                System.out.println("login ok");
            }
        }
    }

}
