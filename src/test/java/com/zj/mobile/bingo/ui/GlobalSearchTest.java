/*
 * Opens the messages tab's search screen for a signed-in user and checks which department, contact
 * and app names a keyword lists, through helpers shared with the contacts tab tests. It also
 * checks that a keyword matching nothing shows the empty view. The server is started once per
 * class.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.view.ViewGroup;

import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.ui.ContactsTabTest.next;
import static com.zj.mobile.bingo.ui.ContactsTabTest.search;
import static com.zj.mobile.bingo.ui.ContactsTabTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The search of the messages tab (all kinds of results). */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Taps the search bar in the current tab's fragment and returns the search screen that the tap
     * started.
     */
    public static MySearchActivity openSearch(MainActivity main) throws InterruptedException {
        Thread.sleep(600);   // the app answers one tap in 500 ms
        main.getCurrentFragment().getView().findViewById(R.id.ll_search).performClick();
        return next(main, MySearchActivity.class);
    }

    @Test
    public void searchShowsMatchingDepartmentsContactsAndApps() throws Exception {
        MainActivity main = signIn("zhangsan");
        MySearchActivity search = openSearch(main);
        // In the search screen, this id names the container the results are added to.
        ViewGroup results = search.findViewById(R.id.ll_search);
        search(search, "部");
        await(() -> withText(results, "市场部") != null);
        assertTrue(withText(results, "技术部") != null);
        // A department keyword lists the departments but not the contact.
        assertNull(withText(results, "李四"));

        search(search, "李");
        await(() -> withText(results, "李四") != null);

        // an app of the functions tab (the login's sync stored them) is listed by its name
        search(search, "审");
        await(() -> withText(results, "审批") != null);
        assertTrue(withText(results, "审批").isShown());
    }

    @Test
    public void aKeywordWithNothingSearchableShowsTheEmptyView() throws Exception {
        MySearchActivity search = openSearch(signIn("lisi"));
        search(search, "%%");
        // The empty view is checked right after the search, without waiting.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty_data).getVisibility());
    }
}
