package com.zj.mobile.bingo.enterance;

import android.app.Activity;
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
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.enterance.fragment.MeFragment;
import com.zj.mobile.bingo.ui.SettingActivity;
import com.zj.mobile.chat.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** What a login leaves in the "Data" preferences (LoginCallback) for user 10001 of seed.json. */
    @Before
    public void loggedIn() {
        SharedPreferences.Editor data = RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE).edit();
        data.putString("oaToken", "oa-10001").putString("portalToken", "portal-10001").putString("imPwd", "im")
                .putString("myUserId", "10001").putString("myName", "张明").putString("myMobile", "13800000001")
                .putString("myPhone", "020-1234").putString("officeName", "信息部").putString("version", "2.0.0")
                .commit();
    }

    /** As BaseActivity.onReloginResult(1) opens it after a login (LoginCallback -> checkGesture). */
    private static ActivityController<MainActivity> openAfterLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("loginType", "autoLogin");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Dialog upgradeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_update) != null ? dialog : null;
    }

    @Test
    public void afterLoginTheMainScreenOffersTheNewVersionAndShowsTheMeTab() throws Exception {
        MainActivity main = openAfterLogin().get();
        ViewGroup tabBar = main.findViewById(R.id.ll_main_tabs);
        assertEquals(4, tabBar.getChildCount());

        waitFor(() -> upgradeDialog() != null);
        Dialog dialog = upgradeDialog();
        assertEquals("通讯录搜索更快\n修复若干问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_update).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:18080/download/gdmobileimoa-2.1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        tabBar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof MeFragment);
        View me = main.getCurrentFragment().getView();
        waitFor(() -> "张明".contentEquals(((TextView) me.findViewById(R.id.tv_name)).getText()));
        assertEquals("张明", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("信息部", ((TextView) me.findViewById(R.id.tv_dept)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void aMandatoryUpgradeCannotBeCancelled() throws Exception {
        JsonObject latest = StubServer.start().store().find("versions", "os", "android");
        latest.addProperty("mandatory", "Y");
        try {
            openAfterLogin();
            waitFor(() -> upgradeDialog() != null);
            Dialog dialog = upgradeDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
            assertFalse(shadowOf(dialog).isCancelable());
        } finally {
            latest.addProperty("mandatory", "N");
        }
    }

    @Test
    public void loginConflictExitLogsOutToTheLoginScreen() throws Exception {
        ActivityController<MainActivity> controller = openAfterLogin();
        MainActivity main = controller.get();
        // The IM server reports that the account signed in elsewhere; the dialog comes on the next screen shown.
        MessageDispatcher.getInstance().onError(1);
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton) != null);
        Dialog conflict = ShadowDialog.getLatestDialog();
        TextView exit = conflict.findViewById(R.id.negativeButton);
        assertEquals("退出", exit.getText().toString());
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        SharedPreferences data = main.getSharedPreferences("Data", Context.MODE_PRIVATE);
        assertEquals("", data.getString("oaToken", null));
        assertEquals("", data.getString("imPwd", null));
    }

    @Test
    public void logoutFromTheMeTabSettingsReturnsToTheLoginScreen() throws Exception {
        MainActivity main = openAfterLogin().get();
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getCurrentFragment().getView().findViewById(R.id.rl_set).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences data = setting.getSharedPreferences("Data", Context.MODE_PRIVATE);
        assertEquals("", data.getString("oaToken", null));
        // "remember me" (isChecked, on by default) keeps the account for the next login
        assertEquals("10001", data.getString("myUserId", null));
    }

    @Test
    public void logoutWithoutRememberMeAlsoForgetsTheUser() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putBoolean("isChecked", false).putString("pwd", "secret").commit();
        MainActivity main = openAfterLogin().get();
        org.simple.eventbus.EventBus.getDefault().post("", "logout");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences data = main.getSharedPreferences("Data", Context.MODE_PRIVATE);
        assertEquals("", data.getString("myUserId", null));
        assertEquals("", data.getString("pwd", null));
    }
}
