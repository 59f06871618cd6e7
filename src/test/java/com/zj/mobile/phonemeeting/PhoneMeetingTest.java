package com.zj.mobile.phonemeeting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.ui.CreatMeetActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.activity.PhoneMeetingListActivity;
import com.zj.mobile.phonemeeting.adapter.MeetingAdapter;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    @BeforeClass
    public static void server() throws Exception {
        stub.server.StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.putEncryptedString("Data", "myUserId", "10001");
        AppPrefs.putEncryptedString("Data", "account", "zhangsan");
        AppPrefs.putEncryptedString("Data", "myName", "张三");
        AppPrefs.putEncryptedString("Data", "myMobile", "13800000001");
    }

    @After
    public void tearDown() {
        EncryptedDbManager.getInstance(app).close();
    }

    /** Job 1: start a meeting from the meeting list; the list shows it running after the sync. */
    @Test
    public void startingAMeetingCreatesItOnTheServerAndTheListShowsItRunning() throws Exception {
        PhoneMeetingListActivity list = Robolectric.buildActivity(PhoneMeetingListActivity.class,
                new Intent(app, PhoneMeetingListActivity.class)).setup().get();
        waitFor(() -> list.findViewById(R.id.phonemeetinglist_meeting_button).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(CreatMeetActivity.class.getName(), create.getComponent().getClassName());

        CreatMeetActivity screen = Robolectric.buildActivity(CreatMeetActivity.class, create).setup().get();
        // the members the contact picker leaves behind
        AppState.contactList.add(person("10002", "李四", "13800000002"));
        AppState.contactList.add(person("10003", "王五", "13800000003"));
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "创建会议成功".equals(ShadowToast.getTextOfLatestToast()));

        // the list hears of the new meeting, syncs it and shows it under "running" with 3 attenders
        PhoneMeetingRoomBean shown = waitForMeeting(list, "张三的会议");
        assertEquals("1", shown.meeting_status);
        assertEquals(3, shown.meeting_attender.size());
        assertEquals("10001", shown.meeting_chairman);
    }

    // ---- helpers

    private static UserInfo person(String id, String name, String mobile) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setName(name);
        user.setMeetNum(mobile);
        user.setMobile(mobile);
        user.setNumType(1);
        return user;
    }

    private static PhoneMeetingRoomBean waitForMeeting(Activity list, String subject) throws Exception {
        RecyclerView view = list.findViewById(R.id.phonemeeting_listview);
        for (int i = 0; i < 100; i++) {
            idle();
            MeetingAdapter adapter = (MeetingAdapter) view.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
                PhoneMeetingRoomBean bean = adapter.getItem(p);
                if (bean != null && subject.equals(bean.meeting_subject)) {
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

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
