/*
 * Generic response envelope: request id, action, status and message, optional commentId and
 * likeId, and content whose type is set by the CONTENT argument.
 */
package com.zj.mobile.moments.model.entity;

import com.google.gson.annotations.Expose;

public
/**
 * 服务器响应基类
 */
class Result<CONTENT> {

    /**
     * 请求id
     */
    @Expose
    public String reqId;
    /**
     * 对应请求协议
     */
    @Expose
    public String action;
    /**
     * 请求状态
     */
    @Expose
    public String status;
    /**
     * 消息提示
     */
    @Expose
    public String msg;
    @Expose
    public String commentId;

    @Expose
    public String likeId;

    @Expose
    public CONTENT content;
}
