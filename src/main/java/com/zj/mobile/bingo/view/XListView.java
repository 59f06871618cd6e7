/*
 * Adds pull-down refresh and pull-up load-more to a ListView. Touch moves grow the header's
 * visible height or the footer's bottom margin, damped by 1.8. Releasing past a threshold calls
 * onRefresh or onLoadMore. One shared Scroller then animates whichever part restoreTarget names
 * back to its resting size, and computeScroll applies each step. The list registers itself as its
 * own scroll listener to learn the item count, and forwards scroll events to a caller-supplied
 * listener.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.chat.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

  /**
   * -1 marks that no pointer position is held yet; onTouchEvent fills it from the first event it
   * sees.
   */
  private float lastY = -1; // 手指滑动时Y的位置
  private Scroller scroller; // 处理滑动
  private OnScrollListener scrollListener; // 当前view的滑动监听
  private XListViewListener listener; // 刷新及加载更多监听

  // -- header view 下拉刷新头部
  private XListViewHeader header;
  // header view 内容，由此获取高度，用以判断是否刷新
  private RelativeLayout headerContent;
  /**
   * Stays 0 until the header's first global layout, so before that any visible header height
   * counts as past the refresh threshold.
   */
  private int headerContentHeight;
  private boolean pullRefreshEnabled = true; // 开启下拉刷新
  private boolean pullRefreshing = false; // 是否处于刷新状态

  /**
   * pullRefreshing is set on release past the threshold and is cleared only through this setter.
   * While it is true, header states stop updating and resetHeader keeps the header at content
   * height, so callers clear it and then call resetHeader to hide the header.
   */
  public void setmPullRefreshing(boolean mPullRefreshing) {
    this.pullRefreshing = mPullRefreshing;
  }

  /**
   * 0 means the Scroller drives the header height and 1 means the footer margin; set just before
   * each animation starts.
   */
  private int restoreTarget;

  private void initWithContext(Context context) {
    scroller = new Scroller(context, new DecelerateInterpolator());
    // Calls super directly because setOnScrollListener is overridden to store outside listeners in
    // scrollListener instead.
    super.setOnScrollListener(this);

    // 下拉刷新头部
    header = new XListViewHeader(context);
    headerContent = (RelativeLayout) header
            .findViewById(R.id.xlistview_header_content);
    addHeaderView(header);

    // 下拉加载更多底部
    footer = new XListViewFooter(context);

    // 头部布局完成后获取内容高度
    header.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // The listener removes itself after one read, so later header size changes do not
                // update the threshold.
                headerContentHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }
            });
  }

  public XListView(Context context) {
    super(context, null);
    initWithContext(context);
  }

  public XListView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    initWithContext(context);
  }

  public XListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initWithContext(context);
  }

  private boolean footerAdded = false;

  @Override
  public void setAdapter(ListAdapter adapter) {
    // 添加加载更多底部
    if (!footerAdded) {
      footerAdded = true;
      addFooterView(footer);
    }
    super.setAdapter(adapter);
  }

  /**
   * 刷新
   */
  public void setPullRefreshEnable(boolean enable) {
    pullRefreshEnabled = enable;
    if (!pullRefreshEnabled) { // 禁用时隐藏头部即可
      headerContent.setVisibility(View.INVISIBLE);
    } else {
      headerContent.setVisibility(View.VISIBLE);
    }
  }

  private XListViewFooter footer; // 上拉加载底部
  private boolean loadingMore; // 是否处于上拉加载状态
  private boolean pullLoadEnabled; // 开启上拉加载更多功能
  private int totalItemCount;

  // 加载更多
  public void setPullLoadEnable(boolean enable) {
    // Enabling re-arms the footer: it resets loadingMore and state 0, and a tap on the footer
    // starts loading.
    pullLoadEnabled = enable;
    if (!pullLoadEnabled) {
      footer.hideContent();
      footer.setOnClickListener(null);
    } else {
      loadingMore = false;
      footer.showContent();
      footer.setState(0);
      footer.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          NBSEventTraceEngine.onClickEventEnter(v, this);
          startLoadMore();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
    }
  }

  /**
   * Does nothing unless a load is in progress, so extra calls are harmless.
   */
  public void stopLoadMore() {
    if (loadingMore) {
      loadingMore = false;
      footer.setState(0);
    }
  }

  /**
   * 通知头部滚动
   */
  private void notifyHeaderScroll() {
    // Only listeners that also implement HeaderScrollListener hear header movement.
    if (scrollListener instanceof HeaderScrollListener) {
      ((HeaderScrollListener) scrollListener).onHeaderScrolled(this);
    }
  }

  // 更新高度
  private void updateHeaderHeight(float delta) {
    // delta can be negative when the finger moves back up, shrinking the header.
    header.setVisiableHeight((int) delta + header.getVisiableHeight());

    // 更新头部状态
    if (pullRefreshEnabled && !pullRefreshing) {
      // States switch only while refresh is enabled and not already refreshing: 1 once the pull
      // exceeds the content height, otherwise 0.
      if (header.getVisiableHeight() > headerContentHeight) {
        header.setState(1);
      } else {
        header.setState(0);
      }
    }
    setSelection(0); // scroll to top each time
  }

  // 重置高度
  public void resetHeader() {
    // A hidden header needs no animation, and a refreshing header already at or below content
    // height stays where it is.
    int height = header.getVisiableHeight();
    if (height == 0)
      return;
    // 正常正在刷新都不需要调整高度了
    if (pullRefreshing && height <= headerContentHeight) {
      return;
    }
    int finalHeight = 0;
    // 正常刷新状态，恢复刷新位置也就是高度
    if (pullRefreshing && height > headerContentHeight) {
      finalHeight = headerContentHeight;
    }
    restoreTarget = 0;
    // Example: height 300 with content height 150 while refreshing animates from 300 down to 150
    // over 400 ms; when not refreshing it animates down to 0.
    scroller.startScroll(0, height, 0, finalHeight - height, 400);
    // 启动滚动，使用invalidate会调用computeScroll
    invalidate();
  }

  // 更新高度
  private void updateFooterMargin(float delta) {
    // The margin grows as the finger pulls up; more than 50 px arms the footer with state 1.
    int bottomMargin = footer.getBottomMargin() + (int) delta;
    // 更新底部状态
    if (pullLoadEnabled && !loadingMore) {
      if (bottomMargin > 50) {
        // 触发加载状态
        footer.setState(1);
      } else {
        // 取消
        footer.setState(0);
      }
    }
    footer.setBottomMargin(bottomMargin);
  }

  // 重置高度
  private void resetFooter() {
    // Only a positive margin is animated back to 0, again over 400 ms.
    int currentBottomMargin = footer.getBottomMargin();
    if (currentBottomMargin > 0) {
      restoreTarget = 1;
      scroller.startScroll(0, currentBottomMargin, 0, -currentBottomMargin, 400);
      invalidate();
    }
  }

  // 开始加载更多
  private void startLoadMore() {
    // Sets the loading flag before calling the listener, so the release check in onTouchEvent
    // cannot start a second load while this one runs.
    loadingMore = true;
    footer.setState(2);
    if (listener != null) {
      listener.onLoadMore();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (lastY == -1) {
      lastY = ev.getRawY();
    }

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastY = ev.getRawY();
        break;

      case MotionEvent.ACTION_MOVE:
        final float deltaY = ev.getRawY() - lastY;
        lastY = ev.getRawY();
        // A downward drag at the top grows the header by the finger distance divided by 1.8; for
        // example 90 px of drag adds 50 px. Once the header is visible, upward moves shrink it as
        // well.
        if (getFirstVisiblePosition() == 0
                && (header.getVisiableHeight() > 0 || deltaY > 0)) {
          updateHeaderHeight(deltaY / 1.8f);
          notifyHeaderScroll();
        } else if (getLastVisiblePosition() == totalItemCount - 1
                && (footer.getBottomMargin() > 0 || deltaY < 0)) {
          // ----------------加载更多----------------
          updateFooterMargin(-deltaY / 1.8f);
        }
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        lastY = -1; // reset
        // Release is judged by what is on screen: at the top the header may start a refresh, at
        // the last item the footer may start a load, and each part is then animated back.
        if (getFirstVisiblePosition() == 0) {
          // 触发刷新，改变位置
          if (pullRefreshEnabled
                  && header.getVisiableHeight() > headerContentHeight) {
            pullRefreshing = true;
            header.setState(2);
            if (listener != null) {
              listener.onRefresh();
            }
          }
          resetHeader();
        } else if (getLastVisiblePosition() == totalItemCount - 1) {
          // ---------摸够高触发加载更多------------
          if (pullLoadEnabled && !loadingMore && footer.getBottomMargin() > 50) {
            startLoadMore();
          }
          resetFooter();
        }
        break;
      // 否则什么也不做
    }
    return super.onTouchEvent(ev);
  }

  @Override
  public void computeScroll() {
    // The same Scroller drives both parts; restoreTarget decides which one receives the current Y
    // value.
    if (scroller.computeScrollOffset()) {
      // 刷新状态设置高度
      if (restoreTarget == 0) {
        header.setVisiableHeight(scroller.getCurrY());
      } else {
        footer.setBottomMargin(scroller.getCurrY());
      }
      postInvalidate();
      notifyHeaderScroll();
    }
    super.computeScroll();
  }

  /**
   * Keeps the outside listener without replacing the list itself as the registered listener, so
   * onScroll below still tracks the item count.
   */
  @Override
  public void setOnScrollListener(OnScrollListener l) {
    scrollListener = l;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
    // Cached for onTouchEvent, which compares it with the last visible position to tell when the
    // list is at its end.
    this.totalItemCount = totalItemCount;
    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
              totalItemCount);
    }
  }

  public void setXListViewListener(XListViewListener l) {
    listener = l;
  }

  /**
   * you can listen ListView.OnScrollListener or this one. it will invoke
   * onHeaderScrolled while the header is pulled or header/footer scroll back.
   */
  public interface HeaderScrollListener extends OnScrollListener {
    public void onHeaderScrolled(View header);
  }

  /**
   * implements this interface to get refresh/load more event.
   */
  public interface XListViewListener {
    public void onRefresh();

    public void onLoadMore();
  }
}
