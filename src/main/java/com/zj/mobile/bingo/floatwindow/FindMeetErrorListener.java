/*
 * Shared, stateless Volley error callback for the meeting lookup made by checkMeetInvite; it
 * passes each error to FloatWindowManager.onFindMeetError, which only logs it.
 */
package com.zj.mobile.bingo.floatwindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FindMeetErrorListener implements Response.ErrorListener{
  
  private static final FindMeetErrorListener INSTANCE = new FindMeetErrorListener();;
  
  private FindMeetErrorListener(){

    super();
  }

  public static Response.ErrorListener getInstance(){
    
    return INSTANCE;
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    FloatWindowManager.onFindMeetError(error);
  }
}
