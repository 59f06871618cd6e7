/*
 * Connects InBoxActivity's view fields to the views of its layout, adds click handling, and
 * returns an object that later undoes that work. bind looks up each required view by id through
 * the Finder, casts it to the field's type and stores it on the target. Five views also get a
 * debouncing click listener that forwards to target.onViewClicked, and those five views are
 * recorded on the BindingUnbinder. unbind may be called only once: it detaches those listeners,
 * nulls every bound field and drops its target reference.
 */
package com.zj.mobile.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zj.mobile.chat.R;

public class InBoxActivity$$ViewBinder<T extends InBoxActivity> implements ViewBinder<T> {
  /**
   * The description strings passed to findRequiredView and castView name the field, and the method
   * where there is one. A missing id or a view of the wrong type therefore raises an error that
   * says which binding failed. Only views that get a click handler are held in the local view and
   * recorded on the unbinder; every other field is looked up, cast and assigned in one expression.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Kept so unbindViews can remove this listener later without looking the view up again.
    unbinder.ivBackView = view;
    // DebouncingOnClickListener hands the click to doClick and drops rapid repeat clicks. All five
    // listeners call the same onViewClicked, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddPic = finder.castView(finder.findRequiredView(source, R.id.iv_add_pic, "field 'ivAddPic'"), R.id.iv_add_pic, "field 'ivAddPic'");
    target.ivAddAttachment = finder.castView(finder.findRequiredView(source, R.id.iv_add_attachment, "field 'ivAddAttachment'"), R.id.iv_add_attachment, "field 'ivAddAttachment'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvTitleNoread = finder.castView(finder.findRequiredView(source, R.id.tv_title_noread, "field 'tvTitleNoread'"), R.id.tv_title_noread, "field 'tvTitleNoread'");
    view = finder.findRequiredView(source, R.id.iv_button, "field 'ivButton' and method 'onViewClicked'");
    target.ivButton = finder.castView(view, R.id.iv_button, "field 'ivButton'");
    unbinder.ivButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTitle = finder.castView(finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'"), R.id.rl_title, "field 'rlTitle'");
    target.ivIconSearch = finder.castView(finder.findRequiredView(source, R.id.iv_icon_search, "field 'ivIconSearch'"), R.id.iv_icon_search, "field 'ivIconSearch'");
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layoutSearch' and method 'onViewClicked'");
    target.layoutSearch = finder.castView(view, R.id.layout_search, "field 'layoutSearch'");
    unbinder.layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.line = finder.castView(finder.findRequiredView(source, R.id.line, "field 'line'"), R.id.line, "field 'line'");
    target.inboxListview = finder.castView(finder.findRequiredView(source, R.id.inbox_listview, "field 'inboxListview'"), R.id.inbox_listview, "field 'inboxListview'");
    view = finder.findRequiredView(source, R.id.btn_write_mail, "field 'btnWriteMail' and method 'onViewClicked'");
    target.btnWriteMail = finder.castView(view, R.id.btn_write_mail, "field 'btnWriteMail'");
    unbinder.btnWriteMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv = finder.castView(finder.findRequiredView(source, R.id.tv, "field 'tv'"), R.id.tv, "field 'tv'");
    target.emailFolderList = finder.castView(finder.findRequiredView(source, R.id.email_folder_list, "field 'emailFolderList'"), R.id.email_folder_list, "field 'emailFolderList'");
    target.tv1 = finder.castView(finder.findRequiredView(source, R.id.tv1, "field 'tv1'"), R.id.tv1, "field 'tv1'");
    target.ivSettingIcon = finder.castView(finder.findRequiredView(source, R.id.iv_setting_icon, "field 'ivSettingIcon'"), R.id.iv_setting_icon, "field 'ivSettingIcon'");
    target.tvSetting = finder.castView(finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting'"), R.id.tv_setting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting' and method 'onViewClicked'");
    target.layoutSetting = finder.castView(view, R.id.layout_setting, "field 'layoutSetting'");
    unbinder.layoutSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    target.rightMenu = finder.castView(finder.findRequiredView(source, R.id.right_menu, "field 'rightMenu'"), R.id.right_menu, "field 'rightMenu'");
    target.swipeLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'"), R.id.swipe_layout, "field 'swipeLayout'");
    target.rlEmpty = finder.castView(finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'"), R.id.rl_empty, "field 'rlEmpty'");
    target.tvEmpty = finder.castView(finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");
    return unbinder;
  }

  /**
   * Protected hook, so a subclass binder can return its own BindingUnbinder subtype that clears
   * extra fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  /**
   * Holds the state unbind needs to reverse bind: the target whose fields get nulled, and the five
   * views whose click listeners must be removed.
   */
  protected static class BindingUnbinder<T extends InBoxActivity> implements Unbinder {
    private T target;

    View ivBackView;

    View ivButtonView;

    View layoutSearchView;

    View btnWriteMailView;

    View layoutSettingView;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the already-cleared check and the clearing of target always wrap unbindViews. A
     * second call finds target null and throws IllegalStateException instead of touching the views
     * again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Removes each listener just before nulling its field, in the same order bind set them.
     * Afterwards the activity holds no references to its bound views and the views hold no
     * listeners pointing back at it.
     */
    protected void unbindViews(T target) {
      ivBackView.setOnClickListener(null);
      target.ivBack = null;
      target.ivAddPic = null;
      target.ivAddAttachment = null;
      target.tvTitle = null;
      target.tvTitleNoread = null;
      ivButtonView.setOnClickListener(null);
      target.ivButton = null;
      target.rlTitle = null;
      target.ivIconSearch = null;
      layoutSearchView.setOnClickListener(null);
      target.layoutSearch = null;
      target.line = null;
      target.inboxListview = null;
      btnWriteMailView.setOnClickListener(null);
      target.btnWriteMail = null;
      target.tv = null;
      target.emailFolderList = null;
      target.tv1 = null;
      target.ivSettingIcon = null;
      target.tvSetting = null;
      layoutSettingView.setOnClickListener(null);
      target.layoutSetting = null;
      target.layout = null;
      target.rightMenu = null;
      target.swipeLayout = null;
      target.rlEmpty = null;
      target.tvEmpty = null;
    }
  }
}
