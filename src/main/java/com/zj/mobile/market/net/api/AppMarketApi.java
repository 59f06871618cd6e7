/*
 * Builds POST requests for the app market endpoints and adds them to the shared ChatApplication
 * request queue. Four methods share one pattern: they check connectivity, fill a map with a random
 * request id, a user id, os, an empty timestamp and a per-call action code, then turn the map into
 * JSON through toJsonString. sortApps instead fills and serializes an AppSortInfo object with
 * Gson. Each reply is handed to the caller's listener as the response class named in its request.
 */
package com.zj.mobile.market.net.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.api.GsonRequest;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.market.model.AppMarketModel;
import com.zj.mobile.market.model.AppSortInfo;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppMarketApi {
    public static void operateApp(final String app_id, final String action_flag, @NonNull final Response.Listener<BaseNewResponse> callback, @NonNull final Response.ErrorListener errorListener) {
        // When offline the user sees only a toast, and neither listener is ever called, so callers
        // must not wait for a callback.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败！");
            return;
        }
        final HashMap<String, Object> map = new HashMap<String, Object>();
        // Removing the dashes from a random UUID gives a 32-character hex request id, for example
        // 8-4-4-4-12 groups joined into one string.
        map.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        map.put("user_id", AppPrefs.getUserId());
        map.put("app_id", app_id);
        map.put("action_flag", action_flag);
        map.put("os", "Android");
        // The timestamp key is always sent, but always as an empty string.
        map.put("timestamp", "");
        // Each method sends its own action code: 1044 here, 1045 in sortApps, 1046 for
        // recommendations, 1047 for search and 1048 for category apps.
        map.put("action", "1044");

        final Class<BaseNewResponse> responseClass = BaseNewResponse.class;
        final String url = AppConfig.serviceUrl + "operateApp.htm";
        // Volley method 1 is POST, and the serialized map is passed as the request's JSON string.
        ChatApplication.addToRequestQueue(new GsonRequest(responseClass, 1, url, toJsonString(map), callback, errorListener), url);
    }

    public static void searchApp(final String keyword, @NonNull final Response.Listener<AppMarketModel.AppsOfCategoryEntity> callback, @NonNull final Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败！");
            return;
        }
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        map.put("user_id", AppPrefs.getUserId());
        map.put("keyword", keyword);
        map.put("os", "Android");
        map.put("timestamp", "");
        map.put("action", "1047");

        final Class<AppMarketModel.AppsOfCategoryEntity> responseClass = AppMarketModel.AppsOfCategoryEntity.class;
        final String url = AppConfig.serviceUrl + "searchApp.htm";
        ChatApplication.addToRequestQueue(new GsonRequest(responseClass, 1, url, toJsonString(map), callback, errorListener), url);
    }

    public static void fetchRecommendAndCategories(@NonNull final Response.Listener<AppMarketModel.RecommendAndCategoriesMeetResponse> callback, @NonNull final Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败！");
            return;
        }
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        // the user id is sent AES-encrypted; it is left out if encryption fails
        final CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
        String encryptedUserId = null;
        try {
            // Newlines are stripped so the value stays on one line in the JSON. If encrypt returns
            // null, replace throws, the catch below handles it and encryptedUserId stays null.
            encryptedUserId = cipher.encrypt(null, AppPrefs.getUserId());
            encryptedUserId = encryptedUserId.replace("\n", "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // isEncrypt is added only with the encrypted id. When the id is missing or empty, neither
        // key is sent.
        if (!TextUtils.isEmpty(encryptedUserId)) {
            map.put("user_id", encryptedUserId);
            map.put("isEncrypt", "true");
        }
        map.put("os", "Android");
        map.put("timestamp", "");
        map.put("action", "1046");

        final Class<AppMarketModel.RecommendAndCategoriesMeetResponse> responseClass = AppMarketModel.RecommendAndCategoriesMeetResponse.class;
        final String url = AppConfig.serviceUrl + "recommendAndCategories.htm";
        ChatApplication.addToRequestQueue(new GsonRequest(responseClass, 1, url, toJsonString(map), callback, errorListener), url);
    }

    public static void fetchAppsOfCategory(final String categoryId, @NonNull final Response.Listener<AppMarketModel.AppsOfCategoryEntity> callback, @NonNull final Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败！");
            return;
        }
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        map.put("user_id", AppPrefs.getUserId());
        map.put("category_id", categoryId);
        map.put("os", "Android");
        map.put("timestamp", "");
        map.put("action", "1048");

        final Class<AppMarketModel.AppsOfCategoryEntity> responseClass = AppMarketModel.AppsOfCategoryEntity.class;
        final String url = AppConfig.serviceUrl + "appsOfCategory.htm";
        ChatApplication.addToRequestQueue(new GsonRequest(responseClass, 1, url, toJsonString(map), callback, errorListener), url);
    }

    /**
     * Unlike the other methods, this one writes reqId, action 1045 and the plain user id into the
     * caller's AppSortInfo. It also has no connectivity check, so it queues a request even when
     * offline.
     */
    public static void sortApps(@NonNull final AppSortInfo appSortInfo, @NonNull final Response.Listener<BaseNewResponse> callback, @NonNull final Response.ErrorListener errorListener) {
        appSortInfo.setReqId(UUID.randomUUID().toString().replace("-", ""));
        appSortInfo.setAction("1045");
        appSortInfo.setUser_id(AppPrefs.getUserId());
        final String url = AppConfig.serviceUrl + "appSort.htm";
        // The body is the Gson form of the whole appSortInfo object, not a JSONObject built by
        // toJsonString.
        ChatApplication.addToRequestQueue(new GsonRequest(BaseNewResponse.class, 1, url, NBSGsonInstrumentation.toJson(new Gson(), appSortInfo), callback, errorListener), url);
    }

    /**
     * Copies each map entry into a JSONObject. An entry that put rejects is logged and dropped
     * instead of failing the request, so the request is still sent without it. Because a HashMap
     * has no fixed iteration order, the key order in the output can vary.
     */
    private static String toJsonString(final HashMap<String, Object> map) {
        final JSONObject jsonObject = new JSONObject();
        for (final String s : map.keySet()) {
            try {
                jsonObject.put(s, map.get(s));
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }
}
