/*
 * A plain multipart text field. The text is encoded once with the given charset when the part is
 * built, and a null text becomes empty. getLength therefore reports the encoded byte count, and
 * writeTo writes exactly those bytes.
 */
package com.calvodor.android.http.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text form field of a multipart body.
 */
public class UploadTextPart extends UploadPart {
    private final byte[] data;
    private final Charset charset;

    public UploadTextPart(String text, Charset charset) {
        this.charset = charset;
        // The length is in bytes, not characters: "é" encoded in UTF-8 gives getLength 2.
        this.data = (text == null ? "" : text).getBytes(charset);
    }

    @Override
    public String getFileName() {
        // A null file name marks this part as a plain field, not a file.
        return null;
    }

    @Override
    public String getContentType() {
        return "text/plain; charset=" + charset.name();
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }
}
