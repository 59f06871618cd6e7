/*
 * Dialog button callback that remembers the chat the dialog was opened for. On any button press it
 * forwards that chat, the dialog and the pressed button's code to onDeleteConfirmed.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.content.DialogInterface;

import com.calvodor.chat.RKCloudChatBaseChat;

final class ChatDialogClickListener implements DialogInterface.OnClickListener {
  private final ChatMsgListNewFragment fragment;
  private final RKCloudChatBaseChat chat;

  private ChatDialogClickListener(ChatMsgListNewFragment chatMsgListNewFragment, RKCloudChatBaseChat rKCloudChatBaseChat) {
    this.fragment = chatMsgListNewFragment;
    this.chat = rKCloudChatBaseChat;
  }

  public static DialogInterface.OnClickListener create(ChatMsgListNewFragment chatMsgListNewFragment, RKCloudChatBaseChat rKCloudChatBaseChat) {
    return new ChatDialogClickListener(chatMsgListNewFragment, rKCloudChatBaseChat);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // The button code is passed through unchecked, so the fragment decides which button confirms.
    this.fragment.onDeleteConfirmed(this.chat, dialogInterface, i);
  }
}
