/*
 * Holds the answer that comes back once a portal account is chosen in one-key login, as a list of
 * entries under content.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * 一键登录选定门户帐号后的返回
 */
public class KeyUserBean extends BaseNewResponse {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Adds no members, so each entry carries exactly the fields and login_name of
     * KeyLoginBean.ContentBean.
     */
    public static class ContentBean extends KeyLoginBean.ContentBean {
    }
}
