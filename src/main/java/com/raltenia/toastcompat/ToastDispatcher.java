/*
 * Chooses how to show a toast. The first construction checks through AppOps whether the app may
 * post notifications and caches the answer in a static mode. Each toast is then built as a
 * platform toast when allowed, or as a window-added toast otherwise, and placed at the bottom. The
 * setters and show forward to the chosen toaster.
 */
package com.raltenia.toastcompat;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastDispatcher implements Toaster {

    private Toaster toaster;

    /**
     * -1 means not yet checked, 0 means use StandardToast, and 1 means use WindowToast. Because it
     * is static, the choice is made once per process.
     */
    private static int compatMode = -1;

    public static Toaster create(final Context context, String msg, int duration){

        return new ToastDispatcher(context,msg,duration);
    }
    ToastDispatcher(Context context,String msg, int duration) {
        if (compatMode == -1) {
            // Check once, then save the setting to avoid extra set up complexity
            boolean notificationsEnabled = areNotificationsEnabled(context);
            if (notificationsEnabled) {
                compatMode = 0;
            } else {
                compatMode = 1;
            }
        }

        if(compatMode == 1){
            toaster = WindowToast.makeText(context,msg,duration);
        }else{
            toaster = StandardToast.makeText(context,msg,duration);
        }
        // Replaces the centered placement from makeText with bottom gravity raised 50 dp,
        // converted to pixels by screen density; at density 2.0 that is 100 px.
        toaster = toaster.setGravity(Gravity.BOTTOM, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
    }

    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        // Returns the inner toaster, not this dispatcher, so further chained calls go straight to
        // it.
        return toaster.setGravity (gravity,xOffset,yOffset);
    }

    @Override
    public Toaster setDuration(long duration) {
        return toaster.setDuration (duration);
    }

    @Override
    public void show() {
        toaster.show ();
    }



    /**
     * Whether notifications are enabled for this app.
     * Returns false below API 19 or when the AppOps service cannot be obtained,
     * and true when the reflective check fails.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean areNotificationsEnabled(Context ctx) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps;
            try {
                mAppOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            } catch (Exception ex) {
                ex.printStackTrace();
                return ret;
            }
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            String pkg = ctx.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The op code comes from the static OP_POST_NOTIFICATION field, so the object
                // passed to get is ignored. The check passes only when checkOpNoThrow returns
                // MODE_ALLOWED for this uid and package.
                int value = (int) opPostNotificationValue.get(Integer.class);
                ret = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

            } catch (Exception e) {
                e.printStackTrace();
                ret = true;
            }
        }
        return ret;
    }
}
