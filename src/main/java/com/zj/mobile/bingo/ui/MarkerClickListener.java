/*
 * A single shared BaiduMap marker-click handler that defers to the static OverlayDemo.acceptMarker
 * and returns its result.
 */
package com.zj.mobile.bingo.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    private static final MarkerClickListener instance = new MarkerClickListener();

    private MarkerClickListener() {
    }

    public static BaiduMap.OnMarkerClickListener getInstance() {
        return instance;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The boolean goes back to the map library as this listener's answer for the click.
        return OverlayDemo.acceptMarker(marker);
    }
}
