/*
 * Carries the state of one composeAvatar call into a loadImage completion. It holds the same
 * bitmaps list instance that composeAvatar and every other callback of that call add to, which is
 * how the member count gets reached. display forwards the loaded bitmap to onGroupBitmapLoaded
 * together with the original callback and view. composeAvatar uses it when a member photo is
 * missing from the disk cache.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

final class ComposeAvatarCallback implements AvatarLoader.AvatarCallback {
	private final AvatarLoader loader;
	private final ArrayList bitmaps;
	private final List userIds;
	private final String cacheKey;
	private final String userId;
	private final AvatarLoader.AvatarCallback callback;
	private final ImageView imageView;

	private ComposeAvatarCallback(AvatarLoader loader, ArrayList bitmaps, List userIds, String cacheKey, String userId, AvatarLoader.AvatarCallback callback, ImageView imageView) {
		this.loader = loader;
		this.bitmaps = bitmaps;
		this.userIds = userIds;
		this.cacheKey = cacheKey;
		this.userId = userId;
		this.callback = callback;
		this.imageView = imageView;
	}

	public static AvatarLoader.AvatarCallback create(AvatarLoader loader, ArrayList bitmaps, List userIds, String cacheKey, String userId, AvatarLoader.AvatarCallback callback, ImageView imageView) {
		return new ComposeAvatarCallback(loader, bitmaps, userIds, cacheKey, userId, callback, imageView);
	}

	@Override
	public void display(ImageView loadedView, Bitmap bitmap) {
		this.loader.onGroupBitmapLoaded(this.bitmaps, this.userIds, this.cacheKey, this.userId, this.callback, this.imageView, loadedView, bitmap);
	}
}
