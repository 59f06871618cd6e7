/*
 * Stateless singleton mapper that ends the all-users pipeline. It casts the emitted value to
 * List<Thing> and wraps it in a Friends through MomentsLocalStore.toFriends.
 */
package com.zj.mobile.moments.model.database;

import com.zj.mobile.moments.model.entity.Thing;

import java.util.List;

import rx.functions.Func1;

/**
 * 一个实现 Func1 的单例类，用作转换
 */
final class ThingsToFriendsFunc implements Func1 {

    private static final ThingsToFriendsFunc INSTANCE = new ThingsToFriendsFunc();

    private ThingsToFriendsFunc() {
    }

    @Override
    public Object call(Object s) {
        return MomentsLocalStore.toFriends((List<Thing>) s);
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }
}
