/*
 * Extends BaseNewResponse with a list of DeptInfo records as content, null until setContent is
 * called.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class QueryDeptByIdResponse extends BaseNewResponse {

    private List<DeptInfo> content;

    public List<DeptInfo> getContent() {
        return content;
    }

    public void setContent(List<DeptInfo> content) {
        this.content = content;
    }

}
