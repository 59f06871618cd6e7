/*
 * Likes or unlikes one thing. flag takes a BaseReq.LikeType value.
 */
package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeReq extends BaseReq{

    @Expose
    @SerializedName("cfriendsid")
    public long momentId;
    @Expose
    @SerializedName("cthingsid")
    public long contentId;
    @Expose
    @SerializedName("sflag")
    public String flag;

}
