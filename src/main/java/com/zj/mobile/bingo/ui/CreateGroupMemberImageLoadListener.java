/*
 * Adapts GroupAvatarUtil's image-load callback to CreateNewGroupMemberActivity.onAvatarLoaded. It
 * puts a key fixed at creation in front of the callback's image view, bitmap and two strings.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.GroupAvatarUtil;

final class CreateGroupMemberImageLoadListener implements GroupAvatarUtil.ImageLoadCallback {
    private final CreateNewGroupMemberActivity activity;
    /**
     * Captured once and passed first on every callback, so loads that need different keys need
     * separate listeners.
     */
    private final String key;

    private CreateGroupMemberImageLoadListener(CreateNewGroupMemberActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public static GroupAvatarUtil.ImageLoadCallback create(CreateNewGroupMemberActivity activity, String key) {
        return new CreateGroupMemberImageLoadListener(activity, key);
    }

    @Override
    public void onImageLoaded(ImageView imageView, Bitmap bitmap, String firstValue, String secondValue) {
        this.activity.onAvatarLoaded(this.key, imageView, bitmap, firstValue, secondValue);
    }
}
