/*
 * Extends BaseNewResponse with a list of FrequentByIdContent entries as content, null until
 * setContent is called.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class QueryFrequentByIdResponse extends BaseNewResponse{


    private List<FrequentByIdContent> content;

    public List<FrequentByIdContent> getContent() {
        return content;
    }

    public void setContent(List<FrequentByIdContent> content) {
        this.content = content;
    }
}
