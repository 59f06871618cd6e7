/*
 * Approval-detail reply: sheet fields as strings, a content list of name/value form rows, and a
 * schedule list. Each ScheduleBean in schedule holds a user with photo, sex, status, msgs and
 * update_date. ScheduleBean is also the element type of logInfoResponse's schedule, so a change to
 * it affects both replies.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批详情的返回
 */
public class approveDetailResponse extends BaseNewResponse {
    private String sheet_id;
    private String creator;
    private String office;
    private String attment;
    /**
     * currentStatus and statusMsg are plain strings; this class gives them no fixed set of values.
     */
    private String currentStatus;
    private String statusMsg;
    /**
     * Nothing here sets a default, so callers must handle a null content or schedule.
     */
    private List<ContentBean> content;
    private List<ScheduleBean> schedule;

    public String getSheet_id() {
        return sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getAttment() {
        return attment;
    }

    public void setAttment(String attment) {
        this.attment = attment;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<ScheduleBean> schedule) {
        this.schedule = schedule;
    }

    /**
     * 表单的一行：名称和填写的值
     */
    public static class ContentBean implements Serializable {
        /**
         * This class has getters only; no code here sets name or value.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Every field is a string, update_date included, so any date parsing is left to whoever reads
     * the value.
     */
    public static class ScheduleBean implements Serializable {
        private String user_id;
        private String user;
        private String photo;
        private String sex;
        private String status;
        private String msgs;
        private String update_date;

        /**
         * user_id has a getter but no setter, unlike the other fields of this class.
         */
        public String getUser_id() {
            return user_id;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsgs() {
            return msgs;
        }

        public void setMsgs(String msgs) {
            this.msgs = msgs;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }
    }
}
