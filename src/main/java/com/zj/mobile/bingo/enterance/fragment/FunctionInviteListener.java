/*
 * Volley success callback that pairs a reply with the list captured at creation and passes both to
 * the adapter's onSortSaved.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.util.List;

final class FunctionInviteListener implements Response.Listener {
  
  private final FunctionOldFragment.FloorAdapter create;
  /**
   * The list the request was made for, held so that onSortSaved receives it together with the
   * reply.
   */
  private final List list;
  
  private FunctionInviteListener(FunctionOldFragment.FloorAdapter create, List list){
     
    super();
    this.create = create;
    this.list = list;
  }
  public static Response.Listener create(FunctionOldFragment.FloorAdapter create, List list){
     
    return new FunctionInviteListener(create, list);
  }
  
  @Override
  public void onResponse(Object response)
      {
    // This cast is unchecked, so a reply of another type throws ClassCastException here.
    create.onSortSaved(list, (BaseNewResponse) response);
  }
}
