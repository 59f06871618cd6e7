package com.calvodor.chat;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import java.io.Serializable;

/**
 * A conversation (table rkcloud_chat_chats): a single chat with one account or a group chat.
 */
public abstract class RKCloudChatBaseChat implements Serializable {
    public String chatId;
    public String name;
    public String remark;
    public String description;
    /** account that made the group */
    public String owner;
    public String creator;
    public int totalUsersCount;
    public int totalCount;
    public int unreadCount;
    /** 1 when the chat is pinned to the top */
    public int isTop;
    public int remindStatus;
    public int inviteAuthority;
    public String bgImgPath;
    public long createdTime;
    /** -1 until read from the database: ChatDao.updateChat leaves a -1 field's column as it is */
    public long lastMsgId = -1;
    public long lastMsgCreatedTime = -1;
    public long lastMsgTime;
    public long lastSyncTime;
    public long infoLastSyncTime;
    public long usersLastSyncTime;
    public RKCloudChatBaseMessage lastMessage;
    /** name with the search text marked, set by highlight */
    public transient CharSequence highLightName;

    /** SINGLE or GROUP, as in the type column */
    public abstract String getType();

    public String getChatType() {
        return getType();
    }

    public String getName() {
        return name;
    }

    public String getChatId() {
        return chatId;
    }

    /** the name to show: the remark if any, else the name, else the id */
    public String getChatName() {
        if (remark != null && remark.length() > 0) {
            return remark;
        }
        return name != null && name.length() > 0 ? name : chatId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public RKCloudChatBaseMessage getLastMsg() {
        return lastMessage;
    }

    public long getLastMsgCreatedTime() {
        return lastMsgCreatedTime;
    }

    public int getTotalUsersCount() {
        return totalUsersCount;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    /**
     * Marks every place where filter occurs in the shown name (case ignored) with span, into
     * highLightName. Returns whether the name contains filter.
     */
    public boolean highlight(String filter, BackgroundColorSpan span) {
        String showName = getChatName();
        highLightName = showName;
        if (showName == null || filter == null || filter.length() == 0) {
            return false;
        }
        int index = showName.toLowerCase().indexOf(filter.toLowerCase());
        if (index < 0) {
            return false;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(showName);
        builder.setSpan(span, index, index + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highLightName = builder;
        return true;
    }
}
