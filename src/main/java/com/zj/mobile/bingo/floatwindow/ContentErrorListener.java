package com.zj.mobile.bingo.floatwindow;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Holds no state, so one shared instance serves every request.
 */
final class ContentErrorListener implements p.a_2{
  
  private static final ContentErrorListener INSTANCE = new ContentErrorListener();
  
  private ContentErrorListener(){
    
    super();
  }
  public static p.a_2 getInstance(){

    return INSTANCE;
  }
  
  @Override
  public void a(u_2 error)
  {
    // Forwards the error unchanged to onContentError.
    FloatWindowManager.onContentError(error);
  }
}
