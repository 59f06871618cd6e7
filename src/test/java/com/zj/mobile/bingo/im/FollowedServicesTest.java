/*
 * Checks the service-number screens reached from the contacts tab: the followed list, the official
 * list with its search, a service's profile page where it is followed, and the offline fallbacks.
 * Helpers log a user in, wait on the local database for the service rows the login's sync stores,
 * and open each screen from the intent its predecessor started. Screens must therefore be built in
 * the order a user would tap through them. Going offline is simulated by clearing the active
 * network on the ConnectivityManager shadow before a screen is opened. waitFor is
 * ServiceNumberTest's.
 */
package com.zj.mobile.bingo.im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.im.ServiceNumberTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowedServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once, before the first test of the class.
        StubServer.start();
    }

    /**
     * The user logs in on the login screen and opens the contacts tab; the login's sync has stored
     * the 3 service numbers.
     */
    static MainActivity contactsTab(String account) throws Exception {
        // Tab index 1 is the contacts tab.
        MainActivity main = LoginActivityTest.tab(LoginActivityTest.signIn(account), 1);
        // Exactly 3 rows in serviceListTimestampTable marks the login's service sync as done.
        waitFor(() -> new ChatDatabaseDao().countRows(DatabaseHelper.serviceListTimestampTable, null, null) == 3);
        return main;
    }

    /** The contacts tab's "服务号" entry: the followed list. */
    static ActivityController<MyFollowServiceListActivity> followedList(MainActivity main) {
        // Clicks the entry row and builds the followed list from the intent that click started on
        // the main screen.
        main.findViewById(R.id.rl_myServiceId).performClick();
        return Robolectric.buildActivity(MyFollowServiceListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static String name(ListView list, int position) {
        // The followed and official lists keep their search header at position 0, so their
        // services start at 1. Search result lists have no header, so their first service is at 0.
        return ((ServiceIdInfo) list.getAdapter().getItem(position)).getSname();
    }

    /**
     * Builds a new search screen on every call, so one intent can be searched several times. The
     * text is submitted with the IME search action, as the keyboard's search key would.
     */
    static MySearchServiceActivity search(Intent intent, String text) {
        MySearchServiceActivity search = Robolectric.buildActivity(MySearchServiceActivity.class, intent).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void aServiceFoundInTheOfficialListsSearchAndFollowedShowsInTheFollowedListAndItsSearch() throws Exception {
        ActivityController<MyFollowServiceListActivity> followed = followedList(contactsTab("wangwu"));   // follows none
        ListView followedRows = (ListView) followed.get().findViewById(R.id.service_listview);
        // The follows load asynchronously; with none, the list ends up hidden and the empty text
        // is shown.
        waitFor(() -> followedRows.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, followed.get().findViewById(R.id.empty_service_text).getVisibility());

        // iv_right opens a second instance of the same activity, which shows the official list, as
        // its title confirms.
        followed.get().findViewById(R.id.iv_right).performClick();
        MyFollowServiceListActivity all = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(followed.get()).getNextStartedActivity()).setup().get();
        assertEquals("官方服务号", ((TextView) all.findViewById(R.id.tv_title)).getText().toString());
        ListView allRows = (ListView) all.findViewById(R.id.service_listview);
        waitFor(() -> allRows.getAdapter().getCount() == 1 + 3);   // the search header and 3 services

        // Row 0 is the search header, and clicking it opens the service search.
        allRows.performItemClick(null, 0, 0);
        MySearchServiceActivity search = search(shadowOf(all).getNextStartedActivity(), "行政");
        ListView results = (ListView) search.findViewById(R.id.search_service_list);
        // Exactly one service matches the term.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent profileIntent = shadowOf(search).getNextStartedActivity();
        // A result opens the service's profile page.
        assertEquals(ServiceIDActivity.class.getName(), profileIntent.getComponent().getClassName());
        ServiceIDActivity profile = Robolectric.buildActivity(ServiceIDActivity.class, profileIntent).setup().get();
        TextView follow = (TextView) profile.findViewById(R.id.follow_service_text);
        // The follow button shows its follow label once the profile has loaded.
        waitFor(() -> "关注".equals(follow.getText().toString()));
        Thread.sleep(600);   // the button ignores a tap within 500 ms of the last one (the row's)
        follow.performClick();
        // After following, the same button switches to its enter label.
        waitFor(() -> "进入服务号".equals(follow.getText().toString()));

        // back on the followed list, which asks the server again
        followed.pause().resume();
        // Pausing and resuming the followed list makes it ask the server again; it now holds the
        // header plus the one followed service.
        waitFor(() -> followedRows.getVisibility() == View.VISIBLE && followedRows.getAdapter().getCount() == 1 + 1);
        assertEquals("行政服务", name(followedRows, 1));
        followedRows.performItemClick(null, 1, 1);
        Intent chat = shadowOf(followed.get()).getNextStartedActivity();
        assertEquals(ServiceIdChatMsgNewActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the service's id in the sid extra.
        assertEquals("s001", chat.getStringExtra("sid"));

        // the followed list's search (over the stored services) finds it too
        followedRows.performItemClick(null, 0, 0);
        // The followed list's own search, started from its header row.
        MySearchServiceActivity followedOnly = search(shadowOf(followed.get()).getNextStartedActivity(), "行政");
        assertEquals("行政服务", name((ListView) followedOnly.findViewById(R.id.search_service_list), 0));
    }

    @Test
    public void offlineTheFollowedListAndItsSearchUseTheStoredFollows() throws Exception {
        MainActivity main = contactsTab("zhangsan");   // follows 行政服务 only
        ConnectivityManager cm = (ConnectivityManager) ChatApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline. This is set before the list is
        // opened so the list falls back to storage.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MyFollowServiceListActivity> followed = followedList(main);
        ListView rows = (ListView) followed.get().findViewById(R.id.service_listview);
        // Asserted right after setup with no wait, so the stored follows are already in the list
        // when setup returns.
        assertEquals(1 + 1, rows.getAdapter().getCount());
        assertEquals("行政服务", name(rows, 1));

        // the followed list's search finds followed services only, by name or initials
        rows.performItemClick(null, 0, 0);
        Intent searchIntent = shadowOf(followed.get()).getNextStartedActivity();
        // A single initial letter finds the followed service through its initials.
        MySearchServiceActivity byInitials = search(searchIntent, "X");
        assertEquals("行政服务", name((ListView) byInitials.findViewById(R.id.search_service_list), 0));
        // A term that matches only a service the user does not follow shows the empty view,
        // because this search covers follows only.
        MySearchServiceActivity notFollowed = search(searchIntent, "IT");
        assertEquals(View.GONE, notFollowed.findViewById(R.id.search_service_list).getVisibility());
        assertEquals(View.VISIBLE, notFollowed.findViewById(R.id.ll_empty_data).getVisibility());
        // Whitespace-only input is not searched; a toast asks for text instead.
        search(searchIntent, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAFollowedServicesChatOpensWithoutHangingOnItsHistory() throws Exception {
        MainActivity main = contactsTab("zhangsan");   // follows 行政服务 only
        ConnectivityManager cm = (ConnectivityManager) ChatApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MyFollowServiceListActivity> followed = followedList(main);
        ((ListView) followed.get().findViewById(R.id.service_listview)).performItemClick(null, 1, 1);
        ServiceIdChatMsgNewActivity chat = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class,
                shadowOf(followed.get()).getNextStartedActivity()).setup().get();
        // Drains the main looper so the failed history load has been handled before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Offline, loading the service chat's history fails with a network-error toast.
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        // the history could not load: its progress dialog closes and the chat can be used
        assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
