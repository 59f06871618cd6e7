/*
 * Gson model of one comment on a moment, read from server keys named in @SerializedName. The
 * @Expose fields come from JSON. userInfo and to_userInfo carry no @Expose, so a Gson instance
 * that requires @Expose leaves them out.
 */
package com.zj.mobile.moments.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zj.mobile.bingo.bean.UserInfo;

public class Comment {

    @Expose
    public String uid;
    @Expose
    @SerializedName("cfriendsid")
    public long momentsId;
    @Expose
    @SerializedName("cmsgid")
    public long msgId;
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
    @SerializedName("stxt")
    public String content;
    @Expose
    @SerializedName("uname")
    public String uname;
    @Expose
    @SerializedName("photo")
    public String photo;
    @Expose
    @SerializedName("sex")
    public String sex;

    @Expose
    @SerializedName("touid")
    public String to_uid;


    public UserInfo userInfo;
    public UserInfo to_userInfo;

    public Comment() {
    }

    /**
     * Identity is msgId, thingId and uid only, so momentsId, date and content do not affect
     * equality; uid is dereferenced and must be set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Comment comment = (Comment) o;

        if (msgId != comment.msgId) return false;
        if (thingId != comment.thingId) return false;
        return uid.equals(comment.uid);

    }

    /**
     * Uses the same three fields as equals. Each long is folded to an int by xoring its high and
     * low halves, e.g. msgId 0x100000005 gives 1 ^ 5 = 4.
     */
    @Override
    public int hashCode() {
        int result = (int) (msgId ^ (msgId >>> 32));
        result = 31 * result + (int) (thingId ^ (thingId >>> 32));
        result = 31 * result + uid.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "momentsId=" + momentsId +
                ", msgId=" + msgId +
                ", thingId=" + thingId +
                ", delFlag=" + delFlag +
                ", date=" + date +
                ", content='" + content + '\'' +
                ", uid='" + uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", userInfo=" + userInfo +
                ", to_userInfo=" + to_userInfo +
                '}';
    }
}
