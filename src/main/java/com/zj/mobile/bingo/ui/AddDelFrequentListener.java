/*
 * Handles a tap on the star icon of one frequent-contact row by asking the server to delete that
 * contact from the current user's frequent list. On a success status it removes the row from the
 * adapter, runs the activity's incremental sync so the local friends table follows the server, and
 * shows the empty view once no rows remain. Any other status, or a network error, only shows a
 * failure toast.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;

import java.util.HashMap;

@NBSInstrumented
class AddDelFrequentListener implements View.OnClickListener {
  /**
   * The row's data and its adapter index are both captured when the row is bound, so the index
   * removed on success is the one the row had at bind time.
   */
  final FrequentByIdContent content;
  final int position;
  final CompanySartContactShowListActivity.ContactStarListAdapter adapter;

  AddDelFrequentListener(CompanySartContactShowListActivity.ContactStarListAdapter adapter, FrequentByIdContent content, int position) {
    this.adapter = adapter;
    this.content = content;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // A tap that DeviceUtil.isRapidClick(2000) reports as a rapid repeat sends no request, but the
    // trace exit below still runs.
    if (!DeviceUtil.isRapidClick(2000)) {
      HashMap<String, Object> requestJson = new HashMap<>();
      requestJson.put("user_id", AppPrefs.getUserId());
      requestJson.put("fre_user_id", content.getFre_user_id());
      ApiRequests.deleteFrequent(requestJson, response -> onDeleteResponse(position, response),
          error -> onDeleteError(error));
    }
    NBSEventTraceEngine.onClickEventExit();
  }

  final void onDeleteResponse(int position, AddordelFrequentResponse r) {
    if (r != null && r.getStatus().equals(AppConfig.code4000)) {
      ToastUtil.showToast("删除成功");
      adapter.remove(position);
      adapter.activity.syncContacts();
      if (adapter.getCount() == 0) {
        adapter.activity.llEmptyData.setVisibility(View.VISIBLE);
      }
    } else {
      ToastUtil.showToast("删除失败");
    }
  }

  static void onDeleteError(VolleyError error) {
    ToastUtil.showToast("删除失败");
    LogUtil.error("删除星标联系人失败 =" + error.toString());
  }
}
