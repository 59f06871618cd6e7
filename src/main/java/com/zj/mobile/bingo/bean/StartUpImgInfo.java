/*
 * Holds one startup-image record (imgid, imgpath, imgurl) and turns it into ContentValues for a
 * database write.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 启动图(公共库tb_startup_img的一行)
 */
public class StartUpImgInfo implements Serializable {
    private String imgid;
    private String imgpath;
    private String imgurl;

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * The keys match the columns that CommonDbHelper creates for tb_startup_img. _id is left out,
     * so SQLite assigns it on insert, and a null field is put as a null value.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("imgid", imgid);
        values.put("imgpath", imgpath);
        values.put("imgurl", imgurl);
        return values;
    }

}
