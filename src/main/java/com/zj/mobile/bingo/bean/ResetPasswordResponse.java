/*
 * Adds four public string fields to BaseNewResponse, read and written directly without accessors.
 */
package com.zj.mobile.bingo.bean;

public class ResetPasswordResponse extends BaseNewResponse {

    public String userId;
    public String phoneNumberPrefix;
    public String phoneNumber;
    public String validateCode;

}
