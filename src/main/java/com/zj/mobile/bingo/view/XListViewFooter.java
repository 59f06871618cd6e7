/*
 * List footer built from xlistview_footer, with three display states and control over its inner
 * content view. setState picks whether the hint text or the progress bar shows, while
 * setBottomMargin, getBottomMargin, hideContent and showContent edit the content view's
 * LinearLayout params and write them back to request a relayout. initView runs in both
 * constructors and fills every view field the other methods use.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.mobile.chat.R;

public class XListViewFooter extends LinearLayout {
    private Context context;

    private View content;
    private View progressBar;
    private TextView hintTextView;

    public XListViewFooter(Context context) {
        super(context, null);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both views are hidden first so only the chosen state's view shows; setState(2) shows just
     * the progress bar, and any value other than 0, 1 or 2 leaves both hidden.
     */
    public void setState(int state) {

        hintTextView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        if (state == 1) { // ready
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == 2) { // loading
            progressBar.setVisibility(View.VISIBLE);
        } else if (state == 0) { // normal
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored and leave the margin unchanged, so setBottomMargin(-5) is a
        // no-op while 0 removes the margin.
        if (height < 0)
            return;
        // The cast assumes content sits in a LinearLayout inside xlistview_footer; the params must
        // be set again for the change to take effect.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        return lp.bottomMargin;
    }

    public void hideContent() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // Zero height collapses the content while the footer view itself stays in place;
        // showContent restores it by going back to WRAP_CONTENT.
        lp.height = 0;
        content.setLayoutParams(lp);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so fill-width and wrap-height params are set explicitly after
        // adding it.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        content = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintTextView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }
}
