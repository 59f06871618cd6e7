/*
 * Extends BaseNewResponse with a single GroupId object as its content.
 */
package com.zj.mobile.bingo.bean;

public class CreateGroupResponse extends BaseNewResponse{

    private GroupId content;

    public GroupId getContent() {
        return content;
    }

    public void setContent(GroupId content) {
        this.content = content;
    }
}
