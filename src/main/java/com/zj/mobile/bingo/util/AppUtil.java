/*
 * Static helpers for screen and status-bar size, foreground checks, app version, @-mention
 * matching, JPEG-to-Base64 encoding, rooted or emulator detection, and logout teardown. The
 * helpers share no fields of their own. They read and write app state through AppPrefs (mostly the
 * "Data" file), ChatApplication's context and the chat SDK singletons. logout works in a fixed
 * order: it closes the databases, blanks the stored credentials, optionally shuts down the chat
 * SDK and the daemon services, and then clears cookies. checkInit is the gate callers use before
 * touching SDK or preference state; when either is not ready it returns false and shows a toast.
 */
package com.zj.mobile.bingo.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.sdkbase.message.SdkSession;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.daemon.DaemonService;
import com.zj.mobile.bingo.daemon.Service1;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented

public class AppUtil {
    /**
     * 获取当前手机的宽高
     */
    public static int[] getScreenSize(Context context) {
        // Reads the default display's size in pixels and returns it as {width, height}, so index 0
        // is the width and index 1 the height.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        return new int[]{width, height};
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task. The result is true only when that task's top activity
        // belongs to another package, and an empty task list counts as foreground (false).
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前应用的版本号
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // If getPackageInfo throws, info stays null and the return line throws
        // NullPointerException instead of returning a default.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * 获取当前应用版本的信息
     */
    public static int getVersionCode(Context context) throws Exception {
        PackageManager manager = context.getPackageManager();
        // The declared Exception is not NameNotFoundException, which is caught here. A failed
        // lookup instead surfaces as a NullPointerException on the return line.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    public static boolean containsMention(CharSequence source, String user) {
        // Matches one or more '@', then a run of non-whitespace, then whitespace. In "hi @alice
        // ok" the match is "@alice ", so user "alice" (or any substring such as "ali") returns
        // true. In "hi @alice" no whitespace follows, so nothing matches and the result is false.
        String regex = "@+[^\\s]+\\s+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);

        while (matcher.find()) {
            if (matcher.group().contains(user)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 将bitmap压缩为字符串（图片可为bitmap）
     *
     * @param bitmap 要转换的bitmap
     * @return 转换后的字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null when bitmap is null or an IOException occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting. Any alpha channel is lost because JPEG
                // has none.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data written before close.
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output, so the string spans several
                // lines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {

        int statusHeight = 0;

        try {

            // Reads the status_bar_height resource id from the platform's internal dimension class
            // by reflection. It then resolves that id to pixels against this context's resources.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");

            Object dimenInstance = dimenClass.newInstance();

            int heightResId = (Integer) dimenClass.getField("status_bar_height").get(dimenInstance);

            statusHeight = context.getResources().getDimensionPixelSize(heightResId);

        } catch (Exception e) {
            // Any failure, such as the class or field being absent, leaves the height at 0.
            e.printStackTrace();
        }

        return statusHeight;

    }

    public static void logout(boolean stopFloatView) {
        Context context = ChatApplication.getContext();
        ChatApplication.cancelRequests("myTag");
        if(EncryptedDbManager.getInstance(context) != null){
            EncryptedDbManager.getInstance(context).close();
        }
        if(DatabaseHelper.getInstance(context)!=null){
        	DatabaseHelper.getInstance(context).clearInstance();
        }

			String key[];
			String value[];
			// When "isChecked" is true, or missing, myUserId and pwd are kept and only the tokens
			// and IM password are blanked. Otherwise all five keys are blanked.
			if (AppPrefs.getBoolean("Data", "isChecked", true)) {
				key = new String[] { "oaToken", "portalToken", "imPwd" };
				value = new String[] { "", "", "" };
			} else {
				key = new String[] { "oaToken", "portalToken", "imPwd",
						"myUserId", "pwd" };
				value = new String[] { "", "", "", "", "" };
			}
			AppPrefs.putStrings("Data", key, value);

			// Wipes the whole "gesture" and "email" preference files, not single keys.
			AppPrefs.clear("gesture");
			AppPrefs.clear("email");
			
        if (stopFloatView) {//不保持登陆状态关闭im
            MessageDispatcher.getInstance().hideFloatWindow(false);
            MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
            // Each daemon service is stopped only if DeviceUtil reports it running, matched by its
            // fully qualified class name.
            if (DeviceUtil.isServiceRunning("com.zj.mobile.bingo.daemon.DaemonService")) {
                context.stopService(new Intent(context, DaemonService.class));
            }
            if (DeviceUtil.isServiceRunning("com.zj.mobile.bingo.daemon.Service1")) {
                context.stopService(new Intent(context, Service1.class));
            }
        }
        AppPrefs.putString("Data", "oaToken", "");
        //清除Cookie
        try
        {
            // createInstance runs first so that CookieSyncManager.getInstance has an instance to
            // return. Any exception here is printed and does not stop logout.
            CookieSyncManager.createInstance(ChatApplication.getContext()).sync();
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isBackground(Context context) {
        return isAppInBackground(context);
    }

    /** The chat SDK is logged in. */
    public static boolean isChatLoggedIn() {
        return AppPrefs.isRkInit();
    }

    /**
     * 运行环境检测：已root（su 可执行文件在常见路径上，或系统用 test-keys 签名）或在模拟器上运行时返回 true。
     */
    public static boolean isUnsafeEnvironment(Context context) {
        // Any one existing path among these su binaries or the Superuser APK marks the device as
        // rooted.
        String[] suPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
                "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};
        for (String path : suPaths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // A build signed with test-keys is treated as rooted even when no su binary is found.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Null build fields become "" so the startsWith/contains checks below cannot throw.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return fingerprint.startsWith("generic")
                || fingerprint.contains("sdk_gphone")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.equals("vbox86")
                || product.startsWith("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || (Build.BRAND != null && Build.BRAND.startsWith("generic")
                        && Build.DEVICE != null && Build.DEVICE.startsWith("generic"));
    }

    public static boolean checkInit() {
        // Both the chat SDK session and AppPrefs must report initialized. Otherwise the user sees
        // a "please wait" toast and the caller should abort.
        if (!SdkSession.isInitialized() || !AppPrefs.isInitialized()) {
            //尚未初始化完成
            ToastUtil.showToast("系统正在初始化，请稍后再试");
            return false;
        }
        return true;
    }
}
