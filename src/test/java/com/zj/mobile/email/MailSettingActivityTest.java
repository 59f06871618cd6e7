/*
 * Robolectric tests of the mail settings screens, opened from the inbox's setting button, against
 * a stub server reseeded before each test. openSettings and openDetail follow the started intents
 * by hand, building each next screen from the intent the previous one started. Results are read
 * from toasts and from the accounts stored in AppPrefs. There the list order, and a "1" or "0" in
 * getSubject, show which mailbox is main. The signature test also checks that compose puts the
 * saved signature into a new body with its font size.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.AccountDetailActivity;
import com.zj.mobile.email.activity.ChangeSignActivity;
import com.zj.mobile.email.activity.MailSettingActivity;
import com.zj.mobile.email.adapter.MailEntry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mail settings from the inbox's side panel: the accounts, an account's detail (main
 * account, delete) and its signature.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        // Reseeds the server, clears local mail and binds zhangsan's own mailbox, so he is the
        // only account at the start.
        MailTests.bound();
    }

    private static Activity openSettings(Activity inbox) throws Exception {
        // The started screen is checked to be MailSettingActivity before it is built from that
        // intent.
        MailTests.click(inbox.findViewById(R.id.layout_setting));
        Intent settings = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MailSettingActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(MailSettingActivity.class, settings).setup().get();
    }

    private static Activity openDetail(Activity settings, int position) {
        ListView list = settings.findViewById(R.id.lv_accounts);
        // position selects a row in the current account order, so after a main-account change the
        // same position names a different mailbox.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent detail = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(AccountDetailActivity.class, detail).setup().get();
    }

    /** A second mailbox (not the user's own) made main signs in with its password and can be deleted. */
    @Test
    public void anotherAccountBecomesMainOpensItsInboxAndIsDeletedButTheUsersOwnIsKept() throws Exception {
        // wangwu mails lisi first, so lisi's inbox holds one known mail once it becomes main.
        MailTests.send("wangwu@corp.example", "ww123456", "lisi@corp.example", "给李四的报价单");
        Activity inbox = MailTests.inbox();
        MailTests.addAccount(inbox, "lisi@corp.example", "ls123456");
        Activity settings = openSettings(inbox);
        ListView list = settings.findViewById(R.id.lv_accounts);
        // Row 0 is the user's own address, marked as the main account.
        assertEquals("zhangsan@corp.example（主帐号）",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        Activity lisi = openDetail(settings, 1);
        MailTests.click(lisi.findViewById(R.id.tv_main_account));
        assertEquals("主帐号设置成功", ShadowToast.getTextOfLatestToast());
        // After the switch, lisi is stored first with "1" and zhangsan second with "0".
        List<MailEntry> accounts = AppPrefs.getMailAccounts();
        assertEquals("lisi@corp.example", accounts.get(0).getSender());
        assertEquals("1", accounts.get(0).getSubject());
        assertEquals("0", accounts.get(1).getSubject());
        // the open inbox signs in to the new main account
        MailTests.await("lisi's inbox", () -> InBoxActivityTest.subjects(inbox).toString(), s -> s.equals("[给李四的报价单]"));

        // The rows now follow the new order, so position 1 is zhangsan. His mailbox is the one
        // bound to the logged-in user, and it is refused deletion even though it is no longer
        // main.
        Activity zhangsan = openDetail(settings, 1);
        MailTests.click(zhangsan.findViewById(R.id.tv_del_account));
        assertEquals("无法删除当前账号绑定的邮箱", ShadowToast.getTextOfLatestToast());
        // The refused delete leaves both accounts stored.
        assertEquals(2, AppPrefs.getMailAccounts().size());

        // Position 0 is lisi. Deleting it leaves zhangsan alone, and he is marked main again with
        // "1".
        Activity again = openDetail(settings, 0);
        MailTests.click(again.findViewById(R.id.tv_del_account));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        accounts = AppPrefs.getMailAccounts();
        assertEquals(1, accounts.size());
        assertEquals("zhangsan@corp.example", accounts.get(0).getSender());
        assertEquals("1", accounts.get(0).getSubject());
    }

    @Test
    public void signatureIsKeptAndWrittenUnderANewMail() throws Exception {
        // Row 0 is zhangsan's own account, the only one bound here.
        Activity detail = openDetail(openSettings(MailTests.inbox()), 0);
        MailTests.click(detail.findViewById(R.id.layout_sign));
        Intent sign = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChangeSignActivity.class.getName(), sign.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ChangeSignActivity.class, sign).setup().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText("张三 综合部");
        // Saving stores the text as the account's tag and closes the editor.
        editor.findViewById(R.id.tv_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("张三 综合部", AppPrefs.getMailAccounts().get(0).getTag());

        // A new compose screen reads the stored tag and writes it into the body of the new mail.
        Activity compose = MailTests.compose();
        String body = ((EditText) compose.findViewById(R.id.et_new_content)).getText().toString()
                .replace('\u00A0', ' '); // spaces go in as &nbsp;
        assertTrue(body, body.contains("张三 综合部"));
        // the signature's <font size='19'> is applied
        android.text.Editable text = ((EditText) compose.findViewById(R.id.et_new_content)).getText();
        android.text.style.AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), android.text.style.AbsoluteSizeSpan.class);
        // Exactly one AbsoluteSizeSpan, covering exactly the signature, so the size applies to
        // nothing else in the body.
        assertEquals(1, sizes.length);
        assertEquals("张三 综合部", text.subSequence(text.getSpanStart(sizes[0]), text.getSpanEnd(sizes[0])).toString()
                .replace('\u00A0', ' '));
    }
}
