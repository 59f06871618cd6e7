/*
 * Stateless shared mapper for the all-users page query that converts its cursor into a list of
 * things through MomentsSchema.cursorToThings.
 */
package com.zj.mobile.moments.model.database;

import android.database.Cursor;

import rx.functions.Func1;

final class CursorToThingsFunc implements Func1 {
    private static final CursorToThingsFunc INSTANCE = new CursorToThingsFunc();

    private CursorToThingsFunc() {
    }

    @Override
    public Object call(Object o) {
        return MomentsSchema.cursorToThings((Cursor)o);
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }
}
