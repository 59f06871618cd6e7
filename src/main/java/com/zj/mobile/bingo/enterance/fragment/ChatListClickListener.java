/*
 * Click listener that forwards every click, with its view, to openNetworkSettings on the chat list
 * fragment.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChatListClickListener implements View.OnClickListener {
  private final ChatMsgListNewFragment fragment;

  private ChatListClickListener(ChatMsgListNewFragment chatMsgListNewFragment) {
    this.fragment = chatMsgListNewFragment;
  }

  public static View.OnClickListener create(ChatMsgListNewFragment chatMsgListNewFragment) {
    return new ChatListClickListener(chatMsgListNewFragment);
  }

  @Override
  public void onClick(View view) {
    // The enter and exit hooks bracket the forwarded call, so the traced click event covers the
    // fragment's handling.
    NBSEventTraceEngine.onClickEventEnter(view, this);
    this.fragment.openNetworkSettings(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
