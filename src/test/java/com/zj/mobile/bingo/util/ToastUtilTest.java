package com.zj.mobile.bingo.util;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltenia.toastcompat.ToastDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @After
    public void forgetMode() throws Exception {
        setCompatMode(-1);
    }

    /** ToastDispatcher reads the notification setting once per process; each case starts afresh. */
    static void setCompatMode(int mode) throws Exception {
        Field f = ToastDispatcher.class.getDeclaredField("compatMode");
        f.setAccessible(true);
        f.set(null, mode);
    }

    @Test
    public void notificationsAllowedGiveASystemToast() throws Exception {
        setCompatMode(-1);
        ToastUtil.showToast("已保存");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    /** With notifications off, the text goes to a window of its own, one toast after another. */
    @Test
    public void notificationsOffGiveWindowToastsInTurn() throws Exception {
        setCompatMode(-1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ToastUtil.showToast("第一条");
        ToastUtil.showToast("第二条");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一条", windowText(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals("第二条", windowText(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertTrue(views(app).isEmpty());
    }

    static List<View> views(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    static String windowText(Application app) {
        List<View> views = views(app);
        assertEquals(1, views.size());
        return ((TextView) views.get(0).findViewById(android.R.id.message)).getText().toString();
    }
}
