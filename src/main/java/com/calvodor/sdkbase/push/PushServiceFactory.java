/*
 * Picks a push service for the running device. Credentials are first stored in static fields
 * through the setters; createService then matches the device maker and returns that vendor's
 * service only when its credentials are non-empty, and otherwise a service that does nothing.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class PushServiceFactory {

    private static String xiaomiAppId;

    private static String xiaomiAppSecret;

    private static String huaweiAppId;

    public static void setXiaomiCredentials(String appId, String appSecret) {
        xiaomiAppId = appId;
        xiaomiAppSecret = appSecret;
    }

    public static void setHuaweiAppId(String appId) {
        huaweiAppId = appId;
    }
    public interface PushService {
        void requestToken();
        void initialize(Context context);
        void stopPush(String token);
        void startPush();
    }

    public static PushService createService() {
        PushService result = new NoOpPushService();
        // Lowercased and trimmed, so a maker reported as "Xiaomi " matches "xiaomi"; a Xiaomi
        // device whose stored secret is empty still gets the no-op service.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US).trim();
        //根据不同的标识开关创建对应的PushService
        if ("xiaomi".equals(manufacturer)) {
            if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppSecret)) {
                result = new XiaomiPushService(xiaomiAppId, xiaomiAppSecret);
            }
        } else if ("huawei".equals(manufacturer)) {
            if (!TextUtils.isEmpty(huaweiAppId)) {
                result = new HuaweiPushService(huaweiAppId);
            }
        }
        return result;
    }
}
