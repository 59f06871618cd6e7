/*
 * One page of the server's moments feed. Things, likes and comments arrive as three separate flat
 * lists, each item carrying thingId, with totalPage and totalNum for paging.
 */
package com.zj.mobile.moments.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Friends {
    /**
     * 当前时间戳
     */
    @Expose
    public String timestamp;
    /**
     * 朋友圈总页数
     */
    @Expose
    @SerializedName("totalpage")
    public int totalPage;
    /**
     * Total number of items, read from totalnum.
     */
    @Expose
    @SerializedName("totalnum")
    public int totalNum;
    /**
     * 朋友圈列表
     */
    @Expose
    @SerializedName("cthingslist")
    public List<Thing> thingList;

    @Expose
    @SerializedName("clikelist")
    public List<Like> likeList;

    @Expose
    @SerializedName("cmsglist")
    public List<Comment> msgList;


}
