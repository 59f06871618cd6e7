/*
 * Adds one TailorID string to the base response and is Serializable, so it can travel in a Bundle.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

public class TailorIDRes extends BaseNewResponse implements Serializable{
    private String TailorID;

    public String getTailorID() {
        return TailorID;
    }

    public void setTailorID(String tailorID) {
        TailorID = tailorID;
    }
}
