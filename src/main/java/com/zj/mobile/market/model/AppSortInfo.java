package com.zj.mobile.market.model;

import android.content.ContentValues;

import java.util.List;

/**
 * Request body of appSort.htm (action 1045): the user's new order of the apps on the function
 * page, sent as JSON with Gson.
 */
public class AppSortInfo {

    private String reqId;
    private String action;
    private String user_id;
    private String os = "Android";
    private String timestamp = String.valueOf(System.currentTimeMillis());
    private List<Sort> content;

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setContent(List<Sort> content) {
        this.content = content;
    }

    /**
     * The place of one app: sort "1" is the first.
     */
    public static class Sort {

        private String app_id;
        private String sort;

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        /**
         * The column of the app store table (tb_app_store) that keeps the order; the row is picked
         * by appid.
         */
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("sort", Integer.parseInt(sort));
            return values;
        }
    }
}
