// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for HuaweiApiClient. HMS (a device service) is not rebuilt: a() = connect reports a failed
// connection (SERVICE_MISSING) to the OnConnectionFailedListener, and b() = isConnected stays false.
// a_2 = Builder (a(api[, options]) = addApi, a(scope) = addScope, a(callbacks), a(listener), a() =
// build); b_2 = ConnectionCallbacks; c = OnConnectionFailedListener.
package com.huawei.hms.api;

import android.content.Context;

import com.huawei.hms.support.api.entity.auth.Scope;

public class d {

    public interface b_2 {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface c {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class a_2 {

        private final Context context;
        private b_2 callbacks;
        private c failedListener;

        public a_2(Context context) {
            this.context = context;
        }

        public <O> a_2 a(Api<O> api, O options) {
            return this;
        }

        public a_2 a(Api<?> api) {
            return this;
        }

        public a_2 a(Scope scope) {
            return this;
        }

        public a_2 a(b_2 callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public a_2 a(c listener) {
            this.failedListener = listener;
            return this;
        }

        public d a() {
            return new d(failedListener);
        }
    }

    private final c failedListener;

    private d(c failedListener) {
        this.failedListener = failedListener;
    }

    public void a() {
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(HuaweiApiAvailability.SERVICE_MISSING));
        }
    }

    public boolean b() {
        return false;
    }
}
