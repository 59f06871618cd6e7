/*
 * Adapts BGABanner's fill callback to AdvertActivity. Each banner page's view, model and position
 * go unchanged to loadBannerImage.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

final class AdvertBannerListener implements BGABanner.Adapter {
    private final AdvertActivity activity;

    private AdvertBannerListener(AdvertActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the only way to get an instance, since the constructor is private. Each call returns
     * a new adapter.
     */
    public static BGABanner.Adapter create(AdvertActivity activity) {
        return new AdvertBannerListener(activity);
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        activity.loadBannerImage(banner, itemView, model, position);
    }
}
