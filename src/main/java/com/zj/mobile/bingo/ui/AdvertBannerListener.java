package com.zj.mobile.bingo.ui;

import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * Forwards all four banner arguments, including position, unchanged and in the same order to
 * AdvertActivity.loadBannerImage.
 */
final class AdvertBannerListener implements BGABanner.a_2 {
    private final AdvertActivity activity;

    private AdvertBannerListener(AdvertActivity activity) {
        this.activity = activity;
    }

    public static BGABanner.a_2 create(AdvertActivity activity) {
        return new AdvertBannerListener(activity);
    }

    @Override
    public void a(BGABanner banner, View itemView, Object model, int position) {
        activity.loadBannerImage(banner, itemView, model, position);
    }
}
