/*
 * A Runnable that loads one member's picture for an AvatarLoader: run calls loadMember with the
 * stored id and subscriber, so downloadAll can submit one task per member to its pool.
 */
package com.zj.mobile.bingo.util;

import rx.Subscriber;

final class AvatarLoadTask implements Runnable {
	private final GroupAvatarUtil.AvatarLoader loader;
	private final String userId;
	private final Subscriber callback;

	private AvatarLoadTask(GroupAvatarUtil.AvatarLoader loader, String userId, Subscriber callback) {
		this.loader = loader;
		this.userId = userId;
		this.callback = callback;
	}

	public static Runnable create(GroupAvatarUtil.AvatarLoader loader, String userId, Subscriber callback) {
		return new AvatarLoadTask(loader, userId, callback);
	}

	@Override
	public void run() {
		this.loader.loadMember(this.userId, this.callback);
	}
}
