/*
 * Collects telephony and model details once and keeps them in a lazily built singleton.
 * getInstance first reads the SIM count and the network and data state. It then reads the device
 * id, subscriber id and SIM state for slot 0 and slot 1, mostly by calling TelephonyManager
 * methods by name through reflection, and tries a "...Gemini" method name when the first name
 * fails. fillFallbacks fills values left empty by both slots from the plain TelephonyManager calls
 * and drops slot-1 values that repeat slot 0. readModel picks a model name from the system
 * build.prop. Only the device id and model are exposed.
 */
package com.zj.mobile.bingo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 设备信息工具类
 *
 */
public class DeviceInfo {

    private String deviceId;

    /**
     * The slot-1 id; left null when it equals deviceId or could not be read.
     */
    private String deviceId2;

    private String subscriberId;

    private String subscriberId2;

    private int networkType;

    private int dataState;

    private int simState;

    private int simState2;

    private String model;

    private int phoneCount;

    /**
     * Built on the first getInstance call and then returned as is, so later calls ignore their
     * Context and get the values read that first time.
     */
    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Both slot 0 and slot 1 are queried below whatever this count is.
            instance.phoneCount = getPhoneCount(tm);

            instance.networkType = tm.getNetworkType();
            instance.dataState = tm.getDataState();
            instance.deviceId = getDeviceIdCompat(context, 0);
            instance.subscriberId = getSubscriberIdForSlot(context, tm, 0);

            /* 获取SIM卡状态 */
            instance.simState = getSimStateCompat(context, 0);

            // The slot-1 reads are wrapped so that a runtime failure leaves the slot-1 fields
            // unset instead of aborting getInstance.
            try {
                /* 获取第二张卡的设备信息 */
                instance.deviceId2 = getDeviceIdCompat(context, 1);
                instance.subscriberId2 = getSubscriberIdForSlot(context, tm, 1);
                instance.simState2 = getSimStateCompat(context, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 获取设备型号
            instance.model = readModel();

            // Runs last because it compares the per-slot results read above.
            fillFallbacks(tm);
        }
        return instance;
    }

    /**
     * Fallbacks apply only when both slots came back empty; for example, empty subscriberId and
     * subscriberId2 make subscriberId take tm.getSubscriberId(). Afterwards any slot-1 value equal
     * to slot 0 is cleared, so both device ids being "A" leaves deviceId2 null.
     */
    private static void fillFallbacks(TelephonyManager tm) {
        if (TextUtils.isEmpty(instance.subscriberId) && TextUtils.isEmpty(instance.subscriberId2)) {
            instance.subscriberId = tm.getSubscriberId();
        }

        if (instance.deviceId == null && instance.deviceId2 == null) {
            instance.deviceId = tm.getDeviceId();
        }

        // A SIM state of 0 here also covers a failed reflective read, because getSimStateCompat
        // returns 0 in that case.
        if (instance.simState == 0 && instance.simState2 == 0) {
            instance.simState = tm.getSimState();
        }

        if (instance.subscriberId2 != null && instance.subscriberId2.equals(instance.subscriberId)) {
            instance.subscriberId2 = null;
        }

        if (instance.deviceId2 != null && instance.deviceId2.equals(instance.deviceId)) {
            instance.deviceId2 = null;
        }
    }

    // 获取sim状态
    private static int getSimStateCompat(Context context, int slot) {
        int simsate = 0;
        try {
            simsate = invokeTelephonyInt(context, "getSimState", slot);
        } catch (ReflectionException e) {
            e.printStackTrace();
            try {
                simsate = invokeTelephonyInt(context, "getSimStateGemini", slot);
            } catch (ReflectionException e1) {
                e1.printStackTrace();
            }
        }
        return simsate;
    }

    /**
     * Uses the same two-name order as getSimStateCompat, and returns null when both lookups fail.
     */
    private static String getDeviceIdCompat(Context context, int slot) {
        String imei = null;
        try {
            imei = invokeTelephonyString(context, "getDeviceId", slot);
        } catch (ReflectionException e) {
            e.printStackTrace();
            try {
                imei = invokeTelephonyString(context, "getDeviceIdGemini", slot);
            } catch (ReflectionException e1) {
                e1.printStackTrace();
            }
        }
        return imei;
    }

    /**
     * Looks up a public one-int-parameter method on the runtime class of the TelephonyManager,
     * calls it for the slot and returns its toString(), or null for a null result. Any failure,
     * including an exception thrown inside the call, becomes a ReflectionException named after the
     * method, which lets the caller try the next name.
     */
    private static String invokeTelephonyString(
            Context context,
            String methodName, int slot) throws ReflectionException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class telephonyClass;

        try {
            telephonyClass = Class.forName(tm.getClass().getName());
            Method m1 = telephonyClass.getMethod(methodName, int.class);

            Object result = m1.invoke(tm, slot);
            return result != null ? result.toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }

    }

    /**
     * Uses the same lookup, but converts the result through its text with Integer.parseInt, and a
     * null result gives 0. A non-numeric result also ends in ReflectionException, because the
     * parse is inside the try.
     */
    private static int invokeTelephonyInt(
            Context context,
            String methodName, int slot) throws ReflectionException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class telephonyClass;

        try {
            telephonyClass = Class.forName(tm.getClass().getName());
            Method m1 = telephonyClass.getMethod(methodName, int.class);

            Object result = m1.invoke(tm, slot);
            return result != null ? Integer.parseInt(result.toString()) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }

    }


    // 获取当前SIM卡个数
    private static int getPhoneCount(TelephonyManager manager) {
        // Defaults to 1. On Lollipop and later it calls getPhoneCount declared directly on the
        // runtime class, and keeps 1 if that lookup or call fails.
        int phoneCount = 1;
        /*获取当前的Sim卡个数*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Class telephonyClass2 = Class.forName(manager.getClass().getName());
                Method loadMethod = telephonyClass2.getDeclaredMethod("getPhoneCount");
                loadMethod.setAccessible(true);//解除私有限定
                phoneCount = (int) loadMethod.invoke(manager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            phoneCount = 1;
        }
        return phoneCount;
    }

    // 获取制定sub的唯一标识IMSI信息。
    private static String getSubscriberIdForSlot(Context context, TelephonyManager manager, int simNum) {
        // Maps the slot to a subscription id first, then calls getSubscriberId(int) by reflection.
        // Below Lollipop, or on any failure, it returns null.
        String subscriberId = null;
        int subid = resolveSubId(simNum, context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Class telephonyClass2 = Class.forName(manager.getClass().getName());
                Method loadMethod = telephonyClass2.getDeclaredMethod("getSubscriberId", new Class[]{int.class});
                Object obj = loadMethod.invoke(manager, subid);
                if (obj != null) {
                    subscriberId = obj.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subscriberId;
    }

    /**
     * 获取Subid,安卓5.1以上方法
     */
    @SuppressLint("NewApi")
    private static int resolveSubId(int sub, Context ctx) {
        // On API levels above Lollipop it asks SubscriptionManager for the active subscription in
        // the slot. With no active subscription, the null info throws inside the try and the slot
        // index itself is returned; for example, slot 1 gives 1.
        int subid = sub;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                SubscriptionManager localSubscriptionManager = SubscriptionManager.from(ctx);
                SubscriptionInfo subscriptionInfo = localSubscriptionManager
                        .getActiveSubscriptionInfoForSimSlotIndex(sub);
                subid = subscriptionInfo.getSubscriptionId();

            }
        } catch (Exception e) {

        }
        return subid;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    private static String readModel() {
        String name = null;
        try {
            Properties prop = new Properties();
            // The stream is closed in the finally block even if load throws, and the IOException
            // is then handled below.
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(in);
            } finally {
                in.close();
            }

            // One manufacturer check picks ro.config.marketing_name. Every other device, the
            // second named manufacturer included, uses ro.product.model.
            if (TextUtils.equals("huawei".toLowerCase(), android.os.Build.MANUFACTURER.toLowerCase())
                    || Build.MANUFACTURER.toLowerCase().contains("huawei".toLowerCase())) {
                name = prop.getProperty("ro.config.marketing_name");
            } else if (TextUtils.equals("xiaomi".toLowerCase(), android.os.Build.MANUFACTURER.toLowerCase())
                    || Build.MANUFACTURER.toLowerCase().contains("xiaomi".toLowerCase())) {
                name = prop.getProperty("ro.product.model");

            } else {
                name = prop.getProperty("ro.product.model");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable file or an empty property falls back to Build.MODEL.
        return TextUtils.isEmpty(name) ? android.os.Build.MODEL : name;
    }

    /**
     * A checked exception carrying the name of the reflective method that failed, so the compat
     * helpers can fall back to the alternate method name.
     */
    private static class ReflectionException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public ReflectionException(String method) {
            super(method);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    /** The IMEI: the telephony device id read above. */
    public String getImei() {
        return getDeviceId();
    }

    public String getDeviceName() {
        return getModel();
    }
}
