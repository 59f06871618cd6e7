/*
 * Wraps the avatar lookup answer. The photo string sits one level down, so callers read
 * getContent().getPhoto() and need content to be non-null first.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 查询头像的返回
 */
public class GetAvatarResponse extends BaseNewResponse {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Serializable holder of the photo string alone, which is null when unset.
     */
    public static class ContentBean implements Serializable {
        private String photo;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
