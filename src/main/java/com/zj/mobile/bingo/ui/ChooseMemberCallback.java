/*
 * Adapts MeetChooseMemberAdapter's check-change callback to the activity's onUserClick, passing
 * all six arguments through unchanged and in the same order.
 */
package com.zj.mobile.bingo.ui;

import android.widget.ImageView;

import com.zj.mobile.bingo.adapter.MeetChooseMemberAdapter;
import com.zj.mobile.bingo.bean.UserInfo;

final class ChooseMemberCallback implements MeetChooseMemberAdapter.OnCheckChangedListener {

    private final CompanyContactChooseListActivity activity;

    private ChooseMemberCallback(CompanyContactChooseListActivity activity) {
        this.activity = activity;
    }

    public static MeetChooseMemberAdapter.OnCheckChangedListener create(CompanyContactChooseListActivity activity) {
        return new ChooseMemberCallback(activity);
    }

    @Override
    public void onCheckChanged(int index, UserInfo user, boolean isChecked, ImageView playView, ImageView callingImage, int soundID) {
        // Only the activity is stored, so one instance can serve a whole list; index, user, check
        // state, both image views and soundID all come from each callback.
        activity.onUserClick(index, user, isChecked, playView, callingImage, soundID);
    }
}
