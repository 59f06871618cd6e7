/*
 * Extends BaseNewResponse with a GetServiceContent object holding the service list and its
 * timestamp.
 */
package com.zj.mobile.bingo.bean;

public class GetServiceIdListResponse extends BaseNewResponse {

    private GetServiceContent content;

    public GetServiceContent getContent() {
        return content;
    }

    public void setContent(GetServiceContent content) {
        this.content = content;
    }
}
