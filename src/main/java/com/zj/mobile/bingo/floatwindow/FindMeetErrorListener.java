package com.zj.mobile.bingo.floatwindow;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Holds no state, so one shared instance serves every request.
 */
final class FindMeetErrorListener implements p.a_2{
  
  private static final FindMeetErrorListener INSTANCE = new FindMeetErrorListener();;
  
  private FindMeetErrorListener(){

    super();
  }

  public static p.a_2 getInstance(){
    
    return INSTANCE;
  }
  
  @Override
  public void a(u_2 error)
  {
    // Errors are only logged. The window stays as it is.
    FloatWindowManager.onFindMeetError(error);
  }
}
