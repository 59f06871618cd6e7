/*
 * Call record bean with fourteen string fields and their getters and setters. toValues builds the
 * ContentValues for one row from twelve of those fields. Being Serializable, a record can be put
 * in an Intent or Bundle.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 通话记录(tb_callrecords的一行)
 */
public class CallRecordInfo implements Serializable {
    private String mid;
    private String flag;
    private String photo;
    private String userName;
    private String callMode;
    private String name;
    private String mobile;
    private String callBeginTime;
    private String userId;
    private String callTime;
    private String callType;
    private String numType;
    /**
     * status and msg are not part of the row that toValues builds, so values set on them stay on
     * this object only.
     */
    private String status;
    private String msg;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCallMode() {
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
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

    public String getCallBeginTime() {
        return callBeginTime;
    }

    public void setCallBeginTime(String callBeginTime) {
        this.callBeginTime = callBeginTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getNumType() {
        return numType;
    }

    public void setNumType(String numType) {
        this.numType = numType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Keys are the field names and must equal the column names. Null fields are still put and
     * stored as SQL NULL. For example, a record with only mobile and callBeginTime set yields
     * twelve keys, ten of them null.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("flag", flag);
        values.put("photo", photo);
        values.put("userName", userName);
        values.put("callMode", callMode);
        values.put("name", name);
        values.put("mobile", mobile);
        values.put("callBeginTime", callBeginTime);
        values.put("userId", userId);
        values.put("callTime", callTime);
        values.put("callType", callType);
        values.put("numType", numType);
        return values;
    }

}
