/*
 * Carries the state of one composeAvatar call into a loadImage completion and forwards the result
 * to onBitmapLoaded. composeAvatar uses it when a member photo is in the disk cache but fails to
 * decode. The stored bitmaps list is shared with the rest of that call, so each display adds one
 * entry, and the call that completes the list builds and delivers the composite.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

final class LoadAvatarCallback implements AvatarLoader.AvatarCallback {
	private final AvatarLoader loader;
	private final ArrayList bitmaps;
	private final List userIds;
	private final String cacheKey;
	private final String userId;
	private final AvatarLoader.AvatarCallback callback;
	private final ImageView imageView;

	private LoadAvatarCallback(AvatarLoader loader, ArrayList bitmaps, List userIds, String cacheKey, String userId, AvatarLoader.AvatarCallback callback, ImageView imageView) {
		this.loader = loader;
		this.bitmaps = bitmaps;
		this.userIds = userIds;
		this.cacheKey = cacheKey;
		this.userId = userId;
		this.callback = callback;
		this.imageView = imageView;
	}

	public static AvatarLoader.AvatarCallback create(AvatarLoader loader, ArrayList bitmaps, List userIds, String cacheKey, String userId, AvatarLoader.AvatarCallback callback, ImageView imageView) {
		return new LoadAvatarCallback(loader, bitmaps, userIds, cacheKey, userId, callback, imageView);
	}

	@Override
	public void display(ImageView loadedView, Bitmap bitmap) {
		this.loader.onBitmapLoaded(this.bitmaps, this.userIds, this.cacheKey, this.userId, this.callback, this.imageView, loadedView, bitmap);
	}
}
