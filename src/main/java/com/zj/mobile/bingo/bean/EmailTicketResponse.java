/*
 * One sessionData string on top of the common response fields.
 */
package com.zj.mobile.bingo.bean;

/**
 * 邮箱登录票据的返回
 */
public class EmailTicketResponse extends BaseNewResponse {
    private String sessionData;

    public String getSessionData() {
        return sessionData;
    }

    public void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }
}
