package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Adapts an error callback to FloorAdapter.onSortError.
 */
final class FunctionErrorListener2 implements p.a_2 {
  
  private final FunctionOldFragment.FloorAdapter helper;
  private FunctionErrorListener2(FunctionOldFragment.FloorAdapter helper){
    
    super();
    this.helper = helper;
  }
  
  /**
   * A new instance is made per call, each bound to the given adapter.
   */
  public static p.a_2 create(FunctionOldFragment.FloorAdapter create){
    
    return new FunctionErrorListener2(create);
  }
  
  @Override
  public void a(u_2 error)
  {
    helper.onSortError(error);
  }
}
