package com.calvodor.chat.demo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.calvodor.chat.demo.entity.EmojiTable;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.chat.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the chat screens: toasts, emoji text, message times, files.
 */
public final class FileUtils {

    /** a time line is shown when two messages are more than this apart (ms) */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    private FileUtils() {
    }

    public static void showToast(String text) {
        Context context = ChatApplication.getInstance();
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text with every emoji code ("~:XX~") shown as its icon.
     *
     * @param align -1 or 0 bottom aligned, 1 baseline aligned
     * @param sizeType 1 list digest, 2 message bubble, 3 input box
     */
    public static CharSequence parseEmoji(Context context, CharSequence text, int align, int sizeType) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        String str = text.toString();
        int size;
        if (sizeType == 3) {
            size = (int) context.getResources().getDimension(R.dimen.rkcloud_chat_emoji_inedittext_width);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            size = (int) ((sizeType == 1 ? 16 : 20) * density);
        }
        int verticalAlign = align == 1 ? ImageSpan.ALIGN_BASELINE : ImageSpan.ALIGN_BOTTOM;
        for (int i = 0; i < EmojiTable.emojiRegex.length; i++) {
            String code = EmojiTable.emojiRegex[i];
            int index = str.indexOf(code);
            while (index >= 0) {
                Drawable drawable = context.getResources().getDrawable(EmojiTable.emojiResIds[i]);
                drawable.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(drawable, verticalAlign), index, index + code.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = str.indexOf(code, index + code.length());
            }
        }
        return span;
    }

    public static CharSequence formatText(Context context, CharSequence text, int align, int sizeType) {
        return parseEmoji(context, text, align, sizeType);
    }

    public static CharSequence formatEmoji(Context context, CharSequence text, int align, int sizeType) {
        return parseEmoji(context, text, align, sizeType);
    }

    /**
     * Message time as the chat shows it: "HH:mm" today, "昨天 HH:mm" yesterday, else the date.
     *
     * @param time milliseconds, or seconds when smaller than 10^12
     */
    public static String formatTime(long time) {
        long ms = time < 1000000000000L ? time * 1000L : time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        Date date = new Date(ms);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** whether a time line goes between a message at lastTime and the next at time */
    public static boolean shouldShowTime(long lastTime, long time) {
        long last = lastTime < 1000000000000L ? lastTime * 1000L : lastTime;
        long now = time < 1000000000000L ? time * 1000L : time;
        return Math.abs(now - last) > SHOW_TIME_INTERVAL;
    }

    /** when the chat list last showed a time line (ms) */
    public static long lastShowTime;

    /** time line text of a message time in ms */
    public static String formatMsgTime(long time) {
        return formatTime(time);
    }

    /** whether a message at time (ms) is far enough from the last time line to get its own */
    public static boolean isOverShowInterval(long time) {
        return Math.abs(time - lastShowTime) > SHOW_TIME_INTERVAL;
    }

    /** whether the shared storage can be written (received media are kept there) */
    public static boolean isSdcardAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** "512B", "1.5K", "2.3M" */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    /** seconds as "m:ss" */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** opens a received file with an app that shows its kind */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase(Locale.US));
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showToast(context.getString(R.string.rkcloud_chat_unfound_resource));
        }
    }

    /** the accounts of a group event's member list (comma separated); a list that can be changed */
    public static List<String> parseMemberList(String members) {
        List<String> list = com.calvodor.chat.storage.FileUtils.splitComma(members);
        return list == null ? new java.util.ArrayList<String>() : new java.util.ArrayList<String>(list);
    }

    /** the name of the file at path, without its folders */
    public static String getFileName(String path) {
        return com.calvodor.chat.storage.FileUtils.getFileName(path);
    }

    /** bytes of the file at path, 0 when there is none */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static boolean copyFile(File src, File dst) {
        return com.calvodor.chat.storage.FileUtils.copyFile(src, dst);
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /** accounts of a comma separated list */
    public static List<String> parseAccounts(String accounts) {
        return com.calvodor.chat.storage.FileUtils.splitComma(accounts);
    }
}
