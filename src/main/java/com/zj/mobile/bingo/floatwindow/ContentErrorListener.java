/*
 * Shared, stateless Volley error callback that passes every failure to
 * FloatWindowManager.onContentError; one instance serves all requests because it holds no
 * per-request data.
 */
package com.zj.mobile.bingo.floatwindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ContentErrorListener implements Response.ErrorListener{
  
  private static final ContentErrorListener INSTANCE = new ContentErrorListener();
  
  private ContentErrorListener(){
    
    super();
  }
  public static Response.ErrorListener getInstance(){

    return INSTANCE;
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    FloatWindowManager.onContentError(error);
  }
}
