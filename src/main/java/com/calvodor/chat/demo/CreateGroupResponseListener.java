/*
 * Adapts a Volley success callback to the owner: the group name and id captured when the request
 * was built are passed, with the parsed response, to createGroupSuccess.
 */
package com.calvodor.chat.demo;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.CreateGroupResponse;

final class CreateGroupResponseListener implements Response.Listener {
    private final ChatManager owner;
    private final String groupName;
    private final String groupId;

    private CreateGroupResponseListener(ChatManager owner, String groupName, String groupId) {
        this.owner = owner;
        this.groupName = groupName;
        this.groupId = groupId;
    }

    public static Response.Listener create(ChatManager owner, String groupName, String groupId) {
        return new CreateGroupResponseListener(owner, groupName, groupId);
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener delivers an Object, so this cast only holds if the request was parsed
        // into a CreateGroupResponse; any other type throws ClassCastException here.
        owner.createGroupSuccess(groupName, groupId, (CreateGroupResponse) response);
    }
}
