/*
 * Wraps the call-status check. The answer string sits at content.content, so a reader calls
 * getContent().getContent() and must check the outer content for null first.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 查询用户是否可呼叫,content.content为空时可呼叫
 */
public class QueryUserStatResponse extends BaseNewResponse {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Serializable holder of the single inner string.
     */
    public static class ContentBean implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
