/*
 * Chat message of type "TRG" carrying a group's id, its creator, the sender of the notice and the
 * creation time, with a toString for logs.
 */
package com.calvodor.chat.message;

public final class GroupCreateMessage extends ChatMessage
{
	public String groupId;// 群组id
	public String groupCreator; // 群创建者id
	public String sender; //通知消息发送者
	public long time;// 创建群组时间
	
	@Override
	public String getType()
	{
		return "TRG";
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("TRG[");
		sb.append("groupId=").append(groupId);
		sb.append(", groupCreater=").append(groupCreator);
		sb.append(", , time=").append(time);
		sb.append(", sender=").append(sender);
		sb.append("]");
		return sb.toString();
	}
}
