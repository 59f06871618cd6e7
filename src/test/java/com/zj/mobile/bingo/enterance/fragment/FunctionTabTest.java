package com.zj.mobile.bingo.enterance.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.ui.ApproveActivity;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.InBoxActivity;
import com.zj.mobile.email.activity.WriteMailActivity;
import com.zj.mobile.moments.MomentsTestBase;
import com.zj.mobile.moments.ui.activity.MomentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;
import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Logs in as the user and opens the functions tab of the main screen that the login starts. */
    public static MainActivity functionsTab(String account) throws Exception {
        MainActivity main = LoginActivityTest.tab(LoginActivityTest.signIn(account), 2);
        await(() -> appsShown(main));
        return main;
    }

    public static MainActivity functionsTab() throws Exception {
        return functionsTab("zhangsan");
    }

    /**
     * The tile with the title, laid out, in the last module shown: the tab asks for both of its
     * modules under the same blank name, and keeps the adapter of the last one it builds.
     */
    public static View tile(MainActivity main, String title) {
        LinearLayout page = main.getCurrentFragment().getView().findViewById(R.id.ll_page);
        RecyclerView grid = page.getChildAt(page.getChildCount() - 1).findViewById(R.id.rv_module);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = grid.getLayoutManager().findViewByPosition(i);
            if (title.equals(title(tile))) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the tile (a second after any earlier tap, which the tab would ignore) and answers the screen it starts. */
    public static Intent open(MainActivity main, String title) throws InterruptedException {
        Thread.sleep(1100);   // the tap guard's clock is real time
        tile(main, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    public static boolean appsShown(MainActivity main) {
        LinearLayout page = main.getCurrentFragment().getView().findViewById(R.id.ll_page);
        return page.getChildCount() > 0
                && ((RecyclerView) page.getChildAt(0).findViewById(R.id.rv_module)).getAdapter().getItemCount() > 0;
    }

    static String title(View tile) {
        return ((TextView) tile.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void theTabShowsTheServersBannersAndApps() throws Exception {
        MainActivity main = functionsTab();
        View tab = main.getCurrentFragment().getView();
        LinearLayout page = tab.findViewById(R.id.ll_page);
        // the seed's 15 apps (both modules, under the name the tab asks for) and a blank to fill the row
        RecyclerView grid = page.getChildAt(0).findViewById(R.id.rv_module);
        assertEquals(16, grid.getAdapter().getItemCount());
        for (String title : new String[]{"审批", "日志", "考勤", "公司公告", "应用消息", "待办", "集中营", "通话记录",
                "电话会议", "发起会议", "线下会议", "邮箱", "应用市场", "使用指南"}) {
            tile(main, title);
        }
        BGABanner banner = tab.findViewById(R.id.iv_banner);
        await(() -> banner.getItemCount() == 2);
    }

    @Test
    public void theMainScreenLeftBeforeItsAnswersArriveTakesThemQuietlyAndOpensAgain() throws Exception {
        ActivityController<MainActivity> main = LoginActivityTest.mainScreen("zhangsan");
        ((ViewGroup) main.get().findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        while (main.get().getCurrentFragment().getView() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();   // the tab is made and asks for its banners and apps
        }
        View tab = main.get().getCurrentFragment().getView();
        main.get().onBackPressed();   // the user leaves before they arrive
        main.pause().stop().destroy();
        BGABanner banner = tab.findViewById(R.id.iv_banner);
        await(() -> banner.getItemCount() == 2);
        for (int i = 0; i < 20; i++) {   // the apps' answer, posted to the main thread by a worker
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, ((LinearLayout) tab.findViewById(R.id.ll_page)).getChildCount());
        functionsTab();   // and comes back: the chat login's news reaches the closed screen's messages tab too
    }

    @Test
    public void tilesOpenTheirNativeScreenWithItsParamsOrWebPageAndAreReported() throws Exception {
        MainActivity main = functionsTab();
        Store store = StubServer.start().store();
        int clicks = store.list("appClicks").size();

        Intent nativeScreen = open(main, "日志");
        assertEquals(ApproveActivity.class.getName(), nativeScreen.getComponent().getClassName());
        assertEquals("log", nativeScreen.getStringExtra("type"));
        ApproveActivity approve = Robolectric.buildActivity(ApproveActivity.class, nativeScreen).setup().get();
        assertEquals("日志", ((TextView) approve.findViewById(R.id.tv_title)).getText().toString());

        Intent web = open(main, "使用指南");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(StubServer.address() + "appservice/pages/guide.html", web.getStringExtra("url"));
        assertEquals("a15", web.getStringExtra("appId"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("使用指南", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // each opening is reported to the server with the user and the app
        await(() -> store.list("appClicks").size() == clicks + 2);
        JsonObject last = store.list("appClicks").get(clicks + 1).getAsJsonObject();
        assertEquals("a15", last.get("appId").getAsString());
        assertEquals("u1001", last.get("userId").getAsString());
        assertEquals("0", last.get("type").getAsString());
    }

    @Test
    public void aNewMomentPushDotsTheMomentsTileUntilItIsOpened() throws Exception {
        MainActivity main = functionsTab();
        // the moments tile is the one whose title is the blank literal the tab checks for
        assertEquals(View.GONE, tile(main, "").findViewById(R.id.txt_count_unread).getVisibility());

        // 李四 posts a moment: the stand-in tells his colleagues' phones (type 40)
        MomentsTestBase.publish("u1002", "新的一周，大家加油");
        await(() -> tile(main, "").findViewById(R.id.txt_count_unread).getVisibility() == View.VISIBLE);

        assertEquals(MomentsActivity.class.getName(), open(main, "").getComponent().getClassName());
        assertEquals(View.GONE, tile(main, "").findViewById(R.id.txt_count_unread).getVisibility());
    }

    @Test
    public void theMailTileOpensTheMailLoginUntilAnAccountIsStoredThenTheInbox() throws Exception {
        MainActivity main = functionsTab();
        Intent first = open(main, "邮箱");
        assertEquals(EmailLoginActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("firstLogin"));
        assertEquals("a12", first.getStringExtra("appid"));

        // the user binds his mailbox on the mail login, which then opens the mail editor
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class, first).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("zhangsan@corp.example");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("zs123456");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(WriteMailActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Intent inbox = open(main, "邮箱");
        assertEquals(InBoxActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("main", inbox.getStringExtra("account"));
    }
}
