// Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi, not served): the geocoding service is not
// rebuilt, so every coordinate search is answered "not found" (on the main thread).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.SearchAnswer;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (target == null) {
            return false;
        }
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
