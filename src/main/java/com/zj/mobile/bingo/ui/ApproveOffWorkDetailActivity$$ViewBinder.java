/*
 * Binds the views of an approval detail screen to the activity's fields and routes taps on five of
 * them to the activity's single onClick handler. bind looks up each view in the source by resource
 * id through the Finder, casts it to its field's type and stores it on the target. The returned
 * Unbinder later detaches those click listeners and nulls every bound field. The clickable views
 * are also kept on the ViewUnbinder, because their listeners must be removed from the views
 * themselves and not only from the activity. Unbinding works once per bind; a second unbind
 * throws.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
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

import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.chat.R;

/**
 * Generic over subclasses of the activity, so a subclass instance can be bound with the same field
 * assignments.
 */
public class ApproveOffWorkDetailActivity$$ViewBinder<T extends ApproveOffWorkDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Created before any lookup so each clickable view can be recorded on it as soon as it is
        // found.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // A required lookup fails instead of yielding null when the id is absent from the source;
        // the description string names the field and method for that error message.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        // castView checks the found view against the field's declared type, reusing the
        // description in any error.
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // Kept so unbindViews can later clear this view's listener.
        unbinder.backView = view;
        // The debouncing listener drops rapid repeated taps, so a double tap on back does not run
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five clickable views share this one handler; the activity tells them apart
                // by the view passed in.
                target.onClick(p0);
            }
        });
        // Views without a listener are found, cast and assigned in one expression and are not
        // recorded on the unbinder, since only the field needs clearing.
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
        target.civAvatar = finder.castView(finder.findRequiredView(source, R.id.civ_avatar, "field 'civAvatar'"), R.id.civ_avatar, "field 'civAvatar'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvStatus = finder.castView(finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'"), R.id.tv_status, "field 'tvStatus'");
        target.tvSheetid = finder.castView(finder.findRequiredView(source, R.id.tv_sheet_id, "field 'tvSheetid'"), R.id.tv_sheet_id, "field 'tvSheetid'");
        target.tvOfficeTittle = finder.castView(finder.findRequiredView(source, R.id.tv_office_tittle, "field 'tvOfficeTittle'"), R.id.tv_office_tittle, "field 'tvOfficeTittle'");
        target.tvOffice = finder.castView(finder.findRequiredView(source, R.id.tv_office, "field 'tvOffice'"), R.id.tv_office, "field 'tvOffice'");
        target.lvApproveInfo = finder.castView(finder.findRequiredView(source, R.id.lv_approve_info, "field 'lvApproveInfo'"), R.id.lv_approve_info, "field 'lvApproveInfo'");
        target.rvAttachment = finder.castView(finder.findRequiredView(source, R.id.rv_attachment, "field 'rvAttachment'"), R.id.rv_attachment, "field 'rvAttachment'");
        target.lvApproveProgress = finder.castView(finder.findRequiredView(source, R.id.lv_approve_progress, "field 'lvApproveProgress'"), R.id.lv_approve_progress, "field 'lvApproveProgress'");
        // Agree button: bound and wired exactly like the back arrow above.
        view = finder.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
        target.tvAgree = finder.castView(view, R.id.tv_agree, "field 'tvAgree'");
        unbinder.agreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Refuse button, same pattern; its tap also lands in target.onClick.
        view = finder.findRequiredView(source, R.id.tv_refuse, "field 'tvRefuse' and method 'onClick'");
        target.tvRefuse = finder.castView(view, R.id.tv_refuse, "field 'tvRefuse'");
        unbinder.refuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Cancel button, same pattern.
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        unbinder.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llApproveOperation = finder.castView(finder.findRequiredView(source, R.id.ll_approve_operation, "field 'llApproveOperation'"), R.id.ll_approve_operation, "field 'llApproveOperation'");
        target.llApproveInfo = finder.castView(finder.findRequiredView(source, R.id.ll_approve_info, "field 'llApproveInfo'"), R.id.ll_approve_info, "field 'llApproveInfo'");
        target.llAttachment = finder.castView(finder.findRequiredView(source, R.id.ll_attachment, "field 'llAttachment'"), R.id.ll_attachment, "field 'llAttachment'");
        target.svApproveDetail = finder.castView(finder.findRequiredView(source, R.id.sv_approve_detail, "field 'svApproveDetail'"), R.id.sv_approve_detail, "field 'svApproveDetail'");
        target.albumViewPager = finder.castView(finder.findRequiredView(source, R.id.albumviewpager, "field 'albumViewPager'"), R.id.albumviewpager, "field 'albumViewPager'");
        // Back control of the photo browsing header, separate from the page's own back arrow.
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
        target.headerSave = finder.castView(finder.findRequiredView(source, R.id.header_save, "field 'headerSave'"), R.id.header_save, "field 'headerSave'");
        target.headerBarPhotoBrowse = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_browse, "field 'headerBarPhotoBrowse'"), R.id.header_bar_photo_browse, "field 'headerBarPhotoBrowse'");
        target.pagerview = finder.castView(finder.findRequiredView(source, R.id.pagerview, "field 'pagerview'"), R.id.pagerview, "field 'pagerview'");
        target.headerBarPhotoDelete = finder.castView(finder.findRequiredView(source, R.id.header_bar_photo_delete, "field 'headerBarPhotoDelete'"), R.id.header_bar_photo_delete, "field 'headerBarPhotoDelete'");
        // The unbinder now holds the target and the five clickable views; the caller keeps it
        // until the views are released.
        return unbinder;
    }

    /**
     * Overridable factory, so a binder for a subclass can return an unbinder that clears extra
     * fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<T>(target);
    }

    /**
     * Keeps what is needed to reverse one bind call.
     */
    protected static class ViewUnbinder<T extends ApproveOffWorkDetailActivity> implements Unbinder {
        /**
         * Nulled by unbind, which makes it double as the "already unbound" flag.
         */
        private T target;

        /**
         * One field per view that received a click listener in bind; each is set there before bind
         * returns.
         */
        View backView;

        View agreeView;

        View refuseView;

        View cancelView;

        View photoBackView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target null and throws rather than touching the views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Runs before target is cleared, because unbindViews reads and writes the target's
            // fields.
            unbindViews(target);

            // Dropping the reference also lets the activity be collected even if this unbinder
            // outlives it.
            target = null;
        }

        /**
         * Removing the listeners matters because each anonymous listener holds the target; nulling
         * only the fields would leave the activity reachable from the views.
         */
        protected void unbindViews(T target) {
            backView.setOnClickListener(null);
            target.ivBack = null;
            target.tvTitle = null;
            target.tvRight = null;
            target.civAvatar = null;
            target.tvName = null;
            target.tvStatus = null;
            target.tvSheetid = null;
            target.tvOfficeTittle = null;
            target.tvOffice = null;
            target.lvApproveInfo = null;
            target.rvAttachment = null;
            target.lvApproveProgress = null;
            agreeView.setOnClickListener(null);
            target.tvAgree = null;
            refuseView.setOnClickListener(null);
            target.tvRefuse = null;
            cancelView.setOnClickListener(null);
            target.tvCancel = null;
            target.llApproveOperation = null;
            target.llApproveInfo = null;
            target.llAttachment = null;
            target.svApproveDetail = null;
            target.albumViewPager = null;
            // The last of the five recorded views; the header fields after it had no listener and
            // are only nulled.
            photoBackView.setOnClickListener(null);
            target.headerBarPhotoBack = null;
            target.headerBarPhotoCount = null;
            target.headerSave = null;
            target.headerBarPhotoBrowse = null;
            target.pagerview = null;
            target.headerBarPhotoDelete = null;
        }
    }
}
