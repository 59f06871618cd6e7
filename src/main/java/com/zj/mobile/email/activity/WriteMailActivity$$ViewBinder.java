/*
 * Wires each view of the compose-mail layout into the matching field of a WriteMailActivity, and
 * gives eight of those views a click listener that forwards to the activity's onClick. bind looks
 * each view up by id in source, casts it into the target field, and records every clickable view
 * in the WriteMailActivityUnbinder it returns. That unbinder is the only handle for undoing the
 * work. Its unbind clears the recorded listeners and nulls every field, and it may be called once.
 */
package com.zj.mobile.email.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;
import com.zj.mobile.email.emailtext.QCEmailTextArea;

/**
 * Butter Knife calls bind with the activity and its view source. The T parameter lets a subclass
 * of WriteMailActivity reuse the same wiring.
 */
public class WriteMailActivity$$ViewBinder<T extends WriteMailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first, through the overridable createUnbinder, so each clickable
    // view can be recorded in it as soon as it is found.
    WriteMailActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, so
    // binding stops at the first missing view. castView fails the same way if the view is not of
    // the field's type.
    view = finder.findRequiredView(source, R.id.iv_button, "field 'ivButton' and method 'onClick'");
    target.ivButton = finder.castView(view, R.id.iv_button, "field 'ivButton'");
    // The view is kept here so unbindViews can remove this listener later. The field on the
    // activity is nulled on unbind, so it cannot serve for this.
    unbinder.ivButtonView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been released on the main thread. That state is shared by all such listeners, so two quick
    // taps on different buttons reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same onClick, which tells the views apart by their id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_address, "field 'btnAddress' and method 'onClick'");
    target.btnAddress = finder.castView(view, R.id.btn_address, "field 'btnAddress'");
    unbinder.btnAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cc, "field 'btnCc' and method 'onClick'");
    target.btnCc = finder.castView(view, R.id.btn_cc, "field 'btnCc'");
    unbinder.btnCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bcc, "field 'btnBCc' and method 'onClick'");
    target.btnBCc = finder.castView(view, R.id.btn_bcc, "field 'btnBCc'");
    unbinder.btnBccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_pic, "field 'ivAddPic' and method 'onClick'");
    target.ivAddPic = finder.castView(view, R.id.iv_add_pic, "field 'ivAddPic'");
    unbinder.ivAddPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_attachment, "field 'ivAddAttachment' and method 'onClick'");
    target.ivAddAttachment = finder.castView(view, R.id.iv_add_attachment, "field 'ivAddAttachment'");
    unbinder.ivAddAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These fields get no listener and are not recorded in the unbinder, except tv_send_people, so
    // unbinding only nulls them.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.et_address, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.et_cc, "field 'etCC'");
    target.etCC = finder.castView(view, R.id.et_cc, "field 'etCC'");
    view = finder.findRequiredView(source, R.id.et_bcc, "field 'etBCC'");
    target.etBCC = finder.castView(view, R.id.et_bcc, "field 'etBCC'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.textview3, "field 'textview3'");
    target.textview3 = finder.castView(view, R.id.textview3, "field 'textview3'");
    view = finder.findRequiredView(source, R.id.textview2, "field 'textview2'");
    target.textview2 = finder.castView(view, R.id.textview2, "field 'textview2'");
    view = finder.findRequiredView(source, R.id.tv_send_people, "field 'tv_send_people' and method 'onClick'");
    target.tv_send_people = finder.castView(view, R.id.tv_send_people, "field 'tv_send_people'");
    unbinder.tvSendPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.rv_attachment, "field 'rvAttachment'");
    target.rvAttachment = finder.castView(view, R.id.rv_attachment, "field 'rvAttachment'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.et_theme, "field 'etTheme'");
    target.etTheme = finder.castView(view, R.id.et_theme, "field 'etTheme'");
    view = finder.findRequiredView(source, R.id.et_new_content, "field 'et_new_content'");
    target.et_new_content = finder.castView(view, R.id.et_new_content, "field 'et_new_content'");
    // The caller keeps this to release the bindings; bind itself holds no reference to it.
    return unbinder;
  }

  /**
   * Subclass hook for supplying an unbinder that clears extra bindings.
   */
  protected WriteMailActivityUnbinder<T> createUnbinder(T target) {
    return new WriteMailActivityUnbinder<>(target);
  }

  /**
   * Holds the target and the clickable views until unbind. It is protected and generic so a
   * subclass binder can extend unbindViews.
   */
  protected static class WriteMailActivityUnbinder<T extends WriteMailActivity> implements Unbinder {
    /**
     * Doubles as the bound flag: it is non-null while the bindings are live and null after unbind.
     */
    private T target;

    /**
     * These eight views are the ones given listeners. bind fills each one before returning, so
     * unbindViews dereferences them without checks.
     */
    View ivButtonView;

    View btnAddressView;

    View btnCcView;

    View btnBccView;

    View ivBackView;

    View ivAddPicView;

    View ivAddAttachmentView;

    View tvSendPeopleView;

    protected WriteMailActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Cleared after unbindViews, so the activity is no longer referenced from here.
      this.target = null;
    }

    /**
     * Removes each listener and nulls the matching field, then nulls the fields that have no
     * listener. Afterwards every bound view field of the activity is null.
     */
    protected void unbindViews(T target) {
      ivButtonView.setOnClickListener(null);
      target.ivButton = null;

      btnAddressView.setOnClickListener(null);
      target.btnAddress = null;

      btnCcView.setOnClickListener(null);
      target.btnCc = null;

      btnBccView.setOnClickListener(null);
      target.btnBCc = null;

      ivBackView.setOnClickListener(null);
      target.ivBack = null;

      ivAddPicView.setOnClickListener(null);
      target.ivAddPic = null;

      ivAddAttachmentView.setOnClickListener(null);
      target.ivAddAttachment = null;

      target.tvTitle = null;
      target.etAddress = null;
      target.etCC = null;
      target.etBCC = null;
      target.line = null;
      target.textview3 = null;
      target.textview2 = null;

      tvSendPeopleView.setOnClickListener(null);
      target.tv_send_people = null;

      target.layout = null;
      target.rvAttachment = null;
      target.etContent = null;
      target.etTheme = null;
      target.et_new_content = null;
    }
  }
}
