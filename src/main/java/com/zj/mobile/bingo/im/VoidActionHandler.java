package com.zj.mobile.bingo.im;

import java.lang.invoke.LambdaForm$Hidden;

final class VoidActionHandler implements rx.b.b_2 {
    private final RKCloudChatGroupManageActivity.MemberAdapter handler;

    private VoidActionHandler(RKCloudChatGroupManageActivity.MemberAdapter handler) {
        this.handler = handler;
    }

    public static rx.b.b_2 create(RKCloudChatGroupManageActivity.MemberAdapter adapter) {
        return new VoidActionHandler(adapter);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object o) {
        // Only null can pass the Void cast; any emitted object throws ClassCastException before
        // the adapter is reached.
        RKCloudChatGroupManageActivity.MemberAdapter.access$1700(handler, (Void) o);
    }
}
