/*
 * One meeting member as sent to the app: ids, name, mobile and photo, plus three status-like
 * strings (flag, status and state) that are set and read independently. It is Serializable, so
 * members can be passed between screens. numType is an int here, while MeetCallers uses a String
 * numType.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 会议成员
 */
public class MeetInviteInfo implements Serializable {
    private String id;
    private String mid;
    private String uid;
    /**
     * rmid has the same name as the room key in MeetRoomInfo; here it stays a String and is null
     * when never set.
     */
    private String rmid;
    private String name;
    private String mobile;
    private String photo;
    private String flag;
    private String status;
    private String state;
    /**
     * meetNum is kept as text, so its characters survive exactly as they were set.
     */
    private String meetNum;
    /**
     * Primitive int, so a member whose numType is never set reads 0 rather than null.
     */
    private int numType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRmid() {
        return rmid;
    }

    public void setRmid(String rmid) {
        this.rmid = rmid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMeetNum() {
        return meetNum;
    }

    public void setMeetNum(String meetNum) {
        this.meetNum = meetNum;
    }

    public int getNumType() {
        return numType;
    }

    public void setNumType(int numType) {
        this.numType = numType;
    }
}
