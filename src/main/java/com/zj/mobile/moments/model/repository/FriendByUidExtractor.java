/*
 * Stateless singleton RxJava mapper that casts each emitted value to Result and returns
 * MomentsRepository.toFriendByUid of it; loadFriendByUid uses it.
 */
package com.zj.mobile.moments.model.repository;

import com.zj.mobile.moments.model.entity.Result;

import rx.functions.Func1;

final class FriendByUidExtractor  implements  Func1 {

    private FriendByUidExtractor() {
    }

    private static final FriendByUidExtractor INSTANCE = new FriendByUidExtractor();

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object result2) {
        // A value that is not a Result throws ClassCastException, which the map step sends to
        // onError.
        return MomentsRepository.toFriendByUid((Result) result2);
    }


}
