/*
 * Robolectric tests of binding a mail account from the mail tile against the stub server, with the
 * app signed in through MailTests before each test. The success case expects the compose screen to
 * start with account index 0 and AppPrefs to hold that single account, marked as checked. The
 * failure case tries a wrong password and then an unknown address on the same screen. It checks
 * both refusal toasts and that nothing was stored or started.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.WriteMailActivity;
import com.zj.mobile.email.adapter.MailEntry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a mail account (the functions tab's mail tile opens EmailLoginActivity while none
 * is bound).
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        MailTests.signIn();
    }

    @Test
    public void rightPasswordBindsTheAccountAsMainAndOpensCompose() throws Exception {
        Activity screen = MailTests.bind(MailTests.mailTile(), "zhangsan@corp.example", "zs123456");
        // peek leaves the intent in the queue, so getNextStartedActivity below can still read it.
        MailTests.await("the compose screen", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteMailActivity.class.getName(), next.getComponent().getClassName());
        // Index 0 matches the only account stored, as the size check below confirms.
        assertEquals(0, next.getIntExtra("curAccountIndex", -1));
        List<MailEntry> accounts = AppPrefs.getMailAccounts();
        assertEquals(1, accounts.size());
        assertEquals("zhangsan@corp.example", accounts.get(0).getSender());
        assertEquals("1", accounts.get(0).getSubject());
        assertTrue(accounts.get(0).isChecked()); // the user's own mailbox: signed in with the ticket
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownAddressIsRefusedAndNothingIsBound() throws Exception {
        Activity screen = MailTests.bind(MailTests.mailTile(), "zhangsan@corp.example", "wrong");
        MailTests.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // Clears the first refusal, so the await below waits for the second toast instead of
        // matching the old one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_email)).setText("nobody@corp.example");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("zs123456");
        MailTests.click(screen.findViewById(R.id.btn_login));
        MailTests.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败：邮箱账号不存在", ShadowToast.getTextOfLatestToast());

        assertTrue(AppPrefs.getMailAccounts().isEmpty());
        // Null means neither attempt started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
