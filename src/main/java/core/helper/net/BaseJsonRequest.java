/*
 * Volley request that sends a UTF-8 text body, gzip-packed if asked, with the caller's headers,
 * and parses the answer into a JSONObject. The CommonListener is also the Volley error listener
 * and gets one progress call from getBody; answers reach the success listener on delivery. The
 * constructor turns caching off, sets a 30 s timeout and allows no retries.
 */
package core.helper.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the HTTP mail API: the body is a JSON (or, for getAttrs, XML) text, optionally sent
 * gzip-compressed, and the answer is a JSON object.
 */
public class BaseJsonRequest extends Request<JSONObject> {

    /**
     * Mail requests are not repeated by Volley (a repeated send would send the mail twice), and get
     * 30 s, as attachments and long mails take a while.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private final Response.Listener<JSONObject> listener;
    private final CommonListener commonListener;
    private final Map<String, String> headers;
    private final String requestBody;
    /**
     * Must be set before the request is queued, because getHeaders and getBody read it when Volley
     * sends.
     */
    private boolean shouldPostGZip = false;

    public BaseJsonRequest(int method, String url, String requestBody, Map<String, String> headers,
                           Response.Listener<JSONObject> listener, CommonListener commonListener) {
        super(method, url, commonListener);
        this.listener = listener;
        this.commonListener = commonListener;
        this.headers = headers;
        this.requestBody = requestBody;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setShouldPostGZip(boolean shouldPostGZip) {
        this.shouldPostGZip = shouldPostGZip;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = new HashMap<String, String>();
        if (headers != null) {
            all.putAll(headers);
        }
        // The gzip header is added only when there is a body to pack, the same condition getBody
        // uses.
        if (shouldPostGZip && requestBody != null) {
            all.put("Content-Encoding", "gzip");
        }
        return all;
    }

    @Override
    public String getBodyContentType() {
        // The body type is chosen by the first non-blank character: text starting with "<" is sent
        // as XML, anything else as JSON.
        if (requestBody != null && requestBody.trim().startsWith("<")) {
            return "text/xml; charset=utf-8";
        }
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without a body, nothing is sent and no progress call is made.
        if (requestBody == null) {
            return null;
        }
        byte[] body = requestBody.getBytes(Charset.forName("UTF-8"));
        if (shouldPostGZip) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(body);
                // close writes the gzip trailer; reading the buffer before it would give an
                // incomplete stream.
                gzip.close();
                body = out.toByteArray();
            } catch (IOException e) {
                // The IOException is wrapped as AuthFailureError because that is the only checked
                // exception getBody may throw.
                throw new AuthFailureError("gzip of the request body failed", e);
            }
        }
        // The whole body goes to the connection in one piece.
        if (commonListener != null) {
            commonListener.onProccessPost(body.length, body.length);
        }
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            // HttpURLConnection unpacks gzip only when it asked for it itself; a server that packs
            // anyway is read here.
            if (data != null && data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
                data = gunzip(data);
            }
            // The charset comes from the Content-Type header of the answer, with UTF-8 as the
            // default.
            String json = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // A broken gzip stream and text that is not a JSON object both end as ParseError,
            // which Volley hands to the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4 KB chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With no success listener, the parsed answer is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
