package com.zj.mobile.moments.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text of a moment folded to 6 lines, with a "全文"/"收起" switch under it when it is longer.
 */
public class ClickShowMoreLayout extends LinearLayout implements View.OnClickListener {
    private static final int FOLDED_LINES = 6;
    private TextView contentText;
    private TextView moreText;
    private boolean expanded;

    public ClickShowMoreLayout(Context context) {
        this(context, null);
    }

    public ClickShowMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setMaxLines(FOLDED_LINES);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreText = new TextView(context);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        moreText.setTextColor(Color.parseColor("#576b95"));
        moreText.setText("全文");
        moreText.setVisibility(GONE);
        moreText.setOnClickListener(this);
        addView(moreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        expanded = false;
        contentText.setMaxLines(FOLDED_LINES);
        contentText.setText(text == null ? "" : text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        moreText.setVisibility(GONE);
        contentText.post(new Runnable() {
            @Override
            public void run() {
                boolean folded = contentText.getLayout() != null
                        && contentText.getLineCount() >= FOLDED_LINES
                        && contentText.getLayout().getEllipsisCount(contentText.getLineCount() - 1) > 0
                        || contentText.getLineCount() > FOLDED_LINES;
                moreText.setVisibility(folded || expanded ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        moreText.setText(expanded ? "收起" : "全文");
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        contentText.setOnLongClickListener(l);
    }
}
