/*
 * Relays each ValueAnimator frame to CreateNewGroupMemberActivity.onAnimatorUpdate. It differs
 * from CreateGroupMemberAnimatorUpdateHandler only in which activity method receives the frame.
 */
package com.zj.mobile.bingo.ui;

import android.animation.ValueAnimator;

final class CreateGroupMemberAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final CreateNewGroupMemberActivity activity;

    private CreateGroupMemberAnimatorUpdateListener(CreateNewGroupMemberActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh listener bound to the given activity.
     */
    public static ValueAnimator.AnimatorUpdateListener create(CreateNewGroupMemberActivity activity) {
        return new CreateGroupMemberAnimatorUpdateListener(activity);
    }

    @Override // // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animator) {
        this.activity.onAnimatorUpdate(animator);
    }
}
