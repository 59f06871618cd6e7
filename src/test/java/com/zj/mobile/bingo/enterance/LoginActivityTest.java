package com.zj.mobile.bingo.enterance;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.VerifyCode;
import com.zj.mobile.chat.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** As the splash leaves the app before the login screen: no user's database open (AppUtil.logout). */
    @Before
    public void loggedOut() {
        EncryptedDbManager.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** The login screen as the splash opens it when the stored choice is "don't remember". */
    public static LoginActivity open() {
        // Robolectric sets the clock back for each test but keeps the animation clock's last
        // reading (AnimationUtils, per thread): read once outside a frame, it takes this test's
        // time, or scrolls stand still until the clock passes the last test's.
        AnimationUtils.currentAnimationTimeMillis();
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)).setup().get();
    }

    public static void type(LoginActivity login, String account, String pwd, String code) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) login.findViewById(R.id.et_verify)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
    }

    /** Logs in as the app does and waits for the main screen. */
    public static LoginActivity loginAs(String account, String pwd) throws InterruptedException {
        LoginActivity login = open();
        type(login, account, pwd, "");
        await(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing());
        return login;
    }

    /** The seed users' login names and passwords (stubs/server seed.json). */
    public static final java.util.Map<String, String> PASSWORDS = java.util.Map.of("zhangsan", "Zs@12345",
            "lisi", "Ls@12345", "wangwu", "Ww@12345", "zhaoliu", "Zl@12345", "sunqi", "Sq@12345");

    /**
     * What every screen's test starts with: the user logs in on the login screen with the seed
     * password, and the main screen that the login opens is shown (its messages tab).
     */
    public static MainActivity signIn(String account) throws InterruptedException {
        return mainScreen(account).get();
    }

    /** {@link #signIn}, keeping the main screen's controller (to take it to the back and return). */
    public static ActivityController<MainActivity> mainScreen(String account) throws InterruptedException {
        LoginActivity login = open();
        type(login, account, PASSWORDS.get(account), "");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Taps a tab of the main screen: 0 messages, 1 contacts, 2 functions, 3 me. */
    public static MainActivity tab(MainActivity main, int index) {
        ((android.view.ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static int rows(String table) {
        return new ChatDatabaseDao().countRows(table, null, null);
    }

    @Test
    public void rightPasswordStoresTheSessionSyncsAndOpensTheMainScreen() throws Exception {
        LoginActivity login = open();
        type(login, "zhangsan", "Zs@12345", "");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("u1001", AppPrefs.getUserId());
        assertEquals("张三", AppPrefs.getMyName());
        assertEquals("zhangsan", AppPrefs.getAccount());
        assertFalse(AppPrefs.getOaToken().isEmpty());
        // the post-login sync fills the user's database: frequent contacts, app store floors (15
        // apps), service accounts, my groups and all groups, white list
        await(() -> rows(DatabaseHelper.friendsInfoTable) == 2 && rows(DatabaseHelper.appStoreTable) == 15
                && rows(DatabaseHelper.serviceListTimestampTable) == 3 && rows(DatabaseHelper.myGroupTable) == 2
                && rows(DatabaseHelper.allGroupTable) == 2 && rows(DatabaseHelper.whiteListTable) == 2);
        // the users it keeps (a frequent contact, a group member) are marked in service, as the
        // call and meeting screens read them (del_flag)
        assertEquals("0", new ChatDatabaseDao().findUserInfo("u1004").getDel_flag());
        assertEquals("0", new ChatDatabaseDao().findUserInfo("u1003").getDel_flag());
    }

    @Test
    public void wrongPasswordIsRefusedThenACaptchaIsRequiredAndChecked() throws Exception {
        LoginActivity login = open();
        TextView error = login.findViewById(R.id.tv_error);
        View captchaRow = login.findViewById(R.id.rl_verifycode);
        VerifyCode captcha = login.findViewById(R.id.verifycode_view);

        type(login, "lisi", "wrong-pass", "");
        await(() -> "用户名或密码错误".equals(error.getText().toString()));
        await(() -> !captcha.getVerifyCode().isEmpty());
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        String code = captcha.getVerifyCode();

        // the right password with a wrong code is refused, and a new code is shown
        type(login, "lisi", "Ls@12345", "xxxx");
        await(() -> "验证码错误".equals(error.getText().toString()));
        await(() -> !captcha.getVerifyCode().equals(code));

        // tapping the picture asks the server for another code for this account
        String shown = captcha.getVerifyCode();
        captcha.performClick();
        await(() -> !captcha.getVerifyCode().equals(shown));

        type(login, "lisi", "Ls@12345", captcha.getVerifyCode().toLowerCase());
        await(() -> shadowOf(login).getNextStartedActivity() != null);
        assertEquals("u1002", AppPrefs.getUserId());
        assertTrue(AppPrefs.getAlreadyInputAccounts() == null || AppPrefs.getAlreadyInputAccounts().isEmpty());
    }

    @Test
    public void anAccountThatFailedBeforeShowsTheCaptchaRowOnTheNextVisit() throws Exception {
        LoginActivity first = open();
        type(first, "wangwu", "nope", "");
        await(() -> first.findViewById(R.id.rl_verifycode).getVisibility() == View.VISIBLE);

        LoginActivity again = open();
        ((EditText) again.findViewById(R.id.et_account)).setText("wangwu");
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_verifycode).getVisibility());
        // without the code the server asks for it
        type(again, "wangwu", "Ww@12345", "");
        await(() -> "请输入验证码".equals(((TextView) again.findViewById(R.id.tv_error)).getText().toString()));
        assertNotEquals("u1003", AppPrefs.getUserId());
    }
}
