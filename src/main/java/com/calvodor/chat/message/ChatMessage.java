/*
 * Base type for chat messages, plus the parser that builds them from JSON text. parse reads "type"
 * and builds one subclass per known code. It fills fields through lenient readers that return ""
 * or 0 when a key is missing or malformed. Any thrown exception is logged and yields null: invalid
 * JSON, no "type" key, a missing JMG "group", or an empty group id. An unknown type also yields
 * null. Whenever a message is built, its sequence is finally re-read from "sl" by jsonSequence,
 * overriding the value set in the branch.
 */
package com.calvodor.chat.message;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:消息的基类，所有的消息类型都派生自这个
 */
@NBSInstrumented
public abstract class ChatMessage {
	private static final String TAG = ChatMessage.class.getSimpleName();
	/**
	 * 消息序列号
	 */
	public long sequence;

	/**
	 * 会话对象ID
	 */
	public String conversationId;

	public ChatMessage() {
		sequence = 0;
	};

	/**
	 * 消息解析
	 * 
	 * @param msg
	 *            需要传入的消息
	 * @return 解析出的消息，无法解析时为 null
	 */
	public static ChatMessage parse(String msg) {
		// Stays null when no type code matches.
		ChatMessage chatMessage = null;
		// Null or empty input returns null without logging.
		if (!TextUtils.isEmpty(msg)) {
			try {
				// Text that is not a JSON object throws here, and the catch turns that into a null
				// result.
				JSONObject jobj = NBSJSONObjectInstrumentation.init(msg);
				// getString throws when "type" is absent, so such input never reaches a branch.
				String type = jobj.getString("type");
				if ("MMS".equals(type)) // 多媒体消息
				{
					MultimediaMessage multimediaMessage = new MultimediaMessage();

					multimediaMessage.msgSerialNum = multimediaMessage.jsonString(jobj, "id");
					multimediaMessage.targetId = multimediaMessage.jsonString(jobj, "src");
					multimediaMessage.time = multimediaMessage.jsonLong(jobj, "time");
					multimediaMessage.sender = multimediaMessage.jsonString(jobj, "srcname");
					multimediaMessage.extension = multimediaMessage.jsonString(jobj, "ext");
					multimediaMessage.recipient = multimediaMessage.jsonString(jobj, "dest");
					multimediaMessage.sequence = multimediaMessage.jsonSequence(jobj);
					multimediaMessage.thumbnail = multimediaMessage.jsonString(jobj, "msgsum");
					// Upper-casing lets "image" match "IMAGE". A missing "mime" gives "", which
					// matches no branch, so only the common fields above are filled.
					multimediaMessage.msgType = multimediaMessage.jsonString(jobj, "mime").toUpperCase();
					if ("TEXT".equals(multimediaMessage.msgType)) // 文本消息
					{
						multimediaMessage.content = multimediaMessage.jsonString(jobj, "text");
					} else if ("IMAGE".equals(multimediaMessage.msgType)) // 图片
					{
						// Image messages also carry pixel dimensions. These are 0 when the keys
						// are absent.
						multimediaMessage.fileId = multimediaMessage.jsonLong(jobj, "fid");
						multimediaMessage.fileSize = multimediaMessage.jsonLong(jobj, "size");
						multimediaMessage.fileName = multimediaMessage.jsonString(jobj, "filename");
						multimediaMessage.width = multimediaMessage.jsonInt(jobj, "width");
						multimediaMessage.height = multimediaMessage.jsonInt(jobj, "height");
					} else if ("AUDIO".equals(multimediaMessage.msgType)) // 语音消息
					{
						multimediaMessage.duration = multimediaMessage.jsonInt(jobj, "duration");
						multimediaMessage.fileId = multimediaMessage.jsonLong(jobj, "fid");
						multimediaMessage.fileSize = multimediaMessage.jsonLong(jobj, "size");
						multimediaMessage.fileName = multimediaMessage.jsonString(jobj, "filename");
					} else if ("VIDEO".equals(multimediaMessage.msgType)) // 视频消息
					{
						multimediaMessage.duration = multimediaMessage.jsonInt(jobj, "duration");
						multimediaMessage.fileId = multimediaMessage.jsonLong(jobj, "fid");
						multimediaMessage.fileSize = multimediaMessage.jsonLong(jobj, "size");
						multimediaMessage.fileName = multimediaMessage.jsonString(jobj, "filename");
						// In this branch "ftid" is stored as fileTimestamp, while the group branch
						// stores the same key as thumbFileId.
						multimediaMessage.fileTimestamp = multimediaMessage.jsonLong(jobj, "ftid");
					} else if ("FILE".equals(multimediaMessage.msgType)) // 文件消息
					{
						multimediaMessage.fileId = multimediaMessage.jsonLong(jobj, "fid");
						multimediaMessage.fileSize = multimediaMessage.jsonLong(jobj, "size");
						multimediaMessage.fileName = multimediaMessage.jsonString(jobj, "filename");
					} else if ("CUSTOM".equals(multimediaMessage.msgType)) // 自定义消息
					{
						multimediaMessage.content = multimediaMessage.jsonString(jobj, "text");
					}

					chatMessage = multimediaMessage;

					// The conversation is keyed by the other party. If "srcname" equals the
					// session user, for example user u1 sending to u2, the conversation is "dest",
					// that is u2. Otherwise it is "srcname". A null session user name never
					// matches.
					if (multimediaMessage.jsonString(jobj, "srcname").equals(SdkSession.getUserName())) {
						multimediaMessage.conversationId = multimediaMessage.jsonString(jobj, "dest");
					} else {
						multimediaMessage.conversationId = multimediaMessage.jsonString(jobj, "srcname");
					}
				} else if ("GMG".equals(type)) // 群组消息
				{
					GmgMessage gmgMessage = new GmgMessage();
					// Read first but validated only after all fields, at the empty-group check
					// below.
					gmgMessage.groupId = gmgMessage.jsonString(jobj, "group");
					gmgMessage.msgSerialNum = gmgMessage.jsonString(jobj, "id");
					// The "src" value is kept in the package-private remark field.
					gmgMessage.remark = gmgMessage.jsonString(jobj, "src");
					gmgMessage.time = gmgMessage.jsonLong(jobj, "time");
					gmgMessage.sender = gmgMessage.jsonString(jobj, "srcname");
					gmgMessage.extension = gmgMessage.jsonString(jobj, "ext");
					gmgMessage.sequence = gmgMessage.jsonSequence(jobj);
					gmgMessage.msgSummary = gmgMessage.jsonString(jobj, "msgsum");
					gmgMessage.msgType = gmgMessage.jsonString(jobj, "mime").toUpperCase();

					if ("TEXT".equals(gmgMessage.msgType)) // 文本消息
					{
						gmgMessage.content = gmgMessage.jsonString(jobj, "text");
						// Only text group messages read the "remind" key.
						gmgMessage.remind = gmgMessage.jsonString(jobj, "remind");
					} else if ("IMAGE".equals(gmgMessage.msgType)) // 图片
					{
						gmgMessage.fileId = gmgMessage.jsonLong(jobj, "fid");
						gmgMessage.fileSize = gmgMessage.jsonLong(jobj, "size");
						gmgMessage.fileName = gmgMessage.jsonString(jobj, "filename");
						gmgMessage.width = gmgMessage.jsonInt(jobj, "width");
						gmgMessage.height = gmgMessage.jsonInt(jobj, "height");
					} else if ("AUDIO".equals(gmgMessage.msgType)) // 语音消息
					{
						gmgMessage.duration = gmgMessage.jsonInt(jobj, "duration");
						gmgMessage.fileId = gmgMessage.jsonLong(jobj, "fid");
						gmgMessage.fileSize = gmgMessage.jsonLong(jobj, "size");
						gmgMessage.fileName = gmgMessage.jsonString(jobj, "filename");
					} else if ("VIDEO".equals(gmgMessage.msgType)) // 视频消息
					{
						gmgMessage.duration = gmgMessage.jsonInt(jobj, "duration");
						gmgMessage.fileId = gmgMessage.jsonLong(jobj, "fid");
						gmgMessage.fileSize = gmgMessage.jsonLong(jobj, "size");
						gmgMessage.fileName = gmgMessage.jsonString(jobj, "filename");
						gmgMessage.thumbFileId = gmgMessage.jsonLong(jobj, "ftid");
					} else if ("FILE".equals(gmgMessage.msgType)) // 文件消息
					{
						gmgMessage.fileId = gmgMessage.jsonLong(jobj, "fid");
						gmgMessage.fileSize = gmgMessage.jsonLong(jobj, "size");
						gmgMessage.fileName = gmgMessage.jsonString(jobj, "filename");
					} else if ("CUSTOM".equals(gmgMessage.msgType)) // 自定义消息
					{
						gmgMessage.content = gmgMessage.jsonString(jobj, "text");
					}

					// Throwing here sends control to the catch at the end, so a group message
					// without a group id makes parse return null.
					if (TextUtils.isEmpty(gmgMessage.groupId)) {
						throw new IllegalArgumentException("group id was null.");
					}
					gmgMessage.conversationId = gmgMessage.jsonString(jobj, "group");

					chatMessage = gmgMessage;
				} else if ("JMG".equals(type)) // 加群消息
				{
					GroupJoinMessage jmgMessage = new GroupJoinMessage();
					// Unlike the other branches, this uses getString, so a missing "group" throws
					// and yields null. A missing "total" defaults to 0.
					jmgMessage.groupId = jobj.getString("group");
					jmgMessage.groupUserCount = jobj.optInt("total", 0);
					jmgMessage.inviter = jmgMessage.jsonString(jobj, "srcname");
					jmgMessage.invitees = jmgMessage.jsonString(jobj, "join");
					jmgMessage.time = jmgMessage.jsonLong(jobj, "time");
					// Read with jsonLong here, but this value is replaced by jsonSequence after
					// the branch.
					jmgMessage.sequence = jmgMessage.jsonLong(jobj, "sl");

					if (TextUtils.isEmpty(jmgMessage.groupId)) {
						throw new IllegalArgumentException("group id was null.");
					}
					jmgMessage.conversationId = jmgMessage.jsonString(jobj, "group");

					chatMessage = jmgMessage;
				} else if ("LMG".equals(type)) // 退群消息
				{
					GroupLeaveMessage lmgMessage = new GroupLeaveMessage();
					lmgMessage.groupId = lmgMessage.jsonString(jobj, "group");
					lmgMessage.groupUserCount = lmgMessage.jsonInt(jobj, "total");
					lmgMessage.opeUser = lmgMessage.jsonString(jobj, "srcname");
					lmgMessage.leaver = lmgMessage.jsonString(jobj, "leave");
					// A missing "ltype" gives 0 through jsonInt.
					lmgMessage.leaveType = lmgMessage.jsonInt(jobj, "ltype");
					lmgMessage.time = lmgMessage.jsonLong(jobj, "time");
					lmgMessage.sequence = lmgMessage.jsonSequence(jobj);

					if (TextUtils.isEmpty(lmgMessage.groupId)) {
						throw new IllegalArgumentException("group id was null.");
					}
					lmgMessage.conversationId = lmgMessage.jsonString(jobj, "group");

					chatMessage = lmgMessage;
				} else if ("GUP".equals(type)) // 群组更新
				{
					GroupUpdateMessage gupMessage = new GroupUpdateMessage();
					// Group update messages carry only the group id and sequence.
					gupMessage.groupId = gupMessage.jsonString(jobj, "group");

					if (TextUtils.isEmpty(gupMessage.groupId)) {
						throw new IllegalArgumentException("group id was null.");
					}

					gupMessage.sequence = gupMessage.jsonSequence(jobj);

					gupMessage.conversationId = gupMessage.jsonString(jobj, "group");

					chatMessage = gupMessage;
				} else if ("MSR".equals(type)) // 查看撤回消息
				{
					// The parsed object comes from MessageRevokeMessage.fromJson. If that returns
					// null, the sequence step below is skipped.
					chatMessage = MessageRevokeMessage.fromJson(jobj);
				} else if ("CMG".equals(type)) // 查看群名片变更消息
				{
					// This branch checks no group id and sets no conversationId.
					CmgMessage cmgMessage = new CmgMessage();
					cmgMessage.groupId = cmgMessage.jsonString(jobj, "group");
					cmgMessage.groupName = cmgMessage.jsonString(jobj, "gname");
					cmgMessage.memberCount = cmgMessage.jsonInt(jobj, "total");
					cmgMessage.time = cmgMessage.jsonLong(jobj, "time");
					cmgMessage.sender = cmgMessage.jsonString(jobj, "srcname");
					cmgMessage.description = cmgMessage.jsonString(jobj, "descri");
					// jsonInt yields 0 when "mask" is absent, so a parsed CmgMessage never keeps
					// the constructor's -1 from that case.
					cmgMessage.mask = cmgMessage.jsonInt(jobj, "mask");
					cmgMessage.sequence = cmgMessage.jsonSequence(jobj);
					chatMessage = cmgMessage;
				} else if ("MRV".equals(type)) // 消息回执
				{
					// Receipt, read and cancel messages carry only the referenced message id and a
					// sequence.
					MessageReceiptMessage receiptMessage = new MessageReceiptMessage();
					receiptMessage.msgSerialNum = receiptMessage.jsonString(jobj, "id");
					receiptMessage.sequence = receiptMessage.jsonSequence(jobj);
					chatMessage = receiptMessage;
				} else if ("MRD".equals(type)) // 消息已阅读
				{

					MessageReadMessage readMessage = new MessageReadMessage();
					readMessage.msgSerialNum = readMessage.jsonString(jobj, "id");
					readMessage.sequence = readMessage.jsonSequence(jobj);
					chatMessage = readMessage;
				} else if ("MCS".equals(type)) // 消息取消
				{
					MessageCancelMessage cancelMessage = new MessageCancelMessage();
					cancelMessage.msgSerialNum = cancelMessage.jsonString(jobj, "id");
					// For cancel messages the sender comes from the "value" key.
					cancelMessage.sender = cancelMessage.jsonString(jobj, "value");
					cancelMessage.sequence = cancelMessage.jsonSequence(jobj);
					chatMessage = cancelMessage;
				} else if ("TRG".equals(type)) {
					GroupCreateMessage groupCreateMessage = new GroupCreateMessage();
					// The group id of this type is read from "gid" rather than "group", and it
					// also keys the conversation.
					groupCreateMessage.groupId = groupCreateMessage.jsonString(jobj, "gid");
					groupCreateMessage.groupCreator = groupCreateMessage.jsonString(jobj, "owner");
					groupCreateMessage.time = groupCreateMessage.jsonLong(jobj, "time");
					groupCreateMessage.sender = groupCreateMessage.jsonString(jobj, "srcname");
					groupCreateMessage.sequence = groupCreateMessage.jsonSequence(jobj);

					groupCreateMessage.conversationId = groupCreateMessage.jsonString(jobj, "gid");

					chatMessage = groupCreateMessage;
				} else if ("ODR".equals(type)) { // orderId
					OrderMessage orderMessage = new OrderMessage();
					// The order id is read from the "chatid" key.
					orderMessage.orderId = orderMessage.jsonString(jobj, "chatid");
					orderMessage.sequence = orderMessage.jsonSequence(jobj);
					chatMessage = orderMessage;
				}

				if (null != chatMessage) {
					// Overrides every branch's sequence. For example, "sl":"15" gives 15, and a
					// missing or non-numeric "sl" gives 0.
					chatMessage.sequence = jsonSequence(jobj);
				}

			} catch (Exception e) {
				// Every failure ends here, including the deliberate IllegalArgumentException for
				// an empty group id. The method then returns null.
				Logger.error(TAG, "build -- error info=" + e.getMessage());
			}
		}

		return chatMessage;
	}

	/**
	 * Returns "" for a missing key or a JSONException, which is logged with the key, so a missing
	 * field never aborts parsing.
	 */
	static String jsonString(JSONObject jobj, String key) {
		String value = "";
		try {
			if (jobj.has(key)) {
				value = jobj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "getString -- not find key =" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Returns 0 for a missing key. A value that cannot be read as an int, such as "abc", is logged
	 * and also gives 0.
	 */
	static int jsonInt(JSONObject jobj, String key) {
		int value = 0;
		try {
			if (jobj.has(key)) {
				value = jobj.getInt(key);
			}

		} catch (JSONException e) {
			Logger.error(TAG, "getInt -- not find key =" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Reads "sl" as text and parses it. For example, "42" gives 42, while an absent or empty value
	 * gives 0. A value such as "4x" throws NumberFormatException, which is caught and gives 0
	 * without a Logger entry.
	 */
	static long jsonSequence(JSONObject jobj) {
		long sequence = 0;
		try {
			String sl = jobj.optString("sl", null);
			if (!TextUtils.isEmpty(sl)) {
				sequence = Long.parseLong(sl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sequence;
	}

	/**
	 * Same rule as jsonInt, with a long result: 0 when the key is missing or unreadable.
	 */
	static long jsonLong(JSONObject jobj, String key) {
		long value = 0;
		try {
			if (jobj.has(key)) {
				value = jobj.getLong(key);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "getLong -- not find key =" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The shown subclasses return the same code that parse matches on, for example "CMG" and
	 * "GMG".
	 */
	public abstract String getType();
}
