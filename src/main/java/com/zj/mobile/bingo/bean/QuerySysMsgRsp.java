/*
 * Extends BaseNewResponse with a list of SysMsg entries under the name sysmsg, null until set.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class QuerySysMsgRsp extends BaseNewResponse {

    private List<SysMsg> sysmsg;

    public List<SysMsg> getSysmsg() {
        return sysmsg;
    }

    public void setSysmsg(List<SysMsg> sysmsg) {
        this.sysmsg = sysmsg;
    }
}
