/*
 * Binds the detail screen's views to the activity's fields and wires two click handlers, then
 * gives back an unbinder that undoes the binding. bind looks up each required view in the source,
 * casts it to the field's type and stores it on the target. The back icon and the submit-comment
 * text also get click listeners that forward to the activity's onClick. Their views are kept on
 * the unbinder so that unbind can remove those listeners before it nulls every bound field. unbind
 * may run only once per bind.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.bingo.view.NoEmojiEditText;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.bingo.view.RKListView;
import com.zj.mobile.chat.R;

/**
 * The type bound lets a subclass of the activity reuse this binder, because every field it writes
 * is declared on the base activity.
 */
public class LogDetailActivity$$ViewBinder<T extends LogDetailActivity> implements ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so binding fails with an exception naming the field
   * if the layout lacks any of these ids. The quoted text in each call only feeds that error
   * message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // This view backs both a field and a click method, so it is held in a local and reused for the
    // cast, for the unbinder and for the listener.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Kept so that clearFields can detach the click listener later. Only the two clickable views
    // are stored this way.
    unbinder.ivBack = view;
    // The debouncing listener filters rapid repeated taps before they reach onClick, which
    // dispatches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field-only bindings from here on: find, cast and assign in one step, with no listener and
    // nothing kept on the unbinder.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.tvSheetid = finder.castView(finder.findRequiredView(source, R.id.tv_sheet_id, "field 'tvSheetid'"), R.id.tv_sheet_id, "field 'tvSheetid'");
    target.tvOfficeTittle = finder.castView(finder.findRequiredView(source, R.id.tv_office_tittle, "field 'tvOfficeTittle'"), R.id.tv_office_tittle, "field 'tvOfficeTittle'");
    target.tvOffice = finder.castView(finder.findRequiredView(source, R.id.tv_office, "field 'tvOffice'"), R.id.tv_office, "field 'tvOffice'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvLogTime = finder.castView(finder.findRequiredView(source, R.id.tv_log_time, "field 'tvLogTime'"), R.id.tv_log_time, "field 'tvLogTime'");
    target.tvContent = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
    target.tvLogContent = finder.castView(finder.findRequiredView(source, R.id.tv_log_content, "field 'tvLogContent'"), R.id.tv_log_content, "field 'tvLogContent'");
    target.rvAttachment = finder.castView(finder.findRequiredView(source, R.id.rv_attachment, "field 'rvAttachment'"), R.id.rv_attachment, "field 'rvAttachment'");
    target.llAttachment = finder.castView(finder.findRequiredView(source, R.id.ll_attachment, "field 'llAttachment'"), R.id.ll_attachment, "field 'llAttachment'");
    target.tvTarget = finder.castView(finder.findRequiredView(source, R.id.tv_target, "field 'tvTarget'"), R.id.tv_target, "field 'tvTarget'");
    target.tvLogTarget = finder.castView(finder.findRequiredView(source, R.id.tv_log_target, "field 'tvLogTarget'"), R.id.tv_log_target, "field 'tvLogTarget'");
    target.tvNoComment = finder.castView(finder.findRequiredView(source, R.id.tv_no_comment, "field 'tvNoComment'"), R.id.tv_no_comment, "field 'tvNoComment'");
    target.lvComment = finder.castView(finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'"), R.id.lv_comment, "field 'lvComment'");
    target.llApproveInfo = finder.castView(finder.findRequiredView(source, R.id.ll_approve_info, "field 'llApproveInfo'"), R.id.ll_approve_info, "field 'llApproveInfo'");
    target.etComment = finder.castView(finder.findRequiredView(source, R.id.et_comment, "field 'etComment'"), R.id.et_comment, "field 'etComment'");
    // Second clickable view. It is handled like the back icon and routed to the same onClick.
    view = finder.findRequiredView(source, R.id.tv_submit_comment, "field 'tvSubmitComment' and method 'onClick'");
    target.tvSubmitComment = finder.castView(view, R.id.tv_submit_comment, "field 'tvSubmitComment'");
    unbinder.submitCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llApproveOperation = finder.castView(finder.findRequiredView(source, R.id.ll_approve_operation, "field 'llApproveOperation'"), R.id.ll_approve_operation, "field 'llApproveOperation'");
    target.albumViewPager = finder.castView(finder.findRequiredView(source, R.id.albumviewpager, "field 'albumViewPager'"), R.id.albumviewpager, "field 'albumViewPager'");
    target.headerBarPhotoBack = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_back, "field 'headerBarPhotoBack'"), R.id.header_bar_photo_back, "field 'headerBarPhotoBack'");
    target.headerBarPhotoCount = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_count, "field 'headerBarPhotoCount'"), R.id.header_bar_photo_count, "field 'headerBarPhotoCount'");
    target.headerBarPhotoDelete = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_delete, "field 'headerBarPhotoDelete'"), R.id.header_bar_photo_delete, "field 'headerBarPhotoDelete'");
    target.headerSave = finder.castView(finder.findRequiredView(source, R.id.header_save, "field 'headerSave'"), R.id.header_save, "field 'headerSave'");
    target.headerBarPhotoBrowse = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_browse, "field 'headerBarPhotoBrowse'"), R.id.header_bar_photo_browse, "field 'headerBarPhotoBrowse'");
    target.pagerview = finder.castView(finder.findRequiredView(source, R.id.pagerview, "field 'pagerview'"), R.id.pagerview, "field 'pagerview'");
    target.svLogDetail = finder.castView(finder.findRequiredView(source, R.id.sv_log_detail, "field 'svLogDetail'"), R.id.sv_log_detail, "field 'svLogDetail'");
    // The caller must keep this unbinder to release the views. Nothing else holds a reference that
    // could clear them.
    return unbinder;
  }

  /**
   * Protected factory so that a subclass binder can return its own unbinder that clears extra
   * fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Holds the activity and the two clickable views between bind and unbind.
   */
  protected static class ActivityUnbinder<T extends LogDetailActivity> implements Unbinder {
    private T activity;

    /**
     * Filled in by bind. clearFields reads both views without a null check, so it relies on bind
     * having run.
     */
    View ivBack;
    View submitCommentView;

    protected ActivityUnbinder(T target) {
      this.activity = target;
    }

    /**
     * After the first call the activity reference is null, so a second call throws instead of
     * clearing fields twice.
     */
    @Override public final void unbind() {
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(activity);
      activity = null;
    }

    /**
     * Listeners are removed from the stored views before the matching fields are nulled, because
     * the activity fields are gone once nulled.
     */
    protected void clearFields(T activity) {
      ivBack.setOnClickListener(null);
      activity.ivBack = null;
      activity.tvTitle = null;
      activity.tvRight = null;
      activity.tvSheetid = null;
      activity.tvOfficeTittle = null;
      activity.tvOffice = null;
      activity.tvTime = null;
      activity.tvLogTime = null;
      activity.tvContent = null;
      activity.tvLogContent = null;
      activity.rvAttachment = null;
      activity.llAttachment = null;
      activity.tvTarget = null;
      activity.tvLogTarget = null;
      activity.tvNoComment = null;
      activity.lvComment = null;
      activity.llApproveInfo = null;
      activity.etComment = null;
      submitCommentView.setOnClickListener(null);
      activity.tvSubmitComment = null;
      activity.llApproveOperation = null;
      activity.albumViewPager = null;
      activity.headerBarPhotoBack = null;
      activity.headerBarPhotoCount = null;
      activity.headerBarPhotoDelete = null;
      activity.headerSave = null;
      activity.headerBarPhotoBrowse = null;
      activity.pagerview = null;
      activity.svLogDetail = null;
    }
  }
}
