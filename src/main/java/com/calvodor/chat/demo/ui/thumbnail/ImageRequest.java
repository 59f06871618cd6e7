package com.calvodor.chat.demo.ui.thumbnail;

/**
 * A picture the chat screens want shown: a contact's head picture or a message thumbnail.
 */
public class ImageRequest {

    public enum RequestType {
        GET_CONTACT_HEADERIMG, GET_MSG_THUMBNAIL, GET_MSG_VIDEO_THUMBNAIL
    }

    public final RequestType type;
    /** local file: a picture, or a video for GET_MSG_VIDEO_THUMBNAIL */
    public final String path;
    /** what the result is known by (account or message serial number) */
    public final String key;

    public ImageRequest(RequestType type, String path, String key) {
        this.type = type;
        this.path = path;
        this.key = key;
    }

    String cacheKey() {
        return type.name() + ":" + key + ":" + path;
    }
}
