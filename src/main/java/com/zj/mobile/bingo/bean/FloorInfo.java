/*
 * Holds one app-store entry as plain strings plus an int sort. Setters fill it, and toValues turns
 * it into a database row. It is Serializable, so a whole entry can be put into an Intent or
 * Bundle. toValues reads the fields as they stand at call time, so every setter must run before it
 * for the row to carry that value.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 应用商店中的一个应用(tb_app_store的一行)
 */
public class FloorInfo implements Serializable {
    private String appid;
    private String moduleId;
    private String name;
    private String type;
    private String bg;
    private String params;
    private String packagename;
    private String url;
    private String imgurl;
    private String title;
    private String hot;
    private String filesize;
    private String cjhName;
    private String cjhversion;
    /**
     * gid is not written by toValues, so it does not reach the row built there.
     */
    private String gid;
    /**
     * Written to the "sort" key as an Integer through ContentValues' autoboxing; an entry never
     * given a sort stores 0.
     */
    private int sort;

    public FloorInfo() {
    }

    /**
     * Sets only type; every other String field stays null and sort stays 0 until its setter runs.
     */
    public FloorInfo(String type) {
        this.type = type;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getCjhName() {
        return cjhName;
    }

    public void setCjhName(String cjhName) {
        this.cjhName = cjhName;
    }

    public String getCjhversion() {
        return cjhversion;
    }

    public void setCjhversion(String cjhversion) {
        this.cjhversion = cjhversion;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Builds a new ContentValues on each call with fifteen keys, one per field except gid. A null
     * String field is still put, so its key is present with a null value rather than left out.
     * Example: an entry with name "Mail", sort 3 and nothing else set gives name="Mail", sort=3
     * and thirteen keys holding null.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("moduleId", moduleId);
        values.put("appid", appid);
        values.put("type", type);
        values.put("bg", bg);
        values.put("params", params);
        values.put("packagename", packagename);
        values.put("url", url);
        values.put("imgurl", imgurl);
        values.put("title", title);
        values.put("hot", hot);
        values.put("filesize", filesize);
        // The key is lower-case "cjhname" while the field is cjhName; this spelling must match the
        // table column that receives it.
        values.put("cjhname", cjhName);
        values.put("cjhversion", cjhversion);
        values.put("sort", sort);
        return values;
    }

}
