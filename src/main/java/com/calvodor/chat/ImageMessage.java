/*
 * Builds picture messages for sending from a local path, or from a received server message. It
 * also copies stored state between instances of the same message. Only buildServerMsg sets width
 * and height, and it writes them into extraColumn2 and extraColumn3 as well; buildMsg leaves all
 * four at 0.
 */
package com.calvodor.chat;

import java.io.File;

/**
 * Picture message: filePath is the picture, thumbPath its thumbnail; extraColumn2/3 keep its
 * width and height.
 */
public class ImageMessage extends RKCloudChatBaseMessage {

    public ImageMessage() {
    }

    public static ImageMessage buildMsg(String targetId, String path) {
        ImageMessage msg = new ImageMessage();
        msg.initSend(targetId);
        msg.filePath = path;
        File file = new File(path == null ? "" : path);
        msg.fileName = file.getName();
        msg.fileSize = file.length();
        return msg;
    }

    /**
     * Same as buildMsg.
     */
    public static ImageMessage create(String targetId, String path) {
        return buildMsg(targetId, path);
    }

    public static ImageMessage buildServerMsg(String targetId, String sender, String serialNum, long fileId, String fileName, long fileSize, long time, int width, int height) {
        ImageMessage msg = new ImageMessage();
        msg.initReceived(targetId, sender, serialNum, time);
        msg.fileId = fileId;
        msg.fileName = fileName;
        msg.fileSize = fileSize;
        msg.width = width;
        msg.height = height;
        // The size is kept twice, so width/height and extraColumn2/extraColumn3 hold equal values
        // right after building.
        msg.extraColumn2 = width;
        msg.extraColumn3 = height;
        return msg;
    }

    /** takes the stored state of the same message (status, files, sizes) after a change */
    public void copyFrom(RKCloudChatBaseMessage other) {
        // Copies only status, file, thumbnail and size fields; ids, times, content and
        // extraColumn2/3 stay as they were. A null argument changes nothing.
        if (other == null) {
            return;
        }
        status = other.status;
        filePath = other.filePath;
        thumbPath = other.thumbPath;
        fileId = other.fileId;
        fileName = other.fileName;
        fileSize = other.fileSize;
        width = other.width;
        height = other.height;
    }

    public String getSerialNum() {
        return msgSerialNum;
    }

    @Override
    public String getType() {
        return "IMAGE";
    }
}
