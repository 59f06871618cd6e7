/*
 * Static helpers for chat storage: unique id generation from the app key and the clock, storage
 * root choice, file-name extraction, stream copies of a file or of a user's chat database, and
 * conversions between lists and comma-separated strings. The only shared state is the id counter
 * pair, which only nextUniqueId touches, under the class lock.
 */
package com.calvodor.chat.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class FileUtils {

    private static final String LOG_TAG = FileUtils.class.getSimpleName();
    /**
     * Second of the last issued id; together with sequence it numbers ids issued within the same
     * second.
     */
    private static long lastSecond = 0L;
    private static int sequence = 0;

    /**
     * Example: app key "AbC" at 5000 ms gives second 5, so the first call returns "abc-5-000" and
     * the next in that second "abc-5-001"; a new second restarts at 000. Past 999 in one second,
     * %03d simply widens to four digits.
     */
    public static synchronized String nextUniqueId() {
        String appKey = SdkSession.getAppKey();

        long second = System.currentTimeMillis() / 1000L;
        if (second != lastSecond) {
            lastSecond = second;
            sequence = 0;
        }

        return String.format("%s-%d-%03d", appKey.toLowerCase(Locale.US), lastSecond, sequence++);
    }

    public static String getStorageRoot() {
        // Mounted external storage wins; otherwise the system root directory is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return Environment.getRootDirectory().getAbsolutePath();
        }
    }

    /**
     * Returns the part after the last separator, or null when there is none: "/a/b/c.jpg" gives
     * "c.jpg", while "/a/b/", "c.jpg" and "" all give null.
     */
    public static String getFileName(String filePath) {
        String result = null;
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf(File.separator);
            if (index != -1) {
                String name = filePath.substring(index + 1);
                if (!TextUtils.isEmpty(name)) {
                    result = name;
                }
            }
        }
        return result;
    }

    /**
     * Copies in 4 KB chunks, overwriting dst; true only when the whole loop finishes. Each stream
     * is closed in its own try, so a failed input close still lets the output close.
     */
    public static boolean copyFile(File src, File dst) {
        boolean result = false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            byte[] bytes = new byte[4096];
            int c;
            while ((c = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, c);
            }
            result = true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "copyFile--error, info=" + e.getMessage());
            e.getStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "copyFile--close input stream error, info=" + e.getMessage());
                    e.getStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "copyFile--close output stream error, info=" + e.getMessage());
                    e.getStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies the app's database "rkcloud_chatsdk_db_" plus fullname to dbpath with ".db" added;
     * dbpath is joined as-is and must end with a separator. For fullname "u1" and "/bk/", the
     * result is "/bk/rkcloud_chatsdk_db_u1.db".
     */
    public static void copyDatabase(String fullname, String dbpath) {
        Context c = SdkSession.getContext();
        if (c == null || TextUtils.isEmpty(fullname)) {
            return;
        }

        String dbfileName = String.format("%s%s", "rkcloud_chatsdk_db_", fullname);
        String newdbfile = String.format("%s%s.db", dbpath, dbfileName);
        File newfile = new File(newdbfile);
        // If the parent folder neither exists nor can be made, the method returns without copying.
        if (newfile.getParentFile().exists() || newfile.getParentFile().mkdirs()) {
            // Any earlier copy is deleted and an empty file is made, so the new copy starts from
            // zero length; a failed create ends the method.
            if (newfile.exists()) {
                newfile.delete();
            }

            try {
                boolean valid = newfile.createNewFile();
                if (!valid) {
                    return;
                }
            } catch (IOException e) {
                return;
            }

            FileInputStream srcfis = null;
            FileOutputStream destfos = null;
            try {
                File srcgile = c.getDatabasePath(dbfileName);
                srcfis = new FileInputStream(srcgile);
                destfos = new FileOutputStream(newdbfile);
                byte[] buf = new byte[4089];
                int len;
                while ((len = srcfis.read(buf)) > 0) {
                    destfos.write(buf, 0, len);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "copyDatabase--error, info=" + e.getMessage());
                // A failed copy removes the partial destination file.
                newfile.delete();
                e.getStackTrace();
            } finally {
                // Output is flushed before closing; close errors on both streams are ignored.
                if (destfos != null) {
                    try {
                        destfos.flush();
                        destfos.close();
                    } catch (IOException e) {

                    }
                }
                if (srcfis != null) {
                    try {
                        srcfis.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }

    /**
     * Trims each item and skips blanks, with no trailing comma: [" a", "", "b "] gives "a,b" and
     * an empty list gives "".
     */
    public static String joinWithComma(List<String> list) {
        StringBuffer ret = new StringBuffer();
        for (String s : list) {
            s = s.trim();
            if (!TextUtils.isEmpty(s)) {
                ret.append(s).append(",");
            }
        }

        if (ret.length() > 0) {
            ret.deleteCharAt(ret.length() - 1);
        }
        return ret.toString();
    }

    /**
     * Never returns null; null or "" gives an empty list. StringTokenizer skips empty fields, so
     * "a,,b" gives [a, b], but " ,a" gives ["", "a"] because the blank token is trimmed after
     * splitting.
     */
    public static List<String> splitComma(String str) {
        List<String> list = null;
        if (!TextUtils.isEmpty(str)) {
            StringTokenizer token = new StringTokenizer(str, ",");
            list = new ArrayList<String>(token.countTokens());
            while (token.hasMoreElements()) {
                list.add(token.nextToken().trim());
            }
        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Replaces each id by its mapped name when that name is non-empty: ["u1","u2"] with u1 mapped
     * to "Ann" gives "Ann,u2". A null or empty list gives ""; otherwise map must not be null.
     */
    public static String joinMapped(List<String> list, Map<String, String> map) {
        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        for (String s : list) {
            String name = map.get(s);
            if (!TextUtils.isEmpty(name)) {
                s = name;
            }

            ret.append(s).append(",");
        }

        ret.deleteCharAt(ret.length() - 1);
        return ret.toString();
    }

    /**
     * Returns the value of the first key matching case-insensitively, in the map's iteration
     * order, else the key itself: "ABC" with {"abc":"x"} gives "x", and with {"abc":""} gives
     * "ABC".
     */
    public static String lookupIgnoreCase(String key, Map<String, String> map) {
        String value = null;
        Set<String> keys = map.keySet();

        for (String k : keys) {
            if (k.equalsIgnoreCase(key)) {
                value = map.get(k);
                break;
            }
        }

        return TextUtils.isEmpty(value) ? key : value;
    }

}
