/*
 * Looks up the file-manager screen's six required views and stores them on the activity. It wires
 * the back icon and the right-hand text to the activity's onClick through debouncing listeners.
 * The returned unbinder keeps those two clickable views so it can detach their listeners before
 * nulling every field, and it works only once.
 */
package com.zj.mobile.bingo.ui;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;
import com.zj.mobile.market.util.NonScrollViewPager;

public class FileManageActivity$$ViewBinder<T extends FileManageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The raw view is kept so clearViews can still remove the listener after the field has been
    // nulled.
    unbinder.ivBackView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the accepted one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    unbinder.tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tab_file, "field 'tabFile'");
    target.tabFile = finder.castView(view, R.id.tab_file, "field 'tabFile'");
    view = finder.findRequiredView(source, R.id.vp_file, "field 'vpFile'");
    target.vpFile = finder.castView(view, R.id.vp_file, "field 'vpFile'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends FileManageActivity> implements Unbinder {
    private T target;

    View ivBackView;

    View tvRightView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      // Listeners are removed first so that a click after unbind cannot reach onClick on the
      // released activity.
      ivBackView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      tvRightView.setOnClickListener(null);
      target.tvRight = null;
      target.ivRight = null;
      target.tabFile = null;
      target.vpFile = null;
    }
  }
}
