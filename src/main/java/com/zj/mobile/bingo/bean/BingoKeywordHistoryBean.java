/*
 * Records a search keyword with a long time value, set once in the constructor and read back only
 * through getters.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

public class BingoKeywordHistoryBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized instances readable after the class is
     * recompiled.
     */
    private static final long serialVersionUID = 1L;
    private String keyword;
    private long datetime;

    public String getKeyword() {
        return keyword;
    }

    public long getDatetime() {
        return datetime;
    }

    public BingoKeywordHistoryBean(String keyword, long datetime) {
        this.keyword = keyword;
        this.datetime = datetime;
    }
}
