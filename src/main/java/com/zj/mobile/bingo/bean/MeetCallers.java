/*
 * Request body for starting or booking a meeting: meeting-level settings as Strings, plus the list
 * of callers to dial. Unlike most beans here it is not Serializable, so it cannot be put into an
 * Intent extra as a Serializable. Setters store what they receive. setCallers keeps the very list
 * passed in, so later changes to that list show up in the request.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * 发起/预约会议的请求体
 */
public class MeetCallers {
    private String reqId;
    private String action;
    private String meetId;
    private String mid;
    private String meetName;
    private String meetType;
    private String creator;
    private String chairman;
    /**
     * reserveTime is a plain String; no format or time zone is checked here.
     */
    private String reserveTime;
    /**
     * This numType is a String and is set apart from each Caller's own numType; nothing keeps the
     * two equal.
     */
    private String numType;
    private String type;
    private List<Caller> callers;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMeetId() {
        return meetId;
    }

    public void setMeetId(String meetId) {
        this.meetId = meetId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMeetName() {
        return meetName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public String getMeetType() {
        return meetType;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getNumType() {
        return numType;
    }

    public void setNumType(String numType) {
        this.numType = numType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Caller> getCallers() {
        return callers;
    }

    public void setCallers(List<Caller> callers) {
        this.callers = callers;
    }

    /** One number to dial: every caller passes (number, numType, name) in this order. */
    public static class Caller {
        private String mobile;
        private String numType;
        private String name;

        /**
         * Only this constructor sets the three fields, and Caller has no setters, so a caller
         * cannot change once built.
         */
        public Caller(String mobile, String numType, String name) {
            this.mobile = mobile;
            this.numType = numType;
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNumType() {
            return numType;
        }

        public String getName() {
            return name;
        }
    }
}
