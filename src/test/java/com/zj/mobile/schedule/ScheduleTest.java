/*
 * Signs in, resolves the schedule screen from its intent action, and checks that the month title
 * follows the calendar page. It then replays the intent started by the add button into the event
 * screen. Order matters: sign-in comes before the screen is built, and the main looper is idled
 * after each UI change before asserting.
 */
package com.zj.mobile.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, so the stub server is up before sign-in.
        StubServer.start();
    }

    /**
     * After the login, opened by its intent action (no screen of the app opens it): the month title
     * follows the calendar's page; the add button opens a new event.
     */
    @Test
    public void monthCalendarTitleFollowsThePageAndAddOpensANewEvent() throws Exception {
        LoginActivityTest.signIn("zhangsan");
        Intent open = new Intent("com.zj.mobile.schedule.ScheduleEventMainActivity")
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        // Checks the manifest mapping of the action, not just that the class can be built.
        assertEquals(ScheduleEventMainActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ScheduleEventMainActivity main = Robolectric.buildActivity(ScheduleEventMainActivity.class, open).setup().get();
        TextView title = main.findViewById(R.id.tv_title);
        Calendar now = Calendar.getInstance();
        // Uses the device clock. Calendar months are zero-based, so March gives 2 + 1 = 3, padded
        // to "03".
        assertEquals(String.format("%04d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), title.getText().toString());

        MaterialCalendarView calendar = main.findViewById(R.id.calendarView);
        // A fixed page keeps the next expected title independent of today's date.
        calendar.setCurrentDate(CalendarDay.from(2024, Calendar.MARCH, 1));
        // Lets callbacks posted to the main looper update the title before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024年03月", title.getText().toString());

        main.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started activity instead of launching it, so its intent is built
        // by hand.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity event = Robolectric.buildActivity(ScheduleEventActivity.class, add).setup().get();
        assertEquals("新建事件", ((TextView) event.findViewById(R.id.tv_title)).getText().toString());
    }
}
