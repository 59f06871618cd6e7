/*
 * Volley success listener for a request tied to one floor and position. It keeps the FloorInfo and
 * index given at creation and passes them, with the response cast to BaseNewResponse, to
 * onRemoveAppResponse.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.FloorInfo;

final class FloorResponseListener implements Response.Listener {
  private final FunctionOldFragment fragment;
  private final FloorInfo floorInfo;
  /**
   * Carried unchanged from create, so the fragment receives the position as it was when the
   * request was made.
   */
  private final int index;

  private FloorResponseListener(FunctionOldFragment functionOldFragment, FloorInfo floorInfo, int i) {
    this.fragment = functionOldFragment;
    this.floorInfo = floorInfo;
    this.index = i;
  }

  public static Response.Listener create(FunctionOldFragment functionOldFragment, FloorInfo floorInfo, int i) {
    return new FloorResponseListener(functionOldFragment, floorInfo, i);
  }

  @Override
  public void onResponse(Object obj) {
    this.fragment.onRemoveAppResponse(this.floorInfo, this.index, (BaseNewResponse) obj);
  }
}
