/*
 * Drives the mail search screen under Robolectric against a stub server. Each test opens the
 * inbox, taps its search bar, builds the started search activity, types a keyword and compares the
 * subjects the result list holds. The server is started once for the class, and MailTests.bound()
 * runs before each test, ahead of opening the inbox.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.MailDetailActivity;
import com.zj.mobile.email.activity.SearchMailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import core.httpmail.control.HttpMMessageBean;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching mail from the inbox's search bar: the mails kept on the phone first, then the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        MailTests.bound();
    }

    /**
     * Replays the intent the inbox started into a fresh SearchMailActivity, then sets it up and
     * makes it visible so its views can be found and clicked.
     */
    private static Activity openSearch() throws Exception {
        Activity inbox = MailTests.inbox();
        Thread.sleep(300); // the inbox keeps its list on the phone (Realm) after showing it
        MailTests.click(inbox.findViewById(R.id.layout_search));
        Intent search = shadowOf(inbox).getNextStartedActivity();
        return Robolectric.buildActivity(SearchMailActivity.class, search).setup().visible().get();
    }

    /**
     * Submits the keyword the way the keyboard's search key does, by firing IME_ACTION_SEARCH on
     * the box after setting its text.
     */
    private static void search(Activity screen, String keyword) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> results(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.message_list)).getAdapter();
        List<String> subjects = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Collects only message rows and skips adapter items of other types, so the list
            // compares as plain subjects, for example "[出差报销]".
            if (adapter.getItem(i) instanceof HttpMMessageBean) {
                subjects.add(((HttpMMessageBean) adapter.getItem(i)).getSubject());
            }
        }
        return subjects;
    }

    @Test
    public void localMatchesFirstThenTheServerFindsTheRest() throws Exception {
        Activity screen = openSearch();
        search(screen, "报销");
        assertEquals("[出差报销]", results(screen).toString());

        search(screen, "项目");
        // A keyword that matches nothing on the phone leaves the list empty and shows the prompt
        // that leads to the server search.
        assertEquals("[]", results(screen).toString());
        View onServer = screen.findViewById(R.id.tv_no_local_data);
        assertEquals(View.VISIBLE, onServer.getVisibility());
        // Tapping the prompt asks the server, and its answer arrives asynchronously, so the test
        // waits for it instead of asserting at once.
        MailTests.click(onServer);
        MailTests.await("the server's answer", () -> results(screen).toString(), s -> s.equals("[项目进度]"));

        // a mail found on the server only opens too
        ListView list = screen.findViewById(R.id.message_list);
        // Position 0 is the result found only on the server. Its started intent is replayed into a
        // MailDetailActivity, whose subject also loads asynchronously.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = Robolectric.buildActivity(MailDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView subject = detail.findViewById(R.id.tv_mail_theme);
        MailTests.await("the mail", () -> subject.getText().toString(), s -> s.equals("项目进度"));
    }

    @Test
    public void aTabNarrowsTheSearchToItsField() throws Exception {
        Activity screen = openSearch();
        search(screen, "zhangsan");
        // With the first tab the keyword matches both mails. Tabs 1 to 3 each restrict the match
        // to one field, and only tab 2 keeps both mails.
        assertEquals("[周例会纪要, 出差报销]", results(screen).toString());
        TabLayout tabs = screen.findViewById(R.id.tab_tag);
        tabs.getTabAt(1).select(); // 发件人
        assertEquals("[]", results(screen).toString());
        tabs.getTabAt(2).select(); // 收件人
        assertEquals("[周例会纪要, 出差报销]", results(screen).toString());
        tabs.getTabAt(3).select(); // 主题
        assertEquals("[]", results(screen).toString());
    }
}
