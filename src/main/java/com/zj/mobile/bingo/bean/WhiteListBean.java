/*
 * Black/white-list reply: a public content list of WhiteListContent items, each with name, type,
 * uid and delFlag. getDbValues turns one item into ContentValues for a row.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 黑白名单查询的返回
 */
public class WhiteListBean extends BaseNewResponse {

    /**
     * This list is public and read directly; it has no getter.
     */
    public List<WhiteListContent> content;

    public static class WhiteListContent implements Serializable {
        private String name;
        private String type;

        /**
         * uid and delFlag are public while name and type are private, but all four also have
         * getters and setters.
         */
        public String uid;
        public String delFlag;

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

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        /**
         * tb_white_list的一行
         */
        public ContentValues getDbValues() {
            // The keys equal the field names. A null field is put as a null value rather than
            // being skipped.
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("name", name);
            values.put("type", type);
            values.put("delFlag", delFlag);
            return values;
        }
    }
}
