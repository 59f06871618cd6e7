package com.calvodor.sdkbase.request;

import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * HTTP helpers of the SDK: client creation, reading an answer into a FetchResult.
 */
@SuppressWarnings("deprecation")
public final class HttpUtils {
    private static final String TAG = "HttpUtils";

    private HttpUtils() {
    }

    /**
     * A client whose connect and read timeouts are both the given number of seconds.
     */
    public static DefaultHttpClient createHttpClient(int timeoutSeconds) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutSeconds * 1000);
        HttpConnectionParams.setSoTimeout(params, timeoutSeconds * 1000);
        return new DefaultHttpClient(params);
    }

    public static void consumeEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                Logger.warn(TAG, "consumeEntity--" + e.getMessage());
            }
        }
    }

    /**
     * Reads a 200 answer: the body becomes the content and its JSON field "opcode" the opCode.
     * An answer that is not JSON keeps opCode -1.
     */
    public static FetchResult parseResponse(FetchRequest request, HttpResponse response) throws IOException {
        FetchResult result = new FetchResult(request.type);
        // A file download (responseType FILE) that is not a JSON answer is written to savePath.
        org.apache.http.Header type = response.getEntity().getContentType();
        if (request.responseType == FetchRequest.RequestCode.FILE && request.savePath != null
                && (type == null || !type.getValue().contains("json"))) {
            java.io.File file = new java.io.File(request.savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            try {
                response.getEntity().writeTo(out);
            } finally {
                out.close();
            }
            result.params = request.params;
            result.filePath = request.savePath;
            result.setOpCode(0);
            result.setResultCode(0);
            return result;
        }
        String content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        result.setContent(content);
        result.params = request.params;
        result.filePath = request.filePath;
        try {
            JSONObject json = new JSONObject(content);
            result.setOpCode(json.optInt("opcode", -1));
        } catch (JSONException e) {
            Logger.warn(TAG, "parseResponse--not json: " + request.path);
        }
        result.setResultCode(0);
        return result;
    }
}
