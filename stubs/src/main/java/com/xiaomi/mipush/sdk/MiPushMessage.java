// Stand-in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk, not served): one pushed
// message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
