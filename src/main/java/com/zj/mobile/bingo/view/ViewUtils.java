/*
 * Schedules a Runnable on a view to run at about the next frame.
 */
package com.zj.mobile.bingo.view;

import android.os.Build;
import android.view.View;

public class ViewUtils
{

    public static void postOnAttached(View view, Runnable runnable){
        // API 16 and up post to the next animation frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            android.support.v4.view.ViewCompat.postOnAnimation(view, runnable);
        }else{
            // about one frame
            view.postDelayed(runnable,16);
        }
    }

}
