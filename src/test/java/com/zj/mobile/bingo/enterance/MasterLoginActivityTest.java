/*
 * Checks the one-key login screen against StubServer. With the phone-state permission granted and
 * no SIM in the Robolectric environment, the SIM login button gives only a toast naming the
 * missing SIM. The portal login link starts LoginActivity.
 */
package com.zj.mobile.bingo.enterance;

import android.Manifest;
import android.content.Intent;

import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The one-key (SIM) login screen, where the splash sends a user with no stored session. */
@RunWith(RobolectricTestRunner.class)
public class MasterLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void simLoginReportsTheMissingSimAndPortalLoginOpensThePasswordLogin() throws Exception {
        // Granted before the activity is built, so the screen has the permission from its first
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MasterLoginActivity master = Robolectric.buildActivity(MasterLoginActivity.class).setup().get();

        master.findViewById(R.id.tv_master_login).performClick();
        // The toast is awaited, not read at once, in case it follows background work.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未检测到SIM卡，无法使用本机号码登录", ShadowToast.getTextOfLatestToast());

        master.findViewById(R.id.tv_portal_login).performClick();
        // Only the intent is checked; Robolectric does not start the login screen by itself.
        Intent next = shadowOf(master).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
