package com.zj.mobile.bingo.im.model;

import java.io.Serializable;

/**
 * Common part of the message server's replies: code 0 (200 for uploads) means success, message
 * says why not.
 */
public class ServiceBaseResponse implements Serializable {
    private int code;
    private String status;
    private String message;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
