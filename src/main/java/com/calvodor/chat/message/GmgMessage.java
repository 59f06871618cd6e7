/*
 * Holds a group chat message built by the "GMG" branch of ChatMessage.parse. Which fields hold
 * values depends on msgType. TEXT fills content and remind, and IMAGE fills the file fields plus
 * width and height. AUDIO fills duration and the file fields, VIDEO also fills thumbFileId, FILE
 * fills the file fields, and CUSTOM fills content. Fields a type does not read keep their Java
 * defaults, null or 0.
 */
package com.calvodor.chat.message;

/**
 * Description:群组消息
 */
public final class GmgMessage extends ChatMessage {
	/**
	 * 群组ID
	 */
	public String groupId;

	/**
	 * 消息流水号
	 */
	public String msgSerialNum;

	/**
	 * 发送者
	 */
	public String sender;

	/**
	 * 发送时间
	 */
	public long time;

	/**
	 * 消息类型
	 */
	public String msgType;

	/**
	 * 消息内容
	 */
	public String content;

	/**
	 * 文件名称
	 */
	public String fileName;

	/**
	 * 文件ID
	 */
	public long fileId;

	/**
	 * 文件大小
	 */
	public long fileSize;

	/**
	 * 自定义消息扩展
	 */
	public String extension;

	/**
	 * 播放时长
	 */
	public int duration;

	/**
	 * @的用户信息
	 */
	public String remind;

	/**
	 * Package-private, filled by parse from the "src" key.
	 */
	String remark;

	/**
	 * 摘要信息
	 */
	public String msgSummary;

	/**
	 * 缩略图文件ID
	 */
	public long thumbFileId;

	/**
	 * 图片宽
	 */
	public int width;

	/**
	 * 图片高
	 */
	public int height;

	@Override
	public String getType() {
		return "GMG";
	}

	@Override
	public String toString() {
		// The log text leaves out remind, remark, msgSummary, width and height.
		return new StringBuffer("GMG[groupId=")
				.append(groupId)
				.append(", msgSerialNum=")
				.append(msgSerialNum)
				.append(", sender=")
				.append(sender)
				.append(", time=")
				.append(time)
				.append(", msgType=")
				.append(msgType)
				.append(", extension=")
				.append(extension)
				.append(", content=")
				.append(content)
				.append(", fileId=")
				.append(fileId)
				.append(", thumbFileId=")
				.append(thumbFileId)
				.append(", fileSize=")
				.append(fileSize)
				.append(", fileName=")
				.append(fileName)
				.append(", duration=")
				.append(duration)
				.append("]")
				.toString();
	}

}
