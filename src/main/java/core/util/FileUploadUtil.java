/*
 * Uploads a local file as the raw body of a POST and waits on a RequestFuture for the answer. The
 * whole file is read into memory first. The URL then carries the sid, the encoded compose id and
 * file name, and the byte count. The request goes on the shared Volley queue, and the caller's
 * thread waits up to WAIT_SECONDS. The fileId is taken from var, whether var is an object, JSON
 * text or a plain value. A refusal, timeout or exception gives "", and onPostEnd is called in
 * every case.
 */
package core.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import core.LibCommon;
import core.forward.FileUploadListener;
import core.helper.Account;
import core.helper.net.BaseJsonRequest;
import core.helper.net.CommonListener;
import core.helper.net.URIComponent;
import core.helper.net.VolleyConnectManager;
import core.httpmail.control.requestbuild.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Uploads one file of a mail being written ("upload:deliverFile"). The file is the raw request
 * body; the server answers {code:"S_OK", var:{fileId}} (or var = the id itself).
 */
public class FileUploadUtil {

    private static final String TAG = "FileUploadUtil";
    /**
     * When this runs out, future.get throws TimeoutException; the catch below turns it into "".
     */
    private static final int WAIT_SECONDS = 120;

    /**
     * Blocks until the server has answered, so it must not run on the main thread.
     *
     * @param token the compose id from MailApi.getUploadToken
     * @return the id the server gave the file, or "" when the upload failed
     */
    public static String uploadAttachment(Context context, Account account, String path, String name,
                                          String token, final FileUploadListener listener) {
        try {
            // fileSize is the number of bytes actually read; for example, a 3000-byte file sends
            // fileSize=3000.
            final byte[] data = readFile(new File(path));
            RequestBuilder rb = new RequestBuilder();
            rb.addGetParam("func", "upload:deliverFile");
            rb.addGetParam("sid", LibCommon.getSid(context, account.getEmail()));
            // Encoded here because RequestBuilder appends values unchanged.
            rb.addGetParam("composeId", URIComponent.encodeURIComponent(token));
            rb.addGetParam("fileName", URIComponent.encodeURIComponent(name));
            rb.addGetParam("fileSize", String.valueOf(data.length));
            String url = rb.buildUrl(LibCommon.getHttpUrlByAccount(account));
            // The future is the success listener, and the CommonListener forwards errors to it, so
            // get() ends on either outcome.
            final RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // The body argument is null because the getBody override below supplies the file
            // bytes.
            BaseJsonRequest request = new BaseJsonRequest(BaseJsonRequest.Method.POST, url, null,
                    LibCommon.buildHttpHeader(context, account.getEmail()), future, new CommonListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After this, future.get throws ExecutionException, which the catch below
                    // turns into "".
                    future.onErrorResponse(error);
                }

                @Override
                public void onProccessPost(int proccess, int total) {
                    // reported by getBody below, which sends the file itself
                }

                @Override
                public void onProccessResponse(int responseProccess) {
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/octet-stream";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Progress is reported once, as the full size, when Volley asks for the body,
                    // not step by step while sending.
                    listener.onProccessPost(data.length, data.length);
                    return data;
                }
            };
            // With the link set, cancelling the future also cancels the Volley request.
            future.setRequest(request);
            LibCommon.addHttpsTrust(account, context);
            VolleyConnectManager.addRequest(request);
            JSONObject response = future.get(WAIT_SECONDS, TimeUnit.SECONDS);
            // A missing code reads as "" and is treated as a refusal.
            if (!"S_OK".equals(response.optString("code"))) {
                Log.e(TAG, "upload refused: " + response);
                return "";
            }
            Object var = response.opt("var");
            if (var instanceof JSONObject) {
                return ((JSONObject) var).optString("fileId", "");
            }
            // For example, the text {"fileId":"f1"} gives f1; an object without fileId gives "".
            if (var instanceof String && ((String) var).trim().startsWith("{")) {
                return new JSONObject((String) var).optString("fileId", "");
            }
            // Any other value is used as text; a number, for example, becomes its decimal string.
            return var == null ? "" : String.valueOf(var);
        } catch (Exception e) {
            Log.e(TAG, "upload of " + path + " failed", e);
            return "";
        } finally {
            // Runs even when readFile throws before any request is made.
            listener.onPostEnd();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // file.length() is only the starting capacity; the loop reads until -1, so the result
            // holds whatever was read.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally so a failed read does not leave the stream open.
            in.close();
        }
    }
}
