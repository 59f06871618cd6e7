/*
 * Stateless singleton RxJava mapper that casts each emitted value to Result and returns
 * MomentsRepository.toFriendsPage of it; loadFriendsPage uses it.
 */
package com.zj.mobile.moments.model.repository;

import com.zj.mobile.moments.model.entity.Result;

import rx.functions.Func1;

final class FriendsPageExtractor implements Func1 {
    private static final FriendsPageExtractor INSTANCE = new FriendsPageExtractor();

    private FriendsPageExtractor() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object result) {
        // A value that is not a Result throws ClassCastException, which the map step sends to
        // onError.
        return MomentsRepository.toFriendsPage((Result) result);
    }
}
