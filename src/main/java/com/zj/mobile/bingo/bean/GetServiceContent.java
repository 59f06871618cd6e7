/*
 * Pairs a list of ServiceIdInfo entries with a timestamp kept as a string.
 */
package com.zj.mobile.bingo.bean;

import com.zj.mobile.bingo.im.model.ServiceIdInfo;

import java.util.List;

public class GetServiceContent {


    private List<ServiceIdInfo> servicelist;
    /**
     * Kept as a string, so any ordering or comparison of timestamps is up to the caller.
     */
    private String timestamp;

    public List<ServiceIdInfo> getServicelist() {
        return servicelist;
    }

    public void setServicelist(List<ServiceIdInfo> servicelist) {
        this.servicelist = servicelist;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
