/*
 * Volley success callback for the meeting lookup: it keeps the Context given at creation and
 * passes it, with the reply cast to MeetInviteResponse, to FloatWindowManager.handleMeetInvite.
 */
package com.zj.mobile.bingo.floatwindow;

import android.content.Context;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.MeetInviteResponse;

final class MeetInviteResponseListener implements Response.Listener{
  private final Context context;
  
  private MeetInviteResponseListener(Context context){
    super();
    this.context = context;
      
  }
  
  public static Response.Listener create(Context context){

    return new MeetInviteResponseListener(context);
  }
  
  @Override
  public void onResponse(Object response)
  {
    FloatWindowManager.handleMeetInvite(context,(MeetInviteResponse) response);
  }
}
