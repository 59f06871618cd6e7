/*
 * Two states of a refresh cycle: NORMAL when idle, REFRESHING while one is running.
 */
package com.zj.mobile.moments.state;

public enum RefreshState {
    /**
     * 正常,结束状态
     */
    NORMAL,
    /**
     * 正在刷新，不可再刷新
     */
    REFRESHING
}
