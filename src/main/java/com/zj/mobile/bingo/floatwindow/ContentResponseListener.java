package com.zj.mobile.bingo.floatwindow;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.ContentResponse;

/**
 * Holds no state, so one shared instance serves every request.
 */
final class ContentResponseListener implements p.b_2{
  
  private static final ContentResponseListener INSTANCE = new ContentResponseListener();
  
  private ContentResponseListener(){
    
    super();
  }
  public static p.b_2 getInstance(){

    return INSTANCE;
  }
  
  @Override
  public void a(Object response)
  {
    // The response must be a ContentResponse, or the cast throws.
    FloatWindowManager.onContentResponse((ContentResponse) response);
  }
}
