/*
 * Keeps two meeting float windows in static fields, a reminder window and a switch window, and
 * adds both to the screen through one cached WindowManager. The switch window holds a Chronometer
 * whose base startTimer sets from elapsed seconds. A click on the switch window either fetches the
 * stored meeting over the network or, when offline, opens MeetingActivity from the saved JSON. The
 * listener classes route Volley replies back into handleMeetInvite and the other package-private
 * handlers. initSwitchView must have run before getTimerBase is called.
 */
package com.zj.mobile.bingo.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.MeetInviteResponse;
import com.zj.mobile.bingo.ui.MeetingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

@NBSInstrumented
public class FloatWindowManager {

    /**
     * 切换悬浮窗View的实例
     */
    private static FloatWindowSwitchView switchView;

    /**
     * 提醒悬浮窗View的实例
     */
    private static FloatWindowRemindView remindView;

    /**
     * 提醒悬浮窗View的参数
     */
    private static WindowManager.LayoutParams remindParams;

    /**
     * 切换悬浮窗View的参数
     */
    private static WindowManager.LayoutParams switchParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;

    /**
     * True only between adding switchView to the window and removing it; this guards against
     * adding the same view twice, which WindowManager rejects.
     */
    private static boolean switchShown = false;

    /**
     * Set by initSwitchView from the switch view's layout; startTimer and getTimerBase read it.
     */
    private static Chronometer chronometer;

    /**
     * Keeps startTimer from resetting the base while the count is running; hideSwitchWindow clears
     * it.
     */
    private static boolean timerRunning = false;

    /**
     * Caches the system WindowManager from the first Context passed in; contexts passed in later
     * are ignored.
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Adds the reminder only when none exists, so a second call while one is shown changes
     * nothing, including its text. isReceived chooses the callback message over the invitation
     * that names inviterName.
     */
    public static void showRemindWindow(Context context, boolean isReceived, String inviterName) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (remindView == null) {
            remindView = new FloatWindowRemindView(context);
            // The params are built once and reused on every later show, so the position computed
            // from the first screen size stays in effect.
            if (remindParams == null) {
                remindParams = new WindowManager.LayoutParams();
                remindParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                remindParams.format = PixelFormat.RGBA_8888;
                // The window is neither touch-modal nor focusable, so touches outside it and key
                // input still reach the app underneath.
                remindParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                remindParams.gravity = Gravity.LEFT | Gravity.TOP;
                remindParams.width =  FloatWindowRemindView.width;
                remindParams.height = FloatWindowRemindView.height;
                // Centres the window horizontally and puts its bottom edge at mid-screen; for
                // example, a 1080x1920 screen with a 400x200 view gives x 340 and y 760.
                remindParams.x = screenWidth / 2 - FloatWindowRemindView.width / 2;
                remindParams.y = screenHeight / 2 - FloatWindowRemindView.height;
            }
            remindView.setParams(remindParams);
            TextView remind = (TextView) remindView.findViewById(R.id.tv_remind);
            if (isReceived) {
                remind.setText("您即将收到一个回拨电话 ！");
            } else {
                remind.setText(inviterName + "邀请您加入会议 ！");
            }
            windowManager.addView(remindView, remindParams);
        }

    }

    public static void showSwitchWindow(Context context) {
        // switchShown, not switchView, decides whether to add the view, so a view built earlier by
        // initSwitchView is attached here only once.
        if (!switchShown) {
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            if (switchView == null) {
                initSwitchView(context);
            }
            if (switchParams == null) {
                switchParams = new WindowManager.LayoutParams();
                switchParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                switchParams.format = PixelFormat.RGBA_8888;
                switchParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                switchParams.gravity = Gravity.LEFT | Gravity.TOP;
                switchParams.width = FloatWindowSwitchView.width;
                switchParams.height = FloatWindowSwitchView.height;
                // Places the button two widths from the right edge and one height below the
                // centre; for example, 1080x1920 with a 150x150 view gives x 780 and y 1110.
                switchParams.x = screenWidth - FloatWindowSwitchView.width * 2;
                switchParams.y = screenHeight / 2 + FloatWindowSwitchView.height;
            }
            switchView.setParams(switchParams);
            windowManager.addView(switchView, switchParams);
            switchShown = true;
        }

    }

    /**
     * Builds the switch view without showing it and binds its chronometer and click handler; this
     * lets startTimer and getTimerBase work before the window appears.
     */
    public static void initSwitchView(Context context) {
        if (switchView == null) {
            switchView = new FloatWindowSwitchView(context);
            chronometer = (Chronometer) switchView.findViewById(com.lantavel.demo.R.id.chronometer);
            switchView.setOnClickListener(SwitchClickListener.create(context));
        }
    }

    static void onSwitchClick(Context context, View v) {
        if (!DeviceUtil.isRapidClick(3000)) {
            // When the network is available the meeting is fetched again; when offline, the last
            // saved invite JSON is opened instead.
            if (DeviceUtil.isNetworkAvailable()) {
                checkMeetInvite(context);
            } else {
                openMeetingActivity(context);
            }
        }
    }

    /**
     * With a stored meeting id, asks the server for that meeting and continues in
     * handleMeetInvite; without one, removes the switch window and clears the saved meeting data.
     */
    public static void checkMeetInvite(Context context) {
        String meetId = AppPrefs.getMeetId();
        if (!TextUtils.isEmpty(meetId)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", AppPrefs.getUserId());
            params.put("mid", meetId);
            ApiRequests.findMeet(params, MeetInviteResponseListener.create(context), FindMeetErrorListener.getInstance());
        } else {
            hideSwitchWindow(context, true);
        }
    }

    static void handleMeetInvite(Context context, MeetInviteResponse response) {
        // Only a status equal to AppConfig.code4000 can open the meeting; any other status wipes
        // the stored id and removes the window.
        if (response.getStatus().equals(AppConfig.code4000)) {
            // Even after a matching reply, a meeting marked ended locally closes the window and
            // clears its data.
            if (AppPrefs.isMeetingEnded()) {
                hideSwitchWindow(context, true);
            } else {
                Intent intent = new Intent(context, MeetingActivity.class);
                // NEW_TASK is needed because the context here may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("meetInviteResponse", response);
                intent.putExtra("remindWindowNeedShow", false);
                context.startActivity(intent);
            }
        } else {
            AppPrefs.setMeetId("");
            hideSwitchWindow(context, true);
        }
    }

    static void onFindMeetError(VolleyError error) {
        LogUtil.error("findMeet =" + error.toString());
    }

    /**
     * Sends the meeting id through ApiRequests.controlVoice; replies go to the shared content
     * listeners.
     */
    public static void queryMeeting(String meetId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("meetId", meetId);
        ApiRequests.controlVoice(9, params, ContentResponseListener.getInstance(), ContentErrorListener.getInstance());
    }

    static void onContentResponse(ContentResponse response) {

    }

    static void onContentError(VolleyError error) {
    }

    /**
     * Rebuilds the MeetInviteResponse from JSON kept in preferences, so this path needs no
     * network.
     */
    public static void openMeetingActivity(Context context) {
        String content = AppPrefs.getMeetContent();
        LogUtil.error("content = " + content);
        Intent intent = new Intent();
        intent.setClass(context, MeetingActivity.class);
        intent.putExtra("meetInviteResponse",
                NBSGsonInstrumentation.fromJson(new Gson(), content, MeetInviteResponse.class));
        intent.putExtra("remindWindowNeedShow", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Returns the chronometer's elapsedRealtime base; it throws NullPointerException if
     * initSwitchView has never run.
     */
    public static long getTimerBase() {
        return chronometer.getBase();
    }

    public static void startTimer(String time) {
        // Does nothing until the switch view exists, or while a count is already running, so a
        // later call cannot restart the count.
        if (switchView != null && !timerRunning) {
            // Backdates the base by the elapsed seconds so the display starts there; for example,
            // "90" sets the base to now minus 90000 ms and shows 01:30. A non-numeric string
            // throws NumberFormatException.
            chronometer.setBase(SystemClock.elapsedRealtime() - Integer.valueOf(time) * 1000);
            chronometer.start();
            timerRunning = true;
        }
    }

    /**
     * 将提醒悬浮窗从屏幕上移除。
     */
    public static void hideRemindWindow(Context context) {
        if (remindView != null) {
            WindowManager windowManager = getWindowManager(context);
            // Clearing the view lets the next showRemindWindow build a fresh one with new text.
            windowManager.removeView(remindView);
            remindView = null;
        }
    }

    /**
     * 将切换悬浮窗从屏幕上移除。
     */
    public static void hideSwitchWindow(Context context, boolean needClearData) {
        // Nothing happens unless the dispatcher allows overlays; in that case the window, the
        // timer and the stored data all stay as they were.
        if (MessageDispatcher.getInstance().canShowOverlay()) {
            if (switchView != null) {
                // removeView runs only for an attached view; a view that was created but never
                // shown is simply dropped.
                if (switchShown) {
                    WindowManager windowManager = getWindowManager(context);
                    windowManager.removeView(switchView);
                    switchShown = false;
                }
                // Dropping the view makes initSwitchView build a new one, with a new chronometer,
                // on the next show.
                switchView = null;
            }
            timerRunning = false;
            if (chronometer != null) {
                chronometer.stop();
            }
            // Clearing these means checkMeetInvite and openMeetingActivity no longer see a
            // meeting.
            if (needClearData) {
                AppPrefs.setMeetContent("");
                AppPrefs.setMeetId("");
            }
        }
    }

    public static boolean isSwitchShown() {
        return switchShown;
    }

    /**
     * Same result as isSwitchShown; the reminder window is not counted.
     */
    public static boolean isShowing() {
        return isSwitchShown();
    }

    public static boolean isFloatWindowShowing() {
        return isSwitchShown();
    }

    /**
     * Alias of showSwitchWindow.
     */
    public static void show(Context context) {
        showSwitchWindow(context);
    }

    public static void showFloatWindow(Context context) {
        showSwitchWindow(context);
    }

    /**
     * Shows the switch window, or removes it and clears the stored meeting data.
     */
    public static void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            showSwitchWindow(context);
        } else {
            hideSwitchWindow(context, true);
        }
    }

    /**
     * Returns the chronometer base, an elapsedRealtime value rather than wall-clock time.
     */
    public static long getMeetingStartTime() {
        return getTimerBase();
    }


}
