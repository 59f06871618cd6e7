/*
 * A success listener that keeps a call id and, on each response, casts the response object to
 * CreateCallResponse and passes it with that id to the owning ContactUserAdapter's
 * onCreateCallResponse.
 */
package com.zj.mobile.bingo.adapter;

import com.zj.mobile.bingo.bean.CreateCallResponse;

final class CreateCallListener implements com.android.volley.Response.Listener {

    private final ContactUserAdapter owner;
    private final String callId;

    private CreateCallListener(ContactUserAdapter contactuseradapter, String s) {
        owner = contactuseradapter;
        callId = s;
    }

    public static com.android.volley.Response.Listener create(ContactUserAdapter contactuseradapter, String s) {
        return new CreateCallListener(contactuseradapter, s);
    }

    @Override
    public void onResponse(Object obj) {
        owner.onCreateCallResponse(callId, (CreateCallResponse) obj);
    }
}
