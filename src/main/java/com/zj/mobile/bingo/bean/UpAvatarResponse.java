/*
 * Reply to an avatar upload; photo holds the string the server sends back.
 */
package com.zj.mobile.bingo.bean;

/**
 * 上传头像的返回
 */
public class UpAvatarResponse extends BaseNewResponse {
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
