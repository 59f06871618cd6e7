/*
 * Tests the client's handling of server pushes. Each test logs in as zhangsan against the
 * StubServer, then calls the stub's HTTP endpoints as another user's client would, and checks what
 * follows. That is the meeting screen started with its invite, a stored row, an event and the
 * float window; group rows added and removed; or a notification. setUp nulls process-wide
 * singletons by reflection before logging in and waits for AppPrefs to initialize. It then
 * registers Events on the EventBus, which tearDown unregisters before ending the SDK session and
 * closing the database. Asynchronous results are polled while the main looper is drained.
 */
package com.zj.mobile.bingo.api;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.MeetInviteResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.floatwindow.FloatWindowManager;
import com.zj.mobile.bingo.im.ChatScreensTest;
import com.zj.mobile.bingo.im.MyFollowServiceListActivity;
import com.zj.mobile.bingo.im.ServiceIDActivity;
import com.zj.mobile.bingo.im.ServiceIdChatMsgNewActivity;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.ui.MeetingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pushes the servers send (business type 0 of the chat SDK), when other users or the
 * app act through the stand-in, reach MessageDispatcher and do what its switch says for each type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    private Application app;
    private MessageDispatcher dispatcher;
    private Intent mainScreen;
    /**
     * Registered in setUp, so it records every tagged post during the test. Tests only check that
     * a tag is present, not how often.
     */
    private final Events events = new Events();

    /** What the app's screens subscribe to. */
    public static class Events {
        final List<String> tags = new ArrayList<>();

        @Subscriber(tag = "ebUpdateChatGroupListAll")
        public void groups(String s) {
            tags.add("ebUpdateChatGroupListAll");
        }

        @Subscriber(tag = "NewSystemMsg4PhoneMeeting")
        public void meeting(Object o) {
            tags.add("NewSystemMsg4PhoneMeeting");
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // The server runs before setUp's login, which depends on it.
        stub.server.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // process-wide singletons keep the application of an earlier test: start them afresh
        reset(MessageDispatcher.class, "instance");
        reset(com.calvodor.chat.demo.ChatManager.class, "instance");
        // Nulling these makes FloatWindowManager build its views and window manager again on this
        // test's application.
        for (String f : new String[]{"windowManager", "switchView", "chronometer", "remindView"}) {
            reset(FloatWindowManager.class, f);
        }
        // These flags go through setStatic with false rather than reset, as null cannot be set
        // into a primitive boolean field.
        setStatic(FloatWindowManager.class, "switchShown", false);
        setStatic(FloatWindowManager.class, "timerRunning", false);
        // zhangsan signs in on the login screen; his chat comes up with it
        com.zj.mobile.bingo.enterance.LoginActivityTest.loginAs("zhangsan", "Zs@12345");
        // Taking this intent off the queue means waitForActivity later sees only activities
        // started by pushes. The third test builds the main screen from it.
        mainScreen = shadowOf(app).getNextStartedActivity();   // the main screen the login opens
        // getInstance is called only once AppPrefs reports it is initialized.
        com.zj.mobile.bingo.enterance.LoginActivityTest.await(AppPrefs::isInitialized);
        dispatcher = MessageDispatcher.getInstance();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Ends the chat SDK session on this test's application before Robolectric creates the next
        // one.
        dispatcher.uninitSdk(app);
        EncryptedDbManager.getInstance(app).close();
    }

    @Test
    public void meetingInviteOpensTheMeetingAndACallBackShowsTheFloatWindow() throws Exception {
        // 李四's client starts a meeting and invites zhangsan's mobile: the bridge's invite (type 10)
        String mid = meeting("createMeet.htm", new JSONObject().put("caller", "13912340002")
                .put("meetName", "李四的会议").put("numType", 1)).getString("content");
        meeting("joinMeet.htm", new JSONObject().put("meetId", mid).put("callers", new JSONArray()
                .put(new JSONObject().put("mobile", "13812340001").put("numType", "1").put("name", "张三"))));
        // Polls up to 100 times, about 50 ms apart, so the invite has roughly five seconds to
        // arrive.
        Intent started = waitForActivity();

        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        MeetInviteResponse response = (MeetInviteResponse) started.getSerializableExtra("meetInviteResponse");
        assertEquals("李四的会议", response.getMeetName());
        // Exactly one stored row for this meeting id.
        assertEquals(1, countMeetings(mid));
        assertTrue(events.tags.contains("NewSystemMsg4PhoneMeeting"));
        assertFalse(AppPrefs.isMeetingEnded());

        // the invite screen opens with the "you are invited" float window over it
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MeetingActivity.class, started).setup();
        assertTrue(floatingTexts().contains("李四邀请您加入会议 ！"));

        // the meeting platform calls back from its number: the float switch shows while it rings;
        // any other caller leaves it alone
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        // The call-state listener runs on the main looper, so it is drained after each change
        // before the switch is checked.
        idle();
        assertFalse(FloatWindowManager.isSwitchShown());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13000000000");
        idle();
        assertTrue(FloatWindowManager.isSwitchShown());
        // Closing the meeting on the stub keeps it from outliving this test.
        meeting("closeMeet.htm", new JSONObject().put("meetId", mid));
    }

    @Test
    public void aGroupAnotherUserMakesIsListedAndGoesWhenHeDissolvesIt() throws Exception {
        // lisi makes a group with this user and records it on the app server, as his app does: its
        // members are told (type 4) and this phone syncs its groups
        String ss = ChatScreensTest.session("lisi");
        String gid = ChatScreensTest.post("createGroup.do", "ss", ss, "gname", "读书会", "members", "u1001").getString("gid");
        appServer("addGroupIos.htm", new JSONObject().put("uid", "u1002").put("gid", gid).put("gname", "读书会"));
        ChatDatabaseDao dao = new ChatDatabaseDao();
        // The sync after the push is asynchronous. await polls up to 200 times, about 50 ms apart,
        // until exactly one row with this gid exists.
        LoginActivityTest.await(() -> dao.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) == 1);

        // the owner's leaving dissolves it: the members are told (type 5)
        ChatScreensTest.post("leaveGroup.do", "ss", ss, "gid", gid);
        LoginActivityTest.await(() -> dao.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) == 0);
        // The tag may have come from either the create or the dissolve step; only its presence is
        // checked.
        assertTrue(events.tags.contains("ebUpdateChatGroupListAll"));
    }

    @Test
    public void aServiceFollowedAfterAnotherServicesChatWasOpenNotifiesItsWelcome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainScreen).setup().get();
        LoginActivityTest.tab(main, 1).findViewById(R.id.rl_myServiceId).performClick();
        MyFollowServiceListActivity followed = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = followed.findViewById(R.id.service_listview);
        // The adapter has one row before the services: one followed service gives a count of 2,
        // and it sits at position 1.
        LoginActivityTest.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 1);
        rows.performItemClick(null, 1, 1);   // 行政服务's chat
        // Opening this service's chat makes it the last chat open, so IT服务台's welcome must arrive
        // as a notification instead.
        Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class, shadowOf(followed).getNextStartedActivity()).setup();

        followed.findViewById(R.id.iv_right).performClick();   // the official services: IT服务台's profile
        MyFollowServiceListActivity all = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(followed).getNextStartedActivity()).setup().get();
        ListView services = all.findViewById(R.id.service_listview);
        // Three official services plus the leading row.
        LoginActivityTest.await(() -> services.getAdapter().getCount() == 1 + 3);
        int it = 1;
        // The row is found by name, as the order is not fixed. The search starts at position 1,
        // past the leading row.
        while (!"IT服务台".equals(((ServiceIdInfo) services.getAdapter().getItem(it)).getSname())) {
            it++;
        }
        services.performItemClick(null, it, it);
        ServiceIDActivity profile = Robolectric.buildActivity(ServiceIDActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        TextView follow = profile.findViewById(R.id.follow_service_text);
        LoginActivityTest.await(() -> "关注".equals(follow.getText().toString()));
        Thread.sleep(600);   // the button ignores a tap within 500 ms of the last one (the row's)
        follow.performClick();

        // IT服务台 greets its new follower (type 32): not the chat last open, so a notification
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing text into "null", so a notification without text is
        // skipped rather than throwing.
        LoginActivityTest.await(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "欢迎关注IT服务台".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    // ---- helpers

    /** Another user's app posting to the app server (plain JSON). */
    private static void appServer(String path, JSONObject json) throws Exception {
        // Writing a body makes HttpURLConnection send a POST. Only the status is checked; the body
        // is not read.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(stub.server.StubServer.address() + "appservice/" + path).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(json.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Another user's client calling the meeting bridge (plain JSON): its answer. */
    private static JSONObject meeting(String path, JSONObject json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(stub.server.StubServer.address() + "appservice/" + path).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(json.toString().getBytes("UTF-8"));
        }
        // getInputStream throws on an error status, so a failed bridge call fails the test here.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    private List<String> floatingTexts() {
        List<String> texts = new ArrayList<>();
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added through the WindowManager, including float windows.
        for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            TextView remind = view.findViewById(com.zj.mobile.chat.R.id.tv_remind);
            // Views without a tv_remind are skipped.
            if (remind != null) {
                texts.add(remind.getText().toString());
            }
        }
        return texts;
    }

    private int countMeetings(String mid) {
        try (Cursor c = EncryptedDbManager.getInstance(app).getReadableDb()
                .rawQuery("select count(*) from tb_phonemeeting_list where meeting_id=?", new String[]{mid})) {
            // count(*) always yields exactly one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private Intent waitForActivity() throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }

    private static void idle() throws InterruptedException {
        // The sleep lets background threads move on; idle then runs what they posted to the main
        // looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        // Only for object fields; primitive fields go through setStatic with a value.
        setStatic(owner, field, null);
    }

    private static void setStatic(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
