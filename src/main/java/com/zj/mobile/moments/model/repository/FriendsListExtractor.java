/*
 * Stateless singleton RxJava mapper that casts each emitted value to Result and returns
 * MomentsRepository.toFriends of it; loadFriends uses it.
 */
package com.zj.mobile.moments.model.repository;

import com.zj.mobile.moments.model.entity.Result;

import rx.functions.Func1;

final class FriendsListExtractor implements Func1 {
    private static final FriendsListExtractor INSTANCE = new FriendsListExtractor();

    private FriendsListExtractor() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object result) {
        // A value that is not a Result throws ClassCastException, which the map step sends to
        // onError.
        return MomentsRepository.toFriends((Result) result);
    }
}
