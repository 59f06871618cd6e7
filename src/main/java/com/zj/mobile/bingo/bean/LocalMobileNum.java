/*
 * Pairs a phone number string with a contact id string; being Serializable, the pair can be passed
 * as one object.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

public class LocalMobileNum implements Serializable {
    private String num;

    private String contactId;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
