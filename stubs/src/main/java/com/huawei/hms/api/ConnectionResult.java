// Stand-in for the Huawei HMS SDK's ConnectionResult (com.huawei.hms, not served): the error code of a
// failed connection.
package com.huawei.hms.api;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
