/*
 * Extends BaseNewResponse with a list of CallRecordInfo entries as content, null until setContent
 * is called.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class QueryReserveMeetResponse extends BaseNewResponse{


    private List<CallRecordInfo> content;

    public List<CallRecordInfo> getContent() {
        return content;
    }

    public void setContent(List<CallRecordInfo> content) {
        this.content = content;
    }
}
