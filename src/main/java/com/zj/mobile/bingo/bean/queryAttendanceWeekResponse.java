/*
 * Reply for a week of attendance. It has the same top-level result, flag, time and address as the
 * day reply, but each ContentsBean in contents holds only work_date and flag.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一周考勤的返回
 */
public class queryAttendanceWeekResponse extends BaseNewResponse {
    private String result;
    private String flag;
    private String time;
    private String address;
    private List<ContentsBean> contents;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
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

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    public static class ContentsBean implements Serializable {
        /**
         * work_date is kept as a string and is not parsed into a date here.
         */
        private String work_date;
        /**
         * Each record has its own flag, separate from the top-level flag.
         */
        private String flag;

        public String getWork_date() {
            return work_date;
        }

        public void setWork_date(String work_date) {
            this.work_date = work_date;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
