/*
 * Binds the mail detail screen's views to fields of the activity and routes their clicks, then
 * undoes that on request. bind looks up each view by id in the source, casts it to the field's
 * type and assigns it. Fifteen of those views also get a debounced click listener that forwards to
 * the activity's single onClick method, and these views are kept in the returned ViewUnbinder.
 * ViewUnbinder later removes those listeners and nulls every bound field, so bind must run before
 * any field is used, and unbind can run only once per binding.
 */
package com.zj.mobile.email.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.ScrollWebView;
import com.zj.mobile.chat.R;

/**
 * Generic over the activity type so a subclass of MailDetailActivity can reuse these bindings; the
 * fields it writes must be visible from this package for the assignments to compile.
 */
public class MailDetailActivity$$ViewBinder<T extends com.zj.mobile.email.activity.MailDetailActivity> implements ViewBinder<T> {
  /**
   * For an activity the target and the source are the same object. The finder throws, with the
   * given description in its message, when a required view is absent or has the wrong type, so the
   * layout must contain every id listed here. The unbinder is created first so each clickable view
   * can be recorded as soon as it is found.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Clickable views all follow one pattern: look up, cast and assign the field, remember the raw
    // view in the unbinder, then attach a listener. The view is kept separately so its listener
    // can still be removed after the field has been nulled.
    view = finder.findRequiredView(source, R.id.item_more_rewrite, "field 'item_more_rewrite' and method 'onClick'");
    target.item_more_rewrite = (LinearLayout) finder.castView(view, R.id.item_more_rewrite, "field 'item_more_rewrite'");
    unbinder.itemMoreRewriteView = view;
    // ButterKnife's debouncing listener ignores further clicks until the first click's re-enable
    // has been posted to the main thread, so a quick double tap calls onClick once. Every listener
    // forwards the clicked view, and onClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_more_unread, "field 'item_more_unread' and method 'onClick'");
    target.item_more_unread = (LinearLayout) finder.castView(view, R.id.item_more_unread, "field 'item_more_unread'");
    unbinder.itemMoreUnreadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view with no click handler is only assigned, not stored in the unbinder, because there is
    // no listener to remove later.
    target.layout_tab_reply = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_tab_reply, "field 'layout_tab_reply'"), R.id.layout_tab_reply, "field 'layout_tab_reply'");
    view = finder.findRequiredView(source, R.id.item_more_reply, "field 'item_more_reply' and method 'onClick'");
    target.item_more_reply = (LinearLayout) finder.castView(view, R.id.item_more_reply, "field 'item_more_reply'");
    unbinder.itemMoreReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_more_reply_all, "field 'item_more_reply_all' and method 'onClick'");
    target.item_more_reply_all = (LinearLayout) finder.castView(view, R.id.item_more_reply_all, "field 'item_more_reply_all'");
    unbinder.itemMoreReplyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_more_forward, "field 'item_more_forward' and method 'onClick'");
    target.item_more_forward = (LinearLayout) finder.castView(view, R.id.item_more_forward, "field 'item_more_forward'");
    unbinder.itemMoreForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_reply_cancel, "field 'item_reply_cancel' and method 'onClick'");
    target.item_reply_cancel = (LinearLayout) finder.castView(view, R.id.item_reply_cancel, "field 'item_reply_cancel'");
    unbinder.itemReplyCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_tab_more, "field 'layout_tab_more' and method 'onClick'");
    target.layout_tab_more = (LinearLayout) finder.castView(view, R.id.layout_tab_more, "field 'layout_tab_more'");
    unbinder.layoutTabMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_more_star, "field 'item_more_star' and method 'onClick'");
    target.item_more_star = (LinearLayout) finder.castView(view, R.id.item_more_star, "field 'item_more_star'");
    unbinder.itemMoreStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_more_del, "field 'item_more_del' and method 'onClick'");
    target.item_more_del = (LinearLayout) finder.castView(view, R.id.item_more_del, "field 'item_more_del'");
    unbinder.itemMoreDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_more_cancel, "field 'item_more_cancel' and method 'onClick'");
    target.item_more_cancel = (LinearLayout) finder.castView(view, R.id.item_more_cancel, "field 'item_more_cancel'");
    unbinder.itemMoreCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_star, "field 'icon_star' and method 'onClick'");
    target.icon_star = (ImageView) finder.castView(view, R.id.icon_star, "field 'icon_star'");
    unbinder.iconStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_reply, "field 'icon_reply' and method 'onClick'");
    target.icon_reply = (ImageView) finder.castView(view, R.id.icon_reply, "field 'icon_reply'");
    unbinder.iconReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_more, "field 'icon_more' and method 'onClick'");
    target.icon_more = (ImageView) finder.castView(view, R.id.icon_more, "field 'icon_more'");
    unbinder.iconMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both header variants must exist in the layout, because onClick switches between them with
    // tv_show and tv_dismiss.
    target.layout_small = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_small, "field 'layout_small'"), R.id.layout_small, "field 'layout_small'");
    target.layout_detail = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_detail, "field 'layout_detail'"), R.id.layout_detail, "field 'layout_detail'");
    target.tv_mail_theme = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mail_theme, "field 'tv_mail_theme'"), R.id.tv_mail_theme, "field 'tv_mail_theme'");
    target.tv_mail_send_peo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mail_send_peo, "field 'tv_mail_send_peo'"), R.id.tv_mail_send_peo, "field 'tv_mail_send_peo'");
    target.tv_from_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_from_name, "field 'tv_from_name'"), R.id.tv_from_name, "field 'tv_from_name'");
    target.tv_from_email = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_from_email, "field 'tv_from_email'"), R.id.tv_from_email, "field 'tv_from_email'");
    target.tv_to_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_to_name, "field 'tv_to_name'"), R.id.tv_to_name, "field 'tv_to_name'");
    target.tv_email_time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_email_time, "field 'tv_email_time'"), R.id.tv_email_time, "field 'tv_email_time'");
    target.listview_attr = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview_attr, "field 'listview_attr'"), R.id.listview_attr, "field 'listview_attr'");
    target.iv_star = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_star, "field 'iv_star'"), R.id.iv_star, "field 'iv_star'");
    target.iv_star2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_star2, "field 'iv_star2'"), R.id.iv_star2, "field 'iv_star2'");
    view = finder.findRequiredView(source, R.id.tv_show, "field 'tv_show' and method 'onClick'");
    target.tv_show = (TextView) finder.castView(view, R.id.tv_show, "field 'tv_show'");
    unbinder.tvShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_dismiss, "field 'tv_dismiss' and method 'onClick'");
    target.tv_dismiss = (TextView) finder.castView(view, R.id.tv_dismiss, "field 'tv_dismiss'");
    unbinder.tvDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name differs from the layout id here. The lookup uses only the id; the field name
    // appears only in the error description.
    target.tabLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.line, "field 'tabLine'"), R.id.line, "field 'tabLine'");
    target.tv4 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv4, "field 'tv4'"), R.id.tv4, "field 'tv4'");
    target.tv5 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv5, "field 'tv5'"), R.id.tv5, "field 'tv5'");
    target.tv_cc_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cc_name, "field 'tv_cc_name'"), R.id.tv_cc_name, "field 'tv_cc_name'");
    // Cast to the app's ScrollWebView, so the element with this id must be that class or a
    // subclass, or binding fails at once.
    target.mailWebView = (ScrollWebView) finder.castView((View) finder.findRequiredView(source, R.id.mail_content, "field 'mailWebView'"), R.id.mail_content, "field 'mailWebView'");
    target.iv_attachment = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_attachment, "field 'iv_attachment'"), R.id.iv_attachment, "field 'iv_attachment'");
    target.item_more_star_icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_more_star_icon, "field 'item_more_star_icon'"), R.id.item_more_star_icon, "field 'item_more_star_icon'");
    target.item_more_star_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_more_star_text, "field 'item_more_star_text'"), R.id.item_more_star_text, "field 'item_more_star_text'");
    target.slview = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.slview, "field 'slview'"), R.id.slview, "field 'slview'");
    // The caller keeps this unbinder to release the views later; the binder itself holds no state
    // between calls.
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an unbinder that also clears fields of
   * its own.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /** Simple unbinder that nulls out views on unbind. */
  protected static class ViewUnbinder<T extends com.zj.mobile.email.activity.MailDetailActivity> implements Unbinder {
    /**
     * Non-null while the bindings are live. unbind sets it to null, which also serves as the
     * marker that the bindings are gone.
     */
    private T target;

    /**
     * Raw views that received click listeners in bind, held only so those listeners can be
     * detached. The other bound views need no reference here.
     */
    View itemMoreRewriteView;
    View itemMoreUnreadView;
    View itemMoreReplyView;
    View itemMoreReplyAllView;
    View itemMoreForwardView;
    View itemReplyCancelView;
    View layoutTabMoreView;
    View itemMoreStarView;
    View itemMoreDelView;
    View itemMoreCancelView;
    View iconStarView;
    View iconReplyView;
    View iconMoreView;
    View tvShowView;
    View tvDismissView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails fast instead of touching views whose fields have already been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Runs before the reference is dropped, because unbindViews needs the target to null its
      // fields.
      unbindViews(target);

      // Dropping the reference lets the activity be collected even if this unbinder outlives it,
      // and makes the check above fire on any reuse.
      target = null;
    }

    /**
     * Follows bind's order. For each clickable view the listener is removed before the field is
     * nulled, so no later click can reach onClick on an activity whose fields are already null.
     */
    protected void unbindViews(T target) {
      itemMoreRewriteView.setOnClickListener(null);
      target.item_more_rewrite = null;
      itemMoreUnreadView.setOnClickListener(null);
      target.item_more_unread = null;
      target.layout_tab_reply = null;
      itemMoreReplyView.setOnClickListener(null);
      target.item_more_reply = null;
      itemMoreReplyAllView.setOnClickListener(null);
      target.item_more_reply_all = null;
      itemMoreForwardView.setOnClickListener(null);
      target.item_more_forward = null;
      itemReplyCancelView.setOnClickListener(null);
      target.item_reply_cancel = null;
      layoutTabMoreView.setOnClickListener(null);
      target.layout_tab_more = null;
      itemMoreStarView.setOnClickListener(null);
      target.item_more_star = null;
      itemMoreDelView.setOnClickListener(null);
      target.item_more_del = null;
      itemMoreCancelView.setOnClickListener(null);
      target.item_more_cancel = null;
      iconStarView.setOnClickListener(null);
      target.icon_star = null;
      iconReplyView.setOnClickListener(null);
      target.icon_reply = null;
      iconMoreView.setOnClickListener(null);
      target.icon_more = null;
      // The views from here on are mostly plain and only have their fields nulled; the two
      // listener removals below belong to tv_show and tv_dismiss.
      target.layout_small = null;
      target.layout_detail = null;
      target.tv_mail_theme = null;
      target.tv_mail_send_peo = null;
      target.tv_from_name = null;
      target.tv_from_email = null;
      target.tv_to_name = null;
      target.tv_email_time = null;
      target.listview_attr = null;
      target.iv_star = null;
      target.iv_star2 = null;
      tvShowView.setOnClickListener(null);
      target.tv_show = null;
      tvDismissView.setOnClickListener(null);
      target.tv_dismiss = null;
      target.tabLine = null;
      target.tv4 = null;
      target.tv5 = null;
      target.tv_cc_name = null;
      target.mailWebView = null;
      target.iv_attachment = null;
      target.item_more_star_icon = null;
      target.item_more_star_text = null;
      target.slview = null;
    }
  }
}
