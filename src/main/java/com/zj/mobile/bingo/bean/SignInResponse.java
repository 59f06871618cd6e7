/*
 * Sign-in answer kept at top level: result, flag, time and address as Strings, plus contents, a
 * list of Strings, all null until set.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * 签到的返回
 */
public class SignInResponse extends BaseNewResponse {
    private String result;
    private String flag;
    private String time;
    private String address;
    /**
     * The list reference is stored as given, so changes made to the passed list show through
     * getContents.
     */
    private List<String> contents;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
