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

    /** whether every member may invite (invite authority 0); else only the owner */
    public boolean isInviteAllowed() {
        return inviteAuthority == 0;
    }

    public void setInviteAllowed(boolean all) {
        inviteAuthority = all ? 0 : 1;
    }

    /** takes over the stored state of the same group, read again from the store */
    public void copyData(RKCloudChatBaseChat chat) {
        if (chat == null) {
            return;
        }
        name = chat.name;
        remark = chat.remark;
        description = chat.description;
        owner = chat.owner;
        creator = chat.creator;
        totalUsersCount = chat.totalUsersCount;
        isTop = chat.isTop;
        remindStatus = chat.remindStatus;
        inviteAuthority = chat.inviteAuthority;
        bgImgPath = chat.bgImgPath;
    }

    @Override
    public String getType() {
        return "GROUP";
    }
}
