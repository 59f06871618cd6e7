package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * 一键登录的返回,一个号码可对应多个门户帐号
 */
public class KeyLoginBean extends BaseNewResponse {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /** A portal account behind the number: the login answer's fields and its login name. */
    public static class ContentBean extends LoginResponse.ContentBean {
        private String login_name;

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }
    }
}
