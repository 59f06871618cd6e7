package net.lanvevan.decision.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.zj.mobile.chat.R;

import net.lanvevan.doodle.DoodleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page's "decision://" bridge: the doodle plugin opens the doodle screen on the page's image
 * and answers the page's JavaScript callback with the drawn image.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeManagerTest {

    @Test
    public void pageDoodlesOnAnImageAndGetsItBack() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> js = new ArrayList<>();
        String url = "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b1\",\"content\":\"data:image/png;base64,"
                + smallPng() + "\"}]&successCallback=onDoodle&errorCallback=onFail";
        assertTrue(BridgeManager.getInstance().handleUrl(page, js::add, url));

        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DoodleActivity.class.getName(), request.intent.getComponent().getClassName());
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, request.intent).setup().get();
        stroke(doodle.findViewById(R.id.doodle_view));
        doodle.findViewById(R.id.doodle_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());

        BridgeManager.getInstance().onActivityResult(request.requestCode, Activity.RESULT_OK, shadowOf(doodle).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, js.size());
        String prefix = "javascript:(onDoodle('";
        assertTrue(js.get(0).startsWith(prefix));
        JSONObject answer = new JSONObject(js.get(0).substring(prefix.length(), js.get(0).length() - "'))".length()));
        assertEquals(0, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("b1", data.getString("id"));
        assertTrue(new File(data.getString("filePath").substring("file://".length())).isFile());
        assertTrue(data.getString("context").startsWith("data:image/png;base64,"));
    }

    @Test
    public void missingContentAnswersTheErrorCallbackAndOtherUrlsAreNotTaken() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> js = new ArrayList<>();
        assertFalse(BridgeManager.getInstance().handleUrl(page, js::add, "https://example.org/?name=doodle_base64"));
        assertFalse(BridgeManager.getInstance().handleUrl(page, js::add, "decision://bridge?name=unknown&data=[]"));

        String url = "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b2\"}]&successCallback=onDoodle&errorCallback=onFail";
        assertTrue(BridgeManager.getInstance().handleUrl(page, js::add, url));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(1, js.size());
        assertTrue(js.get(0).startsWith("javascript:(onFail('"));
        assertTrue(js.get(0).contains("\"code\":-1"));
    }

    @Test
    public void cancelledDoodleAnswersNothing() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> js = new ArrayList<>();
        String url = "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b3\",\"content\":\"data:image/png;base64,"
                + smallPng() + "\"}]&successCallback=onDoodle&errorCallback=onFail";
        BridgeManager.getInstance().handleUrl(page, js::add, url);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, request.intent).setup().get();
        doodle.findViewById(R.id.doodle_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(doodle).getResultCode());

        BridgeManager.getInstance().onActivityResult(request.requestCode, Activity.RESULT_CANCELED, shadowOf(doodle).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js.isEmpty());
    }

    private static String smallPng() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx, cy + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx + 20, cy, 0));
    }
}
