/*
 * Builds voice messages. buildMsg fills a message to send from a local file, reading its size and,
 * through MediaMetadataRetriever, its duration. buildServerMsg takes every value from the received
 * server message.
 */
package com.calvodor.chat;

import java.io.File;

/**
 * Voice message; duration in seconds.
 */
public class AudioMessage extends RKCloudChatBaseMessage {

    public AudioMessage() {
    }

    public static AudioMessage buildMsg(String targetId, String path) {
        AudioMessage msg = new AudioMessage();
        msg.initSend(targetId);
        msg.filePath = path;
        // A null path becomes an empty path, whose name is empty and whose length is 0.
        File file = new File(path == null ? "" : path);
        msg.fileName = file.getName();
        msg.fileSize = file.length();
        // length in seconds, rounded up
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds, and adding 999 before dividing rounds up:
            // 1001 ms gives 2 seconds, 1000 ms gives 1. Missing metadata or a path the retriever
            // rejects leaves 0.
            msg.duration = ms == null ? 0 : (int) ((Long.parseLong(ms) + 999) / 1000);
        } catch (RuntimeException e) {
            msg.duration = 0;
        } finally {
            try {
                // release is always attempted, and any failure from it is ignored so the built
                // message is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return msg;
    }

    public static AudioMessage buildServerMsg(String targetId, String sender, String serialNum, long fileId, String fileName, long fileSize, int duration, long time) {
        AudioMessage msg = new AudioMessage();
        msg.initReceived(targetId, sender, serialNum, time);
        msg.fileId = fileId;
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
        return "AUDIO";
    }
}
