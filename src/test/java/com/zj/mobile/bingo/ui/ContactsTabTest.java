/*
 * Tests the main screen's contacts tab with Robolectric, and provides helpers that the other
 * contact tests import. The helpers cover opening the tab past its delayed load, reading the
 * frequent-contacts list, tapping past the app's tap guard, and building the screen an activity
 * started. Others read directory pages, find a view by its text, run a search, and count stars in
 * the local friends table. The tests cover the tab's list and entry rows, and the company
 * directory with its breadcrumb path. They also cover a star added from a searched card while the
 * main screen is stopped, which the tab must show once the screen restarts. Lists fill after
 * background or server work, so most checks poll with await.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.mainScreen;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The contacts tab of the main screen; its list loads 300 ms after it shows. */
    static MainActivity contactsTab(MainActivity main) {
        tab(main, 1);
        // Idling 400 ms of looper time runs the list load that is posted 300 ms after the tab
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return main;
    }

    static View tabView(MainActivity main) {
        // This returns the root view of the fragment currently shown, so the right tab must
        // already be selected.
        return main.getCurrentFragment().getView();
    }

    /** The frequent contacts the login's sync stored, below the tab's header row. */
    static ListView frequents(MainActivity main) {
        return tabView(main).findViewById(R.id.lv_members);
    }

    static String frequentName(ListView list, int position) {
        // The name is taken from the view that getView builds, not from the adapter item.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_groupname)).getText().toString();
    }

    /** Taps a view after the app's tap guard (one tap a second, any screen's) has lapsed. */
    static void tap(View view) throws InterruptedException {
        // 1100 ms is just past the one-second guard, so the click is not dropped.
        Thread.sleep(1100);
        view.performClick();
    }

    /** The screen an activity started last, opened as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent the lambda saw, because getNextStartedActivity
        // removes it from the queue.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checking the class first fails with a clear mismatch, instead of building the wrong
        // screen.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup() runs the screen through create, start and resume, as Android would when the
        // intent is started.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A directory page's department rows (in the list's header). */
    static ViewGroup deptRows(CompanyContactChooseListActivity page) {
        ListView list = page.findViewById(R.id.lv_list);
        // Each row's view is built until one holds ll_dept; that is the header holding the
        // department rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View rows = list.getAdapter().getView(i, null, list).findViewById(R.id.ll_dept);
            if (rows != null) {
                return (ViewGroup) rows;
            }
        }
        throw new AssertionError("no department rows");
    }

    /** The names of a directory page's people, in order. */
    static String people(CompanyContactChooseListActivity page) {
        ListView list = page.findViewById(R.id.lv_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header and department items are not UserInfo and are skipped. trim() removes the
            // last space, which gives "张三 李四".
            if (list.getAdapter().getItem(i) instanceof UserInfo) {
                names.append(((UserInfo) list.getAdapter().getItem(i)).getName()).append(' ');
            }
        }
        return names.toString().trim();
    }

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The first view under root whose text holds the word, or null. */
    public static View withText(View root, String word) {
        // The search is depth-first and pre-order with a substring match, so a parent TextView
        // wins over any descendant. An EditText counts too, because it is a TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(word)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types a keyword into a search screen and asks for the search. */
    public static void search(MySearchActivity search, String keyword) {
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText(keyword);
        // Sending IME_ACTION_SEARCH calls the field's editor-action listener, just as the
        // keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int starred(String userId) {
        // This counts rows in the local friends table for the user id: 1 when starred, 0 when not.
        return new ChatDatabaseDao().countRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?", new String[]{userId});
    }

    @Test
    public void contactsTabListsTheFrequentContactsByLetterAndItsEntriesOpenTheirScreens() throws Exception {
        MainActivity main = contactsTab(signIn("zhangsan"));
        ListView list = frequents(main);
        // The header plus two frequent contacts gives 1 + 2.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("李四", frequentName(list, 1));
        assertEquals("L", ((TextView) first.findViewById(R.id.tv_hide)).getText().toString());
        // the full card came with the star: the mobile number is shown
        assertEquals("13912340002", ((TextView) first.findViewById(R.id.phonenumber_tv)).getText().toString());
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("赵六", frequentName(list, 2));

        // The list click is spaced past the tap guard from the sign-in's own taps.
        Thread.sleep(1100);
        list.performItemClick(second, 2, 2);
        // Clicking the second contact starts its card with that contact's id under "usersId".
        assertEquals("u1004", shadowOf(main).getNextStartedActivity().getStringExtra("usersId"));

        // These are parallel arrays: tapping entries[i] must start the screen named in screens[i].
        // The first two entries open the same directory screen with different extras.
        int[] entries = {R.id.rl_companylist, R.id.rl_mydept, R.id.rl_mylocal_contact, R.id.rl_mygroup, R.id.rl_meet_room, R.id.rl_myServiceId};
        String[] screens = {"CompanyContactChooseListActivity", "CompanyContactChooseListActivity", "LocalMobileUserActivity",
                "MyGroupActivity", "MeetRoomListActivity", "MyFollowServiceListActivity"};
        Intent[] started = new Intent[entries.length];
        for (int i = 0; i < entries.length; i++) {
            tap(tabView(main).findViewById(entries[i]));
            // Each intent is taken right after its tap, so the next iteration reads the next tap's
            // intent.
            started[i] = shadowOf(main).getNextStartedActivity();
            // The class is compared by its simple name through endsWith, which leaves out the
            // package.
            assertTrue(started[i].getComponent().getClassName().endsWith("." + screens[i]));
        }
        assertEquals("示例科技有限公司", ((DeptInfo) started[0].getSerializableExtra("tDept")).getName());
        assertEquals("mydept", started[1].getStringExtra("target"));
        // The default is true, so this passes only if the extra is present and false.
        assertEquals(false, started[5].getBooleanExtra("isAllService", true));
    }

    @Test
    public void myDepartmentListsItsPeopleAndTheDirectoryPathLeadsBackToTheTop() throws Exception {
        MainActivity main = contactsTab(signIn("zhangsan"));
        tap(tabView(main).findViewById(R.id.rl_mydept));
        CompanyContactChooseListActivity mine = next(main, CompanyContactChooseListActivity.class);
        assertEquals("综合办公室", title(mine));
        await(() -> "张三 李四".equals(people(mine)));

        tap(tabView(main).findViewById(R.id.rl_companylist));
        CompanyContactChooseListActivity top = next(main, CompanyContactChooseListActivity.class);
        // The company's top level has three department rows, and the second of them is the one
        // opened below.
        await(() -> deptRows(top).getChildCount() == 3);
        View market = deptRows(top).getChildAt(1);
        assertEquals("市场部", ((TextView) market.findViewById(R.id.tv_departname)).getText().toString());
        market.findViewById(R.id.ll_item).performClick();
        CompanyContactChooseListActivity sub = next(top, CompanyContactChooseListActivity.class);
        await(() -> "王五 赵六".equals(people(sub)));

        // the path's first entry (the company) opens the company's top level again, not my department
        ViewGroup path = sub.findViewById(R.id.ll_bars);
        // The first entry in the breadcrumb path is the company, the top of the directory.
        assertEquals("示例科技有限公司", ((TextView) path.getChildAt(0)).getText().toString());
        path.getChildAt(0).performClick();
        CompanyContactChooseListActivity again = next(sub, CompanyContactChooseListActivity.class);
        assertEquals("示例科技有限公司", title(again));
        await(() -> deptRows(again).getChildCount() == 3);
    }

    @Test
    public void aStarGivenOnACardFoundByTheContactsSearchShowsInTheTabWhenItComesBack() throws Exception {
        ActivityController<MainActivity> controller = mainScreen("wangwu");
        MainActivity main = contactsTab(controller.get());
        ListView list = frequents(main);
        // The header plus the one contact this account has starred gives 1 + 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 1);

        tap(tabView(main).findViewById(R.id.rl_search));
        MySearchActivity search = next(main, MySearchActivity.class);
        search(search, "李");
        await(() -> withText(search.findViewById(R.id.ll_search), "李四") != null);
        View row = withText(search.findViewById(R.id.ll_search), "李四");
        // The match is the TextView itself. Walking up its parents to the rl_item container
        // reaches the view that handles the tap.
        while (row.getId() != R.id.rl_item) {
            row = (View) row.getParent();
        }
        tap(row);
        PersonDetailActivity card = next(search, PersonDetailActivity.class);
        await(() -> "李四".equals(((TextView) card.findViewById(R.id.tv_userName)).getText().toString()));

        // The main screen is paused and stopped, as when another screen covers it, so it can only
        // update when it comes back.
        controller.pause().stop();
        Thread.sleep(2000);   // star taps within 2 s of the last one are ignored
        card.starView.performClick();
        // Both the star row and the updateFriend flag are waited for, because the tab reads that
        // flag when it returns.
        await(() -> starred("u1002") == 1 && AppPrefs.getBoolean("Data", "updateFriend", false));
        controller.restart().start().resume();
        // There is no await here: the list must already be rebuilt by the time resume returns.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertEquals("李四", frequentName(list, 1));
        // The default is true, so this passes only when the flag has been stored as false after
        // the reload.
        assertEquals(false, AppPrefs.getBoolean("Data", "updateFriend", true));
    }
}
