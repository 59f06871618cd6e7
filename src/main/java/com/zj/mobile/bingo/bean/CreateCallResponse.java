/*
 * Apart from BaseNewResponse, this one field is the class's only state.
 */
package com.zj.mobile.bingo.bean;

/**
 * 发起呼叫的返回,content为失败原因
 */
public class CreateCallResponse extends BaseNewResponse {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
