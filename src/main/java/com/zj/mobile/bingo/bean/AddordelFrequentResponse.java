/*
 * Adds a single content string to the common fields from BaseNewResponse.
 */
package com.zj.mobile.bingo.bean;

/**
 * 添加/删除常用联系人的返回
 */
public class AddordelFrequentResponse extends BaseNewResponse {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
