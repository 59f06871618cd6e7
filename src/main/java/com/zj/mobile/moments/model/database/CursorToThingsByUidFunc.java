/*
 * Stateless shared mapper for the by-uid page query that turns the cursor into a list of things
 * through MomentsSchema.cursorToThings; a non-Cursor argument fails the cast.
 */
package com.zj.mobile.moments.model.database;

import android.database.Cursor;

import rx.functions.Func1;

final class CursorToThingsByUidFunc implements Func1 {
    private static final CursorToThingsByUidFunc INSTANCE = new CursorToThingsByUidFunc();

    private CursorToThingsByUidFunc() {
    }

    @Override
    public Object call(Object o) {
        return MomentsSchema.cursorToThings((Cursor)o);
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }
}
