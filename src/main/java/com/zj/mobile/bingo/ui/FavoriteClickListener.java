/*
 * Adds or removes the contact shown by a PersonDetailActivity as a frequent (starred) contact. A
 * click that is not a rapid repeat sends the current and viewed user ids to the delete or add
 * endpoint, chosen by the activity's isFrequent flag. On success the callbacks post the new
 * starred state on two EventBus tags, start the activity's frequent-contact sync and swap the star
 * icon. Failures show a toast and close the progress dialog opened before the request.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

@NBSInstrumented
class FavoriteClickListener implements View.OnClickListener {
    final PersonDetailActivity activity;

    FavoriteClickListener(PersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Clicks that DeviceUtil reports as rapid (threshold argument 2000) send no request, but
        // the trace exit below still runs.
        if (!DeviceUtil.isRapidClick(2000)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", activity.myUserId);
            params.put("fre_user_id", activity.userId);
            activity.showProgressDialog();
            // This class never changes isFrequent. It keeps its loaded value until the activity's
            // sync recomputes it from the local table.
            if (this.activity.isFrequent) {
                //删除常用联系人
                ApiRequests.deleteFrequent(params, this::onRemoveFavoriteSuccess, this::onRemoveFavoriteError);
            } else {
                ApiRequests.addFrequent(params, this::onAddFavoriteSuccess, this::onAddFavoriteError);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Success needs a non-null response whose status equals AppConfig.code4000; any other status
     * is treated as a failed delete. The posted value false tells subscribers of both tags that
     * the contact is no longer starred.
     */
    void onRemoveFavoriteSuccess(AddordelFrequentResponse response) {
        if (response != null && response.getStatus().equals(AppConfig.code4000)) {
            ToastUtil.showToast("删除成功");
            EventBus.getDefault().post(false, "ebUpdateContactStateList");
            EventBus.getDefault().post(false, "ebUpdateStarContactItemList");
            // The progress dialog stays open on this path. syncFrequentContacts closes it when its
            // response or error arrives.
            activity.syncFrequentContacts();
            activity.starView.setBackgroundResource(R.drawable.contactdetail_star_unseleted);
        } else {
            ToastUtil.showToast("删除失败");
            activity.closeProgressDialog();
        }
    }

    void onRemoveFavoriteError(com.android.volley.VolleyError error) {
        ToastUtil.showToast("删除失败");
        LogUtil.error("删除星标联系人失败 =" + error.toString());
        activity.closeProgressDialog();
    }

    /**
     * Mirrors the removal callback, but posts true and shows the selected star.
     */
    void onAddFavoriteSuccess(AddordelFrequentResponse response) {
        if (response != null && response.getStatus().equals(AppConfig.code4000)){
            ToastUtil.showToast("添加成功");
            //更新内联系人列表
            EventBus.getDefault().post(true, "ebUpdateContactStateList");
            EventBus.getDefault().post(true, "ebUpdateStarContactItemList");
            activity.syncFrequentContacts();
            activity.starView.setBackgroundResource(R.drawable.contactdetail_star_seleted);
        }else {
            ToastUtil.showToast("添加失败");
            activity.closeProgressDialog();
        }

    }

    void onAddFavoriteError(com.android.volley.VolleyError error) {
        ToastUtil.showToast("添加失败");
        LogUtil.error(error.toString());
        activity.closeProgressDialog();
    }
}
