/*
 * Routes a Volley failure to the instance method onUploadAvatarError of the EditMyInfoActivity
 * bound at creation. Unlike the static error listeners here, it needs one listener per activity.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class EditMyInfoErrorListener implements Response.ErrorListener {
    private final EditMyInfoActivity activity;

    private EditMyInfoErrorListener(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    public static Response.ErrorListener create(EditMyInfoActivity activity) {
        return new EditMyInfoErrorListener(activity);
    }

    @Override // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError error) {
        this.activity.onUploadAvatarError(error);
    }
}
