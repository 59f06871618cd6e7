package com.zj.mobile.bingo.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zj.mobile.bingo.base.ChatApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * dp 与 px 换算、屏幕尺寸、群头像缓存用的成员键，以及几个日期和网络小工具。
 */
public class DensityUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    /**
     * 读取屏幕宽高和密度
     */
    public static void init() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    private static float density() {
        if (density == 0) {
            init();
        }
        return density;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            init();
        }
        return screenWidth;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * density() + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dipToPx(float dpValue) {
        return dip2px(dpValue);
    }

    /**
     * 群成员 id 依次以","连接，作为群组合头像的缓存键；null 为 ""
     */
    public static String joinKey(List<?> ids) {
        if (ids == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(ids.get(i));
        }
        return sb.toString();
    }

    public static String listToString(List<?> ids) {
        return joinKey(ids);
    }

    public static String buildSignature(List<?> members) {
        return joinKey(members);
    }

    /**
     * 群图标地址的 MD5（小写十六进制）；null 为 ""
     */
    public static String hashPath(String path) {
        if (path == null) {
            return "";
        }
        try {
            return CipherFactory.create("MD5").encrypt(null, path);
        } catch (Exception e) {
            return String.valueOf(path.hashCode());
        }
    }

    public static String getMembersKey(List<?> ids) {
        return joinKey(ids);
    }

    public static String getMembersHashKey(List<?> ids) {
        return joinKey(ids);
    }

    public static String hashOf(List<?> ids) {
        return joinKey(ids);
    }

    /**
     * 比较两个日期（yyyy-MM-dd，月日可不补零）：前者早于后者为负，相同为 0，晚于为正；
     * 无法解析时为 0
     */
    public static int compareDates(String date1, String date2) {
        long d1 = parseDay(date1);
        long d2 = parseDay(date2);
        if (d1 < 0 || d2 < 0) {
            return 0;
        }
        return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
    }

    /**
     * 从 endDate 到 startDate 相差的天数（yyyy-MM-dd）：startDate 在后为正；无法解析时为 0
     */
    public static long getDaysBetween(String startDate, String endDate) {
        long d1 = parseDay(startDate);
        long d2 = parseDay(endDate);
        if (d1 < 0 || d2 < 0) {
            return 0;
        }
        return (d1 - d2) / (24L * 60 * 60 * 1000);
    }

    private static long parseDay(String date) {
        if (date == null) {
            return -1;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(date.trim());
            return d == null ? -1 : d.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 当前网络类型："WIFI"、"2G"、"3G"、"4G"、"移动网络"，没有网络时为 "无网络"
     */
    public static String getNetType() {
        Context context = ChatApplication.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "移动网络";
        }
    }
}
