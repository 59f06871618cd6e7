/*
 * Holds the ids, date, text and user ids of one entry and builds ContentValues from it in two
 * shapes. toCommentValues and toLikeValues pick different subsets of the fields, and both add a
 * fixed unRead value of "0". Equality looks only at cthingsid and uid.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zj.mobile.moments.model.entity.Thing;

import java.io.Serializable;

/**
 * 朋友圈  点赞  评论
 */
public class LIkeOrComment implements Serializable {
    private String cfriendsid;
    private String cmsgid;
    private String clikeid;
    private String cthingsid;
    private String sdate;
    private String stxt;
    private String uid;
    private String touid;
    /**
     * A public Thing reference that is not included in either ContentValues shape or in toString.
     */
    public Thing thing;


    public String getCfriendsid() {
        return cfriendsid;
    }

    public void setCfriendsid(String cfriendsid) {
        this.cfriendsid = cfriendsid;
    }

    public String getCmsgid() {
        return cmsgid;
    }

    public void setCmsgid(String cmsgid) {
        this.cmsgid = cmsgid;
    }

    public String getClikeid() {
        return clikeid;
    }

    public void setClikeid(String clikeid) {
        this.clikeid = clikeid;
    }

    public String getCthingsid() {
        return cthingsid;
    }

    public void setCthingsid(String cthingsid) {
        this.cthingsid = cthingsid;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getStxt() {
        return stxt;
    }

    public void setStxt(String stxt) {
        this.stxt = stxt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    /**
     * Comment shape: puts cfriendsid, cmsgid, cthingsid, sdate, stxt, uid and touid, then a fixed
     * unRead of "0"; clikeid is not included.
     */
    public ContentValues toCommentValues() {
        ContentValues values = new ContentValues();
        values.put("cfriendsid", cfriendsid);
        values.put("cmsgid", cmsgid);
        values.put("cthingsid", cthingsid);
        values.put("sdate", sdate);
        values.put("stxt", stxt);
        values.put("uid", uid);
        values.put("touid", touid);
        values.put("unRead", "0");
        return values;
    }

    @Override
    public String toString() {
        return "LIkeOrComment{" +
                "cfriendsid='" + cfriendsid + '\'' +
                ", cmsgid='" + cmsgid + '\'' +
                ", clikeid='" + clikeid + '\'' +
                ", cthingsid='" + cthingsid + '\'' +
                ", sdate='" + sdate + '\'' +
                ", stxt='" + stxt + '\'' +
                ", uid='" + uid + '\'' +
                ", touid='" + touid + '\'' +
                '}';
    }

    /**
     * Like shape: puts cfriendsid, clikeid, cthingsid, sdate and uid plus unRead "0"; cmsgid, stxt
     * and touid are left out.
     */
    public ContentValues toLikeValues() {
        ContentValues values = new ContentValues();
        values.put("cfriendsid", cfriendsid);
        values.put("clikeid", clikeid);
        values.put("cthingsid", cthingsid);
        values.put("sdate", sdate);
        values.put("uid", uid);
        values.put("unRead", "0");
        return values;
    }

    /**
     * Requires the exact same class, then compares only cthingsid (null-safely through
     * TextUtils.equals) and uid; every other field is ignored. For example, two entries with
     * cthingsid "5" and uid "a" are equal even if their stxt differs, while a differing uid makes
     * them unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LIkeOrComment that = (LIkeOrComment) o;
        if (TextUtils.equals(cthingsid, that.getCthingsid())) {

            if (uid.equals(that.getUid()))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}
