package com.zj.mobile.bingo.ui;

import android.view.View;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CPNoticeInfo;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

/**
 * Row click listener. An unread notice is marked read on the server before the detail opens. The
 * detail opens on every path: success, failure, offline, or already read.
 */
class CompanyNoticeActivity$2 implements com.github.library.e.b_2 {
  final CompanyNoticeActivity activity;

  CompanyNoticeActivity$2(CompanyNoticeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(View v, int position) {
    //点击设置已读
    CPNoticeInfo noticeInfo = (CPNoticeInfo) activity.adapter.b(position);
    if (noticeInfo.getReadFlag().equals("0")) { //未读才走修改已读请求
      // When offline, the detail opens without the request, so the row stays unread both locally
      // and on the server.
      if (DeviceUtil.isNetworkAvailable()) {
        activity.showProgressDialog();
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("user_id", AppPrefs.getUserId());
        requestParams.put("noticeId", noticeInfo.getNoticeId());
        requestParams.put("type", noticeInfo.getNoticeType());
        ApiRequests.updateNotice(requestParams, response -> onMarkReadSuccess(noticeInfo, v, response), error -> onMarkReadError(noticeInfo, error));
      } else {
        activity.openDetail(noticeInfo);
      }
    } else {
      activity.openDetail(noticeInfo);
    }
  }

  final void onMarkReadSuccess(CPNoticeInfo noticeInfo, View view, BaseNewResponse response) {
    if (response != null && AppConfig.code4000.equals(response.getStatus())) {
      // The local row, the unread dot and the change flag are updated only when the server answers
      // code4000.
      noticeInfo.setReadFlag("1");
      activity.database.updateByField(DatabaseHelper.companyNoticeTable, noticeInfo, "noticeId=?", AppConfig.methodUpdateCompanyNoticeReadFlag);
      view.findViewById(R.id.iv_unread).setVisibility(View.GONE);
      AppPrefs.setCompanyNoticeChanged(true);
      activity.closeProgressDialog();
      activity.openDetail(noticeInfo);
    } else {
      activity.closeProgressDialog();
      activity.openDetail(noticeInfo);
    }
  }

  void onMarkReadError(CPNoticeInfo noticeInfo, VolleyError error) {
    activity.closeProgressDialog();
    // A network error leaves the notice unread; only the log records it.
    LogUtil.error("updateCompanyNotice" + error.toString());
    activity.openDetail(noticeInfo);
  }
}
