/*
 * Connects the activity's view fields to the views in its layout and sends clicks on four of those
 * views to the activity's onClick. bind looks up each view by id in source, casts it to the
 * field's type and assigns it on the target. For the clickable views it also keeps the view in a
 * BindingHolder and attaches a debouncing listener. That holder is returned as the Unbinder, and
 * its unbind removes those listeners and nulls every field; it can be called once per bind.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class LetMeApproveListActivity$$ViewBinder<T extends LetMeApproveListActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails when no view with that id is present, and its description
   * string names the field and method involved so that failure can say which binding broke.
   */
  @Override  public Unbinder bind(Finder finder, final T target, Object source) {
    // The holder is created first so each clickable view can be recorded in it as soon as it is
    // found, ready for unbindViews.
    LetMeApproveListActivity$$ViewBinder.BindingHolder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    viewBinding.ivBackView = view;
    // The debouncing listener ignores further clicks until the first one has been processed on the
    // main thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rbtn_wait_me_approve, "field 'rbtnWaitMeApprove' and method 'onClick'");
    target.rbtnWaitMeApprove = finder.castView(view, R.id.rbtn_wait_me_approve, "field 'rbtnWaitMeApprove'");
    viewBinding.rbtnWaitMeApproveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rbtn_all_my_approve, "field 'rbtnAllMyApprove' and method 'onClick'");
    target.rbtnAllMyApprove = finder.castView(view, R.id.rbtn_all_my_approve, "field 'rbtnAllMyApprove'");
    viewBinding.rbtnAllMyApproveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvMyApprove = finder.castView(finder.findRequiredView(source, R.id.rv_my_approve, "field 'rvMyApprove'"), R.id.rv_my_approve, "field 'rvMyApprove'");
    target.tvNoApprove = finder.castView(finder.findRequiredView(source, R.id.tv_no_approve, "field 'tvNoApprove'"), R.id.tv_no_approve, "field 'tvNoApprove'");
    target.rlNoData = finder.castView(finder.findRequiredView(source, R.id.rl_no_data, "field 'rlNoData'"), R.id.rl_no_data, "field 'rlNoData'");
    // The id search_layout is bound to the field rlSearch, while the holder field is named after
    // the id.
    view = finder.findRequiredView(source, R.id.search_layout, "field 'rlSearch' and method 'onClick'");
    target.rlSearch = finder.castView(view, R.id.search_layout, "field 'rlSearch'");
    viewBinding.searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller keeps this holder and calls unbind on it to release the views.
    return viewBinding;
  }

  protected BindingHolder<T> createUnbinder(T target) {
    return new BindingHolder<>(target);
  }

  /**
   * Holds the target and the four views that got listeners, because those listeners must be
   * cleared as well as the fields.
   */
  protected static class BindingHolder<T extends LetMeApproveListActivity> implements Unbinder {
    private T target;

    View ivBackView;

    View rbtnWaitMeApproveView;

    View rbtnAllMyApproveView;

    View searchLayoutView;

    protected BindingHolder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled below, so a second unbind ends here with an exception instead of touching
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Only the four stored views have listeners to remove; every other binding is undone just by
     * nulling its field on the target.
     */
    protected void unbindViews(T target) {
      ivBackView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      rbtnWaitMeApproveView.setOnClickListener(null);
      target.rbtnWaitMeApprove = null;
      rbtnAllMyApproveView.setOnClickListener(null);
      target.rbtnAllMyApprove = null;
      target.rvMyApprove = null;
      target.tvNoApprove = null;
      target.rlNoData = null;
      searchLayoutView.setOnClickListener(null);
      target.rlSearch = null;
    }
  }
}
