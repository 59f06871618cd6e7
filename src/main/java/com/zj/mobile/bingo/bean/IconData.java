/*
 * A service account icon as two strings, imgurl and imgid, both null until set.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 服务号图标
 */
public class IconData implements Serializable {
    private String imgurl;
    private String imgid;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }
}
