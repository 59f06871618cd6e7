/*
 * Wraps a single string named gids with a getter and setter.
 */
package com.zj.mobile.bingo.bean;

public class GroupId {

    String gids;

    public String getGids() {
        return gids;
    }

    public void setGids(String gids) {
        this.gids = gids;
    }
}
