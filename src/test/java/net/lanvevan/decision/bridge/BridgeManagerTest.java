package net.lanvevan.decision.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.chat.R;

import net.lanvevan.doodle.DoodleActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page's "decision://" bridge, from a page of the in-app browser (a web tile of the
 * functions tab): the doodle plugin opens the doodle screen on the page's image and answers the
 * page's JavaScript callback with the drawn image.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The page's link is followed by the browser; answers the browser's WebView shadow. */
    static ShadowWebView follow(WebViewActivity page, String url) {
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.wv_view);
        // follow relies on the X5 view holding a platform WebView as its first child; the shadow
        // with the WebViewClient and the loaded URLs belongs to that child.
        android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
        // The boolean result is not checked; the tests judge the bridge by the activities it
        // starts and the URLs it loads.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return shadowOf(web);
    }

    static WebViewActivity page() throws Exception {
        return Robolectric.buildActivity(WebViewActivity.class, open(functionsTab(), "使用指南")).setup().get();
    }

    @Test
    public void pageDoodlesOnAnImageAndGetsItBack() throws Exception {
        WebViewActivity page = page();
        // The data parameter is a JSON array placed in the query without URL encoding; its content
        // is a data URL of the 8 x 8 PNG from smallPng.
        String url = "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b1\",\"content\":\"data:image/png;base64,"
                + smallPng() + "\"}]&successCallback=onDoodle&errorCallback=onFail";
        ShadowWebView web = follow(page, url);

        // Each call takes the next queued intent off the shadow, so a later call gives the
        // following one or null.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DoodleActivity.class.getName(), request.intent.getComponent().getClassName());
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, request.intent).setup().get();
        stroke(doodle.findViewById(R.id.doodle_view));
        doodle.findViewById(R.id.doodle_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());

        // receiveResult hands the doodle's result intent to the page, and the idle that follows
        // runs work posted to the main thread, so the callback's loadUrl has already happened when
        // it is read.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(doodle).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastLoadedUrl();
        String prefix = "javascript:(onDoodle('";
        assertTrue(js, js.startsWith(prefix));
        // The prefix and the closing "'))" are cut away to leave the JSON. For example,
        // javascript:(onDoodle('{"code":0,...}')) leaves {"code":0,...}.
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - "'))".length()));
        assertEquals(0, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("b1", data.getString("id"));
        assertTrue(new File(data.getString("filePath").substring("file://".length())).isFile());
        assertTrue(data.getString("context").startsWith("data:image/png;base64,"));
    }

    @Test
    public void aCancelledDoodleAnswersNothingAndAnUnknownPluginIsNotTaken() throws Exception {
        WebViewActivity page = page();
        String url = "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b3\",\"content\":\"data:image/png;base64,"
                + smallPng() + "\"}]&successCallback=onDoodle&errorCallback=onFail";
        ShadowWebView web = follow(page, url);
        // This URL is recorded before the cancel so that the check below shows the cancel loaded
        // nothing new.
        String before = web.getLastLoadedUrl();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, request.intent).setup().get();
        doodle.findViewById(R.id.doodle_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(doodle).getResultCode());

        shadowOf(page).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(doodle).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, web.getLastLoadedUrl());

        // a plugin the bridge does not know: the browser opens the link itself
        follow(page, "decision://bridge?name=unknown&data=[]");
        // The unknown link becoming the last loaded URL shows that the bridge let the browser load
        // it.
        assertEquals("decision://bridge?name=unknown&data=[]", web.getLastLoadedUrl());
        // The remaining queued intents are drained, and none of them may be for the doodle screen.
        for (ShadowActivity.IntentForResult left; (left = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(DoodleActivity.class.getName(), left.intent.getComponent().getClassName());
        }
    }

    @Test
    public void aCallbackNamedFirstInTheLinkIsAnswered() throws Exception {
        // The item has a businessId but no content, and errorCallback comes before name in the
        // query; the answer must still arrive on onFail.
        ShadowWebView web = follow(page(), "decision://bridge?errorCallback=onFail&name=doodle_base64&data=[{\"businessId\":\"b4\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:(onFail('"));
    }

    @Test
    public void anImageWithoutBusinessIdOpensTheDoodleScreen() throws Exception {
        WebViewActivity page = page();
        follow(page, "decision://bridge?name=doodle_base64&data=[{\"content\":\"data:image/png;base64,"
                + smallPng() + "\"}]&successCallback=onDoodle&errorCallback=onFail");
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DoodleActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    private static String smallPng() {
        // An 8 x 8 bitmap is compressed to PNG and Base64-encoded with NO_WRAP, so no line breaks
        // enter the link.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        // The stroke goes from 20 px left of the view's centre, through a point 10 px below it, to
        // 20 px right of it, with all three events sharing downTime t.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx, cy + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx + 20, cy, 0));
    }
}
