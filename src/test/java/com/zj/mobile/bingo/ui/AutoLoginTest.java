/*
 * Checks which screen the first-run guide's enter button starts, based on the login state stored
 * on the device. Each test first sets up one state: a remembered login, an expired server session,
 * a login without remember-me, no active network, or no account at all. enterFromGuide then builds
 * the guide, clicks enter and waits for the next started intent, and the test checks that intent's
 * target and the values left in AppPrefs. The stub server handles both the logins and the
 * stored-token check. expireSession edits the session in the server's store directly, so the app
 * sees an expired token on its next check.
 */
package com.zj.mobile.bingo.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.loginAs;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.open;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.type;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Auto-login with the stored session, reached from the first-run guide's "enter" button (the same
 * routing the splash does once the guide has been seen).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void phoneStatePermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so the permission has to be granted
        // again before every test rather than once per class.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The guide as the splash opens it, then its "enter" button. */
    static Intent enterFromGuide() throws InterruptedException {
        // The "appguide" extra opens the guide in the mode the splash uses. setup() runs create,
        // start and resume, so the guide's views exist before they are looked up.
        SafeNumGuideActivity guide = Robolectric.buildActivity(SafeNumGuideActivity.class,
                new Intent().putExtra("guidetype", "appguide")).setup().get();
        // Asserting visibility first means a hidden enter button fails here, instead of later as
        // an intent that never arrives.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_enter).getVisibility());
        guide.findViewById(R.id.iv_enter).performClick();
        // A one-element array lets the lambda keep the intent it saw. getNextStartedActivity
        // removes the intent from the queue, so calling it a second time would return null.
        Intent[] next = new Intent[1];
        // The routing can wait on the server's token check, so the started intent is polled for
        // rather than read once.
        await(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
        return next[0];
    }

    static void expireSession() {
        // as if the token's lifetime had passed on the server
        JsonObject session = stubStore().find("sessions", "portalToken", AppPrefs.getPortalToken());
        session.addProperty("expires", 0L);
    }

    static stub.server.Store stubStore() {
        try {
            // The checked exception from start() is wrapped so that expireSession, which declares
            // no exceptions, can call this helper.
            return StubServer.start().store();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void storedTokenLogsInAgainAndOpensTheMainScreen() throws Exception {
        // The login leaves a stored token behind, and the guide's routing reads that token.
        loginAs("zhangsan", "Zs@12345");
        Intent next = enterFromGuide();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The loginType extra tells the main screen it was reached through a token login, not a
        // typed password.
        assertEquals("autoLogin", next.getStringExtra("loginType"));
        // the me tab after the token login shows the department in plain text
        MainActivity main = tab(Robolectric.buildActivity(MainActivity.class, next).setup().get(), 3);
        View me = main.getCurrentFragment().getView();
        // The name is filled in after the token login completes, so it is polled for before the
        // department is read.
        await(() -> "张三".contentEquals(((TextView) me.findViewById(R.id.tv_name)).getText()));
        assertEquals("综合办公室", ((TextView) me.findViewById(R.id.tv_dept)).getText().toString());
    }

    @Test
    public void expiredTokenFallsBackToTheStoredPassword() throws Exception {
        loginAs("zhangsan", "Zs@12345");
        // The token is captured before the session expires, so the final wait can tell when a
        // different token has replaced it.
        String oldToken = AppPrefs.getPortalToken();
        expireSession();
        Intent next = enterFromGuide();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the password login issued a new session
        await(() -> !oldToken.equals(AppPrefs.getPortalToken()));
    }

    @Test
    public void withoutRememberMeTheStoredSessionIsDroppedForTheLoginScreen() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.ll_save_pwd).performClick();   // "remember me" off
        type(login, "zhangsan", "Zs@12345", "");
        // The test waits for the login to finish and start its next screen, so the session state
        // is saved before the guide routes.
        await(() -> shadowOf(login).getNextStartedActivity() != null);
        Intent next = enterFromGuide();
        // With remember-me off, the guide routes to the login screen and the stored OA token ends
        // up empty.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppPrefs.getOaToken());
    }

    @Test
    public void withoutNetworkTheStoredSessionOpensTheMainScreenDirectly() throws Exception {
        loginAs("zhangsan", "Zs@12345");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The stored session must still lead
        // to the main screen without reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = enterFromGuide();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstRunWithoutAnAccountGoesToTheLoginScreen() throws Exception {
        // No login happens first, so there is no stored account to route with.
        Intent next = enterFromGuide();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The guide records that it has been shown even when it routes to the login screen.
        assertEquals(true, AppPrefs.isGuideShown());
    }
}
