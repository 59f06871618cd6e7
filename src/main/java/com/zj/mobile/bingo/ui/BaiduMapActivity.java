/*
 * Shows a Baidu map so the user can pick a location and send it, or just view a location handed in
 * through the intent. In picking mode, a location fix places a marker and moves the camera. When
 * the camera settles, a reverse geocode and a nearby POI search start, and the list is shown only
 * after both callbacks have reported. The send button snapshots part of the map, shrinks it as
 * JPEG, uploads it as Base64, and returns the selected POI and image data as the activity result.
 * The autoLocate flag decides whether camera moves clear and refill the list.
 */
package com.zj.mobile.bingo.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.platform.comjni.map.basemap.BaseMapCallback;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.adapter.LocationAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UpAvatarResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.DescProgressDialog;
import com.zj.mobile.chat.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Two modes: picking, entered when the latitude extra is 0.0 or absent, and viewing, entered for
 * any other latitude, which sets hasTargetLocation. Listeners are bound only in picking mode.
 */
public class BaiduMapActivity extends BaseActivity {
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder = null;
    private LocationClient locationClient;
    /**
     * Registered with the LocationClient in startLocation and called for every periodic fix.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    private LinearLayout rightTitleLayout = null;


    private List<PoiInfo> poiList;
    private PoiSearch poiSearch;
    /**
     * Camera update to the last fix at zoom 17, built in onReceiveLocation and replayed by the
     * locate button.
     */
    private MapStatusUpdate locateUpdate;
    /**
     * Set by the POI search callback and read with geoCodeDone in refreshListIfReady. Both are
     * reset there, so each round of searches needs two fresh callbacks.
     */
    private boolean poiSearchDone;
    private boolean geoCodeDone;
    private LocationAdapter poiAdapter;
    private ImageView locateButton;
    private ListView listView;
    private TextView refreshText;
    /**
     * Map centre recorded when an auto-located camera move finishes, compared by the locate button
     * with selectedLatLng.
     */
    private LatLng mapCenter;
    private LatLng selectedLatLng;
    private TextView rightTitleText;
    private TextView mapTypeText;
    private ProgressDialog progressDialog;

    /**
     * Entry placed first in the list and sent as the result. Created by the first location fix,
     * filled in by the reverse geocode, replaced by a list click, and cleared in onPause so the
     * next fix rebuilds it.
     */
    private PoiInfo selectedPoi = null;
    /**
     * True when a camera move should clear the list and start new searches. A list click sets it
     * false so the animation to that item keeps the list, and any map touch sets it true again.
     */
    private boolean autoLocate = true;
    private int selectedIndex = 0;
    /**
     * Becomes true after the first auto-located camera move finishes. Until then takeSnapshot only
     * shows a waiting toast.
     */
    private boolean initialized = false;
    private boolean uploading = false;
    private boolean hasTargetLocation = false;
    /**
     * Starts true while the normal map is shown; each title click flips it, and false selects the
     * satellite map.
     */
    private boolean satelliteMode = true;
    private DescProgressDialog loadingDialog = null;

    @Override
    public void initViews() {
        // The SDK has to be initialised before the layout containing the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_baidumap);
    }

    @Override
    public void initLogic() {
        // initWidgets must run first, because it sets hasTargetLocation, which initTitle reads to
        // choose the right-hand title button.
        initWidgets();
        initTitle();
    }


    private void initWidgets() {
        locateButton = (ImageView) findViewById(R.id.bmap_local_myself);
        listView = (ListView) findViewById(R.id.bmap_listview);
        mapView = (MapView) findViewById(R.id.bmap_View);
        geoCoder = GeoCoder.newInstance();
        rightTitleLayout = (LinearLayout) findViewById(R.id.right_title_layout);
        refreshText = (TextView) findViewById(R.id.bmap_refresh);
        ImageView imageView = (ImageView) findViewById(R.id.bmap_center_icon);
        poiList = new ArrayList<>();
        poiAdapter = new LocationAdapter(this, poiList, R.layout.adapter_baidumap_item);
        listView.setAdapter(poiAdapter);
        Intent intent = getIntent();
        // Reads the latitude extra. The default 0.0 is what selects picking mode below.
        double language = intent.getDoubleExtra("latitude", 0.0);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap = mapView.getMap();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.setMapStatus(mapStatusUpdate);
        poiSearch = PoiSearch.newInstance();
        mapView.setLongClickable(true);
        // Hides every direct child of the MapView that is an ImageView or ZoomControls, leaving
        // only the map and overlays visible.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mapView.getChildAt(i);
            if (view instanceof ImageView || view instanceof ZoomControls) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        mapView.showScaleControl(false);
        // Picking mode: show the location layer, start locating and bind the listeners. The else
        // branch is view-only and binds none.
        if (language == 0.0) {
            MyLocationConfiguration configuration = new MyLocationConfiguration(mCurrentMode, true, null);
            baiduMap.setMyLocationConfigeration(configuration);
            baiduMap.setMyLocationEnabled(true);
            startLocation();
            bindListeners();
        } else {//有地址信息
            hasTargetLocation = true;
            double longitude = intent.getDoubleExtra("longitude", 0.0);
            String address = intent.getStringExtra("address");
            LatLng locationLatLng = new LatLng(language, longitude);
            listView.setVisibility(View.GONE);
            refreshText.setVisibility(View.GONE);
            locateButton.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            // Keeps only the second pipe-separated part when there is more than one, so "a|b|c"
            // becomes "b", while an address without "|" is used as is.
            if (address != null && address.split("\\|").length > 1) {
                address = address.split("\\|")[1];
            }
            showLocation(language, longitude, address);
        }
        // Registered in both modes and unregistered in onDestroy.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new BaiduSDKReceiver();
        registerReceiver(sdkReceiver, iFilter);
    }

    private void bindListeners() {
        baiduMap.setOnMapTouchListener(this::onMapTouch);
        locateButton.setOnClickListener(new LocateClickListener());
        listView.setOnItemClickListener(new ItemClickListener());
        poiSearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener());
        geoCoder.setOnGetGeoCodeResultListener(new GeoCodeListener());
    }

    /**
     * Joins the two async results. Nothing is shown until both the POI search and the reverse
     * geocode have reported, then the list replaces the "refreshing" text and both flags reset.
     */
    private void refreshListIfReady() {
        if (poiSearchDone && geoCodeDone) {
            poiAdapter.notifyDataSetChanged();
            refreshText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            poiSearchDone = false;
            geoCodeDone = false;
        }
    }

    /**
     * 定位到一个位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void showLocation(double latitude, double longitude, String locationDesc) {
        LatLng latLng = new LatLng(latitude, longitude);
        if (hasTargetLocation) {
            OverlayOptions customAbsoluteLayoutOption;
            customAbsoluteLayoutOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_local)).zIndex(4).draggable(true);
            baiduMap.addOverlay(customAbsoluteLayoutOption);
        }
        MapStatusUpdate builder = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
        baiduMap.animateMapStatus(builder);
    }

    /**
     * The spinner stays up until the first fix arrives, and cancelling it finishes the activity.
     * With a scan span of 10000 ms the client reports a fix about every 10 seconds while started,
     * in bd09ll coordinates and with an address string.
     */
    private void startLocation() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在刷新");
        progressDialog.setOnCancelListener(this::onLocationDialogCancel);
        progressDialog.show();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void onLocationDialogCancel(DialogInterface dialog) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        onFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The client exists only in picking mode, so view mode skips the restart here and the stop
        // in onPause.
        if (locationClient != null) {
            locationClient.start();
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onPause();
        // Clearing the selection makes the next location fix rebuild the marker and selection from
        // scratch.
        selectedPoi = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onDestroy();
        baiduMap.clear();
        try {
            // Reflectively calls clear on static fields inside the map SDK classes. Any exception,
            // such as a field not being found, is printed and skipped, so the receiver is still
            // unregistered and super.onDestroy still runs.
            Field declaredField = BaseMapCallback.class.getDeclaredField("a");
            declaredField.setAccessible(true);
            LongSparseArray.class.getMethod("clear").invoke(declaredField.get(null));
            Field declaredField2 = Class.forName("com.baidu.platform.comjni.engine.a").getDeclaredField("b");
            declaredField2.setAccessible(true);
            SparseArray.class.getMethod("clear").invoke(declaredField2.get(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(sdkReceiver);
        super.onDestroy();
    }

    /**
     * 设置右边标头按钮文字
     *
     * @param text  设置的文字
     * @param click 点击事件
     */
    private void setRightTitle(String text, View.OnClickListener click) {
        rightTitleText = (TextView) findViewById(R.id.right_title_text);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText(text);
        // The button stays gray until the map has first settled; onMapStatusChangeFinish turns it
        // white.
        rightTitleText.setTextColor(getResources().getColor(custom.R.color.gray));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.right_title_layout);
        // 两秒内只响应一次点击
        com.jakewharton.rxbinding.view.RxView.clicks(linearLayout).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(BaiduMapClickBinder.create(click));
    }

    /** a click on the title's send button, passed on without a view */
    static void invokeClickListener(View.OnClickListener click, Void event) {
        // Passes null as the view, so listeners wired this way must not use their argument;
        // takeSnapshot ignores it.
        click.onClick(null);
    }

    /**
     * 设置左边标头按钮图片
     *
     * @param imageResource 图片资源
     * @param click         点击事件
     */
    protected void setLeftTitleImage(int imageResource, View.OnClickListener click) {
        ImageView leftImage = (ImageView) findViewById(R.id.left_title_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(imageResource);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.left_title_layout);
        linearLayout.setOnClickListener(click);
    }

    private void initTitle() {
        TextView textView = (TextView) findViewById(R.id.center_title);
        textView.setText("位置信息");
        // In view mode the right title toggles map type through LocateClickListener, and in
        // picking mode it becomes the send button.
        if (hasTargetLocation) {
            mapTypeText = (TextView) findViewById(R.id.right_title_text);
            mapTypeText.setText("卫星");
            mapTypeText.setVisibility(View.VISIBLE);
            mapTypeText.setOnClickListener(new LocateClickListener());
        } else {
            setRightTitle("发送", this::takeSnapshot);
        }
        setLeftTitleImage(R.drawable.btn_back, this::onBackClick);
    }


    /**
     * Snapshot, compress, upload and return the result, in that order. The loading dialog opened
     * here is closed by the upload callbacks.
     */
    void takeSnapshot(View v) {
        if (!initialized) {
            ToastUtil.showToast("正在初始化，请稍后！");
            return;
        }
        uploading = true;
        showProgressDialog();

        int width = getResources().getDisplayMetrics().widthPixels;
        width = width * 135 / 235;
        // The snapshot area runs from 90 to 300 dp across and 35 to 200 dp down, a 210 by 165 dp
        // region converted to pixels by DensityUtil.
        int dLeft = DensityUtil.dpToPx(90f);
        int dTop = DensityUtil.dpToPx(35f);
        int dRight = DensityUtil.dpToPx(300f);
        int dBottom = DensityUtil.dpToPx(200f);
        Rect rect = new Rect(dLeft, dTop, dRight, dBottom);
        baiduMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // When DeviceUtil reports a fast double click, this snapshot is neither saved nor
                // uploaded.
                if (!DeviceUtil.isFastDoubleClick()) {
                    // The full-quality bitmap is saved to a file first; its path is returned
                    // alongside the uploaded image URL.
                    String path = ImageUtil.saveImageWithType(bitmap, System.currentTimeMillis() + "", 0, "jpg", BaiduMapActivity.this);
                    String mBase64 = null;
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int options = 100;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        // Compresses until the JPEG is at most 7680 bytes. The first pass in the
                        // loop repeats quality 100, then each pass drops 5 (100, 95, ... 5). Once
                        // options reaches 0 it makes a final attempt at quality 10 and stops,
                        // whatever size that gives.
                        while (baos.toByteArray().length > 7680.0) {
                            baos.reset();//重置baos即清空baos
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，
                            options -= 5;//每次都减少5
                            if (options <= 0) {
                                baos.reset();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                                break;
                            }
                        }
                        mBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty string from a failed encode skips the upload.
                    if (!TextUtils.isEmpty(mBase64)) {
                        uploadAvatar(mBase64, path);
                    }
                }
            }
        });
    }

    void onBackClick(View v) {
        onFinish();
    }


    private void uploadAvatar(String mBase64, String imagePath) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("bitmap", mBase64);
        // Both callbacks run the success or error handling below, and each closes the loading
        // dialog.
        ApiRequests.uploadMap(params, response -> onUploadSuccess(imagePath, response), this::onUploadError);
    }

    void onUploadSuccess(String imagePath, UpAvatarResponse response) {
        String status = response.getStatus();
        // Only the status code4000 counts as success; any other status closes the dialog and shows
        // the failure toast.
        if (status.equals(AppConfig.code4000)) {
            try {
                closeProgressDialog();
                String image_url = response.getPhoto();

                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The result carries the selected POI's coordinates, address and name, plus the
                // uploaded image URL and the local file path.
                b.putDouble("latitude", selectedPoi.location.latitude);
                b.putDouble("longitude", selectedPoi.location.longitude);
                b.putString("address", selectedPoi.address);
                b.putString("name", selectedPoi.name);

                b.putString("image_url", image_url);
                b.putString("image_path", imagePath);

                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                onFinish();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("发送失败！");
            }
        } else {
            closeProgressDialog();
            ToastUtil.showToast("发送失败！");
        }
    }

    void onUploadError(com.android.volley.VolleyError error) {
        ToastUtil.showToast("发送失败！");
        closeProgressDialog();
        LogUtil.error(error.toString());
    }

    /**
     * 显示加载进度框
     */
    @Override
    public void showProgressDialog() {
        // Without a network connection only a toast is shown and no dialog appears, but the
        // snapshot and upload in takeSnapshot still proceed.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("请检查网络");
            return;
        }
        // The dialog is created once and reused. onLoadingCancel nulls the field, so the next call
        // builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new DescProgressDialog(BaiduMapActivity.this);
            loadingDialog.show();
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(this::onLoadingCancel);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            try {
                loadingDialog.setMessage("努力加载中");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the dialog is cancelled, whether by the user or through closeProgressDialog, and
     * drops the reference.
     */
    void onLoadingCancel(DialogInterface dialog) {
        dialog.cancel();
        loadingDialog = null;
    }

    @Override
    public void closeProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**************************************************实现事件监听类  ***********************************************/
    void onMapTouch(MotionEvent motionEvent) {
        autoLocate = true;
    }

    private class GeoCodeListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Needs a non-null selectedPoi, which the first location fix creates. It overwrites
            // that entry with the geocoded address and location, puts it at index 0, and appends
            // the geocoder's nearby POIs after it.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && selectedPoi != null) {
                selectedPoi.address = result.getAddress();
                selectedPoi.location = result.getLocation();
                selectedPoi.name = result.getAddress();
                poiList.add(selectedPoi);
                selectedIndex = 0;
                poiAdapter.setSelectedIndex(0);
                geoCodeDone = true;
                // The list was cleared in onMapStatusChangeStart, so it holds only this round's
                // entries.
                if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                    poiList.addAll(result.getPoiList());
                }
                refreshListIfReady();
            }
        }
    }



    /**
     * Poi搜索事件监听
     */
    private class PoiSearchListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result != null && result.getAllPoi() != null) {
            }
            selectedIndex = 0;
            poiSearchDone = true;
            refreshListIfReady();
        }


        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    }


    /**
     * 地图位置变化事件监听
     */
    private class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // Clears the list and shows the refreshing text only for auto-located moves, so
            // animating to a clicked item keeps the list.
            if (autoLocate) {
                poiList.clear();
                refreshText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Every auto-located camera settle starts one reverse geocode and one 1000 m nearby
            // search for the keyword "小区" at the new centre. refreshListIfReady waits for both to
            // report.
            if (autoLocate) {
                mapCenter = status.target;
                initialized = true;
                // rightTitleText is set only by setRightTitle in picking mode, the only mode in
                // which this listener is bound.
                rightTitleText.setTextColor(getResources().getColor(custom.R.color.white));
                selectedLatLng = status.target;

                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedLatLng));
                poiSearch.searchNearby(new PoiNearbySearchOption().keyword("小区")
                        .location(selectedLatLng).radius(1000));
            }
        }
    }

    /**
     * 搜索附近地点列表单击事件监听
     */
    @NBSInstrumented
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);//统计
            // Clicking the already selected row does nothing.
            if (selectedIndex != position) {
                poiAdapter.setSelectedIndex(position);
                // Child views cover only visible rows, so the old index is offset by the first
                // visible position; for example, selectedIndex 5 with row 3 first visible gives
                // child 2. A null child means the old row is off screen and needs no update.
                View childAt = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
                if (childAt != null) {
                    ImageView likeButton = (ImageView) childAt.findViewById(R.id.adapter_baidumap_location_checked);
                    likeButton.setVisibility(View.GONE);
                }
                selectedIndex = position;
                // Turned off before animating so the resulting camera move neither clears the list
                // nor starts new searches.
                autoLocate = false;
                PoiInfo item = poiList.get(position);
                LatLng latLng = item.location;
                selectedLatLng = latLng;
                MapStatusUpdate builder = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
                baiduMap.animateMapStatus(builder);
                selectedPoi = item;
                ImageView likeButton = (ImageView) view.findViewById(R.id.adapter_baidumap_location_checked);
                likeButton.setVisibility(View.VISIBLE);

            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * 定位按钮与地图类型切换点击事件监听
     */
    @NBSInstrumented
    private class LocateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);//统计
            switch (v.getId()) {
                case R.id.bmap_local_myself:
                    // Compares references: the locate button animates back to the last fix only
                    // when selectedLatLng is not the same object as the recorded centre, as after
                    // a list click.
                    if (selectedLatLng != mapCenter) {
                        autoLocate = true;
                        baiduMap.animateMapStatus(locateUpdate);
                    }
                    break;
                case R.id.right_title_text:
                    satelliteMode = !satelliteMode;
                    // Flipping to false selects the satellite map and labels the button with the
                    // name of the other type.
                    if (!satelliteMode) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        mapTypeText.setText("普通");
                    } else {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        mapTypeText.setText("卫星");
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**************************************************实现各类监听器类  ***********************************************/
    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                ToastUtil.showToast("key validation error!Please on AndroidManifest.xml file check the key set");

            } else if (s.equals("network error")) {
                ToastUtil.showToast("Network error");
            }
        }
    }

    /**
     * Created and registered in initWidgets and unregistered in onDestroy.
     */
    private BaiduSDKReceiver sdkReceiver;

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The first fix, or a failed one, closes the "refreshing" spinner from startLocation.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null location, or either coordinate equal to Double.MIN_VALUE, counts as no fix. A
            // dialog is shown whose OK button finishes the activity.
            if (location == null || location.getLongitude() == Double.MIN_VALUE || location.getLatitude() == Double.MIN_VALUE) {
                CustomDialog.Builder builder = new CustomDialog.Builder(BaiduMapActivity.this);
                builder.setMessage(" 位置权限可能未开启，请设置后重试");
                builder.setPositiveButton("确定", this::onDialogOk);
                CustomDialog dialog = builder.create();
                dialog.show();
                return;
            }
            rightTitleLayout.setEnabled(true);
            // Builds the marker and selection only when there is none yet. Periodic fixes do not
            // move the camera again until onPause clears selectedPoi. The camera animation ends in
            // onMapStatusChangeFinish, which starts the searches.
            if (selectedPoi == null) {
                selectedPoi = new PoiInfo();
                // Clears earlier overlays so only the latest fix's marker stays on the map.
                baiduMap.clear();
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                selectedPoi.location = latLng;
                selectedPoi.address = location.getAddrStr();
                // Placeholder name until the reverse geocode replaces it with the address.
                selectedPoi.name = "[位置]";
                LatLng mCurrentLat = new LatLng(location.getLatitude(), location.getLongitude());
                OverlayOptions customAbsoluteLayoutOption;
                customAbsoluteLayoutOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark)).zIndex(4).draggable(true);
                baiduMap.addOverlay(customAbsoluteLayoutOption);
                locateUpdate = MapStatusUpdateFactory.newLatLngZoom(mCurrentLat, 17);
                baiduMap.animateMapStatus(locateUpdate);
            }
        }

        /**
         * Closing the activity is the only way on from the no-fix dialog.
         */
        final void onDialogOk(DialogInterface dialog, int which) {
            onFinish();
        }
    }
}
