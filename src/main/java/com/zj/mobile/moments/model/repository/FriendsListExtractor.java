package com.zj.mobile.moments.model.repository;

import com.zj.mobile.moments.model.entity.Result;

import rx.b.f;

/**
 * Stateless shared instance that turns a list response into Friends using
 * MomentsRepository.toFriends.
 */
final class FriendsListExtractor implements f {
    private static final FriendsListExtractor INSTANCE = new FriendsListExtractor();

    private FriendsListExtractor() {
    }

    public static f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object result) {
        return MomentsRepository.toFriends((Result) result);
    }
}
