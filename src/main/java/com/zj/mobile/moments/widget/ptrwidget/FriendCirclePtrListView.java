/*
 * Wraps a divider-less ListView in a PtrFrameLayout and acts as its own refresh handler, UI
 * handler and scroll listener. A pull turns the rotate icon by the pull distance, a refresh spins
 * the icon and calls the pull-down listener, and reaching the end of the list calls the load-more
 * listener. After either load the caller must call onRefreshCompleted, which stops the icon, ends
 * the frame's refresh and re-arms paging according to hasMore.
 */
package com.zj.mobile.moments.widget.ptrwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zj.mobile.moments.listener.RefreshBeginCallback;
import com.zj.mobile.moments.listener.RefreshStartListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 朋友圈列表: a ListView inside a pull-to-refresh frame. Pulling down turns the rotate icon and
 * starts a refresh; scrolling to the last row asks for the next page once per page.
 */
public class FriendCirclePtrListView extends PtrFrameLayout implements PtrHandler, PtrUIHandler,
        AbsListView.OnScrollListener {
    /**
     * Created in the constructor and added as the frame's content in onFinishInflate; every list
     * method of this class forwards to it.
     */
    private ListView listView;
    private ImageView rotateIcon;
    private RefreshBeginCallback pullDownListener;
    private RefreshStartListener loadMoreListener;
    private OnTouchEventListener touchEventListener;
    /**
     * Set when a page is requested and cleared only by onRefreshCompleted, so onScroll asks for at
     * most one page until the caller answers.
     */
    private boolean loadingMore;
    /** False until a load tells that more pages exist. */
    private boolean hasMore;

    public FriendCirclePtrListView(Context context) {
        this(context, null);
    }

    public FriendCirclePtrListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendCirclePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setOnScrollListener(this);
        // The header is a blank 60 dp view; the frame uses it for the pull distance, and the
        // visible feedback comes from the separate rotate icon.
        View header = new View(context);
        header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (60 * context.getResources().getDisplayMetrics().density)));
        setHeaderView(header);
        setPtrHandler(this);
        addPtrUIHandler(this);
        // The header is not held open while the refresh runs.
        setKeepHeaderWhenRefresh(false);
    }

    @Override
    protected void onFinishInflate() {
        // The list is the content of the frame; it is added before the frame looks for it.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.onFinishInflate();
    }

    /**
     * The icon belongs to the caller's layout; without one, the UI callbacks and
     * onRefreshCompleted leave it alone.
     */
    public void setRotateIcon(ImageView rotateIcon) {
        this.rotateIcon = rotateIcon;
    }

    public ListView getNestedListView() {
        return listView;
    }

    public ListView getListView() {
        return listView;
    }

    public void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnPullDownRefreshListener(RefreshBeginCallback listener) {
        this.pullDownListener = listener;
    }

    public void setOnLoadMoreRefreshListener(RefreshStartListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.touchEventListener = listener;
    }

    /**
     * Ends a refresh or a page load; hasMore tells whether scrolling to the end asks again.
     */
    public void onRefreshCompleted(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
        // refreshComplete is called only while the frame is refreshing, so ending a page load does
        // not touch the frame.
        if (isRefreshing()) {
            refreshComplete();
        }
        if (rotateIcon != null) {
            rotateIcon.clearAnimation();
            // Clears the angle left by onUIPositionChange as well as the spin.
            rotateIcon.setRotation(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (touchEventListener != null && touchEventListener.onTouch(e)) {
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the list itself is scrolled to its top, judged on the list
        // rather than on the content view the frame passes in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (pullDownListener != null) {
            pullDownListener.onRefreshBegin(frame);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips when nothing listens, a page is already pending, no further page is known, a pull
        // refresh is running, or the adapter holds no more rows than the header count.
        if (loadMoreListener == null || loadingMore || !hasMore || isRefreshing()
                || listView.getAdapter() == null || listView.getAdapter().getCount() <= listView.getHeaderViewsCount()) {
            return;
        }
        // Example: the first visible row is 8, 5 rows are visible and 13 in all, so 8 + 5 ≥ 13
        // means the last row is on screen and the next page is requested.
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadMoreListener.onRefreshStart(this);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (rotateIcon != null) {
            // One full turn every 600 ms about the icon's centre, at even speed and repeated until
            // the animation is cleared.
            android.view.animation.RotateAnimation spin = new android.view.animation.RotateAnimation(0, 360,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(600);
            spin.setRepeatCount(android.view.animation.Animation.INFINITE);
            spin.setInterpolator(new android.view.animation.LinearInterpolator());
            rotateIcon.startAnimation(spin);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (rotateIcon != null) {
            rotateIcon.clearAnimation();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (rotateIcon != null) {
            // The icon turns two degrees per pixel of pull, so a 45 px pull shows it at 90
            // degrees.
            rotateIcon.setRotation(indicator.getCurrentPosY() * 2f);
        }
    }

    /**
     * Sees every touch of the list first; returning true keeps it from the list.
     */
    public interface OnTouchEventListener {
        boolean onTouch(MotionEvent event);
    }
}
