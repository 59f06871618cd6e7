/*
 * The content field is a static nested bean, so it can be created without an outer instance. Both
 * levels have getters only, with no setters.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 集中营（ERP/CMS）页面请求的返回：content.data 为要显示的 HTML
 */
public class ErpCmsResponse extends BaseNewResponse {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private String data;

        public String getData() {
            return data;
        }
    }
}
