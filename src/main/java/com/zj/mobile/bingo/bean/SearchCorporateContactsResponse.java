/*
 * Models the response to a corporate contact search. It holds a content payload, an int count and
 * a total page value that is kept as a String. The content can carry two node shapes, users and
 * offices, each with its own count and list. It can also carry a flat list of UserInfo.
 * UserMapBean is a UserInfo that adds only an office id.
 */
package com.zj.mobile.bingo.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchCorporateContactsResponse extends BaseNewResponse {

    private ContentBean content;
    private int count;
    /**
     * Kept as text, unlike count, so any arithmetic on it needs parsing first.
     */
    private String totalpage;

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

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }

    public static class ContentBean {


        public UserNode user;
        public OfficeNode office;

        /**
         * This flat list holds plain UserInfo and is separate from UserNode.userMap, which holds
         * UserMapBean entries that also carry office_id.
         */
        private List<UserInfo> userMap;

        public List<UserInfo> getUserMap() {
            return userMap;
        }

        public void setUserMap(List<UserInfo> userMap) {
            this.userMap = userMap;
        }



        public static class UserNode{
            public Integer count;
            /**
             * Entries here are UserMapBean, so each user also carries the office_id it belongs to.
             */
            public ArrayList<UserMapBean> userMap;

        }

        public static class OfficeNode{
            public Integer count;
            /**
             * Each office entry carries only an id and a name.
             */
            public ArrayList<OfficeMapNode> officeMap;

            public static class OfficeMapNode{
                public String id;
                public String name;
            }
        }



        public static class UserMapBean extends UserInfo{
            private String office_id;

            public String getOffice_id() {
                return office_id;
            }

            public void setOffice_id(String office_id) {
                this.office_id = office_id;
            }
        }
    }
}
