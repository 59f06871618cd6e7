/*
 * Corporate-contacts reply. Its content holds one UserMapBean, a list of DeptInfo and a list of
 * plain strings in otMap. userMap is typed as a single object, not a list. Each UserMapBean
 * carries an id, name, sex, photo, type and office_id as strings, plus an int is_frequent.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 企业通讯录的返回:content.userMap为企业(标签)列表;UserMapBean为单个成员
 */
public class getCorporateContactsInfoResponse extends BaseNewResponse {
    /**
     * This stays null until set, so check it before reading userMap or depts.
     */
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        /**
         * Callers get one member object here, not a collection.
         */
        private UserMapBean userMap;
        private List<DeptInfo> depts;
        /**
         * otMap holds bare strings; no structure for them is defined here.
         */
        private List<String> otMap;

        public UserMapBean getUserMap() {
            return userMap;
        }

        public void setUserMap(UserMapBean userMap) {
            this.userMap = userMap;
        }

        public List<DeptInfo> getDepts() {
            return depts;
        }

        public void setDepts(List<DeptInfo> depts) {
            this.depts = depts;
        }

        public List<String> getOtMap() {
            return otMap;
        }

        public void setOtMap(List<String> otMap) {
            this.otMap = otMap;
        }

        public static class UserMapBean implements Serializable {
            private String id;
            private String name;
            private String sex;
            private String photo;
            private String type;
            private String office_id;
            /**
             * This is the only int field. When nothing sets it, it keeps Java's default of 0.
             */
            private int is_frequent;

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

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getOffice_id() {
                return office_id;
            }

            public void setOffice_id(String office_id) {
                this.office_id = office_id;
            }

            public int getIs_frequent() {
                return is_frequent;
            }

            public void setIs_frequent(int is_frequent) {
                this.is_frequent = is_frequent;
            }
        }
    }
}
