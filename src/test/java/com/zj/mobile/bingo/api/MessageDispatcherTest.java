package com.zj.mobile.bingo.api;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.calvodor.sdkbase.message.MessageManager;
import com.zj.mobile.bingo.bean.MeetInviteResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.floatwindow.FloatWindowManager;
import com.zj.mobile.bingo.im.model.ServiceMessageInfo;
import com.zj.mobile.bingo.im.model.ServiceMessageNew;
import com.zj.mobile.bingo.ui.MeetingActivity;
import com.zj.mobile.bingo.util.AppPrefs;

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
import org.robolectric.shadows.ShadowDialog;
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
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
        shadowOf(app).getNextStartedActivity();   // the main screen the login opens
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
    public void appEventFromTheSdkDissolvesAGroup() throws Exception {
        ChatDatabaseDao dao = new ChatDatabaseDao();
        dao.replaceRecord(DatabaseHelper.allGroupTable, group("g1"));

        JSONObject event = new JSONObject().put("sender", "system").put("time", 1700000000L)
                .put("content", new JSONObject().put("type", 5).put("gid", "g1").toString());
        MessageManager.receiveMessage("0,1," + event);
        idle();

        assertEquals(0, dao.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{"g1"}));
        assertTrue(events.tags.contains("ebUpdateChatGroupListAll"));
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
    public void groupBatchStopsAtAnElementWithoutContent() throws Exception {
        ChatDatabaseDao dao = new ChatDatabaseDao();
        for (String gid : new String[]{"g2", "g3", "g4"}) {
            dao.replaceRecord(DatabaseHelper.myGroupTable, group(gid));
        }
        JSONArray batch = new JSONArray()
                .put(new JSONObject().put("sender", "s").put("content", quit("g2")))
                .put(new JSONObject().put("sender", "s").put("content", "not json"))
                .put(new JSONObject().put("sender", "s").put("content", new JSONObject().put("gid", "g3").toString()))
                .put(new JSONObject().put("sender", "s"))
                .put(new JSONObject().put("sender", "s").put("content", quit("g4")));
        dispatcher.onMessage(batch.toString());
        idle();

        // g2 left; the bad, typeless and content-less elements do nothing and the last stops the batch
        assertEquals(0, dao.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{"g2"}));
        assertEquals(1, dao.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{"g3"}));
        assertEquals(1, dao.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{"g4"}));
    }

    @Test
    public void groupMembersPushStoresTheMembers() throws Exception {
        JSONObject member = new JSONObject().put("uid", "u7").put("name", "王五").put("sex", "1");
        String push = new JSONObject().put("type", 4).put("gid", "g5")
                .put("members", new JSONArray().put(member)).toString();
        dispatcher.onRecord("system", push, 0);
        idle();

        ChatDatabaseDao dao = new ChatDatabaseDao();
        assertEquals(1, dao.countRows(DatabaseHelper.usersInfoTable, "id=?", new String[]{"u7"}));
        assertTrue(events.tags.contains("ebUpdateChatGroupListAll"));
        assertTrue(events.tags.contains("appMsg"));
    }

    @Test
    public void serviceNumberNoticeIsStoredAndCounted() throws Exception {
        Recorder chat = new Recorder();
        dispatcher.setChatHandler(chat);
        JSONObject detail = new JSONObject().put("detailid", 7).put("sid", "s9").put("title", "停水通知")
                .put("sdesc", "明天停水").put("sdate", 1700000000L);
        String notice = new JSONObject().put("type", 30).put("stime", 1700000000L).put("stype", 1)
                .put("clickpush", "1").put("detaillist", new JSONArray().put(detail)).toString();
        dispatcher.onRecord("service", notice, 0);
        idle();

        ChatDatabaseDao dao = new ChatDatabaseDao();
        assertEquals(1, dao.countRows(DatabaseHelper.serviceMsgTable, "sid=?", new String[]{"s9"}));
        assertEquals(1, AppPrefs.getInt("Data", "u1001all_service_msg_count", 0));
        assertEquals(1, AppPrefs.getInt("Data", "s9u1001_service_id_msg_count", 0));
        assertEquals(111, chat.what);
        assertEquals("s9", ((ServiceMessageInfo) chat.obj).getSid());
    }

    @Test
    public void newServiceMessageGoesToTheOpenChatAndNotifiesOnlyForOtherServices() throws Exception {
        Recorder screen = new Recorder();
        dispatcher.setServiceHandler(screen, "s1");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        dispatcher.onRecord("service", serviceMessage("s1"), 0);
        idle();
        assertEquals(111, screen.what);
        assertEquals("s1", ((ServiceMessageNew) screen.obj).getServiceId());
        assertEquals(0, shadowOf(nm).size());

        dispatcher.onRecord("service", serviceMessage("s2"), 0);
        idle();
        assertEquals(1, shadowOf(nm).size());

        dispatcher.setServiceHandler(screen, "all");
        nm.cancelAll();
        dispatcher.onRecord("service", serviceMessage("s3"), 0);
        idle();
        assertEquals(0, shadowOf(nm).size());
        dispatcher.clearServiceHandler();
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
    public void alertPushWaitsForAScreenAndNeedsTitleAndContent() throws Exception {
        // (the login screen's progress dialog was the last one shown)
        Dialog login = ShadowDialog.getLatestDialog();
        String noTitle = new JSONObject().put("type", 22).put("content", "x").toString();
        dispatcher.onRecord("system", noTitle, 0);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        assertSame(login, ShadowDialog.getLatestDialog());

        String alert = new JSONObject().put("type", 22).put("title", "系统通知").put("content", "今晚升级")
                .put("positivetext", "好的").toString();
        dispatcher.onRecord("system", alert, 0);
        assertSame(login, ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(login, dialog);
        assertTrue(dialog.isShowing());
        first.finish();
    }

    // ---- helpers

    static class Recorder extends Handler {
        int what;
        Object obj;

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            what = msg.what;
            obj = msg.obj;
        }
    }

    private static String serviceMessage(String sid) throws Exception {
        return new JSONObject().put("type", 32).put("id", "x" + sid).put("serviceID", sid).put("messageType", 7)
                .put("message", "您好").put("createTime", 1700000000000L).toString();
    }

    private static String quit(String gid) throws Exception {
        return new JSONObject().put("type", 6).put("gid", gid).toString();
    }

    private static ContentValues group(String gid) {
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("name", "群" + gid);
        return values;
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
