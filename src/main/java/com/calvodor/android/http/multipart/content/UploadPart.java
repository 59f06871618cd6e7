package com.calvodor.android.http.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body.
 */
public abstract class UploadPart {

    /** File name for the Content-Disposition header, or null for a plain field. */
    public abstract String getFileName();

    public abstract String getContentType();

    public abstract long getLength();

    public abstract void writeTo(OutputStream out) throws IOException;
}
