/*
 * Defers showing a chat list. The fragment and the list are captured at creation, and showChatList
 * receives that same list reference when run is called, so later changes to the list are visible.
 */
package com.zj.mobile.bingo.enterance.fragment;

import java.util.List;

final class ChatListUpdateRunnable implements Runnable {
  private final ChatMsgListNewFragment fragment;
  private final List list;

  private ChatListUpdateRunnable(ChatMsgListNewFragment chatMsgListNewFragment, List list) {
    this.fragment = chatMsgListNewFragment;
    this.list = list;
  }

  public static Runnable create(ChatMsgListNewFragment chatMsgListNewFragment, List list) {
    return new ChatListUpdateRunnable(chatMsgListNewFragment, list);
  }

  @Override
  public void run() {
    this.fragment.showChatList(this.list);
  }
}
