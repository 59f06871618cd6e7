/*
 * Extends BaseNewResponse with a count, a totalpage figure and a ContentBean holding a boolean
 * flag and a list of UserInfo.
 */
package com.zj.mobile.bingo.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryCorporateContactsResponse extends BaseNewResponse {

    /**
     * count and totalpage are ints and read as 0 when never set.
     */
    private int count;
    private ContentBean content;
    private int totalpage;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public static class ContentBean {

        private boolean isGeneralSet;

        /**
         * Starts as an empty ArrayList, so getUserMap returns a non-null list until setUserMap
         * replaces it, possibly with null.
         */
        private List<UserInfo> userMap = new ArrayList<>();

        public boolean isIsGeneralSet() {
            return isGeneralSet;
        }

        public void setIsGeneralSet(boolean isGeneralSet) {
            this.isGeneralSet = isGeneralSet;
        }

        public List<UserInfo> getUserMap() {
            return userMap;
        }

        public void setUserMap(List<UserInfo> userMap) {
            this.userMap = userMap;
        }
    }
}
