/*
 * Holds a group card change built by the "CMG" branch of ChatMessage.parse, with plain public
 * fields for the group id, name, member count, time, sender, description and mask. toString
 * formats them for logs.
 */
package com.calvodor.chat.message;

/**
 * Description:群名片信息
 */
public final class CmgMessage extends ChatMessage {

    public String groupId;
    public String groupName;
    public int memberCount;
    public long time;
    public String sender;
    public String description;
    public int mask;

    public CmgMessage() {
        // Set to -1 here. parse always overwrites it through jsonInt, which gives 0 when "mask" is
        // absent.
        mask = -1;
    }

    @Override
    public String getType() {
        return "CMG";
    }

    @Override
    public String toString() {
        // The text labels memberCount as groupUserCounts and description as groupDescription, and
        // leaves mask out.
        return new StringBuffer("CMG[groupId=")
                .append(groupId)
                .append(", groupName=")
                .append(groupName)
                .append(", groupUserCounts=")
                .append(memberCount)
                .append(", time=")
                .append(time)
                .append(", sender=")
                .append(sender)
                .append(", groupDescription=")
                .append(description)
                .append("]")
                .toString();
    }

}
