/*
 * Receives the position fix started by SignInActivity.locate. A usable fix is copied into the
 * activity's static coordinates and address and, when nearby POIs are reported, passed to
 * uploadLocation with the first POI's name. A missing or unusable fix shows a dialog offering to
 * quit or to carry on, and both paths close the progress dialog that locate opened.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.util.LocationHelper;

import java.util.List;

class SignInLocationCallback implements LocationHelper.LocationCallback {
  final SignInActivity activity;

  SignInLocationCallback(final SignInActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLocationReceived(final BDLocation location) {
    if(location != null) {
      // Either coordinate equal to 4.9E-324 is handled as no position at all, with the same choice
      // as onLocationUnavailable.
      if(location.getLongitude() == 4.9E-324D || location.getLatitude() == 4.9E-324D) {
        (new CustomDialog.Builder(this.activity)).setMessage("未获取到位置信息，请确认已经\n开启定位权限并打开GPS").setNegativeButton("退出", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            activity.finish();
          }
        }).setPositiveButton("继续打卡", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // 继续打卡，不做处理
          }
        }).create().show();
      } else {
        SignInActivity.latitude = location.getLatitude();
        SignInActivity.longitude = location.getLongitude();
        SignInActivity.address = location.getCity() + location.getStreet() + location.getStreetNumber();
        List poiList = location.getPoiList();
        // Without a POI nothing is uploaded and this callback leaves tvLocation unset, and that
        // text later decides whether a punch needs the no-location remark.
        if(null != poiList && !poiList.isEmpty()){
          this.activity.uploadLocation(SignInActivity.latitude, SignInActivity.longitude, location.getCity(), ((Poi)poiList.get(0)).getName());
        }

      }
    }

    // Runs for null, unusable and usable fixes alike.
    this.activity.closeProgressDialog();
  }

  @Override
  public void onLocationUnavailable() {
    this.activity.closeProgressDialog();
    (new CustomDialog.Builder(this.activity)).setMessage("未获取到位置信息，请确认已经开启定位权限并打开GPS").setNegativeButton("退出", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        activity.finish();
      }
    }).setPositiveButton("继续打卡", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // 继续打卡，不做处理
      }
    }).create().show();
  }
}
