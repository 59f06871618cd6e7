/*
 * Adapts a Volley error callback to the floor adapter: each failed sort request goes to the
 * adapter's onSortError, so the adapter handles every failure itself.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FloorSortErrorListener implements Response.ErrorListener {
  
  private final FunctionOldFragment.FloorAdapter helper;
  private FloorSortErrorListener(FunctionOldFragment.FloorAdapter helper){
    
    super();
    this.helper = helper;
  }
  
  public static Response.ErrorListener create(FunctionOldFragment.FloorAdapter create){
    
    return new FloorSortErrorListener(create);
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    helper.onSortError(error);
  }
}
