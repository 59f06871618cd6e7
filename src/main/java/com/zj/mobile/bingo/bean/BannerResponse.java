/*
 * Holds a response whose content is a list of BannerInfo records, each describing one slide and an
 * app entry. BannerInfo is Serializable and offers two views of itself. toValues copies its string
 * fields into a ContentValues map keyed by field name, and toString lists every field including
 * _id.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

public class BannerResponse extends BaseNewResponse {

    /**
     * Null until setContent is called; getContent hands back the same list object.
     */
    private List<BannerInfo> content;

    public List<BannerInfo> getContent() {
        return content;
    }

    public void setContent(List<BannerInfo> content) {
        this.content = content;
    }

    public static class BannerInfo implements Serializable {
        /**
         * The only int field, and the only field toValues leaves out, so a map built from a
         * BannerInfo never carries _id.
         */
        private int _id;//自身序号
        private String banner_id;//幻灯片id
        /**
         * Starts as an empty string, so toValues puts "" rather than null for the image address
         * unless a setter stores null.
         */
        private String banner_imgurl = "";//图片地址
        private String banner_desc;//图片描述
        private String app_id;//app_id
        private String app_name;//应用名称
        private String app_icon;//应用图标
        private String app_desc;//应用描述
        /**
         * Spelled app_webstite, and toValues uses that same spelling as its key, so any reader of
         * the map must match it.
         */
        private String app_webstite;

        private String is_jump;

        /**
         * Includes _id as well as the nine string fields, unlike toValues.
         */
        @Override
        public String toString() {
            return "BannerInfo{" +
                    "_id=" + _id +
                    ", banner_id='" + banner_id + '\'' +
                    ", banner_imgurl='" + banner_imgurl + '\'' +
                    ", banner_desc='" + banner_desc + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", app_name='" + app_name + '\'' +
                    ", app_icon='" + app_icon + '\'' +
                    ", app_desc='" + app_desc + '\'' +
                    ", app_webstite='" + app_webstite + '\'' +
                    ", is_jump='" + is_jump + '\'' +
                    '}';
        }

        /**
         * Builds a new ContentValues on each call with nine entries, one per string field keyed by
         * its own name; null fields are stored as null entries.
         */
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("banner_id", banner_id);
            values.put("banner_imgurl", banner_imgurl);
            values.put("banner_desc", banner_desc);
            values.put("app_id", app_id);
            values.put("app_name", app_name);
            values.put("app_icon", app_icon);
            values.put("app_desc", app_desc);
            values.put("app_webstite", app_webstite);
            values.put("is_jump", is_jump);
            return values;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getBanner_id() {
            return banner_id;
        }

        public void setBanner_id(String banner_id) {
            this.banner_id = banner_id;
        }

        public String getBanner_imgurl() {
            return banner_imgurl;
        }

        public void setBanner_imgurl(String banner_imgurl) {
            this.banner_imgurl = banner_imgurl;
        }

        public String getBanner_desc() {
            return banner_desc;
        }

        public void setBanner_desc(String banner_desc) {
            this.banner_desc = banner_desc;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public String getApp_desc() {
            return app_desc;
        }

        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        public String getApp_webstite() {
            return app_webstite;
        }

        public void setApp_webstite(String app_webstite) {
            this.app_webstite = app_webstite;
        }

        public String getIs_jump() {
            return is_jump;
        }

        public void setIs_jump(String is_jump) {
            this.is_jump = is_jump;
        }
    }
}
