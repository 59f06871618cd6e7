/*
 * Map screen that locates the device, drops a draggable pin at the fix and lists the
 * reverse-geocoded address with nearby POIs under the map. LocationReceiver handles a fix by
 * redrawing the pin, centring the map and requesting a reverse geocode, then stops the location
 * client; the locate button starts it again. GeoCoderResultListener rebuilds poiList with a
 * synthetic "[位置]" entry first and resets the selection to it. Dragging the pin triggers the same
 * reverse geocode, and tapping a list row moves the map and pin to that row. The map view's pause,
 * resume and destroy calls follow the activity's lifecycle.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.PoiInfoAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

public class OverlayDemo extends BaseActivity {
    private MapView mapView; // 地图View
    private BaiduMap baiduMap; // 地图相关控制类
    private Marker marker;
    private GeoCoder geoCoder = null;
    private LocationClient locationClient;

    private ImageView localButton;

    /**
     * Registered with the location client in initLogic; every fix arrives in its
     * onReceiveLocation.
     */
    public LocationReceiver locationListener = new LocationReceiver();

    private List<PoiInfo> poiList;
    private PoiInfoAdapter poiAdapter;
    private ListView addressListView;
    /**
     * Only the first fix animates the map directly; later fixes go through moveMapTo, which builds
     * the same zoom-18 status.
     */
    boolean firstLocation = true;
    //addressListView当前选中的item
    private int selectedIndex = 0;

    @Override
    public void initViews() {

    }

    @Override
    public void initLogic() {
        // The layout is set here rather than in the empty initViews, and every findViewById below
        // needs it first.
        setContentView(R.layout.activity_overlay);

        mapView = (MapView) findViewById(R.id.bmapView);
        localButton = (ImageView) findViewById(R.id.bmap_local_myself);
        baiduMap = mapView.getMap();
        // The geocode callback and the item-click listener change this list and then notify
        // poiAdapter, which was built over it.
        poiList = new ArrayList<>();

        addressListView = (ListView) findViewById(R.id.address_listview);
        poiAdapter = new PoiInfoAdapter(this, poiList);
        addressListView.setAdapter(poiAdapter);
        addressListView.setOnItemClickListener(new PoiItemClickListener());
        //初始缩放级别
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(u);

        geoCoder = GeoCoder.newInstance();

        // One client is kept for the activity's life; onLocateClick and the first start below
        // reuse it, and onPause and onDestroy stop it.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        // Reverse-geocode results from both the fix handler and the drag handler arrive in this
        // single listener.
        geoCoder.setOnGetGeoCodeResultListener(new GeoCoderResultListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a 10000 scan span the client would report repeatedly, but LocationReceiver stops it
        // after the first fix it handles.
        option.setIsNeedAddress(true);
        //定义定位频率
        option.setScanSpan(10000);
        locationClient.setLocOption(option);

        setMarkerDragListener();
        // Marker taps are reported as handled (true) and trigger no other action.
        baiduMap.setOnMarkerClickListener(OverlayDemo::acceptMarker);
        localButton.setOnClickListener(this::onLocateClick);
        // Locating starts immediately. The pin and the address list appear only after the first
        // fix and its reverse geocode.
        locationClient.start();
    }

    static boolean acceptMarker(Marker marker){
        return true;
    }


    /**
     * Restarting the client requests a fresh fix, which again moves the pin, refills the list and
     * stops the client.
     */
    final void onLocateClick(View v) {
        locationClient.start();
    }

    public void setMarkerDragListener() {
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
            }

            // The pin's final position is reverse-geocoded, so the address list always describes
            // where the pin was dropped.
            public void onMarkerDragEnd(Marker marker) {
                LatLng ll = new LatLng(marker.getPosition().latitude,
                        marker.getPosition().longitude);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }

            public void onMarkerDragStart(Marker marker) {
            }
        });
    }


    /**
     * Removes every overlay, including the pin; the marker field still refers to the removed pin.
     */
    public void clearOverlay(View view) {
        baiduMap.clear();
    }


    /**
     * 移动到地图指定位置
     */
    private void moveMapTo(double lon, double lat) {
        // LatLng takes latitude first, while this method takes longitude first, so callers must
        // pass (lon, lat) as LocationReceiver does.
        LatLng latLng = new LatLng(lat, lon);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(builder.build());
        baiduMap.animateMapStatus(u);
    }

    private void refreshAddressList() {
        poiAdapter.notifyDataSetChanged();
        // Scrolls back to the top so the new "[位置]" entry at index 0 is visible.
        addressListView.setSelection(0);
    }

    @SuppressWarnings("deprecation")
    public void resetOverlay(View view) {
        // After this no pin is shown until the next fix or list tap adds one.
        clearOverlay(null);
        setMarkerDragListener();
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mapView.onPause();
        super.onPause();
        // onResume does not restart the client, so after a pause a new fix needs the locate
        // button.
        if(locationClient!=null){
            locationClient.stop();
        }
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mapView.onDestroy();
        super.onDestroy();

        if(locationClient!=null){
            locationClient.stop();
        }
        // The geocoder is released only here; its reverse-geocode calls are not made after
        // destroy.
        if(geoCoder!=null){
            geoCoder.destroy();
        }
    }

    private class GeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result leaves the current list and selection unchanged.
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {

                // Builds a synthetic first row that holds the full geocoded address. For example,
                // a result with 5 POIs yields 6 rows, with row 0 selected.
                PoiInfo location = new PoiInfo();
                location.address = result.getAddress();
                location.location = result.getLocation();
                location.name = "[位置]";
                poiList.clear();
                poiList.add(location);
                poiList.addAll(result.getPoiList());

                // The adapter's highlight and selectedIndex are reset together so the click
                // listener compares against the same row the adapter shows.
                poiAdapter.setSelectedPosition(0);
                selectedIndex = 0;

                refreshAddressList();
            }
        }
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the client then keeps running until a usable fix arrives.
            if (location != null && mapView != null) {
                // Clearing first keeps a single pin on the map; the location-data layer is set
                // separately just after.
                baiduMap.clear();
                // direction is fixed at 100 rather than taken from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());


                //构建Marker图标
                BitmapDescriptor atmTD =  BitmapDescriptorFactory.fromResource(R.drawable.choicelocation_location);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions atmOption = new MarkerOptions().position(ll).icon(atmTD).zIndex(9).draggable(true);
                // The pin is draggable, so dragging it reaches the drag-end handler and
                // reverse-geocodes its new spot.
                marker = (Marker) baiduMap.addOverlay(atmOption);

                if (firstLocation) {
                    firstLocation = false;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                } else {
                    moveMapTo(location.getLongitude(), location.getLatitude());
                }
                // The reverse geocode refills the list. Stopping the client afterwards means only
                // one fix is handled per start.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                locationClient.stop();
            }
        }
    }


    @NBSInstrumented
    private class PoiItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            NBSEventTraceEngine.onItemClickEnter(view, i, this);

            // Tapping the row that is already selected does nothing. Because selectedIndex starts
            // at 0, tapping the "[位置]" row right after a geocode is a no-op.
            if (selectedIndex != i) {
                poiAdapter.setSelectedPosition(i);
                selectedIndex = i;

                // Uses the stored coordinates of that row, so the map zooms to 18 on it whatever
                // zoom was active.
                LatLng ll = poiList.get(i).location;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 18f);
                baiduMap.animateMapStatus(u);


                //清除地图中的所有覆盖物
                baiduMap.clear();
                //构建Marker图标
                BitmapDescriptor atmTD = BitmapDescriptorFactory.fromResource(R.drawable.choicelocation_location);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions atmOption = new MarkerOptions().position(ll).icon(atmTD).zIndex(9).draggable(true);
                marker = (Marker) baiduMap.addOverlay(atmOption);

                // Redraws the rows so the adapter's new selected position is shown.
                poiAdapter.notifyDataSetChanged();
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

}
