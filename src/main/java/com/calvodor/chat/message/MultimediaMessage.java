/*
 * Chat message of type "MMS" carrying one file sent between users. It holds the sender, recipient
 * and target, the file's name, extension, size, id and time, and for media a thumbnail, duration
 * and size in pixels.
 */
package com.calvodor.chat.message;

public final class MultimediaMessage extends ChatMessage
{
	public String msgSerialNum;// 本条消息的唯一流水号
	public String sender;// 发送者
	public String recipient;// 接收者
	public String targetId;//消息目的地
	public long time;// 消息时间
	public String msgType;// 文件类型
	public String extension;// 文件扩展名
	public String fileName;// 文件名
	public String content;// 文件内容
	public long fileId;// 文件id
	public long fileSize;// 文件大小
	public long fileTimestamp;//文件创建时间
	public String thumbnail;// 图片或视频缩略图
	public int duration;// 时长
	public int width;// 宽度
	public int height;// 高度
	@Override
	public String getType()
	{
		return "MMS";
	}
	
	@Override
	public String toString()
	{
		// Leaves out recipient, targetId, fileTimestamp, thumbnail, width and height.
		StringBuffer sb = new StringBuffer("MMS[");
		sb.append("msgSerialNum=").append(msgSerialNum);
		sb.append(", sender=").append(sender);
		sb.append(", time=").append(time);
		sb.append(", msgType=").append(msgType);
		sb.append(", extension=").append(extension);
		sb.append(", content=").append(content);
		sb.append(", fileId=").append(fileId);
		sb.append(", fileSize=").append(fileSize);
		sb.append(", fileName=").append(fileName);
		sb.append(", duration=").append(duration);
		sb.append("]");
		return sb.toString();
	}
}
