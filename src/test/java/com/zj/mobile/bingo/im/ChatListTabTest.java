/*
 * Tests the main screen's messages tab after a login made with ChatScreensTest's helpers against
 * StubServer. It covers the rows and unread counts, the tab badge, deleting a chat by menu or by
 * swipe, notifications while the screen is paused, a chat opened again, the plus menu and the
 * offline bar. Rows are read from the views the RecyclerView has laid out and flattened to
 * name|last message|unread strings, with hidden text read as empty. Each test logs in again, and
 * the After method shuts the chat SDK down. The static screen field holds the current test's
 * controller for the tests that pause and resume the main screen.
 */
package com.zj.mobile.bingo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab of the main screen (ChatMsgListNewFragment) behind a login. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void logout() {
        // Shuts the chat SDK down after each test, so the next test's login starts its own chat
        // session.
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    /**
     * Set by messagesTab; tests pause and resume the main screen through it while a chat screen is
     * in front.
     */
    static ActivityController<MainActivity> screen;

    /** zhangsan logged in on the login screen: the main screen opens at its messages tab. */
    static MainActivity messagesTab() throws Exception {
        screen = ChatScreensTest.signIn();
        return screen.get();
    }

    static RecyclerView list(MainActivity main) {
        // Looked up on the current fragment, so this is the messages list only while the messages
        // tab is current.
        return (RecyclerView) main.getCurrentFragment().getView().findViewById(R.id.rv_msg_list);
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Hidden text counts as empty, so a row with no unread count gives an empty last field.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Each row shown: name|last message|unread count. */
    static List<String> rows(MainActivity main) {
        RecyclerView list = list(main);
        List<String> rows = new ArrayList<String>();
        // Only the children the RecyclerView has laid out are read, so rows out of view are not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For example, a chat with two unread messages reads as name|last message|2, and one
            // with none ends in a bare separator.
            rows.add(text(row, R.id.name) + "|" + text(row, R.id.msgcontent) + "|" + text(row, R.id.txt_msg_count_unread));
        }
        return rows;
    }

    /**
     * The rows of this test's chats and the service row (name only: other tests may write to the
     * service), in their order; chats that other tests left for zhangsan are skipped.
     */
    static List<String> mine(MainActivity main) {
        List<String> mine = new ArrayList<String>();
        for (String row : rows(main)) {
            // Only the two senders used by withChats and the service row are kept; the service row
            // is cut to its name because other tests can change its last message and count.
            if (row.startsWith("李四|") || row.startsWith("赵六|")) {
                mine.add(row);
            } else if (row.startsWith("服务号|")) {
                mine.add("服务号");
            }
        }
        return mine;
    }

    /** The unread counts of all rows, added up. */
    static String unreadSum(MainActivity main) {
        int sum = 0;
        for (String row : rows(main)) {
            // The count is whatever follows the last separator; for example, rows ending in |1, |2
            // and | add up to 3.
            String count = row.substring(row.lastIndexOf('|') + 1);
            sum += count.isEmpty() ? 0 : Integer.parseInt(count);
        }
        // A zero sum becomes empty text, matching how a hidden badge reads through text().
        return sum == 0 ? "" : String.valueOf(sum);
    }

    static View row(MainActivity main, String name) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // The message lists the visible rows, to show what was on screen.
        throw new AssertionError("no row " + name + " in " + rows(main));
    }

    static String badge(MainActivity main) {
        // The badge view is passed as both the parent and the id; findViewById matches the view
        // itself, so text() reads the badge, or empty when it is hidden.
        return text(main.findViewById(R.id.tv_main_unread), R.id.tv_main_unread);
    }

    /** Two people wrote to zhangsan; the service s001 has an unread answer for him (seed.json). */
    static MainActivity withChats(String tag) throws Exception {
        MainActivity main = messagesTab();
        // The tag prefixes each message id, giving every test its own ids, e.g. tab-1, tab-2 and
        // tab-3.
        ChatScreensTest.messageFrom("lisi", "u1001", tag + "-1", "周报写好了吗");
        ChatScreensTest.messageFrom("lisi", "u1001", tag + "-2", "下午三点开会");
        ChatScreensTest.messageFrom("zhaoliu", "u1001", tag + "-3", "收到");
        // Waits until all three rows exist and the last sender's chat is on top, which shows that
        // every message has arrived.
        ChatScreensTest.waitFor(() -> mine(main).size() == 3 && mine(main).get(0).startsWith("赵六|收到"));
        return main;
    }

    @Test
    public void theMessagesTabListsChatsAndTheServiceRowWithUnreadCountsAndOpensThem() throws Exception {
        MainActivity main = withChats("tab");
        // newest first (the service's last message is older than both chats); the service row
        // shows a dot, not a count; the tab's badge sums the chats' unread counts
        assertEquals("[赵六|收到|1, 李四|下午三点开会|2, 服务号]", mine(main).toString());
        // The service row marks unread with a dot that mine() does not capture, so the dot is
        // checked on the row's own view.
        assertEquals(View.VISIBLE, row(main, "服务号").findViewById(R.id.txt_msg_red_point).getVisibility());
        assertEquals(unreadSum(main), badge(main));
        // At least 3 because the two chats add 1 and 2 unread; chats other tests left for the
        // account can add more.
        assertTrue(Integer.parseInt(badge(main)) >= 3);

        row(main, "李四").findViewById(R.id.root).performClick();
        // A chat row's screen is read from the application's shadow, while the service row's
        // screen below is read from the activity's.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RKCloudChatMsgActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id is the other person's user id.
        assertEquals("u1002", chat.getStringExtra("chat_id"));
        row(main, "服务号").findViewById(R.id.root).performClick();
        assertEquals(MyServiceMsgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatIsDeletedFromTheLongPressMenuAfterConfirmingOrByTheSwipeButton() throws Exception {
        MainActivity main = withChats("del");
        // The long press opens a selector dialog; idling lets it show before it is read.
        row(main, "李四").findViewById(R.id.root).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.selectordialog_listview);
        assertEquals("删除", menu.getAdapter().getItem(0));
        // The first entry, delete, asks for confirmation in a second dialog.
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        ChatScreensTest.waitFor(() -> mine(main).size() == 2);
        assertEquals("[赵六|收到|1, 服务号]", mine(main).toString());
        assertEquals(unreadSum(main), badge(main));
        // The chat is gone from the chat store too, not only from the list.
        assertEquals(null, ChatBase.getInstance(null).queryChat("u1002"));

        // swiping the row open shows its one button
        View zhaoliu = row(main, "赵六");
        ((SwipeMenuRecyclerView) list(main)).smoothOpenRightMenu(list(main).getChildAdapterPosition(zhaoliu));
        // Half a second of looper time lets the opening swipe run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Called by hand because no frame is drawn to finish the scroll.
        zhaoliu.computeScroll(); // the frame that ends the swipe
        TextView delete = findText((ViewGroup) zhaoliu, "删除");
        ((View) delete.getParent()).performClick();
        // The swipe's button deletes without a confirmation, leaving only the service row among
        // this test's rows.
        ChatScreensTest.waitFor(() -> mine(main).size() == 1);
        assertEquals(unreadSum(main), badge(main));
    }

    static TextView findText(ViewGroup group, String text) {
        // Depth-first search for a TextView with exactly this text; null when none matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findText((ViewGroup) child, text) != null) {
                // The subtree is searched a second time to return the same match the test found.
                return findText((ViewGroup) child, text);
            }
        }
        return null;
    }

    @Test
    public void whileTheMainScreenIsAwayNewMessagesNotifyAndTheListCatchesUpOnReturn() throws Exception {
        // the main screen is in front before anything arrives (a message that came while no screen
        // was in front, before it, would have notified)
        MainActivity main = withChats("away");
        // in front, a new message just refreshes the list
        ChatScreensTest.messageFrom("lisi", "u1001", "away-4", "在吗");
        // A third unread message from the same sender raises that row's count to 3.
        ChatScreensTest.waitFor(() -> rows(main).contains("李四|在吗|3"));
        // While the screen is in front, no chat notification is posted.
        assertNull(ChatScreensTest.chatNotification());

        // Paused, the screen no longer has new messages only refresh the list, so the next one
        // notifies.
        screen.pause();
        ChatScreensTest.messageFrom("zhaoliu", "u1001", "away-5", "明天见");
        ChatScreensTest.waitFor(() -> ChatScreensTest.chatNotification() != null);
        // On resume, the second sender's row catches up, e.g. with the new message and count 2.
        screen.resume();
        // the chats' rows show at once, the badge once the service list has answered
        ChatScreensTest.waitFor(() -> mine(main).get(0).equals("赵六|明天见|2") && unreadSum(main).equals(badge(main)));
    }

    @Test
    public void aChatOpenedAgainShowsWhatArrivesAtOnceAndTheTabBehindItFollows() throws Exception {
        MainActivity main = withChats("open");
        row(main, "李四").findViewById(R.id.root).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // opened from the tab, closed, opened again (the main screen pauses behind it)
        screen.pause();
        // The first chat screen is fully opened and closed, with the main screen resumed in
        // between, so the second chat opens after an earlier screen for the same chat was
        // destroyed.
        ActivityController<RKCloudChatMsgActivity> first = Robolectric.buildActivity(RKCloudChatMsgActivity.class, open).setup();
        first.pause();
        screen.resume();
        first.stop().destroy();
        screen.pause();
        RKCloudChatMsgActivity chat = Robolectric.buildActivity(RKCloudChatMsgActivity.class, open).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        ChatScreensTest.messageFrom("lisi", "u1001", "open-4", "到楼下了");
        // Waits until the incoming message is the last item of the chat's list adapter.
        ChatScreensTest.waitFor(() -> "到楼下了".equals(((RKCloudChatBaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent()));
        ((android.widget.EditText) chat.findViewById(R.id.msgcontent)).setText("马上下来");
        chat.findViewById(R.id.btn_send).performClick();
        // Waits until the sent message is the last item and its status is SEND_SENDED.
        ChatScreensTest.waitFor(() -> ((RKCloudChatBaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getStatus()
                == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED);
        // the tab, paused behind the chat, has both already
        ChatScreensTest.waitFor(() -> rows(main).stream().anyMatch(r -> r.startsWith("李四|马上下来|")));
    }

    @Test
    public void thePlusMenuMakesAGroupOfThePickedPeopleScansOrWritesMail() throws Exception {
        MainActivity main = messagesTab();
        View tab = main.getCurrentFragment().getView();
        Intent picker = null;
        // Each menu row is paired by index with the class it should start.
        String[] rows = {"发起群聊", "扫一扫", "写邮件"};
        String[] opens = {"com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity", "com.zj.mobile.bingo.zxing.CaptureActivity",
                "com.zj.mobile.email.activity.EmailLoginActivity"};
        for (int i = 0; i < rows.length; i++) {
            // The plus menu is opened afresh for each row, since choosing a row closes it.
            tab.findViewById(R.id.iv_right).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            Thread.sleep(600); // the menu ignores a tap within half a second of the last one
            ((View) findText((ViewGroup) popup.getContentView(), rows[i]).getParent()).performClick();
            assertFalse(popup.isShowing());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i], next.getComponent().getClassName());
            if (i == 0) {
                // The picker is told its target, and its intent is kept to return the picked
                // people after the loop.
                assertEquals("creatGroup", next.getStringExtra("target"));
                picker = next;
            } else if (i == 2) {
                // no mail account yet: its login first
                assertEquals("1", next.getStringExtra("firstLogin"));
            }
        }
        // 李四 and 王五 picked: the group of three is made, its chat opens, both see it
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, GroupSettingsTest.picked(picker, "u1002", "u1003"));
        // The new group's id is taken after the result is received; each picked member then asks
        // the server for the group's members.
        String gid = GroupSettingsTest.openedGroup();
        for (String member : new String[] {"lisi", "wangwu"}) {
            // Each member queries with its own session, so membership is seen from both members'
            // side.
            org.json.JSONArray members = ChatScreensTest.post("getGroupMemberInfo.do", "ss", ChatScreensTest.session(member), "gid", gid).getJSONArray("result");
            // Quotes are stripped from the joined JSON array before it is compared with the three
            // ids, the creator's included.
            assertEquals("[u1001, u1002, u1003]", GroupSettingsTest.sorted(members.join(",").replace("\"", "")).toString());
        }
    }

    @Test
    public void withoutANetworkTheBarShowsAndLeadsToTheSettings() throws Exception {
        // The intent of the first main screen is kept, so a second one can be opened after the
        // network is gone.
        Intent opened = messagesTab().getIntent();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the main screen opened again, offline
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        View bar = main.getCurrentFragment().getView().findViewById(R.id.rl_no_network);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping the bar starts the system settings screen.
        bar.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
