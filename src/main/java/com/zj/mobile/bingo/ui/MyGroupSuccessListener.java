/*
 * Volley success listener that carries a name and position fixed at creation. Each response is
 * cast to BaseNewResponse and passed with both to MyGroupActivity.access$2900.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.BaseNewResponse;

final class MyGroupSuccessListener implements com.android.volley.Response.Listener {
    private final MyGroupActivity activity;
    private final String name;
    private final int position;

    private MyGroupSuccessListener(MyGroupActivity activity,
            String name, int position) {
        this.activity = activity;
        this.name = name;
        this.position = position;
    }

    public static com.android.volley.Response.Listener create(MyGroupActivity activity, String name, int position) {
        return new MyGroupSuccessListener(activity, name, position);
    }

    @Override
    public void onResponse(Object o) {
        // A null response passes the cast unchanged, while a non-null object of another type
        // throws ClassCastException before the activity is reached.
        MyGroupActivity.access$2900(activity, name, position, (BaseNewResponse) o);
    }
}
