/*
 * One meeting room with its id, name, address, phone, sort and del_flag, turned into a database
 * row by toValues. toString returns meet_name, so an adapter that draws items through toString
 * shows the room name.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 会议室(tb_meetRoom的一行)
 */
public class MeetRoomInfo implements Serializable {
    private String rmid;
    private String meet_name;
    private String address;
    private String phone;
    private int sort;
    private String del_flag;

    public String getRmid() {
        return rmid;
    }

    public void setRmid(String rmid) {
        this.rmid = rmid;
    }

    public String getMeet_name() {
        return meet_name;
    }

    public void setMeet_name(String meet_name) {
        this.meet_name = meet_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    /**
     * Writes rmid under the key "id", not "rmid"; the other five keys match their field names. A
     * null field is put with a null value, and sort is always present, 0 if never set.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("phone", phone);
        values.put("id", rmid);
        values.put("sort", sort);
        values.put("meet_name", meet_name);
        values.put("del_flag", del_flag);
        return values;
    }

    @Override
    public String toString() {
        // Returns null when meet_name was never set.
        return meet_name;
    }
}
