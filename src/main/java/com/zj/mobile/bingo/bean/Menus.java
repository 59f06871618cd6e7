/*
 * One service-account menu entry as eight strings, turned into a database row by toValues. seq is
 * a String, so comparing two seq values as Java Strings orders "10" before "9".
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 服务号菜单(tb_menu_list的一行)
 */
public class Menus implements Serializable {
    private String sid;
    private String keys;
    private String menuId;
    private String menuName;
    private String menuType;
    private String parent;
    private String seq;
    /**
     * url is stored and written unchanged; no format check happens here.
     */
    private String url;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Puts all eight fields under keys spelled exactly like the fields, in a new ContentValues per
     * call. Null fields are put with null values, so each key is present either way.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("keys", keys);
        values.put("menuId", menuId);
        values.put("menuName", menuName);
        values.put("menuType", menuType);
        values.put("parent", parent);
        values.put("seq", seq);
        values.put("url", url);
        return values;
    }

}
