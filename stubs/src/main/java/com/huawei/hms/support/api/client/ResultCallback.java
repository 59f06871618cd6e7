// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for ResultCallback.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
