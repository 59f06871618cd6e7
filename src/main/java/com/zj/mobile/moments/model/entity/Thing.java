/*
 * Gson model of one posted moment: text, type, dates, delete flag and an image list. It implements
 * Serializable, so it can pass through Java serialization whole. userInfo and hasPraise are not
 * exposed.
 */
package com.zj.mobile.moments.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zj.mobile.bingo.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class Thing implements Serializable{
    @Expose
    public String uid;
    @Expose
    @SerializedName("cfriendsid")
    public long momentsId;
    @Expose
    @SerializedName("cthingsid")
    public long thingId;
    @Expose
    @SerializedName("stype")
    public int type;
    @Expose
    @SerializedName("stxt")
    public String content;
    @Expose
    @SerializedName("sdate")
    public long date;
    /**
     * 记录朋友圈更新时间
     */
    @Expose
    @SerializedName("updatedate")
    public long updatedate;
    @Expose
    @SerializedName("delflag")
    public int delFlag;
    @Expose
    @SerializedName("imglist")
    public List<ImageDetail> imgList;
    @Expose
    @SerializedName("uname")
    public String uname;
    @Expose
    @SerializedName("photo")
    public String photo;
    @Expose
    @SerializedName("sex")
    public String sex;

    /**
     * 用户的静态信息
     */
    public UserInfo userInfo;

    /**
     * 指出是否 该朋友圈已经赞过
     */
    public boolean hasPraise;



    /**
     * Gson leaves fields untouched when their keys are absent from the JSON, so these defaults
     * give uname, photo and sex non-null values in that case.
     */
    public Thing() {
        uname = "";
        photo = "";
        sex = "1";
    }

    /**
     * Must be Serializable as well, since a Thing holds a list of these. Only imgId and imgUrl are
     * exposed; the other four fields are filled elsewhere.
     */
    public static class ImageDetail implements Serializable {
        @SerializedName("imgid")
        @Expose
        public String imgId;
        @SerializedName("imgurl")
        @Expose
        public String imgUrl;

        public String thing_id;
        public String width;
        public String height;
        public String delflag;

    }
}
