// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served), under the obfuscated name the
// callers use for MiPushMessage: one pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
