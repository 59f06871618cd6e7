/*
 * Drives the gesture lock through the app's screens under Robolectric against the StubServer: a
 * user logs in, turns the lock on in account safety and draws the pattern twice, and later logins
 * are routed to the verify screen. The helpers chain in that order. login() yields the started
 * intent, lockOn() follows it to the setting screen, setGesture() draws and checks the result, and
 * gestureAfterLogin() logs in again and opens the verify screen. The @Before step deletes the
 * user's gesture row on the server, so each test begins unlocked whatever ran before. draw() turns
 * a digit string into touch events on the grid.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.chat.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.open;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.tab;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock: set from account safety, asked for after login, wrong-try limit, forgotten. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * The whole top row, then down to the middle of the right column: four nodes, enough to pass
     * the four-point minimum.
     */
    static final String PATTERN = "1236";

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class; the tests call start() again to reach its data store.
        StubServer.start();
    }

    @Before
    public void noGestureYet() throws Exception {
        // sunqi starts each test without a gesture on the server
        StubServer.start().store().remove("gestures", g -> "u1005".equals(g.get("user_id").getAsString()));
    }

    /**
     * Polls with await until the activity has started another one and returns that intent. The
     * one-slot array lets the lambda store the result. The shadow hands each started intent out
     * once, so a second call waits for the next start.
     */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Draws a pattern ("1236": nodes numbered row by row) on the screen's gesture grid. */
    static void draw(Activity activity, String pattern) {
        // a wrong pattern stays on screen for 500 ms before the grid takes input again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The first child of the grid container is the view that takes the touches.
        View line = ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        // Cells are a third of the screen width, so the grid is taken as square from the view's
        // top-left. For example, width 480 gives cell 160, and digit '6' (n = 5) lands at x =
        // 2·160 + 80 = 400, y = 1·160 + 80 = 240.
        int cell = AppUtil.getScreenSize(activity)[0] / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int n = pattern.charAt(i) - '1';
            float x = (n % 3) * cell + cell / 2f;
            float y = (n / 3) * cell + cell / 2f;
            // All events share one timestamp. The first point is a DOWN and each later one a MOVE,
            // so the stroke passes the nodes in the string's order.
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP ends the stroke so the screen judges the pattern.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Logs in as sunqi and returns where the login leads. */
    static Intent login() throws InterruptedException {
        LoginActivity login = open();
        type(login, "sunqi", "Sq@12345", "");
        // This is the main screen without a gesture, or the verify screen with one.
        return next(login);
    }

    /** On the main screen the login opened: me tab → account safety, the lock on: the screen that sets the pattern. */
    static UnlockGesturePasswordActivity lockOn(Intent afterLogin) throws InterruptedException {
        // Tab index 3 is the me tab. The main screen is built from the login's intent.
        MainActivity main = tab(Robolectric.buildActivity(MainActivity.class, afterLogin).setup().get(), 3);
        Thread.sleep(600);   // the app answers one tap in 500 ms
        main.getCurrentFragment().getView().findViewById(R.id.rl_account_safe).performClick();
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class, next(main)).setup().get();
        Thread.sleep(600);
        // Turning the switch on starts the screen that sets the pattern.
        safe.findViewById(R.id.tg_gesturepwd_switch).performClick();
        return Robolectric.buildActivity(UnlockGesturePasswordActivity.class, next(safe)).setup().get();
    }

    /** The lock on and the pattern drawn twice. */
    static void setGesture(Intent afterLogin) throws InterruptedException {
        UnlockGesturePasswordActivity unlock = lockOn(afterLogin);
        draw(unlock, PATTERN);
        // The first drawing only asks for a repeat; the lock is saved after the second, matching
        // one.
        assertEquals("请再次绘制解锁密码", ((TextView) unlock.findViewById(R.id.text_tip)).getText().toString());
        draw(unlock, PATTERN);
        // The toast arrives asynchronously, so it is awaited before the local preference is
        // checked.
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppPrefs.isGestureOpen());
    }

    /** The gesture screen the next login forces (msg "last"). */
    static GestureVerifyActivity gestureAfterLogin() throws InterruptedException {
        Intent asked = login();
        // With a gesture stored, the login goes to the verify screen and carries "last" in msg.
        assertEquals(GestureVerifyActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("last", asked.getStringExtra("msg"));
        return Robolectric.buildActivity(GestureVerifyActivity.class, asked).setup().get();
    }

    @Test
    public void gestureSetInAccountSafetyIsAskedForAtTheNextLoginAndOpensTheMainScreen() throws Exception {
        Intent afterLogin = login();
        // No gesture yet, because @Before removed it, so the first login opens the main screen.
        assertEquals(MainActivity.class.getName(), afterLogin.getComponent().getClassName());
        setGesture(afterLogin);

        GestureVerifyActivity verify = gestureAfterLogin();
        draw(verify, PATTERN);
        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
    }

    @Test
    public void fiveWrongGesturesClearTheLockAndGoBackToTheLoginScreen() throws Exception {
        setGesture(login());
        GestureVerifyActivity verify = gestureAfterLogin();
        TextView tip = verify.findViewById(R.id.text_tip);

        // a pattern of fewer than four points is refused by the server the same way
        draw(verify, "12");
        // First wrong try: four left. The loop's two tries leave three and two, the fourth shows
        // the last-chance tip, and the fifth ends the lock.
        await(() -> tip.getText().toString().contains("还可以再输入4次"));
        for (int left = 3; left >= 2; left--) {
            final String text = "还可以再输入" + left + "次";
            draw(verify, "1478");
            await(() -> tip.getText().toString().contains(text));
        }
        draw(verify, "1478");
        await(() -> tip.getText().toString().contains("最后的机会"));
        // Until the fifth wrong try, the verify screen starts nothing.
        assertNull(shadowOf(verify).getNextStartedActivity());

        draw(verify, "1478");
        assertEquals(LoginActivity.class.getName(), next(verify).getComponent().getClassName());
        // After the fifth try, the error count is back to 0 and the saved password is emptied.
        assertEquals(0, AppPrefs.getGestureErrorCount());
        assertEquals("", AppPrefs.getPwd());
        // the lock is gone on the server: the next login goes straight to the main screen
        assertEquals(MainActivity.class.getName(), login().getComponent().getClassName());
    }

    @Test
    public void forgottenGestureLogsOutToTheLoginScreen() throws Exception {
        setGesture(login());
        GestureVerifyActivity verify = gestureAfterLogin();
        verify.findViewById(R.id.text_forget_gesture).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(LoginActivity.class.getName(), next(verify).getComponent().getClassName());
        // The forget path also deletes the user's gesture row on the server.
        assertFalse(StubServer.start().store().find("gestures", "user_id", "u1005") != null);
    }

    @Test
    public void resetAfterAFirstPatternStartsTheSettingAgain() throws Exception {
        UnlockGesturePasswordActivity unlock = lockOn(login());
        TextView tip = unlock.findViewById(R.id.text_tip);
        draw(unlock, "1478");
        unlock.findViewById(R.id.text_reset).performClick();
        // Reset keeps the setting screen open and drops the first drawing, setting the tip back to
        // the first prompt.
        assertFalse(unlock.isFinishing());
        assertEquals("请绘制解锁图案", tip.getText().toString());

        // This pattern differs from the one drawn before reset, so the confirm step passing shows
        // the old drawing was discarded.
        draw(unlock, PATTERN);
        assertEquals("请再次绘制解锁密码", tip.getText().toString());
        draw(unlock, PATTERN);
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppPrefs.isGestureOpen());
    }
}
