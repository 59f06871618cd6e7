/*
 * Builds video messages in two ways. buildMsg makes one to send from a local file, reading its
 * name, size, length in seconds and first frame. buildServerMsg makes a received one from the
 * server's fields. Each starts from the base class's init for its direction.
 */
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
        // length in seconds and the first frame as the thumbnail sent with it (an empty file when
        // the video gives no frame)
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        android.graphics.Bitmap frame = null;
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The length is rounded up to whole seconds: "1500" ms gives (1500 + 999) / 1000 = 2,
            // "1000" gives 1, and no duration entry gives 0.
            msg.duration = ms == null ? 0 : (int) ((Long.parseLong(ms) + 999) / 1000);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // A bad or null path in setDataSource, or a duration that does not parse, lands here,
            // so the message is still built, with no frame.
            msg.duration = 0;
        } finally {
            // Release is wrapped on its own so a failure there cannot stop the message from being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The thumbnail goes beside the video, named after it: clip.mp4 gives clip.mp4.thumb.jpg.
        File thumb = new File(file.getParentFile(), file.getName() + ".thumb.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(thumb)) {
            if (frame != null) {
                // JPEG quality 80 of 100.
                frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
            // thumbPath is set whenever the file could be opened, frame or not; it is null only
            // when opening or writing throws.
            msg.thumbPath = thumb.getPath();
        } catch (java.io.IOException e) {
            msg.thumbPath = null;
        }
        return msg;
    }

    public static VideoMessage buildServerMsg(String targetId, String sender, String serialNum, long fileId, long thumbFileId, String fileName, long fileSize, int duration, long time) {
        VideoMessage msg = new VideoMessage();
        // Only server file ids are set here, with no filePath or thumbPath.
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
