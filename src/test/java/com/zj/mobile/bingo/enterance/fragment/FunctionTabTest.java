package com.zj.mobile.bingo.enterance.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.ui.ApproveActivity;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.InBoxActivity;
import com.zj.mobile.email.adapter.MailEntry;
import com.zj.mobile.moments.ui.activity.MomentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.server.Store;
import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionTabTest {

    static final String PAGE = "http://127.0.0.1:18088/appservice/pages/notice.html";
    private JsonObject module;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The module names the tab asks for (storeModuleName, commonModuleName) are blank in the code, so
     * the server offers a module under the blank name: a native screen, a web page, the moments tile
     * (whose title is the blank one the tab checks for) and the to-do list.
     */
    @Before
    public void blankNamedModule() throws Exception {
        module = new JsonObject();
        module.addProperty("moduleId", "m900");
        module.addProperty("name", "");
        JsonArray views = new JsonArray();
        views.add(view("a901", "日志", "1", "com.zj.mobile.bingo.ui.ApproveActivity", "type=log"));
        views.add(view("a902", "公司公告", "0", PAGE, "id=7"));
        views.add(view("a903", "", "1", "com.zj.mobile.moments.ui.activity.MomentsActivity", ""));
        views.add(view("a904", "邮箱", "1", "com.zj.mobile.email.activity.EmailLoginActivity", ""));
        module.add("views", views);
        StubServer.start().store().add("appModules", module);
    }

    @After
    public void dropModule() throws Exception {
        StubServer.start().store().remove("appModules", m -> m == module);
    }

    public static JsonObject view(String appid, String title, String type, String url, String params) {
        JsonObject v = new JsonObject();
        v.addProperty("appid", appid);
        v.addProperty("title", title);
        v.addProperty("type", type);
        v.addProperty("url", url);
        v.addProperty("params", params);
        v.addProperty("imgurl", "upload/app/" + appid + ".png");
        return v;
    }

    /** Logs in as zhangsan and opens the functions tab of the main screen that the login starts. */
    public static MainActivity functionsTab() throws Exception {
        return LoginActivityTest.tab(LoginActivityTest.signIn("zhangsan"), 2);
    }

    /**
     * The tile at the position, laid out, in the last module shown: both blank names load the same
     * module, and the tab keeps the adapter of the last one it builds.
     */
    public static View tile(MainActivity main, int position) {
        LinearLayout page = main.getCurrentFragment().getView().findViewById(R.id.ll_page);
        RecyclerView grid = page.getChildAt(page.getChildCount() - 1).findViewById(R.id.rv_module);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid.getLayoutManager().findViewByPosition(position);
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
        await(() -> appsShown(main));
        assertEquals("日志", title(tile(main, 0)));
        assertEquals("公司公告", title(tile(main, 1)));
        // four apps, one row
        RecyclerView grid = page.getChildAt(0).findViewById(R.id.rv_module);
        assertEquals(4, grid.getAdapter().getItemCount());
        BGABanner banner = tab.findViewById(R.id.iv_banner);
        await(() -> banner.getItemCount() == 2);
    }

    @Test
    public void tilesOpenTheirNativeScreenOrWebPageAndAreReported() throws Exception {
        MainActivity main = functionsTab();
        await(() -> appsShown(main));
        Store store = StubServer.start().store();
        int clicks = store.list("appClicks").size();

        tile(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent nativeScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(ApproveActivity.class.getName(), nativeScreen.getComponent().getClassName());
        assertEquals("log", nativeScreen.getStringExtra("type"));
        ApproveActivity approve = Robolectric.buildActivity(ApproveActivity.class, nativeScreen).setup().get();
        assertEquals("日志", ((TextView) approve.findViewById(R.id.tv_title)).getText().toString());

        Thread.sleep(1100); // the tiles ignore a second tap within a second
        tile(main, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE + "?id=7", web.getStringExtra("url"));
        assertEquals("a902", web.getStringExtra("appId"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("公司公告", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // each opening is reported to the server with the user and the app
        await(() -> store.list("appClicks").size() == clicks + 2);
        JsonObject last = store.list("appClicks").get(clicks + 1).getAsJsonObject();
        assertEquals("a902", last.get("appId").getAsString());
        assertEquals("u1001", last.get("userId").getAsString());
        assertEquals("0", last.get("type").getAsString());
    }

    @Test
    public void aNewMomentPushDotsTheMomentsTileUntilItIsOpened() throws Exception {
        MainActivity main = functionsTab();
        await(() -> appsShown(main));
        assertEquals(View.GONE, tile(main, 2).findViewById(R.id.txt_count_unread).getVisibility());

        MessageDispatcher.getInstance().onRecord("system", "{\"type\":40}", System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tile(main, 2).findViewById(R.id.txt_count_unread).getVisibility());

        Thread.sleep(1100); // the tiles ignore a tap within a second of the last one (an earlier test's)
        tile(main, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MomentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, tile(main, 2).findViewById(R.id.txt_count_unread).getVisibility());
    }

    @Test
    public void theMailTileOpensTheMailLoginUntilAnAccountIsStoredThenTheInbox() throws Exception {
        MainActivity main = functionsTab();
        await(() -> appsShown(main));
        Thread.sleep(1100); // the tiles ignore a tap within a second of the last one (an earlier test's)
        tile(main, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(EmailLoginActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("firstLogin"));
        assertEquals("a904", first.getStringExtra("appid"));

        AppPrefs.saveAccounts(Collections.singletonList(new MailEntry()));
        Thread.sleep(1100); // the tiles ignore a second tap within a second
        tile(main, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent inbox = shadowOf(main).getNextStartedActivity();
        assertEquals(InBoxActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("main", inbox.getStringExtra("account"));
    }
}
