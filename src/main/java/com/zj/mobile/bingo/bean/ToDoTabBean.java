/*
 * Reply carrying the to-do count as a string in content, next to the fields inherited from
 * BaseNewResponse.
 */
package com.zj.mobile.bingo.bean;

/**
 * 待办数量的返回
 */
public class ToDoTabBean extends BaseNewResponse {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
