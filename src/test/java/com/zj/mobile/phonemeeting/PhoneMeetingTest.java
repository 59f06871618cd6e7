package com.zj.mobile.phonemeeting;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.ui.ApprovalFlowTest;
import com.zj.mobile.bingo.ui.CallActivity;
import com.zj.mobile.bingo.ui.CallDetailActivity;
import com.zj.mobile.bingo.ui.CallRecordsActivity;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.CreatMeetActivity;
import com.zj.mobile.bingo.ui.MeetingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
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

import stub.server.StubServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone meetings against the stand-in server, which keeps the meetings, their members and states
 * and tells the users' phones (invites, members' states) through the chat server. Each test logs
 * in on the login screen and opens the meeting screens from the functions tab's tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // process-wide singletons keep the application of an earlier test: start them afresh
        Field instance = MessageDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // the list screen stays subscribed to the meeting event until it is destroyed
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        MessageDispatcher.getInstance().uninitSdk(app);
    }

    /**
     * A meeting started from the list (its members picked in the directory) opens on
     * the phone with the user as its chairman; ended, the line is free again, so the next 发起会议
     * goes on; the ended meeting's record is deleted from the list.
     */
    @Test
    public void aMeetingIsStartedEndedAndStartedAgainAndItsRecordDeleted() throws Exception {
        ActivityController<PhoneMeetingListActivity> listing = meetingListScreen(functionsTab());
        PhoneMeetingListActivity list = listing.get();
        // the user's meetings as the login's sync brings them: a booked one of 李四's
        assertEquals("0", waitForMeeting(list, "周例会", "0").meeting_status);

        ActivityController<MeetingActivity> meeting = startMeeting(list);
        MeetingActivity screen = meeting.get();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tx_chairman)).getText().toString());
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_members)).getAdapter().getCount() - 1);
        PhoneMeetingRoomBean shown = waitForMeeting(list, "张三的会议", "1");
        assertEquals("u1001", shown.meeting_chairman);
        assertEquals(3, shown.meeting_attender.size());
        assertTrue(AppPrefs.isInCall());

        idleFor(600);
        screen.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您结束会议成功".equals(ShadowToast.getTextOfLatestToast()));
        meeting.destroy();   // the finished screen goes, then the bridge reports the hang-up
        opened.remove(meeting);
        waitFor(() -> !AppPrefs.isInCall());
        assertEquals("6004", memberStatus(shown.meeting_id, "13912340002"));

        Thread.sleep(1100);   // the list's button ignores a tap within a second (real time) of the last one
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        assertEquals(CreatMeetActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // the ended meeting's record: a long press on its row, confirmed
        listing.pause().resume();
        RecyclerView rows = list.findViewById(R.id.phonemeeting_listview);
        waitFor(() -> position(rows, shown.meeting_id, "2") >= 0);
        longPress(rows, position(rows, shown.meeting_id, "2"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // the bridge's report of the hang-up has the phone close its meeting again ("您结束会议成功"),
        // which may come right after this toast
        waitFor(() -> ShadowToast.showedToast("删除会议成功"));
        waitFor(() -> position(rows, shown.meeting_id, "2") < 0);
    }

    /** The chairman mutes a member who joined, and lets him speak again: the grid shows each state as the bridge reports it. */
    @Test
    public void theChairmanMutesAMemberAndTheScreenShowsIt() throws Exception {
        ActivityController<MeetingActivity> meeting = startMeeting(meetingList(functionsTab()));
        MeetingActivity screen = meeting.get();
        GridView grid = screen.findViewById(R.id.gv_members);
        UserInfo lisi = (UserInfo) grid.getAdapter().getItem(0);
        assertEquals("李四", lisi.getName());
        waitFor(() -> lisi.getState() == 6003);

        idleFor(600);
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView mute = dialog.findViewById(R.id.tv_mute);
        assertEquals("禁止发言", mute.getText().toString());
        idleFor(600);
        mute.performClick();
        waitFor(() -> lisi.getState() == 60070);
        assertEquals("李四被您禁止发言", ShadowToast.getTextOfLatestToast());

        idleFor(600);
        grid.performItemClick(null, 0, 0);
        idleFor(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mute).performClick();
        waitFor(() -> lisi.getState() == 60080);

        idleFor(600);
        screen.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您结束会议成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A meeting booked for a later time from the start-time screen is listed as booked once the
     * list syncs; its detail lets the chairman cancel it, and the next sync lists it as cancelled.
     */
    @Test
    public void aMeetingBookedForLaterIsListedAndCancelledFromItsDetail() throws Exception {
        ActivityController<PhoneMeetingListActivity> listing = meetingListScreen(functionsTab());
        PhoneMeetingListActivity list = listing.get();
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        CreatMeetActivity screen = open(CreatMeetActivity.class, shadowOf(list).getNextStartedActivity());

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

        invite(screen, "综合办公室", "李四");
        invite(screen, "市场部", "王五");
        idleFor(600);
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "预定成功".equals(ShadowToast.getTextOfLatestToast()));

        // back on the list, which syncs as it shows again
        listing.pause().resume();
        PhoneMeetingRoomBean shown = waitForMeeting(list, "张三的会议", "0");
        assertEquals(when, shown.meeting_start_time);
        assertEquals(3, shown.meeting_attender.size());

        RecyclerView rows = list.findViewById(R.id.phonemeeting_listview);
        press(rows, position(rows, shown.meeting_id, "0"), 0);   // a tap on its row: its detail
        PhoneMeetingDetailActivity detail = open(PhoneMeetingDetailActivity.class, shadowOf(list).getNextStartedActivity());
        Button cancel = detail.findViewById(R.id.phonemeetingdetail_meeting_button);
        assertEquals("取消会议", cancel.getText().toString());
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "取消会议成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新发起", cancel.getText().toString());

        listing.pause().resume();
        waitForMeeting(list, "张三的会议", "4");
    }

    /**
     * A call to 赵六 from the call records' 单人通话 (his row in the directory) is listed from the
     * record the platform pushes when it ends, its detail showing how long it was connected;
     * redialling asks the server for the callee's state and calls, which opens the "calling"
     * screen; a callee who is in a meeting is not called and the server's reason is shown.
     * Deleting his row deletes both calls' records.
     */
    @Test
    public void redialFromCallRecordsChecksTheCalleeFirst() throws Exception {
        MainActivity main = functionsTab();
        // 赵六's card as the login's sync keeps it (a frequent contact of zhangsan)
        waitFor(() -> new com.zj.mobile.bingo.db.ChatDatabaseDao().findUserInfo("u1004") != null);
        ActivityController<CallRecordsActivity> recordsScreen = Robolectric.buildActivity(CallRecordsActivity.class,
                com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open(main, "通话记录")).setup();
        opened.add(recordsScreen);
        CallRecordsActivity records = recordsScreen.get();
        idleFor(600);
        records.findViewById(R.id.rl_voice).performClick();
        CreateNewGroupMemberActivity picker = open(CreateNewGroupMemberActivity.class, shadowOf(records).getNextStartedActivity());
        picker.findViewById(R.id.rl_companylist).performClick();
        CompanyContactChooseListActivity page = ApprovalFlowTest.department(shadowOf(picker).getNextStartedActivityForResult().intent, "市场部");
        ApprovalFlowTest.person(page, "赵六").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent call = started(CallActivity.class);
        recordsScreen.pause();
        CallActivity calling = open(CallActivity.class, call);
        assertEquals("赵六", ((TextView) calling.findViewById(R.id.tv_call_name)).getText().toString());
        waitFor(calling::isFinishing);   // 赵六's phone answers at once: the call's result closes the screen
        recordsScreen.resume();
        hangUp("18612340004");   // ... and hangs up a moment later

        ListView list = records.findViewById(R.id.lv_members);
        waitFor(() -> row(list, "u1004") >= 0);
        list.getAdapter().getView(row(list, "u1004"), null, list).findViewById(R.id.iv_detail).performClick();
        CallDetailActivity detail = open(CallDetailActivity.class, started(CallDetailActivity.class));
        assertTrue(duration(detail, 0).matches("\\d+秒"));
        idleFor(600);   // the list ignores a tap within 500 ms of the last one
        list.performItemClick(null, row(list, "u1004"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("赵六", started(CallActivity.class).getStringExtra("callname"));
        hangUp("18612340004");

        // 赵六 starts a phone meeting of his own (his client, on the server)
        String busy = post("createMeet.htm", new JSONObject().put("caller", "18612340004")
                .put("meetName", "赵六的会议").put("numType", 1)).getString("content");
        idleFor(600);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "对方正在会议中，请稍后再拨".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(records).getNextStartedActivity());
        post("closeMeet.htm", new JSONObject().put("meetId", busy));

        waitFor(() -> stored("userId", "u1004") >= 2);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "u1004"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, row(list, "u1004"));
    }

    /**
     * A phone meeting zhangsan chaired is on his call records once he ends it: its
     * detail lists its members and how long it went on, and its row starts it again.
     */
    @Test
    public void anEndedMeetingIsOnTheCallRecordsAndStartedAgainFromThem() throws Exception {
        MainActivity main = functionsTab();
        MeetingActivity meeting = startMeeting(meetingList(main)).get();
        String mid = AppPrefs.getMeetId();
        idleFor(1100);
        meeting.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> stored("mid", mid) > 0);

        CallRecordsActivity records = open(CallRecordsActivity.class,
                com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open(main, "通话记录"));
        ListView list = records.findViewById(R.id.lv_members);
        View item = list.getAdapter().getView(row(list, "u1001,u1002,u1003"), null, list);
        assertEquals("电话会议", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        item.findViewById(R.id.iv_detail).performClick();
        CallDetailActivity detail = open(CallDetailActivity.class, started(CallDetailActivity.class));
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        GridView members = detail.findViewById(R.id.gv_members);
        assertEquals("李四", members.getAdapter().getItem(0));
        assertEquals("王五", members.getAdapter().getItem(1));
        assertTrue(duration(detail, 0).matches("\\d+秒"));

        ShadowToast.reset();   // the first meeting's
        idleFor(600);
        list.performItemClick(null, row(list, "u1001,u1002,u1003"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> ShadowToast.showedToast("创建会议成功"));
        MeetingActivity again = invited().get();
        assertEquals("6003", memberStatus(AppPrefs.getMeetId(), "15012340003"));
        idleFor(600);
        again.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "6004".equals(memberStatus(AppPrefs.getMeetId(), "13812340001")));
    }

    /** 李四 calls zhangsan into his meeting: the invite opens it on zhangsan's phone; leaving takes only him off. */
    @Test
    public void aMemberLeavesAMeetingThatGoesOn() throws Exception {
        functionsTab();
        // 李四's client starts a meeting and invites zhangsan's mobile
        String mid = post("createMeet.htm", new JSONObject().put("caller", "13912340002")
                .put("meetName", "李四的会议").put("numType", 1)).getString("content");
        post("joinMeet.htm", new JSONObject().put("meetId", mid).put("callers", new JSONArray()
                .put(new JSONObject().put("mobile", "13812340001").put("numType", "1").put("name", "张三"))));
        MeetingActivity meeting = invited().get();
        assertEquals("李四", ((TextView) meeting.findViewById(R.id.tx_chairman)).getText().toString());

        idleFor(600);
        meeting.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您退出会议成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6004", memberStatus(mid, "13812340001"));
        assertEquals("6003", memberStatus(mid, "13912340002"));
        post("closeMeet.htm", new JSONObject().put("meetId", mid));
    }

    /**
     * A member picked from the picker's quick list (赵六, a frequent contact) is rung at
     * his number, as one picked in the directory is.
     */
    @Test
    public void aMemberPickedFromTheQuickListIsCalledAtHisNumber() throws Exception {
        PhoneMeetingListActivity list = meetingList(functionsTab());
        waitFor(() -> new com.zj.mobile.bingo.db.ChatDatabaseDao().findUserInfo("u1004") != null);
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        CreatMeetActivity screen = open(CreatMeetActivity.class, shadowOf(list).getNextStartedActivity());
        idleFor(600);
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        quickPick(open(CreateNewGroupMemberActivity.class, shadowOf(screen).getNextStartedActivity()), "赵六");
        invite(screen, "市场部", "王五");
        idleFor(600);
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "创建会议成功".equals(ShadowToast.getTextOfLatestToast()));
        MeetingActivity meeting = invited().get();
        assertEquals("6003", memberStatus(AppPrefs.getMeetId(), "18612340004"));
        assertEquals("6003", memberStatus(AppPrefs.getMeetId(), "15012340003"));
        idleFor(600);
        meeting.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您结束会议成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The host's '+' picks afresh, and the member he invites shows in his grid. */
    @Test
    public void theHostInvitesAMemberWhoShowsInTheGrid() throws Exception {
        MeetingActivity screen = startMeeting(meetingList(functionsTab())).get();
        GridView grid = screen.findViewById(R.id.gv_members);
        waitFor(() -> new com.zj.mobile.bingo.db.ChatDatabaseDao().findUserInfo("u1004") != null);
        idleFor(600);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        CreateNewGroupMemberActivity picker = open(CreateNewGroupMemberActivity.class, asked.intent);
        assertEquals("确定(0/100)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());
        quickPick(picker, "赵六");
        picker.findViewById(R.id.tv_ok).performClick();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() - 1 == 3);
        assertEquals("赵六", ((UserInfo) grid.getAdapter().getItem(2)).getName());
        idleFor(600);
        screen.findViewById(R.id.iv_logout).performClick();
        waitFor(() -> "您结束会议成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A seed meeting's detail lists its members. */
    @Test
    public void aSeedMeetingsDetailListsItsMembers() throws Exception {
        PhoneMeetingListActivity list = meetingList(functionsTab());
        waitForMeeting(list, "周例会", "0");
        RecyclerView rows = list.findViewById(R.id.phonemeeting_listview);
        press(rows, position(rows, "周例会", "0"), 0);
        PhoneMeetingDetailActivity detail = open(PhoneMeetingDetailActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView attenders = detail.findViewById(R.id.phonemeetingdetail_meeting_attenders);
        attenders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        attenders.layout(0, 0, 480, attenders.getMeasuredHeight());
        assertEquals(2, attenders.getChildCount());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.phonemeetingdetail_meeting_dj)).getText().toString());
    }

    /**
     * When 李四 ends his meeting, zhangsan's meeting screen shows the chairman's
     * end message and closes, and his line is free for a meeting of his own.
     */
    @Test
    public void aMemberSeesTheChairmansEndAndCanStartAMeeting() throws Exception {
        PhoneMeetingListActivity list = meetingList(functionsTab());
        String mid = post("createMeet.htm", new JSONObject().put("caller", "13912340002")
                .put("meetName", "李四的会议").put("numType", 1)).getString("content");
        post("joinMeet.htm", new JSONObject().put("meetId", mid).put("callers", new JSONArray()
                .put(new JSONObject().put("mobile", "13812340001").put("numType", "1").put("name", "张三"))));
        MeetingActivity meeting = invited().get();
        waitFor(() -> AppPrefs.isInCall());

        post("closeMeet.htm", new JSONObject().put("meetId", mid));
        waitFor(meeting::isFinishing);
        assertTrue(ShadowToast.showedToast("李四结束会议，会议即将关闭"));
        assertFalse(AppPrefs.isInCall());
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        assertEquals(CreatMeetActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A member taps 重新发起 on the record of 李四's ended meeting and comes back without starting it:
     * the record still lists both members.
     */
    @Test
    public void aMemberBackFromRestartingAnEndedMeetingSeesAllItsMembers() throws Exception {
        ActivityController<PhoneMeetingListActivity> listing = meetingListScreen(functionsTab());
        PhoneMeetingListActivity list = listing.get();
        String mid = post("createMeet.htm", new JSONObject().put("caller", "13912340002")
                .put("meetName", "李四的会议").put("numType", 1)).getString("content");
        post("joinMeet.htm", new JSONObject().put("meetId", mid).put("callers", new JSONArray()
                .put(new JSONObject().put("mobile", "13812340001").put("numType", "1").put("name", "张三"))));
        MeetingActivity meeting = invited().get();
        post("closeMeet.htm", new JSONObject().put("meetId", mid));
        waitFor(meeting::isFinishing);

        listing.pause().resume();
        waitForMeeting(list, mid, "2");
        RecyclerView rows = list.findViewById(R.id.phonemeeting_listview);
        press(rows, position(rows, mid, "2"), 0);
        PhoneMeetingDetailActivity detail = open(PhoneMeetingDetailActivity.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.phonemeetingdetail_meeting_button).performClick();
        assertEquals(CreatMeetActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        RecyclerView attenders = detail.findViewById(R.id.phonemeetingdetail_meeting_attenders);
        attenders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        attenders.layout(0, 0, 480, attenders.getMeasuredHeight());
        assertEquals(2, attenders.getChildCount());
        assertEquals("2人", ((TextView) detail.findViewById(R.id.phonemeetingdetail_meeting_counts)).getText().toString());
    }

    // ---- helpers

    /** A person's mobile ticked in the picker's quick list. */
    private static void quickPick(CreateNewGroupMemberActivity picker, String name) throws Exception {
        ApprovalFlowTest.person(picker, name).findViewById(R.id.rl_mobile).performClick();
    }

    /** The phone-meeting list from its functions tile, its start button shown. */
    private ActivityController<PhoneMeetingListActivity> meetingListScreen(MainActivity main) throws Exception {
        Intent intent = com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open(main, "电话会议");
        ActivityController<PhoneMeetingListActivity> controller = Robolectric.buildActivity(PhoneMeetingListActivity.class, intent).setup();
        opened.add(controller);
        PhoneMeetingListActivity list = controller.get();
        waitFor(() -> list.findViewById(R.id.phonemeetinglist_meeting_button).getVisibility() == View.VISIBLE);
        return controller;
    }

    private PhoneMeetingListActivity meetingList(MainActivity main) throws Exception {
        return meetingListScreen(main).get();
    }

    /** 发起会议 with 李四 and 王五 from the directory: the meeting the invite then opens on the phone. */
    private ActivityController<MeetingActivity> startMeeting(PhoneMeetingListActivity list) throws Exception {
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        CreatMeetActivity screen = open(CreatMeetActivity.class, shadowOf(list).getNextStartedActivity());
        invite(screen, "综合办公室", "李四");
        invite(screen, "市场部", "王五");
        idleFor(600);
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "创建会议成功".equals(ShadowToast.getTextOfLatestToast()));
        return invited();
    }

    /** The meeting screen's "+": the picker's directory, the person's mobile ticked. */
    private void invite(CreatMeetActivity screen, String dept, String name) throws Exception {
        idleFor(600);
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        CreateNewGroupMemberActivity picker = open(CreateNewGroupMemberActivity.class, shadowOf(screen).getNextStartedActivity());
        picker.findViewById(R.id.rl_companylist).performClick();
        CompanyContactChooseListActivity page = ApprovalFlowTest.department(shadowOf(picker).getNextStartedActivityForResult().intent, dept);
        ApprovalFlowTest.person(page, name).findViewById(R.id.rl_mobile).performClick();
    }

    /** The meeting screen that the bridge's invite opens on this phone (as MessageDispatcher starts it). */
    private ActivityController<MeetingActivity> invited() throws Exception {
        Intent started = started(MeetingActivity.class);
        started.putExtra("remindWindowNeedShow", false);
        ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class, started).setup();
        opened.add(controller);
        return controller;
    }

    /** The next screen of this class that the app starts (the screens started before it passed over). */
    private Intent started(Class<? extends Activity> screen) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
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

    /** A request of another client (plain JSON body) to the stand-in server. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        return send("appservice/" + path, body);
    }

    /** The phone of the number hangs up (the phone network's side, on the stand-in bridge). */
    private static void hangUp(String number) throws Exception {
        send("bridge/hangUp", new JSONObject().put("number", number));
    }

    private static JSONObject send(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + path).openConnection();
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

    /** The call records' row of the person (or the meeting's members), by user id, or -1. */
    private static int row(ListView records, String userId) {
        for (int p = 0; p < records.getAdapter().getCount(); p++) {
            if (userId.equals(((CallRecordInfo) records.getAdapter().getItem(p)).getUserId())) {
                return p;
            }
        }
        return -1;
    }

    /** The call records this phone keeps whose field has the value. */
    private static int stored(String field, String value) {
        return new ChatDatabaseDao().queryListWithOrder(DatabaseHelper.callRecordsTable, CallRecordInfo.class,
                field + "=?", new String[]{value}, null, null, null).size();
    }

    /** The length (or 未接通) the record detail shows in the row. */
    private static String duration(CallDetailActivity detail, int position) {
        ListView rows = detail.findViewById(R.id.lv_records);
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.tv_duration)).getText().toString();
    }

    /** The row of the meeting (by its subject or id) in the state, or -1. */
    private static int position(RecyclerView view, String meeting, String status) {
        MeetingAdapter adapter = (MeetingAdapter) view.getAdapter();
        for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
            PhoneMeetingRoomBean bean = adapter.getItem(p);
            if (bean != null && (meeting.equals(bean.meeting_subject) || meeting.equals(bean.meeting_id)) && status.equals(bean.meeting_status)) {
                return p;
            }
        }
        return -1;
    }

    private static PhoneMeetingRoomBean waitForMeeting(Activity list, String subject, String status) throws Exception {
        RecyclerView view = list.findViewById(R.id.phonemeeting_listview);
        waitFor(() -> position(view, subject, status) >= 0);
        return ((MeetingAdapter) view.getAdapter()).getItem(position(view, subject, status));
    }

    /** A finger held on the row until the list takes it as a long press. */
    private static void longPress(RecyclerView rows, int position) {
        press(rows, position, 1000);
    }

    /** A finger put on the row and lifted after holdMillis. */
    private static void press(RecyclerView rows, int position, long holdMillis) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        View row = rows.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The screens ignore a tap within 500 ms (real time) of the last one. */
    private static void idleFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
