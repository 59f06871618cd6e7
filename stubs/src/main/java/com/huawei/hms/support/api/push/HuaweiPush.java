// Stand-in for the Huawei HMS SDK's HuaweiPush (com.huawei.hms, not served): PUSH_API and the
// HuaweiPushApi, whose getToken(client) result never answers here since no client connects.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;

public class HuaweiPush {

    public static final Api<Void> PUSH_API = new Api<>("HuaweiPush.API");

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public interface PendingResult<R> {
        void setResultCallback(ResultCallback<R> callback);
    }

    public static class HuaweiPushApi {

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(ResultCallback<TokenResult> callback) {
                }
            };
        }

        public void deleteToken(HuaweiApiClient client, String token) {
        }

        public void getPushState(HuaweiApiClient client) {
        }
    }
}
