/*
 * Request body for submitting a log, with the same fields as SubmitApprovalRequest except
 * copyfor_id. It carries its own ContentBean, which pairs a form_id with a value.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * 提交日志的请求体
 */
public class SubmitLogRequest {
    private String reqId;
    private String action;
    private String user_id;
    private String approval_id;
    private String approval_type;
    private String attment;
    /**
     * Holds one entry per form field. Nothing here sets a default, so an unset list stays null.
     */
    private List<ContentBean> content;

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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(String approval_id) {
        this.approval_id = approval_id;
    }

    public String getApproval_type() {
        return approval_type;
    }

    public void setApproval_type(String approval_type) {
        this.approval_type = approval_type;
    }

    public String getAttment() {
        return attment;
    }

    public void setAttment(String attment) {
        this.attment = attment;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Both fields are strings, so any number or date must be turned into text before it is set.
     */
    public static class ContentBean {
        private String form_id;
        private String value;

        public String getForm_id() {
            return form_id;
        }

        public void setForm_id(String form_id) {
            this.form_id = form_id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
