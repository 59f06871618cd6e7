/*
 * Builds a four-field result object: the given code and description, with authType and authTypeDes
 * always set to empty strings. create is the same call.
 */
package com.zj.mobile.bingo.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回JSON格式
 *
 */
public class ResultJson {

    public static JSONObject build(String resultCode, String resultDesc) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("resultCode", resultCode);
            jsonObj.put("authType", "");
            jsonObj.put("authTypeDes", "");
            jsonObj.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static JSONObject create(String resultCode, String resultDesc) {
        return build(resultCode, resultDesc);
    }
}
