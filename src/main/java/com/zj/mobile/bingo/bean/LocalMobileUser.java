package com.zj.mobile.bingo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One contact of the phone book: display name, contact id, sort key (its first letter places it
 * under the A-Z bar) and its numbers.
 */
public class LocalMobileUser implements Serializable {
    private String name;

    private String contactId;

    private String sortkey;

    private List<String> nums;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public List<String> getNums() {
        return nums;
    }

    public void setNums(List<String> nums) {
        this.nums = nums;
    }
}
