/*
 * Volley success listener that casts each response to QueryMyGroupResponse and hands it, with the
 * name captured at creation, to MyGroupActivity.access$3100.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class MyGroupQueryListener implements com.android.volley.Response.Listener {
    private final MyGroupActivity activity;
    private final String name;

    private MyGroupQueryListener(MyGroupActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static com.android.volley.Response.Listener create(MyGroupActivity activity, String name) {
        return new MyGroupQueryListener(activity, name);
    }

    @Override
    public void onResponse(Object o) {
        // A non-null response of another type makes this cast throw ClassCastException, so the
        // request feeding this listener must yield QueryMyGroupResponse.
        MyGroupActivity.access$3100(activity, name, (QueryMyGroupResponse) o);
    }
}
