// Stand-in for the Huawei HMS SDK's HuaweiApiClient (com.huawei.hms, not served). HMS (a device
// service) is not rebuilt: connect() reports a failed connection (SERVICE_MISSING) to the
// OnConnectionFailedListener, and isConnected() stays false.
package com.huawei.hms.api;

import android.content.Context;

import com.huawei.hms.support.api.entity.auth.Scope;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * build() keeps only the failure listener, so the callbacks from addConnectionCallbacks
         * are dropped and onConnected is never called; addApi and addScope also ignore their
         * arguments, whereas the HMS builder records all of these for the connection.
         */
        public HuaweiApiClient build() {
            return new HuaweiApiClient(failedListener);
        }
    }

    private final OnConnectionFailedListener failedListener;

    private HuaweiApiClient(OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void connect() {
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(HuaweiApiAvailability.SERVICE_MISSING));
        }
    }

    public boolean isConnected() {
        return false;
    }
}
