package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

/**
 * Carries the name for one query, so a new instance is created per request.
 */
final class MyGroupQueryListener implements com.android.volley2.p.b_2 {
    private final MyGroupActivity activity;
    private final String name;

    private MyGroupQueryListener(MyGroupActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static com.android.volley2.p.b_2 create(MyGroupActivity activity, String name) {
        return new MyGroupQueryListener(activity, name);
    }

    @Override
    public void a(Object o) {
        // The cast requires a QueryMyGroupResponse; any other type throws ClassCastException.
        MyGroupActivity.access$3100(activity, name, (QueryMyGroupResponse) o);
    }
}
