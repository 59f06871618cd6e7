/*
 * Gson model of one like on a thing, mapped from server keys. userInfo has no @Expose, so a Gson
 * instance that honours @Expose skips it.
 */
package com.zj.mobile.moments.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zj.mobile.bingo.bean.UserInfo;

public class Like {

    @Expose
    public String uid;
    @Expose
    @SerializedName("cfriendsid")
    public long momentsId;
    @Expose
    @SerializedName("clikeid")
    public long likeId;
    @Expose
    @SerializedName("cthingsid")
    public long thingId;
    @Expose
    @SerializedName("delflag")
    public int delFlag;
    @Expose
    @SerializedName("sdate")
    public long date;
    @Expose
    @SerializedName("uname")
    public String uname;
    @Expose
    @SerializedName("photo")
    public String photo;
    @Expose
    @SerializedName("sex")
    public String sex;

    public UserInfo userInfo;

    public Like() {
    }

    /**
     * A like is identified by thingId and uid only, so likeId, momentsId and date do not count. A
     * like built without likeId therefore equals the server's copy for the same user and thing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Like like = (Like) o;

        if (thingId != like.thingId) return false;
        return uid.equals(like.uid);

    }

    /**
     * Hashes the same two fields as equals, folding thingId's high and low 32 bits with xor; uid
     * must be non-null.
     */
    @Override
    public int hashCode() {
        int result = (int) (thingId ^ (thingId >>> 32));
        result = 31 * result + uid.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Like{" +
                "momentsId=" + momentsId +
                ", likeId=" + likeId +
                ", thingId=" + thingId +
                ", delFlag=" + delFlag +
                ", date=" + date +
                ", uid='" + uid + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }
}
