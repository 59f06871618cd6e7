/*
 * Robolectric tests of the inbox the mail tile opens after an account is bound, run against the
 * stub server and its store. subjects walks the list's view tree and collects each content_theme
 * text, which the tests poll with await. texts collects every TextView and is used to read a
 * dialog. openFolder clicks a folder in the expandable folder list. One test lists the inbox and
 * sent folders and opens a mail. The other changes the stored mail password and drops the sessions
 * to reach the sign-in-again dialog.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.MailDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox the functions tab's mail tile opens once an account is bound (extra
 * account="main"), its folders and its error path.
 */
@RunWith(RobolectricTestRunner.class)
public class InBoxActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        MailTests.signIn();
    }

    /**
     * Only rows already rendered are found, so the list is empty while mail is still loading.
     */
    static List<String> subjects(Activity screen) {
        List<String> found = new ArrayList<String>();
        collect(screen.findViewById(R.id.inbox_listview), found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // Views are matched by id and then cast, so a content_theme view must be a TextView.
        if (view.getId() == R.id.content_theme) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void openFolder(Activity screen, int child) {
        ExpandableListView folders = screen.findViewById(R.id.email_folder_list);
        // Flat positions count the expanded group header at 0, so child n sits at 1 + n; for
        // example the sent folder, child 1, is position 2. The clicked view is passed as null.
        folders.performItemClick(null, 1 + child, child); // group 0 (expanded), then its children
    }

    @Test
    public void boundAccountSignsInWithTheTicketAndListsItsFolders() throws Exception {
        MailTests.bindFromTile("zhangsan@corp.example", "zs123456");
        Activity screen = MailTests.openInbox();
        // Waits for both inbox rows, then checks their order and the unread count of 1.
        MailTests.await("the inbox", () -> subjects(screen).size() == 2);
        assertEquals("[周例会纪要, 出差报销]", subjects(screen).toString());
        TextView unread = screen.findViewById(R.id.tv_title_noread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        openFolder(screen, 1); // 发件箱
        // This await overload polls a value and tests it with the predicate until the sent folder
        // shows its single mail.
        MailTests.await("the sent folder", () -> subjects(screen).toString(), s -> s.equals("[项目进度]"));
        assertEquals("发件箱", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_title_noread).getVisibility());

        // findViewById returns the first match in depth-first order, so this clicks the first
        // row's layout.
        MailTests.click(screen.findViewById(R.id.inbox_listview).findViewById(R.id.layout));
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), read.getComponent().getClassName());
    }

    @Test
    public void passwordChangedOnTheServerAsksToSignInAgain() throws Exception {
        // lisi's mailbox bound by zhangsan with its password; then lisi changes it elsewhere, and the
        // mail server ends his sessions
        MailTests.bindFromTile("lisi@corp.example", "ls123456");
        MailTests.store().find("mailAccounts", "email", "lisi@corp.example").addProperty("password", "changed");
        // Removing the account's stored sessions means the saved ticket can no longer be used, and
        // sign-in falls back to the now-wrong password.
        MailTests.store().remove("mailSessions", m -> "lisi@corp.example".equals(m.get("email").getAsString()));
        Activity screen = MailTests.openInbox();
        openFolder(screen, 0);
        MailTests.await("the password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        // The dialog's text is gathered from its whole decor view, since the message view's id is
        // not used.
        texts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("密码有误，请重新登录后重试"));
        // No mail rows are shown once the password is refused.
        assertTrue(subjects(screen).isEmpty());
    }
}
