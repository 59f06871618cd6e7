/*
 * Holds a log's comment list as a list of entries under content, one per comment. Every entry
 * field is a raw String, update_date included, so any date parsing or formatting is left to the
 * reader.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日志评论列表的返回
 */
public class LogCommentListResponse extends BaseNewResponse {
    /**
     * Null until set; a null list and an empty one are different states, and a reader has to
     * handle both.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One comment: who wrote it (user, photo, sex), the text in msgs and its update_date, all null
     * until set.
     */
    public static class ContentBean implements Serializable {
        private String user;
        private String photo;
        private String sex;
        private String msgs;
        private String update_date;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getMsgs() {
            return msgs;
        }

        public void setMsgs(String msgs) {
            this.msgs = msgs;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }
    }
}
