/*
 * Stateless shared filter for the by-uid page query: a cursor passes on when
 * MomentsLocalStore.hasRowsByUid finds it non-null, so a cursor with zero rows still passes.
 */
package com.zj.mobile.moments.model.database;

import android.database.Cursor;

import rx.functions.Func1;

final class CursorByUidExistsFunc implements Func1 {
    private static final CursorByUidExistsFunc INSTANCE = new CursorByUidExistsFunc();

    private CursorByUidExistsFunc() {
    }

    @Override
    public Object call(Object o) {
        return MomentsLocalStore.hasRowsByUid((Cursor)o);
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }
}
