/*
 * Robolectric tests of the message centre. asLisi posts JSON to the StubServer's appservice
 * endpoints as user u1002, naming u1001 as the approver, and each test then signs in as zhangsan.
 * The tests check the notification raised while another app is in front, the module rows in
 * MsgCenterActivity, the per-module list in MsgCenterListActivity, the web page a message opens,
 * and the unread marks before and after a read. Module rows are addressed by position: 1, 4 and 5
 * here.
 */
package com.zj.mobile.bingo.ui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.tapsApart;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre: what 李四 sends 张三 through the stand-in shows by module, as app messages and system messages. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; asLisi reaches it through StubServer.address().
        StubServer.start();
    }

    /** 李四's client sends an office request (plain JSON, as the app sends it). */
    static void asLisi(String path, JSONObject body) throws Exception {
        // The path is appended after "appservice/", for example "submitApproval.htm".
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "appservice/" + path).openConnection();
        c.setDoOutput(true);
        // put overwrites any user_id or approval_id in the caller's body, so every request is sent
        // from u1002 to u1001.
        c.getOutputStream().write(body.put("user_id", "u1002").put("approval_id", "u1001").toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request. A status of "4000" is required before the test
        // goes on.
        assertEquals("4000", new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("status"));
    }

    static String row(ListView rows, int position, int field) {
        // Builds the row view at position from the adapter and reads one text field. This works
        // without laying the list out.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(field)).getText().toString();
    }

    @Test
    public void aLeaveRequestToZhangsanNotifiesInTheBackgroundAndIsListedUnderApproval() throws Exception {
        MainActivity main = functionsTab("zhangsan");
        // Six rows in the app table show that the app list has been loaded before the request is
        // sent.
        waitFor(() -> new ChatDatabaseDao().countRows(DatabaseHelper.myAppTable, null, null) == 6);
        // the user leaves the app: another app's screen is in front
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // Setting the launcher as the only running task makes the app appear to be in the
        // background, which is when the notification should be raised.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "Launcher");
        shadowOf(am).setTasks(List.of(home));
        asLisi("submitApproval.htm", new JSONObject().put("approval_type", "69")
                .put("content", new JSONArray().put(new JSONObject().put("form_id", "2").put("value", "家中有事"))));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is checked under id 1003, and the test waits until it exists.
        waitFor(() -> shadowOf(nm).getNotification(1003) != null);
        assertEquals("李四提交了请假申请，请您审批", shadowOf(shadowOf(nm).getNotification(1003)).getContentTitle().toString());
        // Clearing the tasks undoes the background state before the screens are opened.
        shadowOf(am).setTasks(List.of());

        MsgCenterActivity modules = Robolectric.buildActivity(MsgCenterActivity.class, open(main, "应用消息")).setup().get();
        ListView rows = modules.findViewById(R.id.lv_msgCenterList);
        tapsApart();
        rows.performItemClick(null, 4, 4);   // 审批
        MsgCenterListActivity list = next(modules, MsgCenterListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_msgCenterList);
        // Exactly one approval message is expected for this module.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Laying out the list creates its row views so the first one can be read and tapped.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View item = rv.getChildAt(0);
        assertEquals("来自：李四", ((TextView) item.findViewById(R.id.tv_from_user)).getText().toString());
        item.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The message opens the server's msg.html page with a msgId query, titled after the
        // module.
        assertTrue(opened.getStringExtra("url").startsWith(StubServer.address() + "appservice/pages/msg.html?msgId="));
        assertEquals("审批", opened.getStringExtra("urlTitle"));

        // the page, as its web view loads it, reads the message: the next login counts it no more
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        // Fetching the address the web view last loaded is what marks the message as read on the
        // server.
        new URL(UnifiedTodoTest.web(page).getLastLoadedUrl()).openStream().readAllBytes();
        MainActivity again = functionsTab("zhangsan");
        MsgCenterActivity after = Robolectric.buildActivity(MsgCenterActivity.class, open(again, "应用消息")).setup().get();
        ListView approvals = after.findViewById(R.id.lv_msgCenterList);
        waitFor(() -> "李四提交了请假申请，请您审批".equals(row(approvals, 4, R.id.tv_content)));
        // A fresh login shows the same last message on row 4 but hides its unread mark.
        assertEquals(View.GONE, approvals.getAdapter().getView(4, null, approvals).findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void theModuleRowsShowTheLastSystemMessageAndTheUnreadCount() throws Exception {
        // The daily report is sent before zhangsan signs in, so it is already waiting when the
        // module rows load.
        asLisi("submitDaily.htm", new JSONObject().put("approval_type", "73").put("content", new JSONArray()));
        MainActivity main = functionsTab("zhangsan");
        MsgCenterActivity modules = Robolectric.buildActivity(MsgCenterActivity.class, open(main, "应用消息")).setup().get();
        ListView rows = modules.findViewById(R.id.lv_msgCenterList);
        waitFor(() -> "李四发送了日报，请您查阅".equals(row(rows, 5, R.id.tv_content)));   // 日志
        // Row 5 shows an unread count of "1" for the single report.
        assertEquals("1", row(rows, 5, R.id.tv_unread));
        // A module with no messages, such as row 1, shows "无消息".
        assertEquals("无消息", row(rows, 1, R.id.tv_content));   // 电话会议
    }
}
