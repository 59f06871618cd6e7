/*
 * Passes a Volley request failure to the static CreateNewGroupMemberActivity.onRequestError.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CreateGroupMemberErrorListener2 implements Response.ErrorListener {
    /**
     * The class has no fields, so the single instance returned by create() can be reused across
     * any number of requests.
     */
    private static final CreateGroupMemberErrorListener2 INSTANCE = new CreateGroupMemberErrorListener2();

    private CreateGroupMemberErrorListener2() {
    }

    public static Response.ErrorListener create() {
        return INSTANCE;
    }

    @Override // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError error) {
        CreateNewGroupMemberActivity.onRequestError(error);
    }
}
