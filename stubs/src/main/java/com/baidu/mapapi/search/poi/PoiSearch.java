// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi, not served): the place search service is
// not rebuilt, so every nearby search is answered "not found" (on the main thread).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.SearchAnswer;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final OnGetPoiSearchResultListener target = listener;
        if (target == null) {
            return false;
        }
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }
}
