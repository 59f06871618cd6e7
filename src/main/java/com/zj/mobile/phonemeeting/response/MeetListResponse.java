/*
 * Sync reply holding the inherited status and timestamp plus the meetings list, which may be null.
 */
package com.zj.mobile.phonemeeting.response;

import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import java.util.ArrayList;

public class MeetListResponse extends BaseNewResponse {

    public ArrayList<PhoneMeetingRoomBean> content;
}
