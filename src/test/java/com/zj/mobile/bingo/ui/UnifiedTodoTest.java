/*
 * Robolectric tests that open the to-do activity from its functions-tab tile against the local
 * stub server, then drive its JavaScript bridge by hand and check what the WebView loads and what
 * the activity shows. Each test builds a fresh activity through openToDo, unwraps the platform
 * WebView with web(), and reads the object registered under "android" as the bridge. The stub
 * server's store is shared by all tests, and StubServer.start() is called again to reach it, so a
 * change made there lasts unless it is undone. The password test undoes its change in a finally
 * block. The last two tests drive the browser activity's bridge from the guide tile in the same
 * way.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.Store;
import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unified to-do list opened from its tile in the functions tab, and the browser's page bridge. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedTodoTest {

    /**
     * Expected page address up to the token value. Tests append the current login token before
     * comparing, so the expected URL follows the token whenever it is renewed.
     */
    static final String TODO = StubServer.address() + "appservice/pages/todo.html?loginToken=";

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class. The tests below call StubServer.start() again only to reach its
        // store().
        StubServer.start();
    }

    /**
     * Taps the tile through the shared open() helper and checks that the intent targets
     * UnifiedTodoActivity with appId "a6". It then runs the activity through Robolectric's
     * setup(), which takes it from create to resume.
     */
    private static UnifiedTodoActivity openToDo() throws Exception {
        Intent intent = open(functionsTab(), "待办");
        assertEquals(UnifiedTodoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a6", intent.getStringExtra("appId"));
        return Robolectric.buildActivity(UnifiedTodoActivity.class, intent).setup().get();
    }

    /**
     * The layout's wv_view is a wrapping WebView whose first child is cast to the platform
     * WebView, so that Robolectric's ShadowWebView records its loads and registered interfaces. If
     * child 0 is absent or of another type, this fails with an exception.
     */
    static ShadowWebView web(Activity page) {
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.wv_view);
        return shadowOf((android.webkit.WebView) x5.getChildAt(0));
    }

    /**
     * Gives the title bar's right-hand text only while it is VISIBLE and "" otherwise, so a wait
     * for a count keeps polling while the badge is hidden instead of reading leftover text.
     */
    static String badge(Activity page) {
        TextView badge = page.findViewById(R.id.tv_right);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void theToDoPageGetsTheLoginTokenAndTheOpenCountFallsAsOrdersAreHandled() throws Exception {
        UnifiedTodoActivity todo = openToDo();
        ShadowWebView web = web(todo);
        // the tile's address keeps its "=", so the page is opened with the user's token: the
        // server's page lists zhangsan's open orders
        assertEquals(TODO + AppPrefs.getLoginToken(), web.getLastLoadedUrl());
        // The shadow WebView records URLs but fetches nothing, so the page body is read straight
        // from the stub server to see which orders it lists.
        String page = new String(new URL(web.getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("会议室空调报修") && page.contains("新员工电脑申领"));
        assertFalse(page.contains("门禁卡补办"));
        assertEquals("待办", ((TextView) todo.findViewById(R.id.tv_title)).getText().toString());
        // The count arrives asynchronously, so it is polled with await. Two open orders match the
        // two titles found in the page.
        await(() -> "2".equals(badge(todo)));

        UnifiedTodoActivity.WebAppInterface bridge = (UnifiedTodoActivity.WebAppInterface) web.getJavascriptInterface("android");
        // Handling order w1 lowers the badge from 2 to 1, and the bridge then loads "javascript:"
        // + callback + "()".
        bridge.updateOrder("w1", "1", "onDone");
        await(() -> "1".equals(badge(todo)));
        assertEquals("javascript:onDone()", web.getLastLoadedUrl());

        // an order of another user is refused: the page gets no callback and the count stays
        bridge.updateOrder("w4", "1", "onOther");
        // A refused order shows the failure toast. The last loaded URL is still the earlier
        // callback, so the page was not told.
        await(() -> "工单处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:onDone()", web.getLastLoadedUrl());
        assertEquals("1", badge(todo));

        bridge.getLoginToken("onToken");
        // The bridge posts its answer to the main looper, and idle() runs it before the URL is
        // read. The token arrives wrapped in single quotes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onToken('" + AppPrefs.getLoginToken() + "')", web.getLastLoadedUrl());
    }

    @Test
    public void aScannedCodeReachesTheToDoPageAsItReads() throws Exception {
        UnifiedTodoActivity todo = openToDo();
        ShadowWebView web = web(todo);
        UnifiedTodoActivity.WebAppInterface bridge = (UnifiedTodoActivity.WebAppInterface) web.getJavascriptInterface("android");
        // The scanner start is posted, so the looper is idled before the started activity is read.
        bridge.scanQRCode("onScan");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(todo).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // an asset label with quotes and a per cent sign: the page gets it as one string
        // (a javascript: address is percent-decoded before it runs)
        shadowOf(todo).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "资产 'LT-07' 电量 80%"));
        // Worked example: the label "… 80%" comes back as "… 80%25" inside double quotes. The
        // single quotes survive unescaped, and once the address is decoded the page receives 80%
        // again.
        assertEquals("javascript:onScan(\"资产 'LT-07' 电量 80%25\")", web.getLastLoadedUrl());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoAnswerFromTheToDoBridge() throws Exception {
        UnifiedTodoActivity todo = openToDo();
        ShadowWebView web = web(todo);
        com.tencent.smtt.sdk.WebView x5 = todo.findViewById(R.id.wv_view);
        android.webkit.WebView view = (android.webkit.WebView) x5.getChildAt(0);
        UnifiedTodoActivity.WebAppInterface bridge = (UnifiedTodoActivity.WebAppInterface) web.getJavascriptInterface("android");
        // pages load as in a browser: each one starts and finishes
        web.performSuccessfulPageLoadClientCallbacks();

        // the to-do page links to another site, whose page asks for the login token
        String other = "https://www.example.com/";
        // Called directly, as a link click in the page would trigger it. The test expects the
        // client to load the address in the same view, so the last URL becomes the other site.
        web.getWebViewClient().shouldOverrideUrlLoading(view, other);
        shadowOf(Looper.getMainLooper()).idle();
        bridge.getLoginToken("onToken");
        shadowOf(Looper.getMainLooper()).idle();
        // No javascript: answer was loaded: the last URL is still the other site's address.
        assertEquals(other, web.getLastLoadedUrl());

        // back on the server's to-do page, the page gets it
        web.getWebViewClient().shouldOverrideUrlLoading(view, TODO + AppPrefs.getLoginToken());
        shadowOf(Looper.getMainLooper()).idle();
        bridge.getLoginToken("onToken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onToken('" + AppPrefs.getLoginToken() + "')", web.getLastLoadedUrl());
    }

    @Test
    public void anExpiredTokenIsRenewedByPasswordElseTheUserIsSentToLogin() throws Exception {
        UnifiedTodoActivity todo = openToDo();
        ShadowWebView web = web(todo);
        UnifiedTodoActivity.WebAppInterface bridge = (UnifiedTodoActivity.WebAppInterface) web.getJavascriptInterface("android");
        Store store = StubServer.start().store();
        String old = AppPrefs.getLoginToken();
        // the session ends at the server (as its time runs out)
        store.find("sessions", "oaToken", old).addProperty("state", "expired");

        // Moves the page away from the to-do address first, so that a reload of the to-do page
        // with the new token is observable.
        bridge.openUrl(StubServer.address() + "appservice/pages/guide.html");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.tokenInvalid();
        // The await compares against the current token, so it passes only once the token has
        // changed and the page has been reloaded with it. The next line confirms that the token
        // differs.
        await(() -> (TODO + AppPrefs.getLoginToken()).equals(web.getLastLoadedUrl()));
        assertNotEquals(old, AppPrefs.getLoginToken());

        // the renewed session ends too, and meanwhile the password was changed elsewhere
        store.find("sessions", "oaToken", AppPrefs.getLoginToken()).addProperty("state", "expired");
        JsonObject zhangsan = store.find("users", "id", "u1001");
        String hash = zhangsan.get("pwd_hash").getAsString();
        zhangsan.addProperty("pwd_hash", "0" + hash.substring(1));
        try {
            // With the renewed session expired and the stored hash altered, renewal is expected to
            // fail. The activity then finishes and shows the expired-login toast.
            bridge.tokenInvalid();
            await(todo::isFinishing);
            assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even when an assertion fails, because later tests sign in as this user
            // through the same shared store.
            zhangsan.addProperty("pwd_hash", hash);
        }
    }

    @Test
    public void theBrowsersPageBridgeTitlesHandsTheTokenScansReportsAndCloses() throws Exception {
        Intent intent = open(functionsTab(), "使用指南");
        // The browser activity is built from the guide tile's intent rather than the to-do tile.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = web(browser);
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface) web.getJavascriptInterface("android");
        TextView title = browser.findViewById(R.id.tv_title);

        // the tile's title stays over the page's own, until the page sets one
        com.tencent.smtt.sdk.WebView x5 = browser.findViewById(R.id.wv_view);
        // The page reports its own title through the chrome client. The tile's title still shows
        // after the looper runs.
        web.getWebChromeClient().onReceivedTitle((android.webkit.WebView) x5.getChildAt(0), "公文处理");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("使用指南", title.getText().toString());
        page.setTitle("收文登记");
        page.hideTitleBar();
        // setTitle and hideTitleBar are posted, so the looper runs before the title text and
        // title-bar visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收文登记", title.getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.rl_title_bar_ui).getVisibility());

        page.scanQRCode("onScan");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(browser).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The browser marks its scan request with action "H5". The to-do test does not check this.
        assertEquals("H5", scan.getStringExtra("action"));
        shadowOf(browser).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "收文 'GW-2024-7'"));
        assertEquals("javascript:onScan(\"收文 'GW-2024-7'\")", web.getLastLoadedUrl());

        Store store = StubServer.start().store();
        page.reportError("表单加载失败");
        // The report is sent asynchronously, so the test polls the server's errorReports until one
        // with this message exists.
        await(() -> store.find("errorReports", "message", "表单加载失败") != null);

        // finish(key, value) ends the activity with RESULT_OK and a boolean extra under that key.
        // The next lines read both back.
        page.finish("refresh", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void aPageCallsAColleagueOnTheirMobile() throws Exception {
        MainActivity main = functionsTab();
        // 赵六's card as the login's sync keeps it (a frequent contact of zhangsan)
        await(() -> new ChatDatabaseDao().findUserInfo("u1004") != null);
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, open(main, "使用指南")).setup().get();
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface) web(browser).getJavascriptInterface("android");

        page.call("u1004");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the started intent out of await.
        await(() -> (next[0] = shadowOf(browser).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("赵六", next[0].getStringExtra("callname"));
        Store store = StubServer.start().store();
        // The stub server must have recorded a call whose caller and called numbers are those of
        // the two users.
        assertTrue(store.find("calls", c -> "18612340004".equals(c.get("called").getAsString())
                && "13812340001".equals(c.get("caller").getAsString())) != null);
    }
}
