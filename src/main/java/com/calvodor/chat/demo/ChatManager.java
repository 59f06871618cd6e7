package com.calvodor.chat.demo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calvodor.chat.storage.PrefsStore;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.listener.ChatListener;
import com.calvodor.chat.listener.MessageListener;
import com.calvodor.chat.listener.ResultCallback;
import com.android.volley.VolleyError;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.logging.Logger;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.CreateGroupResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.im.ServiceIdChatMsgNewActivity;
import com.zj.mobile.bingo.im.model.ServiceMessageNew;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screens' side of the chat engine: opens chats, sends through the engine, tells the
 * screen in front (its handler) what happened, and shows notifications for what arrives.
 * Handler messages: 100201 send result, 100202 forward result (arg1 0 = success, obj
 * "target#serial"), 100203 a chat's messages changed (obj chat id), 100204 groups changed.
 */
public class ChatManager implements MessageListener, ChatListener {
    private static final String TAG = "DemoChatManager";
    public static final int MSG_SEND_RESULT = 100201;
    public static final int MSG_FORWARD_RESULT = 100202;
    public static final int MSG_CHAT_CHANGED = 100203;
    public static final int MSG_GROUP_CHANGED = 100204;
    /** a media download moved on: arg1 percent, obj the message serial number */
    public static final int MSG_DOWNLOAD_PROGRESS = 100205;
    /** a media file download ended: arg1 0 = done, else the error; obj the message serial number */
    public static final int MSG_DOWNLOAD_RESULT = 100209;
    /** an image thumbnail download ended: arg1 0 = done, else the error; obj the message serial number */
    public static final int MSG_THUMB_DOWNLOADED = 100210;
    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFY_CHAT = 1001;
    private static final int NOTIFY_SERVICE = 1002;
    private static final int NOTIFY_APP = 1003;

    private static ChatManager instance;

    private Context context;
    private Handler uiHandler;
    /** the messages tab's handler: it hears what changes the chat list too, in front or not */
    private Handler listHandler;
    /** runs the engine's callbacks (which come on its worker threads) on the main thread */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String session;
    /** when each media download asked for by a screen started (ms), by message serial number */
    private final Map<String, Long> downloadStartTimes = new HashMap<String, Long>();

    private ChatManager() {
        context = ChatApplication.getInstance();
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /** the handler of the screen in front, which gets the results and changes */
    public void setHandler(Handler handler) {
        uiHandler = handler;
    }

    /** the messages tab, which keeps its list current while another screen is in front */
    public void setListHandler(Handler handler) {
        listHandler = handler;
    }

    public void bindUiHandler(Handler handler) {
        setHandler(handler);
    }

    public void registerListener(Handler handler) {
        setHandler(handler);
    }

    /**
     * The account the chat screens work for; null at logout, which also drops the screen handler
     * and the chat notifications.
     */
    public void setSession(String account) {
        session = account;
        if (account == null) {
            uiHandler = null;
            listHandler = null;
            NotificationManager nm = notificationManager();
            if (nm != null) {
                nm.cancel(NOTIFY_CHAT);
                nm.cancel(NOTIFY_SERVICE);
                nm.cancel(NOTIFY_APP);
            }
        }
    }

    private ChatBase chatBase() {
        return ChatBase.getInstance(context);
    }

    private void post(int what, int arg1, Object obj) {
        Handler front = uiHandler;
        // what changes the chat list (the messages tab reloads on these) reaches the tab too
        boolean announced = what == MSG_SEND_RESULT || what == MSG_CHAT_CHANGED || what == MSG_GROUP_CHANGED
                || what == MSG_GROUP_QUIT || what == MSG_GROUP_KICKED || what == MSG_GROUP_DISSOLVED;
        for (Handler handler : new Handler[] {front, announced && listHandler != front ? listHandler : null}) {
            if (handler != null) {
                Message message = handler.obtainMessage(what, arg1, 0, obj);
                message.sendToTarget();
            }
        }
    }

    /** tells the screen in front what (obj) on the main thread */
    void callbackHandler(int what, Object obj) {
        post(what, 0, obj);
    }

    /** a stored message changed: the screen showing its chat reloads */
    void dispatchMessage(RKCloudChatBaseMessage msg) {
        post(MSG_CHAT_CHANGED, 0, msg != null ? msg.getChatId() : null);
    }

    /**
     * A message arrived in chat: the screen in front reloads, or, with no screen in front, a
     * notification shows it.
     */
    void dispatchChatMessage(RKCloudChatBaseChat chat, RKCloudChatBaseMessage message) {
        post(MSG_CHAT_CHANGED, 0, chat != null ? chat.getChatId() : null);
        if (uiHandler == null && chat != null && message != null && !(message instanceof TipMessage)
                && context != null) {
            // the new-message settings (NewMessageSetActivity): no notice at all, no content, sound, vibration
            PrefsStore settings = PrefsStore.getInstance(context);
            if (!settings.getBoolean("chat.newmsg.notice.enable", true)) {
                return;
            }
            Intent intent = new Intent(context, RKCloudChatMsgActivity.class);
            intent.putExtra(chat instanceof GroupChat ? "group_id" : "chat_id", chat.getChatId());
            notify(NOTIFY_CHAT, getChatTitle(chat.getChatId()), settings.getBoolean("chat.newmsg.notice.msgcontent", true)
                    ? getMsgDigest(chat.getClass(), message, null) : context.getString(R.string.rkcloud_chat_notify_hidden), intent,
                    (settings.getBoolean("chat.newmsg.notice.sound", true) ? Notification.DEFAULT_SOUND : 0)
                    | (settings.getBoolean("chat.newmsg.notice.vibration", true) ? Notification.DEFAULT_VIBRATE : 0));
        }
    }

    /* ---------- opening chats ---------- */

    public void enterChat(String chatId) {
        if (TextUtils.isEmpty(chatId) || context == null) {
            return;
        }
        RKCloudChatBaseChat chat = chatBase() != null ? chatBase().queryChat(chatId) : null;
        Intent intent = new Intent(context, RKCloudChatMsgActivity.class);
        intent.putExtra(chat instanceof GroupChat ? "group_id" : "chat_id", chatId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startChat(String userId) {
        enterChat(userId);
    }

    /* ---------- chat settings (single and group settings screens) ---------- */

    /** the name a chat shows, as the chat list shows it: a group's name, else the person's */
    public String getChatTitle(String chatId) {
        RKCloudChatBaseChat chat = getChat(chatId);
        String name = chat instanceof GroupChat ? chat.getChatName()
                : DemoContactProvider.getInstance().getContactInfo(chatId).getUserName();
        return TextUtils.isEmpty(name) ? chatId : name;
    }

    public RKCloudChatBaseChat getChat(String chatId) {
        ChatBase base = chatBase();
        return base != null ? base.queryChat(chatId) : null;
    }

    public long setChatTop(String chatId, boolean top) {
        ChatBase base = chatBase();
        return base != null ? base.setChatIsTop(chatId, top) : 0;
    }

    public long setChatRemind(String chatId, boolean remind) {
        ChatBase base = chatBase();
        return base != null ? base.setRemindStatusInChat(chatId, remind) : 0;
    }

    /** deletes every message of the chat, keeping the chat */
    public long clearChatMsgs(String chatId) {
        ChatBase base = chatBase();
        return base != null ? base.deleteAllMsgsInChat(chatId, true) : 0;
    }

    /* ---------- group settings (RKCloudChatGroupManageActivity): results go to its handler ---------- */

    /** quit result (arg1 error code, obj group id), then, when it worked, 100053 */
    public static final int MSG_GROUP_QUIT_RESULT = 100222;
    public static final int MSG_GROUP_QUIT = 100053;
    /** kick result: arg1 error code, obj the account */
    public static final int MSG_GROUP_KICK_RESULT = 100223;
    /** invite-authority result: arg1 error code, obj group id */
    public static final int MSG_GROUP_INVITE_AUTH_RESULT = 100240;

    /** adds the accounts to the group; callback runs on the main thread */
    public void inviteUsers(String groupId, List<String> accounts, final ResultCallback callback) {
        ChatBase base = chatBase();
        if (base == null) {
            callback.onFailed(4, null);
            return;
        }
        base.inviteUsers(groupId, accounts, new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                mainHandler.post(() -> callback.onSuccess(result));
            }

            @Override
            public void onFailed(final int errorCode, final Object reason) {
                mainHandler.post(() -> callback.onFailed(errorCode, reason));
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /** MSG_GROUP_ADD_RESULT (100221) tells how adding the accounts went (arg1 error code) */
    public static final int MSG_GROUP_ADD_RESULT = 100221;

    public void addMembers(String groupId, List<String> accounts) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_GROUP_ADD_RESULT, 4, groupId);
            return;
        }
        base.inviteUsers(groupId, accounts, resultTo(MSG_GROUP_ADD_RESULT, groupId));
    }

    public void kickUser(String groupId, final String account) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_GROUP_KICK_RESULT, 4, account);
            return;
        }
        base.kickUser(groupId, account, resultTo(MSG_GROUP_KICK_RESULT, account));
    }

    public void quitGroup(final String groupId) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_GROUP_QUIT_RESULT, 4, groupId);
            return;
        }
        base.quitGroup(groupId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                post(MSG_GROUP_QUIT_RESULT, 0, groupId);
                post(MSG_GROUP_QUIT, 0, groupId);
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                post(MSG_GROUP_QUIT_RESULT, errorCode == 0 ? 1 : errorCode, groupId);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /** allInvite: every member may add people (the owner only, when false) */
    public void modifyGroupInviteAuth(String groupId, boolean allInvite) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_GROUP_INVITE_AUTH_RESULT, 4, groupId);
            return;
        }
        base.modifyGroupInviteAuth(groupId, !allInvite, resultTo(MSG_GROUP_INVITE_AUTH_RESULT, groupId));
    }

    /** the group's new name on the chat server, which tells the other members */
    public void modifyGroupName(String groupId, String groupName) {
        ChatBase base = chatBase();
        if (base == null) {
            return;
        }
        base.modifyGroupName(groupName, groupId, resultTo(MSG_GROUP_CHANGED, groupId));
    }

    private ResultCallback resultTo(final int what, final Object obj) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                post(what, 0, obj);
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                post(what, errorCode == 0 ? 1 : errorCode, obj);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
    }

    /**
     * Makes a group of the accounts (and this user): the chat server gives the group id, then the
     * app server records the group; once both are done the group chat opens.
     */
    public void createGroupChat(final Context activity, final List<String> accounts) {
        ChatBase base = chatBase();
        if (base == null || accounts == null || accounts.isEmpty()) {
            return;
        }
        final String groupName = defaultGroupName(accounts);
        base.applyGroup(accounts, groupName, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof String)) {
                    return;
                }
                String groupId = (String) result;
                List<String> members = new ArrayList<String>(accounts);
                String myId = AppPrefs.getUserId();
                if (!TextUtils.isEmpty(myId) && !members.contains(myId)) {
                    members.add(0, myId);
                }
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("uid", myId);
                params.put("gid", groupId);
                params.put("members", TextUtils.join(",", members));
                params.put("gname", groupName);
                ApiRequests.createGroup(params, CreateGroupResponseListener.create(ChatManager.this, groupName, groupId),
                        ErrorResponseListener.create(ChatManager.this));
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                Logger.warn(TAG, "createGroupChat failed, code=" + errorCode);
                post(MSG_GROUP_CHANGED, errorCode, null);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /** the first three members' names, joined */
    private String defaultGroupName(List<String> accounts) {
        List<String> ids = accounts.size() > 3 ? accounts.subList(0, 3) : accounts;
        Map<String, String> names = DemoContactProvider.getInstance().getContactNames(new ArrayList<String>(ids));
        List<String> shown = new ArrayList<String>();
        for (String id : ids) {
            String name = names.get(id);
            shown.add(TextUtils.isEmpty(name) ? id : name);
        }
        return TextUtils.join("、", shown);
    }

    /** the app server recorded the new group */
    void createGroupSuccess(String groupName, String groupId, CreateGroupResponse response) {
        if (response != null && AppConfig.code4000.equals(response.getStatus())) {
            post(MSG_GROUP_CHANGED, 0, groupId);
            enterChat(groupId);
        } else {
            FileUtils.showToast(response != null ? response.getMsg() : null);
            post(MSG_GROUP_CHANGED, 1, groupId);
        }
    }

    /** an app server request failed */
    void doError(VolleyError error) {
        Logger.warn(TAG, "request failed: " + error);
        post(MSG_GROUP_CHANGED, 1, null);
    }

    /* ---------- sending ---------- */

    public void sendMessage(final RKCloudChatBaseMessage msg) {
        ChatBase base = chatBase();
        if (base == null || msg == null) {
            post(MSG_SEND_RESULT, 1, null);
            return;
        }
        base.sendChatMsg(msg, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                post(MSG_SEND_RESULT, 0, msg.getMsgSerialNum());
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                post(MSG_SEND_RESULT, errorCode == 0 ? 1 : errorCode, msg.getMsgSerialNum());
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public void sendForwardMessage(final String msgSerialNum, final String targetId) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_FORWARD_RESULT, 1, targetId + "#" + msgSerialNum);
            return;
        }
        base.forwardChatMsg(msgSerialNum, targetId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                post(MSG_FORWARD_RESULT, 0, targetId + "#" + (result instanceof String ? result : msgSerialNum));
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                post(MSG_FORWARD_RESULT, errorCode == 0 ? 1 : errorCode, targetId + "#" + msgSerialNum);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /** sends a message that failed again; the screen hears the result as a send result */
    public void resendMessage(final String msgSerialNum) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_SEND_RESULT, 1, msgSerialNum);
            return;
        }
        base.reSendChatMsg(msgSerialNum, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                post(MSG_SEND_RESULT, 0, msgSerialNum);
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                post(MSG_SEND_RESULT, errorCode == 0 ? 1 : errorCode, msgSerialNum);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // the row is SEND_SENDING again now
        post(MSG_CHAT_CHANGED, 0, null);
    }

    /** a received message was seen: the sender hears it was read */
    public void markMessageRead(String msgSerialNum) {
        ChatBase base = chatBase();
        if (base != null) {
            base.sendMsgReaded(msgSerialNum);
        }
    }

    /** fetches the file of a received voice, video, file or image message from the chat server */
    public void downloadMedia(final String msgSerialNum) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_DOWNLOAD_RESULT, 1, msgSerialNum);
            return;
        }
        synchronized (downloadStartTimes) {
            if (!downloadStartTimes.containsKey(msgSerialNum)) {
                downloadStartTimes.put(msgSerialNum, System.currentTimeMillis());
            }
        }
        base.downMediaFile(msgSerialNum, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                synchronized (downloadStartTimes) {
                    downloadStartTimes.remove(msgSerialNum);
                }
                post(MSG_DOWNLOAD_RESULT, 0, msgSerialNum);
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                // 10: the same download is still running
                if (errorCode != 10) {
                    synchronized (downloadStartTimes) {
                        downloadStartTimes.remove(msgSerialNum);
                    }
                }
                post(MSG_DOWNLOAD_RESULT, errorCode == 0 ? 1 : errorCode, msgSerialNum);
            }

            @Override
            public void onProgress(int progress) {
                post(MSG_DOWNLOAD_PROGRESS, progress, msgSerialNum);
            }
        });
    }

    /** the picture of an image message in full size (the list shows the thumbnail) */
    public void downloadOriginalImage(String msgSerialNum) {
        downloadMedia(msgSerialNum);
    }

    /** the small picture of an image message */
    public void downloadThumbImage(final String msgSerialNum) {
        ChatBase base = chatBase();
        if (base == null) {
            post(MSG_THUMB_DOWNLOADED, 1, msgSerialNum);
            return;
        }
        base.downThumbImage(msgSerialNum, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                post(MSG_THUMB_DOWNLOADED, 0, msgSerialNum);
            }

            @Override
            public void onFailed(int errorCode, Object reason) {
                post(MSG_THUMB_DOWNLOADED, errorCode == 0 ? 1 : errorCode, msgSerialNum);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /** when the running download of the message started (ms), 0 when none runs */
    public long getDownloadStartTime(String msgSerialNum) {
        synchronized (downloadStartTimes) {
            Long time = downloadStartTimes.get(msgSerialNum);
            return time != null ? time : 0L;
        }
    }

    /**
     * Stores a message made on this phone in its chat (made when missing) and tells the screen.
     */
    public void dispatchLocalMessage(LocalMessage msg, Class<? extends RKCloudChatBaseChat> chatClass) {
        ChatBase base = chatBase();
        if (base == null || msg == null) {
            return;
        }
        if (base.addLocalMsg(msg, chatClass) > 0) {
            post(MSG_CHAT_CHANGED, 0, msg.getChatId());
        }
    }

    /* ---------- queries ---------- */

    public List<RKCloudChatBaseChat> queryAllChats() {
        ChatBase base = chatBase();
        return base != null ? base.queryAllChats() : new ArrayList<RKCloudChatBaseChat>();
    }

    public List<RKCloudChatBaseChat> queryAllGroups() {
        ChatBase base = chatBase();
        return base != null ? base.queryAllGroups() : new ArrayList<RKCloudChatBaseChat>();
    }

    /** The name the contacts keep for a group, given to its chat (local only) */
    public void updateGroupName(String groupId, String name) {
        if (chatBase() != null) {
            com.calvodor.chat.base.ChatManager.getInstance().updateGroupName(groupId, name);
        }
    }

    public RKCloudChatBaseMessage getMessage(String msgSerialNum) {
        ChatBase base = chatBase();
        return base != null ? base.queryChatMsg(msgSerialNum) : null;
    }

    /** the messages of one kind ("IMAGE", "FILE" ...) in a chat, oldest first */
    public List<RKCloudChatBaseMessage> getMessagesByType(String chatId, String type) {
        ChatBase base = chatBase();
        List<RKCloudChatBaseMessage> list = base != null ? base.queryAllMsgsByType(chatId, type) : null;
        return list != null ? list : new ArrayList<RKCloudChatBaseMessage>();
    }

    public List<String> getGroupMembers(String groupId) {
        ChatBase base = chatBase();
        return base != null ? base.queryGroupUsers(groupId) : new ArrayList<String>();
    }

    /**
     * Up to limit stored messages of a chat, oldest first: the latest ones when maxMsgId is 0,
     * else those before that message id (chat list: last message, unread @-mentions).
     */
    public List<RKCloudChatBaseMessage> queryChatMsgs(String chatId, long maxMsgId, int limit) {
        ChatBase base = chatBase();
        if (base == null) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        return maxMsgId <= 0 ? base.queryLatestLocalChatMsgs(chatId, limit)
                : base.queryLocalHistoryChatMsgs(chatId, maxMsgId, limit);
    }

    /** removes a chat from the chat list (a group keeps its group data); delFiles also drops its media */
    public long deleteChat(String chatId, boolean delFiles) {
        ChatBase base = chatBase();
        return base != null ? base.deleteChat(chatId, delFiles) : 0;
    }

    /** marks every message of the chat read (its unread count becomes 0) */
    public long markChatRead(String chatId) {
        ChatBase base = chatBase();
        return base != null ? base.updateMsgsReadedInChat(chatId) : 0;
    }

    public List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> searchMessages(String keyword) {
        ChatBase base = chatBase();
        return base != null ? base.queryMessageKeyWord(keyword)
                : new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
    }

    /**
     * What identifies a group's composed icon: its first nine members, sorted, comma separated.
     */
    public String getGroupIcon(String groupId) {
        List<String> members = new ArrayList<String>(getGroupMembers(groupId));
        Collections.sort(members);
        if (members.size() > 9) {
            members = members.subList(0, 9);
        }
        return TextUtils.join(",", members);
    }

    /**
     * One line describing a message for chat lists: in a group the sender's name first, then the
     * text or what kind of message it is.
     */
    public String getMsgDigest(Class<?> chatClass, RKCloudChatBaseMessage msg, ContactEntity sender) {
        if (msg == null) {
            return "";
        }
        String body;
        if (msg instanceof ImageMessage) {
            body = context.getString(R.string.rkcloud_chat_notify_image);
        } else if (msg instanceof AudioMessage) {
            body = context.getString(R.string.rkcloud_chat_notify_audio);
        } else if (msg instanceof VideoMessage) {
            body = context.getString(R.string.rkcloud_chat_notify_video);
        } else if (msg instanceof FileMessage) {
            body = context.getString(R.string.rkcloud_chat_notify_file);
        } else if (msg instanceof CustomMessage && !TextUtils.isEmpty(msg.getMsgSummary())) {
            body = msg.getMsgSummary();
        } else {
            body = msg.getContent() != null ? msg.getContent() : "";
        }
        if (GroupChat.class.equals(chatClass) && !(msg instanceof TipMessage)
                && msg.getDirection() == RKCloudChatBaseMessage.MessageDirection.RECEIVE) {
            String name = sender != null ? sender.getShowName() : msg.getSender();
            return name + ": " + body;
        }
        return body;
    }

    /* ---------- notifications ---------- */

    private NotificationManager notificationManager() {
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notify(int id, String title, String text, Intent intent, int defaults) {
        NotificationManager nm = notificationManager();
        if (nm == null) {
            return;
        }
        // sound and vibration (defaults) go by the channel from Android 8 on, and a channel's are
        // fixed once it is made: a channel for each choice
        String channelId = CHANNEL_ID + defaults;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.rkcloud_chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT);
            if ((defaults & Notification.DEFAULT_SOUND) == 0) {
                channel.setSound(null, null);
            }
            channel.enableVibration((defaults & Notification.DEFAULT_VIBRATE) != 0);
            nm.createNotificationChannel(channel);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.rkcloud_chat_notify_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setDefaults(defaults)
                .build();
        nm.notify(id, notification);
    }

    /** a service-number message while its chat is not in front */
    public void pushServiceMessage(ServiceMessageNew message) {
        if (message == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, ServiceIdChatMsgNewActivity.class);
        intent.putExtra("sid", message.getServiceId());
        String text = message.getMsgType() == 8 ? context.getString(R.string.rkcloud_chat_notify_image) : message.getContent();
        notify(NOTIFY_SERVICE, context.getString(R.string.rkcloud_chat_notify_service_title), text, intent, Notification.DEFAULT_SOUND);
    }

    /** an app notice (approval, meeting, ...) while the app is in the background */
    public void pushAppMessage(AppMsgPushBean message) {
        if (message == null || context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        notify(NOTIFY_APP, message.getTitle(), message.getDesc(), intent, Notification.DEFAULT_SOUND);
    }

    /* ---------- engine listeners ---------- */

    @Override
    public void onNewMessage(RKCloudChatBaseChat chat, RKCloudChatBaseMessage message) {
        mainHandler.post(ChatMessageDispatchTask.create(this, chat, message));
    }

    @Override
    public void onNewMessages(Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> messages) {
        for (Map.Entry<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> entry : messages.entrySet()) {
            List<RKCloudChatBaseMessage> list = entry.getValue();
            if (list != null && !list.isEmpty()) {
                onNewMessage(entry.getKey(), list.get(list.size() - 1));
            }
        }
    }

    @Override
    public void onMsgChanged(String msgSerialNum) {
        ChatBase base = chatBase();
        RKCloudChatBaseMessage msg = base != null ? base.queryChatMsg(msgSerialNum) : null;
        mainHandler.post(MessageDispatchTask.create(this, msg));
    }

    @Override
    public void onAllGroupsSynced() {
        mainHandler.post(DeferredCall.create(this, MSG_GROUP_CHANGED, null));
    }

    @Override
    public void onNewGroup(String groupId) {
        mainHandler.post(DeferredCall.create(this, MSG_GROUP_CHANGED, groupId));
    }

    @Override
    public void onGroupInfoChanged(String groupId) {
        mainHandler.post(DeferredCall.create(this, MSG_GROUP_CHANGED, groupId));
    }

    @Override
    public void onGroupEvent(String groupId, String accounts, int type) {
        post(MSG_GROUP_CHANGED, type, groupId);
    }

    @Override
    public void onGroupUsersChanged(String groupId) {
        mainHandler.post(DeferredCall.create(this, MSG_GROUP_CHANGED, groupId));
        mainHandler.post(DeferredCall.create(this, MSG_GROUP_USERS_CHANGED, groupId));
    }

    /** an open group settings or all-members page redraws its members on this */
    public static final int MSG_GROUP_USERS_CHANGED = 100242;

    /** an open group page closes on these: this user was removed by the owner (leave type 2) */
    public static final int MSG_GROUP_KICKED = 100224;
    /** ... or the group was dissolved (leave type 3) */
    public static final int MSG_GROUP_DISSOLVED = 100225;

    @Override
    public void onGroupRemoved(String groupId, int type) {
        post(MSG_GROUP_CHANGED, type, groupId);
        if (type == 2 || type == 3) {
            post(type == 3 ? MSG_GROUP_DISSOLVED : MSG_GROUP_KICKED, type, groupId);
        }
    }
}
