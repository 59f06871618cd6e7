/*
 * Binds the approve-list activity's views to its fields by id and sends clicks on the back button
 * and the search area to the activity's onClick. It returns an Unbinder that undoes this work
 * later. bind finds each required view in source and casts it into the target field. For the two
 * clickable views it also keeps the raw View on the unbinder, so that their listeners can be
 * removed. unbind may run only once, because it clears its target reference.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class MyApproveListActivity$$ViewBinder<T extends MyApproveListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    UnbinderImpl<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the layout, and
    // the description text names both the field and the method that depend on this view.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The View is also stored on the unbinder, because clearViews must reach it to remove the
    // listener after the target field may already be null.
    unbinder.ivBack = view;
    // The debouncing listener sends clicks through to target.onClick, so the back button and the
    // search area share one handler that switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.tvNoApprove = finder.castView(finder.findRequiredView(source, R.id.tv_no_approve, "field 'tvNoApprove'"), R.id.tv_no_approve, "field 'tvNoApprove'");
    target.rlNoData = finder.castView(finder.findRequiredView(source, R.id.rl_no_data, "field 'rlNoData'"), R.id.rl_no_data, "field 'rlNoData'");
    target.rvMystartedApprove = finder.castView(finder.findRequiredView(source, R.id.rv_mystarted_approve, "field 'rvMystartedApprove'"), R.id.rv_mystarted_approve, "field 'rvMystartedApprove'");
    target.bingoSearchedittext = finder.castView(finder.findRequiredView(source, R.id.bingo_searchedittext, "field 'bingoSearchedittext'"), R.id.bingo_searchedittext, "field 'bingoSearchedittext'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
    unbinder.searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * This factory is protected, so a subclass binder can return its own UnbinderImpl that clears
   * extra views.
   */
  protected UnbinderImpl<T> createUnbinder(T target) {
    return new UnbinderImpl<T>(target);
  }

  protected static class UnbinderImpl<T extends MyApproveListActivity> implements Unbinder {
    private T target;

    View ivBack;

    View searchLayoutView;

    protected UnbinderImpl(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run, so a second call throws instead of clearing
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * The two listeners are removed through the views stored on the unbinder, and then each bound
     * field on the target is set to null.
     */
    protected void clearViews(T target) {
      ivBack.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.tvNoApprove = null;
      target.rlNoData = null;
      target.rvMystartedApprove = null;
      target.bingoSearchedittext = null;
      searchLayoutView.setOnClickListener(null);
      target.searchLayout = null;
    }
  }
}
