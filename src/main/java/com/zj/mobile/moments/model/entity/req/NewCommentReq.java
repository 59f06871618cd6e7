/*
 * Adds a comment to a thing; toUserId and msgId point to the comment being answered.
 */
package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新建评论
 */
public class NewCommentReq extends BaseReq{


    @Expose
    @SerializedName("cfriendsid")
    public long momentId;


    @Expose
    @SerializedName("cthingsid")
    public long contentId = 0;

    /**
     * 评论内容
     */
    @Expose
    @SerializedName("txt")
    public String content;

    /**
     * Stays null for a plain comment. Gson omits null fields by default, so no to_user_id key is
     * sent.
     */
    @Expose
    @SerializedName("to_user_id")
    public String toUserId = null;

    /**
     * 被回复的评论id
     */
    @Expose
    @SerializedName("cmsgId")
    public long msgId;



}
