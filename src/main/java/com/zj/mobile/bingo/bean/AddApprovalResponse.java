/*
 * Holds a response whose content is a list of ContentBean records, on top of what BaseNewResponse
 * carries. Each ContentBean is a flat record of eight values (form_id, field_key, field_name,
 * show_type, field_len, is_null, is_edit, sort). It has plain getters and setters and no logic of
 * its own, so any ordering by sort or checks on the flags are left to the caller.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class AddApprovalResponse extends BaseNewResponse {


    /**
     * Null until setContent is called; the getter returns the list object itself, so changes made
     * through it alter this response.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean {

        private int form_id;
        /**
         * Declared as Object rather than a fixed type, so it can hold a value of any type; code
         * reading it must check the runtime type before casting.
         */
        private Object is_edit;
        private String show_type;
        private String is_null;
        private int sort;
        /**
         * field_len and is_null are kept as strings while sort and form_id are ints, so any
         * numeric or boolean reading of them is up to the caller.
         */
        private String field_len;
        private String field_key;
        private String field_name;

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getField_key() {
            return field_key;
        }

        public void setField_key(String field_key) {
            this.field_key = field_key;
        }

        public String getIs_null() {
            return is_null;
        }

        public void setIs_null(String is_null) {
            this.is_null = is_null;
        }

        public int getForm_id() {
            return form_id;
        }

        public void setForm_id(int form_id) {
            this.form_id = form_id;
        }

        public Object getIs_edit() {
            return is_edit;
        }

        public void setIs_edit(Object is_edit) {
            this.is_edit = is_edit;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getField_len() {
            return field_len;
        }

        public void setField_len(String field_len) {
            this.field_len = field_len;
        }

        public String getField_name() {
            return field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }
    }
}
