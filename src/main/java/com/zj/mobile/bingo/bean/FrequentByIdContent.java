/*
 * Keeps one frequent contact as strings plus a star flag and maps part of it to a database row
 * with toValues. Setters fill the fields, and toValues reads them at call time.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 常用联系人(tb_friends_info的一行)
 */
public class FrequentByIdContent implements Serializable {
    /**
     * id is not among the toValues keys, so it never goes into the row built there.
     */
    private String id;
    private String fre_user_id;
    private String name;
    private String photo;
    private String headchar;
    private String email;
    private String sex;
    private String position;
    private String mobile;
    /**
     * type and star are also left out of toValues and are kept only on the object.
     */
    private String type;
    /**
     * A primitive, so a contact that is never marked starts as false.
     */
    private boolean star;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFre_user_id() {
        return fre_user_id;
    }

    public void setFre_user_id(String fre_user_id) {
        this.fre_user_id = fre_user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getHeadchar() {
        return headchar;
    }

    public void setHeadchar(String headchar) {
        this.headchar = headchar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    /**
     * Puts eight keys, fre_user_id through mobile, in a new ContentValues on each call. A null
     * field is put with a null value instead of being skipped, so an update made with these values
     * sets that column to null.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("fre_user_id", fre_user_id);
        values.put("name", name);
        values.put("photo", photo);
        values.put("headchar", headchar);
        values.put("email", email);
        values.put("sex", sex);
        values.put("position", position);
        values.put("mobile", mobile);
        return values;
    }

}
