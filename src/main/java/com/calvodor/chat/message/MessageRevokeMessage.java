/*
 * Chat message of type "MSR" recording that one message was revoked. It holds its own id, the id
 * of the revoked message, the sender's uid and name, and a time. The fields are private and are
 * set only through fromJson, and getRevokedId is the only accessor.
 */
package com.calvodor.chat.message;

import org.json.JSONObject;

public final class MessageRevokeMessage extends ChatMessage {
	private String messageId; // 消息id
	private String revokedId; // 被撤回消息id
	private String srcUid; // 消息发送者uid
	private String srcName; // 消息发送者name
	private long time; // 消息时间

	/**
	 * Reads the keys id, revokeid, src, srcname and time into the fields, and fills the inherited
	 * sequence from the same object.
	 */
	public static MessageRevokeMessage fromJson(JSONObject object) {
		MessageRevokeMessage message = new MessageRevokeMessage();
		message.messageId = jsonString(object, "id");
		message.revokedId = jsonString(object, "revokeid");
		message.srcUid = jsonString(object, "src");
		message.srcName = jsonString(object, "srcname");
		message.time = jsonLong(object, "time");
		message.sequence = jsonSequence(object);

		return message;
	}

	@Override
	public String getType() {
		return "MSR";
	}

	public String getRevokedId() {
		return revokedId;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("MSR[");
		sb.append("mId=").append(messageId);
		sb.append(", mRevokedId=").append(revokedId);
		sb.append(", mSrcUid=").append(srcUid);
		sb.append(", mSrcName=").append(srcName);
		sb.append(", mTime=").append(time);
		sb.append(", ");
		sb.append("TYPE=").append("MSR");
		sb.append("]");
		return sb.toString();
	}
}
