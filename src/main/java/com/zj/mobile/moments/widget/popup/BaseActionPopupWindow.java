/*
 * Serves as a base popup whose body comes from a subclass through createContentView. Construction
 * sizes it to the full screen width less 15dp on each side, wraps its height, makes it focusable
 * and closable by an outside touch, and gives it a transparent background. Showing dims the host
 * activity's window to half alpha, and dismissing restores full alpha. Both paths use the activity
 * field, which is set only when the constructor receives an Activity context. Subclasses report
 * taps through the listener set with setActionListener.
 */
package com.zj.mobile.moments.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zj.mobile.moments.utils.DensityUtil;

/**
 * 带有动作的弹框基类
 */

public abstract class BaseActionPopupWindow extends PopupWindow {

  private Activity activity;
  private View contentView;
  private OnActionClickListener actionListener;

  public BaseActionPopupWindow(Context context) {
    super(context);
    initWindow(context);
  }

  private void initWindow(Context context) {
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
    // This runs inside the base constructor, so a subclass's createContentView executes before
    // that subclass's own field initializers and must not rely on them.
    contentView = createContentView(context);
    setContentView(contentView);
    // Example: a 1080px-wide screen at density 3 gives 1080 - 45 * 2 = 990px.
    setWidth(
        context.getResources()
            .getDisplayMetrics().widthPixels - (DensityUtil.dp2px(context, 15f) * 2));
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setOutsideTouchable(true);
    update();
    setBackgroundDrawable(new ColorDrawable(0x00000000));
  }

  /**
   * Anchors on the first child of the activity's content frame, so it needs an Activity context
   * and an inflated layout.
   */
  public void showAtCenter() {
    showAtLocation(
        ((ViewGroup) activity.findViewById(
            android.R.id.content)).getChildAt(0),
        Gravity.CENTER,
        0,
        0
    );
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    // Dimming happens before the window appears, and dismiss undoes it; each show is expected to
    // be paired with a dismiss.
    setBackgroundAlpha(0.5f);
    super.showAtLocation(parent, gravity, x, y);
  }

  @Override
  public void dismiss() {
    setBackgroundAlpha(1f);
    super.dismiss();
  }

  /**
   * 设置添加屏幕的背景透明度
   */
  private void setBackgroundAlpha(float bgAlpha) {
    // Changes the alpha of the whole activity window; 0.5 dims it and 1 restores it.
    WindowManager.LayoutParams lp = activity.getWindow()
        .getAttributes();
    lp.alpha = bgAlpha; //0.0-1.0
    activity.getWindow()
        .setAttributes(lp);
  }

  /**
   * Lets subclasses close the popup through the same dismiss path, which also restores the window
   * alpha.
   */
  protected void dismissWindow() {
    dismiss();
  }

  protected abstract View createContentView(Context context);

  public OnActionClickListener getActionListener() {
    return actionListener;
  }

  public void setActionListener(
      OnActionClickListener actionListener) {
    this.actionListener = actionListener;
  }

  public enum ActionType {
    Cancle, Confirm, Delete, Copy,
  }

  /**
   * 动作接口
   */
  public interface OnActionClickListener {
    void onActionClick(View view, ActionType actionType);
  }
}
