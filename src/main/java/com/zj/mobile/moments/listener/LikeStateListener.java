/*
 * Callback reporting that the item at a position became liked or unliked.
 */
package com.zj.mobile.moments.listener;

public interface LikeStateListener {
    //ToDo 异步过程中需要有loading
    //可能会再加一个值来控制，防止重复点击
    void onLikeStateChanged(int position, boolean isLike);
}
