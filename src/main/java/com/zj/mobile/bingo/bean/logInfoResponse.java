package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日志详情的返回
 */
public class logInfoResponse extends BaseNewResponse {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        private String sheet_id;
        private String creator;
        private String office;
        private String attment;
        private String content;
        private List<approveDetailResponse.ScheduleBean> schedule;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<approveDetailResponse.ScheduleBean> getSchedule() {
            return schedule;
        }

        public void setSchedule(List<approveDetailResponse.ScheduleBean> schedule) {
            this.schedule = schedule;
        }
    }
}
