/*
 * Renders one comment as a single styled line: the author's name in link colour, optionally " 回复 "
 * and the addressee's name, then ": " and the text. nameOf resolves each name from the attached
 * user info first, then from a given name, then by a lookup on the uid.
 */
package com.zj.mobile.moments.widget.commentwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.utils.UserUtils;

/**
 * 一条评论: "张三: 内容" or "张三 回复 李四: 内容"; keeps the comment it shows.
 */
public class CommentWidget extends TextView {
    /**
     * Link colour for names, the same value PraiseWidget uses.
     */
    private static final int NAME_COLOR = Color.parseColor("#576b95");
    private Comment comment;

    public CommentWidget(Context context) {
        this(context, null);
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#333333"));
    }

    public void setCommentText(Comment comment) {
        this.comment = comment;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, nameOf(comment.userInfo, comment.uid, comment.uname));
        // A null or empty to_uid marks a top-level comment, so no reply part is added.
        if (comment.to_uid != null && comment.to_uid.length() != 0) {
            builder.append(" 回复 ");
            // The addressee has no fallback name, so it goes straight from user info to the uid
            // lookup.
            appendName(builder, nameOf(comment.to_userInfo, comment.to_uid, null));
        }
        builder.append(": ");
        // Null content shows as nothing after the colon.
        builder.append(comment.content == null ? "" : comment.content);
        setText(builder);
    }

    public Comment getData() {
        return comment;
    }

    private static String nameOf(com.zj.mobile.bingo.bean.UserInfo user, String uid, String fallback) {
        if (user != null && user.getName() != null) {
            return user.getName();
        }
        if (fallback != null && fallback.length() != 0) {
            return fallback;
        }
        // Example: with no user info and an empty uname but a uid set, the name is
        // UserUtils.getUserName(uid); if the uid is null as well, the name is empty.
        return uid == null ? "" : UserUtils.getUserName(uid);
    }

    private static void appendName(SpannableStringBuilder builder, String name) {
        // The span covers exactly the appended name, from the length before the append to the
        // length after it; an empty name gives a zero-length span.
        int start = builder.length();
        builder.append(name);
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
