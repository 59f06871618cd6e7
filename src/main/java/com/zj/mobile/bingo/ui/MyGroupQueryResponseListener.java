/*
 * Volley success listener that casts the response to QueryMyGroupResponse and forwards it with the
 * captured name to MyGroupActivity.access$3300.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class MyGroupQueryResponseListener implements com.android.volley.Response.Listener {
    private final MyGroupActivity activity;
    private final String name;

    private MyGroupQueryResponseListener(MyGroupActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static com.android.volley.Response.Listener create(MyGroupActivity activity, String name) {
        return new MyGroupQueryResponseListener(activity, name);
    }

    @Override
    public void onResponse(Object o) {
        // It takes the same response type as MyGroupQueryListener but calls a different receiving
        // method, so the two cannot be swapped for each other.
        MyGroupActivity.access$3300(activity, name, (QueryMyGroupResponse) o);
    }
}
