/*
 * Shared, stateless Volley success callback that casts each reply to ContentResponse and hands it
 * to FloatWindowManager.onContentResponse; a reply of another type throws ClassCastException.
 */
package com.zj.mobile.bingo.floatwindow;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ContentResponse;

final class ContentResponseListener implements Response.Listener{
  
  private static final ContentResponseListener INSTANCE = new ContentResponseListener();
  
  private ContentResponseListener(){
    
    super();
  }
  public static Response.Listener getInstance(){

    return INSTANCE;
  }
  
  @Override
  public void onResponse(Object response)
  {
    FloatWindowManager.onContentResponse((ContentResponse) response);
  }
}
