/*
 * Tests a frequent contact's card and the "send my card" option, and provides helpers that
 * ContactListsTest reuses. withFrequents signs in and waits for the contacts tab to list two
 * frequent contacts, and firstCard opens the card of the first one. One test reads the card's rows
 * and toggles its star off and back on, checking the local friends table and the toast each time.
 * The other picks an option from a row's phone-number dialog and checks the SMS intent that
 * results.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.ui.ContactsTabTest.contactsTab;
import static com.zj.mobile.bingo.ui.ContactsTabTest.frequents;
import static com.zj.mobile.bingo.ui.ContactsTabTest.next;
import static com.zj.mobile.bingo.ui.ContactsTabTest.starred;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** zhangsan's contacts tab with his two frequent contacts (李四, 赵六) listed. */
    static MainActivity withFrequents() throws Exception {
        return withFrequents(signIn("zhangsan"));
    }

    /** The contacts tab of zhangsan's main screen, once it lists his two frequent contacts. */
    public static MainActivity withFrequents(MainActivity main) throws Exception {
        contactsTab(main);
        ListView list = frequents(main);
        // The count includes a header row before the two contacts, so it is 1 + 2.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
        return main;
    }

    /** The card of the frequent contact in the tab's first row (李四). */
    public static PersonDetailActivity firstCard(MainActivity main) throws Exception {
        ListView list = frequents(main);
        Thread.sleep(1100);   // taps within a second of the last are ignored
        // Position 1 is the first contact after the header; it is passed as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PersonDetailActivity card = next(main, PersonDetailActivity.class);
        // The card fills in its name after it is built, so the helper waits for it before
        // returning.
        await(() -> "李四".equals(((TextView) card.findViewById(R.id.tv_userName)).getText().toString()));
        return card;
    }

    @Test
    public void theCardOfAFrequentContactShowsItsFieldsAndTheStarTakesItOffAndOnAgain() throws Exception {
        PersonDetailActivity card = firstCard(withFrequents());
        ListView rows = card.findViewById(R.id.lv_person_detail);
        StringBuilder shown = new StringBuilder();
        // The loop starts at 1, skipping the first row. Each later row's content is joined with a
        // trailing "|", which the expected string repeats.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            shown.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_content)).getText()).append('|');
        }
        assertEquals("主管|综合办公室|13912340002|0571-86001002|lisi@corp.example|", shown.toString());
        // isFrequent is a field on the card, read directly to check the state behind the star.
        assertTrue(card.isFrequent);

        Thread.sleep(2000);   // star taps within 2 s of the last one are ignored
        card.starView.performClick();
        // starred counts the rows for this user id in the local friends table, so 0 means the
        // removal reached the database.
        await(() -> starred("u1002") == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2000);
        card.starView.performClick();
        await(() -> starred("u1002") == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After the second tap the card's flag is set again, matching the row that was added back.
        assertTrue(card.isFrequent);
    }

    @Test
    public void sendMyCardTextsTheUsersOwnCardToTheContact() throws Exception {
        MainActivity main = withFrequents();
        ListView list = frequents(main);
        // The tap goes to the phone-number area of the first contact row, not to the row itself,
        // which would open the card.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_phonenumber_tv).performClick();
        // Idling the main looper runs the queued work so the options dialog is showing when
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView items = options.findViewById(R.id.selectordialog_listview);
        items.performItemClick(null, 2, 2);   // 发送我的名片

        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS goes to the contact's mobile number through an smsto: URI. The body holds the
        // signed-in user's own fields, separated by CRLF.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912340002", sms.getDataString());
        assertEquals("张三\r\n职务:部门经理\r\n手机:13812340001\r\n邮箱:zhangsan@corp.example\r\n公司:示例科技有限公司\r\n部门:综合办公室",
                sms.getStringExtra("sms_body"));
    }
}
