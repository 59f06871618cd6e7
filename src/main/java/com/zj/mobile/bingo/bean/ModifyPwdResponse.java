/*
 * Password-change answer whose content is a single String, null when absent.
 */
package com.zj.mobile.bingo.bean;

/**
 * 修改密码的返回
 */
public class ModifyPwdResponse extends BaseNewResponse {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
