/*
 * Builds a location string of the form longitude_latitude, for example 120.1_30.2, from the
 * platform's last known positions. getLocationString uses the GPS position when GPS is enabled and
 * has one cached. Otherwise it falls back to getNetworkLocationString, which reads the network
 * provider's last position.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

//获取定位地址
public class SystemLocationHelper {
    public static String getLocationString(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Both branches that skip GPS end in the same network lookup, so a GPS provider that is
        // disabled and one with no cached position give the same result.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { //通过GPS卫星定位获取坐标
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location != null) {
               return (location.getLongitude() + "_" + location.getLatitude());
            } else { //当GPS信号弱没获取到位置的时候又从网络获取
                return getNetworkLocationString(context);
            }
        } else {
        	 //从网络获取数据
            return getNetworkLocationString(context);
        }
    }

    /**
     * 从网络获取地址
     * @return 经度_纬度，未获取到位置时为0.0_0.0
     */
    public static String getNetworkLocationString(final Context context) {
    	double latitude = 0.0;
    	double longitude = 0.0;
    	final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 注册网络定位监听，收到一次位置更新后移除监听
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				1000, 0, new LocationListener() {

					@Override
					public void onLocationChanged(Location location) {
						locationManager.removeUpdates(this);
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

				});
		// The returned value comes from this cached lookup, made right after registering, rather
		// than from the listener.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return longitude + "_" + latitude;
    }
}
