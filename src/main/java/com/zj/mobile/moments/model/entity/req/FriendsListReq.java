/*
 * Asks for one page of the feed.
 */
package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;

public class FriendsListReq extends BaseReq{

    /**
     * The page number is sent as a string.
     */
    @Expose
    public String pageNum;

}
