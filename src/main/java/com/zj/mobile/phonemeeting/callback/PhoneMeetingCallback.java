/*
 * Callback contract for lists of type T: a full load, a refresh, more items appended, and one item
 * updated at a position.
 */
package com.zj.mobile.phonemeeting.callback;

import java.util.ArrayList;

public interface PhoneMeetingCallback<T> {
  void onMoreLoaded(ArrayList<T> dataLoaded);

  void onItemUpdated(int position, T data, boolean isNewSelected);

  void onListLoaded(ArrayList<T> dataLoaded);

  void onListRefreshed(ArrayList<T> dataLoaded);
}
