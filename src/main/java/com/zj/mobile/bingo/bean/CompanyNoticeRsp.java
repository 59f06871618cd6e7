/*
 * Extends BaseNewResponse with a list of CPNoticeInfo entries under the name notice, null until
 * set.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class CompanyNoticeRsp extends BaseNewResponse {

    private List<CPNoticeInfo> notice;

    public List<CPNoticeInfo> getNotice() {
        return notice;
    }

    public void setNotice(List<CPNoticeInfo> notice) {
        this.notice = notice;
    }
}
