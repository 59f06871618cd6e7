/*
 * An RxJava Action1 whose call forwards each emitted item to the login activity's toggleSavePwd.
 */
package com.zj.mobile.bingo.enterance;

import rx.functions.Action1;

final class LoginVoidCallbackThird implements Action1 {
    private final LoginActivity activity;

    private LoginVoidCallbackThird(LoginActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(LoginActivity activity) {
        return new LoginVoidCallbackThird(activity);
    }

    @Override
    public void call(Object obj) {
        // The item must be null to pass the cast to Void.
        this.activity.toggleSavePwd((Void) obj);
    }
}
