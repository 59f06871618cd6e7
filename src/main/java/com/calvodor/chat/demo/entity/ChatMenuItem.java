package com.calvodor.chat.demo.entity;

/**
 * 聊天输入菜单条目实体类
 * 
 */
public class ChatMenuItem {
	public static enum ChatMenuType {
		SELECTLOCALIMAGE, // 相册选择照片
		TAKEPHOTO, // 拍照
		RECORDVIDEO, // 录制视频
		FILE, //  文件
		LOCATION, // 分享位置
		VIDEOCALL, // 视频聊天，包括双人和多人
        AUDIOCALL, // 语音聊天，包括双人和多人
        MULTIMEETING // 多人会议
	}
	
	public ChatMenuType type; // 条目类别
	/**
	 * Despite its name, id holds the entry's image, not a key, so two entries may share a value.
	 */
	public int id; // 条目图片
	public String label; // 标签
	
	
	/**
	 * 构造函数
	 * @param type - 条目类别
	 * @param id - 条目图片
	 * @param label - 标签
	 */
	public ChatMenuItem(ChatMenuType type, int id, String label) {
		this.type = type;
		this.id = id;
		this.label = label;
	}
}
