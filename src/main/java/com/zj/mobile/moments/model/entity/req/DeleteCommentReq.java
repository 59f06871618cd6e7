/*
 * Names the comment to delete by moment id, comment id and thing id.
 */
package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 删除评论
 */
public class DeleteCommentReq extends BaseReq {

    @Expose
    @SerializedName("cfriendsid")
    public long momentId;

    /**
     * 要删除评论id
     */
    @Expose
    @SerializedName("cmsgId")
    public long msgId;


    @Expose
    @SerializedName("cthingsid")
    public long thingId;
}
