/*
 * Tests the app market that is reached from the functions tab. Each test signs in through
 * FunctionTabTest and opens the market tile. It then drives the recommended list, the categories,
 * the search popup or the detail page. It checks both the install buttons' text colour and the
 * stub server's install records. Rows are read by forcing a layout of the RecyclerView and
 * fetching view holders by position, and asynchronous loads are awaited by polling the main
 * looper. The assertions treat RED as the colour of an installed app and BLUE as the colour of one
 * that is not installed.
 */
package com.zj.mobile.market;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.activity.AppDetailActivity;
import com.zj.mobile.market.activity.AppListActivity;
import com.zj.mobile.market.activity.AppMarketMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppMarketTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Checks done up to 200 times, sleeping 50 ms and running the main looper's queued work each
     * time, so results posted to the UI thread get applied. After about 200 × 50 = 10 000 ms it
     * fails with the final assertion.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user logged in on the login screen taps the functions tab's market tile: the market it starts. */
    static AppMarketMainActivity openMarket(String account) throws Exception {
        return market(FunctionTabTest.functionsTab(account));
    }

    /**
     * Taps the tile by its label and checks that the intent targets the market before building the
     * activity. It is also called directly when the server address has to be changed between
     * sign-in and opening.
     */
    static AppMarketMainActivity market(MainActivity main) throws Exception {
        Intent intent = FunctionTabTest.open(main, "应用市场");
        assertEquals(AppMarketMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppMarketMainActivity.class, intent).setup().get();
    }

    /**
     * The home list with the user's installed state; an app installed there is uninstalled from its
     * detail page, which turns the home row back to "install". (The functions tile row that an
     * install writes has blank column names in the code, so no row is written for the detail to drop.)
     */
    @Test
    public void homeListsTheRecommendedAppsOneIsInstalledThereAndUninstalledFromItsDetail() throws Exception {
        AppMarketMainActivity market = openMarket("zhangsan");
        RecyclerView list = market.findViewById(R.id.fragmentrecommen_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // a101 is recommended and not installed; a201 is installed for zhangsan (seed.json)
        assertEquals("考勤打卡", label(list, 0));
        // Row 0 starts uninstalled and row 1 starts installed.
        assertEquals(BLUE, button(list, 0).getCurrentTextColor());
        assertEquals(RED, button(list, 1).getCurrentTextColor());

        Thread.sleep(500); // past the double-tap guard (the tile's tap)
        button(list, 0).performClick();
        // The install is confirmed twice: the button turns RED, and the stub server holds an
        // install record for this user's id and the app.
        waitFor(() -> button(list, 0).getCurrentTextColor() == RED);
        assertTrue(installed("u1001", "a101"));

        Thread.sleep(500); // past the double-tap guard
        tap(list, 0);
        // Tapping the row opens the detail page through startActivityForResult, and its intent is
        // replayed to build that page.
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(market).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("上下班打卡与考勤统计", ((TextView) detail.findViewById(R.id.tv_appdetail)).getText().toString());
        TextView button = detail.findViewById(R.id.appdetail_appinstalled);
        button.performClick();
        waitFor(() -> button.getCurrentTextColor() == BLUE);
        assertFalse(installed("u1001", "a101"));
        // The home row turns back to BLUE without the list being reopened.
        assertEquals(BLUE, button(list, 0).getCurrentTextColor());
    }

    @Test
    public void categoryListsItsAppsAndUninstallsOne() throws Exception {
        AppMarketMainActivity market = openMarket("lisi");
        market.findViewById(R.id.appmarketmain_btn_appcategory).performClick();
        RecyclerView categories = market.findViewById(R.id.fragmentappcategory_recyclerview);
        // The category list loads after the category button is clicked. Its first entry opens an
        // AppListActivity titled with the category's name.
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        tap(categories, 0);
        Intent intent = shadowOf(market).getNextStartedActivity();
        AppListActivity apps = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        assertEquals("办公", ((TextView) apps.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = apps.findViewById(R.id.appcategorylist_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("会议室预订", label(list, 1));
        assertEquals(RED, button(list, 1).getCurrentTextColor());

        // The list row's own button uninstalls the app, which the RED check above shows is
        // installed for this user.
        button(list, 1).performClick();
        waitFor(() -> button(list, 1).getCurrentTextColor() == BLUE);
        assertFalse(installed("u1002", "a102"));
    }

    @Test
    public void searchFindsAppsByName() throws Exception {
        AppMarketMainActivity market = openMarket("lisi");
        market.findViewById(R.id.iv_searchapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search box lives in a popup window, so its views are taken from the application's
        // latest popup rather than from the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText input = popup.findViewById(R.id.et_search);
        input.setText("会议");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = popup.findViewById(R.id.rv_search);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("会议室预订", label(results, 0));
    }

    /** A failed load shows the retry prompt on both pages; a tap on it loads again. */
    @Test
    public void failedLoadOffersARetry() throws Exception {
        MainActivity main = FunctionTabTest.functionsTab("lisi");
        String server = AppConfig.serviceUrl;
        // Points the service at port 1 on the loopback address so that the first load fails. The
        // real address is restored in finally, so the retry and later tests reach the stub server
        // again.
        AppConfig.serviceUrl = "http://127.0.0.1:1/appservice/";
        AppMarketMainActivity market;
        try {
            market = market(main);
            // The error prompt is a sibling of the list and is found through the list's parent.
            View prompt = ((View) market.findViewById(R.id.fragmentrecommen_recyclerview).getParent())
                    .findViewById(R.id.loaddata_error_prompt);
            waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        } finally {
            AppConfig.serviceUrl = server;
        }
        RecyclerView list = market.findViewById(R.id.fragmentrecommen_recyclerview);
        assertEquals(View.GONE, list.getVisibility());
        ((View) list.getParent()).findViewById(R.id.loaddata_error_prompt).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
    }

    /**
     * Simulates a finger tap: a down event and an up event 50 ms apart, at x = 5 and 5 px below
     * the top of the label's parent view. It then runs the main looper so the click handling
     * completes.
     */
    static void tap(RecyclerView list, int position) {
        View item = row(list, position, R.id.appcategory_itemview_lable);
        float y = ((View) item.getParent()).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Install-button text colours: rows that the assertions treat as installed show RED, and
     * uninstalled rows show BLUE.
     */
    static final int RED = 0xFFE53935;
    static final int BLUE = 0xFF1E88E5;

    /**
     * Forces an exact 480 × 800 measure and layout so the RecyclerView creates view holders. A
     * position outside the laid-out rows has no holder and fails with a NullPointerException.
     */
    static TextView row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String label(RecyclerView list, int position) {
        return row(list, position, R.id.appcategory_itemview_lable).getText().toString();
    }

    static TextView button(RecyclerView list, int position) {
        return row(list, position, R.id.appcategory_itemview_appinstalled);
    }

    /**
     * Looks in the stub server's "marketInstalls" records for one whose user_id and app_id both
     * match.
     */
    static boolean installed(String user, String app) throws Exception {
        return StubServer.start().store().find("marketInstalls",
                r -> user.equals(r.get("user_id").getAsString()) && app.equals(r.get("app_id").getAsString())) != null;
    }
}
