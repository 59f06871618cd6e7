// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for ConnectionResult: a() = getErrorCode.
package com.huawei.hms.api;

public class b_2 {

    private final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }

    public int a() {
        return errorCode;
    }
}
