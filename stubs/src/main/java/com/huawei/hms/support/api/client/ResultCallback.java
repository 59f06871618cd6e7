// Stand-in for the Huawei HMS SDK's ResultCallback (com.huawei.hms, not served): answers a pending
// result.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
