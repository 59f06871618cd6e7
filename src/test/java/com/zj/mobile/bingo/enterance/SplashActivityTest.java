/*
 * Checks the app's launcher entry: the package's launch intent resolves to SplashActivity. That
 * screen shows an animated GIF, then refuses the app's signature in the test environment with a
 * toast. It finishes without starting any other screen. No server is started here.
 */
package com.zj.mobile.bingo.enterance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zj.mobile.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsTheGifSplashThenRefusesAnUnknownSignature() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so the manifest's launcher declaration is checked,
        // not just the class.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ImageView gif = splash.findViewById(R.id.iv_gif);
        // At most 100 passes; each sleeps 50 ms of real time for background work and advances the
        // main looper by 500 ms, so both the splash delay and the signature check can finish; the
        // loop stops as soon as any toast exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("并非正版应用"));
        assertTrue(splash.isFinishing());
        // Null means the splash started no further screen after refusing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
