/*
 * Lets Volley send its requests through OkHttp by implementing HttpStack. performRequest copies
 * the Volley request into an OkHttp request (URL, headers, method and body), runs it synchronously
 * on a per-call client derived from the shared one, and converts the OkHttp response back into an
 * Apache BasicHttpResponse with status line, streamed entity and headers for Volley to read. The
 * static helpers each translate one piece: method codes, bodies, protocols and the response
 * entity.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack
implements HttpStack {
    /**
     * Shared base client; each call derives a copy with its own timeouts and leaves this one
     * unchanged.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
    }

    /**
     * Maps Volley's Method codes to OkHttp: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6
     * TRACE, 7 PATCH, and -1 the legacy GET-or-POST; any other code throws IllegalStateException.
     */
    private static void applyRequestMethod(Request.Builder builder, com.android.volley.Request<?> request) throws IOException,
    AuthFailureError {
        switch (request.getMethod()) {
            default: {
                throw new IllegalStateException("Unknown method type.");
            }
            case 0: {
                builder.get();
                break;
            }
            case 5: {
                builder.method("OPTIONS", null);
                break;
            }
            case 6: {
                builder.method("TRACE", null);
                break;
            }
            case 3: {
                builder.delete();
                break;
            }
            case 4: {
                builder.head();
                break;
            }
            // Legacy code: a non-null post body makes a POST with the post body content type; with
            // a null body nothing is set and the builder keeps its default GET.
            case -1: {
                byte[] arrby = request.getPostBody();
                if (arrby == null) break;
                builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), arrby));
                break;
            }
            case 1: {
                builder.post(OkHttpStack.createRequestBody(request));
                break;
            }
            case 2: {
                builder.put(OkHttpStack.createRequestBody(request));
                break;
            }
            // Last case, so the missing break changes nothing.
            case 7: {
                builder.patch(OkHttpStack.createRequestBody(request));
            }
        }
    }

    /**
     * Returns null when the request has no body, e.g. a PUT built without parameters; the caller
     * passes that value straight to the builder.
     */
    private static RequestBody createRequestBody(com.android.volley.Request request) throws AuthFailureError {
        byte[] arrby = request.getBody();
        if (arrby == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), arrby);
    }

    /**
     * Wraps the live body stream without reading it. contentLength is -1 when OkHttp does not know
     * it. Only the primary type is copied, e.g. application/json; charset=utf-8 becomes
     * application; Volley finds the charset in the headers copied in performRequest.
     */
    private static HttpEntity toHttpEntity(Response response) {
        BasicHttpEntity basicHttpEntity = new BasicHttpEntity();
        ResponseBody responseBody = response.body();
        basicHttpEntity.setContent(responseBody.byteStream());
        basicHttpEntity.setContentLength(responseBody.contentLength());
        basicHttpEntity.setContentEncoding(response.header("Content-Encoding"));
        if (responseBody.contentType() != null) {
            basicHttpEntity.setContentType(responseBody.contentType().type());
        }
        return basicHttpEntity;
    }

    /**
     * Builds the Apache version for the status line, e.g. HTTP_1_1 gives HTTP/1.1 and SPDY_3 gives
     * SPDY/3.1; any other protocol value throws IllegalAccessError.
     */
    private static ProtocolVersion toProtocolVersion(Protocol protocol) {
        ProtocolVersion protocolVersion;
        switch (protocol) {
            default: {
                throw new IllegalAccessError("Unkwown protocol");
            }
            case HTTP_1_0: {
                protocolVersion = new ProtocolVersion("HTTP", 1, 0);
                break;
            }
            case HTTP_1_1: {
                protocolVersion = new ProtocolVersion("HTTP", 1, 1);
                break;
            }
            case SPDY_3: {
                protocolVersion = new ProtocolVersion("SPDY", 3, 1);
                break;
            }
            case HTTP_2: {
                protocolVersion = new ProtocolVersion("HTTP", 2, 0);
            }
        }
        return protocolVersion;
    }

    @Override
    public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException,
    AuthFailureError {
        // One timeout from the request applies to connect, read and write, e.g. 2500 ms each.
        // newBuilder shares the base client's connection pool and dispatcher, so the per-call copy
        // is cheap.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient okHttpClient = this.client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        // Request headers go first, then Volley's additional headers; addHeader appends, so a name
        // present in both maps is sent twice rather than overwritten.
        Map<String, String> requestHeaders = request.getHeaders();
        for (String name : requestHeaders.keySet()) {
            builder.addHeader(name, requestHeaders.get(name));
        }
        for (String name : additionalHeaders.keySet()) {
            builder.addHeader(name, additionalHeaders.get(name));
        }
        // The method is set last; an unknown method code throws here before any network work
        // happens.
        OkHttpStack.applyRequestMethod(builder, request);
        // execute blocks the calling thread, Volley's network dispatcher thread, and IOException
        // on failure propagates to Volley.
        Response response = okHttpClient.newCall(builder.build()).execute();
        BasicStatusLine statusLine = new BasicStatusLine(OkHttpStack.toProtocolVersion(response.protocol()), response.code(), response.message());
        BasicHttpResponse httpResponse = new BasicHttpResponse(statusLine);
        httpResponse.setEntity(OkHttpStack.toHttpEntity(response));
        // Copies headers by index so repeated names such as Set-Cookie all survive; null names are
        // skipped.
        Headers headers = response.headers();
        int n3 = headers.size();
        for (int i2 = 0; i2 < n3; ++i2) {
            String name = headers.name(i2);
            String value = headers.value(i2);
            if (name == null) continue;
            httpResponse.addHeader(new BasicHeader(name, value));
        }
        return httpResponse;
    }

}
