/*
 * Declares the operations the app uses on the chat engine. These cover listeners for messages,
 * chats and contact names, size and length limits, queries of chats and messages, and sends and
 * group changes. getInstance returns the ChatManager singleton, so every caller shares one engine.
 * Methods taking a ResultCallback or ListCallback deliver their outcome through it rather than as
 * a return value.
 */
package com.calvodor.chat;

import android.content.Context;

import com.calvodor.chat.base.ChatManager;
import com.calvodor.chat.listener.ChatListener;
import com.calvodor.chat.listener.ContactProvider;
import com.calvodor.chat.listener.ListCallback;
import com.calvodor.chat.listener.MessageListener;
import com.calvodor.chat.listener.ResultCallback;

import java.util.HashMap;
import java.util.List;

/**
 * What the chat engine offers the app; the engine is com.calvodor.chat.base.ChatManager.
 */
public abstract class ChatBase {

    /**
     * The chat engine, or null while the SDK session has no context (not initialised).
     */
    public static ChatBase getInstance(Context context) {
        // The context argument is not passed on; the engine comes from ChatManager alone.
        return ChatManager.getInstance();
    }

    public abstract void setMessageListener(MessageListener messageListener);

    public abstract void setChatListener(ChatListener chatListener);

    public abstract void setNameListener(ContactProvider nameListener);

    /**
     * Only forwards to setNameListener, so an engine overriding setNameListener covers both
     * setters.
     */
    public void setContactProvider(ContactProvider contactProvider) {
        setNameListener(contactProvider);
    }

    public abstract long getMaxFileSize();

    public abstract int getMaxTextLength();

    public abstract int getMaxAudioDuration();

    public abstract int getMaxVideoDuration();

    /**
     * The query methods up to queryNewChatMsgs return their result directly, with no callback.
     */
    public abstract List<RKCloudChatBaseChat> queryAllChats();

    public abstract List<RKCloudChatBaseChat> queryAllGroups();

    public abstract List<RKCloudChatBaseChat> queryAllMyCreatedGroups();

    public abstract List<RKCloudChatBaseChat> queryAllMyAttendedGroups();

    public abstract RKCloudChatBaseChat queryChat(String chatId);

    public abstract long setChatIsTop(String chatId, boolean isTop);

    public abstract long setRemindStatusInChat(String chatId, boolean isRemind);

    public abstract long updateBackgroundImageInChat(String chatId, String imagePath);

    public abstract long deleteChat(String chatId, boolean isDelAllMsgs);

    public abstract List<String> queryGroupUsers(String groupId);

    public abstract String getDraft(String chatId);

    public abstract long saveDraft(String chatId, String draftContent);

    public abstract long updateMsgsReadedInChat(String chatId);

    public abstract long getLeastMsgIdOfUnreadMsgs(String chatId, int unreadcnt);

    public abstract List<RKCloudChatBaseMessage> queryLocalChatMsgsFromId(String chatId, long minMsgCreasingId);

    public abstract List<RKCloudChatBaseMessage> queryLatestLocalChatMsgs(String chatId, int limit);

    public abstract List<RKCloudChatBaseMessage> queryLocalHistoryChatMsgs(String chatId, long maxMsgCreasingId, int limit);

    public abstract List<RKCloudChatBaseMessage> queryAllMsgsByType(String chatId, String type);

    public abstract RKCloudChatBaseMessage queryChatMsg(String msgSerialNum);

    /**
     * chatClassObj names the RKCloudChatBaseChat subclass, such as SingleChat or GroupChat, for
     * the chat the local message goes to.
     */
    public abstract long addLocalMsg(LocalMessage msgObj, Class<? extends RKCloudChatBaseChat> chatClassObj);

    public abstract long deleteAllMsgsInChat(String chatId, boolean isDelAllMsg);

    public abstract long deleteChatMsg(String chatId, String msgSerialNum, boolean isDelAllMsg);

    /**
     * Results are grouped per chat: each map pairs a chat with its messages matching the keywords.
     */
    public abstract List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> queryMessageKeyWord(String keywords);

    public abstract List<RKCloudChatBaseMessage> queryLocalChatMsgsByMsgId(String chatId, String msgId, long onceCount);

    public abstract List<RKCloudChatBaseMessage> queryNewChatMsgs(String myChatId, long msgId, int limit);

    /**
     * The outcome of the send arrives later through resultCallback. The message's status field
     * starts as SEND_SENDING for messages built with initSend.
     */
    public abstract void sendChatMsg(RKCloudChatBaseMessage message, ResultCallback resultCallback);

    public abstract void forwardChatMsg(String msgSerialNum, String targetChatId, ResultCallback resultCallback);

    public abstract void reSendChatMsg(String msgSerialNum, ResultCallback resultCallback);

    public abstract void revokeMessage(String msgSerialNum, ResultCallback resultCallback);

    public abstract void downThumbImage(String msgSerialNum, ResultCallback resultCallback);

    public abstract void downMediaFile(String msgSerialNum, ResultCallback resultCallback);

    /** a received message was read here: stored as read, and its sender told (in the background) */
    public abstract long sendMsgReaded(String msgSerialNum);

    public abstract void applyGroup(List<String> accountList, String groupName, ResultCallback resultCallback);

    public abstract void modifyGroupName(String groupName, String chatId, ResultCallback resultCallback);

    public abstract void modifyGroupInviteAuth(String chatId, boolean isNeedInviteAuth, ResultCallback resultCallback);

    public abstract void inviteUsers(String groupId, List<String> accountList, ResultCallback resultCallback);

    public abstract void quitGroup(String chatId, ResultCallback resultCallback);

    public abstract void kickUser(String groupId, String account, ResultCallback resultCallback);

    /**
     * Unlike the other queries, this one delivers its message list through the ListCallback
     * instead of returning it.
     */
    public abstract void queryChatMsgs(String targetId, String targetType, long msgId, int limit, ListCallback<List<RKCloudChatBaseMessage>> listener);
}
