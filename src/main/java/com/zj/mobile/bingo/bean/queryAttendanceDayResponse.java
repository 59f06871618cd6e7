/*
 * Reply for one day's attendance. It has top-level result, flag, time and address strings, plus a
 * contents list with one ContentsBean per record. Each record holds id, types, work_time, address,
 * is_location, nettype, remark and status, all as strings.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当天考勤的返回
 */
public class queryAttendanceDayResponse extends BaseNewResponse {
    private String result;
    private String flag;
    private String time;
    /**
     * The top-level address and the per-record address are separate fields.
     */
    private String address;
    /**
     * Nothing here sorts, filters or deduplicates the records.
     */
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

    /**
     * Every field is a String, is_location and status included, so their values are compared as
     * text.
     */
    public static class ContentsBean implements Serializable {
        private String id;
        private String types;
        private String work_time;
        private String address;
        private String is_location;
        private String nettype;
        private String remark;
        private String status;

        /**
         * id and types have getters only; the remaining fields also have setters.
         */
        public String getId() {
            return id;
        }

        public String getTypes() {
            return types;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIs_location() {
            return is_location;
        }

        public void setIs_location(String is_location) {
            this.is_location = is_location;
        }

        public String getNettype() {
            return nettype;
        }

        public void setNettype(String nettype) {
            this.nettype = nettype;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
