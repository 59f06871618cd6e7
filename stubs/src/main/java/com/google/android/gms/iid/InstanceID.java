// Stand-in for Google Play services' InstanceID (com.google.android.gms, not served): Play services are
// not rebuilt, so token calls fail with SERVICE_NOT_AVAILABLE.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
