/*
 * Serializable base class of the response beans, holding the common fields as strings with getters
 * and setters. Subclasses add only their own payload fields.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分:状态码、提示信息、请求编号、接口编号、签名串和时间戳
 */
public class BaseNewResponse implements Serializable {
    /**
     * A string, not a number, so it is compared with equals against a string code such as
     * AppConfig.code4000, which Constants exposes as SUCCESS_CODE.
     */
    private String status;
    private String msg;
    private String reqId;
    private String action;
    private String decryptStr;
    private String timestamp;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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

    public String getDecryptStr() {
        return decryptStr;
    }

    public void setDecryptStr(String decryptStr) {
        this.decryptStr = decryptStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
