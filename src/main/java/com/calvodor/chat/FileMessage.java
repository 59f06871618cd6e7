/*
 * Builds file messages. buildMsg fills a message to send from a local path, taking the file's name
 * and current size. buildServerMsg takes the server's file id, name and size and leaves filePath
 * unset.
 */
package com.calvodor.chat;

import java.io.File;

/**
 * File attachment message.
 */
public class FileMessage extends RKCloudChatBaseMessage {

    public FileMessage() {
    }

    public static FileMessage buildMsg(String targetId, String path) {
        FileMessage msg = new FileMessage();
        msg.initSend(targetId);
        msg.filePath = path;
        // A null path becomes an empty path, giving an empty name and size 0. A missing file also
        // gives size 0, since File.length returns 0 for it.
        File file = new File(path == null ? "" : path);
        msg.fileName = file.getName();
        msg.fileSize = file.length();
        return msg;
    }

    public static FileMessage buildServerMsg(String targetId, String sender, String serialNum, long fileId, String fileName, long fileSize, long time) {
        FileMessage msg = new FileMessage();
        msg.initReceived(targetId, sender, serialNum, time);
        msg.fileId = fileId;
        msg.fileName = fileName;
        msg.fileSize = fileSize;
        return msg;
    }

    public void setNotifyText(String notifyText) {
        this.msgSummary = notifyText;
    }

    @Override
    public String getType() {
        return "FILE";
    }
}
