package com.calvodor.chat;

/**
 * Group chat; chatId is the group id.
 */
public class GroupChat extends RKCloudChatBaseChat {

    public GroupChat() {
    }

    public String getCreator() {
        return creator != null ? creator : owner;
    }

    public boolean isRemindEnabled() {
        return remindStatus == 1;
    }

    @Override
    public String getType() {
        return "GROUP";
    }
}
