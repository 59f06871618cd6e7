/*
 * Extends the base response with two counts, db_count and dy_count, both kept as strings, so
 * callers must parse them before doing arithmetic.
 */
package com.zj.mobile.bingo.bean;

public class TabCountBean extends BaseNewResponse {

    private String db_count;

    private String dy_count;

    public String getDb_count() {
        return db_count;
    }

    public void setDb_count(String db_count) {
        this.db_count = db_count;
    }

    public String getDy_count() {
        return dy_count;
    }

    public void setDy_count(String dy_count) {
        this.dy_count = dy_count;
    }
}
