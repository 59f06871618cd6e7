/*
 * Chat message of type "JMG" about members joining a group: the group id, member count, inviter,
 * invitees and time. All of them stay null or zero until set.
 */
package com.calvodor.chat.message;

public final class GroupJoinMessage extends ChatMessage
{
	public String groupId = null;// 群组id
	public int groupUserCount = 0;// 群组成员数量
	public String inviter = null;// 邀请人
	public String invitees = null;// 受邀请者
	public long time = 0;// 改变群组时间
	
	@Override
	public String getType()
	{
		return "JMG";
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("JMG[");
		sb.append("groupId=").append(groupId);
		sb.append(", gourpUserCount=").append(groupUserCount);
		sb.append(", inviter=").append(inviter);
		sb.append(", invitees=").append(invitees);
		sb.append(", time=").append(time);
		sb.append("]");
		return sb.toString();
	}
	
	
}
