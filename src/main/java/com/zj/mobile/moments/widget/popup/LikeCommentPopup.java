/*
 * Draws a small popup holding a like item and a comment item, built on the razerdp
 * BasePopupWindow. Callers set the moment, the listener and the current like state, then show it
 * beside an anchor view, where it scales in horizontally from its right edge. A like click reports
 * the moment with its state from before the click and pulses the icon. The popup closes 150ms
 * after the pulse ends. A comment click, or a like click with no listener set, closes the popup at
 * once.
 */
package com.zj.mobile.moments.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.utils.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * 点赞评论
 */
@NBSInstrumented
public class LikeCommentPopup extends razerdp.basepopup.BasePopupWindow implements View.OnClickListener {

    private ImageView likeIcon;
    private TextView likeText;
    private RelativeLayout likeLayout;
    private RelativeLayout commentLayout;

    private LikeCommentListener listener;
    /**
     * 1 means liked, and updateLikeState turns that into the cancel label; the value is only
     * passed along on click and never changed here.
     */
    private int likeState;
    private Moment moment;
    /**
     * Reused buffer for the anchor's screen coordinates; index 1 is the anchor's top.
     */
    protected int[] location = new int[2];
    private ScaleAnimation likeAnimation;

    /**
     * Created with Handler's no-argument constructor, which binds to the looper of the
     * constructing thread, so the popup must be built on a thread that has one, such as the UI
     * thread.
     */
    private WeakHandler handler;

    public LikeCommentPopup(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        handler = new WeakHandler(context);
        likeIcon = (ImageView) mPopupView.findViewById(R.id.iv_like);
        likeText = (TextView) mPopupView.findViewById(R.id.tv_like);
        likeLayout = (RelativeLayout) mPopupView.findViewById(R.id.item_like);
        commentLayout = (RelativeLayout) mPopupView.findViewById(R.id.item_comment);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        initAnimation();
    }

    private void initAnimation() {
        // Scales the icon up to 2.5 times around its center; with the half-sine interpolator it
        // grows and shrinks back to normal size within the 300ms.
        likeAnimation =
            new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            );
        likeAnimation.setDuration(300);
        likeAnimation.setInterpolator(new HalfSineInterpolator());
        // The icon does not keep the end state once the animation stops.
        likeAnimation.setFillAfter(false);
        likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 150ms delay after the pulse is what closes the popup on the like path;
                // onClick returns early and does not dismiss it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 150);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    static class WeakHandler extends Handler {

        private final WeakReference<Context> contextRef;

        public WeakHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }
    }

    //内插器
    static class HalfSineInterpolator extends LinearInterpolator {

        public HalfSineInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // Example: an input of 0 gives 0, 0.5 gives 1 and 1 gives 0, so the scale peaks at
            // mid-animation and returns to 1.
            return (float) Math.sin(Math.PI * input);
        }
    }

    @Override
    protected Animation initShowAnimation() {
        // X scales from 0 to 1 about the right edge (pivot 1.0) while Y stays fixed, so the popup
        // grows leftward out of its right side.
        return getScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    }

    @Override
    public Animation initExitAnimation() {
        // This mirrors the show animation and collapses the popup toward its right edge.
        return getScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    }

    @Override
    protected View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_comment);
    }

    @Override
    public View initAnimaView() {
        // The container view that the show animation runs on; it is looked up again on each call.
        return mPopupView.findViewById(R.id.comment_popup_contianer);
    }

    @Override
    public void showPopupWindow(View v) {
        try {
            v.getLocationOnScreen(location);
            // Example: a 40px-wide anchor gives an x offset of 72px from the right edge, and at
            // density 3 the top lands 30px above the anchor's top.
            mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                (int) (v.getWidth() * 1.8), location[1] - DensityUtil.dp2px(mContext, 10f));
            Animation animation = initShowAnimation();
            if (animation != null && initAnimaView() != null) {
                initAnimaView().startAnimation(animation);
            }

        } catch (Exception e) {
            // Any failure while showing is logged and swallowed, so the popup may just not appear.
            Log.w("error", "error", e);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.item_like: {
                if (listener != null) {
                    // The state is reported as it stood before the click; flipping it is left to
                    // the listener, followed by a later updateLikeState call.
                    listener.onLikeClick(moment, likeState);
                    // Clearing first lets a repeated tap restart the pulse from the beginning.
                    likeIcon.clearAnimation();
                    likeIcon.startAnimation(likeAnimation);
                    // The popup closes after the pulse ends.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Without a listener, a like click falls through to the immediate dismiss below.
                break;
            }
            case R.id.item_comment: {
                if (listener != null) {
                    listener.onCommentClick(v);
                }
                break;
            }
            default:
                break;
        }
        // Other clicks close the popup here; a like click with a listener closes it after the pulse.
        mPopupWindow.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setListener(LikeCommentListener listener) {
        this.listener = listener;
    }

    public void updateLikeState(int likeState) {
        this.likeState = likeState;
        // Any value other than 1 shows the like label.
        if (this.likeState == 1) {
            likeText.setText("取消");
        } else {
            likeText.setText("赞  ");
        }
    }

    /**
     * 点赞和评论接口
     */
    public interface LikeCommentListener {

        /**
         * 点赞
         *
         * @param moment
         * @param nowState 点赞之前的状态
         */
        void onLikeClick(Moment moment, int nowState);

        /**
         * 点评论
         */
        void onCommentClick(View v);
    }

    /**
     * Shows the popup next to the given button.
     */
    public void showAtAnchor(View v) {
        // Delegates to showPopupWindow, so it uses the same placement, and a failure there is
        // logged rather than thrown.
        showPopupWindow(v);
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }
}
