/*
 * An RxJava Action1 that calls the login activity's dismissPopup for each emitted item.
 */
package com.zj.mobile.bingo.enterance;

import rx.functions.Action1;

final class LoginVoidCallback implements Action1 {
    private final LoginActivity activity;

    private LoginVoidCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(LoginActivity activity) {
        return new LoginVoidCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // Only null, the one value a Void reference can hold, passes this cast.
        this.activity.dismissPopup((Void) obj);
    }
}
