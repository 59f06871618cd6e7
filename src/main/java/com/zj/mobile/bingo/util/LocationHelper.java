/*
 * Gets one Baidu location fix, with address data in bd09ll coordinates, through a LocationClient
 * the caller owns, and hands it to a LocationCallback. startWithClient configures the client,
 * registers a one-shot listener and starts the client; that listener unregisters itself and stops
 * the client on the first result, and stop lets the caller end a request early.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：用页面的 LocationClient 取一次位置（带地址和周边 POI），结果交给 LocationCallback
 */
public class LocationHelper {

    public interface LocationCallback {
        /** 收到一次定位结果（未定位到时经纬度为 Double.MIN_VALUE） */
        void onLocationReceived(BDLocation location);

        /** 没有可用的定位客户端 */
        void onLocationUnavailable();
    }

    public void startWithClient(Context context, final LocationCallback callback, final LocationClient client) {
        if (client == null) {
            // A null client is reported through the callback rather than as an exception.
            callback.onLocationUnavailable();
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            // Guards against further results delivered before unregistering takes effect, so each
            // listener passes on at most one result.
            private boolean done;

            @Override
            public void onReceiveLocation(BDLocation location) {
                // 每次定位只回调一次
                if (done) {
                    return;
                }
                done = true;
                // Unregistering and stopping before the callback lets the callback start a fresh
                // request on the same client.
                client.unRegisterLocationListener(this);
                client.stop();
                callback.onLocationReceived(location);
            }
        });
        client.start();
    }

    public void stop(Context context, LocationClient client) {
        // Only a started client is stopped; this does not unregister a listener added by
        // startWithClient.
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }
}
