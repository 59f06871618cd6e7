/*
 * Adds a content text and a result string, both plain strings with no logic, to the common
 * response fields.
 */
package com.zj.mobile.bingo.bean;

/**
 * 只带提示文字的返回
 */
public class ContentResponse extends BaseNewResponse {
    private String content;
    private String result;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
