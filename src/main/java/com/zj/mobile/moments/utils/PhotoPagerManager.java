/*
 * Runs a full-screen image pager that grows out of a tapped thumbnail and shrinks back into the
 * thumbnail of the page being viewed. show loads the URLs and thumbnail rects, syncs the dot
 * indicator, and starts the enter animation from the container's on-screen bounds. The adapter
 * reports exit through onExit, which cancels any running animation and animates back before hiding
 * the container. currentIndex follows page changes so the exit targets the right thumbnail. After
 * release the manager must not be used again.
 */
package com.zj.mobile.moments.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.zj.mobile.moments.adapter.PhotoBoswerPagerAdapter;
import com.zj.mobile.moments.widget.DotIndicator;
import com.zj.mobile.moments.widget.HackyViewPager;

import java.util.ArrayList;

public class PhotoPagerManager implements ViewPager.OnPageChangeListener, PhotoBoswerPagerAdapter.ExitListener {
    private HackyViewPager viewPager;
    private PhotoBoswerPagerAdapter adapter;
    private DotIndicator dotIndicator;

    private View container;

    /**
     * Updated by show and onPageSelected; onExit uses it to pick the thumbnail rect to return to.
     */
    private int currentIndex;
    /**
     * Filled by getGlobalVisibleRect and then shifted into container-local coordinates, so it is
     * refilled before each animation.
     */
    private Rect containerRect;
    private Point containerLocation;
    /**
     * A private copy of the thumbnail bounds passed to show, indexed like the URLs.
     */
    private ArrayList<Rect> thumbRects;
    /**
     * Set when an enter or exit animation starts and cleared when it ends or is cancelled, so
     * onExit can stop an enter animation that is still running.
     */
    private AnimatorSet runningAnimator;

    /**
     * The manager listens to the pager for page changes and to the adapter for exit requests; a
     * null container is rejected with IllegalArgumentException.
     */
    private PhotoPagerManager(Context context, HackyViewPager viewPager, View container, DotIndicator dotIndicator) {
        if(null == container) {
            throw new IllegalArgumentException("PhotoPagerManager >>> container不能为空哦");
        }
        containerRect = new Rect();
        containerLocation = new Point();
        thumbRects = new ArrayList<>();

        this.container = container;
        this.viewPager = viewPager;
        this.dotIndicator = dotIndicator;
        this.viewPager.addOnPageChangeListener(this);
        adapter = new PhotoBoswerPagerAdapter(context);
        adapter.setListener(this);
    }

    public static PhotoPagerManager create(Context context, HackyViewPager viewPager, View container, DotIndicator dotIndicator) {
        return new PhotoPagerManager(context, viewPager, container, dotIndicator);
    }

    /**
     * rects must hold one thumbnail rect per URL in screen coordinates, and initPos must be a
     * valid index into both lists.
     */
    public void show(@NonNull ArrayList<String> urls, @NonNull ArrayList<Rect> rects, int initPos) {
        currentIndex = initPos;
        adapter.setData(urls, rects);
        thumbRects.clear();
        thumbRects.addAll(rects);

        viewPager.setAdapter(adapter);
        dotIndicator.setDotViewNum(urls.size());
        dotIndicator.setCurrentSelection(initPos);
        viewPager.setCurrentItem(initPos);
        // Swiping is locked when there is only one image.
        viewPager.setLocked(urls.size() == 1);

        // containerLocation receives the container's global offset, which turns both rects into
        // container-local coordinates.
        container.getGlobalVisibleRect(containerRect, containerLocation);
        animateIn(rects, initPos);
    }

    private void animateIn(@NonNull ArrayList<Rect> rects, int initPos) {
        // A copy is taken because computeScale widens the rect it is given.
        Rect thumbRect = new Rect(rects.get(initPos));
        thumbRect.offset(-containerLocation.x, -containerLocation.y);
        containerRect.offset(-containerLocation.x, -containerLocation.y);

        // 计算缩放倍数
        float scale = computeScale(thumbRect, containerRect);

        // With the pivot at the top-left, View.X and View.Y place the pager's top-left corner
        // exactly on the adjusted thumbnail rect while it is scaled.
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        container.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        // Over 300 ms the pager moves from the thumbnail position and scale to the container
        // bounds at full size.
        animatorSet.play(ObjectAnimator.ofFloat(viewPager, View.X, thumbRect.left, containerRect.left))
                .with(ObjectAnimator.ofFloat(viewPager, View.Y, thumbRect.top, containerRect.top))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_X, scale, 1))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_Y, scale, 1));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        AnimatorSet finalAnimatorSet = animatorSet;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                runningAnimator = finalAnimatorSet;
                // The status bar is hidden as the enter animation starts, and restoreWindowFlags
                // undoes this on exit.
                hideStatusBar();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override // 退出图片预览界面
    public void onExit() {
        // Cancelling first stops an enter animation mid-flight, and the single-value animators
        // below then start from wherever the pager stopped.
        if(null != runningAnimator) {
            runningAnimator.cancel();
        }

        Rect thumbRect = thumbRects.get(currentIndex);
        // The container rect is read again because animateIn left it offset.
        container.getGlobalVisibleRect(containerRect, containerLocation);
        thumbRect.offset(-containerLocation.x, -containerLocation.y);
        containerRect.offset(-containerLocation.x, -containerLocation.y);

        // 计算缩放倍数
        float scale = computeScale(thumbRect, containerRect);

        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(ObjectAnimator.ofFloat(viewPager, View.X, thumbRect.left))
                .with(ObjectAnimator.ofFloat(viewPager, View.Y, thumbRect.top))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_X, 1, scale))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_Y, 1, scale));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        AnimatorSet finalAnimatorSet = animatorSet;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                runningAnimator = finalAnimatorSet;
                restoreWindowFlags();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                runningAnimator = null;
                // Both end and cancel hide the container, so an interrupted exit still dismisses
                // the viewer.
                container.clearAnimation();
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                runningAnimator = null;
                container.clearAnimation();
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private void restoreWindowFlags() {
        WindowManager.LayoutParams params = ((Activity) container.getContext()).getWindow().getAttributes();
        // Removes FLAG_FULLSCREEN set by hideStatusBar and clears FLAG_LAYOUT_NO_LIMITS.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) container.getContext()).getWindow().setAttributes(params);
        ((Activity) container.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Returns the factor that shrinks the container to the thumbnail and widens thumbRect in place
     * to the container's aspect ratio. For a 1080×1920 container and a 300×300 thumbnail, the
     * container is relatively taller, so scale is 300/1080 ≈ 0.278, the scaled height is about
     * 533, and top and bottom each move out by about 116 px.
     */
    private float computeScale(Rect thumbRect, Rect rect) {
        // 计算缩放倍数
        float scale;
        if((float) rect.width() / rect.height() > (float) thumbRect.width() / thumbRect.height()) {
            // 就计算缩放倍数
            scale = (float) thumbRect.height() / rect.height();
            float scaledWidth = rect.width() * scale;
            float offsetX = (scaledWidth - thumbRect.width()) / 2;

            // The float offset is truncated to int by the compound assignment.
            thumbRect.left -= offsetX;
            thumbRect.right += offsetX;
        } else {
            scale = (float) thumbRect.width() / rect.width();
            float scaledHeight = rect.height() * scale;
            float offsetY = (scaledHeight - thumbRect.height()) / 2;

            thumbRect.top -= offsetY;
            thumbRect.bottom += offsetY;
        }
        return scale;
    }

    /**
     * Recycles the adapter and drops the view and rect references. Any later call to show or
     * onExit, or a page change, will then dereference null.
     */
    public void release() {
        if(null != adapter) {
            adapter.recycle();
        }
        adapter = null;
        viewPager = null;
        containerRect = null;
        containerLocation = null;
        container = null;
        thumbRects = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator and currentIndex in step with swipes, so exit animates to the
        // matching thumbnail.
        dotIndicator.setCurrentSelection(position);
        this.currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The container must belong to an Activity, because its context is cast to Activity to reach
     * the window.
     */
    private void hideStatusBar() {
        ((Activity) container.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
