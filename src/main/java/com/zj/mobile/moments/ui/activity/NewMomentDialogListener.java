/*
 * Passes dialog button presses to NewMomentActivity.exitOnConfirm with the dialog and the button
 * value unchanged, so the activity decides what the press does.
 */
package com.zj.mobile.moments.ui.activity;

import android.content.DialogInterface;

final class NewMomentDialogListener implements DialogInterface.OnClickListener {
  private final NewMomentActivity activity;

  private NewMomentDialogListener(NewMomentActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(NewMomentActivity activity) {
    return new NewMomentDialogListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.exitOnConfirm(dialogInterface, i);
  }
}
