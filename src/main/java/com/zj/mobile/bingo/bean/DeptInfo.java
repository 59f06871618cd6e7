/*
 * Department record holding id, name, parent links, type and a deletion flag. toValues writes five
 * of these as one row and leaves type out.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 部门(tb_organization的一行),也是人员UserInfo的父类;id和name为public,数据库按字段名直接取值
 */
public class DeptInfo implements Serializable {
    private String parent_id;
    private String parent_ids;
    /** "1" marks a deleted department or user (the screens read it with equals); "0", in service, unless the server says otherwise. */
    private String del_flag = "0";
    private String type;

    /**
     * Reachable both directly and through getId and getName; both forms read the same field.
     */
    public String id;
    public String name;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_ids() {
        return parent_ids;
    }

    public void setParent_ids(String parent_ids) {
        this.parent_ids = parent_ids;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keys must match the column names. type is not written. Because del_flag starts at "0", a new
     * DeptInfo with only id and name set is written with id and name filled, parent_id and
     * parent_ids null, and del_flag "0".
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("parent_id", parent_id);
        values.put("name", name);
        values.put("id", id);
        values.put("parent_ids", parent_ids);
        values.put("del_flag", del_flag);
        return values;
    }

}
