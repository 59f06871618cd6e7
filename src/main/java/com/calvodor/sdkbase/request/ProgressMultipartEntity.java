/*
 * Builds a multipart/form-data request body from named upload parts and reports bytes as they are
 * written. addPart fills two parallel lists; header(i) and footer() rebuild the boundary text on
 * demand, and getContentLength and writeTo both walk the same pieces, so the advertised length
 * comes from what writeTo emits. getContent buffers one full writeTo in memory.
 */
package com.calvodor.sdkbase.request;

import com.calvodor.android.http.multipart.content.UploadPart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data body that reports the number of bytes written to its ProgressListener.
 */
@SuppressWarnings("deprecation")
class ProgressMultipartEntity extends AbstractHttpEntity {
    private static final String CRLF = "\r\n";

    private final ProgressListener listener;
    /**
     * Random per entity, so all parts and the footer of this body share one boundary of 43
     * characters: an 11-character prefix plus a UUID's 32 hex digits with the hyphens removed.
     */
    private final String boundary = "----rkcloud" + UUID.randomUUID().toString().replace("-", "");
    /**
     * names and parts are parallel lists: index i of one belongs with index i of the other.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<UploadPart> parts = new ArrayList<UploadPart>();

    ProgressMultipartEntity(ProgressListener listener) {
        this.listener = listener;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    void addPart(String name, UploadPart part) {
        names.add(name);
        parts.add(part);
    }

    private byte[] header(int index) {
        UploadPart part = parts.get(index);
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(CRLF);
        sb.append("Content-Disposition: form-data; name=\"").append(names.get(index)).append('"');
        if (part.getFileName() != null) {
            sb.append("; filename=\"").append(part.getFileName()).append('"');
        }
        // The header ends with a blank line (CRLF CRLF) before the part's bytes, and the filename
        // attribute is left out when the part has none.
        sb.append(CRLF).append("Content-Type: ").append(part.getContentType()).append(CRLF).append(CRLF);
        return sb.toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    private byte[] footer() {
        return ("--" + boundary + "--" + CRLF).getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (int i = 0; i < parts.size(); i++) {
            // Must match what writeTo emits for each part: header bytes, part body, then a 2-byte
            // CRLF. The footer is 49 bytes, so one part with a 100-byte header and a 50-byte body
            // gives 152 + 49 = 201.
            length += header(i).length + parts.get(i).getLength() + CRLF.length();
        }
        return length + footer().length;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        OutputStream out = new FilterOutputStream(outstream) {
            // Starts at 0 on each writeTo call, so a repeated write reports progress from zero
            // again. Headers and the footer are counted too.
            private long written = 0;

            // Array writes go straight to the wrapped stream in one call and are counted once,
            // instead of going through FilterOutputStream's default of writing one byte at a time.
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                this.out.write(b, off, len);
                written += len;
                if (listener != null) {
                    listener.onProgress(written);
                }
            }

            @Override
            public void write(int b) throws IOException {
                this.out.write(b);
                written++;
                if (listener != null) {
                    listener.onProgress(written);
                }
            }
        };
        for (int i = 0; i < parts.size(); i++) {
            out.write(header(i));
            parts.get(i).writeTo(out);
            out.write(CRLF.getBytes("UTF-8"));
        }
        out.write(footer());
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
