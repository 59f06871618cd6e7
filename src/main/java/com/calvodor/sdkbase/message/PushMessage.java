/*
 * Abstract push message with a factory that turns a JSON body into a PpmMessage when its type
 * field is PPM or PPMC. It also provides lenient field readers that fall back to defaults instead
 * of throwing.
 */
package com.calvodor.sdkbase.message;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.logging.Logger;

import org.json.JSONObject;

/**
 * 解析服务器发过来的推送消息
 * 
 */
@NBSInstrumented
public abstract class PushMessage {

	private static final String TAG = PushMessage.class.getSimpleName();

	public abstract String getContent();

	/**
	 * Returns null for an empty body, an unknown type or any parse error, which is logged and
	 * swallowed.
	 */
	public static PushMessage parse(String body) {
		PpmMessage message = null;
		if (!TextUtils.isEmpty(body)) {
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(body);
				String type = json.getString("type");
				if ("PPM".equals(type)) {
					message = PpmMessage.fromJson(json);
				} else if ("PPMC".equals(type)) {
					// PPMC bodies are built by the same fromJson as PPM.
					message = PpmMessage.fromJson(json);
				} else { //其他的消息类型
					Logger.error(TAG, "unKnow message = " + body);
				}

			} catch (Exception e) {
				Logger.debug(TAG, "build -- error info=" + e.getMessage(), e);
			}
		}
		
		return message;
	}

	/**
	 * 获取Json中得到key的指定String类型的value,如果不存在,则为"".
	 */
	static String getStringField(JSONObject json, String key) {
		// Missing keys and read errors both give the empty string, so callers cannot tell them
		// apart from a stored empty value.
		String re = "";
		try {
			if (json.has(key)) {
				re = json.getString(key);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getString -- not find key =" + key);
		}
		return re;
	}

	/**
	 * 获取Json中得到key的指定long类型的value,如果不存在,则为0.
	 */
	static long getLongField(JSONObject json, String key) {
		// Same pattern with 0 as the fallback; a value that is not a number also ends up as 0.
		long re = 0;
		try {
			if (json.has(key)) {
				re = json.getLong(key);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLong -- not find key =" + key);
		}
		return re;
	}

}
