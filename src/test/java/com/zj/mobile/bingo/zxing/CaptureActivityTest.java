/*
 * Robolectric tests of the QR scanner's login and meeting codes. The first test encodes the stub
 * server's login link as a PNG and returns its path as the image picker's result. It follows the
 * scanner to the confirmation screen, confirms, and reads the link back to learn which user signed
 * in; a second confirmation with the same intent must fail. The second test points both kinds of
 * code at a JDK HttpServer on another loopback port and records every request it gets, expecting
 * none. @After uninitialises the messaging SDK so the next sign-in starts afresh.
 */
package com.zj.mobile.bingo.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.ui.OfficePagesTest;
import com.zj.mobile.bingo.ui.QrScanActivity;
import com.zj.mobile.bingo.util.QrCodeUtil;
import com.zj.mobile.chat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR-code login of another device. The scanner (messages tab, 扫一扫) reads the
 * code from a picked image, the login confirmation signs the device in as the user.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void logout() {
        // Undoes the SDK set up by signIn, so one test's session does not carry into the next.
        MessageDispatcher.getInstance().uninitSdk(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPickedImageWithALoginCodeSignsTheOtherDeviceInAsTheUser() throws Exception {
        CaptureActivity scan = OfficePagesTest.scanner(LoginActivityTest.signIn("zhangsan"));
        // the other device's code, saved as a picture on the phone
        String link = OfficePagesTest.loginCode();
        // A 300×300 code holding the link. PNG is lossless, so the decoded text should equal the
        // link exactly.
        Bitmap code = QrCodeUtil.createQrCode(link, 300, 300, null);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.findViewById(R.id.iv_select).performClick();
        // The picker is started for a result. The plain started-intent queue holds the same
        // intent, and reading it here empties it, so the await below sees only what comes after.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(pick.intent, shadowOf(scan).getNextStartedActivity());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getAbsolutePath());
        // The picker's answer carries the chosen paths as a string list under "select_result".
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent[] next = new Intent[1];
        // Decoding runs off the click, so the test polls until the confirmation screen is started
        // and keeps that intent.
        await(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(QrScanActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(link, next[0].getStringExtra("qrCodeLink"));

        QrScanActivity confirm = Robolectric.buildActivity(QrScanActivity.class, next[0]).setup().get();
        confirm.login();
        await(confirm::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // the other device learns who signed it in
        String state = new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("u1001", new JSONObject(state).getString("content"));

        // a code used once is not taken again
        QrScanActivity again = Robolectric.buildActivity(QrScanActivity.class, next[0]).setup().get();
        again.login();
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Codes of the same kinds whose address is another host's: the user's id is not sent there. */
    @Test
    public void aMeetingOrLoginCodeOfAnotherHostGetsNoUserId() throws Exception {
        // Port 0 asks for any free port; backlog 0 leaves the queue length to the system.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> asked = new CopyOnWriteArrayList<>();
        // Each request URI is recorded, and the answer looks like success. The test therefore
        // tells "nothing sent" apart only through the recorded list, not through the outcome.
        other.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"status\":\"4000\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            // Same path shape as the stub server's, but a different host and port.
            String host = "http://localhost:" + other.getAddress().getPort() + "/appservice/";
            MainActivity main = LoginActivityTest.signIn("zhangsan");
            CaptureActivity meeting = OfficePagesTest.scanFrame(OfficePagesTest.scanner(main),
                    QrCodeUtil.createQrCode(host + "groupCheckin.htm?qrtype=meet&gid=g1", 200, 200, null));
            // The meeting check-in code ends the scanner with the failure toast instead of a
            // request to this host.
            await(meeting::isFinishing);
            assertEquals("您签到失败！", ShadowToast.getTextOfLatestToast());

            CaptureActivity login = OfficePagesTest.scanFrame(OfficePagesTest.scanner(main),
                    QrCodeUtil.createQrCode(host + "qrlogin?qrtype=login&token=t1", 200, 200, null));
            Intent[] next = new Intent[1];
            await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
            QrScanActivity confirm = Robolectric.buildActivity(QrScanActivity.class, next[0]).setup().get();
            confirm.login();
            await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
            // On failure, the message lists every URI the other host received.
            assertTrue(asked.toString(), asked.isEmpty());
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            other.stop(0);
        }
    }
}
