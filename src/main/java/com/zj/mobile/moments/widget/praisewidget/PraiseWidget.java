/*
 * Renders the users who liked a post as one line: a heart, then the names separated by full-width
 * commas, with the heart and each name coloured.
 */
package com.zj.mobile.moments.widget.praisewidget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.UserInfo;

import java.util.List;

/**
 * 点赞列表: "♥ 张三，李四" with the names in link colour.
 */
public class PraiseWidget extends TextView {
    private static final int NAME_COLOR = Color.parseColor("#576b95");

    public PraiseWidget(Context context) {
        super(context);
    }

    public PraiseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDatas(List<UserInfo> users) {
        // The builder starts with the heart and a space; only the heart (index 0 to 1) gets the
        // colour.
        SpannableStringBuilder builder = new SpannableStringBuilder("\u2665 ");
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boolean first = true;
        // With a null or empty list the text is just the heart.
        if (users != null) {
            for (UserInfo user : users) {
                // Null entries add no separator, because first only changes once a name is
                // written; for example [A, null, B] gives "♥ A，B".
                if (user == null) {
                    continue;
                }
                if (!first) {
                    builder.append("，");
                }
                first = false;
                int start = builder.length();
                // A user with no name still takes a slot, so a separator appears with nothing
                // after it.
                builder.append(user.getName() == null ? "" : user.getName());
                builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }
}
