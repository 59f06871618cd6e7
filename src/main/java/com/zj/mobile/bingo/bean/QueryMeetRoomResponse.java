/*
 * Extends BaseNewResponse with a list of MeetRoomInfo records as content, null until setContent is
 * called.
 */
package com.zj.mobile.bingo.bean;

import java.util.List;

public class QueryMeetRoomResponse extends BaseNewResponse {

    private List<MeetRoomInfo> content;

    public List<MeetRoomInfo> getContent() {
        return content;
    }

    public void setContent(List<MeetRoomInfo> content) {
        this.content = content;
    }

}
