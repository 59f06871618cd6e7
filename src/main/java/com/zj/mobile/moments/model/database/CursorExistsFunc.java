/*
 * Stateless shared filter for the all-users page query: a cursor moves on down the stream when
 * MomentsLocalStore.hasRows finds it non-null, even with zero rows.
 */
package com.zj.mobile.moments.model.database;

import android.database.Cursor;

import rx.functions.Func1;

final class CursorExistsFunc implements Func1 {
    private static final CursorExistsFunc INSTANCE = new CursorExistsFunc();

    private CursorExistsFunc() {
    }

    @Override
    public Object call(Object o) {
        return MomentsLocalStore.hasRows((Cursor)o);
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }
}
