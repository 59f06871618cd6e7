/*
 * Robolectric tests of the app's toasts. Each toast is triggered by asking the phone-meeting
 * screen to start with no invitees. ToastDispatcher keeps its notification mode in a static
 * compatMode field. setCompatMode writes it by reflection, and both the tests and the @After hook
 * set it to -1 so the mode is read again. One test expects a platform toast recorded by
 * ShadowToast. The other ignores the app's post-notification app-op and expects the text in a
 * separate window added through the WindowManager, with two requests shown one after the other.
 */
package com.zj.mobile.bingo.util;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltenia.toastcompat.ToastDispatcher;
import com.zj.mobile.bingo.ui.CreatMeetActivity;
import com.zj.mobile.bingo.ui.StartMeetChooseActivity;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.tapsApart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's toasts (ToastUtil), as a screen reached from the login shows them: the phone-meeting
 * screen (发起会议 tile, 手机发起) asked to start with no one invited says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void forgetMode() throws Exception {
        // Reset after each case, so a mode read under ignored notifications does not carry into
        // the next test.
        setCompatMode(-1);
    }

    /** ToastDispatcher reads the notification setting once per process; each case starts afresh. */
    static void setCompatMode(int mode) throws Exception {
        // The field is static, hence set(null, …). A renamed field would make getDeclaredField
        // throw NoSuchFieldException.
        Field f = ToastDispatcher.class.getDeclaredField("compatMode");
        f.setAccessible(true);
        f.set(null, mode);
    }

    static CreatMeetActivity meetingScreen() throws Exception {
        StartMeetChooseActivity choose = Robolectric.buildActivity(StartMeetChooseActivity.class, open(functionsTab(), "发起会议")).setup().get();
        tapsApart();
        choose.findViewById(R.id.rl_mobile_way).performClick();
        // next() returns the CreatMeetActivity started by the mobile-way row's click.
        return next(choose, CreatMeetActivity.class);
    }

    static void startWithNoOne(CreatMeetActivity screen) {
        tapsApart();
        // The title bar's right-hand action starts the meeting, here with no one invited.
        screen.findViewById(R.id.tv_right).performClick();
    }

    /**
     * The minimum-attendee message expected in both cases.
     */
    static final String TOO_FEW = "会议人数不能少于3人";

    @Test
    public void notificationsAllowedGiveASystemToast() throws Exception {
        CreatMeetActivity screen = meetingScreen();
        // Reset after the screen is built, so the dispatcher reads the mode when this test's first
        // toast is shown.
        setCompatMode(-1);
        startWithNoOne(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TOO_FEW, ShadowToast.getTextOfLatestToast());
    }

    /** With notifications off, the text goes to a window of its own, one toast after another. */
    @Test
    public void notificationsOffGiveWindowToastsInTurn() throws Exception {
        CreatMeetActivity screen = meetingScreen();
        setCompatMode(-1);
        Application app = RuntimeEnvironment.getApplication();
        // Sets OP_POST_NOTIFICATION to MODE_IGNORED for the app's uid and package, so
        // notifications count as switched off.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        int toasts = ShadowToast.shownToastCount();
        startWithNoOne(screen);
        startWithNoOne(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is unchanged: no platform toast was shown for either request.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // windowText also asserts that exactly one toast window exists, so the second request is
        // waiting rather than shown beside the first.
        assertEquals(TOO_FEW, windowText(app));
        // the first one's time is up: the second shows in its place, then none
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(TOO_FEW, windowText(app));
        // A second wait of the same length outlasts the second toast, after which no window holds
        // a message view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertTrue(toastWindows(app).isEmpty());
    }

    /** The windows that show a toast's text (the screens' own windows aside). */
    static List<View> toastWindows(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> found = new ArrayList<>();
        // Shadow.extract gives the window manager's shadow, whose getViews() lists the added
        // window views. A view is kept only if it holds a TextView with id android.R.id.message.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view.findViewById(android.R.id.message) instanceof TextView) {
                found.add(view);
            }
        }
        return found;
    }

    static String windowText(Application app) {
        List<View> views = toastWindows(app);
        // Exactly one toast window is required, so the check fails both when toasts overlap and
        // when none is showing.
        assertEquals(1, views.size());
        return ((TextView) views.get(0).findViewById(android.R.id.message)).getText().toString();
    }
}
