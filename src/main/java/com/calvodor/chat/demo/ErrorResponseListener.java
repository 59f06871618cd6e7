/*
 * Forwards a Volley request failure to the owner's doError, so failure handling for these requests
 * stays in ChatManager.
 */
package com.calvodor.chat.demo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorResponseListener implements Response.ErrorListener {
    private final ChatManager owner;

    private ErrorResponseListener(ChatManager owner) {
        this.owner = owner;
    }

    public static Response.ErrorListener create(ChatManager owner) {
        return new ErrorResponseListener(owner);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.doError(error);
    }
}
