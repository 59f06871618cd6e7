package com.zj.mobile.bingo.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.db.EncryptedDbManager;
import com.zj.mobile.bingo.im.ChatScreensTest;
import com.zj.mobile.bingo.im.GroupSettingsTest;
import com.zj.mobile.bingo.im.RKCloudChatGroupManageActivity;
import com.zj.mobile.bingo.im.ServiceIDActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.QrCodeUtil;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7's remains: the ERP/CMS page from its functions tile, scanning camera frames, group check-in. */
@RunWith(RobolectricTestRunner.class)
public class OfficePagesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void theErpTileOpensThePageTheServerMakesForTheUser() throws Exception {
        // the server's module (under the blank name the tab asks for) holds the tile by class name
        JsonObject module = new JsonObject();
        module.addProperty("moduleId", "m950");
        module.addProperty("name", "");
        JsonArray views = new JsonArray();
        views.add(FunctionTabTest.view("a950", "集中营", "1", CentralizationWebViewActivity.class.getName(),
                "url=" + AppConfig.serviceUrl + "centralization.htm"));
        module.add("views", views);
        StubServer.start().store().add("appModules", module);
        // zhangsan's work orders as seeded: w1 and w2 open, w3 done
        for (String[] order : new String[][]{{"w1", "0"}, {"w2", "0"}, {"w3", "1"}}) {
            StubServer.start().store().find("workOrders", "order_id", order[0]).addProperty("status", order[1]);
        }
        try {
            MainActivity main = FunctionTabTest.functionsTab();
            await(() -> FunctionTabTest.appsShown(main));
            Thread.sleep(1100); // the tiles ignore a tap within a second of the last one
            FunctionTabTest.tile(main, 0).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(CentralizationWebViewActivity.class.getName(), open.getComponent().getClassName());
            CentralizationWebViewActivity page = Robolectric.buildActivity(CentralizationWebViewActivity.class, open).setup().get();

            // zhangsan's page lists his open work orders only
            android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.wv_view)).getChildAt(0);
            ShadowWebView shadow = shadowOf(web);
            await(() -> shadow.getLastLoadData() != null);
            String html = shadow.getLastLoadData().data;
            assertTrue(html, html.contains("张三的集中营") && html.contains("会议室空调报修") && html.contains("新员工电脑申领"));
            assertFalse(html.contains("门禁卡补办"));

            page.findViewById(R.id.iv_update_web).performClick();
            assertEquals(View.GONE, page.findViewById(R.id.ll_error).getVisibility());
            page.findViewById(R.id.iv_back).performClick();
            assertTrue(page.isFinishing());
        } finally {
            StubServer.start().store().remove("appModules", m -> m == module);
        }
    }

    /** A scanner whose camera shows a frame holding the code (or the app's own QR code of a text). */
    static CaptureActivity scanFrame(Bitmap shown) {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan.getCameraManager(), "camera");
        int w = 320, h = 240;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        // NV21: the luminance plane (white around the code), then the colour plane (grey)
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        Bitmap code = Bitmap.createScaledBitmap(shown, 200, 200, false);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                int p = code.getPixel(x, y);
                frame[(y + 20) * w + x + 60] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return scan;
    }

    static CaptureActivity scanFrame(String text) {
        return scanFrame(QrCodeUtil.createQrCode(text, 200, 200, null));
    }

    static Intent next(CaptureActivity scan) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        return next[0];
    }

    static void confirmDialog(int count) throws Exception {
        await(() -> ShadowDialog.getShownDialogs().size() == count);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void aCameraFrameRoutesEachKindOfCode() throws Exception {
        String login = AppConfig.serviceUrl + "qrlogin?qrtype=login&token=t2";
        Intent confirmLogin = next(scanFrame(login));
        assertEquals(QrScanActivity.class.getName(), confirmLogin.getComponent().getClassName());
        assertEquals(login, confirmLogin.getStringExtra("qrCodeLink"));

        Intent profile = next(scanFrame(AppConfig.serviceUrl + "gmccservice?type=service&sid=s3002"));
        assertEquals(ServiceIDActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("s3002", profile.getStringExtra("sid"));

        String link = AppConfig.serviceUrl + "pages/notice.html";
        CaptureActivity web = scanFrame(link);
        confirmDialog(1);
        Intent page = next(web);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("url"));

        scanFrame("会议室A-3 投影仪编号 P-17");
        confirmDialog(2);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议室A-3 投影仪编号 P-17", clipboard.getText().toString());
    }

    @Test
    public void aMemberScansTheMeetingGroupsCodeAndTheOwnerSeesTheCheckIn() throws Exception {
        ChatScreensTest.signIn();
        AppPrefs.putString("Data", "myUserId", "10001");
        // zhangsan's group with lisi and wangwu, made in the app, which then syncs its group list
        gid = GroupSettingsTest.newGroup("u1002", "u1003");
        ChatDatabaseDao dao = new ChatDatabaseDao();
        ChatScreensTest.waitFor(() -> dao.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{gid}) == 1);
        // the booking records its invite (as ReserveOfflineMeetActivity does, which then syncs the
        // groups changed since the stored timestamp)
        JsonObject invite = new JsonObject();
        invite.addProperty("uid", "10001");
        invite.addProperty("gid", gid);
        invite.addProperty("meet_invite", "主题:周例会");
        appServer("addGroupIos.htm", invite);
        com.zj.mobile.bingo.api.ServerSync.queryMyGroups(AppPrefs.getTimestamp(5), () -> { });
        ChatScreensTest.waitFor(() -> dao.countRows(DatabaseHelper.allGroupTable, "gid=? and specialty=?", new String[]{gid, "1"}) == 1);

        RKCloudChatGroupManageActivity settings = GroupSettingsTest.openSettings(gid);
        settings.findViewById(R.id.layout_qr_code).performClick();
        CheckInQrCodeActivity code = Robolectric.buildActivity(CheckInQrCodeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qrCode)).getDrawable()).getBitmap();

        // lisi's phone scans it
        AppPrefs.putString("Data", "myUserId", "10002");
        CaptureActivity scan = scanFrame(shown);
        await(scan::isFinishing);
        assertEquals("您签到成功！", ShadowToast.getTextOfLatestToast());
        CaptureActivity again = scanFrame(shown);
        await(again::isFinishing);
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
        AppPrefs.putString("Data", "myUserId", "10001");

        // one of the two members checked in; the statistics list them by state
        settings = GroupSettingsTest.openSettings(gid);
        TextView count = settings.findViewById(R.id.tv_sign_in_statistics);
        await(() -> "1/2".contentEquals(count.getText()));
        settings.findViewById(R.id.layout_sign_in_statistics).performClick();
        CheckInCountActivity statistics = Robolectric.buildActivity(CheckInCountActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewPager pager = statistics.findViewById(R.id.vpViewPager);
        int[] sizes = new int[3];
        String[] first = new String[3];
        for (int page = 0; page < 3; page++) {
            statistics.findViewById(new int[]{R.id.tvTag1, R.id.tvTag2, R.id.tvTag3}[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            ListView list = ((CheckInCountActivity.ViewPagerAdapter) pager.getAdapter()).getPageView(page).findViewById(R.id.lv_check_in);
            sizes[page] = list.getAdapter().getCount();
            View row = list.getAdapter().getView(0, null, list);
            first[page] = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        }
        assertArrayEquals(new int[]{2, 1, 1}, sizes);
        assertEquals("李四", first[1]);
        assertEquals("王五", first[2]);
    }

    private String gid;

    @After
    public void logout() throws Exception {
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
        EncryptedDbManager.getInstance(ChatApplication.getContext()).close();
        if (gid != null) {
            StubServer.start().store().remove("chatGroups", g -> gid.equals(g.get("gid").getAsString()));
            StubServer.start().store().remove("groupCheckins", c -> gid.equals(c.get("gid").getAsString()));
        }
    }

    /** Another client's plain JSON request to the app server. */
    static void appServer(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.serviceUrl + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
