/*
 * Routes a finished avatar load back to a list adapter: the key captured at creation goes to
 * setHeaderBitmap along with the loaded image view, the bitmap and both strings.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.GroupAvatarUtil;

final class ChatImageLoadCallback implements GroupAvatarUtil.ImageLoadCallback {
  private final ChatMsgListNewFragment.ChatListAdapter adapter;
  /**
   * Fixed when the callback is created and passed first to setHeaderBitmap, ahead of the values
   * the loader reports.
   */
  private final String key;

  private ChatImageLoadCallback(ChatMsgListNewFragment.ChatListAdapter chatListAdapter, String str) {
    this.adapter = chatListAdapter;
    this.key = str;
  }

  public static GroupAvatarUtil.ImageLoadCallback create(ChatMsgListNewFragment.ChatListAdapter chatListAdapter, String str) {
    return new ChatImageLoadCallback(chatListAdapter, str);
  }

  @Override
  public void onImageLoaded(ImageView imageView, Bitmap bitmap, String str, String str2) {
    this.adapter.setHeaderBitmap(this.key, imageView, bitmap, str, str2);
  }
}
