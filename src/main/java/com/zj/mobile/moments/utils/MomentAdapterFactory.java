/*
 * Builds the two list adapters used by the moments screens: a multi-type adapter for the feed and
 * a plain list adapter for a user's photo list.
 */
package com.zj.mobile.moments.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zj.mobile.moments.adapter.MomentAdapter;
import com.zj.mobile.moments.adapter.MomentListAdapter;
import com.zj.mobile.moments.adapter.base.MultiTypeAdapter;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.presenter.MomentsPresenter;
import com.zj.mobile.moments.ui.holder.NineTypeHolder;
import com.zj.mobile.moments.ui.holder.OneTypeHolder;
import com.zj.mobile.moments.ui.holder.ZeroTypeHolder;

import java.util.List;

public class MomentAdapterFactory {
    // 创建适配器
    public static MomentAdapter createAdapter(Activity activity, List<Moment> moments, @NonNull MomentsPresenter onClickEvent) {
        // Each moment's view type key selects its holder: 0, 1 and 9 map to the zero-, one- and
        // nine-type holders, and the presenter receives holder callbacks.
        MultiTypeAdapter.Builder builder = new MultiTypeAdapter
                .Builder<Moment>(moments)
                .setCallback(onClickEvent)
                .addType(0, ZeroTypeHolder.class)
                .addType(1, OneTypeHolder.class)
                .addType(9, NineTypeHolder.class);
        return new MomentAdapter(activity, builder);
    }

    /**
     * Only the activity, moments, album picture URL and album size reach the adapter; the
     * presenter argument is not passed on.
     */
    public static MomentListAdapter createPhotoAdapter(Activity activity, List<Moment> moments, MomentsPresenter onClickEvent, String albumPicUrl, int albumSize) {
        return new MomentListAdapter(activity, moments, albumPicUrl, albumSize);
    }
}
