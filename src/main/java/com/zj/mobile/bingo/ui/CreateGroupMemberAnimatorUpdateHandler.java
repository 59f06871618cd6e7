/*
 * Relays each ValueAnimator frame to CreateNewGroupMemberActivity.onAnimatorValueChanged, passing
 * the animator itself so the activity reads the current animated value from it.
 */
package com.zj.mobile.bingo.ui;

import android.animation.ValueAnimator;

final class CreateGroupMemberAnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    private final CreateNewGroupMemberActivity activity;

    private CreateGroupMemberAnimatorUpdateHandler(CreateNewGroupMemberActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(CreateNewGroupMemberActivity activity) {
        return new CreateGroupMemberAnimatorUpdateHandler(activity);
    }

    @Override // // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animator) {
        // Runs once per animation frame and reads no value here, so whatever the frame means is
        // decided entirely by the activity.
        this.activity.onAnimatorValueChanged(animator);
    }
}
