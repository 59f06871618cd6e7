package com.calvodor.android.http.entity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a request: writeTo sends its bytes (ProgressRequestBody counts them on the way).
 */
public class RequestEntity {

    protected byte[] content = new byte[0];

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        out.flush();
    }
}
