/*
 * One person in the attendance statistics: user id, check state and check time, all strings. The
 * accessor names follow the field spellings, as in getIscheck and getCheck_time.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 考勤统计中的一人
 */
public class CheckInfo implements Serializable {
    private String uid;
    private String ischeck;
    private String check_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }
}
