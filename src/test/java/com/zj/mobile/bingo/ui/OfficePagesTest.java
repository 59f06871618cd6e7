/*
 * Exercises three office features against StubServer under Robolectric: the ERP web page opened
 * from the functions tab, the QR scanner fed with synthetic camera frames, and the meeting-room
 * list and detail screens. The public static helpers scanner, scanFrame and loginCode can be
 * reused by other tests. They build on helpers in LoginActivityTest, FunctionTabTest and
 * ApprovalFlowTest. Each test signs in through the login flow, and asynchronous results are
 * awaited by polling conditions. The one fixed delay is the one-second sleep before the first
 * meeting-room tap.
 */
package com.zj.mobile.bingo.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.bingo.im.ServiceIDActivity;
import com.zj.mobile.bingo.util.QrCodeUtil;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ERP/CMS page from its functions tile, the scanner's routing of camera frames, the meeting rooms. */
@RunWith(RobolectricTestRunner.class)
public class OfficePagesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void logout() {
        // Runs after each test so the SDK state set up by one test's sign-in does not carry into
        // the next test's sign-in.
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    @Test
    public void theErpTileOpensThePageTheServerMakesForTheUser() throws Exception {
        // FunctionTabTest.open returns the Intent the tile fires, not a started activity, so the
        // target class is checked before the page is built from that intent.
        Intent open = FunctionTabTest.open(FunctionTabTest.functionsTab(), "集中营");
        assertEquals(CentralizationWebViewActivity.class.getName(), open.getComponent().getClassName());
        CentralizationWebViewActivity page = Robolectric.buildActivity(CentralizationWebViewActivity.class, open).setup().get();

        // zhangsan's page lists his open work orders only (seed: w1 and w2 open, w3 done)
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.wv_view)).getChildAt(0);
        // The WebView is the first child of the wv_view container. Its shadow records the HTML
        // passed to loadDataWithBaseURL.
        ShadowWebView shadow = shadowOf(web);
        // The HTML comes from the server asynchronously, so this polls until a load has been
        // recorded.
        await(() -> shadow.getLastLoadDataWithBaseURL() != null);
        String html = shadow.getLastLoadDataWithBaseURL().data;
        // The whole HTML is the failure message, so a failed check shows what was rendered.
        assertTrue(html, html.contains("张三的集中营") && html.contains("会议室空调报修") && html.contains("新员工电脑申领"));
        assertFalse(html.contains("门禁卡补办"));

        // After refresh the error panel must stay hidden, because the server answers normally.
        page.findViewById(R.id.iv_update_web).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_error).getVisibility());
        // The back button is required to finish the activity.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The scanner as the user opens it: the messages tab's "+" menu, 扫一扫. */
    public static CaptureActivity scanner(MainActivity main) {
        // Spaces this tap from the previous one, as the meeting-room test does with its one-second
        // sleep before its first tap.
        ApprovalFlowTest.tapsApart();
        main.getCurrentFragment().getView().findViewById(R.id.iv_right).performClick();
        // The "+" button shows a PopupWindow. Robolectric's shadow application keeps the latest
        // one, and its scan entry is clicked.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.rl_go_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Robolectric does not start activities on its own, so the scanner is built and set up
        // from the recorded intent.
        return Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
    }

    /** The scanner's camera shows a frame holding the code. */
    public static CaptureActivity scanFrame(CaptureActivity scan, Bitmap shown) {
        // The fake holder never creates a surface itself. Calling each registered surfaceCreated
        // by hand is what lets the activity open its camera, and the list is copied so callbacks
        // that change the registrations do not disturb the loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the camera manager's private "camera" field by reflection, so renaming that field
        // breaks this helper.
        Camera camera = ReflectionHelpers.getField(scan.getCameraManager(), "camera");
        // The preview size is set to 320x240 so the frame is decoded with the same dimensions as
        // the byte array built below.
        int w = 320, h = 240;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        // NV21: the luminance plane (white around the code), then the colour plane (grey)
        byte[] frame = new byte[w * h * 3 / 2];
        // 320*240 = 76800 luminance bytes plus half as many interleaved colour bytes gives 115200
        // bytes. All of them start white, and the next line sets the colour part, from offset
        // 76800, to neutral 128.
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // Scaling to 200x200 without filtering keeps module edges sharp. The code lands at x
        // 60..259 and y 20..219, with a white margin inside the 320x240 frame.
        Bitmap code = Bitmap.createScaledBitmap(shown, 200, 200, false);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                int p = code.getPixel(x, y);
                // Luminance is approximated as (R + 2G + B) / 4, so a black pixel gives 0 and
                // white gives (255 + 510 + 255) / 4 = 255. The index is row y+20 times the width
                // plus column x+60.
                frame[(y + 20) * w + x + 60] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4);
            }
        }
        // Delivers the frame through the camera's preview callback, and decoding and routing
        // follow from there.
        shadowOf(camera).invokePreviewCallback(frame);
        return scan;
    }

    static CaptureActivity scanFrame(MainActivity main, String text) {
        // Encodes the text as a 200x200 QR code and scans it with a freshly opened scanner each
        // time.
        return scanFrame(scanner(main), QrCodeUtil.createQrCode(text, 200, 200, null));
    }

    static Intent next(CaptureActivity scan) throws Exception {
        Intent[] next = new Intent[1];
        // The array cell lets the lambda hand out the intent it saw, and polling continues until
        // one has been started.
        await(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Confirms the dialog shown after the others (the count shown before). */
    static void confirmDialog(int before) throws Exception {
        // Waits until the count of shown dialogs passes the count taken before the scan, so an
        // earlier dialog is never confirmed by mistake.
        await(() -> ShadowDialog.getShownDialogs().size() > before);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** A code that another device (a browser) shows to be signed in by the phone: its address. */
    public static String loginCode() throws Exception {
        // Asks the server for a login-type code as another device would. The "content" field of
        // the JSON reply is the code text.
        URL ask = new URL(StubServer.address() + "appservice/qrlogin?qrtype=login");
        return new JSONObject(new String(ask.openStream().readAllBytes(), StandardCharsets.UTF_8)).getString("content");
    }

    @Test
    public void aCameraFrameRoutesEachKindOfCode() throws Exception {
        MainActivity main = LoginActivityTest.signIn("zhangsan");
        String login = loginCode();
        // A login code routes to QrScanActivity, with the code itself passed as qrCodeLink.
        Intent confirmLogin = next(scanFrame(main, login));
        assertEquals(QrScanActivity.class.getName(), confirmLogin.getComponent().getClassName());
        assertEquals(login, confirmLogin.getStringExtra("qrCodeLink"));

        // A service address with type=service routes straight to the service profile, with the sid
        // parameter taken out of the address.
        Intent profile = next(scanFrame(main, AppConfig.serviceUrl + "gmccservice?type=service&sid=s002"));
        assertEquals(ServiceIDActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("s002", profile.getStringExtra("sid"));

        String link = AppConfig.serviceUrl + "pages/guide.html";
        // A plain link asks for confirmation first, and only after that does the web page start
        // with the link as "url".
        int dialogs = ShadowDialog.getShownDialogs().size();
        CaptureActivity web = scanFrame(main, link);
        confirmDialog(dialogs);
        Intent page = next(web);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("url"));

        dialogs = ShadowDialog.getShownDialogs().size();
        // Text that is not a link also raises a dialog. Confirming it copies the text to the
        // clipboard and starts nothing.
        scanFrame(main, "会议室A-3 投影仪编号 P-17");
        confirmDialog(dialogs);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议室A-3 投影仪编号 P-17", clipboard.getText().toString());
    }

    /**
     * The meeting rooms come with the login's sync (a room the server deleted is not
     * listed): contacts tab, 会议室, a room's detail, and a meeting started from the room.
     */
    @Test
    public void theMeetingRoomsOfTheLoginsSyncAreListedAndARoomStartsAMeeting() throws Exception {
        MainActivity main = LoginActivityTest.tab(LoginActivityTest.signIn("zhangsan"), 1);
        ChatDatabaseDao db = new ChatDatabaseDao();
        // The screen reads its rooms from the local table, so it is opened only after the sync has
        // written both rows.
        await(() -> db.countRows(DatabaseHelper.meetRoomTable, null, null) == 2);
        Thread.sleep(1100);   // the tap guard (a second, real time)
        main.getCurrentFragment().getView().findViewById(R.id.rl_meet_room).performClick();
        MeetRoomListActivity rooms = ApprovalFlowTest.next(main, MeetRoomListActivity.class);
        ListView list = rooms.findViewById(R.id.lv_meet_room);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the room whose detail is checked below, and the item's toString is its
        // display name.
        assertEquals("小会议室", list.getAdapter().getItem(1).toString());

        ApprovalFlowTest.tapsApart();
        // Clicks position 1 with a null view, passing the position also as the id.
        list.performItemClick(null, 1, 1);
        MeetRoomDetailActivity detail = ApprovalFlowTest.next(rooms, MeetRoomDetailActivity.class);
        assertEquals("地址:  三楼305", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        ApprovalFlowTest.tapsApart();
        detail.findViewById(R.id.btn_startMeet).performClick();
        Intent start = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreatMeetActivity.class.getName(), start.getComponent().getClassName());
        // The room reaches the meeting screen as a serialized UserInfo, carrying its number and a
        // number type of 3.
        com.zj.mobile.bingo.bean.UserInfo room = (com.zj.mobile.bingo.bean.UserInfo) start.getSerializableExtra("myMeetInfo");
        assertEquals("0571-86000305", room.getMeetNum());
        assertEquals(3, room.getNumType());
    }
}
