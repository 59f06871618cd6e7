/*
 * An RxJava Action1 that calls the login activity's toggleLookPwd for each emitted item.
 */
package com.zj.mobile.bingo.enterance;

import rx.functions.Action1;

final class LoginVoidCallbackSecond implements Action1 {
    private final LoginActivity activity;

    private LoginVoidCallbackSecond(LoginActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(LoginActivity activity) {
        return new LoginVoidCallbackSecond(activity);
    }

    @Override
    public void call(Object obj) {
        // Any non-null item would fail this cast with ClassCastException.
        this.activity.toggleLookPwd((Void) obj);
    }
}
