/*
 * Wraps an AvatarLoader as an RxJava Action1 that casts each emitted value to Bitmap and hands it
 * to onBitmapLoaded, which refreshAvatar subscribes with.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;

import rx.functions.Action1;

final class AvatarBitmapAction implements Action1 {
    private final GroupAvatarUtil.AvatarLoader loader;

    private AvatarBitmapAction(GroupAvatarUtil.AvatarLoader loader) {
        this.loader = loader;
    }

    public static Action1 create(GroupAvatarUtil.AvatarLoader loader) {
        return new AvatarBitmapAction(loader);
    }

    @Override
    public void call(Object o) {
        this.loader.onBitmapLoaded((Bitmap) o);
    }
}
