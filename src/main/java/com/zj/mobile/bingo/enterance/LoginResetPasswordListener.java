/*
 * Binds a string and a cipher to a Volley success listener; when a response arrives, the login
 * activity's onVerifyInfoResponse gets the stored string, the stored cipher and the response.
 */
package com.zj.mobile.bingo.enterance;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;
import com.zj.mobile.bingo.util.CipherFactory;

final class LoginResetPasswordListener implements Response.Listener {
    private final LoginActivity activity;
    private final String text;
    private final CipherFactory.Cipher2 cipher;

    private LoginResetPasswordListener(LoginActivity activity, String str, CipherFactory.Cipher2 cipher2) {
        this.activity = activity;
        this.text = str;
        this.cipher = cipher2;
    }

    public static Response.Listener create(LoginActivity activity, String str, CipherFactory.Cipher2 cipher2) {
        return new LoginResetPasswordListener(activity, str, cipher2);
    }

    @Override
    public void onResponse(Object obj) {
        // Response.Listener is raw here, so the cast is unchecked; a delivered object that is not
        // a ResetPasswordResponse throws ClassCastException.
        this.activity.onVerifyInfoResponse(this.text, this.cipher, (ResetPasswordResponse) obj);
    }
}
