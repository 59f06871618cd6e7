/*
 * Common header that every request object inherits. os and authType are final and set in the
 * constructor; reqId, user_id, timestamp and action must be set by the caller before sending.
 */
package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseReq {
    @Expose
    public final String authType;
    /**
     * 协议请求唯一id
     */
    @Expose
    public String reqId;
    /**
     * 用户id, 即uid
     */
    @Expose
    public String user_id;
    @Expose
    public final String os;
    /**
     * 请求时间戳
     */
    @Expose
    public String timestamp;

    /**
     * 请求的服务器管道
     */
    @Expose
    public String action;

    public BaseReq() {
        os = "android";
        authType = "4";
    }
    /**
     * String constants for LikeReq.flag: "0" means like, "1" means cancel a like. Retained only in
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LikeType {

        /**
         * 点赞
         */
        String TYPE_LIKE = "0";

        /**
         * 取消点赞
         */

        String TYPE_DISLIKE = "1";
    }
}
