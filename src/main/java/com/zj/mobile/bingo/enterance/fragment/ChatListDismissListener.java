/*
 * Popup dismiss callback that holds the chat list fragment and calls its onPopupDismissed whenever
 * the popup closes, whatever closed it.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.widget.PopupWindow;

final class ChatListDismissListener implements PopupWindow.OnDismissListener {
  private final ChatMsgListNewFragment fragment;

  private ChatListDismissListener(ChatMsgListNewFragment chatMsgListNewFragment) {
    this.fragment = chatMsgListNewFragment;
  }

  public static PopupWindow.OnDismissListener create(ChatMsgListNewFragment chatMsgListNewFragment) {
    return new ChatListDismissListener(chatMsgListNewFragment);
  }

  @Override
  public void onDismiss() {
    this.fragment.onPopupDismissed();
  }
}
