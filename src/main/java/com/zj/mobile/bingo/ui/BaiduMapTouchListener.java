/*
 * Baidu map touch listener that sends every MotionEvent from the map to onMapTouch on the captured
 * BaiduMapActivity.
 */
package com.zj.mobile.bingo.ui;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;


final class BaiduMapTouchListener implements BaiduMap.OnMapTouchListener {
    private final BaiduMapActivity activity;

    private BaiduMapTouchListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    /**
     * The return type is the BaiduMap.OnMapTouchListener interface, so callers register it on the
     * map without depending on this class.
     */
    public static BaiduMap.OnMapTouchListener create(BaiduMapActivity activity) {
        return new BaiduMapTouchListener(activity);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        activity.onMapTouch(motionEvent);
    }
}
