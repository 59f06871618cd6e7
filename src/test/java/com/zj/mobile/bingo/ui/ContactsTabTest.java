package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ContactCardTest.signedInAs;
import static com.zj.mobile.bingo.ui.ContactCardTest.starred;
import static com.zj.mobile.bingo.ui.ContactCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The app's tap guard (DeviceUtil, one clock for all taps) outlives the class: let it lapse. */
    @AfterClass
    public static void tapGuardLapses() throws Exception {
        Thread.sleep(2100);
    }

    /** The database outlives a test: leave the tables as other tests find them. */
    @After
    public void clearTables() {
        new ChatDatabaseDao().clearTable(DatabaseHelper.friendsInfoTable);
        new ChatDatabaseDao().clearTable(DatabaseHelper.meetRoomTable);
    }

    static FrequentByIdContent frequent(String userId, String name, String headchar, String mobile) {
        FrequentByIdContent f = new FrequentByIdContent();
        f.setFre_user_id(userId);
        f.setName(name);
        f.setHeadchar(headchar);
        f.setMobile(mobile);
        return f;
    }

    static MeetRoomInfo room(String id, String name, String address, String delFlag) {
        MeetRoomInfo r = new MeetRoomInfo();
        r.setRmid(id);
        r.setMeet_name(name);
        r.setAddress(address);
        r.setPhone("020-8888" + id);
        r.setDel_flag(delFlag);
        return r;
    }

    /** The main screen after login, switched to the contacts tab. */
    static ActivityController<MainActivity> openContactsTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("loginType", "autoLogin")).setup();
        ((ViewGroup) main.get().findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // the tab loads 300 ms after it shows
        return main;
    }

    static MainActivity contactsTab() throws Exception {
        return openContactsTab().get();
    }

    @Test
    public void contactsTabListsTheFrequentContactsByLetterAndItsEntriesOpenTheirScreens() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        AppPrefs.putString("Data", "myCompanyName", "总公司");   // as LoginCallback keeps it
        new ChatDatabaseDao().clearTable(DatabaseHelper.friendsInfoTable);   // (the database outlives a test)
        new ChatDatabaseDao().insertAll(DatabaseHelper.friendsInfoTable, Arrays.asList(
                frequent("10003", "王五", "w", "13800000003"), frequent("10002", "李四", "l", "138****0002")));
        MainActivity main = contactsTab();
        Fragment tab = main.getCurrentFragment();
        assertEquals(ContactFragment.class, tab.getClass());
        ListView list = tab.getView().findViewById(R.id.lv_members);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("李四", ((TextView) first.findViewById(R.id.tv_groupname)).getText().toString());
        assertEquals("L", ((TextView) first.findViewById(R.id.tv_hide)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.rl_phonenumber_tv).getVisibility());   // masked number
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("13800000003", ((TextView) second.findViewById(R.id.phonenumber_tv)).getText().toString());

        Thread.sleep(1100);   // taps within a second of the last (any screen's) are ignored
        list.performItemClick(second, 2, 2);
        assertEquals("10003", shadowOf(main).getNextStartedActivity().getStringExtra("usersId"));

        int[] entries = {R.id.rl_companylist, R.id.rl_mydept, R.id.rl_mylocal_contact, R.id.rl_mygroup, R.id.rl_meet_room, R.id.rl_myServiceId};
        String[] screens = {"CompanyContactChooseListActivity", "CompanyContactChooseListActivity", "LocalMobileUserActivity",
                "MyGroupActivity", "MeetRoomListActivity", "MyFollowServiceListActivity"};
        Intent[] started = new Intent[entries.length];
        for (int i = 0; i < entries.length; i++) {
            Thread.sleep(1100);   // taps within a second of the last are ignored
            tab.getView().findViewById(entries[i]).performClick();
            started[i] = shadowOf(main).getNextStartedActivity();
            assertTrue(started[i].getComponent().getClassName().endsWith("." + screens[i]));
        }
        assertEquals("总公司", ((DeptInfo) started[0].getSerializableExtra("tDept")).getName());
        assertEquals("mydept", started[1].getStringExtra("target"));
        assertEquals(false, started[5].getBooleanExtra("isAllService", true));
    }

    @Test
    public void meetingRoomEntryListsTheRoomsOfTheLocalTableAndARoomShowsItsDetail() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        new ChatDatabaseDao().clearTable(DatabaseHelper.meetRoomTable);
        new ChatDatabaseDao().insertAll(DatabaseHelper.meetRoomTable, Arrays.asList(
                room("7", "一号会议室", "A座301", "0"), room("8", "旧会议室", "B座", "1"), room("9", "二号会议室", "A座502", "0")));
        MainActivity main = contactsTab();
        Thread.sleep(1100);
        main.getCurrentFragment().getView().findViewById(R.id.rl_meet_room).performClick();
        MeetRoomListActivity rooms = Robolectric.buildActivity(MeetRoomListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = rooms.findViewById(R.id.lv_meet_room);
        assertEquals(2, list.getAdapter().getCount());   // the deleted room is left out
        assertEquals("二号会议室", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());

        Thread.sleep(600);
        list.performItemClick(null, 1, 1);
        MeetRoomDetailActivity detail = Robolectric.buildActivity(MeetRoomDetailActivity.class, shadowOf(rooms).getNextStartedActivity()).setup().get();
        assertEquals("地址:  A座502", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("电话:  020-88889", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void aStarGivenOnTheCardShowsInTheTabWhenItComesBack() throws Exception {
        signedInAs("10003", "wangwu", "王五");
        new ChatDatabaseDao().deleteRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?", new String[]{"10002"});
        ActivityController<MainActivity> main = openContactsTab();
        ListView list = main.get().getCurrentFragment().getView().findViewById(R.id.lv_members);
        waitFor(() -> list.getAdapter() != null);
        int before = list.getAdapter().getCount();

        Intent card = new Intent(main.get(), PersonDetailActivity.class).putExtra("usersId", "10002");
        PersonDetailActivity detail = Robolectric.buildActivity(PersonDetailActivity.class, card).setup().get();
        waitFor(() -> "李四".equals(((TextView) detail.findViewById(R.id.tv_userName)).getText().toString()));
        main.pause().stop();
        Thread.sleep(2000);   // star taps within 2 s of the last one (any card's) are ignored
        detail.starView.performClick();
        waitFor(() -> starred("10002") == 1 && AppPrefs.getBoolean("Data", "updateFriend", false));
        main.restart().start().resume();
        assertEquals(before + 1, list.getAdapter().getCount());
        boolean shown = false;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            shown |= "李四".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_groupname)).getText().toString());
        }
        assertEquals(true, shown);
        assertEquals(false, AppPrefs.getBoolean("Data", "updateFriend", true));

        Thread.sleep(2000);   // the star off again: the stand-in server keeps its state for other tests
        detail.starView.performClick();
        waitFor(() -> starred("10002") == 0);
    }

    @Test
    public void aRoomShownOnlyForItsDetailOffersNoMeetingAndOtherwiseItStartsOneThere() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        new ChatDatabaseDao().clearTable(DatabaseHelper.meetRoomTable);
        new ChatDatabaseDao().insertAll(DatabaseHelper.meetRoomTable, Arrays.asList(room("9", "二号会议室", "A座502", "0")));
        Intent call = new Intent(ChatApplication.getContext(), MeetRoomDetailActivity.class).putExtra("rmId", 9).putExtra("onlyDetail", true);
        MeetRoomDetailActivity onlyDetail = Robolectric.buildActivity(MeetRoomDetailActivity.class, call).setup().get();
        assertEquals(View.GONE, onlyDetail.findViewById(R.id.btn_startMeet).getVisibility());

        Intent list = new Intent(ChatApplication.getContext(), MeetRoomDetailActivity.class).putExtra("rmId", 9).putExtra("target", "instantConference");
        MeetRoomDetailActivity detail = Robolectric.buildActivity(MeetRoomDetailActivity.class, list).setup().get();
        Thread.sleep(600);
        detail.findViewById(R.id.btn_startMeet).performClick();
        Intent meet = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreatMeetActivity.class.getName(), meet.getComponent().getClassName());
        UserInfo room = (UserInfo) meet.getSerializableExtra("myMeetInfo");
        assertEquals("10001|9", room.getId());
        assertEquals("020-88889", room.getMeetNum());
        assertEquals(3, room.getNumType());
        assertEquals("instantConference", meet.getStringExtra("target"));
    }
}
