/*
 * Extends BaseNewResponse with a list of MyGroupInfo records as content, null until setContent is
 * called.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class QueryMyGroupResponse extends BaseNewResponse {

    private List<MyGroupInfo> content;

    public List<MyGroupInfo> getContent() {
        return content;
    }

    public void setContent(List<MyGroupInfo> content) {
        this.content = content;
    }

}
