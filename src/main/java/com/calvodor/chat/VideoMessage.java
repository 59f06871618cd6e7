package com.calvodor.chat;

import java.io.File;

/**
 * Video message; thumbFileId is the server id of its first-frame picture.
 */
public class VideoMessage extends RKCloudChatBaseMessage {

    public VideoMessage() {
    }

    public static VideoMessage buildMsg(String targetId, String path) {
        VideoMessage msg = new VideoMessage();
        msg.initSend(targetId);
        msg.filePath = path;
        File file = new File(path == null ? "" : path);
        msg.fileName = file.getName();
        msg.fileSize = file.length();
        return msg;
    }

    public static VideoMessage buildServerMsg(String targetId, String sender, String serialNum, long fileId, long thumbFileId, String fileName, long fileSize, int duration, long time) {
        VideoMessage msg = new VideoMessage();
        msg.initReceived(targetId, sender, serialNum, time);
        msg.fileId = fileId;
        msg.thumbFileId = thumbFileId;
        msg.fileName = fileName;
        msg.fileSize = fileSize;
        msg.duration = duration;
        return msg;
    }

    public void setNotifyText(String notifyText) {
        this.msgSummary = notifyText;
    }

    @Override
    public String getType() {
        return "VIDEO";
    }
}
