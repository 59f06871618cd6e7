package com.zj.mobile.phonemeeting;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.ui.CallActivity;
import com.zj.mobile.bingo.ui.CallRecordsActivity;
import com.zj.mobile.bingo.ui.CreatMeetActivity;
import com.zj.mobile.bingo.ui.MeetingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.phonemeeting.activity.PhoneMeetingDetailActivity;
import com.zj.mobile.phonemeeting.activity.PhoneMeetingListActivity;
import com.zj.mobile.phonemeeting.activity.PhoneMeetingStartTimeSettingActivity;
import com.zj.mobile.phonemeeting.adapter.MeetingAdapter;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import stub.server.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: phone meetings against the stand-in server, which keeps the meetings, their members
 * and states. Screens are opened with the intents their callers in the app build, from the state
 * a login leaves (the user's id, account, name and mobile in AppPrefs).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        stub.server.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // process-wide singletons keep the application of an earlier test: start them afresh
        Field instance = MessageDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // as LoginCallback stores them: the account encrypted, the rest plain
        AppPrefs.putString("Data", "myUserId", "10001");
        AppPrefs.putEncryptedString("Data", "account", "zhangsan");
        AppPrefs.putString("Data", "myName", "张三");
        AppPrefs.putString("Data", "myMobile", "13800000001");
    }

    @After
    public void tearDown() {
        // the list screen stays subscribed to the meeting event until it is destroyed
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        EncryptedDbManager.getInstance(app).close();
    }

    /** Job 1: start a meeting from the meeting list; the list shows it running after the sync. */
    @Test
    public void startingAMeetingCreatesItOnTheServerAndTheListShowsItRunning() throws Exception {
        PhoneMeetingListActivity list = open(PhoneMeetingListActivity.class, new Intent(app, PhoneMeetingListActivity.class));
        waitFor(() -> list.findViewById(R.id.phonemeetinglist_meeting_button).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(CreatMeetActivity.class.getName(), create.getComponent().getClassName());

        CreatMeetActivity screen = open(CreatMeetActivity.class, create);
        // the members the contact picker leaves behind
        AppState.contactList.add(person("10002", "李四", "13800000002"));
        AppState.contactList.add(person("10003", "王五", "13800000003"));
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "创建会议成功".equals(ShadowToast.getTextOfLatestToast()));

        // the list hears of the new meeting, syncs it and shows it under "running" with 3 attenders
        PhoneMeetingRoomBean shown = waitForMeeting(list, "张三的会议", "1");
        assertEquals("1", shown.meeting_status);
        assertEquals(3, shown.meeting_attender.size());
        assertEquals("10001", shown.meeting_chairman);
        // the server's state is shared by the tests: end this meeting
        post("closeMeet.htm", new JSONObject().put("meetId", shown.meeting_id));
    }


    /**
     * Job 2: the invite push opens the meeting for its chairman; a joined member is muted from
     * the member dialog, a ringing one has no dialog, and leaving as chairman ends the meeting.
     */
    @Test
    public void chairmanMutesAJoinedMemberAndEndsTheMeeting() throws Exception {
        JSONObject created = post("createMeet.htm", new JSONObject().put("caller", "13800000001")
                .put("meetName", "预算会").put("numType", 1));
        String mid = created.getString("content");
        post("joinMeet.htm", new JSONObject().put("meetId", mid).put("callers", new JSONArray()
                .put(new JSONObject().put("mobile", "13800000002").put("numType", "1").put("name", "李四"))
                .put(new JSONObject().put("mobile", "13900000009").put("numType", "2").put("name", "外线"))));

        MeetingActivity meeting = openFromInvite(mid, "预算会");
        GridView grid = meeting.findViewById(R.id.gv_members);
        assertEquals(2, grid.getAdapter().getCount() - 1);

        // 李四 answered (joined): his dialog offers "禁止发言", which mutes him on the server
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView mute = dialog.findViewById(R.id.tv_mute);
        assertEquals("禁止发言", mute.getText().toString());
        mute.performClick();
        waitFor(() -> "60070".equals(memberStatus(mid, "13800000002")));

        // the outside number is still ringing: no control dialog for it
        grid.performItemClick(null, 1, 1);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("6001", memberStatus(mid, "13900000009"));

        meeting.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您结束会议成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6006", memberStatus(mid, "13800000002"));
        // an ended meeting takes no more controls
        assertEquals("4002", post("numberSpeak.htm", new JSONObject().put("meetId", mid).put("callers",
                new JSONArray().put(new JSONObject().put("mobile", "13800000002")))).getString("status"));
    }

    /**
     * Job 4: a booked meeting comes in with the sync that a meeting push starts, its detail lets
     * the chairman cancel it, and the next sync lists it as cancelled. A running meeting can't
     * be cancelled.
     */
    @Test
    public void bookedMeetingIsSyncedAndCancelledFromItsDetail() throws Exception {
        JSONObject booked = post("v2/reserveMeet.htm", new JSONObject().put("type", "add")
                .put("chairman", "13800000001").put("numType", "1").put("meetName", "季度评审")
                .put("reserveTime", "2030-01-02 09:30:00").put("callers", new JSONArray()
                        .put(new JSONObject().put("mobile", "13800000003").put("numType", "1").put("name", "王五"))));
        String mid = booked.getString("mid");

        PhoneMeetingListActivity list = open(PhoneMeetingListActivity.class, new Intent(app, PhoneMeetingListActivity.class));
        idle();
        EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
        PhoneMeetingRoomBean shown = waitForMeeting(list, "季度评审", "0");
        assertEquals("2030-01-02 09:30:00", shown.meeting_start_time);

        Intent detail = new Intent(list, PhoneMeetingDetailActivity.class).putExtra("detailbean", shown);
        PhoneMeetingDetailActivity screen = open(PhoneMeetingDetailActivity.class, detail);
        Button cancel = screen.findViewById(R.id.phonemeetingdetail_meeting_button);
        assertEquals("取消会议", cancel.getText().toString());
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "取消会议成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新发起", cancel.getText().toString());

        EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
        waitForMeeting(list, "季度评审", "4");

        String running = post("createMeet.htm", new JSONObject().put("caller", "13800000001")
                .put("meetName", "临时会").put("numType", 1)).getString("content");
        assertEquals("1027", post("v2/reserveMeet.htm", new JSONObject().put("type", "del").put("mid", running))
                .getString("status"));
        post("closeMeet.htm", new JSONObject().put("meetId", running));
    }

    /**
     * Job 3: the call record the platform pushes after a call is listed; redialling asks the
     * server for the callee's state and calls, which opens the "calling" screen; a callee who is
     * in a meeting is not called and the server's reason is shown.
     */
    @Test
    public void redialFromCallRecordsChecksTheCalleeFirst() throws Exception {
        // the contact row the login's sync leaves in the local database
        ContentValues zhaoliu = new ContentValues();
        zhaoliu.put("id", "10004");
        zhaoliu.put("name", "赵六");
        zhaoliu.put("mobile", "13800000004");
        zhaoliu.put("del_flag", "0");
        new ChatDatabaseDao().replaceRecord(DatabaseHelper.usersInfoTable, zhaoliu);
        String record = new JSONObject().put("type", 13).put("userId", "10004").put("name", "赵六")
                .put("mobile", "13800000004").put("callMode", AppConfig.CALL_MODE_SINGLE)
                .put("callBeginTime", "2026-12-15 10:00:00").put("callTime", "60").put("callType", "1").toString();
        MessageDispatcher.getInstance().onRecord("system", record, 0);

        CallRecordsActivity records = open(CallRecordsActivity.class, new Intent(app, CallRecordsActivity.class));
        ListView list = records.findViewById(R.id.lv_members);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Thread.sleep(600);   // the list ignores a tap within 500 ms (real time) of the last one
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent calling = null;
        for (int i = 0; i < 100 && calling == null; i++) {
            idle();
            calling = shadowOf(records).getNextStartedActivity();
        }
        assertNotNull(calling);
        assertEquals(CallActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals("赵六", calling.getStringExtra("callname"));

        // 赵六 is now on a phone meeting of his own
        String busy = post("createMeet.htm", new JSONObject().put("caller", "13800000004")
                .put("meetName", "赵六的会议").put("numType", 1)).getString("content");
        idleFor(600);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "对方正在会议中，请稍后再拨".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(records).getNextStartedActivity());
        post("closeMeet.htm", new JSONObject().put("meetId", busy));
    }

    /**
     * Job 1, booked: the start-time screen picks a later start, and starting then books the
     * meeting on the server for that time instead of calling.
     */
    @Test
    public void bookingForLaterReservesTheMeetingForThePickedTime() throws Exception {
        UserInfo me = person("10001", "张三", "13800000001");
        CreatMeetActivity screen = open(CreatMeetActivity.class,
                new Intent(app, CreatMeetActivity.class).putExtra("myMeetInfo", me));
        screen.findViewById(R.id.rl_meet_time).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        PhoneMeetingStartTimeSettingActivity time = open(PhoneMeetingStartTimeSettingActivity.class, asked.intent);
        time.findViewById(R.id.phonemeetingstartsetting_book).performClick();
        time.findViewById(R.id.phonemeetingstartsetting_book_starttime).performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        time.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        String when = ((TextView) screen.findViewById(R.id.tv_time)).getText().toString() + ":00";

        AppState.contactList.clear();
        AppState.contactList.add(person("10002", "李四", "13800000002"));
        AppState.contactList.add(person("10003", "王五", "13800000003"));
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "预定成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray meetings = post("v2/queryReserveMeet.htm", new JSONObject().put("user_id", "zhangsan")
                .put("timestamp", "")).getJSONArray("content");
        JSONObject booked = null;
        for (int i = 0; i < meetings.length(); i++) {
            if (when.equals(meetings.getJSONObject(i).getString("meeting_start_time"))) {
                booked = meetings.getJSONObject(i);
            }
        }
        assertNotNull(booked);
        assertEquals("0", booked.getString("meeting_status"));
        assertEquals(3, booked.getJSONArray("meeting_attender").length());
    }

    /** Job 2, as a member: leaving takes only this user off the meeting, which goes on. */
    @Test
    public void memberLeavesAMeetingThatGoesOn() throws Exception {
        String mid = post("createMeet.htm", new JSONObject().put("caller", "13800000002")
                .put("meetName", "李四的会议").put("numType", 1)).getString("content");
        post("joinMeet.htm", new JSONObject().put("meetId", mid).put("callers", new JSONArray()
                .put(new JSONObject().put("mobile", "13800000001").put("numType", "1").put("name", "张三"))));
        MeetingActivity meeting = openFromInvite(mid, "李四的会议");
        assertEquals("李四", ((TextView) meeting.findViewById(R.id.tx_chairman)).getText().toString());

        meeting.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您退出会议成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6004", memberStatus(mid, "13800000001"));
        assertEquals("6003", memberStatus(mid, "13800000002"));
        post("closeMeet.htm", new JSONObject().put("meetId", mid));
    }

    // ---- helpers

    /** The meeting push reaches MessageDispatcher as the chat SDK's system pushes do. */
    private MeetingActivity openFromInvite(String mid, String subject) throws Exception {
        String push = new JSONObject().put("type", 10).put("result", new JSONArray()
                .put(new JSONObject().put("mid", mid).put("uid", "10001"))).put("meeting_id", mid)
                .put("meeting_subject", subject).put("meeting_status", "1").toString();
        MessageDispatcher.getInstance().onRecord("system", push, 0);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        started.putExtra("remindWindowNeedShow", false);
        return open(MeetingActivity.class, started);
    }

    private static View button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = button(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A request as the app sends it (plain JSON body) to the stand-in server. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "appservice/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String memberStatus(String mid, String mobile) {
        try {
            JSONArray members = post("findMeet.htm", new JSONObject().put("mid", mid)).getJSONArray("result");
            for (int i = 0; i < members.length(); i++) {
                if (mobile.equals(members.getJSONObject(i).getString("mobile"))) {
                    return members.getJSONObject(i).getString("status");
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static UserInfo person(String id, String name, String mobile) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setName(name);
        user.setMeetNum(mobile);
        user.setMobile(mobile);
        user.setNumType(1);
        return user;
    }

    private static PhoneMeetingRoomBean waitForMeeting(Activity list, String subject, String status) throws Exception {
        RecyclerView view = list.findViewById(R.id.phonemeeting_listview);
        for (int i = 0; i < 100; i++) {
            idle();
            MeetingAdapter adapter = (MeetingAdapter) view.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
                PhoneMeetingRoomBean bean = adapter.getItem(p);
                if (bean != null && subject.equals(bean.meeting_subject) && status.equals(bean.meeting_status)) {
                    return bean;
                }
            }
        }
        throw new AssertionError("meeting not listed: " + subject);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
