/*
 * The create factory builds a new listener for each request, with the adapter and tag fixed at
 * construction, so requests running at the same time never share listener state.
 */
package com.zj.mobile.bingo.adapter;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.CreateCallResponse;

// Hands a create-call response back to the adapter together with its tag.
final class CallSuccessListener implements Response.Listener<CreateCallResponse> {


    private final ChooseMemberAdapter adapter;

    private final String tag;

    private CallSuccessListener(ChooseMemberAdapter adapter, String tag) {
        this.adapter = adapter;

        this.tag = tag;
    }

    public static Response.Listener<CreateCallResponse> create(ChooseMemberAdapter adapter, String tag) {
        return new CallSuccessListener(adapter, tag);
    }

    @Override
    public void onResponse(CreateCallResponse response) {
        // Volley calls this on its response delivery thread, which by default is the main thread.
        adapter.onCreateCallResponse(tag, response);
    }
}
