/*
 * Attendance response that adds five fields to the common response fields: a result list, a flag,
 * a time, an address and a list of content strings. It has plain getters and setters and no logic.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * 考勤的返回
 */
public class AttendanceResponse extends BaseNewResponse {
    /**
     * Entries reuse queryAttendanceDayResponse.ContentsBean, so changing that nested class also
     * changes the shape of this list.
     */
    private List<queryAttendanceDayResponse.ContentsBean> result;
    private String flag;
    private String time;
    private String address;
    private List<String> contents;

    public List<queryAttendanceDayResponse.ContentsBean> getResult() {
        return result;
    }

    public void setResult(List<queryAttendanceDayResponse.ContentsBean> result) {
        this.result = result;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
