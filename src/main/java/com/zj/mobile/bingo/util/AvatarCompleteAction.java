/*
 * Wraps an AvatarLoader as an RxJava Action1 that casts each emitted value to Bitmap and passes it
 * to setAvatarBitmap; loadAvatar subscribes with it on the main thread.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;

import rx.functions.Action1;

final class AvatarCompleteAction implements Action1 {
    private final GroupAvatarUtil.AvatarLoader loader;

    private AvatarCompleteAction(GroupAvatarUtil.AvatarLoader loader) {
        this.loader = loader;
    }

    public static Action1 create(GroupAvatarUtil.AvatarLoader loader) {
        return new AvatarCompleteAction(loader);
    }

    @Override
    public void call(Object o) {
        this.loader.setAvatarBitmap((Bitmap) o);
    }
}
