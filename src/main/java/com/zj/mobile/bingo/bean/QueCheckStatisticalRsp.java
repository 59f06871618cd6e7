/*
 * Extends BaseNewResponse with an ArrayList of CheckInfo records as content, null until setContent
 * is called.
 */
package com.zj.mobile.bingo.bean;

import java.util.ArrayList;

public class QueCheckStatisticalRsp extends BaseNewResponse {

    private ArrayList<CheckInfo> content;

    public ArrayList<CheckInfo> getContent() {
        return content;
    }

    public void setContent(ArrayList<CheckInfo> content) {
        this.content = content;
    }
}
