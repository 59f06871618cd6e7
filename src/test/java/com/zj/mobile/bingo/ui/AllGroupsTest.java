/*
 * Exercises the all-groups screen on Robolectric against a StubServer that is started once for the
 * class. Each test signs a user in and waits for the chat SDK to initialise. It then creates a
 * group through ChatBase, builds MyAllGroupListActivity and polls its list. SDK calls report back
 * through Answer, whose value waitFor polls while advancing the paused main looper. The @After
 * step logs the SDK out and deletes the test's group from the server store, which outlives each
 * test.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.listener.ResultCallback;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllGroupsTest {

    static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StubServer.start();
    }

    /**
     * JUnit builds a new instance for each test, so this is null in a test that creates no group.
     * The removal predicate then matches nothing, because String.equals(null) is false.
     */
    private String gid;

    @After
    public void logout() {
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
        // the server's state is shared by the tests (other users' group counts): drop this group
        server.store().remove("chatGroups", g -> g.get("gid").getAsString().equals(gid));
    }

    /**
     * Polls up to 200 times, sleeping 50 ms of real time and advancing the main looper by 100 ms
     * each round, so SDK threads and posted UI callbacks both get to run. The closing call checks
     * the condition once more, so one met on the last round still passes; otherwise it fails with
     * "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    /** The chat SDK's answer to one call. */
    static class Answer implements ResultCallback {
        /**
         * Volatile because the SDK answers on its own thread while the test thread polls; null
         * means no answer has come yet.
         */
        volatile Object value;

        public void onSuccess(Object result) {
            // A null success result is stored as "", so "succeeded with nothing" can be told apart
            // from "not answered"; the send step waits for exactly "".
            value = result == null ? "" : result;
        }

        public void onFailed(int errorCode, Object reason) {
            // Stored as an Integer, so a failure never satisfies the instanceof String waits and
            // they end in a timeout instead.
            value = errorCode;
        }

        public void onProgress(int progress) {
        }
    }

    /**
     * Linear scan by chat id over the adapter's items, each cast to RKCloudChatBaseChat; returns
     * -1 while the group is not listed, for example before loading ends.
     */
    static int rowOf(ListView list, String groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (groupId.equals(((RKCloudChatBaseChat) list.getAdapter().getItem(i)).getChatId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * MyAllGroupListActivity (nothing opens it; started by the intent a message's forward builds).
     */
    @Test
    public void allGroupsListTheChatGroupsAndOneTakesAForwardedMessage() throws Exception {
        signIn("zhangsan");   // the login logs the chat engine in (LoginCallback -> rkCloudSDKInit)
        waitFor(AppPrefs::isInitialized);
        com.calvodor.chat.demo.ChatManager.getInstance().setContext(ChatApplication.getContext());
        ChatBase chats = ChatBase.getInstance(null);
        Answer group = new Answer();
        chats.applyGroup(Arrays.asList("u1002", "u1003"), "周会小组", group);
        // A successful applyGroup hands back the new group's id as a String, which the rest of the
        // test uses as the chat id.
        waitFor(() -> group.value instanceof String);
        gid = (String) group.value;
        TextMessage text = TextMessage.buildMsg("u1002", "下午三点开会");
        Answer sent = new Answer();
        chats.sendChatMsg(text, sent);
        waitFor(() -> "".equals(sent.value));

        // a message's forward menu opens the groups as targets
        Intent intent = new Intent(ChatApplication.getContext(), MyAllGroupListActivity.class)
                .putExtra("target", "forward").putExtra("forward_msgserialnum", text.getMsgSerialNum());
        MyAllGroupListActivity groups = Robolectric.buildActivity(MyAllGroupListActivity.class, intent).setup().get();
        ListView list = groups.findViewById(R.id.listview);
        waitFor(() -> rowOf(list, (String) group.value) >= 0);   // (other tests' groups may be there too)
        int at = rowOf(list, (String) group.value);
        // The row is built straight from the adapter instead of being looked up among the list's
        // children, since the list is never measured or laid out here.
        View row = list.getAdapter().getView(at, null, list);
        // Only the prefix is checked, because the row's text continues after the group name and
        // the opening parenthesis.
        assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith("周会小组("));
        assertEquals(View.GONE, groups.findViewById(R.id.emptytv).getVisibility());

        // In forward mode a row click shows a confirm dialog. Its positive button forwards the
        // message, finishes the screen with the success toast and leaves the forwarded text as the
        // group's newest local message.
        list.performItemClick(row, at, at);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(groups::isFinishing);
        assertEquals(groups.getString(R.string.rkcloud_chat_forwardmsg_success), ShadowToast.getTextOfLatestToast());
        RKCloudChatBaseMessage forwarded = chats.queryLatestLocalChatMsgs((String) group.value, 1).get(0);
        assertEquals("下午三点开会", forwarded.getContent());
    }

    /** 孙七 is in none of zhangsan's groups nor his frequent contacts: the phone has no record of him. */
    @Test
    public void aGroupWithAMemberThePhoneDoesNotKnowGetsItsAvatar() throws Exception {
        signIn("zhangsan");
        waitFor(AppPrefs::isInitialized);
        com.calvodor.chat.demo.ChatManager.getInstance().setContext(ChatApplication.getContext());
        Answer group = new Answer();
        ChatBase.getInstance(null).applyGroup(Arrays.asList("u1002", "u1005"), "读书会", group);
        waitFor(() -> group.value instanceof String);
        gid = (String) group.value;

        MyAllGroupListActivity groups = Robolectric.buildActivity(MyAllGroupListActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listview);
        waitFor(() -> rowOf(list, gid) >= 0);
        View row = list.getAdapter().getView(rowOf(list, gid), null, list);
        // There is no assertion of its own: the test fails only if waitFor times out before the
        // row's iv_puzzleView gets a drawable.
        waitFor(() -> ((android.widget.ImageView) row.findViewById(R.id.iv_puzzleView)).getDrawable() != null);
    }

    @Test
    public void withoutTheChatLoginTheListShowsItsEmptyText() throws Exception {
        signIn("lisi");
        // logged out of the chat, as AppUtil.logout leaves it
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
        MyAllGroupListActivity groups = Robolectric.buildActivity(MyAllGroupListActivity.class).setup().get();
        // With the SDK uninitialised, the screen ends on its empty text, with both the list and
        // the progress bar hidden.
        waitFor(() -> groups.findViewById(R.id.emptytv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, groups.findViewById(R.id.listview).getVisibility());
        assertEquals(View.GONE, groups.findViewById(R.id.loading_progressbar).getVisibility());
    }
}
