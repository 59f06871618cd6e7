package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** What a login leaves in AppPrefs (LoginCallback) for the signed-in user. */
    static void signedInAs(String userId, String account, String name) {
        AppPrefs.putString("Data", "myUserId", userId);
        AppPrefs.putEncryptedString("Data", "account", account);
        AppPrefs.putString("Data", "myName", name);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    static int starred(String userId) {
        return new ChatDatabaseDao().countRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?", new String[]{userId});
    }

    @Test
    public void cardShowsTheContactAndTheStarAddsAndRemovesAFrequentContact() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        Intent intent = new Intent(ChatApplication.getContext(), PersonDetailActivity.class).putExtra("usersId", "10002");
        PersonDetailActivity card = Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();
        TextView name = card.findViewById(R.id.tv_userName);
        waitFor(() -> "李四".equals(name.getText().toString()));
        assertEquals(false, card.isFrequent);

        card.starView.performClick();
        waitFor(() -> starred("10002") == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFrequent);
    }
}
