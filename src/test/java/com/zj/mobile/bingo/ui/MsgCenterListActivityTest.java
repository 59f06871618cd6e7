package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.tapsApart;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Message centre: an app message pushed to the user is listed under its module only, and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static void push(String module, String title, String url) throws Exception {
        JSONObject push = new JSONObject().put("type", 21).put("msgId", title).put("title", title)
                .put("desc", title).put("from_uid", module).put("to_uid", "u1001").put("status", "0").put("from_name", "移动办公")
                .put("url", url).put("sendTime", "2026-12-15 09:00:00").put("pw", "李四");
        MessageDispatcher.getInstance().onRecord("system", push.toString(), System.currentTimeMillis());
    }

    @Test
    public void aPushedAppMessageIsListedUnderItsModuleAndOpensItsPage() throws Exception {
        MainActivity main = functionsTab("zhangsan");
        String page = StubServer.address() + "oa/m1.html";
        push("6", "报销待审批", page);   // 审批
        push("7", "周报待阅", StubServer.address() + "oa/m2.html");   // 日志

        MsgCenterActivity modules = Robolectric.buildActivity(MsgCenterActivity.class, open(main, "应用消息")).setup().get();
        ListView rows = modules.findViewById(R.id.lv_msgCenterList);
        tapsApart();
        rows.performItemClick(null, 4, 4);
        MsgCenterListActivity list = next(modules, MsgCenterListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_msgCenterList);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
        assertEquals("审批", opened.getStringExtra("urlTitle"));
    }
}
