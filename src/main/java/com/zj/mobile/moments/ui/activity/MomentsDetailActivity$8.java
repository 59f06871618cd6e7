package com.zj.mobile.moments.ui.activity;

import android.text.TextUtils;

import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Result;

import rx.Subscriber;

/**
 * Handles the send result. A success message adds the comment locally, and completion resets the
 * input once the comment was added.
 */
class MomentsDetailActivity$8 extends Subscriber {
    final  MomentsDetailActivity activity;
    final   Comment  comment;
    private boolean added;

    MomentsDetailActivity$8( MomentsDetailActivity someArg,Comment chatMessage) {
        activity = someArg;
        comment = chatMessage;
    }

    @Override
    public void onCompleted() {
        if (added) {
            activity.runOnUiThread(() -> resetInput());
        } else {
            activity.runOnUiThread(() -> ToastUtil.showToast("发布评论失败"));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors end without onCompleted, so the typed text and reply target stay for a resend.
        e.printStackTrace();
        ToastUtil.showToast("发布评论失败");
    }

    @Override
    public void onNext(Object o) {
        Result result = (Result) o;
        handleResult(result);
    }

    public void handleResult(Result result) {
        // Only an exact match of msg counts as success. Any other result leaves the list
        // unchanged.
        if (TextUtils.equals("成功", result.msg)) {
            // kept with the server's id, as a comment from the circle's box is, so the detail
            // opened again (from a reminder) lists it too
            comment.msgId = Long.parseLong(result.commentId);
            activity.momentsManager.getLocalSource().saveComment(comment);
            added = true;
            activity.runOnUiThread(() -> addComment(comment));
        }
    }

    static void access$2000(MomentsDetailActivity$8 subscriber, Comment comment) {
        subscriber.addComment(comment);
    }

    private void addComment(Comment comment) {
        activity.commentAdapter.addComment(comment);
    }

    final void resetInput() {
        activity.replyTarget = null;
        activity.ed_input.setText(null);
        activity.ed_input.setHint("评论");
    }
}
