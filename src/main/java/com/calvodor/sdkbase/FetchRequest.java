/*
 * Carries one request as public mutable fields that callers fill after construction; the
 * constructor sets only type, host and path, method defaults to POST and requestCode to OTHER.
 * Cancellation is a flag that the code handling the request reads.
 */
package com.calvodor.sdkbase;

import org.apache.http.HttpHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request to the SDK's API host: form parameters, optional files (sent multipart) and
 * the observer that gets the result.
 */
public class FetchRequest {

    public enum RequestMethod {
        POST, GET
    }

    public enum RequestCode {
        MESSAGE, FILE, OTHER
    }

    public int type;
    public HttpHost host;
    public String path;
    public RequestMethod method = RequestMethod.POST;
    public RequestCode requestCode = RequestCode.OTHER;
    public RequestCode responseType;
    public Map<String, String> params;
    public Map<String, File> files;
    public HashMap<String, String> accountInfo;
    public MessageObserver listener;
    public String requestId;
    public String savePath;
    public String filePath;
    public String tag;
    public Object userData;
    public Object attachment;
    public Object extra;
    public long totalSize;
    public int progress;
    /**
     * Volatile so a cancel() on one thread is seen by isCanceled() on another; no method here
     * clears it.
     */
    private volatile boolean canceled = false;

    public FetchRequest(int type, HttpHost host, String path) {
        this.type = type;
        this.host = host;
        this.path = path;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}
