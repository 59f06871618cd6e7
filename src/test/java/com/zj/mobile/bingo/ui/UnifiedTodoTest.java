package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.server.Store;
import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.appsShown;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.tile;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unified to-do list opened from its tile in the functions tab, and the browser's page bridge. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedTodoTest {

    static final String TODO = "http://127.0.0.1:18088/appservice/pages/todo.html";
    private JsonObject module;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The tab's module names are blank in the code: the server offers the to-do app under that name. */
    @Before
    public void toDoTile() throws Exception {
        module = new JsonObject();
        module.addProperty("moduleId", "m901");
        module.addProperty("name", "");
        JsonArray views = new JsonArray();
        views.add(view("a905", "待办", "1", UnifiedTodoActivity.class.getName(), "url=" + TODO));
        module.add("views", views);
        StubServer.start().store().add("appModules", module);
    }

    @After
    public void dropTile() throws Exception {
        StubServer.start().store().remove("appModules", m -> m == module);
    }

    private static UnifiedTodoActivity openToDo() throws Exception {
        MainActivity main = functionsTab();
        await(() -> appsShown(main));
        tile(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UnifiedTodoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a905", intent.getStringExtra("appId"));
        return Robolectric.buildActivity(UnifiedTodoActivity.class, intent).setup().get();
    }

    static ShadowWebView web(Activity page) {
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.wv_view);
        return shadowOf((android.webkit.WebView) x5.getChildAt(0));
    }

    static String badge(Activity page) {
        TextView badge = page.findViewById(R.id.tv_right);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void theToDoListShowsTheOpenCountAndAHandledOrderLowersIt() throws Exception {
        UnifiedTodoActivity todo = openToDo();
        ShadowWebView web = web(todo);
        assertEquals(TODO, web.getLastLoadedUrl());
        assertEquals("待办", ((TextView) todo.findViewById(R.id.tv_title)).getText().toString());
        await(() -> "2".equals(badge(todo)));

        UnifiedTodoActivity.WebAppInterface page = (UnifiedTodoActivity.WebAppInterface) web.getJavascriptInterface("android");
        page.updateOrder("w1", "1", "onDone");
        await(() -> "1".equals(badge(todo)));
        assertEquals("javascript:onDone()", web.getLastLoadedUrl());
        assertEquals("1", StubServer.start().store().find("workOrders", "order_id", "w1").get("status").getAsString());

        // an order of another user is refused: the page gets no callback and the count stays
        page.updateOrder("w4", "1", "onOther");
        await(() -> "工单处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:onDone()", web.getLastLoadedUrl());
        assertEquals("1", badge(todo));

        page.getLoginToken("onToken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onToken('" + AppPrefs.getLoginToken() + "')", web.getLastLoadedUrl());
    }

    @Test
    public void anExpiredTokenIsRenewedByPasswordElseTheUserIsSentToLogin() throws Exception {
        UnifiedTodoActivity todo = openToDo();
        ShadowWebView web = web(todo);
        UnifiedTodoActivity.WebAppInterface page = (UnifiedTodoActivity.WebAppInterface) web.getJavascriptInterface("android");
        Store store = StubServer.start().store();
        String old = AppPrefs.getLoginToken();
        store.find("sessions", "portalToken", AppPrefs.getString("Data", "portalToken", "")).addProperty("state", "expired");

        page.openUrl("http://127.0.0.1:18088/appservice/pages/detail.html");
        shadowOf(Looper.getMainLooper()).idle();
        page.tokenInvalid();
        await(() -> TODO.equals(web.getLastLoadedUrl()));
        assertNotEquals(old, AppPrefs.getLoginToken());

        // the renewed session expires too and the stored password no longer matches
        store.find("sessions", "portalToken", AppPrefs.getString("Data", "portalToken", "")).addProperty("state", "expired");
        AppPrefs.putString("Data", "pwd", "wrong");
        page.tokenInvalid();
        await(() -> shadowOf(todo).getNextStartedActivity() != null || todo.isFinishing());
        assertTrue(todo.isFinishing());
    }

    @Test
    public void theBrowsersPageBridgeTitlesHandsTheTokenScansReportsAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:18088/appservice/pages/form.html");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = web(browser);
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface) web.getJavascriptInterface("android");
        TextView title = browser.findViewById(R.id.tv_title);

        // without a title from the caller the page's own title shows, until the page sets one
        com.tencent.smtt.sdk.WebView x5 = browser.findViewById(R.id.wv_view);
        web.getWebChromeClient().onReceivedTitle((android.webkit.WebView) x5.getChildAt(0), "公文处理");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("公文处理", title.getText().toString());
        page.setTitle("收文登记");
        page.hideTitleBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收文登记", title.getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.rl_title_bar_ui).getVisibility());

        page.scanQRCode("onScan");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(browser).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("H5", scan.getStringExtra("action"));
        shadowOf(browser).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "GW-2024-7"));
        assertEquals("javascript:onScan('GW-2024-7')", web.getLastLoadedUrl());

        Store store = StubServer.start().store();
        page.reportError("表单加载失败");
        await(() -> store.find("errorReports", "message", "表单加载失败") != null);

        page.finish("refresh", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void aPageCallsAColleagueOnTheirMobile() throws Exception {
        com.zj.mobile.bingo.enterance.LoginActivityTest.loginAs("zhangsan", "Zs@12345");
        // 赵六's card with the mobile, as the contacts screens keep it
        UserInfo card = new UserInfo();
        card.setId("u1004");
        card.setName("赵六");
        card.setMobile("18612340004");
        new ChatDatabaseDao().replaceRecord(DatabaseHelper.usersInfoTable, card.toValues());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:18088/appservice/pages/staff.html").putExtra("urlTitle", "通讯录");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface) web(browser).getJavascriptInterface("android");

        page.call("u1004");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(browser).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("赵六", next[0].getStringExtra("callname"));
        Store store = StubServer.start().store();
        assertTrue(store.find("calls", c -> "18612340004".equals(c.get("called").getAsString())
                && AppPrefs.getPhoneNumber().equals(c.get("caller").getAsString())) != null);
    }
}
