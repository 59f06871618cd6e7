/*
 * Drives the chat screens end to end under Robolectric against a stub chat server that is started
 * once per class. signIn logs the seed user in through the login screen and returns the main
 * screen. post and session act as other users' clients over HTTP, so a test can cause server
 * events such as messages or a second login. waitFor lets background threads and the paused main
 * looper run until a condition holds. Tests then assert what the activities, the notification
 * manager and the chat engine's local store show, and the @After method calls uninitSdk so the
 * next test's login sets the chat up again.
 */
package com.zj.mobile.bingo.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvodor.chat.ChatBase;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.ui.ContactsTabTest;
import com.zj.mobile.bingo.ui.GlobalSearchTest;
import com.zj.mobile.bingo.ui.MySearchActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screens behind a login: settings, chat, search. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before any test of the class; post and session send every request to this server's
        // address.
        StubServer.start();
    }

    /**
     * zhangsan logs in on the login screen; the main screen that the login opens (its messages
     * tab in front), once his chat is up.
     */
    public static ActivityController<MainActivity> signIn() throws Exception {
        // The main screen is built from the intent the login activity started, so it receives
        // whatever extras the login put on that intent.
        LoginActivity login = LoginActivityTest.loginAs("zhangsan", LoginActivityTest.PASSWORDS.get("zhangsan"));
        // setup() takes the activity through create, start and resume, so the messages tab is in
        // front when it returns.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        // The chat setup after login finishes asynchronously, and the later steps need AppPrefs
        // initialized, so this blocks until it is or fails with "timed out".
        waitFor(AppPrefs::isInitialized);
        return main;
    }

    @After
    public void logout() {
        // Runs after every test, pass or fail, so the chat SDK brought up by signIn is unloaded
        // before the next test logs in again.
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    /**
     * Polls done up to 200 times and asserts it at the end. Worst case this is 200 × 50 ms ≈ 10 s
     * of real time and 200 × 100 ms = 20 s of looper time.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Stops early as soon as done returns true; an exception thrown by done propagates out of
        // the test.
        for (int i = 0; i < 200 && !done.call(); i++) {
            // The real sleep gives background threads, such as network and database work, time to
            // progress.
            Thread.sleep(50);
            // Advances the paused main looper by 100 ms so posted and delayed main-thread
            // callbacks run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // done is called once more after the loop, so it must give the same answer on repeated
        // calls; a condition still false here fails with "timed out".
        assertTrue("timed out", done.call());
    }

    /** Another user's client: a form posted to the chat server. */
    public static JSONObject post(String path, String... form) throws Exception {
        // The path is appended to the stub server's address plus "3.0/". Writing to the output
        // stream below turns the request into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "3.0/" + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // form is read as name/value pairs, so its length must be even; an odd length throws
        // ArrayIndexOutOfBoundsException. Only the values are URL-encoded: ("a", "1", "b", "x y")
        // gives the body a=1&b=x+y.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // The body is written and its stream closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // getInputStream throws IOException for an HTTP error status, so a rejected request fails
        // the calling test instead of returning a JSON error.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Copies the response in 4 KB chunks until read reports no further bytes.
            for (int n; (n = in.read(b)) > 0; ) {
                data.write(b, 0, n);
            }
        }
        // The whole response must be a single JSON object; any other body throws JSONException.
        return new JSONObject(data.toString("UTF-8"));
    }

    /** The seed users' chat passwords (sdk_pwd in stubs/server seed.json), by login name. */
    static final java.util.Map<String, String> CHAT_PASSWORDS = java.util.Map.of("zhangsan", "im4b840c6f85",
            "lisi", "imb645ef6a01", "wangwu", "im88e2cf6bf0", "zhaoliu", "im1600036466");

    /** Another user's chat client logs in with his login name and chat password. */
    public static String session(String login) throws Exception {
        // Logs in again on every call and returns the session token from the reply's "ss" field,
        // which later posts send back as "ss". When the user is the one already signed in on the
        // phone, this login comes from a second client.
        return post("getProfile.do", "key", "standin-chat-key-0001", "username", login, "pwd", CHAT_PASSWORDS.get(login)).getString("ss");
    }

    /** A text from another user (his login name) to a user id, once this phone has it. */
    static void messageFrom(String login, String to, String id, String text) throws Exception {
        // The message is sent under the caller's id, and the wait ends once the phone's chat store
        // holds a message with that id. An id already stored would end the wait at once, so each
        // test uses fresh ids.
        post("sendMessage.do", "ss", session(login), "dest", to, "mime", "text", "id", id, "text", text);
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg(id) != null);
    }

    static Notification chatNotification() {
        NotificationManager nm = (NotificationManager) ChatApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under id 1001, or null when none is showing.
        return shadowOf(nm).getNotification(1001);
    }

    /** The channel of the chat notification, which holds its sound and vibration. */
    static NotificationChannel channel() {
        NotificationManager nm = (NotificationManager) ChatApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is looked up by the chat notification's channel id, so a chat notification
        // must already be posted; with none, this throws NullPointerException.
        return nm.getNotificationChannel(chatNotification().getChannelId());
    }

    /** The chat that a row of the messages tab opens. */
    public static ActivityController<RKCloudChatMsgActivity> openFromTab(MainActivity main, String name) throws Exception {
        // Waits for a row whose text starts with the name followed by "|". The separator stops a
        // name from matching a longer name that begins with it.
        waitFor(() -> ChatListTabTest.rows(main).stream().anyMatch(r -> r.startsWith(name + "|")));
        ChatListTabTest.row(main, name).findViewById(R.id.root).performClick();
        // Builds the chat screen from the intent that the row's click started on the main
        // activity.
        return Robolectric.buildActivity(RKCloudChatMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void newMessageSettingsFromTheMeTabSilenceOrHideChatNotifications() throws Exception {
        // Each step below builds the next screen from the intent its predecessor started, in the
        // order a user taps through them.
        ActivityController<MainActivity> main = signIn();
        // me tab → settings → new-message settings
        LoginActivityTest.tab(main.get(), 3).getCurrentFragment().getView().findViewById(R.id.rl_set).performClick();
        // The settings screen opened from the me tab (tab index 3).
        com.zj.mobile.bingo.ui.SettingActivity setting = Robolectric.buildActivity(com.zj.mobile.bingo.ui.SettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Leaves the main screen paused behind the settings screens, as it would be on a device.
        main.pause();
        setting.findViewById(R.id.rl_msg_notice).performClick();
        // The intent is kept so the settings screen can be rebuilt later, to check that its
        // toggles come back as saved.
        Intent open = shadowOf(setting).getNextStartedActivity();
        NewMessageSetActivity settings = Robolectric.buildActivity(NewMessageSetActivity.class, open).setup().get();
        settings.findViewById(R.id.notice_toggle).performClick();
        // Selected means on: one click from the initial state leaves the toggle off, and the sound
        // row disappears with it.
        assertTrue(!settings.findViewById(R.id.notice_toggle).isSelected());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_voice).getVisibility());
        // kept: the screen opened again shows it off
        assertTrue(!Robolectric.buildActivity(NewMessageSetActivity.class, open).setup().get().findViewById(R.id.notice_toggle).isSelected());
        // With notices off the message still reaches the store, but no notification is posted.
        messageFrom("lisi", "u1001", "set-1", "今晚加班吗");
        // Drains pending main-thread work so that any notification the message would cause has
        // been posted before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chatNotification());

        // notices back on, without the content; the title is the sender's name
        settings.findViewById(R.id.notice_toggle).performClick();
        // One click on the detail toggle makes the notice show a fixed text instead of the message
        // body, as the next asserts check.
        settings.findViewById(R.id.detail_toggle).performClick();
        messageFrom("lisi", "u1001", "set-2", "明早九点见");
        // The notification is posted some time after the message is stored, so the test waits for
        // it instead of idling once.
        waitFor(() -> chatNotification() != null);
        assertEquals("你收到了一条新消息", shadowOf(chatNotification()).getContentText().toString());
        assertEquals("李四", shadowOf(chatNotification()).getContentTitle().toString());
        // turning notices off turned sound and vibration off too; sound back on from the screen opened again
        assertNull(channel().getSound());
        // Sound is switched back on from a newly built settings screen, not the first one. The
        // channel is then expected to gain a sound after the next message arrives.
        Robolectric.buildActivity(NewMessageSetActivity.class, open).setup().get().findViewById(R.id.voice_toggle).performClick();
        messageFrom("lisi", "u1001", "set-3", "收到");
        waitFor(() -> channel().getSound() != null);
        // Vibration stays off because only the sound toggle was turned back on.
        assertFalse(channel().shouldVibrate());
    }

    @Test
    public void aLoginOfTheSameUserElsewhereEndsThisChatAndShowsTheConflictDialog() throws Exception {
        ActivityController<MainActivity> main = signIn();
        // A second login of the phone's own user from another client. The returned token is
        // unused; the login itself is what ends the phone's session.
        session("zhangsan");
        // Waits until the phone's chat session has gone down.
        waitFor(() -> !SdkSession.isInitialized());
        // the next time a screen comes to the front (the user leaves the app and comes back), it asks
        waitFor(() -> {
            // Each poll pauses and resumes the main screen, as when the user leaves the app and
            // comes back, until a showing dialog contains the conflict text. That expected text
            // includes a line break.
            main.pause().resume();
            return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && shows(d, "在另一台\n设备登录"));
        });
    }

    /**
     * Collects every view in the dialog's window and checks the text of each TextView. This is a
     * substring match, so a longer label also counts.
     */
    static boolean shows(android.app.Dialog dialog, String text) {
        java.util.List<View> views = new java.util.ArrayList<>();
        OfflineMeetTest.collect(dialog.getWindow().getDecorView(), views);
        return views.stream().anyMatch(v -> v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text));
    }

    @Test
    public void searchInChatRecordsListsTheHitsAndOpensTheChatAtOne() throws Exception {
        MainActivity main = signIn().get();
        // Three messages, of which the first and third contain the term searched for below.
        messageFrom("lisi", "u1001", "find-1", "月度报表今天交");
        messageFrom("lisi", "u1001", "find-2", "中午吃什么");
        messageFrom("lisi", "u1001", "find-3", "报表我改好了");
        // the messages tab's search: the chat records' row of the chat with two hits opens them
        MySearchActivity search = GlobalSearchTest.openSearch(main);
        ContactsTabTest.search(search, "报表");
        View results = search.findViewById(R.id.ll_search);
        // Results arrive asynchronously, so the test waits for the summary text, which must report
        // 2 hits in one chat.
        waitFor(() -> ContactsTabTest.withText(results, "2条相关的聊天记录") != null);
        View row = ContactsTabTest.withText(results, "2条相关的聊天记录");
        // Climbs from the matched text view up to its enclosing rl_item row, which is the view
        // that handles the click.
        while (row.getId() != R.id.rl_item) {
            row = (View) row.getParent();
        }
        Thread.sleep(600);   // the app answers one tap in 500 ms
        row.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        // The messages went to the signed-in user u1001, so the chat holding the hits is keyed by
        // the sender, u1002.
        assertEquals("u1002", opened.getStringExtra("chatId"));
        com.zj.mobile.bingo.ui.MySearchMsgListActivity hits = Robolectric.buildActivity(com.zj.mobile.bingo.ui.MySearchMsgListActivity.class, opened).setup().get();
        android.widget.ListView list = (android.widget.ListView) hits.findViewById(R.id.lv_searchgrouplist);
        // One entry for each of the two matching messages.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("共2条与\"报表\"相关的聊天记录", ((android.widget.TextView) hits.findViewById(R.id.tv_remark)).getText().toString());

        Thread.sleep(1100);   // the list ignores a tap within a second of the last one
        // Clicks the first hit, passing the adapter's own view for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(hits).getNextStartedActivity();
        // This intent carries the chat under chat_id, while the search screen's intent used
        // chatId.
        assertEquals("u1002", open.getStringExtra("chat_id"));
        RKCloudChatMsgActivity chat = Robolectric.buildActivity(RKCloudChatMsgActivity.class, open).setup().get();
        android.widget.ListView messages = (android.widget.ListView) chat.findViewById(R.id.list);
        // The chat loads all three messages, not only the hits.
        waitFor(() -> messages.getAdapter().getCount() >= 3);
        // the hit it opens at is the newest one
        long at = open.getLongExtra("msglist_msgid", -1);
        // The chat screen keeps the message it opened at in a static field, which must match the
        // msglist_msgid extra the hit sent.
        assertEquals(at, RKCloudChatMsgActivity.targetMessageId);
        // Item 2 is the third and newest message, so the first hit in the list is the newest
        // match.
        assertEquals("报表我改好了", ((com.calvodor.chat.RKCloudChatBaseMessage) messages.getAdapter().getItem(2)).getContent());
        assertEquals(at, ((com.calvodor.chat.RKCloudChatBaseMessage) messages.getAdapter().getItem(2)).getMessageId());
    }

    /**
     * Calls the list's long-click listener directly (null view, id equal to position) to open the
     * row's menu. It then returns the ListView of the most recently shown dialog, which must be an
     * AppCompat AlertDialog.
     */
    static android.widget.ListView menuOf(RKCloudChatMsgActivity chat, android.widget.ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void chatScreenSendsKeepsADraftAndRevokesOrDeletesFromTheMessageMenu() throws Exception {
        MainActivity main = signIn().get();
        messageFrom("lisi", "u1001", "chat-1", "在吗");
        // the chat list opens the chat, titled with the name the list shows
        ActivityController<RKCloudChatMsgActivity> screen = openFromTab(main, "李四");
        RKCloudChatMsgActivity chat = screen.get();
        assertEquals("李四", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // Kept so the same chat can be rebuilt after this screen is destroyed.
        Intent open = chat.getIntent();
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.list);
        android.widget.EditText input = (android.widget.EditText) chat.findViewById(R.id.msgcontent);
        input.setText("在的，马上到");
        // Sends the typed text. The wait below needs exactly two rows, with the new one at index 1
        // reaching SEND_SENDED.
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2 && ((com.calvodor.chat.RKCloudChatBaseMessage) list.getAdapter().getItem(1)).getStatus()
                == com.calvodor.chat.RKCloudChatBaseMessage.MessageStatus.SEND_SENDED);

        // revoke is offered for one's own sent message only
        android.widget.ListView menu = menuOf(chat, list, 0);
        // The received message's menu has three entries.
        assertEquals(3, menu.getAdapter().getCount());
        // The own sent message's menu has the revoke entry at index 2.
        menu = menuOf(chat, list, 1);
        assertEquals("撤回", menu.getAdapter().getItem(2));
        // Picks index 2 (revoke) through the menu list's item click.
        menu.performItemClick(null, 2, 2);
        // the revoked message turns into a tip line
        waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.msg_tip) != null
                && ((android.widget.TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.msg_tip))
                .getText().toString().equals("你撤回了一条消息"));
        menu = menuOf(chat, list, 0);
        // Index 2 on the received message's menu deletes it, leaving only the revoke tip row.
        menu.performItemClick(null, 2, 2);
        assertEquals(1, list.getAdapter().getCount());

        // what is left unsent is there when the chat is opened again
        input.setText("晚上一起吃饭");
        // The text is left unsent in the input while the screen is paused, stopped and destroyed;
        // the rebuilt screen must show it again.
        screen.pause().stop().destroy();
        RKCloudChatMsgActivity again = Robolectric.buildActivity(RKCloudChatMsgActivity.class, open).setup().get();
        assertEquals("晚上一起吃饭", ((android.widget.EditText) again.findViewById(R.id.msgcontent)).getText().toString());
        // Still one row, so the deletion holds for a newly built screen too.
        assertEquals(1, ((android.widget.ListView) again.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void singleChatSettingsFromTheChatScreenPinAndClearTheChat() throws Exception {
        MainActivity main = signIn().get();
        messageFrom("lisi", "u1001", "set-top-1", "周报发你了");
        RKCloudChatMsgActivity chat = openFromTab(main, "李四").get();
        chat.findViewById(R.id.tv_more).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The settings page gets the other user's id under single_chatid.
        assertEquals("u1002", open.getStringExtra("single_chatid"));
        RKCloudChatSingleManageActivity settings = Robolectric.buildActivity(RKCloudChatSingleManageActivity.class, open).setup().get();
        // this user, the other one and "+1" to add people
        assertEquals(3, ((android.widget.GridView) settings.findViewById(R.id.gridview)).getAdapter().getCount());

        settings.findViewById(R.id.settop).performClick();
        // Pinning shows on the toggle and is also stored on the chat record.
        assertTrue(settings.findViewById(R.id.settop).isSelected());
        assertTrue(ChatBase.getInstance(null).queryChat("u1002").isTop());

        settings.findViewById(R.id.layout_clearmsg).performClick();
        // Clearing asks for confirmation; the positive button of the latest dialog confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // After the confirmation the chat has no local messages left (up to 10 are queried).
        assertEquals(0, ChatBase.getInstance(null).queryLatestLocalChatMsgs("u1002", 10).size());
    }

    @Test
    public void scrollingToTheTopOfALongChatShowsTheOlderMessages() throws Exception {
        MainActivity main = signIn().get();
        // One session is reused for all 55 sends, so the other user logs in only once.
        String lisi = session("lisi");
        for (int i = 1; i <= 55; i++) {
            post("sendMessage.do", "ss", lisi, "dest", "u1001", "mime", "text", "id", "long-" + i, "text", "第" + i + "条");
        }
        // Waits until all 55 are stored. The limit of 60 is above 55, so an exact count of 55 is
        // meaningful.
        waitFor(() -> ChatBase.getInstance(null).queryLatestLocalChatMsgs("u1002", 60).size() == 55);
        RKCloudChatMsgActivity chat = openFromTab(main, "李四").get();
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.list);
        // the newest page first; the page before it when the list is scrolled to its top
        assertEquals(50, list.getAdapter().getCount());
        // The newest page holds 50 messages (checked above), so 55 − 50 = 5 older ones stay
        // unloaded and the first row is the sixth message.
        assertEquals("第6条", ((com.calvodor.chat.RKCloudChatBaseMessage) list.getAdapter().getItem(0)).getContent());
        // Selects the first row and drains the looper so the list has settled before scrolling is
        // reported as stopped.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the list's scroll listener directly with the idle state, as happens when a scroll
        // ends at the top.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The older page is placed in front: 55 rows, the first message at index 0, and the
        // previous first row moved to index 5.
        assertEquals(55, list.getAdapter().getCount());
        assertEquals("第1条", ((com.calvodor.chat.RKCloudChatBaseMessage) list.getAdapter().getItem(0)).getContent());
        assertEquals("第6条", ((com.calvodor.chat.RKCloudChatBaseMessage) list.getAdapter().getItem(5)).getContent());
    }
}
