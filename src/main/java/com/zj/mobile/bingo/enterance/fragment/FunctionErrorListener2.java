package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Adapts an error callback to FloorAdapter.onSortError.
 */
final class FunctionErrorListener2 implements Response.ErrorListener {
  
  private final FunctionOldFragment.FloorAdapter helper;
  private FunctionErrorListener2(FunctionOldFragment.FloorAdapter helper){
    
    super();
    this.helper = helper;
  }
  
  /**
   * A new instance is made per call, each bound to the given adapter.
   */
  public static Response.ErrorListener create(FunctionOldFragment.FloorAdapter create){
    
    return new FunctionErrorListener2(create);
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    helper.onSortError(error);
  }
}
