package com.zj.mobile.moments.model.repository;

import com.zj.mobile.moments.model.entity.Result;

import rx.b.f;

/**
 * Stateless shared instance that turns a page response into Friends using
 * MomentsRepository.toFriendsPage.
 */
final class FriendsPageExtractor implements f {
    private static final FriendsPageExtractor INSTANCE = new FriendsPageExtractor();

    private FriendsPageExtractor() {
    }

    public static f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object result) {
        return MomentsRepository.toFriendsPage((Result) result);
    }
}
