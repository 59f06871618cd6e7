// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the start status of a new MapView.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }
}
