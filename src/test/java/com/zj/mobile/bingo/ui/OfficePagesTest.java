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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.bingo.im.ServiceIDActivity;
import com.zj.mobile.bingo.util.QrCodeUtil;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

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

import java.util.ArrayList;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7's remains: the ERP/CMS page from its functions tile, scanning camera frames. */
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

    /** A scanner whose camera shows a frame holding the app's own QR code of the text. */
    static CaptureActivity scanFrame(String text) {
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
        Bitmap code = QrCodeUtil.createQrCode(text, 200, 200, null);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                int p = code.getPixel(x, y);
                frame[(y + 20) * w + x + 60] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return scan;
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
}
