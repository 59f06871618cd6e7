/*
 * Two-string push payload with getters and setters. Unlike the response beans, it does not extend
 * BaseNewResponse and is not Serializable.
 */
package com.zj.mobile.bingo.bean;

/**
 * 数据变更推送
 */
public class DataUpdateNotice {
    private String msgType;
    private String module;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
