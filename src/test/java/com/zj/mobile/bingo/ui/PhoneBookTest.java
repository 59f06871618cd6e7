/*
 * Checks the phone-book screen against PhoneContacts, a fake provider registered under the
 * ContactsContract authority. The list shows only contacts that have numbers, and the detail
 * screen dials the tapped number. PhoneContacts answers any URI under the Contacts URI with three
 * fixed contacts. It answers every other URI with numbers, filtered by contact id when a selection
 * is given.
 */
package com.zj.mobile.bingo.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.LocalMobileUser;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.ui.ContactsTabTest.contactsTab;
import static com.zj.mobile.bingo.ui.ContactsTabTest.next;
import static com.zj.mobile.bingo.ui.ContactsTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    /** The phone's contacts: 陈一 with two numbers (one twice), 白二 with one, 无号 with none. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each entry is a contact id and a number. Contact 1 has a spaced number and "13900000001"
         * twice, and the detail screen shows 2 numbers for it, so the repeat is merged there.
         */
        static final String[][] NUMBERS = {{"1", "138 0000 0001"}, {"1", "13900000001"}, {"1", "13900000001"}, {"2", "13700000002"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns. Rows must supply exactly as
            // many values as the caller asked for, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matches by prefix, so every path under the Contacts URI gets the contact rows, and
            // every other URI falls to the numbers branch.
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                // Rows are added in id order 2, 1, 3. The test then expects 白二 at position 0 and
                // 陈一 at position 1.
                cursor.addRow(row(projection, "2", "白二", "bai er"));
                cursor.addRow(row(projection, "1", "陈一", "chen yi"));
                cursor.addRow(row(projection, "3", "无号", "wu hao"));
            } else {
                for (String[] n : NUMBERS) {
                    // Without a selection every number is returned. With one, args[0] is read as
                    // the contact id.
                    if (selection == null || n[0].equals(args[0])) {
                        // A one-column projection gets only the number. Any wider projection gets
                        // the number then the contact id, so a query for three or more columns
                        // fails on row width.
                        cursor.addRow(projection.length == 1 ? new Object[]{n[1]} : new Object[]{n[1], n[0]});
                    }
                }
            }
            return cursor;
        }

        /**
         * The projection is ignored and the values are always id, name, sort key, so a contacts
         * query must ask for exactly three columns.
         */
        static Object[] row(String[] projection, String id, String name, String sortKey) {
            return new Object[]{id, name, sortKey};
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void phoneBookListsContactsWithNumbersAndTheDetailDialsOne() throws Exception {
        // Registering before sign-in means the screen's contact queries reach PhoneContacts from
        // the first load.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = contactsTab(signIn("zhangsan"));
        tap(main.getCurrentFragment().getView().findViewById(R.id.rl_mylocal_contact));
        LocalMobileUserActivity book = next(main, LocalMobileUserActivity.class);
        ListView list = book.findViewById(R.id.lv_local_mobile_list);
        // Two rows, because 无号 has no numbers and is left out.
        assertEquals(2, list.getAdapter().getCount());
        LocalMobileUser first = (LocalMobileUser) list.getAdapter().getItem(0);
        assertEquals("白二", first.getName());
        assertEquals(2, ((LocalMobileUser) list.getAdapter().getItem(1)).getNums().size());

        // Position 1 is 陈一. The click records an intent, and the detail activity is then built
        // from it by hand.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(book).getNextStartedActivity();
        LocalContactDetailActivity detail = Robolectric.buildActivity(LocalContactDetailActivity.class, open).setup().get();
        assertEquals("陈一", ((TextView) detail.findViewById(R.id.tv_userName)).getText().toString());
        ListView numbers = detail.findViewById(R.id.lv_local_mobile_num_list);
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.performItemClick(null, 0, 0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // Tapping a number calls directly with ACTION_CALL and a tel: URI made from the number as
        // listed.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + numbers.getAdapter().getItem(0), call.getDataString());
    }
}
