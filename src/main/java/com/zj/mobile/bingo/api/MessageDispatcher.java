/*
 * Receives pushed system messages from the SDK session, one at a time through onRecord or in
 * batches through onMessage. Each payload's JSON "type" field routes it to a handler, which writes
 * to the local database and preferences, posts EventBus topics, or sends numbered Messages to
 * whichever UI Handlers screens have registered through the setters. The object is a lazily
 * created singleton: initSdk must run first, because only the session's start callback registers
 * it as event and error callback, while a 10-second timer marks the SDK not ready if that callback
 * never comes. A meeting invitation also starts a phone-state listener whose call transitions
 * drive the float window until hideFloatWindow detaches it again.
 */
package com.zj.mobile.bingo.api;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.LogoutRegistry;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.sdkbase.message.SdkSession;
import com.calvodor.sdkbase.callback.ErrorCallback;
import com.calvodor.sdkbase.callback.EventCallback;
import com.calvodor.sdkbase.callback.SessionCallback;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.DataUpdateNotice;
import com.zj.mobile.bingo.bean.LIkeOrComment;
import com.zj.mobile.bingo.bean.MeetInviteInfo;
import com.zj.mobile.bingo.bean.MeetInviteResponse;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.daemon.DaemonService;
import com.zj.mobile.bingo.daemon.Service1;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.floatwindow.FloatWindowManager;
import com.zj.mobile.bingo.im.model.ServiceMessage;
import com.zj.mobile.bingo.im.model.ServiceMessageInfo;
import com.zj.mobile.bingo.im.model.ServiceMessageNew;
import com.zj.mobile.bingo.ui.MeetingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.MessageDialog;
import com.zj.mobile.login.ActivityTracker;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Serves as the SDK's error callback through onError and as its push callback through onRecord and
 * onMessage; the private constructor means the only instance comes from getInstance.
 */
public class MessageDispatcher implements ErrorCallback, EventCallback {

    /**
     * Replaced by a new ChatDatabaseDao on every onRecord and onMessage call, and used without a
     * null check by the handlers that dispatchSystemMsg reaches, so it is null until the first
     * push arrives.
     */
    private ChatDatabaseDao dbHelper;
    /**
     * Both are created once by startPhoneListener and kept, so hideFloatWindow can detach the same
     * listener object that was registered.
     */
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;
    /** Set when the meeting number rings; cleared by hideFloatWindow. */
    private boolean meetingCall;

    /**
     * Non-static so it can read the singleton's meetingCall flag and current chatHandler when the
     * platform reports a call state change.
     */
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only calls from this one fixed number reach the switch below, and so do the later
            // states of such a call, which the platform reports with an empty number; any other
            // call returns at once, so ordinary calls never touch the float window or the chat
            // handler.
            if (TextUtils.isEmpty(incomingNumber) ? !meetingCall : !incomingNumber.equals("13000000000"))
                return;
            // Ringing shows the switch window, going off-hook opens or rechecks the meeting, and
            // returning to idle ends the whole meeting-call tracking.
            switch (state) {
                //空闲
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.error("enter11 挂断" + incomingNumber);
                    // Passing true also clears meetingCall and unregisters this listener, so no
                    // further call states arrive until startPhoneListener runs again for the next
                    // invitation.
                    hideFloatWindow(true);

                    Handler chatHandler = MessageDispatcher.this.chatHandler;
                    if (chatHandler != null) {
                        Message message = Message.obtain(chatHandler);
                        // The handler set through setChatHandler gets what 114 with arg1 2 on
                        // hang-up, and what 114 with arg1 1 when the same number rings.
                        message.what = 114;
                        message.arg1 = 2;
                        message.sendToTarget();
                    }
                    break;
                //接通
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.error("enter11 接听" + incomingNumber);
                    // With a network the invitation is checked again through FloatWindowManager
                    // before anything opens; offline, the meeting activity is opened directly.
                    if (DeviceUtil.isNetworkAvailable()) {
                        FloatWindowManager.checkMeetInvite(ChatApplication.getInstance());
                    } else {
                        FloatWindowManager.openMeetingActivity(ChatApplication.getInstance());
                    }
                    break;
                //响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.error("enter11 来电" + incomingNumber);
                    // Set first, so that the later off-hook and idle states of this call, which
                    // arrive with an empty number, pass the filter at the top of the method.
                    meetingCall = true;
                    Handler handler = MessageDispatcher.this.chatHandler;
                    if (handler != null) {
                        Message message = Message.obtain(handler);
                        message.what = 114;
                        message.arg1 = 1;
                        message.sendToTarget();
                    }

                    // Without overlay permission the ringing is still forwarded to the chat
                    // handler, but no floating view is drawn.
                    if (canShowOverlay()) {
                        FloatWindowManager.showSwitchWindow(ChatApplication.getInstance()); // 显示浮动视图
                    }
                    break;
            }
        }
    }


    /**
     * Prefix for log lines, e.g. "MessageDispatcher->" for this class.
     */
    private String logTag = getClass().getSimpleName() + "->";

    /**
     * An empty string means no service screen is registered, "all" means the open screen covers
     * every service, and any other value is the one service id being shown; dispatchServiceMsg
     * uses it to decide whether to notify.
     */
    private String serviceId = "";

    /**
     * Scratch state for saveAppMsg, which clears the list and refills it with the one parsed
     * message because insertAllChecked takes a list.
     */
    private AppMsgPushBean lastAppMsg;
    private List<AppMsgPushBean> appMsgList = new ArrayList<>();

    private Context context;
    private Gson gson;

    /**
     * Handlers registered by screens; each may be null at any time, and the code checks each one
     * for null before sending it a message.
     */
    private Handler chatHandler;
    private Handler callbackHandler;

    private Handler serviceMsgHandler;

    private Handler secondaryHandler;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MessageDispatcher instance;

    public void setSecondaryHandler(Handler secondaryHandler) {
        this.secondaryHandler = secondaryHandler;
    }

    public void setChatHandler(Handler handler) {
        this.chatHandler = handler;
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * The handler and the service id are set together, so dispatchServiceMsg always compares
     * incoming messages with the service of the screen that registered.
     */
    public void setServiceHandler(Handler handler, String serviceId) {
        this.serviceMsgHandler = handler;
        this.serviceId = serviceId;
    }

    /**
     * Resetting the id to "" makes dispatchServiceMsg push a notification for every service
     * message again.
     */
    public void clearServiceHandler() {
        serviceMsgHandler = null;
        serviceId = "";
    }

    /**
     * Set from outside; when true, a 6004 or 6006 status for the logged-in user sends an end
     * request to the server instead of only hiding the float window.
     */
    public boolean inMeeting = false;

    /**
     * Runs 10 seconds with 1-second ticks that do nothing; it is started only for logins and
     * cancelled by both session callbacks, so onFinish marks the SDK not ready only when neither
     * callback arrives within 10 seconds.
     */
    private CountDownTimer connectTimer = new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.error("IM初始化 SDKInit onFail");
            AppPrefs.setSdkReady(false);
        }
    };

    /**
     * Lazily builds the single instance on first use.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Holds the application context, so keeping it in a long-lived singleton ties it to no
     * activity.
     */
    private MessageDispatcher() {
        context = ChatApplication.getInstance();
        gson = new Gson();
    }

    /**
     * Without a network it only shows a toast and returns, so neither the timer nor the session is
     * started; isLogin controls both the timeout timer and the stored login time.
     */
    public void initSdk(final Context context, String account, String pwd, final boolean isLogin) {
        LogUtil.info("enter SDKInit" + account + "|" + isLogin);

        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接不可用！");
            return;
        }


        // Started before SdkSession.init so that a session that never calls back still leaves the
        // ready flag false after 10 seconds.
        if (isLogin)
            startInitTimer();

        SdkSession.init(context, account, pwd, new SessionCallback() {
            @Override
            public void onStart() {
                LogUtil.info("云视互动初始化 SDKInit onSuccess start");
                // 登录成功
                if (isLogin){
                    // The login time is stored under the "Data" preferences only for real logins,
                    // not for re-initialisations.
                    AppPrefs.putLong("Data", "loginTime", System.currentTimeMillis());
                }

                try {
                    // 初始化信息
                    com.calvodor.chat.base.ChatManager.getInstance().init();
                } catch (Exception e) {
                    // A failed chat engine init is logged, and listener and callback setup
                    // still go ahead.
                    LogUtil.error(e.toString());
                }

                // 获取聊天实例
                ChatBase chatBase = ChatBase.getInstance(context);
                // 设置监听
                chatBase.setMessageListener(ChatManager.getInstance());
                chatBase.setChatListener(ChatManager.getInstance());

                // 设置联系人提供商
                chatBase.setContactProvider(DemoContactProvider.getInstance());
                // This object is registered for pushes and errors only here, once the session has
                // started, so onRecord, onMessage and onError cannot be called before that.
                SdkSession.addListener((EventCallback) MessageDispatcher.this);
                SdkSession.setErrorCallback((ErrorCallback) MessageDispatcher.this);

                // Cancelled before the flag is set to true, so the timer's onFinish cannot later
                // overwrite true with false.
                if (connectTimer != null) {
                    connectTimer.cancel();
                }

                AppPrefs.setSdkReady(true);

                // A registered service screen gets what 101 to learn that the SDK is now ready.
                if (serviceMsgHandler != null) {
                    Message message = serviceMsgHandler.obtainMessage();
                    message.what = 101;
                    message.sendToTarget();
                }
                LogUtil.info("IM初始化 SDKInit onSuccess end");
            }

            // Handled in the same way as the timer running out: the timer is cancelled and the SDK
            // is marked not ready.
            @Override
            public void onProgress(int progress) {
                LogUtil.error("IM初始化 SDKInit onFail");
                if (connectTimer != null) {
                    connectTimer.cancel();
                }
                AppPrefs.setSdkReady(false);
            }
        });
    }

    private void startInitTimer() {
        connectTimer.start();
    }

    /**
     * Tears down in order: timer, image cache, logout, chat engine release, then the session
     * itself. An exception in any step skips the steps after it and is only logged.
     */
    public void uninitSdk(Context application) {
        try {
            if (connectTimer != null) {
                connectTimer.cancel();
            }
            ImageLoader.getInstance(application).clear();
            // 注销
            LogoutRegistry.getInstance().logout();
            // 销毁
            com.calvodor.chat.base.ChatManager.getInstance().release();
            SdkSession.unInit();
        } catch (Exception e) {
            LogUtil.error(logTag + "SDKUnInit error" + e.toString());
        }
    }

    @Override
    public void onRecord(String msgId, String msgContent, long receiveTime) {
        LogUtil.info(logTag + "单条推送消息= " + msgId + "|" + msgContent);

        // A new DAO is made for each push before dispatching, so the handlers below always find
        // dbHelper set.
        dbHelper = new ChatDatabaseDao();
        dispatchSystemMsg(msgId, msgContent);
    }

    /**
     * 多条接收到消息
     */
    @Override
    public void onMessage(String msgJson) {
        // Expects a JSON array of objects, each with "content" and "sender". For example,
        // [{"sender":"a","content":"{\"type\":1}"}] dispatches one type-1 message with msgId "a".
        LogUtil.info(logTag + "多条推送消息=" + msgJson);
        try {
            dbHelper = new ChatDatabaseDao();
            JSONArray jsonArray = new JSONArray(msgJson);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                String msgContent = jsonObject.getString("content");
                String msgId = jsonObject.getString("sender");
                dispatchSystemMsg(msgId, msgContent);
            }
        } catch (JSONException je) {
            LogUtil.error(logTag + "多条推送消息" + je.toString());
        }
    }

    /**
     * Picks the handler for the payload's type; any exception a handler throws is caught and
     * logged here, so one bad message never reaches the SDK.
     */
    private void dispatchSystemMsg(String msgId, String msgContent) {
        try {
            String loggedUid = AppPrefs.getUserId();
            JSONObject currentJson = new JSONObject(msgContent);
            // optInt gives 0 when "type" is missing or not numeric, and 0 matches no branch, so
            // such payloads are dropped without a log line.
            int jsonType = currentJson.optInt("type");
            if (jsonType == 1) {
                notifyChatMessage(msgContent);
            } else if (jsonType == 2) {
                handleMeetingStatus(msgContent, loggedUid);
            } else if (jsonType == 4) {
                // The refresh event goes out before the members are written; syncMembers posts
                // "appMsg" itself once its writes and the group query are done.
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                syncMembers(msgContent);
            } else if (jsonType == 5) {//解散群组
                // A missing "gid" throws before any delete, so nothing is removed; otherwise the
                // group is removed from both the joined-groups table and the all-groups table.
                String gid = currentJson.getString("gid");
                if (dbHelper.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{gid}) > 0) {
                    dbHelper.deleteRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{gid});
                }
                if (dbHelper.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) > 0) {
                    dbHelper.deleteRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid});
                }
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");

            } else if (jsonType == 6) { //退出群
                // Leaving a group is stored exactly like dissolving it: both group tables lose the
                // gid and the list refresh event is posted.
                String gid = currentJson.getString("gid");
                if (dbHelper.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{gid}) > 0) {
                    dbHelper.deleteRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{gid});
                }

                if (dbHelper.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) > 0) {
                    dbHelper.deleteRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid});
                }
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");

            } else if (jsonType == 7) { //更改群信息
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                handleGroupUpdate(currentJson);
            } else if (jsonType == 10) {
                handleMeetInvite(msgContent);
            } else if (jsonType == 12) {
                notifyChatListUpdate(msgContent);
            } else if (jsonType == 13) {
                saveCallRecord(msgContent);
            } else if (jsonType == 20) {
                handleDataUpdate(msgContent, loggedUid);
            } else if (jsonType == 21) {
                // Type 21 carries the app message itself, while type 20 wraps one inside a data
                // update notice.
                saveAppMsg(msgContent, loggedUid);
            } else if (jsonType == 30) {
                saveServiceMsg(msgId, msgContent, loggedUid);
            } else if (jsonType == 31) {
                saveServiceMsgSilently(msgId, msgContent, loggedUid);
            } else if (jsonType == 32) {//服务号新消息
                dispatchServiceMsg(msgContent);
            } else if (jsonType == 40) {
                markMomentNew(loggedUid);
            } else if (jsonType == 41) {
                saveLikeMoment(msgContent);
            } else if (jsonType == 42) {
                saveCommentMoment(msgContent);
            } else if (jsonType == 16) {//新增电话会议
                savePhoneMeeting(msgContent);
            } else if (jsonType == 17) {//修改电话会议
                updatePhoneMeetingStatus(msgContent);
            } else if (jsonType == 18) {//电话会议批阅转发
                updatePhoneMeetingId(msgContent);
            } else if (jsonType == 19) {//推送电话会议结果
                updatePhoneMeetingEnd(msgContent);
            } else if (jsonType == 22) {//消息推送前置到前台，需要用户确认。
                // Type 22 asks the user to confirm a message, which needs a visible activity, so
                // it is deferred to runOnForeground.
                runOnForeground(msgContent);
            }
        } catch (Exception je) {
            LogUtil.error(logTag + "doSysmteMsgType" + je.toString());
        }
    }

    /**
     * Notifies through ChatManager when the app is not ready and in the background, or when no
     * service screen is open, or when the open screen shows a different single service. For
     * example, with serviceId "s1" a message for "s2" is notified, while one for "s1" only reaches
     * the handler as what 111.
     */
    private void dispatchServiceMsg(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        // The constructor already sets gson; this only rebuilds it if it is ever null.
        if (gson == null) {
            gson = new Gson();
        }

        ServiceMessageNew serviceMessage = gson.fromJson(msgContent, ServiceMessageNew.class);
        if (serviceMessage != null) {
            if (serviceMsgHandler != null) {
                Message message = serviceMsgHandler.obtainMessage();
                message.what = 111;
                message.obj = serviceMessage;
                message.sendToTarget();
            }

            if (!AppState.isReady && AppUtil.isAppInBackground(context)) {
                ChatManager chatManager = ChatManager.getInstance();
                chatManager.pushServiceMessage(serviceMessage);

            } else if (!TextUtils.isEmpty(serviceId)) {
                if (!serviceId.equals("all") && !serviceId.equals(serviceMessage.getServiceId())) {
                    ChatManager chatManager = ChatManager.getInstance();
                    chatManager.pushServiceMessage(serviceMessage);
                }

            } else {
                ChatManager chatManager = ChatManager.getInstance();
                chatManager.pushServiceMessage(serviceMessage);
            }
        }
    }

    /**
     * Shows nothing now: the dialog waits until ActivityTracker reports an activity, and
     * showAlertDialog clears the listener after a successful show, so it appears once.
     */
    private void runOnForeground(String json) {
        try {
            ActivityTracker.setListener(activity -> showAlertOnActivity(json, activity));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses the tracker's current top activity rather than the one passed in, and switches to its
     * UI thread because dialogs must be built and shown there.
     */
    void showAlertOnActivity(String json, Activity activity) {
        Activity app = ActivityTracker.getTopActivity();
        if (app != null) {
            app.runOnUiThread(() -> showAlertDialog(json, app));
        }
    }

    /**
     * Title and content are required. If either is missing it returns before clearing the
     * listener, so later activity callbacks try the same JSON again; negative and positive labels
     * default to null, while the single button falls back to a fixed label.
     */
    void showAlertDialog(String json, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title", null);
            String content = jsonObject.optString("content", null);
            String negativetext = jsonObject.optString("negativetext", null);
            String positivetext = jsonObject.optString("positivetext", null);
            String neutraltext = jsonObject.optString("neutraltext", "知道了");
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || (null == activity)){
                return;
            }
            MessageDialog.MessageDialogBuilder builder = buildAlertDialog(activity, title, content, negativetext, positivetext, neutraltext);

            builder.create().show();
            // Cleared only after show succeeds, so a failed attempt leaves the listener in place
            // for the next activity.
            ActivityTracker.setListener(null);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the dialog with all three button labels as given and no click listeners attached.
     */
    private MessageDialog.MessageDialogBuilder buildAlertDialog(Activity activity, String title, String content, String negativetext, String positivetext, String neutraltext) {
        return new MessageDialog.MessageDialogBuilder(activity).setTitle(title)
                         .setMessage(content)
                         .setNegativeButton(negativetext, null)
                         .setPositiveButton(positivetext, null)
                         .setSingleButton(neutraltext, null);
    }

    /**
     * Type 1 chat pushes go to the chat handler as raw JSON with what 104, and are dropped when no
     * chat handler is set.
     */
    private void notifyChatMessage(String msgContent) {
        if (chatHandler != null) {
            Message message = chatHandler.obtainMessage();
            message.what = 104;
            message.obj = msgContent;
            message.sendToTarget();
        }
    }

    /**
     * In meeting mode every status is forwarded as what 103 with arg1 = status and obj = userId.
     * Otherwise only statuses 6004 and 6006 for the logged-in user act. A non-numeric status
     * throws NumberFormatException, which the JSONException catch here does not take, so
     * dispatchSystemMsg's catch logs it.
     */
    private void handleMeetingStatus(String msgContent, String loggedUid) {
        try {
            JSONObject meetJson = new JSONObject(msgContent);
            String userId = meetJson.getString("userId");
            String gid = meetJson.getString("gid");
            int status = Integer.parseInt(meetJson.getString("status"));
            if (AppPrefs.isInMeetingMode()) {
                if (chatHandler != null) {
                    Message message = chatHandler.obtainMessage();
                    message.what = 103;
                    message.arg1 = status;
                    message.obj = userId;
                    message.sendToTarget();
                }
            } else if (TextUtils.equals(loggedUid, userId)) {
                switch (status) {
                    case 6004:
                        // When inMeeting is true, the end request is sent and its success callback
                        // hides the window; otherwise the window is hidden at once. Either way the
                        // stored meeting flag is cleared.
                        if(inMeeting){
                            requestMeetingDetail(gid);
                        }else{
                            hideFloatWindow(true);
                        }
                        AppPrefs.setInMeetingFlag(false);
                        break;
                    case 6006:
                        if(inMeeting){
                            requestMeetingDetail(gid);
                        }else{
                            hideFloatWindow(true);
                        }
                        AppPrefs.setInMeetingFlag(false);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleGroupUpdate(JSONObject currentJson) {
    }

    /**
     * True below API 23, where overlays need no runtime grant; from API 23 on it is whatever
     * Settings.canDrawOverlays reports.
     */
    public boolean canShowOverlay() {
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context));
    }

    private void handleUpdateNotice(String msgContent, String loggedUid) {
        handleNoop(loggedUid);
    }

    /**
     * Sets the meeting flag first, then looks up the first result's mid on the server. An empty
     * result throws at get(0), which dispatchSystemMsg catches, with the flag already set.
     */
    private void handleMeetInvite(String msgContent) {
        AppPrefs.setInMeetingFlag(true);
        MeetInviteResponse response = gson.fromJson(msgContent, MeetInviteResponse.class);
        String meetId = response.getResult().get(0).getMid();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getLoginName());
        params.put("mid", meetId);
        // The original push JSON goes into the success callback so handleMeetInviteResponse can
        // save the meeting from it later.
        ApiRequests.findMeet(params, inviteResponse -> handleMeetInviteResponse(msgContent, inviteResponse), this::logFindMeetError);
    }

    /**
     * Acts only on a response whose status equals code4000. If the current user's entry has status
     * 6008, 6004 or 6006, no invitation screen opens: the meeting is queried when flag is "1", and
     * the method returns either way.
     */
    void handleMeetInviteResponse(String json,MeetInviteResponse meetInviteResponse) {
        if (meetInviteResponse == null || !meetInviteResponse.getStatus().equals(AppConfig.code4000)) {
            return;
        }

        for (MeetInviteInfo info : meetInviteResponse.getResult()) {
            if (info.getUid().equals(AppPrefs.getUserId())) {
                String flag = info.getFlag();
                int status = Integer.parseInt(info.getStatus());
                switch (status) {
                    case 6008:
                    case 6004:
                    case 6006:
                        if (flag.equals("1")) {
                            FloatWindowManager.queryMeeting(info.getMid());
                        }
                        return;
                    default:
                        break;
                }
            }
        }

        // The float view, the meet-time countdown and the call listener are all set up before the
        // activity opens, so a call from the meeting number is tracked from the start.
        FloatWindowManager.initSwitchView(ChatApplication.getInstance());

        FloatWindowManager.startTimer(meetInviteResponse.getMeetTime());

        startPhoneListener();

        AppPrefs.saveMeetInviteJson(gson.toJson(meetInviteResponse));
        // 打开会议邀请界面
        Intent intent = new Intent(context, MeetingActivity.class);
        // Needed because context is the application rather than an activity, and starting an
        // activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("meetInviteResponse", meetInviteResponse);
        context.startActivity(intent); // 开启活动

        // Runs in the network callback and uses dbHelper as set by the latest push.
        savePhoneMeeting(json); // 保存会议
    }

    void logFindMeetError(VolleyError error) {
        LogUtil.error(logTag + "findMeet =" + error.toString());
    }

    /**
     * Type 12 pushes reach the chat handler as raw JSON with what 105.
     */
    private void notifyChatListUpdate(String msgContent) {
        if (chatHandler != null) {
            Message message = chatHandler.obtainMessage();
            message.what = 105;
            message.obj = msgContent;
            message.sendToTarget();
        }
    }

    /**
     * Inserts or replaces the call record, then sends what 108 to both the secondary and the chat
     * handler so either screen can reload its call list.
     */
    private void saveCallRecord(String msgContent) {
        CallRecordInfo record = gson.fromJson(msgContent, CallRecordInfo.class);
        dbHelper.replaceRecord(DatabaseHelper.callRecordsTable, record.toValues());
        if (secondaryHandler != null) {
            Message message = secondaryHandler.obtainMessage();
            message.what = 108;
            message.sendToTarget();
        }
        if (chatHandler != null) {
            Message message = chatHandler.obtainMessage();
            message.what = 108;
            message.sendToTarget();
        }

    }

    /**
     * Copies meeting_id into meeting_id_book before saving, which is what lets
     * updatePhoneMeetingEnd later find the row by either id, then posts the phone-meeting refresh
     * event.
     */
    private void savePhoneMeeting(String msgContent) {
        PhoneMeetingRoomBean meeting = gson.fromJson(msgContent, PhoneMeetingRoomBean.class);
        if (meeting != null) {
            List<PhoneMeetingRoomBean> list = new ArrayList<>();
            list.add(meeting);
            meeting.meeting_id_book = meeting.meeting_id; // 会议id
            dbHelper.saveMeetingBook(meeting);

            EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting"); // 发布更新电话会议的消息
        }
    }

    /**
     * The refresh event is posted only when the update reports success, so a meeting id with no
     * saved row produces no event.
     */
    private void updatePhoneMeetingStatus(String msgContent) {
        PhoneMeetingRoomBean meeting = gson.fromJson(msgContent, PhoneMeetingRoomBean.class);
        ContentValues valueAtt = new ContentValues();
        valueAtt.put("meeting_id", meeting.meeting_id);
        valueAtt.put("meeting_status", meeting.meet_status);
        boolean updateSucess = dbHelper.updateMeetingById(meeting.meeting_id, valueAtt);
        if (updateSucess) {
            EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
        }
    }

    /**
     * For a forwarded meeting, the row found by the old id first takes the new id and status, then
     * the attenders still stored under the old id move to the new one. For example, meeting_id 10
     * with new_meet_id 11 turns row 10 and its attenders into 11, and the event goes out only if
     * both updates succeed.
     */
    private void updatePhoneMeetingId(String msgContent) {
        PhoneMeetingRoomBean meeting = gson.fromJson(msgContent, PhoneMeetingRoomBean.class);
        ContentValues valueAtt = new ContentValues();
        valueAtt.put("meeting_id", meeting.new_meet_id);
        valueAtt.put("meeting_status", meeting.meet_status);
        boolean updateSucess = dbHelper.updateMeetingById(meeting.meeting_id, valueAtt);
        if (updateSucess) {
            ContentValues valueAttd = new ContentValues();
            valueAttd.put("meeting_id", meeting.new_meet_id);
            updateSucess = dbHelper.updateAttenders(meeting.meeting_id, valueAttd);
            if (updateSucess) {
                EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
            }
        }
    }

    /**
     * Writes the status, end time and total duration, matching on either meeting id or book id,
     * and posts the refresh event only on success.
     */
    private void updatePhoneMeetingEnd(String msgContent) {
        PhoneMeetingRoomBean meeting = gson.fromJson(msgContent, PhoneMeetingRoomBean.class);
        ContentValues valueAtt = new ContentValues();
        valueAtt.put("meeting_id", meeting.meeting_id);
        valueAtt.put("meeting_status", meeting.meet_status);
        valueAtt.put("meeting_end_time", meeting.end_time);
        valueAtt.put("meeting_duration", meeting.total_time);
        boolean updateSucess = dbHelper.updateMeetingByIdOrBook(meeting.meeting_id, valueAtt);
        if (updateSucess) {
            EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
        }
    }

    /**
     * For modules other than "6" and "7", the msgType string is itself parsed as an app message
     * JSON by saveAppMsg; modules "6" and "7" go to handleUpdateNotice.
     */
    private void handleDataUpdate(String msgContent, String loggedUid) {
        DataUpdateNotice dataUpdateNotice = gson.fromJson(msgContent, DataUpdateNotice.class);
        String info = dataUpdateNotice.getMsgType();
        String module = dataUpdateNotice.getModule();
        if (!TextUtils.equals("6", module) && !TextUtils.equals("7", module)) {
            saveAppMsg(info, loggedUid);
        } else {
            handleUpdateNotice(msgContent, loggedUid);
        }
    }

    /**
     * Stores the info row, counts toward the overall service total only when clickpush is not "0",
     * and always counts toward the service's own total. For uid "u9" and sid "s1", the keys are
     * "u9all_service_msg_count" and "s1u9_service_id_msg_count"; the sid and title always come
     * from the first detail item.
     */
    private void saveServiceMsg(String sender, String msgContent, String loggedUid) {
        ServiceMessageInfo serviceInfo = gson.fromJson(msgContent, ServiceMessageInfo.class);
        dbHelper.replaceRecord(DatabaseHelper.serviceInfoMsgTable, serviceInfo.toValues());
        if (!serviceInfo.getClickpush().equals("0")) {
            int allServicesCount = AppPrefs.getInt("Data", loggedUid + "all_service_msg_count", 0);
            AppPrefs.putInt("Data", loggedUid + "all_service_msg_count", allServicesCount + 1);
        }

        int serviceCount = AppPrefs.getInt("Data", serviceInfo.getDetaillist().get(0).getSid() + loggedUid + "_service_id_msg_count", 0);
        AppPrefs.putInt("Data", serviceInfo.getDetaillist().get(0).getSid() + loggedUid + "_service_id_msg_count", serviceCount + 1);

        ContentValues serviceItem = new ContentValues();
        serviceItem.put("last_msg_time", "" + serviceInfo.getStime());
        serviceItem.put("last_msg", serviceInfo.getDetaillist().get(0).getTitle());
        dbHelper.updateRows(DatabaseHelper.serviceListTimestampTable, serviceItem, "sid=?",
                new String[]{serviceInfo.getDetaillist().get(0).getSid()});

        // Each detail row takes the parent's send time and type and is marked unread 0 before the
        // bulk insert.
        List<ServiceMessage> serviceInfoMessageList = serviceInfo.getDetaillist();
        for (int i = 0; i < serviceInfoMessageList.size(); i++) {
            serviceInfoMessageList.get(i).setStime(serviceInfo.getStime());
            serviceInfoMessageList.get(i).setStype(serviceInfo.getStype());
            serviceInfoMessageList.get(i).setUnread(0);
        }

        dbHelper.insertAll(DatabaseHelper.serviceMsgTable, serviceInfoMessageList);
        ChatManager chatManager = ChatManager.getInstance();
        if (chatManager != null) {
            // The raw payload also goes through the chat engine as a single-chat local message.
            LocalMessage localMessage = LocalMessage.create(sender, msgContent, loggedUid);
            chatManager.dispatchLocalMessage(localMessage, SingleChat.class);
        }

        if (chatHandler != null) {
            Message message = chatHandler.obtainMessage();
            message.what = 111;
            // The first item's sid is copied onto the info object so the chat handler receives it
            // with what 111.
            serviceInfo.setSid(serviceInfo.getDetaillist().get(0).getSid());
            message.obj = serviceInfo;
            message.sendToTarget();
        }
    }

    /**
     * Writes no database rows and raises both counters on every call, whatever clickpush says; the
     * chat engine and the chat handler are notified as in saveServiceMsg.
     */
    private void saveServiceMsgSilently(String sender, String msgContent, String loggedUid) {
        ServiceMessageInfo serviceInfo = gson.fromJson(msgContent, ServiceMessageInfo.class);
        int allServicesCount = AppPrefs.getInt("Data", loggedUid + "all_service_msg_count", 0);
        int serviceCount = AppPrefs.getInt("Data", serviceInfo.getDetaillist().get(0).getSid() + loggedUid + "_service_id_msg_count", 0);
        AppPrefs.putInt("Data", loggedUid + "all_service_msg_count", allServicesCount + 1);
        AppPrefs.putInt("Data", serviceInfo.getDetaillist().get(0).getSid() + loggedUid + "_service_id_msg_count", serviceCount + 1);
        ChatManager chatManager = ChatManager.getInstance();
        if (chatManager != null) {
            LocalMessage localMessage = LocalMessage.create(sender, msgContent, loggedUid);
            chatManager.dispatchLocalMessage(localMessage, SingleChat.class);
        }

        if (chatHandler != null) {
            Message message = chatHandler.obtainMessage();
            message.what = 111;
            serviceInfo.setSid(serviceInfo.getDetaillist().get(0).getSid());
            message.obj = serviceInfo;
            message.sendToTarget();
        }
    }

    /**
     * The flag key is per user, e.g. "u9-momentHasNew", and 113 is posted on "updateRedPoint" so
     * listeners can show the marker.
     */
    private void markMomentNew(String loggedUid) {
        AppPrefs.putBoolean("Data", loggedUid + "-" + "momentHasNew", true);
        EventBus.getDefault().post(113, "updateRedPoint");
    }

    /**
     * The like arrives as a nested JSON string under "clikeinfo". All ids and the date are parsed
     * as longs before any write, so a bad number saves nothing; such an error is caught and logged
     * here.
     */
    private void saveLikeMoment(String msgContent) {
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            String content = jsonObject.getString("clikeinfo");
            LIkeOrComment likeResult = gson.fromJson(content, LIkeOrComment.class);
            Like likeBean = new Like();
            likeBean.momentsId = Long.parseLong(likeResult.getCfriendsid());
            likeBean.thingId = Long.parseLong(likeResult.getCthingsid());
            likeBean.delFlag = 0;
            likeBean.date = Long.parseLong(likeResult.getSdate());
            likeBean.uid = likeResult.getUid();
            likeBean.likeId = Long.parseLong(likeResult.getClikeid());
            ChatApplication.getInstance().getDataManager().getMomentsDao().saveLike(likeBean);

            // After the moments store, the like is also recorded in the added-messages table, then
            // both handlers get what 112 and 112 is posted for the red point.
            dbHelper.replaceRecord(DatabaseHelper.addedMsgOrLikeTable, likeResult.toLikeValues());

            if (chatHandler != null) {
                Message message = chatHandler.obtainMessage();
                message.what = 112;
                message.sendToTarget();
            }

            if (secondaryHandler != null) {
                Message message = secondaryHandler.obtainMessage();
                message.what = 112;
                message.sendToTarget();
            }

            EventBus.getDefault().post(112, "updateRedPoint");

        } catch (Exception e) {
            LogUtil.error("doSysmteMsgType41 error" + e.toString());
        }
    }

    /**
     * Mirrors saveCommentMoment's like counterpart, reading "cmsginfo". Here the chat handler's
     * what 112 carries the parsed comment, while the secondary handler's message carries none.
     */
    private void saveCommentMoment(String msgContent) {
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            String content = jsonObject.getString("cmsginfo");
            LIkeOrComment commentResult = gson.fromJson(content, LIkeOrComment.class);
            final Comment commentMoment = new Comment();
            commentMoment.momentsId = Long.parseLong(commentResult.getCfriendsid());
            commentMoment.thingId = Long.parseLong(commentResult.getCthingsid());
            commentMoment.uid = commentResult.getUid();
            commentMoment.to_uid = commentResult.getTouid();
            commentMoment.msgId = Long.parseLong(commentResult.getCmsgid());
            commentMoment.content = commentResult.getStxt();
            commentMoment.date = Long.parseLong(commentResult.getSdate());
            commentMoment.delFlag = 0;
            ChatApplication.getInstance().getDataManager().getMomentsDao().saveComment(commentMoment);

            dbHelper.replaceRecord(DatabaseHelper.addedMsgOrLikeTable, commentResult.toCommentValues());

            if (chatHandler != null) {
                Message message = chatHandler.obtainMessage();
                message.what = 112;
                message.obj = commentResult;
                message.sendToTarget();
            }

            if (secondaryHandler != null) {
                Message message = secondaryHandler.obtainMessage();
                message.what = 112;
                message.sendToTarget();
            }

            EventBus.getDefault().post(112, "updateRedPoint");
        } catch (Exception e) {
            LogUtil.error("doSysmteMsgType42 error" + e.toString());
        }
    }

    /**
     * Sends control request 9 for the given meeting id. Success shows a toast and hides the
     * window, while failure only logs and shows a toast, leaving the window as it is.
     */
    private void requestMeetingDetail(String meetId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("meetId", meetId);
        ApiRequests.controlVoice(9, params, this::onEndMeetingSuccess, MessageDispatcher::onEndMeetingError);
    }

    void onEndMeetingSuccess(ContentResponse response) {
        ToastUtil.showToast("您结束会议成功");
        hideFloatWindow(true);
    }

    static void onEndMeetingError(VolleyError error) {
        LogUtil.error("closeMeet =" + error.toString());
        ToastUtil.showToast("您结束会议失败");
    }


    /**
     * Reuses the telephony manager and listener once created and subscribes to call-state changes;
     * it is called when a meeting invitation is accepted for display.
     */
    public void startPhoneListener() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (callStateListener == null) {
            callStateListener = new CallStateListener();
        }

        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Clears meetingCall so later empty-number states are ignored, then detaches the listener.
     * Before startPhoneListener has ever run the manager is null and only the window is hidden.
     */
    public void hideFloatWindow(boolean hideSwitch) {
        meetingCall = false;
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        FloatWindowManager.hideSwitchWindow(ChatApplication.getInstance(), hideSwitch);
    }

    /**
     * Only error code 1 acts: it stops both background services and then waits for an activity
     * callback to schedule a message; other codes are only logged.
     */
    @Override
    public void onError(int errorCode) {
        LogUtil.error("enter ");
        if (errorCode == 1) {
            Context context = this.context;
            context.stopService(new Intent(context, DaemonService.class));
            Context context1 = this.context;
            context1.stopService(new Intent(context1, Service1.class));
            try {
                ActivityTracker.setListener(this::scheduleMeetingCheck);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Needs both a top activity and a callback handler. The listener is cleared only once the
     * delayed message is scheduled, so until then every activity callback tries again.
     */
    void scheduleMeetingCheck(Activity activity) {
        if(ActivityTracker.getTopActivity()!=null) {
            if (callbackHandler != null) {
                callbackHandler.postDelayed(this::sendMainMessage, 750);
                ActivityTracker.setListener(null);
            }
        }
    }

    /**
     * Reads callbackHandler when the 750 ms delay ends and sends it what 1.
     */
    final void sendMainMessage() {
        Handler handler = callbackHandler;
        Message message = handler.obtainMessage();
        message.what = 1;
        message.sendToTarget();
    }

    /**
     * Inserts the message, then updates the sender's entry in the app list with last time, title,
     * undeleted flag and unread count. The "appMsg" event fires only when the insert and update
     * both succeed and the app list query is non-empty.
     */
    private void saveAppMsg(String msgContent, String loggedUid) {
        appMsgList.clear();
        Gson gson = new Gson();
        lastAppMsg = gson.fromJson(msgContent, AppMsgPushBean.class);
        appMsgList.add(lastAppMsg);
        boolean success = dbHelper.insertAllChecked(DatabaseHelper.appMsgTable, appMsgList);
        ContentValues updateItem = new ContentValues();
        if (!TextUtils.isEmpty(lastAppMsg.getSendTime())) {
            updateItem.put("lastMsgTime", lastAppMsg.getSendTime());
        } else {
            try {
                // If formatting throws, lastMsgTime is left out of the update and the other
                // columns are still written.
                String nowTime = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                updateItem.put("lastMsgTime", nowTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateItem.put("lastMsg", lastAppMsg.getTitle());
        updateItem.put("del_flag", "0");
        int unreadCount = dbHelper.countRows(DatabaseHelper.appMsgTable, "unread=? and from_uid=?",
                new String[]{"Y", lastAppMsg.getFrom_uid()});
        updateItem.put("unRead", unreadCount);
        boolean updateSuccess = dbHelper.updateRowsSuccess(DatabaseHelper.myAppTable, updateItem,
                "appid=?", new String[]{lastAppMsg.getFrom_uid()});
        List<queryMyAppResponse.ContentBean> totalList = dbHelper.queryList(DatabaseHelper.myAppTable,
                queryMyAppResponse.ContentBean.class, "del_flag!=? and lastMsgTime!=?", new String[]{"1", "\"\""});

        if (success && updateSuccess && totalList != null && totalList.size() > 0) {
            EventBus.getDefault().post("", "appMsg");

            // Badge and notification happen only in the background; the stored count goes up by
            // one each time, e.g. 2 becomes 3, and that value is applied to the launcher badge.
            if (AppUtil.isAppInBackground(context)){
                int count = AppPrefs.getInt("NewMsg","count",0) + 1 ;
                me.leolin.shortcutbadger.ShortcutBadger.applyCount(ChatApplication.getInstance(), count);
                AppPrefs.putInt("NewMsg","count",count);
                ChatManager chatManager = ChatManager.getInstance();
                chatManager.pushAppMessage(lastAppMsg);
            }

        }
    }

    /**
     * Called when the chat list comes to the front: the app messages are seen, so the badge goes.
     */
    public void resume() {
        clearNewMsgBadge();
    }

    /**
     * Resets the stored count to 0 before removing the badge, so the next background message
     * starts again at 1.
     */
    public void clearNewMsgBadge(){
        AppPrefs.putInt("NewMsg","count", 0);
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(ChatApplication.getInstance());
    }

    /**
     * Writes the payload's members only when its type is "4" and the list is non-empty, skipping
     * each member that fails to write. After that the all-groups query always runs with the
     * timestamp stored in slot 5.
     */
    private void syncMembers(String msgJson) {
        try {
            Gson gson = new Gson();
            UserInfo.SystemMsgType4 members = gson.fromJson(msgJson, UserInfo.SystemMsgType4.class);
            if (members != null && TextUtils.equals("4", members.type) && members.members != null && members.members.size() > 0) {
                ChatDatabaseDao dbHelper2 = new ChatDatabaseDao();
                for (UserInfo contact : members.members) {
                    try {
                        dbHelper2.replaceRecord(DatabaseHelper.usersInfoTable, contact.toMemberValues());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post("", "appMsg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        String timestamp = AppPrefs.getTimestamp(5);
        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", timestamp);
        ApiRequests.queryAllGroup(params, groupResponse -> syncGroups(timestamp, groupResponse), MessageDispatcher::logGroupRefreshError);
    }

    /**
     * Applies changes only when the status is code4000, the new timestamp is non-null, and the
     * stored one is empty or different. Members of every group are written first, then each group
     * is inserted, renamed or deleted by its type.
     */
    void syncGroups(String timestamp, QueryMyGroupResponse groupResponse) {
        if (groupResponse != null && groupResponse.getStatus().equals(AppConfig.code4000)) {
            String newTimestamp = groupResponse.getTimestamp();
            if (newTimestamp != null) {
                if (timestamp.equals("") || !timestamp.equals(newTimestamp)) {
                    List<MyGroupInfo> groups = groupResponse.getContent();
                    if (groups == null) {
                        return;
                    }
                    ChatDatabaseDao dbDao = new ChatDatabaseDao();
                    for (int i = 0; i < groups.size(); i++) {
                        List<UserInfo> members = groups.get(i).members;
                        for (UserInfo contact : members) {
                            try {
                                dbDao.replaceRecord(DatabaseHelper.usersInfoTable, contact.toMemberValues());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    for (int i = 0; i < groups.size(); i++) {
                        String op = groups.get(i).getType();
                        MyGroupInfo myGroup = groups.get(i);
                        if (op.equals(AppConfig.opInsert)) {
                            dbDao.replaceRecord(DatabaseHelper.allGroupTable, myGroup.toValues());
                        } else if (op.equals(AppConfig.opUpdate)) {

                            dbDao.updateByField(DatabaseHelper.allGroupTable, myGroup, "gid=?", AppConfig.methodUpdateGroupName);
                        } else if (op.equals(AppConfig.opDelete)) {
                            dbDao.deleteRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{myGroup.getGid()});
                        }
                    }
                    // The new timestamp is saved only after all group operations, then the chat
                    // handler gets what 119.
                    AppPrefs.saveTimestamp(5, newTimestamp);
                    if (chatHandler != null) {
                        Message message = chatHandler.obtainMessage();
                        message.what = 119;
                        message.sendToTarget();
                    }
                }
            }
            // Posted for every response with status code4000, even when the timestamp showed
            // nothing had changed.
            EventBus.getDefault().post("", "appMsg");
        }
    }

    static void logGroupRefreshError(VolleyError error) {
        LogUtil.error("refreshAllGroupTable onErrorResponse = " + error.toString());
    }

    private void handleNoop(String json) {
    }

    /**
     * Sends the secondary handler an empty message with what 0x151, which is 337, when one is
     * registered.
     */
    public void sendRefreshMessage() {
        if (secondaryHandler != null) {
            secondaryHandler.sendEmptyMessage(0x151);
        }
    }

}
