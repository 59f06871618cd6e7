/*
 * Base64 encode and decode on top of android.util.Base64 with DEFAULT flags, plus reading a whole
 * file into bytes so it can be encoded. fileToBase64 chains readFileBytes and encodeBase64. A
 * missing file yields an empty array, and so an empty encoding, rather than an error.
 */
package com.zj.mobile.bingo.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class Base64Util {
    /**
     * BASE64解码
     */
    public static byte[] decodeBase64(String key) throws Exception {
        // key.getBytes() uses the platform default charset. A null key throws
        // NullPointerException.
        return Base64.decode(key.getBytes(), Base64.DEFAULT);
    }

    /**
     * BASE64编码
     */
    public static String encodeBase64(byte[] key) throws Exception {
        // DEFAULT output contains line breaks, so callers needing one-line text must strip them.
        return new String(Base64.encode(key, Base64.DEFAULT));
    }

    /**
     * 将文件转为base64
     */
    public static String fileToBase64(String path) throws Exception {
        String base64;
        byte[] buffer = readFileBytes(path);
        base64 = encodeBase64(buffer);
        return base64;
    }

    /**
     * 获取文件的byte
     */
    public static byte[] readFileBytes(String filePath) throws Exception {
        byte[] buffer = new byte[0];
        File file = new File(filePath);
        // A missing path is not an error: the empty array from above is returned.
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
            byte[] bytes = new byte[1024];
            int n = 0;
            // Copies the file in 1 KB chunks until read returns -1 at end of stream.
            while ((n = fis.read(bytes)) != -1) {
                bos.write(bytes, 0, n);
                bos.flush();
            }
            bos.close();
            fis.close();
            buffer = bos.toByteArray();
        }

        return buffer;
    }
}
