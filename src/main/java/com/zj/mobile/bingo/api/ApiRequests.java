/*
 * Builds and sends the app's HTTP calls to the service whose base address is AppConfig.serviceUrl.
 * Most methods stamp a 32-character request id and a numeric action code into the parameters,
 * append an endpoint path to the base address and serialize the body. Each then wraps the body in
 * a Volley request whose class argument matches the listener's type and hands it to
 * ChatApplication.addRequest. A body takes one of three forms: plain JSON from toJsonBody, an
 * AES-encrypted wrapper from encryptBody, or a Gson dump of a request bean. The caller's map is
 * changed in place, and the wrapper methods at the end forward unchanged to the methods above
 * them.
 */
package com.zj.mobile.bingo.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AddApprovalResponse;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;
import com.zj.mobile.bingo.bean.AttendanceResponse;
import com.zj.mobile.bingo.bean.BannerResponse;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.CompanyNoticeRsp;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.CreateGroupResponse;
import com.zj.mobile.bingo.bean.EmailTicketResponse;
import com.zj.mobile.bingo.bean.FeedBackResponse;
import com.zj.mobile.bingo.bean.GetAvatarResponse;
import com.zj.mobile.bingo.bean.GetServiceIdListResponse;
import com.zj.mobile.bingo.bean.LogCommentListResponse;
import com.zj.mobile.bingo.bean.LoginResponse;
import com.zj.mobile.bingo.bean.MeetCallers;
import com.zj.mobile.bingo.bean.MeetInviteResponse;
import com.zj.mobile.bingo.bean.ModifyPwdResponse;
import com.zj.mobile.bingo.bean.MyapproveListResponse;
import com.zj.mobile.bingo.bean.QueCheckStatisticalRsp;
import com.zj.mobile.bingo.bean.QueryCorporateContactsResponse;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;
import com.zj.mobile.bingo.bean.QueryMeetRoomResponse;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.QuerySysMsgRsp;
import com.zj.mobile.bingo.bean.QueryUserStatResponse;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;
import com.zj.mobile.bingo.bean.SearchCorporateContactsResponse;
import com.zj.mobile.bingo.bean.SignInResponse;
import com.zj.mobile.bingo.bean.SubmitApprovalRequest;
import com.zj.mobile.bingo.bean.SubmitLogRequest;
import com.zj.mobile.bingo.bean.TabCountBean;
import com.zj.mobile.bingo.bean.ToDoTabBean;
import com.zj.mobile.bingo.bean.TokenLoginResponse;
import com.zj.mobile.bingo.bean.UpAvatarResponse;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;
import com.zj.mobile.bingo.bean.WhiteListBean;
import com.zj.mobile.bingo.bean.approveDetailResponse;
import com.zj.mobile.bingo.bean.getCorporateContactsInfoResponse;
import com.zj.mobile.bingo.bean.isLocationResponse;
import com.zj.mobile.bingo.bean.logInfoResponse;
import com.zj.mobile.bingo.bean.queryAttendanceDayResponse;
import com.zj.mobile.bingo.bean.queryAttendanceWeekResponse;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.im.model.ServiceMenuMessageResponse;
import com.zj.mobile.bingo.ui.MySearchListActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no fields, so calls share no state inside it. What
 * they do share sits outside it: AppConfig.serviceUrl as the base address, AppPrefs for the user
 * id, and ChatApplication for the context and for dispatch.
 */
@NBSInstrumented
public class ApiRequests {

    /**
     * v3/login
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void login(@NonNull HashMap<String, Object> paramsMap,
                             @NonNull Response.Listener<LoginResponse> listener,
                             @NonNull Response.ErrorListener errorListener) {
        // When DeviceUtil.isNetworkAvailable() reports false, a toast is shown and the method
        // returns before any request exists. Neither listener is ever called in that case, so a
        // caller that clears a progress view only inside its callbacks has to handle this early
        // return itself.
        if(!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // generateRequestId yields the 36-character UUID form, which is five hex groups of
        // 8-4-4-4-12 digits joined by four hyphens. Stripping the hyphens leaves one 32-digit run.
        // Putting it into the caller's map overwrites any earlier reqId, so resending the same map
        // carries a fresh id each time.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // The action is stored as an Integer, so it is written as a JSON number (10005) rather
        // than a quoted string. Some later methods store their action as a String instead, and
        // those appear quoted in the body.
        paramsMap.put("action", 10005);
        // The context comes from the application object rather than a caller, so login can run
        // from any screen. It is needed here only to look up this package's own version.
        Context context = ChatApplication.getContext();
        String versionName = "";
        // Any failure while reading the package info, such as a NameNotFoundException, is
        // swallowed. versionName then stays empty, and the login is still sent with an empty
        // appVersion value.
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            // version name stays empty
        }
        // appVersion is put after the lookup so that it always reflects the installed package. Any
        // value the caller placed under the same key is replaced.
        paramsMap.put("appVersion", versionName);
        Class<LoginResponse> clazz = LoginResponse.class;
        // The path is appended with no separator, so AppConfig.serviceUrl has to end in "/" for
        // every URL built in this class to be well formed.
        String url = AppConfig.serviceUrl + "v3/login.htm";

        // Unlike most methods, login sends its body through encryptBody. The map becomes JSON, is
        // AES-encrypted and is wrapped as {"encrypt": "..."}. If anything inside encryptBody
        // throws, it returns null and the request is built with a null body.
        String reqBody = encryptBody(paramsMap);
        // The second argument, 1, is Volley's Request.Method.POST. LoginResponse.class is the
        // class argument and matches the listener's type parameter.
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(clazz, 1, url, reqBody, listener, errorListener);

        // The URL is passed alongside the request object itself; every method in this class makes
        // the same call as its final step.
        ChatApplication.addRequest(request, url);
    }

    /**
     * ssologin
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void ssoLogin(@NonNull HashMap<String, Object> paramsMap,
                             @NonNull Response.Listener<TokenLoginResponse> listener,
                             @NonNull Response.ErrorListener errorListener){
        if(!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // The reqId is regenerated on every call, so retrying with the same map never repeats an
        // id.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // 10017 distinguishes this call from the password login's 10005. The rest of the map is
        // built the same way as in login.
        paramsMap.put("action", 10017);
        Context context = ChatApplication.getContext();
        String versionName = "";
        // The version lookup matches login's: on any exception the value stays empty and the
        // request still goes out.
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            // version name stays empty
        }
        paramsMap.put("appVersion", versionName);

        // This path has no ".htm" suffix, unlike the login path; the string is used exactly as
        // written.
        String url = AppConfig.serviceUrl + "ssologin";
        // Only the key set is logged, so the log shows which fields were sent without their
        // values.
        LogUtil.error("ssologin" + paramsMap.keySet());
        // The body is encrypted with encryptBody, the same as login, and the reply is typed to
        // TokenLoginResponse.
        GsonRequest<TokenLoginResponse> request = new GsonRequest<TokenLoginResponse>(TokenLoginResponse.class,
                1, url, encryptBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * v3/queryFrequentById
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void queryFrequentById(@NonNull HashMap<String, Object> paramsMap,
                                         @NonNull Response.Listener<QueryFrequentByIdResponse> listener,
                                         @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // reqId and action are written into the caller's own map, so after this call the map still
        // holds both keys.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 10002);
        Class<QueryFrequentByIdResponse> claszz = QueryFrequentByIdResponse.class;
        String url = AppConfig.serviceUrl + "v3/queryFrequentById.htm";
        // This uses EncryptGsonRequest with a plain toJsonBody body; getCorporateContactsInfo
        // gives the same request type an encryptBody body instead. It is built as a raw type, so
        // the compiler does not check that the class and listener agree.
        EncryptGsonRequest request = new EncryptGsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * addFrequent 添加常用
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void addFrequent(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<AddordelFrequentResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // 10003 adds an entry and deleteFrequent sends 10004. Both use the same response class, so
        // the caller tells the two replies apart by which call it made.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 10003);
        Class<AddordelFrequentResponse> claszz = AddordelFrequentResponse.class;
        // This path has no "v3/" prefix, unlike queryFrequentById, and the body is plain JSON from
        // toJsonBody.
        String url = AppConfig.serviceUrl + "addFrequent.htm";
        GsonRequest request = new GsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * deleteFrequent 常用删除
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void deleteFrequent(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<AddordelFrequentResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Same as addFrequent except for action 10004 and the delete path. The parameter map is
        // passed through otherwise unchanged.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 10004);
        Class<AddordelFrequentResponse> claszz = AddordelFrequentResponse.class;
        String url = AppConfig.serviceUrl + "deleteFrequent.htm";
        GsonRequest request = new GsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * createCall请求
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void createCall(@NonNull HashMap<String, Object> paramsMap,
                                  @NonNull Response.Listener<CreateCallResponse> listener,
                                  @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Each call adds a fresh reqId, so a retry with the same map is sent with a different id.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1000 belongs to the call-creation request. createMeet uses 1001 and the member
        // controls use 1002 to 1005.
        paramsMap.put("action", 1000);
        Class<CreateCallResponse> clazz = CreateCallResponse.class;
        String url = AppConfig.serviceUrl + "createCall.htm";

        // The request is built with POST (1), a plain JSON body from toJsonBody and a reply typed
        // to CreateCallResponse.
        GsonRequest<CreateCallResponse> request = new GsonRequest<CreateCallResponse>(clazz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 修改密码modifypwd
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void modifyPassword(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<ModifyPwdResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // The password change carries action 10007. Its fields are whatever the caller placed in
        // the map, plus reqId.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 10007);
        Class<ModifyPwdResponse> claszz = ModifyPwdResponse.class;
        String url = AppConfig.serviceUrl + "modifypwd.htm";
        // The body comes from toJsonBody, so any entry whose value cannot go into a JSONObject is
        // dropped, with its stack trace printed.
        GsonRequest request = new GsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * createMeet
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void createMeet(@NonNull HashMap<String, Object> paramsMap,
                                  @NonNull Response.Listener<ContentResponse> listener,
                                  @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }
        // The reqId and action 1001 are added to the caller's map before it is serialized.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 1001);
        Class<ContentResponse> claszz = ContentResponse.class;
        String url = AppConfig.serviceUrl + "createMeet.htm";
        // The reply class, ContentResponse, is the same one the meeting control methods below use.
        GsonRequest request = new GsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 预约会议

     * @param listener
     * @param errorListener
     */
    public static void reserveMeet(@NonNull MeetCallers meetCallers,
                                   @NonNull Response.Listener<CallRecordInfo> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }
        // The target here is a MeetCallers bean instead of a map, so the id and action go through
        // its setters. The action is the String "1022", not an Integer.
        meetCallers.setReqId(generateRequestId().replace("-", ""));
        meetCallers.setAction("1022");

        // Unlike createMeet, this uses the "v2/" path.
        String url = AppConfig.serviceUrl + "v2/reserveMeet.htm";
        Gson gson = new Gson();
        String json;
        // A freshly built Gson is never null, so the instanceof test holds and the bean is
        // serialized through NBSGsonInstrumentation.toJson. The first branch never runs.
        if (!(gson instanceof Gson)) {
            json = gson.toJson(meetCallers);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, meetCallers);
        }
        // The JSON from Gson reflects the bean's fields, including the reqId and action set just
        // above.
        GsonRequest request = new GsonRequest(CallRecordInfo.class, 1, url,json, listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 控制会议成员
     * joinMeet，leaveMeet，numberSlient ，numberSpeak
     *
     * @param listener
     * @param errorListener
     */
    public static void controlMeetMember(@NonNull int action,
                                         @NonNull MeetCallers meetCallers,
                                         @NonNull Response.Listener<ContentResponse> listener,
                                         @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }
        // The id is set before the action is chosen, so every branch below sends a fresh reqId.
        meetCallers.setReqId(generateRequestId().replace("-", ""));
        String url= "";
        // The action argument picks both the code and the endpoint: 1 joins (1002), 2 leaves
        // (1003), 3 silences a member (1004) and 4 lets a member speak (1005). Any other value
        // matches no case, which leaves url empty and the bean's action as it was before the call.
        switch (action) {
            case 1:
                meetCallers.setAction("1002");
                url = AppConfig.serviceUrl + "joinMeet.htm";
                break;
            case 2:
                meetCallers.setAction("1003");
                url = AppConfig.serviceUrl + "leaveMeet.htm";
                break;
            case 3:
                meetCallers.setAction("1004");
                url = AppConfig.serviceUrl + "numberSlient.htm";
                break;
            case 4:
                meetCallers.setAction("1005");
                url = AppConfig.serviceUrl + "numberSpeak.htm";
                break;
        }

        // The serialization is the same as in reserveMeet: the instanceof test is always true for
        // a new Gson, so the instrumented toJson builds the body.
        Gson gson = new Gson();
        String json;
        if (!(gson instanceof Gson)) {
            json = gson.toJson(meetCallers);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, meetCallers);
        }
        // All four actions share the ContentResponse reply type and the ContentResponse listener.
        GsonRequest request = new GsonRequest(ContentResponse.class, 1, url,json, listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 语音控制
     * playViole， tapVoice
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void controlVoice(@NonNull int action,
                                    @NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<ContentResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        // This check shows no toast, unlike most methods here: the method just returns and neither
        // listener is called.
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        String url = "";
        // Two actions share each endpoint, so the server tells them apart only by the action code.
        // 5 and 6 send 1006 and 1007 to playVoice.htm, 7 and 8 send 1008 and 1009 to tapVoice.htm,
        // and 9 sends 1010 to closeMeet.htm. Any other value adds no action key and leaves url
        // empty.
        switch (action) {
            case 5:
                paramsMap.put("action", 1006);
                url = AppConfig.serviceUrl + "playVoice.htm";
                break;
            case 6:
                paramsMap.put("action", 1007);
                url = AppConfig.serviceUrl + "playVoice.htm";
                break;
            case 7:
                paramsMap.put("action", 1008);
                url = AppConfig.serviceUrl + "tapVoice.htm";
                break;
            case 8:
                paramsMap.put("action", 1009);
                url = AppConfig.serviceUrl + "tapVoice.htm";
                break;
            case 9:
                paramsMap.put("action", 1010);
                url = AppConfig.serviceUrl + "closeMeet.htm";
                break;
        }

        Class<ContentResponse> clazz = ContentResponse.class;

        // The body is built only after the switch, so it includes the chosen action code.
        GsonRequest request = new GsonRequest(clazz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * queryUserStat
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void queryUserStat(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<QueryUserStatResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // reqId and action 1021 are stamped into the caller's map just before serialization.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 1021);
        Class<QueryUserStatResponse> claszz = QueryUserStatResponse.class;
        String url = AppConfig.serviceUrl + "queryUserStat.htm";

        // The reply is typed to QueryUserStatResponse, and the body is plain JSON from toJsonBody.
        GsonRequest<QueryUserStatResponse> request = new GsonRequest<QueryUserStatResponse>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * uploadAvatar 上传头像
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void uploadAvatar(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<UpAvatarResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Avatar upload uses action 10008. uploadMap uses 10013 with the same response class.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 10008);
        Class<UpAvatarResponse> claszz = UpAvatarResponse.class;
        String url = AppConfig.serviceUrl + "uploadAvatar.htm";
        // The image or whatever data the caller placed in the map is sent inside the JSON body,
        // since toJsonBody puts every map value into the object.
        GsonRequest<UpAvatarResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * The map is copied into a JSONObject key by key. HashMap iteration order is unspecified, so
     * the key order in the output can vary from run to run. Android's JSONObject.put with a null
     * value removes the key, so null entries never appear in the output.
     */
    private static String toJsonBody(HashMap<String, Object> paramsMap) {
        JSONObject jo = new JSONObject();
        for (String key : paramsMap.keySet()) {
            // A value JSONObject refuses, such as a NaN or infinite Double, throws JSONException.
            // That one entry is skipped after its stack trace is printed, and the remaining keys
            // are still written.
            try {
                jo.put(key, paramsMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // jo was just constructed and is never null, so the instanceof test holds. The text is
        // therefore always produced through NBSJSONObjectInstrumentation.toString.
        if (!(jo instanceof JSONObject)) {
            return jo.toString();
        }else {
            return NBSJSONObjectInstrumentation.toString(jo);
        }
    }

    /**
     * Public, and used by login, ssoLogin, queryMyGroup, getCorporateContactsInfo and
     * validateNewPassword. It first builds the same JSON object as toJsonBody: key order follows
     * the HashMap, null values are dropped and bad values are skipped.
     */
    public static String encryptBody(HashMap<String, Object> reqMap) {
        JSONObject jo = new JSONObject();
        for (String key : reqMap.keySet()) {
            try {
                jo.put(key, reqMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // ret starts as null and is assigned only after encryption succeeds, so any exception
        // inside the try leaves the method returning null.
        String ret = null;
        try {
            String reqBody;
            if (!(jo instanceof JSONObject)) {
                reqBody = jo.toString();
            } else {
                reqBody = NBSJSONObjectInstrumentation.toString(jo);
            }
            // Only the key names are logged, so the plaintext values are never written to the log
            // before encryption.
            LogUtil.info("ReqBody keys = " + reqMap.keySet());
            // A cipher is fetched from CipherFactory by the name "AES" on every call. Nothing is
            // cached in this class.
            CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
            String encrypted = cipher.encrypt(null, reqBody);
            ChatApplication.getContext().getResources().getString(R.string.encrypt_format);
            // The ciphertext is placed between quotes as is, with no JSON escaping. The result is
            // valid JSON only while the encrypted text contains no quote or backslash. Example:
            // ciphertext "Zm9v" gives {"encrypt": "Zm9v"}.
            ret = String.format("{\"encrypt\": \"%s\"}", encrypted);
            // JSON does not allow raw line breaks inside a string value, so any line breaks the
            // cipher output contains are removed. This keeps the wrapper on one line and keeps the
            // quoted value parseable.
            ret = removeNewlines(ret);
        } catch (Exception e) {
            // The stack trace is printed and ret stays null, so callers pass a null body to the
            // request they build.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Removes every carriage return and line feed, whatever its pairing. Because "\r\n" is the
     * first alternative, a CRLF pair is matched as one unit. Lone "\r" and "\n" are matched on
     * their own, and a "\n\r" pair is matched as two single characters, which gives the same
     * result. Example: "a\r\nb\nc\rd" becomes "abcd".
     */
    public static String removeNewlines(String ret) {
        boolean b;
        Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");
        // A null input makes Pattern.matcher throw a NullPointerException. Inside encryptBody that
        // exception is caught, and encryptBody then returns null.
        Matcher m = p.matcher(ret);
        b = m.find();
        // find() runs first so that a string with no line breaks comes back as the same instance,
        // with no replacement pass. An empty string takes this path too.
        if (b) {
            return ret.replaceAll("(\r\n|\r|\n|\n\r)", "");
        }
        return ret;
    }



    /**
     * 20006 createGroup
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void createGroup(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<CreateGroupResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }
        // Group creation carries action 20006. Its parameters are otherwise entirely up to the
        // caller.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20006);
        Class<CreateGroupResponse> claszz = CreateGroupResponse.class;
        // The endpoint path is the literal "addGroupIos.htm", sent exactly as written, even from
        // this Android client.
        String url = AppConfig.serviceUrl + "addGroupIos.htm";
        GsonRequest<CreateGroupResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 20001 operateGroup
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void operateGroup(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<BaseNewResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // The group actions in this block use codes 20001 to 20007, and each sends a plain JSON
        // body.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20001);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "oprGroup.htm";
        // The reply is a BaseNewResponse, the same type used by quitGroup, updateGroupName and
        // saveServer.
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 20002 quitGroup
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void quitGroup(@NonNull HashMap<String, Object> paramsMap,
                                 @NonNull Response.Listener<BaseNewResponse> listener,
                                 @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Action 20002, sent to quitGroup.htm with the caller's map otherwise unchanged.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20002);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "quitGroup.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 20003 updateGroupName
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void updateGroupName(@NonNull HashMap<String, Object> paramsMap,
                                       @NonNull Response.Listener<BaseNewResponse> listener,
                                       @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Action 20003; the new group name and group identity come only from the caller's map.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20003);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "updateGroupName.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 20004 saveServer
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void saveServer(@NonNull HashMap<String, Object> paramsMap,
                                  @NonNull Response.Listener<BaseNewResponse> listener,
                                  @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Action 20004. removeGroup and removeGroupFromContacts both forward here, so all three
        // send the same request.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20004);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "saveServer.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 20005 queryMyGroup
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void queryMyGroup(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<QueryMyGroupResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        // This returns silently when offline, with no toast and neither listener called.
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20005);
        Class<QueryMyGroupResponse> claszz = QueryMyGroupResponse.class;
        // Of the group calls, only this one encrypts its body with encryptBody. Its path also has
        // no ".htm" suffix. queryMyGroups forwards here.
        String url = AppConfig.serviceUrl + "newQueryMyGroup";
        GsonRequest<QueryMyGroupResponse> request = new GsonRequest<>(claszz, 1, url, encryptBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 20007  queryAllGroup
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void queryAllGroup(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<QueryMyGroupResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        // Action 20007 for listing all groups. queryAllGroups forwards here.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20007);
        Class<QueryMyGroupResponse> claszz = QueryMyGroupResponse.class;
        String url = AppConfig.serviceUrl + "queryAllGroup.htm";
        // Unlike queryMyGroup, the body is plain JSON, yet both parse into QueryMyGroupResponse.
        GsonRequest<QueryMyGroupResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    //getAvatar
    public static void getAvatar(@NonNull HashMap<String, Object> paramsMap,
                                 @NonNull Response.Listener<GetAvatarResponse> listener,
                                 @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // UUID.randomUUID() is called directly here. The result is the same as generateRequestId
        // with its hyphens stripped: a random 32-hex-digit id.
        paramsMap.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        // The action is the String "10009", so it is written as a quoted JSON string rather than a
        // number.
        paramsMap.put("action", "10009");
        Class<GetAvatarResponse> claszz = GetAvatarResponse.class;
        String url = AppConfig.serviceUrl + "getAvatar.htm";
        GsonRequest<GetAvatarResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    //获取版本更新信息
    public static void versionUpgrade(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<VersionUpgradeRsp> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        paramsMap.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        // The action is also a String here ("10011"), so the body carries "action":"10011".
        paramsMap.put("action", "10011");
        Class<VersionUpgradeRsp> claszz = VersionUpgradeRsp.class;
        String url = AppConfig.serviceUrl + "versionUpgrade.htm";
        GsonRequest<VersionUpgradeRsp> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 上传地图
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void uploadMap(@NonNull HashMap<String, Object> paramsMap,
                                 @NonNull Response.Listener<UpAvatarResponse> listener,
                                 @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 10013. The reply reuses UpAvatarResponse, so both upload calls share one listener
        // type.
        paramsMap.put("action", 10013);
        Class<UpAvatarResponse> claszz = UpAvatarResponse.class;
        String url = AppConfig.serviceUrl + "uploadMap.htm";
        GsonRequest<UpAvatarResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * generateRequestId
     *
     * @return
     */
    public static String generateRequestId() {
        // Returns UUID.randomUUID() in its canonical 36-character form with hyphens. Every caller
        // in this class strips the four hyphens itself before use. The id is random, not
        // sequential, so ids cannot be used to order requests.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * 反馈
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void feedBack(@NonNull HashMap<String, Object> paramsMap,
                                @NonNull Response.Listener<FeedBackResponse> listener,
                                @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        // Feedback uses action 10014. The caller supplies the actual feedback fields.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 10014);
        // "os" is written after the caller filled the map, so any os value the caller set is
        // replaced with "android".
        paramsMap.put("os", "android");
        Class<FeedBackResponse> claszz = FeedBackResponse.class;
        String url = AppConfig.serviceUrl + "feedBack.htm";
        GsonRequest<FeedBackResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * updateSysMsg
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void updateSysMsg(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<BaseNewResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        // This returns without a toast when offline.
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        // A String action, "1026", so it is quoted in the JSON body.
        paramsMap.put("action", "1026");
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "updateSysMsg";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 更新公告状态
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void updateNotice(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<BaseNewResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        // There is no network check here: the request is always built and queued. A failed
        // connection reaches the caller only through Volley's errorListener.
        paramsMap.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        // Action "1019", a String, for updating a notice's state.
        paramsMap.put("action", "1019");
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "updateNotice";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * GET 请求指定地址
     *
     * @param strUrl
     * @param listener
     * @param errorListener
     */
    public static void requestUrl(@NonNull String strUrl,
                                  @NonNull Response.Listener<BaseNewResponse> listener,
                                  @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        // No reqId or action is added: the request carries no body at all.
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        // Method 0 is Volley's Request.Method.GET and the body is null. strUrl is used as given,
        // not appended to AppConfig.serviceUrl, so it must be a complete address.
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 0, strUrl, null, listener, errorListener);
        ChatApplication.addRequest(request, strUrl);
    }

    //20009 statistical
    public static void statistical(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<QueCheckStatisticalRsp> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 20009 is posted to statistical.htm. queryCorporateContacts also sends 20009, but
        // to a different path.
        paramsMap.put("action", 20009);
        Class<QueCheckStatisticalRsp> claszz = QueCheckStatisticalRsp.class;
        String url = AppConfig.serviceUrl + "statistical.htm";
        GsonRequest<QueCheckStatisticalRsp> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * getServiceIdList 服务列表
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void getServiceIdList(@NonNull HashMap<String, Object> paramsMap,
                                        @NonNull Response.Listener<GetServiceIdListResponse> listener,
                                        @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 3102. The path uses the capitalized spelling "getServiceIDList.htm", while the
        // method name does not.
        paramsMap.put("action", 3102);
        Class<GetServiceIdListResponse> claszz = GetServiceIdListResponse.class;
        String url = AppConfig.serviceUrl + "getServiceIDList.htm";
        GsonRequest<GetServiceIdListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * menuService 点击菜单
     *
     * @param paramsMap
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void menuService(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<ServiceMenuMessageResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 3103 is sent when a menu entry is used. The reply is typed to
        // ServiceMenuMessageResponse from the IM model package.
        paramsMap.put("action", 3103);
        Class<ServiceMenuMessageResponse> claszz = ServiceMenuMessageResponse.class;
        String url = AppConfig.serviceUrl + "menuService.htm";
        GsonRequest<ServiceMenuMessageResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 1017 进入会议查询
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void findMeet(@NonNull HashMap<String, Object> paramsMap,
                                @NonNull Response.Listener<MeetInviteResponse> listener,
                                @NonNull Response.ErrorListener errorListener) {
        // This returns silently when offline, as do the attendance and location calls that follow.
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1017 queries a meeting on entry, and the reply is typed to MeetInviteResponse.
        paramsMap.put("action", 1017);
        Class<MeetInviteResponse> claszz = MeetInviteResponse.class;
        String url = AppConfig.serviceUrl + "findMeet.htm";
        GsonRequest<MeetInviteResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1031 checkTime
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void checkTime(@NonNull HashMap<String, Object> paramsMap,
                                 @NonNull Response.Listener<SignInResponse> listener,
                                 @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1031. getServerTime forwards here, so both names send the same request.
        paramsMap.put("action", 1031);
        Class<SignInResponse> claszz = SignInResponse.class;
        String url = AppConfig.serviceUrl + "checkTime.htm";
        GsonRequest<SignInResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1032考勤统计
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void queryAttendance(@NonNull HashMap<String, Object> paramsMap,
                                       @NonNull Response.Listener<AttendanceResponse> listener,
                                       @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1032 on the v2 attendance path. signAttendance forwards here, so it sends this
        // same query with action 1032.
        paramsMap.put("action", 1032);
        Class<AttendanceResponse> claszz = AttendanceResponse.class;
        String url = AppConfig.serviceUrl + "v2/attendance.htm";
        GsonRequest<AttendanceResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * //1036考勤备注
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void attendRemark(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<BaseNewResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1036; the remark content comes from the caller's map.
        paramsMap.put("action", 1036);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "attendRemark.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1039是否定位打卡
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void isLocation(@NonNull HashMap<String, Object> paramsMap,
                                  @NonNull Response.Listener<isLocationResponse> listener,
                                  @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1039, posted to the "v2/" path. checkLocation forwards here.
        paramsMap.put("action", 1039);
        Class<isLocationResponse> claszz = isLocationResponse.class;
        String url = AppConfig.serviceUrl + "v2/isLocation.htm";
        GsonRequest<isLocationResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1038考勤明细：按日统计
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void queryAttendanceDay(@NonNull HashMap<String, Object> paramsMap,
                                          @NonNull Response.Listener<queryAttendanceDayResponse> listener,
                                          @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 1038);
        // type is forced to 0 after the caller's values are in the map, so a type the caller
        // passed is always replaced.
        paramsMap.put("type", 0);
        Class<queryAttendanceDayResponse> claszz = queryAttendanceDayResponse.class;
        String url = AppConfig.serviceUrl + "queryAttendanceDay.htm";
        GsonRequest<queryAttendanceDayResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1041考勤明细：按周统计
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void queryAttendanceWeek(@NonNull HashMap<String, Object> paramsMap,
                                           @NonNull Response.Listener<queryAttendanceWeekResponse> listener,
                                           @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1041 for the weekly view. Unlike the daily query, no type value is set here.
        paramsMap.put("action", 1041);
        Class<queryAttendanceWeekResponse> claszz = queryAttendanceWeekResponse.class;
        String url = AppConfig.serviceUrl + "queryAttendanceWeek.htm";
        GsonRequest<queryAttendanceWeekResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1049 轮播图或者banner
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void queryAppBanner(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<BannerResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // user_id is read from AppPrefs on each call and overwrites any value in the caller's map.
        // If AppPrefs returns null, toJsonBody drops the key.
        paramsMap.put("user_id", AppPrefs.getUserId());
        paramsMap.put("action", 1049);
        Class<BannerResponse> claszz = BannerResponse.class;
        String url = AppConfig.serviceUrl + "appBanner.htm";
        GsonRequest<BannerResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1043查询我的应用商店
     *
     * @param listener
     * @param errorListener
     */
    public static void queryMyAppStore(@NonNull Response.Listener<String> listener,
                                       @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }
        // A fresh map is built here, so callers cannot add fields. The body holds only reqId, the
        // String action "1043", os, user_id and timestamp.
        HashMap<String, Object> hashMap=new HashMap<>();
        hashMap.put("reqId", generateRequestId().replace("-", ""));
        hashMap.put("action", "1043");
        hashMap.put("os", "android");
        hashMap.put("user_id", AppPrefs.getUserId());
        hashMap.put("timestamp", "");
        String url = AppConfig.serviceUrl + "myAppStore.htm";
        // LoggedStringRequest hands the reply to the listener as a raw String rather than a bean,
        // so the caller has to parse it.
        LoggedStringRequest stringRequest = new LoggedStringRequest(1, url,toJsonBody(hashMap), listener, errorListener);
        ChatApplication.addRequest(stringRequest, url);
    }

    /**
     * 1050常用审批添加
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void addApproval(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<AddApprovalResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {

        // There is no network check here or in the approval and log calls that follow. They always
        // build a request, and a connection failure reaches only the errorListener.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 1050);
        String url = AppConfig.serviceUrl + "addApproval.htm";
        // The whole map, values included, goes to LogUtil.error before it is sent.
        LogUtil.error("submitApprovaladdApproval:::::" + paramsMap.toString());
        GsonRequest<AddApprovalResponse> stringRequest = new GsonRequest<>(AddApprovalResponse.class, 1, url,toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(stringRequest, url);
    }

    /**
     * 1051常用审批提交
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void submitApproval(@NonNull SubmitApprovalRequest paramsMap,
                                      @NonNull Response.Listener<BaseNewResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {

        // The request here is a SubmitApprovalRequest bean, so the id and the String action "1051"
        // are set through its setters.
        paramsMap.setReqId(generateRequestId().replace("-", ""));
        paramsMap.setAction("1051");
        Gson gson = new Gson();
        String json;
        // As with the other Gson paths, a new Gson is never null, so the instrumented toJson
        // produces the body.
        if (!(gson instanceof Gson)) {
            json = gson.toJson(paramsMap);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, paramsMap);
        }
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "submitApproval.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, json, listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 1052我的审批列表/我的申请列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void myApprovalList(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<MyapproveListResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1052. The same list response type serves several lists: my requests, approvals to
        // do, approved items, copies and the log lists.
        paramsMap.put("action", 1052);
        Class<MyapproveListResponse> claszz = MyapproveListResponse.class;
        String url = AppConfig.serviceUrl + "myApprovalList.htm";
        GsonRequest<MyapproveListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1053我的申请详情（我的审批详情）
     * myApply：1053     letMeApprove :1056     carbonCopy:1060
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void approvalInfo(String info,
                                    @NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<approveDetailResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        // reqId goes in before the switch, so it is sent whichever branch is taken.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        String url = AppConfig.serviceUrl + "approvalInfo.htm";
        // info selects the code and the path. "myApply" sends 1053 to approvalInfo.htm,
        // "letMeApprove" sends 1056 to toApproveInfo.htm, and "carbonCopy" sends 1060 to
        // copyforInfo.htm. Any other string keeps the approvalInfo.htm default and adds no action.
        // A null info throws a NullPointerException, because a switch on a String dereferences it.
        switch (info) {
            case "myApply":
                paramsMap.put("action", 1053);
                url = AppConfig.serviceUrl + "approvalInfo.htm";
                break;
            case "letMeApprove":
                paramsMap.put("action", 1056);
                url = AppConfig.serviceUrl + "toApproveInfo.htm";
                break;
            case "carbonCopy":
                paramsMap.put("action", 1060);
                url = AppConfig.serviceUrl + "copyforInfo.htm";
                break;
        }

        GsonRequest<approveDetailResponse> request = new GsonRequest<>(approveDetailResponse.class, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1054待我审批列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void toApproveList(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<MyapproveListResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1054, the list of items waiting for this user's approval.
        paramsMap.put("action", 1054);
        Class<MyapproveListResponse> claszz = MyapproveListResponse.class;
        String url = AppConfig.serviceUrl + "toApproveList.htm";
        GsonRequest<MyapproveListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1055 已审批列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void approvedList(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<MyapproveListResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1055, the list of items already approved.
        paramsMap.put("action", 1055);
        Class<MyapproveListResponse> claszz = MyapproveListResponse.class;
        String url = AppConfig.serviceUrl + "approvedList.htm";
        GsonRequest<MyapproveListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1057 审批意见提交
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void submitApprovalOpinion(@NonNull HashMap<String, Object> paramsMap,
                                             @NonNull Response.Listener<BaseNewResponse> listener,
                                             @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1057; the opinion text and the item reference come from the caller's map.
        paramsMap.put("action", 1057);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "submitApprovalOpinion.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1058申请撤销审批
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void cancelApproval(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<BaseNewResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1058. The path literal "cancleApproval.htm" is sent exactly as written, and
        // cancelApprove forwards here.
        paramsMap.put("action", 1058);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "cancleApproval.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * //1059 抄送列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void copyforList(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<MyapproveListResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1059 for the copied-to list, with the shared MyapproveListResponse reply.
        paramsMap.put("action", 1059);
        Class<MyapproveListResponse> claszz = MyapproveListResponse.class;
        String url = AppConfig.serviceUrl + "copyforList.htm";
        GsonRequest<MyapproveListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 1070 日志提交常用数据添加
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void addDaily(@NonNull HashMap<String, Object> paramsMap,
                                @NonNull Response.Listener<AddApprovalResponse> listener,
                                @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1070. The reply reuses AddApprovalResponse, the same type as addApproval.
        paramsMap.put("action", 1070);
        Class<AddApprovalResponse> claszz = AddApprovalResponse.class;
        String url = AppConfig.serviceUrl + "addDaily.htm";
        GsonRequest<AddApprovalResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //1071 日志提交
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void submitDaily(@NonNull SubmitLogRequest paramsMap,
                                   @NonNull Response.Listener<BaseNewResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        // The SubmitLogRequest bean takes the id and the String action "1071" through its setters
        // before it is serialized.
        paramsMap.setReqId(generateRequestId().replace("-", ""));
        paramsMap.setAction("1071");
        Gson gson = new Gson();
        // The empty initial value is always replaced, because the instanceof branch that follows
        // assigns json on both paths.
        String json = "";
        if (!(gson instanceof Gson)) {
            json = gson.toJson(paramsMap);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, paramsMap);
        }
        // The complete JSON body is logged at error level before it is sent.
        LogUtil.error("getLOGReqBody(reqMap)" + json);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "submitDaily.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, json, listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 1072 已发列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void logSendOutList(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<MyapproveListResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1072 for sent logs. logReceiveList uses 1073 with the same response type.
        paramsMap.put("action", 1072);
        Class<MyapproveListResponse> claszz = MyapproveListResponse.class;
        String url = AppConfig.serviceUrl + "logSendOutList.htm";
        GsonRequest<MyapproveListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //1073收件列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void logReceiveList(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<MyapproveListResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 1073);
        Class<MyapproveListResponse> claszz = MyapproveListResponse.class;
        String url = AppConfig.serviceUrl + "logReceiveList.htm";
        GsonRequest<MyapproveListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //1074 我的日志详情  // 1075 日志查看
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void logInfo(String info,
                               @NonNull HashMap<String, Object> paramsMap,
                               @NonNull Response.Listener<logInfoResponse> listener,
                               @NonNull Response.ErrorListener errorListener) {
        String url;
        // The comparison is called on the literal, so a null info is allowed and falls to the else
        // branch. "logReceive" sends 1075 to logReceiveInfo.htm; any other value, including null,
        // sends 1074 to logSenOutInfo.htm.
        if ("logReceive".equals(info)) {
            paramsMap.put("action", 1075);
            url = AppConfig.serviceUrl + "logReceiveInfo.htm";
        } else {
            paramsMap.put("action", 1074);
            url = AppConfig.serviceUrl + "logSenOutInfo.htm";
        }
        // reqId is added after the branch, but it is still in the map before toJsonBody runs, so
        // it is always sent.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        Class<logInfoResponse> claszz = logInfoResponse.class;
        GsonRequest<logInfoResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //1077 日志批语提交
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void submitCommentsLog(@NonNull HashMap<String, Object> paramsMap,
                                         @NonNull Response.Listener<BaseNewResponse> listener,
                                         @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1077 submits a comment on a log, and commentsLogList (1078) reads those comments
        // back.
        paramsMap.put("action", 1077);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "submitCommentsLog.htm";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //1078 日志批语列表
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void commentsLogList(@NonNull HashMap<String, Object> paramsMap,
                                       @NonNull Response.Listener<LogCommentListResponse> listener,
                                       @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 1078);
        Class<LogCommentListResponse> claszz = LogCommentListResponse.class;
        String url = AppConfig.serviceUrl + "commentsLogList.htm";
        GsonRequest<LogCommentListResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //20009 查询企业通讯录
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void queryCorporateContacts(@NonNull HashMap<String, Object> paramsMap,
                                              @NonNull Response.Listener<QueryCorporateContactsResponse> listener,
                                              @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 20009 is posted to v3/query. statistical also sends 20009, to statistical.htm.
        paramsMap.put("action", 20009);
        Class<QueryCorporateContactsResponse> claszz = QueryCorporateContactsResponse.class;
        String url = AppConfig.serviceUrl + "v3/query";
        // EncryptGsonRequest is built as a raw type, with a plain toJsonBody body, the same
        // pattern as queryFrequentById.
        EncryptGsonRequest request = new EncryptGsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //查询企业通讯录按关键字
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void searchCorporateContacts(@NonNull HashMap<String, Object> paramsMap,
                                               @NonNull Response.Listener<SearchCorporateContactsResponse> listener,
                                               @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 20027 searches contacts by keyword. searchAllContacts sends 20026 to v3/searchAll
        // with the same reply type.
        paramsMap.put("action", 20027);
        Class<SearchCorporateContactsResponse> claszz = SearchCorporateContactsResponse.class;
        String url = AppConfig.serviceUrl + "v3/searchUser";
        EncryptGsonRequest request = new EncryptGsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * txlV2Action/v2/searchOffice 机构搜索
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void searchOffice(@NonNull HashMap<String, Object> paramsMap,
                                    @NonNull Response.Listener<MySearchListActivity.OfficeSearchResponse> listener,
                                    @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20028);
        // The reply class is a nested type of MySearchListActivity, so this call depends on that
        // screen's class.
        Class<MySearchListActivity.OfficeSearchResponse> claszz = MySearchListActivity.OfficeSearchResponse.class;
        String url = AppConfig.serviceUrl + "txlV2Action/v2/searchOffice";
        // A raw GsonRequest with a plain JSON body, posted to a path that carries its own "v2/"
        // segment.
        GsonRequest request = new GsonRequest(claszz, 1, url,toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * v3/searchAll
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void searchAllContacts(@NonNull HashMap<String, Object> paramsMap,
                                         @NonNull Response.Listener<SearchCorporateContactsResponse> listener,
                                         @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20026);
        Class<SearchCorporateContactsResponse> claszz = SearchCorporateContactsResponse.class;
        String url = AppConfig.serviceUrl + "v3/searchAll";
        EncryptGsonRequest request = new EncryptGsonRequest(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 20011 获取联系人信息
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void getCorporateContactsInfo(@NonNull HashMap<String, Object> paramsMap,
                                                @NonNull Response.Listener<getCorporateContactsInfoResponse> listener,
                                                @NonNull Response.ErrorListener errorListener) {
        // This is the only contacts call with a network check. The others in this block always
        // queue their request.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
            return;
        }
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20011);
        Class<getCorporateContactsInfoResponse> claszz = getCorporateContactsInfoResponse.class;
        String url = AppConfig.serviceUrl + "v3/get";
        // Here EncryptGsonRequest gets an encryptBody body, so the fields travel inside the
        // {"encrypt": ...} wrapper. The other contacts searches send plain JSON.
        EncryptGsonRequest request = new EncryptGsonRequest(claszz, 1, url, encryptBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * workOrder/staUpdate
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void updateWorkOrderStatus(@NonNull HashMap<String, Object> paramsMap,
                                             @NonNull Response.Listener<BaseNewResponse> listener,
                                             @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 20016 updates a work order's status; the fields come from the caller.
        paramsMap.put("action", 20016);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "workOrder/staUpdate";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 错误上报
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void reportError(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<BaseNewResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20019);

        String json = "";
        Gson gson = new Gson();
        // The map itself is serialized with Gson instead of toJsonBody. By default Gson leaves out
        // map entries whose value is null, and key order follows the HashMap.
        if (!(gson instanceof Gson)) {
            json = gson.toJson(paramsMap);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, paramsMap);
        }
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "errorReport";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, json, listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * clientLog/exceptionLogSave
     *
     * @param content
     */
    public static void saveExceptionLog(@NonNull String content,
                                        @NonNull Response.Listener<BaseNewResponse> listener,
                                        @NonNull Response.ErrorListener errorListener) {
        // A fresh map is built on each call. The log text goes under the key "reqjson" as one
        // string value, so any JSON inside it arrives escaped as a string.
        HashMap<String,Object > paramsMap  = new HashMap<>();

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("reqjson", content);
        paramsMap.put("action", 20017);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "clientLog/exceptionLogSave";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //20018    queryTabDetail
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void queryTabDetail(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<ToDoTabBean> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20018);
        Class<ToDoTabBean> claszz = ToDoTabBean.class;
        String url = AppConfig.serviceUrl + "queryTabDetail.htm";
        GsonRequest<ToDoTabBean> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //20020   queryTabCount
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void queryTabCount(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<ToDoTabBean> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("action", 20020);
        Class<ToDoTabBean> claszz = ToDoTabBean.class;
        String url = AppConfig.serviceUrl + "queryTabCount.htm";
        GsonRequest<ToDoTabBean> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * //20021  queryTabBadgeCount
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void queryTabBadgeCount(@NonNull HashMap<String, Object> paramsMap,
                                          @NonNull Response.Listener<TabCountBean> listener,
                                          @NonNull Response.ErrorListener errorListener) {
        // This returns silently when offline, with no toast.
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 20021 is posted to tabCount.htm, a different path from queryTabCount, and the
        // reply is typed to TabCountBean.
        paramsMap.put("action", 20021);
        Class<TabCountBean> claszz = TabCountBean.class;
        String url = AppConfig.serviceUrl + "tabCount.htm";
        GsonRequest<TabCountBean> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 1080: 埋点上报
     *
     * @param paramsMap     参数
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public static void reportBuryingPoint(@NonNull HashMap<String, Object> paramsMap,
                                          @NonNull Response.Listener<BaseNewResponse> listener,
                                          @NonNull Response.ErrorListener errorListener) {
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 1080 for reporting tracking events. There is no network check, so the event is
        // always queued.
        paramsMap.put("action", 1080);
        Class<BaseNewResponse> claszz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "buryingPoint";
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * /acqurieDataTicket
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void acquireDataTicket (@NonNull HashMap<String, Object> paramsMap,
                                          @NonNull Response.Listener<EmailTicketResponse> listener,
                                          @NonNull Response.ErrorListener errorListener){
        // Action 20020, the same code queryTabCount uses, is sent to acqurieDataTicket.
        // getEmailTicket forwards here.
        paramsMap.put("reqId",generateRequestId().replace("-",""));
        paramsMap.put("action",20020);
        // uid is taken from AppPrefs, and appId is a fixed literal. Both replace any caller values
        // under the same keys.
        paramsMap.put("uid",AppPrefs.getUserId());
        paramsMap.put("appId","APP_ID_PLACEHOLDER");
        Class<EmailTicketResponse> claszz=EmailTicketResponse.class;
        String url=AppConfig.serviceUrl+"acqurieDataTicket";
        GsonRequest<EmailTicketResponse> request = new GsonRequest<>(claszz,1,url,toJsonBody(paramsMap),listener,errorListener);
        ChatApplication.addRequest(request,url);
    }

    /**
     * newSsmmValid 校验
     *
     * @param paramsMap
     * @param listener
     * @param errorListener
     */
    public static void validateNewPassword(@NonNull HashMap<String, Object> paramsMap,
                                           @NonNull Response.Listener<BaseNewResponse> listener,
                                           @NonNull Response.ErrorListener errorListener){
        // reqId, uid, appversion and action are put in first, because the concatenation below
        // reads them back from the map.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("uid",AppPrefs.getUserId());
        paramsMap.put("appversion",AppUtil.getVersionName(ChatApplication.getContext()));
        paramsMap.put("action", 20025);
        // Six values are joined with no separators, in a fixed order: reqId, action, uid,
        // appversion, type, sspwd. A missing key contributes the text "null". Example: ids "abc",
        // 20025, "u1", "2.0", type 1 and sspwd "x" give "abc2002512.01x" with "u1" after the
        // action, so "abc20025u12.01x".
        String decryptStr=paramsMap.get("reqId").toString()+paramsMap.get("action")+paramsMap.get("uid")
                +paramsMap.get("appversion") +paramsMap.get("type")+paramsMap.get("sspwd");
        String aes = null;
        // The joined string is encrypted with the same "AES" cipher from CipherFactory that
        // encryptBody uses.
        CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
        try {
            aes = cipher.encrypt(null, decryptStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
       // Line breaks are stripped from the ciphertext before it is stored, so the value fits on
       // one JSON line.
       paramsMap.put("decryptStr",aes.replace("\n",""));
        Class<BaseNewResponse> claszz=BaseNewResponse.class;
        String url=AppConfig.serviceUrl+"newSsmmValid";
        // The map, including decryptStr, is then encrypted again as a whole through encryptBody.
        // The server therefore receives the joined string encrypted inside an encrypted body.
        GsonRequest<BaseNewResponse> request = new GsonRequest<>(claszz, 1, url, encryptBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request,url);
    }

    /**
     * 20034  queryWhiteList
     */
    public static void queryWhiteList(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<WhiteListBean> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // Action 20034, posted to a path without a ".htm" suffix, with the reply typed to
        // WhiteListBean.
        paramsMap.put("action", 20034);
        Class<WhiteListBean> claszz = WhiteListBean.class;
        String url = AppConfig.serviceUrl + "queryWhiteList";
        GsonRequest<WhiteListBean> request = new GsonRequest<>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * queryMeetRoom 会议室(登录后的同步)
     */
    public static void queryMeetRoom(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<QueryMeetRoomResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        // Only reqId is added. The body carries an action only if the caller put one in the map,
        // and the same holds for queryNotice, querySysMsg and queryMyApp.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        String url = AppConfig.serviceUrl + "queryMeetRoom.htm";
        GsonRequest<QueryMeetRoomResponse> request = new GsonRequest<>(QueryMeetRoomResponse.class, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * queryNotice 公司公告(登录后的同步)
     */
    public static void queryNotice(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<CompanyNoticeRsp> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        // Like queryMeetRoom, this adds reqId and no action, then posts plain JSON.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        String url = AppConfig.serviceUrl + "queryNotice.htm";
        GsonRequest<CompanyNoticeRsp> request = new GsonRequest<>(CompanyNoticeRsp.class, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * querySysMsg 系统消息(登录后的同步)
     */
    public static void querySysMsg(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<QuerySysMsgRsp> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        // Only reqId is added before posting to querySysMsg.htm; every other field comes from the
        // caller.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        String url = AppConfig.serviceUrl + "querySysMsg.htm";
        GsonRequest<QuerySysMsgRsp> request = new GsonRequest<>(QuerySysMsgRsp.class, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * queryMyApp 我的应用(应用消息的模块,登录后的同步)
     */
    public static void queryMyApp(@NonNull HashMap<String, Object> paramsMap,
                                  @NonNull Response.Listener<queryMyAppResponse> listener,
                                  @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        // Only reqId is added before posting to queryMyApp.htm, and the reply is typed to
        // queryMyAppResponse.
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        String url = AppConfig.serviceUrl + "queryMyApp.htm";
        GsonRequest<queryMyAppResponse> request = new GsonRequest<>(queryMyAppResponse.class, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 上报消息 已读状态
     * @param listener 回调
     */
    public static void reportThingsRead(String messageId, @NonNull Response.Listener<BaseNewResponse> listener, @NonNull Response.ErrorListener errorListener) {
        if(!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        // A fresh map holds just uid, sthingsid and clickdate, with no reqId or action, since this
        // endpoint is addressed by its path alone.
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", AppPrefs.getUserId());
        paramsMap.put("sthingsid", messageId);
        String time = null;
        try {
            // The click time uses the "yyyy-MM-dd HH:mm:ss" pattern, e.g. "2020-01-02 03:04:05".
            // If formatting throws, time stays null, and toJsonBody then drops clickdate from the
            // body.
            time = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("clickdate", time);

        Class<BaseNewResponse> clazz = BaseNewResponse.class;
        // The path is a multi-segment REST-style address under service/statistics, not a ".htm"
        // page.
        String url = AppConfig.serviceUrl + "service/statistics/things/read";
        GsonRequest<BaseNewResponse> request = new GsonRequest<BaseNewResponse>(clazz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }
    /**
     * 统计菜单的点击量
     */
    public static void reportMenuClick(String menuId, @NonNull Response.Listener<BaseNewResponse> listener, @NonNull Response.ErrorListener errorListener) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return;
        }

        // This is built the same way as reportThingsRead, except that the id goes under "menuid"
        // and the path ends in menu/click.
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", AppPrefs.getUserId());
        paramsMap.put("menuid", menuId);
        String time = null;
        try {
            // The same date pattern as reportThingsRead. A formatting failure leaves clickdate out
            // of the body.
            time = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("clickdate", time);

        Class<BaseNewResponse> clazz = BaseNewResponse.class;
        String url = AppConfig.serviceUrl + "service/statistics/menu/click";
        GsonRequest<BaseNewResponse> request = new GsonRequest<BaseNewResponse>(clazz, 1, url, toJsonBody(paramsMap), listener, errorListener);

        ChatApplication.addRequest(request, url);
    }

    /**
     * 校验重置密码的用户名
     * name
     * @param username
     * @param listener
     * @param errorListener
     */
    public static void validateResetUsername(String username,
                                             @NonNull Response.Listener<ResetPasswordResponse> listener,
                                             @NonNull Response.ErrorListener errorListener){
        if(!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        // Each reset step builds its own map and nothing carries over between steps. The caller
        // therefore passes the username again in every step, along with the code or password that
        // step needs.
        HashMap<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        // os is always "android" in the reset calls, and none of them sends an action code.
        paramsMap.put("os", "android");
        paramsMap.put("username", username);
        Class<ResetPasswordResponse> claszz = ResetPasswordResponse.class;
        String url = AppConfig.serviceUrl + "password/reset/username/validate";
        GsonRequest<ResetPasswordResponse> request = new GsonRequest<ResetPasswordResponse>(claszz, 1, url,toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 请求重置验证码
     * name, phone
     * @param username
     * @param listener
     * @param errorListener
     */
    public static void requestResetValidateCode(String username, String phone,
                                            @NonNull Response.Listener<ResetPasswordResponse> listener,
                                            @NonNull Response.ErrorListener errorListener){
        if(!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        HashMap<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("os", "android");
        paramsMap.put("username", username);
        // The phone number is sent as given, under the key "phoneNumber".
        paramsMap.put("phoneNumber", phone);
        Class<ResetPasswordResponse> claszz = ResetPasswordResponse.class;
        String url = AppConfig.serviceUrl + "password/reset/validate-code/get";
        GsonRequest<ResetPasswordResponse> request = new GsonRequest<ResetPasswordResponse>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 校验重置验证码
     * name, validateCode
     * @param username
     * @param validateCode
     * @param listener
     * @param errorListener
     */
    public static void checkResetValidateCode(String username, String validateCode,
                                                @NonNull Response.Listener<ResetPasswordResponse> listener,
                                                @NonNull Response.ErrorListener errorListener){
        if(!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        HashMap<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("os", "android");
        paramsMap.put("username", username);
        // The code the user entered is sent under "validateCode", the same key resetPassword uses.
        paramsMap.put("validateCode", validateCode);
        Class<ResetPasswordResponse> claszz = ResetPasswordResponse.class;
        String url = AppConfig.serviceUrl + "password/reset/validate-code/validate";
        GsonRequest<ResetPasswordResponse> request = new GsonRequest<ResetPasswordResponse>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    /**
     * 重置密码
     * name,password,validateCode
     * @param username
     * @param password
     * @param validateCode
     * @param listener
     * @param errorListener
     */
    public static void resetPassword(String username, String password, String validateCode,
                                              @NonNull Response.Listener<ResetPasswordResponse> listener,
                                              @NonNull Response.ErrorListener errorListener){
        if(!DeviceUtil.isNetworkAvailable()) {
            return;
        }
        HashMap<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("reqId", generateRequestId().replace("-", ""));
        paramsMap.put("os", "android");
        paramsMap.put("username", username);
        // The new password goes into the plain JSON body from toJsonBody, together with the
        // username and code.
        paramsMap.put("password", password);
        paramsMap.put("validateCode", validateCode);
        Class<ResetPasswordResponse> claszz = ResetPasswordResponse.class;
        String url = AppConfig.serviceUrl + "password/reset";
        GsonRequest<ResetPasswordResponse> request = new GsonRequest<ResetPasswordResponse>(claszz, 1, url, toJsonBody(paramsMap), listener, errorListener);
        ChatApplication.addRequest(request, url);
    }

    // The names below are the ones the screens call; each one sends the request named inside.

    public static void queryAllGroups(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<QueryMyGroupResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        // Forwards unchanged, so the network check, action 20007 and the changes to the map all
        // come from queryAllGroup.
        queryAllGroup(paramsMap, listener, errorListener);
    }

    public static void queryMyGroups(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<QueryMyGroupResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        // Forwards to queryMyGroup, so this call also sends an encryptBody body and returns
        // silently when offline.
        queryMyGroup(paramsMap, listener, errorListener);
    }

    /**
     * Removes a group from the contacts: saveServer with type 0.
     */
    public static void removeGroup(@NonNull HashMap<String, Object> paramsMap,
                                   @NonNull Response.Listener<BaseNewResponse> listener,
                                   @NonNull Response.ErrorListener errorListener) {
        // Forwards the map as it is to saveServer (action 20004). Nothing here sets a type, so any
        // type value has to come from the caller's map.
        saveServer(paramsMap, listener, errorListener);
    }

    public static void removeGroupFromContacts(@NonNull HashMap<String, Object> paramsMap,
                                               @NonNull Response.Listener<BaseNewResponse> listener,
                                               @NonNull Response.ErrorListener errorListener) {
        // Identical to removeGroup: both names send saveServer's request with whatever the caller
        // put in the map.
        saveServer(paramsMap, listener, errorListener);
    }

    public static void signAttendance(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<AttendanceResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        // Despite its name, this sends the attendance query, action 1032 on v2/attendance.htm. No
        // separate sign-in request exists in this class.
        queryAttendance(paramsMap, listener, errorListener);
    }

    public static void getServerTime(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<SignInResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        // Forwards to checkTime, so the request carries action 1031 and the reply is a
        // SignInResponse.
        checkTime(paramsMap, listener, errorListener);
    }

    public static void checkLocation(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<isLocationResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        // Forwards to isLocation (action 1039), which returns silently when offline.
        isLocation(paramsMap, listener, errorListener);
    }

    public static void getApproveDetail(String info,
                                        @NonNull HashMap<String, Object> paramsMap,
                                        @NonNull Response.Listener<approveDetailResponse> listener,
                                        @NonNull Response.ErrorListener errorListener) {
        // info is passed through as it is, so approvalInfo's rules apply: the three known strings
        // pick the action and path, and a null info throws.
        approvalInfo(info, paramsMap, listener, errorListener);
    }

    public static void cancelApprove(@NonNull HashMap<String, Object> paramsMap,
                                     @NonNull Response.Listener<BaseNewResponse> listener,
                                     @NonNull Response.ErrorListener errorListener) {
        // Forwards to cancelApproval (action 1058), which has no network check.
        cancelApproval(paramsMap, listener, errorListener);
    }

    public static void getEmailTicket(@NonNull HashMap<String, Object> paramsMap,
                                      @NonNull Response.Listener<EmailTicketResponse> listener,
                                      @NonNull Response.ErrorListener errorListener) {
        // Forwards to acquireDataTicket, so uid and appId are overwritten and the action sent is
        // 20020.
        acquireDataTicket(paramsMap, listener, errorListener);
    }
}
