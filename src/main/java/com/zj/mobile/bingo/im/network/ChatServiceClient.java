/*
 * Wraps the app's chat and service-account HTTP calls in one shared client that is created on
 * first use. Each public request method first checks network availability. It then builds a
 * parameter map from the stored user id, often with device and version fields from addCommonParams
 * or a dash-free UUID request id. It sends the request through OkGo with the stored token in the
 * Authorization header and this client as the tag. Some methods hand the raw response to a
 * caller-supplied StringCallback, while getMessageHistory, sendMessageRequest, uploadImage and
 * compressImage report through the Handler given to setHandler using integer what codes;
 * followService alone sends its parameters AES-encrypted inside a JSON wrapper built by
 * buildEncryptedBody.
 */
package com.zj.mobile.bingo.im.network;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.chat.demo.util.ImageUtil;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceInfo;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络客户端
 */
@NBSInstrumented
public class ChatServiceClient {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static ChatServiceClient instance = null;
    /**
     * Receives every result posted by the message helpers; it must be set before any
     * handler-reporting request, because the delayed helpers drop their messages while it is null.
     */
    private Handler handler;

    public static ChatServiceClient getInstance() {
        if (instance == null) {
            instance = new ChatServiceClient();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Schedules delivery 500 ms later rather than sending now; with no handler set, the message is
     * silently dropped.
     */
    private void postDelayedMessage(final int what, final Object obj) {
        if (handler != null) {
            handler.postDelayed(() -> sendMessage(what, obj), 500);
        }
    }

    /**
     * Takes a Message from the handler's pool and delivers it to that same handler; it reads
     * handler without a null check, so callers must ensure it is set, as postDelayedMessage does
     * before scheduling this.
     */
    final void sendMessage(final int what, final Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Same 500 ms deferral as postDelayedMessage, but the Bundle is attached as message data so
     * receivers can read extra named strings.
     */
    private void postDelayedBundleMessage(final int what, final Object obj, final Bundle bundle) {
        if (handler != null) {
            handler.postDelayed(() -> sendBundleMessage(what, obj, bundle), 500);
        }
    }

    private void sendBundleMessage(final int what, final Object obj, final Bundle bundle) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Sends immediately rather than delayed, with the int in arg1 and obj left unset; every caller
     * here uses it for a failure code with 0.
     */
    private void sendIntMessage(final int what, final int data) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = data;
            msg.sendToTarget();
        }
    }

    /**
     * 压缩图片并保存，结果通过 Handler 回传
     */
    public void compressImage(final String key, final String saveDir, final String sourcePath, final boolean isOverwrite) {
        // Without mounted external storage, the key is reported with code 1001 and no worker
        // thread starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            postDelayedMessage(1001, key);
            return;
        }

        if (Environment.getExternalStorageDirectory() == null) {
            postDelayedMessage(1002, key);
            return;
        }

        // Scaling and writing run on a new thread so the caller is not blocked; every outcome
        // returns through postDelayedMessage carrying the caller's key.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String destPath = "";
                // Passes 800 by 800 as the target size; the dimensions reported later are read
                // from the returned bitmap, not from these constants.
                Bitmap bitmap = ImageUtil.resizeImage(sourcePath, 800, 800); // 压缩

                // A null result ends the work with code 1010, the same code used when saving
                // fails.
                if (bitmap == null) {
                    postDelayedMessage(1010, key);
                    return;
                }

                int finalWidth = bitmap.getWidth();
                int finalHeight = bitmap.getHeight();

                // Overwrite mode writes back to sourcePath, so saveDir is ignored and no directory
                // is created.
                if (isOverwrite) {
                    destPath = sourcePath;
                } else {
                    // 新图片保存路径
                    File dir = new File(saveDir);
                    // Missing directories are created; if that fails, code 1002 is reported, the
                    // same code as a missing storage root.
                    if (!dir.exists() && !dir.mkdirs()) {
                        postDelayedMessage(1002, key);
                        return;
                    }
                    // Avoids a double slash: both "a/b/" and "a/b" give
                    // a/b/tempimage_<millis>.jpg, so two calls in the same millisecond would write
                    // the same file.
                    destPath = saveDir.endsWith("/") ? String.format("%stempimage_%d.jpg", saveDir, System.currentTimeMillis()) : String.format("%s/tempimage_%d.jpg", saveDir, System.currentTimeMillis());
                }

                // 保存图片
                File f = null;
                // A failed save is only logged; f stays null, and the empty-path branch below
                // reports 1010.
                try {
                    f = ImageUtil.saveBitmap(bitmap, destPath);
                } catch (IOException e) {
                    LogUtil.error("Save resize image failed. info=" + e.getMessage());
                }

                // Recycled only after the width and height were captured and the file written; the
                // bitmap must not be touched after this.
                bitmap.recycle();

                String imagePath = "";
                if (f != null) {
                    imagePath = f.getAbsolutePath();
                }

                if (!TextUtils.isEmpty(imagePath)) {
                    // Success packs four comma-separated fields: key k1, path /x/a.jpg and a 640
                    // by 480 bitmap give "k1,/x/a.jpg,640,480".
                    postDelayedMessage(1009, key + "," + imagePath + "," + finalWidth + "," + finalHeight);
                } else {
                    postDelayedMessage(1010, key);
                }
            }
        }).start();

    }


    /**
     * 关注服务号
     */
    public void followService(int sflag, String sid, StringCallback callback) {
        // Offline calls only show a toast; the callback is never invoked.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        HashMap<String, Object> hp = new HashMap<>();
        hp.put("user_id", AppPrefs.getUserId());
        hp.put("os", "Android");
        hp.put("sid", sid);
        hp.put("sflag", sflag + "");
        // A 36-character UUID minus its four dashes leaves 32 hex characters.
        hp.put("reqId", generateRequestId().replace("-", ""));
        hp.put("action", 3101);

        // If encryption throws, buildEncryptedBody returns null, and that value is still passed on
        // as the body.
        String preEncrypt = buildEncryptedBody(hp);
        String url = AppConfig.serviceUrl + "newFollowServiceID";
        executePostJsonString(url, preEncrypt, callback);
    }

    /**
     * 获取服务号列表
     */
    public void getServiceIdList(int stype, StringCallback callback) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }


        // Unlike followService, this map goes out as plain JSON, with an empty timestamp and stype
        // kept as a number.
        HashMap<String, Object> hp = new HashMap<>();
        hp.put("user_id", AppPrefs.getUserId());
        hp.put("timestamp", "");
        hp.put("stype", stype);
        hp.put("os", "Android");
        hp.put("clientVersion", AppUtil.getVersionName(ChatApplication.getInstance()));
        hp.put("reqId", generateRequestId().replace("-", ""));
        hp.put("action", 3102);

        JSONObject body = new JSONObject(hp);
        String url = AppConfig.serviceUrl + "getServiceIDList.htm";
        executePostJson(url, body, callback);
    }


    /**
     * 获取聊天服务列表
     */
    public void getServiceList(StringCallback callback) {
        LogUtil.info("enter getServiceList");
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Sent as GET query parameters, with the device fields appended by addCommonParams.
        HashMap<String, String> hp = new HashMap<>();
        hp.put("userID", AppPrefs.getUserId());
        addCommonParams(hp);

        String url = AppConfig.messageUrl + "app/getServiceList";
        executeGetRequest(url, hp, callback);
    }

    /**
     * 获取历史消息
     */
    public void getMessageHistory(String chatId, String nextPageOn, int currPage, String pageSize) {
        LogUtil.info("enter getMessageHistory");
        // Offline, it also sends 1004, the same code as a request error, so the handler receives
        // both failures the same way.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            sendIntMessage(1004, 0);
            return;
        }

        HashMap<String, String> hp = new HashMap<>();
        hp.put("pageON", nextPageOn);
        hp.put("curPage", currPage + "");
        hp.put("pageSize", pageSize);
        hp.put("serviceID", chatId);
        hp.put("userID", AppPrefs.getUserId());
        hp.put("type", 2 + "");

        addCommonParams(hp);

        String url = AppConfig.messageUrl + "app/messageHistory";

        // Built inline instead of through executeGetRequest, since the result goes to the handler:
        // success posts the body with 1003 after 500 ms, and an error sends 1004 at once.
        OkGo.<String>get(url).headers("Authorization", AppPrefs.getToken()).tag(this).params(hp).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                postDelayedMessage(1003, result);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.error("enter getMessageHistory error = " + response.getException().toString());
                sendIntMessage(1004, 0);
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMessageRequest(String chatId, String message, int messageType, String width, String height) {
        LogUtil.info("enter sendMessageReq");
        // Offline, it returns after the toast without any handler message, unlike
        // getMessageHistory.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        HashMap<String, String> hp = new HashMap<>();
        hp.put("serviceID", chatId);
        hp.put("message", message);
        hp.put("userID", AppPrefs.getUserId());
        hp.put("userName", AppPrefs.getUserName());
        hp.put("messageType", messageType + "");
        // 图片消息附带宽高
        if (messageType == 8) {
            // Width and height are passed through as the given strings; other message types omit
            // both keys.
            hp.put("imageWidth", width);
            hp.put("imageHeight", height);
        }
        addCommonParams(hp);

        // Every map value is a string here, so the JSON body carries all fields, messageType
        // included, as text.
        JSONObject body = new JSONObject(hp);

        String url = AppConfig.messageUrl + "app/sendMessage";

        // Success posts the raw body with code 1008. Failure sends code 1005 with arg1 set to 0.
        OkGo.<String>post(url).headers("Authorization", AppPrefs.getToken()).tag(this).upJson(body).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                postDelayedMessage(1008, result);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.error("enter sendMessageReq error = " + response.getException().toString());
                sendIntMessage(1005, 0);
            }
        });
    }

    /**
     * 按关键字请求服务号菜单
     */
    public void searchService(String action, String key, StringCallback callback) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        HashMap<String, Object> hp = new HashMap<>();
        hp.put("user_id", AppPrefs.getUserId());
        hp.put("os", "Android");
        // The action argument is sent under the key sid.
        hp.put("sid", action);
        hp.put("skeyword", key);
        hp.put("reqId", generateRequestId().replace("-", ""));
        hp.put("action", 3103);

        JSONObject body = new JSONObject(hp);
        String url = AppConfig.serviceUrl + "menuService.htm";

        OkGo.<String>post(url)
                .headers("Authorization", AppPrefs.getToken())
                .tag(this)
                .upJson(body)
                .execute(callback);
    }

    /**
     * 上传图片
     */
    public void uploadImage(String encodeString, String imgLocalPath, final String imgWidth, final String imgHeight) {
        LogUtil.info("enter uploadImg");
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        String url = AppConfig.messageUrl + "attach/upload";

        HashMap<String, String> hp = new HashMap<>();
        // The already encoded image string goes into the JSON body under bitmap, alongside the
        // common device fields.
        hp.put("bitmap", encodeString);
        addCommonParams(hp);
        JSONObject body = new JSONObject(hp);

        OkGo.<String>post(url)
                .headers("Authorization", AppPrefs.getToken())
                .tag(this)
                .upJson(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.info("uploadImg success" + result);
                        // The local path and dimensions are never sent to the server; they come
                        // back to the handler in the Bundle with code 1011, next to the server
                        // reply in obj.
                        Bundle data = new Bundle();
                        data.putString("imgLocalPath", imgLocalPath);
                        data.putString("imgWidth", imgWidth);
                        data.putString("imgHeight", imgHeight);
                        postDelayedBundleMessage(1011, result, data);
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.error("uploadImg error = " + response.getException().toString());
                        // Errors send 1012 immediately with arg1 set to 0 and no Bundle.
                        sendIntMessage(1012, 0);
                    }

                });
    }

    /**
     * 关闭会话
     */
    public void postChatEnd(String userID, StringCallback callback) {
        LogUtil.info("enter postChatEnd");
        // Offline, it returns silently, without the toast the other requests show.
        if (!DeviceUtil.isNetworkAvailable()) return;

        HashMap<String, String> hp = new HashMap<>();
        // The userID argument is sent as serviceID, and the logged-in user's id is sent as userID.
        hp.put("serviceID", userID);
        hp.put("userID", AppPrefs.getUserId());
        addCommonParams(hp);

        String url = AppConfig.messageUrl + "app/chatEnd";
        executeGetRequest(url, hp, callback);
    }

    /**
     * 执行网络请求
     */
    private void executeGetRequest(String url, HashMap<String, String> hp, StringCallback callback) {
        // Each execute helper attaches the stored token and tags the request with this client, so
        // cancelling by this tag in OkGo reaches every request the client sends.
        OkGo.<String>get(url)
                .headers("Authorization", AppPrefs.getToken())
                .tag(this)
                .params(hp)
                .execute(callback);
    }

    /**
     * 执行网络请求
     */
    private void executePostJson(String url, JSONObject body, StringCallback callback) {
        OkGo.<String>post(url)
                .headers("Authorization", AppPrefs.getToken())
                .tag(this)
                .upJson(body)
                .execute(callback);
    }

    /**
     * Takes JSON that is already serialized, namely the encrypted wrapper, instead of a
     * JSONObject.
     */
    private void executePostJsonString(String url, String preEncrypt, StringCallback callback) {
        OkGo.<String>post(url)
                .headers("Authorization", AppPrefs.getToken())
                .tag(this)
                .upJson(preEncrypt)
                .execute(callback);
    }

    /**
     * 添加一些公共信息到网络请求中
     */
    private void addCommonParams(HashMap<String, String> map) {
        // Overwrites any keys of the same name already in the map; none of the callers use these
        // names for their own fields.
        map.put("appversion", AppUtil.getVersionName(ChatApplication.getInstance()));
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("devicebrand", Build.BRAND);
        map.put("devicename", Build.DEVICE);
        map.put("imei", DeviceInfo.getInstance(ChatApplication.getInstance()).getImei());
    }

    /**
     * Returns a random UUID in the dashed 8-4-4-4-12 form; callers strip the dashes before
     * sending.
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 将参数转成 JSON 后用 AES 加密，包装成 {"encrypt": "..."} 形式
     */
    public String buildEncryptedBody(HashMap<String, Object> hashMap) {
        JSONObject body = new JSONObject();

        // Copies entries one at a time; if put throws on one key, the stack trace is printed and
        // that key is skipped while the rest still go in.
        for (String key : hashMap.keySet()) {
            try {
                body.put(key, hashMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String encrypted = null;

        try {
            String bodyString = body instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(body) : body.toString();
            LogUtil.info("ReqBody = " + bodyString);
            // The whole JSON text is encrypted, and the plaintext is logged just before.
            String cipherText = CipherFactory.getInstance("AES").encrypt(null, bodyString);
            String format = ChatApplication.getInstance().getResources().getString(R.string.encrypt_format);
            // Wraps the cipher text as the single field encrypt: cipher text abc gives {"encrypt":
            // "abc"}.
            encrypted = String.format("{\"encrypt\": \"%s\"}", cipherText);
            // A line break inside the quoted cipher text would break the JSON string, so all
            // breaks are stripped.
            encrypted = removeLineBreaks(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    public String removeLineBreaks(String rawString) {
        // Alternation tries \r\n before a lone \r or \n, so a CRLF pair counts as one match;
        // either way every break character is removed.
        String repeatCode = "(\r\n|\r|\n|\n\r)";
        String result = rawString;
        Pattern p = Pattern.compile(repeatCode);
        Matcher m = p.matcher(rawString);
        // replaceAll on the original string removes every break at once, e.g. "a\r\nb\nc" becomes
        // "abc"; when there are none, the loop never runs and the input is returned unchanged.
        while (m.find()) {
            result = rawString.replaceAll(repeatCode, "");
        }

        return result;
    }
}
