/*
 * Tests the attendance screen with its position and the server's clock injected through the system
 * properties app.location and AttendanceFeature.CLOCK. The @After hook clears both so they do not
 * leak into other tests. openAt sets both before the activity is built and waits until location,
 * button text and the day's empty record list are shown. One test swaps the service URL for an
 * unreachable one, and the page then reports the failure in a dialog and closes.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import stub.server.AttendanceFeature;
import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance: the position decides a site or a field check-in; a check-in at the site is recorded. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() {
        System.clearProperty("app.location");
        System.clearProperty(AttendanceFeature.CLOCK);
    }

    /** The attendance screen from its functions tile, at 8:30 by the server's clock, where the phone is. */
    static SignInActivity openAt(String account, String location) throws Exception {
        // Keeps today's date and the current seconds, setting only the hour and minute.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 8);
        morning.set(Calendar.MINUTE, 30);
        System.setProperty(AttendanceFeature.CLOCK, String.valueOf(morning.getTimeInMillis()));
        // The value is latitude, longitude, city and place. The screen shows city and place
        // joined, as the site test checks.
        System.setProperty("app.location", location);
        // The properties are set before the activity is built so its first load sees them.
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class, open(functionsTab(account), "考勤")).setup().get();
        // the day's records loaded: none yet, so no list shows
        waitFor(() -> page.tvLocation.getText().length() > 0 && page.tvSign.getText().length() > 0
                && page.lvCheck.getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void aCheckInAtTheSiteIsRecorded() throws Exception {
        // This position matches a site, so no field label shows and the button offers 签到.
        SignInActivity page = openAt("wangwu", "30.2741,120.1551,杭州市,公司总部");
        assertEquals("杭州市公司总部", page.tvLocation.getText().toString());
        assertEquals(View.GONE, page.tvFieldSign.getVisibility());
        assertEquals("签到", page.tvSign.getText().toString());

        // On a rest day a weekend-work prompt comes first and must be tapped before the big sign
        // button shows.
        if (page.tvWeekendsWork.getVisibility() == View.VISIBLE) {
            page.tvWeekendsWork.performClick();   // a rest day: the user punches anyway
            shadowOf(Looper.getMainLooper()).idle();   // the next tap is taken after this one's turn
        }
        assertEquals(View.VISIBLE, page.rlBigSign.getVisibility());
        page.findViewById(R.id.rl_sign_button).performClick();
        // The punch is recorded and the list reloads with one entry, after which the button offers
        // 签退.
        waitFor(() -> page.lvCheck.getAdapter() != null && page.lvCheck.getAdapter().getCount() == 1);
        assertEquals("签退", page.tvSign.getText().toString());
    }

    @Test
    public void aPositionAwayFromEverySiteIsAFieldCheckIn() throws Exception {
        // A position away from every site shows the field check-in label.
        SignInActivity page = openAt("lisi", "31.2304,121.4737,上海市,客户公司");
        assertEquals(View.VISIBLE, page.tvFieldSign.getVisibility());
    }

    @Test
    public void withoutTheServersTimeThePageSaysSoAndCloses() throws Exception {
        Intent attendance = open(functionsTab("zhaoliu"), "考勤");
        String server = AppConfig.serviceUrl;
        // Nothing listens on port 1 of the local host, so the time request fails. The URL is
        // swapped only while the activity is built and is restored in finally, so later tests
        // reach StubServer.
        AppConfig.serviceUrl = "http://127.0.0.1:1/appservice/";   // the server can't be reached
        SignInActivity page;
        try {
            page = Robolectric.buildActivity(SignInActivity.class, attendance).setup().get();
            // Waits for the alert whose message is the server-time failure text.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "获取服务器时间失败，请稍后重试".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            AppConfig.serviceUrl = server;
        }
        // The negative button closes the page, and idling the main looper lets the finish take
        // effect before it is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
