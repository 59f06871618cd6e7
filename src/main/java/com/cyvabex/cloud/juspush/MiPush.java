/*
 * Registers with Xiaomi MiPush and passes the reg ID and notification templates to MtcCli as JSON
 * strings. start starts MtcService and calls MiPushClient.registerPush, and the reg ID comes back
 * through MiPushMessageReceiver.onCommandResult, which calls register. Templates set through the
 * setXxxPushParm methods are cached in mPushParms and are sent immediately only after register has
 * run. register replays every cached entry after sending the ID.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCli;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class MiPush {
    private static Map<String, String> mPushParms = new HashMap<>();
    private static boolean mRegisted = false;
    /**
     * Gates register, and is read by MiPushMessageReceiver before it handles a received message.
     */
    private static boolean mJuspushReg = false;

    public static boolean getJusPushReg() {
        return mJuspushReg;
    }

    public static void start(Context context, String appId, String appKey) {
        context.startService(new Intent(context, MtcService.class));
        MiPushClient.registerPush(context, appId, appKey);
		mJuspushReg = true;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MtcService.class));
        MiPushClient.unregisterPush(context);
        // stop clears only this flag; mRegisted and the cached templates stay, so a later
        // setPushParm still sends its value immediately.
        mJuspushReg = false;
    }

    public static void register(Context context, String pushId) {
        if (!mJuspushReg) {
            return;
        }

		JSONObject params = new JSONObject();
        try	{
            // 提供app Id
            params.put("Notify.MiPush.AppId", context.getPackageName());
            params.put("Notify.MiPush.RegId", pushId);
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
		MtcCli.Mtc_CliSetPushParm(NBSJSONObjectInstrumentation.toString(params));
        mRegisted = true;
        // Cached templates go out after the reg ID, one Mtc_CliSetPushParm call each, in HashMap
        // iteration order.
        for (Map.Entry<String, String> entry : mPushParms.entrySet()) {
			MtcCli.Mtc_CliSetPushParm(entry.getValue());
        }
    }

    private static void setPushParm(String key, String value) {
        // Setting any template enables push, so register accepts a reg ID even without a call to
        // start.
        mJuspushReg = true;
        if (mPushParms.containsKey(key)) {
            mPushParms.remove(key);
        }
        mPushParms.put(key, value);
        if (mRegisted) {
            MtcCli.Mtc_CliSetPushParm(value);
        }
    }

    public static void setCallPushParm() {
        JSONObject params = new JSONObject();
        try {
            params.put("Notify.MiPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            // The invite and every IM kind here expire after "60", whereas HMSPush uses "172800"
            // for its invite.
            params.put("Notify.MiPush.Invite.Expiration", "60");
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm("Invite", NBSJSONObjectInstrumentation.toString(params));
    }

	private static void setImPushParm(String type, String title, String desc) {
		JSONObject params = new JSONObject();
		try {
            // For type "File.Video", the keys become "Notify.MiPush.Message.File.Video.Payload"
            // and so on; an empty title or desc falls back to "${Sender}" or "${Text}".
            params.put("Notify.MiPush.Message." + type + ".Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            params.put("Notify.MiPush.Message." + type + ".Expiration", "60");
            params.put("Notify.MiPush.Message." + type + ".PassThrough", "0");
            params.put("Notify.MiPush.Message." + type + ".Title", TextUtils.isEmpty(title) ? "${Sender}" : title);
            params.put("Notify.MiPush.Message." + type + ".Description", TextUtils.isEmpty(desc) ? "${Text}" : desc);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		setPushParm(type, NBSJSONObjectInstrumentation.toString(params));
	}
	
	public static void setImTextPushParm(String title, String desc) {
		setImPushParm("Text", title, desc);
	}
	
	public static void setImFilePushParm(String title, String desc) {
		setImPushParm("File", title, desc);
	}

	public static void setImImagePushParm(String title, String desc) {
		setImPushParm("File.Image", title, desc);
	}
	
	public static void setImVoicePushParm(String title, String desc) {
		setImPushParm("File.Voice", title, desc);
	}
	
	public static void setImVideoPushParm(String title, String desc) {
		setImPushParm("File.Video", title, desc);
	}
}
