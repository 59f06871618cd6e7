package com.zj.mobile.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.bingo.ui.ApproveActivity;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.SettingActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in from the login screen on a phone of 360 x 740 dp, drawn as the phone draws it (native
 * graphics), by touch: on each screen and dialog on the way, every control (a clickable view) and every
 * text shown has a size, lies on the screen (or in a list or scroll view that brings it there), and a
 * touch at a control's middle reaches it, not a view over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void fromTheLoginScreenEveryControlOnTheWayIsSizedOnTheScreenAndTakesItsTouch() throws Exception {
        LoginActivity login = LoginActivityTest.open();
        usable(login);
        ((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_pwd)).setText(LoginActivityTest.PASSWORDS.get("zhangsan"));
        touch(login.findViewById(R.id.tv_login));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
        ViewGroup tabs = main.findViewById(R.id.ll_main_tabs);
        usable(main);

        touch(tabs.getChildAt(1));
        usable(main);
        touch(main.getCurrentFragment().getView().findViewById(R.id.rl_companylist));
        usable(Robolectric.buildActivity(CompanyContactChooseListActivity.class, next(main, CompanyContactChooseListActivity.class)).setup().get());

        touch(tabs.getChildAt(2));
        await(() -> FunctionTabTest.appsShown(main));
        usable(main);
        touch(tile(main.getCurrentFragment().getView(), "审批"));
        usable(Robolectric.buildActivity(ApproveActivity.class, next(main, ApproveActivity.class)).setup().get());

        touch(tabs.getChildAt(3));
        usable(main);
        touch(main.getCurrentFragment().getView().findViewById(R.id.rl_set));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class)).setup().get();
        usable(settings);
        touch(settings.findViewById(R.id.rl_clear_cache));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        usable(confirm.getWindow().getDecorView());

        touch(tabs.getChildAt(0));
        usable(main);
    }

    /** The functions tab's tile with the title, where the tab has laid it out. */
    static View tile(View view, String title) {
        if (view.getId() == R.id.tv_content && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View tile = tile(((ViewGroup) view).getChildAt(i), title);
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }

    static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * A tap as a finger gives it, once the view shows and a second after the last one (the app's tap
     * guards keep real time): down and up at its middle, through the window's root.
     */
    static void touch(View view) throws InterruptedException {
        Thread.sleep(1100);
        Rect shown = new Rect();
        for (int i = 0; i < 40 && !(view.isShown() && view.getGlobalVisibleRect(shown)); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(name(view) + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(shown));
        View root = view.getRootView();
        int x = shown.centerX(), y = shown.centerY();
        assertTrue(name(view) + " is not reached by a touch: " + name(target(root, x, y)), within(target(root, x, y), view));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread draw its next frames (Choreographer's callbacks wait for the clock). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void usable(Activity screen) {
        usable(screen.getWindow().getDecorView());
    }

    /** Every control and text shown under the root: sized, on the screen, and the control touchable. */
    static void usable(View root) {
        settle();
        check(root, root);
    }

    private static void check(View root, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.isClickable() && !(view instanceof AbsListView) && view != root;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            if ((view.getWidth() == 0 || view.getHeight() == 0) && !collapsed(view)) {
                fail(name(view) + " is 0 px: " + view.getWidth() + "x" + view.getHeight());
            }
            Rect shown = new Rect();
            boolean visible = view.getGlobalVisibleRect(shown);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (!scrolls(view) && (!visible || at[0] < 0 || at[1] < 0
                    || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight())) {
                fail(name(view) + " is off the screen at " + at[0] + "," + at[1]);
            }
            if (control && visible && !within(target(root, shown.centerX(), shown.centerY()), view)) {
                fail(name(view) + " is covered by " + name(target(root, shown.centerX(), shown.centerY())));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A control whose code folded it away: all of its content is 0 px high (as a list's footer hides itself). */
    private static boolean collapsed(View view) {
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getHeight() > 0) {
                return false;
            }
        }
        return true;
    }

    /** The view a touch at x, y goes to: the top-most clickable view there (the last drawn, deepest). */
    private static View target(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View hit, View view) {
        for (Object v = hit; v instanceof View; v = ((View) v).getParent()) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof android.support.v7.widget.RecyclerView || p instanceof android.support.v4.view.ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
