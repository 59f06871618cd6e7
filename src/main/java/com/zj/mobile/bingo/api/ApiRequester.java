/*
 * Builds and posts the app's JSON requests with OkGo: key and code login, group list sync and
 * floor info. Each public request method checks the network, fills a parameter map, turns it into
 * a JSON body (AES-encrypted and wrapped for the login calls, plain for the others) and posts it
 * with the stored Authorization header. The group list reply is written to the local database by
 * handleGroupResponse, which runs on an io thread through GroupSyncAction and ends at NoOpAction.
 * The sync timestamp kept in AppPrefs decides between a full and an incremental write.
 */
package com.zj.mobile.bingo.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.obrerio.ubbuild.Md5Helper;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.floor.config.FloorSettings;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceInfo;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class ApiRequester {
    private static ApiRequester instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }
        return instance;
    }

    /**
     * 通过秘钥登录时提交请求
     */
    public void postKeyLoginRequest(HashMap<String, Object> infoMap, com.lzy.okgo.callback.StringCallback stringCallback) {
        if (DeviceUtil.isNetworkAvailable()) {
            // Adds reqAction and msgid to the caller's own map, so these keys stay in it after the
            // call; msgid is a 32-character hex id because the four hyphens of the UUID are
            // stripped.
            infoMap.put("reqAction", "10018");
            infoMap.put("msgid", generateRequestId().replace("-", ""));
            String requestBody = encryptBody(infoMap);
            String url = AppConfig.serviceUrl + "keyLogin";
            postJsonRequest(url, requestBody, stringCallback);
        } else {
            // When offline, nothing is sent and the callback is never invoked; the user only sees
            // a toast.
            ToastUtil.showToast("网络连接失败");
        }
    }

    public void postKeyLogin(Map<String, Object> infoMap, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Copies the map first, so the caller's map does not gain the reqAction and msgid keys.
        postKeyLoginRequest(new HashMap<>(infoMap), stringCallback);
    }

    public void postValidateCodeLogin(HashMap<String, Object> infoMap, com.lzy.okgo.callback.StringCallback stringCallback) {
        postLoginRequestByValidateCode(infoMap, stringCallback);
    }

    /**
     * 登录时发送登录请求
     */
    public void postLoginRequestByValidateCode(HashMap<String, Object> infoMap, com.lzy.okgo.callback.StringCallback stringCallback) {
        LogUtil.info("enter postLoginRequestByValidateCode");
        if (DeviceUtil.isNetworkAvailable()) {
            // Unlike key login, this request uses reqId plus a numeric action, both added to the
            // caller's map.
            infoMap.put("reqId", generateRequestId().replace("-", ""));
            infoMap.put("action", 10005);

            Context context = ChatApplication.getContext();
            String versionName = "";
            // If the package lookup throws, appVersion is sent as an empty string instead of
            // failing the login.
            try {
                String packageName = context.getPackageName();
                versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
            }
            infoMap.put("appVersion", versionName);
            String requestBody = encryptBody(infoMap);
            String url = AppConfig.serviceUrl + "v5/codeLogin";
            postJsonRequest(url, requestBody, stringCallback);
        } else {
            ToastUtil.showToast("网络连接失败");
        }
    }

    /**
     * 获取分组列表
     */
    public void queryAllGroupTable(final String timestamp) {
        // Sends the user id and the last sync timestamp as a plain, unencrypted JSON body; when
        // offline the call silently does nothing.
        LogUtil.info("enter queryAllGroupTable");
        if (DeviceUtil.isNetworkAvailable()) {
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("user_id", AppPrefs.getUserId());
            infoMap.put("timestamp", timestamp);
            infoMap.put("reqId", generateRequestId().replace("-", ""));
            infoMap.put("action", 20007);
            String url = AppConfig.serviceUrl + "queryAllGroup.htm";
            String requestBody = mapToJsonString(infoMap);
            com.lzy.okgo.OkGo.post(url)
                .headers("Authorization", AppPrefs.getAuthorization())
                .tag(this)
                .upJson(requestBody)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (response != null) {
                            String serverStringResponse = response.body();
                            if (!TextUtils.isEmpty(serverStringResponse)) {
                                try {
                                    JSONObject json = NBSJSONObjectInstrumentation.init(serverStringResponse);
                                    String code = json.optString("status");
                                    // A status equal to code2000 and a body that is not valid JSON
                                    // both end the handling here, so the database is not touched.
                                    if (AppConfig.code2000.equals(code)) {
                                        return;
                                    }
                                } catch (JSONException e) {
                                    return;
                                }
                                // Parsing and database writes run on an io thread; the single
                                // "next" value is delivered on the main thread to NoOpAction,
                                // which discards it.
                                Observable.create(GroupSyncAction.create(serverStringResponse, timestamp))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(NoOpAction.getInstance());
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Only logs the failure; the stored timestamp stays as it was, so a later
                        // call with the same timestamp repeats the same sync.
                        LogUtil.error("queryAllGroupTable onErrorResponse = " + response.getException().toString());
                    }
                });
        }
    }

    public void queryAllGroups(String timestamp) {
        queryAllGroupTable(timestamp);
    }

    /**
     * 获取楼层信息
     */
    public void queryFloorInfo(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        if (DeviceUtil.isNetworkAvailable()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", AppPrefs.getUserId());
            map.put("channel", "2");
            // The md5 field is whatever Md5Helper returns for the floor config file name, sent
            // together with channel "2" and action "1043" as plain strings.
            map.put("md5", Md5Helper.getMd5(context, FloorSettings.getConfigFileName()));
            map.put("action", "1043");
            addDeviceInfo(map);
            String requestBody = stringMapToJsonString(map);
            String url = AppConfig.serviceUrl + "floorInfo";
            postJsonRequest(url, requestBody, stringCallback);
        }
    }

    /**
     * Adds the app version, OS release, device brand and name, and IMEI; these keys overwrite any
     * earlier values with the same names.
     */
    private void addDeviceInfo(HashMap<String, String> map) {
        map.put("appversion", AppUtil.getVersionName(ChatApplication.getContext()));
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("devicebrand", Build.BRAND);
        map.put("devicename", Build.DEVICE);
        DeviceInfo deviceInfo = DeviceInfo.getInstance(ChatApplication.getContext());
        map.put("imei", deviceInfo.getImei());
    }

    /**
     * The Authorization header is read from AppPrefs on every call, and tagging with this
     * singleton groups all these requests under one OkGo tag.
     */
    private void postJsonRequest(String url, String requestBody, com.lzy.okgo.callback.StringCallback stringCallback) {
        com.lzy.okgo.OkGo.post(url)
            .headers("Authorization", AppPrefs.getAuthorization())
            .tag(this)
            .upJson(requestBody)
            .execute(stringCallback);
    }

    /**
     * Copies each entry into a JSONObject; an entry whose put throws is logged and left out while
     * the other keys are still sent.
     */
    private static String mapToJsonString(HashMap<String, Object> infoMap) {
        JSONObject params = new JSONObject();
        Iterator<String> it = infoMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            try {
                params.put(key, infoMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return NBSJSONObjectInstrumentation.toString(params);
    }

    private static String stringMapToJsonString(HashMap<String, String> infoMap) {
        JSONObject params = new JSONObject();
        Iterator<String> it = infoMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            try {
                params.put(key, infoMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return NBSJSONObjectInstrumentation.toString(params);
    }

    /**
     * 加密报文
     */
    public String encryptBody(HashMap<String, Object> infoMap) {
        // Same map-to-JSON step as mapToJsonString, followed by AES encryption of the JSON text.
        JSONObject params = new JSONObject();
        Iterator<String> it = infoMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            try {
                params.put(key, infoMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String body = null;
        try {
            String strParams = NBSJSONObjectInstrumentation.toString(params);
            String emResult = CipherFactory.getInstance("AES").encrypt(null, strParams);
            Resources res = ChatApplication.getContext().getResources();
            String format = res.getString(R.string.encrypt_format);
            // The cipher text becomes the only field of the body, e.g. {"encrypt": "<cipher
            // text>"}; any exception in this block makes the method return null.
            body = String.format("{\"encrypt\": \"%s\"}", emResult);
            //去掉多余的换行符
            body = removeNewlines(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 去掉字符串中的换行符
     */
    public String removeNewlines(String body) {
        // Because \r\n is tried first, a Windows line break is removed as one unit; for example
        // "a\r\nb" becomes "ab".
        Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher m = p.matcher(body);
        // When there is no line break, the original string is returned without running replaceAll.
        if (m.find()) {
            return body.replaceAll("(\r\n|\r|\n|\n\r)", "");
        }
        return body;
    }

    /**
     * 根据UUID产生全局唯一的消息ID
     */
    public String generateRequestId() {
        // Returns the standard 36-character UUID form with hyphens; callers strip the hyphens
        // themselves.
        UUID uuid = UUID.randomUUID();
        String reqId = uuid.toString();
        return reqId;
    }

    static void handleGroupResponse(String serverStringResponse, String timestamp, Subscriber subscriber) {
        Gson gson = new Gson();
        QueryMyGroupResponse response = gson.fromJson(serverStringResponse, QueryMyGroupResponse.class);
        // Writes happen only when the status equals code4000 and the reply carries a timestamp.
        if (response.getStatus().equals(AppConfig.code4000)) {
            String responseTimeStamp = response.getTimestamp();
            if (responseTimeStamp != null) {
                // An empty timestamp means a full sync, and any other value that differs from the
                // reply's timestamp means an incremental one; for example a last timestamp of
                // "100" with a reply of "100" writes nothing, while a reply of "120" applies the
                // changes.
                if (timestamp.equals("") || !timestamp.equals(responseTimeStamp)) {
                    List<MyGroupInfo> list = response.getContent();
                    // A null content list returns before onNext, so the subscriber gets no value
                    // in this case.
                    if (list == null) {
                        return;
                    }
                    ChatDatabaseDao database = new ChatDatabaseDao();
                    for (int i = 0; i < list.size(); i++) {
                        // Every member of every group is upserted into the users table before the
                        // groups are handled.
                        for (UserInfo info : list.get(i).members) {
                            try {
                                database.replaceRecord(DatabaseHelper.usersInfoTable, info.toMemberValues());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (timestamp.equals("")) {
                        // In a full sync every group is bulk-inserted, and timestamp slot 5 is
                        // saved only when AppPrefs.shouldSaveTimestamp(5) allows it.
                        database.insertAll(DatabaseHelper.allGroupTable, list);
                        if (AppPrefs.shouldSaveTimestamp(5)) {
                            AppPrefs.saveTimestamp(5, responseTimeStamp);
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            String type = list.get(i).getType();
                            MyGroupInfo info = list.get(i);
                            ArrayList<UserInfo> userInfo = info.members;
                            database.insertAll(DatabaseHelper.usersInfoTable, userInfo);
                            // In an incremental sync each entry's type picks the action: typeText
                            // replaces the whole row, opUpdate updates the group name by gid, and
                            // opDelete sets del_flag to "1" on the row with that gid instead of
                            // removing it.
                            if (type.equals(AppConfig.typeText)) {
                                ContentValues values = info.toValues();
                                database.replaceRecord(DatabaseHelper.allGroupTable, values);
                            } else if (type.equals(AppConfig.opUpdate)) {
                                database.updateByField(DatabaseHelper.allGroupTable, info, "gid=?", AppConfig.methodUpdateGroupName);
                            } else if (type.equals(AppConfig.opDelete)) {
                                info.setDel_flag("1");
                                database.updateRows(DatabaseHelper.allGroupTable, info.toValues(), "gid=?", new String[]{info.getGid()});
                            }
                        }
                        // Saved unconditionally here, unlike the full-sync branch, so the next
                        // call sends this reply's timestamp.
                        AppPrefs.saveTimestamp(5, responseTimeStamp);
                    }
                }
            }
        }
        // Also reached when the status or timestamp checks skip all writes, so the stream still
        // emits once.
        subscriber.onNext("next");
    }

    /**
     * An empty sink that NoOpAction uses to drop the stream value.
     */
    static void ignore(Object ignored) {
    }
}
