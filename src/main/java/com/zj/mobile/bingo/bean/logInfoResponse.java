/*
 * Log-detail reply with getters only. It holds sheet fields, content items that pair a field_name
 * with a value, and a schedule that reuses approveDetailResponse.ScheduleBean, so a change to that
 * class changes this reply too.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日志详情的返回
 */
public class logInfoResponse extends BaseNewResponse {
    /**
     * There are no setters in this class; no code here writes these fields.
     */
    private String sheet_id;
    private String creator;
    private String office;
    private String attment;
    private List<ContentBean> content;
    private List<approveDetailResponse.ScheduleBean> schedule;

    public String getSheet_id() {
        return sheet_id;
    }

    public String getCreator() {
        return creator;
    }

    public String getOffice() {
        return office;
    }

    public String getAttment() {
        return attment;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public List<approveDetailResponse.ScheduleBean> getSchedule() {
        return schedule;
    }

    /**
     * 日志的一项：字段名（如"内容："、"日期："）和值
     */
    public static class ContentBean implements Serializable {
        private String field_name;
        private String value;

        public String getField_name() {
            return field_name;
        }

        public String getValue() {
            return value;
        }
    }
}
