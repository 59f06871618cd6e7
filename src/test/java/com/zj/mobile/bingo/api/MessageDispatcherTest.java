package com.zj.mobile.bingo.api;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.sdkbase.message.MessageManager;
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
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: system and app pushes (business type 0 of the chat SDK) reach MessageDispatcher and do
 * what its switch says for each type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    private Application app;
    private MessageDispatcher dispatcher;
    private Intent mainScreen;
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

        @Subscriber(tag = "appMsg")
        public void appMsg(String s) {
            tags.add("appMsg");
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        stub.server.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // process-wide singletons keep the application of an earlier test: start them afresh
        reset(MessageDispatcher.class, "instance");
        reset(com.calvodor.chat.demo.ChatManager.class, "instance");
        for (String f : new String[]{"windowManager", "switchView", "chronometer", "remindView"}) {
            reset(FloatWindowManager.class, f);
        }
        setStatic(FloatWindowManager.class, "switchShown", false);
        setStatic(FloatWindowManager.class, "timerRunning", false);
        // zhangsan signs in on the login screen; his chat comes up with it
        com.zj.mobile.bingo.enterance.LoginActivityTest.loginAs("zhangsan", "Zs@12345");
        mainScreen = shadowOf(app).getNextStartedActivity();   // the main screen the login opens
        com.zj.mobile.bingo.enterance.LoginActivityTest.await(AppPrefs::isInitialized);
        dispatcher = MessageDispatcher.getInstance();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        dispatcher.uninitSdk(app);
        EncryptedDbManager.getInstance(app).close();
    }

    @Test
    public void meetingInviteOpensTheMeetingAndACallBackShowsTheFloatWindow() throws Exception {
        dispatcher.onRecord("system", invite("m100").toString(), 0);
        Intent started = waitForActivity();

        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        MeetInviteResponse response = (MeetInviteResponse) started.getSerializableExtra("meetInviteResponse");
        assertEquals("周例会", response.getMeetName());
        assertEquals(1, countMeetings("m100"));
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
        idle();
        assertFalse(FloatWindowManager.isSwitchShown());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13000000000");
        idle();
        assertTrue(FloatWindowManager.isSwitchShown());
    }

    @Test
    public void inviteToAnEndedOrUnknownMeetingOpensNothing() throws Exception {
        dispatcher.onRecord("system", invite("m200").toString(), 0);
        dispatcher.onRecord("system", invite("nosuch").toString(), 0);
        for (int i = 0; i < 40; i++) {
            idle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(FloatWindowManager.isSwitchShown());
    }

    @Test
    public void myMeetingEndedWhileInItClosesItOnTheServer() throws Exception {
        dispatcher.inMeeting = true;
        String end = new JSONObject().put("type", 2).put("userId", "u1001").put("gid", "m100")
                .put("status", "6004").toString();
        dispatcher.onRecord("system", end, 0);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("您结束会议成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.isMeetingEnded());
        dispatcher.inMeeting = false;
    }

    @Test
    public void appNoticeIsStoredAndItsAppRowCountsTheUnread() throws Exception {
        ChatDatabaseDao dao = new ChatDatabaseDao();
        ContentValues myApp = new ContentValues();
        myApp.put("appid", "a1");
        myApp.put("del_flag", "0");
        dao.replaceRecord(DatabaseHelper.myAppTable, myApp);

        String notice = new JSONObject().put("type", 21).put("msgId", "n1").put("title", "请审批")
                .put("from_uid", "a1").put("to_uid", "u1001").put("status", "0").put("sendTime", "2024-01-02 09:00:00")
                .toString();
        dispatcher.onRecord("app", notice, 0);
        idle();

        assertEquals(1, dao.countRows(DatabaseHelper.appMsgTable, "from_uid=?", new String[]{"a1"}));
        try (Cursor c = EncryptedDbManager.getInstance(app).getReadableDb()
                .rawQuery("select lastMsg, unRead from tb_my_app where appid=?", new String[]{"a1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("请审批", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        assertTrue(events.tags.contains("appMsg"));
    }

    @Test
    public void aGroupAnotherUserMakesIsListedAndGoesWhenHeDissolvesIt() throws Exception {
        // lisi makes a group with this user and records it on the app server, as his app does: its
        // members are told (type 4) and this phone syncs its groups
        String ss = ChatScreensTest.session("lisi");
        String gid = ChatScreensTest.post("createGroup.do", "ss", ss, "gname", "读书会", "members", "u1001").getString("gid");
        appServer("addGroupIos.htm", new JSONObject().put("uid", "u1002").put("gid", gid).put("gname", "读书会"));
        ChatDatabaseDao dao = new ChatDatabaseDao();
        LoginActivityTest.await(() -> dao.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) == 1);

        // the owner's leaving dissolves it: the members are told (type 5)
        ChatScreensTest.post("leaveGroup.do", "ss", ss, "gid", gid);
        LoginActivityTest.await(() -> dao.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) == 0);
        assertTrue(events.tags.contains("ebUpdateChatGroupListAll"));
    }

    @Test
    public void aServiceFollowedAfterAnotherServicesChatWasOpenNotifiesItsWelcome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainScreen).setup().get();
        LoginActivityTest.tab(main, 1).findViewById(R.id.rl_myServiceId).performClick();
        MyFollowServiceListActivity followed = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = followed.findViewById(R.id.service_listview);
        LoginActivityTest.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 1);
        rows.performItemClick(null, 1, 1);   // 行政服务's chat
        Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class, shadowOf(followed).getNextStartedActivity()).setup();

        followed.findViewById(R.id.iv_right).performClick();   // the official services: IT服务台's profile
        MyFollowServiceListActivity all = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(followed).getNextStartedActivity()).setup().get();
        ListView services = all.findViewById(R.id.service_listview);
        LoginActivityTest.await(() -> services.getAdapter().getCount() == 1 + 3);
        int it = 1;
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
        LoginActivityTest.await(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "欢迎关注IT服务台".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    // ---- helpers

    /** Another user's app posting to the app server (plain JSON). */
    private static void appServer(String path, JSONObject json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(stub.server.StubServer.address() + "appservice/" + path).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(json.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static JSONObject invite(String mid) throws Exception {
        JSONObject attender = new JSONObject().put("name", "李四").put("uid", "u1002").put("mobile", "13912340002");
        return new JSONObject().put("type", 10)
                .put("result", new JSONArray().put(new JSONObject().put("mid", mid).put("uid", "u1002")))
                .put("meeting_id", mid).put("meeting_subject", "周例会").put("meeting_chairman", "李四")
                .put("meeting_status", "1").put("meeting_attender", new JSONArray().put(attender));
    }

    private List<String> floatingTexts() {
        List<String> texts = new ArrayList<>();
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            TextView remind = view.findViewById(com.zj.mobile.chat.R.id.tv_remind);
            if (remind != null) {
                texts.add(remind.getText().toString());
            }
        }
        return texts;
    }

    private int countMeetings(String mid) {
        try (Cursor c = EncryptedDbManager.getInstance(app).getReadableDb()
                .rawQuery("select count(*) from tb_phonemeeting_list where meeting_id=?", new String[]{mid})) {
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
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        setStatic(owner, field, null);
    }

    private static void setStatic(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
