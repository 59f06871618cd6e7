package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceNumberTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** What a login leaves for the service screens: the user's id, name and token. */
    @Before
    public void loggedIn() {
        AppPrefs.putString("Data", "myUserId", "10001");
        AppPrefs.putString("Data", "myName", "张三");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceChatsListShowsLastMessageAndOpensTheChatWhereTheUserWrites() throws Exception {
        MyServiceMsgListActivity list = Robolectric.buildActivity(MyServiceMsgListActivity.class,
                new Intent(ChatApplication.getContext(), MyServiceMsgListActivity.class)).setup().get();
        ListView services = (ListView) list.findViewById(R.id.service_listview);
        waitFor(() -> services.getAdapter().getCount() > 0);
        View row = row(services, 0);
        assertEquals("行政服务", text(row, R.id.service_name));
        assertEquals("本周五 16:00 起大楼停电检修，请提前保存工作。", text(row, R.id.tv_content));
        assertEquals("2", text(row, R.id.service_msg_count));

        services.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ServiceIdChatMsgNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("s001", open.getStringExtra("sid"));

        ActivityController<ServiceIdChatMsgNewActivity> chat = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class, open).setup();
        ListView messages = (ListView) chat.get().findViewById(R.id.list);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 4);
        EditText input = (EditText) chat.get().findViewById(R.id.msgcontent);
        input.setText("我要领两支笔");
        chat.get().findViewById(R.id.iv_send).performClick();
        waitFor(() -> messages.getAdapter().getCount() >= 5);
        chat.pause().stop().destroy();

        // back on the list, the chat shows what the user wrote, nothing unread
        MyServiceMsgListActivity again = Robolectric.buildActivity(MyServiceMsgListActivity.class).setup().get();
        ListView services2 = (ListView) again.findViewById(R.id.service_listview);
        waitFor(() -> services2.getAdapter().getCount() > 0
                && "我要领两支笔".equals(text(row(services2, 0), R.id.tv_content)));
        assertEquals(View.GONE, row(services2, 0).findViewById(R.id.service_msg_count).getVisibility());
    }

    @Test
    public void followingAServiceFromItsProfileOpensItsChatWhoseMenuAsksTheService() throws Exception {
        AppPrefs.putString("Data", "myUserId", "10002");
        // the profile as a scanned service QR code opens it
        ServiceIDActivity profile = Robolectric.buildActivity(ServiceIDActivity.class,
                new Intent(ChatApplication.getContext(), ServiceIDActivity.class).putExtra("sid", "s002")).setup().get();
        TextView follow = (TextView) profile.findViewById(R.id.follow_service_text);
        waitFor(() -> "IT服务台".equals(((TextView) profile.findViewById(R.id.tv_service_name)).getText().toString()));
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "进入服务号".equals(follow.getText().toString()));

        follow.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals("s002", open.getStringExtra("sid"));
        ServiceIdChatMsgNewActivity chat = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class, open).setup().get();
        android.widget.GridView menu = (android.widget.GridView) chat.findViewById(R.id.gridview);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 1);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        ListView messages = (ListView) chat.findViewById(R.id.list);
        waitFor(() -> messages.getAdapter().getCount() == 1);
        assertEquals("请描述故障现象并留下工位号，工程师会在两小时内联系您。",
                ((com.zj.mobile.bingo.im.model.ServiceMessageNew) messages.getAdapter().getItem(0)).getContent());
    }
}
