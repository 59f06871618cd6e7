/*
 * Chat message of type "LMG" about someone leaving a group, with a toString for logs.
 */
package com.calvodor.chat.message;

public final class GroupLeaveMessage extends ChatMessage
{
	public String groupId = null;// 群组id
	public int groupUserCount = 0;// 群组成员数量
	/**
	 * Package-private, unlike the other fields, so only code in this package can set it.
	 */
	String opeUser = null;//操作者
	public String leaver = null;// 离开者
	public long time = 0;// 改变群组时间
	/**
	 * Starts at -1 until set.
	 */
	public int leaveType = -1;// 离开类型
	
	@Override
	public String getType()
	{
		return "LMG";
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("LMG[");
		sb.append("groupId=").append(groupId);
		sb.append(", groupUserCount=").append(groupUserCount);
		sb.append(", opeUser=").append(opeUser);
		sb.append(", leaver=").append(leaver);
		sb.append(", leaveType=").append(leaveType);
		sb.append(", time=").append(time);
		sb.append("]");
		return sb.toString();
	}
}
