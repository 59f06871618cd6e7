/*
 * Adapts an RxJava Action1 event to onBackClicked on the ExploreMoreGroupMembersActivity bound at
 * creation.
 */
package com.zj.mobile.bingo.ui;

import rx.functions.Action1;

final class ExploreMoreGroupMembersVoidListener implements Action1 {
    private final ExploreMoreGroupMembersActivity activity;

    private ExploreMoreGroupMembersVoidListener(ExploreMoreGroupMembersActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ExploreMoreGroupMembersActivity activity) {
        return new ExploreMoreGroupMembersVoidListener(activity);
    }

    @Override // // rx.functions.Action1
    public void call(Object value) {
        // Only null passes the cast to Void, so any non-null emitted value fails here with
        // ClassCastException.
        this.activity.onBackClicked((Void) value);
    }
}
