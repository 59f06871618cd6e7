/*
 * Reply listing the user's apps. content holds one ContentBean per app, and each bean's ten string
 * fields are copied by toValues into ContentValues for a database write.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 我的应用的返回
 */
public class queryMyAppResponse extends BaseNewResponse {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        private String appid;
        private String name;
        private String imgurl;
        private String url;
        /**
         * top, topTime, lastMsgTime and unRead are strings, not numbers or booleans, so sorting or
         * counting on them needs parsing first.
         */
        private String top;
        private String topTime;
        private String lastMsgTime;
        private String lastMsg;
        private String unRead;
        /**
         * del_flag is carried through toValues like every other field; nothing here filters rows
         * by it.
         */
        private String del_flag;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getTopTime() {
            return topTime;
        }

        public void setTopTime(String topTime) {
            this.topTime = topTime;
        }

        public String getLastMsgTime() {
            return lastMsgTime;
        }

        public void setLastMsgTime(String lastMsgTime) {
            this.lastMsgTime = lastMsgTime;
        }

        public String getLastMsg() {
            return lastMsg;
        }

        public void setLastMsg(String lastMsg) {
            this.lastMsg = lastMsg;
        }

        public String getUnRead() {
            return unRead;
        }

        public void setUnRead(String unRead) {
            this.unRead = unRead;
        }

        public String getDel_flag() {
            return del_flag;
        }

        public void setDel_flag(String del_flag) {
            this.del_flag = del_flag;
        }

        /**
         * Writes all ten fields under keys equal to their field names. A null field is stored as a
         * null value rather than skipped, and the put order does not matter to ContentValues.
         */
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("imgurl", imgurl);
            values.put("appid", appid);
            values.put("top", top);
            values.put("url", url);
            values.put("topTime", topTime);
            values.put("lastMsgTime", lastMsgTime);
            values.put("lastMsg", lastMsg);
            values.put("unRead", unRead);
            values.put("del_flag", del_flag);
            return values;
        }

    }
}
