/*
 * Chat storage paths, each computed once when the class first loads: the chat root, its temp
 * folder and the image folder.
 */
package com.calvodor.chat.demo;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.ImageUtil;

public class PathConfig {
    // 根目录
    public static final String chatRootPath = String.format("%s%s", ChatApplication.getInstance().getRootPath(), "/Chat/");

    // 聊天图片文件夹
    public static final String appDirectory = ImageUtil.imageDir;
    // 临时文件夹
    public static final String tempPath = String.format("%stemp/", chatRootPath);
}
