/*
 * Rx action applied to each white-list entry emitted by ServerSync.saveWhiteList. It holds one
 * ChatDatabaseDao for all entries and has saveWhiteListItem delete or replace each entry's row.
 */
package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.bean.WhiteListBean;
import com.zj.mobile.bingo.db.ChatDatabaseDao;

import rx.functions.Action1;

final class WhiteListItemCallback implements Action1 {
  private final ChatDatabaseDao database;

  private WhiteListItemCallback(ChatDatabaseDao database) {
    this.database = database;
  }

  public static Action1 create(ChatDatabaseDao database) {
    return new WhiteListItemCallback(database);
  }

  @Override public void call(Object item) {
    ServerSync.saveWhiteListItem(database, (WhiteListBean.WhiteListContent) item);
  }
}
