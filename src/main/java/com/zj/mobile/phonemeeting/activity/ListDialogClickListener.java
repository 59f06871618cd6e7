/*
 * Turns a dialog button click into owner.confirmDelete, carrying the list position and room that
 * were captured at create.
 */
package com.zj.mobile.phonemeeting.activity;

import android.content.DialogInterface;

import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

final class ListDialogClickListener implements DialogInterface.OnClickListener {
  private final PhoneMeetingListActivity$2 owner;
  private final int position;
  private final PhoneMeetingRoomBean room;

  private ListDialogClickListener(PhoneMeetingListActivity$2 owner, int position,
      PhoneMeetingRoomBean room) {
    this.owner = owner;
    this.position = position;
    this.room = room;
  }

  public static DialogInterface.OnClickListener create(PhoneMeetingListActivity$2 owner, int position,
      PhoneMeetingRoomBean room) {
    return new ListDialogClickListener(owner, position, room);
  }

  /**
   * Passes the captured position and room first, then the dialog and the pressed button, so the
   * owner knows which entry the click concerns.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.confirmDelete(position, room, dialog, which);
  }
}
