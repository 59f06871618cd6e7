/*
 * Chat message of type "GUP" that carries only the id of the group that changed and prints it in
 * toString.
 */
package com.calvodor.chat.message;

public final class GroupUpdateMessage extends ChatMessage
{
	public String groupId;// 群组id
	@Override
	public String getType()
	{
		return "GUP";
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("GUP[");
        sb.append("groupId=").append(groupId);
		sb.append("]");
		return sb.toString();
	}
}
