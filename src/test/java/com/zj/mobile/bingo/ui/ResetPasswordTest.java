/*
 * Drives the forgotten-password flow against StubServer, building each next screen by hand from
 * the intent the previous screen started. The server's smsOutbox store is where codes are read
 * from, through smsCount and lastSmsCode. codeScreen chains forgotPassword and the mobile check to
 * reach the code screen. Three tests branch from there into success, a wrong code and a weak
 * password, and a fourth covers an unknown account and a mismatched mobile. Because the outbox is
 * shared, tests that send a code count its messages first and wait for a new one.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.VerifyCode;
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
import static com.zj.mobile.bingo.enterance.LoginActivityTest.open;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reset password: the login screen's "forgot" menu validates the account, the mobile number is
 * confirmed, an SMS code is sent and checked, and the new password is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Polls until the activity starts another one and returns that intent, with the array cell
     * carrying it out of the lambda.
     */
    static Intent next(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** "忘记密码" then the menu's "重置密码" for the typed account. */
    static void forgotPassword(LoginActivity login, String account) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Runs pending main-looper work so the popup from the click exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // No window lays out the popup's content, so it is measured at 480 wide and up to 800 high
        // and laid out by hand. Without this the RecyclerView has no child to click.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 480, content.getMeasuredHeight());
        ((RecyclerView) content.findViewById(R.id.rv_forget_pwd)).getChildAt(0).performClick();
    }

    static String lastSmsCode(String mobile) throws Exception {
        // StubServer.start() gives access to the server's store here, and only messages sent to
        // this mobile are kept.
        JsonArray sent = StubServer.start().store().findAll("smsOutbox", m -> mobile.equals(m.get("mobile").getAsString()));
        // The last message holds the newest code. An empty result would make get(-1) throw, so
        // callers first wait for a message.
        String text = sent.get(sent.size() - 1).getAsJsonObject().get("text").getAsString();
        // Strips the text around a six-digit run at its start or after non-digits, so "code
        // 123456, valid 5 minutes" becomes "123456".
        return text.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    /** The login screen's "forgot" menu for the account, its mobile confirmed: the SMS-code screen. */
    static ResetPasswordActivity codeScreen(String account, String mobile) throws InterruptedException {
        LoginActivity login = open();
        forgotPassword(login, account);
        Intent toVerify = next(login);
        // The account's mobile on record is passed to the verify screen as PhoneNumber.
        assertEquals(mobile, toVerify.getStringExtra("PhoneNumber"));
        VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, toVerify).setup().get();
        ((EditText) verify.findViewById(R.id.verifymobile_inputbox)).setText(mobile);
        // Typing the number on record passes the check and starts the code screen.
        verify.findViewById(R.id.verifymobile_nextstep).performClick();
        return Robolectric.buildActivity(ResetPasswordActivity.class, next(verify)).setup().get();
    }

    @Test
    public void forgottenPasswordIsResetThroughTheMobileAndAnSmsCode() throws Exception {
        ResetPasswordActivity reset = codeScreen("zhaoliu", "18612340004");
        reset.findViewById(R.id.resetpassword_lauchcode).performClick();
        // Sending is asynchronous, so this waits until the outbox holds a message for the number.
        await(() -> smsCount("18612340004") > 0);
        ((EditText) reset.findViewById(R.id.resetpassword_inputbox)).setText(lastSmsCode("18612340004"));
        reset.findViewById(R.id.resetpassword_confirm).performClick();

        // A correct code starts the set-password screen.
        SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, next(reset)).setup().get();
        ((EditText) set.findViewById(R.id.setnewpassword_inputbox1)).setText("Zl#67890");
        ((EditText) set.findViewById(R.id.setnewpassword_inputbox2)).setText("Zl#67890");
        set.findViewById(R.id.setnewpassword_complete).performClick();
        Intent back = next(set);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Setting the password returns to login with the account passed as UserName.
        assertEquals("zhaoliu", back.getStringExtra("UserName"));

        // the old password is refused, the new one signs in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // The first attempt uses the password set before the reset.
        type(again, "zhaoliu", "Zl@12345", "");
        await(() -> "用户名或密码错误".equals(((android.widget.TextView) again.findViewById(R.id.tv_error)).getText().toString()));
        // After the failed attempt the captcha view gets a value, and the next attempt must pass
        // it.
        VerifyCode captcha = again.findViewById(R.id.verifycode_view);
        await(() -> !captcha.getVerifyCode().isEmpty());
        type(again, "zhaoliu", "Zl#67890", captcha.getVerifyCode());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        // u1004 is the stored user id for this account.
        assertEquals("u1004", AppPrefs.getUserId());
    }

    @Test
    public void unknownAccountAndAWrongMobileAreRefused() throws Exception {
        LoginActivity login = open();
        forgotPassword(login, "nobody");
        // An unknown account gets a toast and starts no screen.
        await(() -> "此账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity again = open();
        forgotPassword(again, "wangwu");
        VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, next(again)).setup().get();
        ((EditText) verify.findViewById(R.id.verifymobile_inputbox)).setText("15012340009");
        verify.findViewById(R.id.verifymobile_nextstep).performClick();
        // The toast is checked without waiting, so the mismatch is refused right on the click.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        ResetPasswordActivity reset = codeScreen("wangwu", "15012340003");
        // Counting first lets the wait below see this send, not a message left by an earlier test
        // in the shared outbox.
        int sent = smsCount("15012340003");
        reset.findViewById(R.id.resetpassword_lauchcode).performClick();
        await(() -> smsCount("15012340003") > sent);
        String code = lastSmsCode("15012340003");
        ((EditText) reset.findViewById(R.id.resetpassword_inputbox)).setText(code.equals("000000") ? "000001" : "000000");
        reset.findViewById(R.id.resetpassword_confirm).performClick();
        await(() -> "输入的验证码有误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWeakPasswordIsRefusedByTheServer() throws Exception {
        // with a checked code, a password of only lower-case letters and digits is refused
        ResetPasswordActivity reset = codeScreen("wangwu", "15012340003");
        int sent = smsCount("15012340003");
        reset.findViewById(R.id.resetpassword_lauchcode).performClick();
        await(() -> smsCount("15012340003") > sent);
        String code = lastSmsCode("15012340003");
        ((EditText) reset.findViewById(R.id.resetpassword_inputbox)).setText(code);
        reset.findViewById(R.id.resetpassword_confirm).performClick();
        SetNewPasswordActivity weak = Robolectric.buildActivity(SetNewPasswordActivity.class, next(reset)).setup().get();
        ((EditText) weak.findViewById(R.id.setnewpassword_inputbox1)).setText("abcdefgh1");
        ((EditText) weak.findViewById(R.id.setnewpassword_inputbox2)).setText("abcdefgh1");
        weak.findViewById(R.id.setnewpassword_complete).performClick();
        // String.valueOf turns a missing toast (null) into "null", so the poll keeps waiting
        // instead of throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("密码须为8-20位"));
    }

    /** The texts the server sent to a number (its SMS outbox stands for the phone). */
    static int smsCount(String mobile) {
        try {
            // Returns 0 when the store can't be read, so polling loops keep waiting instead of
            // failing.
            return StubServer.start().store().findAll("smsOutbox", m -> mobile.equals(m.get("mobile").getAsString())).size();
        } catch (Exception e) {
            return 0;
        }
    }
}
