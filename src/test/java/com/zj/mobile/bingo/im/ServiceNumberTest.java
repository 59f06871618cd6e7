/*
 * Robolectric tests that drive the service-account screens against a stub server started once for
 * the class: the messages tab's service row, the list of service chats, a service's profile and a
 * service's chat. The helpers build on one another. serviceChats signs in and opens the list.
 * serviceProfile reaches a profile through the contacts tab's followed list. longServiceChat
 * follows 行政服务, writes 20 lines, and reopens the chat so that only a page of 20 shows, which the
 * two pull tests start from. Each test signs in as a different user, and the follow helpers expect
 * a user who follows no service yet.
 */
package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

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
        // The returned server is not kept; its address is read later through StubServer.address().
        StubServer.start();
    }

    /**
     * Network replies come back on other threads, so each round sleeps 50 ms of real time and then
     * advances the main looper's clock by 100 ms so posted and delayed callbacks run; after 200
     * rounds (about 10 s of real time) the final check fails with "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Asks the adapter for a freshly bound view rather than a laid-out child, so it works before
     * layout and each call reflects the adapter's current data.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** zhangsan logs in on the login screen and taps the messages tab's service row: the service chats. */
    static ActivityController<MyServiceMsgListActivity> serviceChats() throws Exception {
        MainActivity main = LoginActivityTest.signIn("zhangsan");
        // The messages tab's rows, whose children appear only after the conversations load.
        android.support.v7.widget.RecyclerView rows = main.getCurrentFragment().getView().findViewById(R.id.rv_msg_list);
        View[] row = new View[1];
        // Scans the bound children on each round until the row named 服务号 shows up; if it appears
        // twice, the later one wins.
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if ("服务号".equals(text(rows.getChildAt(i), R.id.name))) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // Under Robolectric the click only records the intent, so the next line builds the list
        // activity from it.
        row[0].findViewById(R.id.root).performClick();
        return Robolectric.buildActivity(MyServiceMsgListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void serviceChatsListShowsLastMessageAndOpensTheChatWhereTheUserWrites() throws Exception {
        ActivityController<MyServiceMsgListActivity> screen = serviceChats();
        MyServiceMsgListActivity list = screen.get();
        ListView services = (ListView) list.findViewById(R.id.service_listview);
        waitFor(() -> services.getAdapter().getCount() > 0);
        View row = row(services, 0);
        assertEquals("行政服务", text(row, R.id.service_name));
        assertEquals("本周五 16:00 起大楼停电检修，请提前保存工作。", text(row, R.id.tv_content));
        // The unread badge counts the service's two messages the user has not read.
        assertEquals("2", text(row, R.id.service_msg_count));

        services.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ServiceIdChatMsgNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("s001", open.getStringExtra("sid"));

        ActivityController<ServiceIdChatMsgNewActivity> chat = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class, open).setup();
        ListView messages = (ListView) chat.get().findViewById(R.id.list);
        // At least four rows of history must be loaded before the user writes.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 4);
        EditText input = (EditText) chat.get().findViewById(R.id.msgcontent);
        input.setText("我要领两支笔");
        chat.get().findViewById(R.id.iv_send).performClick();
        waitFor(() -> messages.getAdapter().getCount() >= 5);
        // The chat is destroyed and the list is paused and resumed, so the list reloads and shows
        // the user's own line as the last message.
        chat.pause().stop().destroy();

        // back on the list, the chat shows what the user wrote, nothing unread
        screen.pause().resume();
        waitFor(() -> "我要领两支笔".equals(text(row(services, 0), R.id.tv_content)));
        // Once the user has written in the chat, the unread badge is hidden.
        assertEquals(View.GONE, row(services, 0).findViewById(R.id.service_msg_count).getVisibility());
    }

    /** the messages of a user's chat with 行政服务 (s001) that the message server holds */
    static int storedMessages(String userId) throws Exception {
        // Reads the message server's history directly with pageSize=100, so the count covers the
        // whole chat rather than the page the screen shows.
        java.net.URL url = new java.net.URL(StubServer.address() + "message/app/messageHistory?serviceID=s001&pageSize=100&userID=" + userId);
        try (java.io.InputStream in = url.openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("list").length();
        }
    }

    /** The profile of the service, opened from the official services of the contacts tab's followed list. */
    static ServiceIDActivity serviceProfile(String login, String service) throws Exception {
        ActivityController<MyFollowServiceListActivity> followed = FollowedServicesTest.followedList(FollowedServicesTest.contactsTab(login));
        // The header's right button opens the full list of official services.
        followed.get().findViewById(R.id.iv_right).performClick();
        MyFollowServiceListActivity all = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(followed.get()).getNextStartedActivity()).setup().get();
        ListView services = (ListView) all.findViewById(R.id.service_listview);
        // One row more than the three services, so the search below starts at position 1.
        waitFor(() -> services.getAdapter().getCount() == 1 + 3);
        int it = 1;
        // Steps down until the row's name matches; the position is passed as both position and id
        // to the click.
        while (!service.equals(FollowedServicesTest.name(services, it))) {
            it++;
        }
        services.performItemClick(null, it, it);
        return Robolectric.buildActivity(ServiceIDActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
    }

    /**
     * The user (who follows none) follows 行政服务 from its profile, enters its chat and writes 20
     * lines there, then enters it again: with the welcome, more than the page (20) it shows.
     */
    static ServiceIdChatMsgNewActivity longServiceChat(String login, String userId) throws Exception {
        ServiceIDActivity profile = serviceProfile(login, "行政服务");
        TextView follow = (TextView) profile.findViewById(R.id.follow_service_text);
        // The profile has loaded once the button reads 关注; the same button then reads 进入服务号 and
        // opens the chat.
        waitFor(() -> "关注".equals(follow.getText().toString()));
        Thread.sleep(600);   // the button ignores a tap within 500 ms of the last one
        follow.performClick();
        waitFor(() -> "进入服务号".equals(follow.getText().toString()));
        follow.performClick();
        ActivityController<ServiceIdChatMsgNewActivity> chat = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        ListView messages = (ListView) chat.get().findViewById(R.id.list);
        waitFor(() -> messages.getAdapter().getCount() == 1);   // the service's welcome
        EditText input = (EditText) chat.get().findViewById(R.id.msgcontent);
        for (int i = 1; i <= 20; i++) {
            input.setText("第" + i + "条");
            chat.get().findViewById(R.id.iv_send).performClick();
        }
        waitFor(() -> storedMessages(userId) == 1 + 20);
        chat.pause().stop().destroy();
        // Waits out the button's 500 ms guard against repeated taps before the second entry.
        Thread.sleep(600);
        follow.performClick();
        ServiceIdChatMsgNewActivity again = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView page = (ListView) again.findViewById(R.id.list);
        // The reopened chat shows 20 of the 21 stored messages, which leaves exactly one older
        // message for a pull at the top.
        waitFor(() -> page.getAdapter().getCount() == 20);
        return again;
    }

    /** the chat's list shown from its first row and let go there */
    static void pullAtTop(ListView list) {
        // Puts the first row at the top and lets layout run, then calls the list's scroll listener
        // with SCROLL_STATE_IDLE, as when the user lets go after a scroll.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void olderMessagesThatFailedToLoadOfflineLoadOnTheNextPullAtTheTop() throws Exception {
        ServiceIdChatMsgNewActivity chat = longServiceChat("wangwu", "u1003");
        ListView page = (ListView) chat.findViewById(R.id.list);
        // offline, the pull at the top fails
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) com.zj.mobile.bingo.base.ChatApplication.getContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline pull.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullAtTop(page);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed pull the loading row must not stay on screen.
        assertEquals(View.GONE, chat.findViewById(R.id.layout_loadingmore).getVisibility());
        // online again, the next pull loads them
        shadowOf(cm).setActiveNetworkInfo(online);
        pullAtTop(page);
        // 21 is the whole history, so the one older message came in on the second pull.
        waitFor(() -> page.getAdapter().getCount() == 21);
    }

    @Test
    public void sendingALineWhileOlderMessagesLoadKeepsTheLoadingRowUntilTheyCome() throws Exception {
        ServiceIdChatMsgNewActivity chat = longServiceChat("zhaoliu", "u1004");
        ListView page = (ListView) chat.findViewById(R.id.list);
        ((EditText) chat.findViewById(R.id.msgcontent)).setText("还有吗");
        chat.findViewById(R.id.iv_send).performClick();
        // the server's answer to the line is in (the screen hears of it 500 ms later)
        okhttp3.Dispatcher network = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Polls OkGo's OkHttp dispatcher, up to 200 × 50 ms, until no call is running or queued,
        // which means the reply to the line has arrived.
        for (int i = 0; i < 200 && network.runningCallsCount() + network.queuedCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        // Runs what is ready, then advances 400 ms, so the screen's delayed update for the line is
        // 100 ms away.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // the user pulls at the top: older messages load while the line's answer comes
        pullAtTop(page);
        // These 100 ms bring the line's update due while the older page is still loading; the
        // loading row must stay visible through it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_loadingmore).getVisibility());
        // 22 rows: the 21 stored messages plus the line just sent.
        waitFor(() -> page.getAdapter().getCount() == 22);
    }

    @Test
    public void followingAServiceFromItsProfileOpensItsChatWhoseMenuAsksTheService() throws Exception {
        // lisi (who follows none) opens the official services from the contacts tab's followed list
        ServiceIDActivity profile = serviceProfile("lisi", "IT服务台");
        TextView follow = (TextView) profile.findViewById(R.id.follow_service_text);
        // The profile has loaded once its name shows.
        waitFor(() -> "IT服务台".equals(((TextView) profile.findViewById(R.id.tv_service_name)).getText().toString()));
        assertEquals("关注", follow.getText().toString());
        Thread.sleep(600);   // the button ignores a tap within 500 ms of the last one (the row's)
        follow.performClick();
        waitFor(() -> "进入服务号".equals(follow.getText().toString()));

        follow.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        // IT服务台's id.
        assertEquals("s002", open.getStringExtra("sid"));
        ServiceIdChatMsgNewActivity chat = Robolectric.buildActivity(ServiceIdChatMsgNewActivity.class, open).setup().get();
        android.widget.GridView menu = (android.widget.GridView) chat.findViewById(R.id.gridview);
        // Waits until the chat's menu holds its single entry.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 1);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        ListView messages = (ListView) chat.findViewById(R.id.list);
        // (after the service's welcome to its new follower)
        waitFor(() -> messages.getAdapter().getCount() == 2);
        // Row 0 is the welcome and row 1 is the service's answer to the menu entry.
        assertEquals("请描述故障现象并留下工位号，工程师会在两小时内联系您。",
                ((com.zj.mobile.bingo.im.model.ServiceMessageNew) messages.getAdapter().getItem(1)).getContent());
    }
}
