/*
 * Holds the approval list as a list of entries under content. Each entry keeps the approval and
 * sheet ids, the creator, three date or time values, and a status with its statusmsg. All of these
 * are raw Strings, so any comparison or date math is left to the reader.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批列表的返回
 */
public class MyapproveListResponse extends BaseNewResponse {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Serializable, so one approval entry can be handed whole to another screen.
     */
    public static class ContentBean implements Serializable {
        private String approval_id;
        private String sheet_id;
        private String creator;
        /**
         * create_date, startTime and endTime are unparsed text. Comparing two of them as Strings
         * orders them correctly only when both use the same fixed-width format.
         */
        private String create_date;
        private String startTime;
        private String endTime;
        /**
         * status and statusmsg are set independently; the class does not derive one from the
         * other.
         */
        private String status;
        private String statusmsg;

        public String getApproval_id() {
            return approval_id;
        }

        public void setApproval_id(String approval_id) {
            this.approval_id = approval_id;
        }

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

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusmsg() {
            return statusmsg;
        }

        public void setStatusmsg(String statusmsg) {
            this.statusmsg = statusmsg;
        }
    }
}
