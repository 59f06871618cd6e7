/*
 * Answer to a meeting-invite push or meeting query. The meeting's name, time, remark and type sit
 * at top level beside result, the member list, rather than inside a content object. The list holds
 * MeetInviteInfo entries, which are also Serializable.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会议邀请推送/查询会议的返回
 */
public class MeetInviteResponse extends BaseNewResponse implements Serializable {
    private String meetName;
    private String meetTime;
    private String remark;
    private String type;
    /**
     * Null when unset; readers should check it before iterating.
     */
    private List<MeetInviteInfo> result;

    public String getMeetName() {
        return meetName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public String getMeetTime() {
        return meetTime;
    }

    public void setMeetTime(String meetTime) {
        this.meetTime = meetTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<MeetInviteInfo> getResult() {
        return result;
    }

    public void setResult(List<MeetInviteInfo> result) {
        this.result = result;
    }
}
