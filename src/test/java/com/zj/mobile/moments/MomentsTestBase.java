/*
 * Helpers shared by the moments tests. signIn goes through FunctionTabTest as zhangsan, waitFor
 * polls a condition while it drains the main looper, and post, publish and publishPictures act as
 * other users by sending requests over HttpURLConnection to StubServer's appservice paths. Each
 * network helper blocks until the whole reply is read. publish and publishPictures both parse the
 * new post's id from the commentId field of that reply.
 */
package com.zj.mobile.moments;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the moments tests share: the login, waiting, another user's client. */
public abstract class MomentsTestBase {

    /** zhangsan logs in on the login screen and opens the functions tab, whose moments tile opens the circle. */
    static MainActivity signIn() throws Exception {
        return FunctionTabTest.functionsTab("zhangsan");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds 50 ms apart, about 10 s in all. Each round sleeps so that other
        // threads can move on, then idles the main looper so the UI work they posted runs.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that turns true on the last idle still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.call());
    }

    /** Another user's client posting a moments request (plain JSON, as MomentsService sends). */
    static JsonObject post(String path, String json) throws Exception {
        // The path is added to StubServer.address() plus "appservice/", so the address is expected
        // to end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "appservice/" + path).openConnection();
        // setDoOutput turns the request into a POST that carries the JSON body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                data.write(b, 0, n);
            }
        }
        // The whole reply is decoded as UTF-8 and must be a JSON object, or getAsJsonObject
        // throws.
        return new JsonParser().parse(data.toString("UTF-8")).getAsJsonObject();
    }

    /** uid posts a text moment; returns its cthingsid. */
    public static long publish(String uid, String text) throws Exception {
        // Action 3003 with stype 0; publishPictures sends the same fields with stype 1.
        JsonObject r = post("addCFThings0.htm", "{\"user_id\":\"" + uid + "\",\"action\":\"3003\",\"stype\":\"0\",\"txt\":\"" + text + "\"}");
        // The new id comes back as a string under commentId and is parsed to a long, which throws
        // if it is not numeric.
        return Long.parseLong(r.get("commentId").getAsString());
    }

    /** uid posts a moment with pictures (addCFThingsV1, multipart as NewMomentActivity sends it). */
    static long publishPictures(String uid, String text, int count) throws Exception {
        // Each part opens with "--" plus the boundary, and the body closes with "--" plus the
        // boundary plus "--", as multipart/form-data needs.
        String boundary = "b0undary";
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "appservice/addCFThingsV1").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The same JSON fields as publish, sent as the form field sparam.
        String sparam = "{\"user_id\":\"" + uid + "\",\"action\":\"3003\",\"stype\":\"1\",\"txt\":\"" + text + "\"}";
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"sparam\"\r\n\r\n" + sparam + "\r\n").getBytes("UTF-8"));
        for (int i = 0; i < count; i++) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p" + i
                    + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            // Each file part is an 8x8 PNG compressed straight into the body, followed by CRLF
            // before the next boundary.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, body);
            body.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends the body; without it the parts would not end.
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                data.write(b, 0, n);
            }
        }
        // The same commentId parse as publish.
        return Long.parseLong(new JsonParser().parse(data.toString("UTF-8")).getAsJsonObject().get("commentId").getAsString());
    }
}
