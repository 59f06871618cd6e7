// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for HuaweiPush: a = PUSH_API; b = HuaweiPushApi (b.a(client) = getToken, whose pending result
// never answers here since no client connects; b.a(client, token) = deleteToken; b.b(client) =
// getPushState).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {

    public static final Api<Void> a = new Api<>("HuaweiPush.API");

    public static final PushApi b = new PushApi();

    public interface PendingResult<R> {
        void a(com.huawei.hms.support.api.client.ResultCallback<R> callback);
    }

    public static class PushApi {

        public PendingResult<TokenResult> a(HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void a(com.huawei.hms.support.api.client.ResultCallback<TokenResult> callback) {
                }
            };
        }

        public void a(HuaweiApiClient client, String token) {
        }

        public void b(HuaweiApiClient client) {
        }
    }
}
