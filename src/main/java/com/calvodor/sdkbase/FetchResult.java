package com.calvodor.sdkbase;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a FetchRequest. resultCode is the transport result (0 = the server answered with
 * 200); opCode is the code the server put in its answer.
 */
public class FetchResult {
    public int type;
    public Map<String, String> params;
    public String filePath;
    public String requestId;
    public Object extra;
    public Object attachment;
    public HashMap<String, String> accountInfo;
    public String tag;
    public Object userData;
    private int resultCode = 0;
    private int opCode = -1;
    private String content;

    public FetchResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
