/*
 * Confirmation dialogs and network calls for acting on a phone meeting. showCancelConfirm and
 * showCloseConfirm put up a dialog whose confirm button, through DeleteClickListener or
 * CloseClickListener, calls deleteMeet or closeMeet. deleteMeet goes through
 * ApiRequests.reserveMeet, while closeMeet and the public sendMeetAction build a JSON body and
 * queue a GsonRequest. The caller's success and error listeners receive the server reply, and
 * nothing in this class hides the progress dialog shown before sending.
 */
package com.zj.mobile.phonemeeting.helper;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.GsonRequest;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.MeetCallers;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MeetingActions {

    public static void showCancelConfirm(final String meetId, final BaseActivity activity, @NonNull final Response.Listener<CallRecordInfo> successListener, @NonNull final Response.ErrorListener errorListener) {
        // Cancel has a null listener and only closes the dialog; confirm runs deleteMeet. Unlike
        // showCloseConfirm, no network check is made here.
        new CustomDialog.Builder(activity)
                .setMessage("确定取消会议?")
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, DeleteClickListener
                        .create(activity, meetId, successListener, errorListener))
                .create().show();

    }

    static void deleteMeet(final BaseActivity activity, final String meetId, @NonNull final Response.Listener
            successListener, @NonNull final Response.ErrorListener errorListener, DialogInterface dialog, int which) {
        // The confirmation is dismissed first so it does not stay on screen behind the progress
        // dialog.
        dialog.dismiss();
        activity.showProgressDialog();
        MeetCallers meetCaller = new MeetCallers();
        meetCaller.setMid(meetId);
        // Only the meeting id and the "del" type are set on the MeetCallers that is sent.
        meetCaller.setType("del");
        ApiRequests.reserveMeet(meetCaller, successListener, errorListener);
    }

    public static void showCloseConfirm(final String meetId, final BaseActivity activity, @NonNull final Response.Listener<ContentResponse> successListener, @NonNull final Response.ErrorListener
            errorListener) {
        // The check runs before the dialog appears, so an offline user is told at once to hang up
        // with the system phone button. closeMeet repeats the check after confirmation.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败,请您用系统电话按钮挂机");
            return;
        }
        new CustomDialog.Builder(activity)
                .setMessage("确定取消会议?")
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, CloseClickListener
                        .create(activity, meetId, successListener, errorListener))
                .create().show();
    }

    /**
     * Action type 9 selects closeMeet.htm. If the network drops after the dialog opened, no
     * progress dialog is shown, nothing is sent and neither listener is called.
     */
    static void closeMeet(final BaseActivity activity, final String meetId, @NonNull final Response.Listener
            successListener, @NonNull final Response.ErrorListener
                                  errorListener, DialogInterface dialog, int which) {
        // Dismissing first means the confirmation closes even when the network check below stops
        // the request.
        dialog.dismiss();
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败,请您用系统电话按钮挂机");
            return;
        }
        activity.showProgressDialog();
        HashMap<String, Object> bodyObject = new HashMap<>();
        bodyObject.put("meetId", meetId);
        sendMeetAction(9, bodyObject, successListener, errorListener);
    }

    /**
     * Does nothing when the network is unavailable: no request is sent and no listener is called.
     * Otherwise it adds a fresh reqId to the caller's map, changing that map in place. It then
     * picks the endpoint and action code from actionType and queues a GsonRequest tagged with the
     * url.
     */
    public static void sendMeetAction(@NonNull int actionType, @NonNull HashMap<String, Object> bodyObject, @NonNull Response.Listener<ContentResponse> successListener, @NonNull Response.ErrorListener errorListener) {
        if (DeviceUtil.isNetworkAvailable()) {
            // A random UUID with its hyphens removed gives a 32-character hex reqId, different on
            // each call.
            bodyObject.put("reqId", UUID.randomUUID().toString().replace("-", ""));
            String url = "";
            // Each action type maps to an endpoint and the action code sent to it
            switch (actionType) {
                // For example, actionType 7 posts to tapVoice.htm with action 1008. Any type
                // outside 5 to 9 leaves url empty and adds no action, yet the request is still
                // built and queued.
                case 5:
                    url = AppConfig.serviceUrl + "playVoice.htm";
                    bodyObject.put("action", 1006);
                    break;
                case 6:
                    url = AppConfig.serviceUrl + "playVoice.htm";
                    bodyObject.put("action", 1007);
                    break;
                case 7:
                    url = AppConfig.serviceUrl + "tapVoice.htm";
                    bodyObject.put("action", 1008);
                    break;
                case 8:
                    url = AppConfig.serviceUrl + "tapVoice.htm";
                    bodyObject.put("action", 1009);
                    break;
                case 9:
                    url = AppConfig.serviceUrl + "closeMeet.htm";
                    bodyObject.put("action", 1010);
                    break;
            }
            GsonRequest request = new GsonRequest<>(ContentResponse.class, 1, url, toJson(bodyObject),
                    successListener, errorListener);
            ChatApplication.addToRequestQueue(request, url);
        }
    }

    private static String toJson(HashMap<String, Object> map) {
        JSONObject params = new JSONObject();
        // Keys are copied one at a time, so a value that JSONObject.put rejects, such as a
        // non-finite double, loses only that key; the remaining keys are still written.
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            try {
                params.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // params is always a JSONObject here, so the string comes from the NBS instrumentation's
        // toString.
        return !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString(params);
    }

}
