/*
 * Holds the settings of one group, identified by gid, and converts them into a ContentValues map.
 * Two setters write the same fields as others under different names. toValues maps several fields
 * to camelCase keys that differ from the field names. The members list and type travel with the
 * object but are not part of the map.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;

public class MyGroupInfo implements Serializable {

    /**
     * Defaults to "0", so a group that never has this set still writes del_flag "0" in toValues.
     */
    private String del_flag = "0";

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    private String gid;
    private String gname;
    private String meet_invite;
    private String remark;
    private String qrcode;
    private String extension;
    private String icon;
    private String auth_setting;
    private String notice;
    //专业
    private String specialty;
    private String msg_setting;

    private String type;
    /**
     * Public and null until assigned; neither toValues nor toString reads it.
     */
    public ArrayList<UserInfo> members;

    public MyGroupInfo() {
    }

    /**
     * Sets six fields; extension, icon, auth_setting, notice, msg_setting, type and members stay
     * null, while del_flag keeps its default.
     */
    public MyGroupInfo(String gid, String gname, String meet_invite, String remark, String qrcode, String specialty) {
        this.gid = gid;
        this.gname = gname;
        this.meet_invite = meet_invite;
        this.remark = remark;
        this.qrcode = qrcode;
        this.specialty = specialty;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    /**
     * Alias of setGname: both write gname, which toValues stores under the key name.
     */
    public void setName(String name) {
        this.gname = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMeet_invite() {
        return meet_invite;
    }

    public void setMeet_invite(String meet_invite) {
        this.meet_invite = meet_invite;
    }

    /**
     * Alias of setMeet_invite; both write meet_invite.
     */
    public void setMeetInvite(String meetInvite) {
        this.meet_invite = meetInvite;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAuth_setting() {
        return auth_setting;
    }

    public void setAuth_setting(String auth_setting) {
        this.auth_setting = auth_setting;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(String msg_setting) {
        this.msg_setting = msg_setting;
    }

    /**
     * Builds a new map of twelve entries. gname goes under name, auth_setting under authSetting,
     * meet_invite under meetInvite and msg_setting under msgSetting, while the rest keep their
     * field names; type and members are not written.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("name", gname);
        values.put("extension", extension);
        values.put("icon", icon);
        values.put("authSetting", auth_setting);
        values.put("remark", remark);
        values.put("qrcode", qrcode);
        values.put("meetInvite", meet_invite);
        values.put("notice", notice);
        values.put("specialty", specialty);
        values.put("msgSetting", msg_setting);
        values.put("del_flag", del_flag);
        return values;

    }

    /**
     * Lists twelve fields, including type, but leaves out del_flag and members.
     */
    @Override
    public String toString() {
        return "MyGroupInfo{" +
                "gid='" + gid + '\'' +
                ", gname='" + gname + '\'' +
                ", meet_invite='" + meet_invite + '\'' +
                ", remark='" + remark + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", extension='" + extension + '\'' +
                ", icon='" + icon + '\'' +
                ", auth_setting='" + auth_setting + '\'' +
                ", notice='" + notice + '\'' +
                ", specialty='" + specialty + '\'' +
                ", msg_setting='" + msg_setting + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
