/*
 * Runs the app's launcher screen without a device. main starts the StubServer, runs the nested
 * Launch test through JUnitCore, prints each failure's trace and exits 0 only when the run
 * succeeded. Launch asks the package manager for the launch intent and builds that activity under
 * Robolectric. It prints the view tree, then advances the main looper until a toast shows, another
 * activity is started or the activity finishes, and prints the tree and the outcome again. print
 * walks the tree depth-first and leaves out views that are not VISIBLE, together with their
 * children.
 */
package com.zj.mobile.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity
 * under Robolectric, the app's host here, and prints what the screen shows, then where the app goes.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        // Set before runClasses so the property is already in place when the Robolectric runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer.start();
        System.out.println("== stand-in server at " + StubServer.address());
        // The test runs in this process, so its failures come back as a Result instead of ending
        // the program.
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @org.robolectric.annotation.Config(application = com.zj.mobile.bingo.base.ChatApplication.class) // the manifest's, not the tests'
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage gives null when the manifest declares no launcher
            // activity; this line then throws, and main reports it as a failed start.
            Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the first printScreen shows the first screen as laid out.
            Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
            System.out.println("== launcher: " + cls.getName());
            printScreen(activity);
            String toast = null;
            Intent next = null;
            // There are at most 100 rounds. Each one sleeps 50 ms of real time, so background
            // threads such as server calls can progress, then advances the looper clock by 500 ms,
            // which is at most about 50 s of app time in all.
            for (int i = 0; i < 100 && toast == null && next == null && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                toast = ShadowToast.getTextOfLatestToast();
                // getNextStartedActivity takes the intent off the shadow's queue, so a started
                // screen is seen once and ends the loop.
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== after the splash");
            printScreen(activity);
            System.out.println("toast: " + toast);
            System.out.println("next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
            System.out.println("splash finishing: " + activity.isFinishing());
        }
    }

    static void printScreen(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden container's children are skipped as well, since the method returns before
        // recursing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up, which leaves out NO_ID (-1) and 0.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" [").append(((ImageView) view).getDrawable().getClass().getSimpleName()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
