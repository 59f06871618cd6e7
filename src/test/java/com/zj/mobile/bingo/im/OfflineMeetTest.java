package com.zj.mobile.bingo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.bingo.ui.MeetTitleActivity;
import com.zj.mobile.bingo.ui.ReserveOfflineMeetActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.im.ChatScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an in-person meeting makes its chat group and posts the invite there. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMeetTest {

    static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private String gid;

    @After
    public void logout() {
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
        // the server's state is shared by the tests (other users' group counts): drop this group
        server.store().remove("chatGroups", g -> g.get("gid").getAsString().equals(gid));
        // and log out of the user's database, as AppUtil.logout does
        EncryptedDbManager.getInstance(ChatApplication.getContext()).close();
    }

    /** Fills a row through MeetTitleActivity, as its result comes back. */
    static void typeInto(ReserveOfflineMeetActivity screen, int row, String text) throws Exception {
        Thread.sleep(600);   // the rows ignore a tap within 500 ms (real time) of the last one
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MeetTitleActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("meetTitle", text));
    }

    static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void bookingMakesTheGroupRecordsTheInviteAndPostsItToTheGroup() throws Exception {
        MainActivity main = FunctionTabTest.functionsTab();
        waitFor(AppPrefs::isInitialized);   // the chat is up
        // the functions tab's tile opens the booking screen by its class name
        Intent open = FunctionTabTest.open(main, "线下会议");
        assertEquals(ReserveOfflineMeetActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ReserveOfflineMeetActivity> booking = Robolectric.buildActivity(ReserveOfflineMeetActivity.class, open).setup();
        ReserveOfflineMeetActivity screen = booking.get();
        typeInto(screen, R.id.rl_meet_title, "项目启动会");
        typeInto(screen, R.id.rl_meet_addr, "三楼会议室");
        // the members: the grid's "+" opens the contact picker
        Thread.sleep(600);
        GridView members = (GridView) screen.findViewById(R.id.gridview);
        members.performItemClick(null, members.getAdapter().getCount() - 1, 0);
        GroupSettingsTest.picked(shadowOf(screen).getNextStartedActivity(), "u1002", "u1003");
        booking.pause().resume();

        // the end: a year after the start, from the time picker
        Thread.sleep(600);
        screen.findViewById(R.id.rl_meet_end_time).performClick();
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(((NumberPicker) v).getValue() + 1);
                break;
            }
        }
        for (View v : views) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        String start = ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString();
        String end = ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString();
        assertEquals(Integer.parseInt(start.substring(0, 4)) + 1, Integer.parseInt(end.substring(0, 4)));

        Thread.sleep(600);
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // the app server keeps the group with the invite, the local list has it, and the invite
        // went to the group's members through the chat server
        JsonObject group = null;
        for (JsonElement e : server.store().list("chatGroups")) {
            if ("项目启动会".equals(e.getAsJsonObject().get("gname").getAsString())) {
                group = e.getAsJsonObject();
            }
        }
        gid = group.get("gid").getAsString();
        assertEquals("主题:项目启动会\n会议地点:三楼会议室\n会议时间:" + start + "—" + end, group.get("meet_invite").getAsString());
        assertEquals(3, group.getAsJsonArray("members").size());
        assertEquals(1, new ChatDatabaseDao().countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}));
        JsonObject[] invite = new JsonObject[1];
        waitFor(() -> (invite[0] = server.store().find("chatHistory", m -> gid.equals(m.has("group") ? m.get("group").getAsString() : ""))) != null);
        assertTrue(invite[0].get("text").getAsString().startsWith("我预定了一个线下会议"));
        assertTrue(invite[0].get("text").getAsString().endsWith("三楼会议室\n会议时间:" + start + "—" + end + "\n参会成员:本群成员"));
    }
}
