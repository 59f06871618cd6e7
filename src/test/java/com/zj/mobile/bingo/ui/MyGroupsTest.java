/*
 * Drives the saved-groups screen from the contacts tab against StubServer under Robolectric. A
 * signed-in user opens the screen, removes one group through the long-press confirm dialog, and
 * opens the screen again to check that the removal was stored. Rows are read through the adapter.
 * Each count is written as a sum whose second term stays 2 while the first drops from 2 to 1.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.widget.ListView;

import com.zj.mobile.bingo.bean.MyGroupInfo;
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
import static com.zj.mobile.bingo.ui.ContactsTabTest.next;
import static com.zj.mobile.bingo.ui.ContactsTabTest.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Casts the adapter item at the position to MyGroupInfo, so a row of another type at that
     * position fails with a ClassCastException.
     */
    static MyGroupInfo row(ListView list, int position) {
        return (MyGroupInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void myGroupsListsTheSavedGroupsAndOneIsRemovedFromTheContacts() throws Exception {
        MainActivity main = contactsTab(signIn("zhangsan"));
        tap(main.getCurrentFragment().getView().findViewById(R.id.rl_mygroup));
        MyGroupActivity groups = next(main, MyGroupActivity.class);
        ListView list = groups.findViewById(R.id.lv_groups);
        // The list is filled asynchronously, and reading rows before this wait would index an
        // adapter that is not filled yet.
        await(() -> list.getAdapter().getCount() == 2 + 2);
        // The names at positions 1 and 2 are kept so the checks after the removal can tell which
        // row moved up.
        String removed = row(list, 1).getGname();
        String kept = row(list, 2).getGname();

        // Calls the listener directly for position 1, the row saved as removed. The null view
        // works only as long as the listener ignores that argument.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        // The removal finishes asynchronously, and this toast is the signal that the count can be
        // checked.
        await(() -> "已从通讯录移除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1 + 2, list.getAdapter().getCount());
        // The group that was at position 2 has moved up to position 1.
        assertEquals(kept, row(list, 1).getGname());

        // A fresh screen reloads the list, so the count of 1 + 2 there shows the removal was
        // stored and not only dropped from the first adapter.
        tap(main.getCurrentFragment().getView().findViewById(R.id.rl_mygroup));
        MyGroupActivity again = next(main, MyGroupActivity.class);
        ListView reloaded = again.findViewById(R.id.lv_groups);
        await(() -> reloaded.getAdapter().getCount() == 1 + 2);
        assertEquals(kept, row(reloaded, 1).getGname());
        // Rules out two groups with one name, which would let the position checks pass without any
        // removal.
        assertEquals(false, removed.equals(kept));
    }
}
