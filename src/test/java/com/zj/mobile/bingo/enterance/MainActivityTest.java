/*
 * Drives the main screen under Robolectric after a login against StubServer. It covers the upgrade
 * dialog offered after login and the download it queues, the me tab's profile, and the two ways
 * back to the login screen: a login-conflict dialog and the settings screen's logout. For each way
 * back it checks what is left in the "Data" preferences. Login helpers come from
 * LoginActivityTest, and both settings logouts go through logoutFromSettings, which returns the
 * intent the settings screen starts.
 */
package com.zj.mobile.bingo.enterance;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.enterance.fragment.MeFragment;
import com.zj.mobile.bingo.im.ChatScreensTest;
import com.zj.mobile.bingo.ui.SettingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.PASSWORDS;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.open;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.tab;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; every login and upgrade check below talks to it.
        StubServer.start();
    }

    /**
     * Returns the latest dialog only while it is showing and holds the update button, so any other
     * dialog, or a closed upgrade dialog, reads as null; await polls this until the upgrade check
     * has answered.
     */
    private static Dialog upgradeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_update) != null ? dialog : null;
    }

    /** Settings (me tab → 设置) → 退出登录: where the login screen is opened next. */
    private static Intent logoutFromSettings(MainActivity main) {
        // Tab index 3 is the me tab (the first test checks MeFragment there); its settings row
        // starts SettingActivity instead of switching tabs.
        tab(main, 3).getCurrentFragment().getView().findViewById(R.id.rl_set).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Robolectric does not start the next activity by itself, so the captured intent is built
        // and set up by hand.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        // Runs whatever the logout left on the main looper, so the login screen's intent is there
        // to read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the logout started nothing, which makes the callers' getComponent call fail.
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void afterLoginTheMainScreenOffersTheNewVersionAndShowsTheMeTab() throws Exception {
        MainActivity main = signIn("zhangsan");
        ViewGroup tabBar = main.findViewById(R.id.ll_main_tabs);
        // Four tabs, so index 3 used below is the last one.
        assertEquals(4, tabBar.getChildCount());

        // The upgrade check answers asynchronously, so the dialog is polled for instead of read at
        // once.
        await(() -> upgradeDialog() != null);
        Dialog dialog = upgradeDialog();
        // The release notes come from the server's Android version record, with a newline between
        // its two lines.
        assertEquals("通讯录搜索更快\n修复若干问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // Tapping update queues a request with the system DownloadManager, read back below as its
        // first request (index 0).
        dialog.findViewById(R.id.tv_update).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // the package's address is made from the setting app.server
        assertEquals(StubServer.address() + "download/gdmobileimoa-2.1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // For an optional upgrade, cancel closes the dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        tab(main, 3);
        assertTrue(main.getCurrentFragment() instanceof MeFragment);
        View me = main.getCurrentFragment().getView();
        // The name is filled in after the profile has loaded, so it is awaited; the department and
        // mobile read right after it are already set by then.
        await(() -> "张三".contentEquals(((TextView) me.findViewById(R.id.tv_name)).getText()));
        // the user's own department, as the login answered it (not the company's root office)
        assertEquals("综合办公室", ((TextView) me.findViewById(R.id.tv_dept)).getText().toString());
        assertEquals("13812340001", ((TextView) me.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void aMandatoryUpgradeCannotBeCancelled() throws Exception {
        // The stored Android entry of the versions collection; changing it in place changes what
        // the server answers to the next upgrade check.
        JsonObject latest = StubServer.start().store().find("versions", "os", "android");
        latest.addProperty("mandatory", "Y");
        try {
            signIn("lisi");
            await(() -> upgradeDialog() != null);
            Dialog dialog = upgradeDialog();
            // A mandatory upgrade hides cancel and makes the dialog non-cancelable, so neither a
            // button nor the back key dismisses it.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
            assertFalse(shadowOf(dialog).isCancelable());
        } finally {
            // Restored even when an assertion fails, since other tests that log in read the same
            // record.
            latest.addProperty("mandatory", "N");
        }
    }

    @Test
    public void loginConflictExitLogsOutToTheLoginScreen() throws Exception {
        // The controller is kept, not just the activity, so the loop below can pause and resume
        // the screen.
        ActivityController<MainActivity> controller = LoginActivityTest.mainScreen("wangwu");
        MainActivity main = controller.get();
        // The app's preferences must be set up by the login before the chat session is ended from
        // elsewhere.
        await(AppPrefs::isInitialized);
        // wangwu's chat logs in elsewhere, which ends this phone's chat session; the dialog comes on
        // the next screen shown
        ChatScreensTest.session("wangwu");
        // Each pass pauses and resumes the screen, because the conflict dialog only comes with a
        // screen being shown; the loop stops once the latest dialog has a negative button.
        await(() -> {
            controller.pause().resume();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton) != null;
        });
        Dialog conflict = ShadowDialog.getLatestDialog();
        TextView exit = conflict.findViewById(R.id.negativeButton);
        assertEquals("退出", exit.getText().toString());
        exit.performClick();
        // Lets the exit's queued work run before the started activity and the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        SharedPreferences data = main.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // The token and chat password are left as empty strings, not removed: a removed key would
        // read as the null default here.
        assertEquals("", data.getString("oaToken", null));
        assertEquals("", data.getString("imPwd", null));
    }

    @Test
    public void logoutFromTheMeTabSettingsReturnsToTheLoginScreen() throws Exception {
        MainActivity main = signIn("zhaoliu");
        assertEquals(LoginActivity.class.getName(), logoutFromSettings(main).getComponent().getClassName());
        SharedPreferences data = main.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // The session token is blanked as in the conflict logout, while the user id below stays.
        assertEquals("", data.getString("oaToken", null));
        // "remember me" (ticked by default) keeps the account for the next login
        assertEquals("u1004", data.getString("myUserId", null));
    }

    @Test
    public void logoutWithoutRememberMeAlsoForgetsTheUser() throws Exception {
        LoginActivity login = open();
        // Remember me is ticked by default, so one tap on this row turns it off.
        login.findViewById(R.id.ll_save_pwd).performClick();   // "remember me" off
        type(login, "sunqi", PASSWORDS.get("sunqi"), "");
        // A one-element array lets the lambda store the intent it finds, as a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Built from the captured intent, the main screen opens as it would after this login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals(LoginActivity.class.getName(), logoutFromSettings(main).getComponent().getClassName());
        SharedPreferences data = main.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // Without remember me, logout also blanks the stored user id and password.
        assertEquals("", data.getString("myUserId", null));
        assertEquals("", data.getString("pwd", null));
    }
}
