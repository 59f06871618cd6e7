package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zj.mobile.chat.R;

import custom.DensityUtils;

/**
 * List header with three states, normal, ready and refreshing, and a height set by the caller. Its
 * content is inflated at zero height inside a bottom-gravity layout, and setVisiableHeight grows
 * it up to a 200 dp cap. setState swaps between an arrow and a progress bar, turns the arrow with
 * 180 ms rotations between normal and ready, and updates the hint; it stores the last state, so a
 * repeated state does nothing.
 */
public class XListViewHeader extends LinearLayout {

    // 0 = normal, 1 = ready, 2 = refreshing
    private int state = 0;

    private LinearLayout headerView;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;

    private final int rotateDuration = 180;
    private Animation rotateDownAnimation;
    private Animation rotateUpAnimation;

    public XListViewHeader(Context context) {
        super(context, null);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Zero height keeps the header hidden until setVisiableHeight gives it room.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);

        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(headerView, lp);

        // Keeps the inflated header anchored to the bottom edge of this layout.
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre; up turns it from 0 to -180 degrees and down
        // turns it back, and fillAfter holds the end angle once each animation finishes.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int state) {

        // Skipping a repeat stops the arrow replaying its rotation each time the same state is
        // reported.
        if (state == this.state)
            return;

        // Only refreshing shows the spinner; any other value, unknown ones included, shows the
        // arrow and hides the spinner.
        if (state == 2) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0: // normal
                // From ready the arrow was left flipped by fillAfter, so it rotates back down;
                // from refreshing it was already cleared and hidden, so clearing again just resets
                // it.
                if (this.state == 1)
                    arrowImage.startAnimation(rotateDownAnimation);
                if (this.state == 2)
                    arrowImage.clearAnimation();

                hintText.setText(R.string.xlistview_header_hint_normal);

                break;
            case 1: // ready
                if (this.state != 1) {
                    // Clearing first drops any leftover rotation so the up turn starts from 0
                    // degrees, for example after refreshing.
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }

                break;
            case 2: // refreshing
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;

            default:
                break;
        }

        // Stored last because the cases above compare against the previous state.
        this.state = state;
    }

    public void setVisiableHeight(int height) {

        // Negative heights clamp to 0 and large ones to DensityUtils.dpToPx(200); if that returns
        // 400, a request of 500 gives 400 and -10 gives 0.
        if (height < 0)
            height = 0;

        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        int maxHeight = DensityUtils.dpToPx(200);
        lp.height = height > maxHeight ? maxHeight : height;
        headerView.setLayoutParams(lp);
    }

    /**
     * Reads the laid-out height, which can lag behind a value just passed to setVisiableHeight
     * until the next layout pass.
     */
    public int getVisiableHeight() {
        return headerView.getHeight();
    }
}
