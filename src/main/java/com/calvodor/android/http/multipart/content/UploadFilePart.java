/*
 * A multipart part that streams a file from disk. Its name and length come from the File and its
 * content type is fixed. writeTo copies the file's bytes to the output in 4096-byte chunks.
 */
package com.calvodor.android.http.multipart.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of a multipart body, sent as application/octet-stream.
 */
public class UploadFilePart extends UploadPart {
    private final File file;

    public UploadFilePart(File file) {
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The stream is opened only when writing and closed in finally, so a failed read or write
        // still releases the file.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
