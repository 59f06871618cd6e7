/*
 * Connects NewMomentActivity's annotated view fields and click handlers to the views of its
 * layout, and returns an unbinder that undoes the work. bind looks up each required view by id in
 * source through the Finder, casts it to the field's type and stores it on the target. Views that
 * also get a listener are kept on the ActivityUnbinder, so releaseViews can later detach exactly
 * those listeners. bind must run after the layout exists, since every lookup is required, and
 * unbind may run only once per binding.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.chat.R;

public class NewMomentActivity$$ViewBinder<T extends com.zj.mobile.moments.ui.activity.NewMomentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view that gets a listener can be recorded on it
    // as it is bound.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names both the field and the handler, so a missing id or a wrong view
    // type reports which binding failed.
    view = finder.findRequiredView(source, R.id.item_grid, "field 'item_grid' and method 'selectImages'");
    target.item_grid = finder.castView(view, R.id.item_grid, "field 'item_grid'");
    unbinder.itemGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Trace enter and exit calls bracket the handler so the instrumentation can time the item
        // click.
        NBSEventTraceEngine.onItemClickEnter(p1,p2,this);
        target.selectImages(p0, p1, p2, p3);
				NBSEventTraceEngine.onItemClickExit();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'over'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    unbinder.tvBackView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap on back or send runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.over();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'send'");
    target.tv_send = finder.castView(view, R.id.tv_send, "field 'tv_send'");
    unbinder.tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // Views without a handler are assigned directly and are not recorded on the unbinder, since
    // they have no listener to detach later.
    target.et_content = finder.castView(finder.findRequiredView(source, R.id.et_content, "field 'et_content'"), R.id.et_content, "field 'et_content'");
    target.albumviewpager = finder.castView(finder.findRequiredView(source, R.id.albumviewpager, "field 'albumviewpager'"), R.id.albumviewpager, "field 'albumviewpager'");
    // Both photo-header buttons share onClick, which switches on the clicked view's id.
    view = finder.findRequiredView(source, R.id.header_bar_photo_back, "field 'headerBarPhotoBack' and method 'onClick'");
    target.headerBarPhotoBack = finder.castView(view, R.id.header_bar_photo_back, "field 'headerBarPhotoBack'");
    unbinder.photoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headerBarPhotoCount = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_count, "field 'headerBarPhotoCount'"), R.id.header_bar_photo_count, "field 'headerBarPhotoCount'");
    view = finder.findRequiredView(source, R.id.header_bar_photo_delete, "field 'headerBarPhotoDelete' and method 'onClick'");
    target.headerBarPhotoDelete = finder.castView(view, R.id.header_bar_photo_delete, "field 'headerBarPhotoDelete'");
    unbinder.photoDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headerSave = finder.castView(finder.findRequiredView(source, R.id.header_save, "field 'headerSave'"), R.id.header_save, "field 'headerSave'");
    target.headerBarPhotoBrowse = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_browse, "field 'headerBarPhotoBrowse'"), R.id.header_bar_photo_browse, "field 'headerBarPhotoBrowse'");
    target.pagerview = finder.castView(finder.findRequiredView(source, R.id.pagerview, "field 'pagerview'"), R.id.pagerview, "field 'pagerview'");
    target.album_item_header_bar = finder.castView(finder.findRequiredView(source, R.id.album_item_header_bar, "field 'album_item_header_bar'"), R.id.album_item_header_bar, "field 'album_item_header_bar'");
    return unbinder;
  }

  /**
   * Kept as a separate protected method so a subclass of this binder can return its own unbinder
   * type by overriding it.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Holds the bound activity plus the five views that received listeners; a null activity field
   * marks the binding as already released.
   */
  protected static class ActivityUnbinder<T extends com.zj.mobile.moments.ui.activity.NewMomentActivity> implements Unbinder {
    private T activity;

    View itemGridView;

    View tvBackView;

    View tvSendView;

    View photoBackView;

    View photoDeleteView;

    protected ActivityUnbinder(T target) {
      activity = target;
    }

    @Override public final void unbind() {
      // A second call fails here rather than touching fields that were already cleared.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(activity);
      activity = null;
    }

    /**
     * Each listener is removed before its field is nulled, so a view that outlives the activity no
     * longer reaches it through the target captured by the listener.
     */
    protected void releaseViews(T target) {
      ((AdapterView<?>) itemGridView).setOnItemClickListener(null);

      target.item_grid = null;

      tvBackView.setOnClickListener(null);

      target.tv_back = null;

      tvSendView.setOnClickListener(null);

      target.tv_send = null;

      target.et_content = null;

      target.albumviewpager = null;

      photoBackView.setOnClickListener(null);

      target.headerBarPhotoBack = null;

      target.headerBarPhotoCount = null;

      photoDeleteView.setOnClickListener(null);

      target.headerBarPhotoDelete = null;

      target.headerSave = null;

      target.headerBarPhotoBrowse = null;

      target.pagerview = null;

      target.album_item_header_bar = null;
    }
  }
}
