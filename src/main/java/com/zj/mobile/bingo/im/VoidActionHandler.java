/*
 * RxJava Action1 that forwards each emitted item, cast to Void, to the stored adapter's
 * openExploreMembers. Null is the only Void value, so any emitted item that is not null makes the
 * cast throw.
 */
package com.zj.mobile.bingo.im;

final class VoidActionHandler implements rx.functions.Action1 {
    private final RKCloudChatGroupManageActivity.MemberAdapter handler;

    private VoidActionHandler(RKCloudChatGroupManageActivity.MemberAdapter handler) {
        this.handler = handler;
    }

    public static rx.functions.Action1 create(RKCloudChatGroupManageActivity.MemberAdapter adapter) {
        return new VoidActionHandler(adapter);
    }

    @Override
    public void call(Object o) {
        handler.openExploreMembers((Void) o);
    }
}
