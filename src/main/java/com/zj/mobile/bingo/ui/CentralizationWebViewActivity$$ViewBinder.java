/*
 * Binds the views of a CentralizationWebViewActivity into its fields and clears them again. bind
 * looks up each required view by id in the source, casts it to the field's type and stores it on
 * the target, then returns an Unbinder that holds that target. Calling unbind on that Unbinder
 * nulls the same eight fields.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.smtt.sdk.WebView;
import com.zj.mobile.chat.R;

public class CentralizationWebViewActivity$$ViewBinder<T extends CentralizationWebViewActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. If a required view is absent, findRequiredView
    // throws and no unbinder reaches the caller.
    UnbinderImpl<T> unbinder = createUnbinder(target);
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvBack = finder.castView(finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'"), R.id.tv_back, "field 'tvBack'");
    target.progressBar = finder.castView(finder.findRequiredView(source, com.lantavel.demo.R.id.progress_horizontal, "field 'progressBar'"), com.lantavel.demo.R.id.progress_horizontal, "field 'progressBar'");
    target.llError = finder.castView(finder.findRequiredView(source, R.id.ll_error, "field 'llError'"), R.id.ll_error, "field 'llError'");
    target.ivUpdateWeb = finder.castView(finder.findRequiredView(source, R.id.iv_update_web, "field 'ivUpdateWeb'"), R.id.iv_update_web, "field 'ivUpdateWeb'");
    target.webView = finder.castView(finder.findRequiredView(source, R.id.wv_view, "field 'webView'"), R.id.wv_view, "field 'webView'");
    return unbinder;
  }

  protected UnbinderImpl<T> createUnbinder(T target) {
    return new UnbinderImpl<T>(target);
  }

  protected static class UnbinderImpl<T extends CentralizationWebViewActivity> implements Unbinder {
    private T target;

    protected UnbinderImpl(T target) {
      this.target = target;
    }

    /**
     * A second call throws IllegalStateException, because target was set to null after the first
     * clear.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Must null each field that bind assigns, so the unbound activity holds no view references.
     */
    protected void clearFields(T target) {
      target.tvTitle = null;
      target.tvRight = null;
      target.ivBack = null;
      target.tvBack = null;
      target.progressBar = null;
      target.llError = null;
      target.ivUpdateWeb = null;
      target.webView = null;
    }
  }
}
