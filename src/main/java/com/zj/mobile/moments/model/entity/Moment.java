package com.zj.mobile.moments.model.entity;

import java.util.List;

/**
 * 单个朋友圈实例
 */
public class Moment {

    /**
     * 当前朋友圈主人的uid
     */
    public String uid;

    /**
     * 当前朋友圈id
     */
    public long momentsId;

    /**
     * 朋友圈 line list
     */
    public Friends friends;

    /**
     * 当前用户点的赞
     */
    public Like myLike;


    /**
     * 朋友圈动态内容
     * 更多信息 见{@link com.zj.mobile.moments.model.entity.Thing}
     */
    public Thing thing;

    /**
     * 评论列表
     */
    public List<Comment> commentList;

    /**
     * 点赞列表
     */
    public List<Like> likeList;

    /**
     * 当前朋友圈分页总数
     */
    public int totalPage;

    /**
     * 状态：
     * 是否赞过该朋友圈
     */
    public boolean hasPraise;

    /**
     * Leaves every list and reference null, totalPage 0 and hasPraise false until they are set.
     */
    public Moment() {
    }
}
