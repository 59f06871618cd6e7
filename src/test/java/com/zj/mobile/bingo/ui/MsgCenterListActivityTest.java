package com.zj.mobile.bingo.ui;

import android.content.Intent;

import com.zj.mobile.bingo.api.MessageDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zj.mobile.bingo.ui.ApprovalFlowTest.loginAs;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Message centre: an app message pushed to the user is listed under its app and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterListActivityTest {

    @Test
    public void aPushedAppMessageIsListedAndOpensItsPage() throws Exception {
        loginAs("10001", "张三");
        JSONObject push = new JSONObject().put("type", 21).put("msgId", "m1").put("title", "报销待审批")
                .put("desc", "差旅报销").put("from_uid", "oa").put("to_uid", "10001").put("status", "0").put("from_name", "移动审批")
                .put("url", "http://127.0.0.1:18080/oa/m1.html").put("sendTime", "2026-12-15 09:00:00").put("pw", "李四");
        MessageDispatcher.getInstance().onRecord("oa", push.toString(), System.currentTimeMillis());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCenterListActivity.class)
                .putExtra("name", "移动审批").putExtra("appid", "oa");
        MsgCenterListActivity list = Robolectric.buildActivity(MsgCenterListActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView rv = list.findViewById(com.zj.mobile.chat.R.id.rv_msgCenterList);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/oa/m1.html", page.getStringExtra("url"));
        assertEquals("移动审批", page.getStringExtra("urlTitle"));
    }
}
