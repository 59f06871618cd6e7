/*
 * Shows the profile of one service account, named by the "sid" intent extra, and lets the user
 * follow or unfollow it, enter its chat or open its QR code page. initViews wires the views, then
 * initLogic reads sid and either finishes or fetches the service list and searches it for that
 * sid. The match is kept in serviceInfo, which the more menu, the QR page and the chat page depend
 * on, and each of those does nothing useful before the load succeeds. The follow button's label
 * and action come from updateFollowButton, driven first by the server's isfollow value and then by
 * each successful follow request. A successful change is also written to the local service list
 * table, and an unfollow additionally posts an EventBus event.
 */
package com.zj.mobile.bingo.im;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.GetServiceIdListResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.im.network.ChatServiceClient;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.chat.R;

import java.util.List;

import org.simple.eventbus.EventBus;

@NBSInstrumented
public class ServiceIDActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request type codes are sent to followService. They are also compared with the server's
     * isfollow, where a value equal to unfollowAction (1) means the service is already followed.
     */
    private static final int followAction = 0;   //关注
    private static final int unfollowAction = 1; //不再关注

    private TextView titleText;
    private ImageView ivBack;
    private TextView moreText;
    private ImageView iconView;
    private TextView nameText;
    private TextView descText;
    private TextView followText;
    private RelativeLayout qrCodeLayout;

    /**
     * Service id from the intent; the list lookup, the follow requests and the database update all
     * key on it.
     */
    private String sid;
    /**
     * Stays null until loadServiceInfo finds the matching entry; the click handlers test it before
     * using it.
     */
    private ServiceIdInfo serviceInfo;

    /**
     * Created in initLogic before any request, so the network callbacks always find it set.
     */
    private Gson gson;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_service_id);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        moreText = (TextView) findViewById(R.id.tv_more);
        nameText = (TextView) findViewById(R.id.tv_service_name);
        descText = (TextView) findViewById(R.id.tv_service_desc);
        iconView = (ImageView) findViewById(R.id.iv_service_icon);
        followText = (TextView) findViewById(R.id.follow_service_text);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.service_qcode_layout);

        ivBack.setOnClickListener(this);
        moreText.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        // The QR row is shown at once, but clicks on it are ignored until serviceInfo has loaded.
        qrCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initLogic() {
        sid = getIntent().getStringExtra("sid");

        gson = new Gson();

        // A missing sid makes loading pointless, so the user is told the scanned code is wrong and
        // the page closes.
        if (TextUtils.isEmpty(sid)) {
            ToastUtil.showToastMessage("扫描服务号二维码错误");
            onFinish();
        } else {
            loadServiceInfo();
        }
    }

    private void updateFollowButton(int isfollow) {
        // Any value other than 1 is treated as not followed. The more menu is shown only to
        // followers, since its one option is to unfollow.
        if (isfollow == unfollowAction) {
            moreText.setVisibility(View.VISIBLE);
            followText.setText("进入服务号");
            followText.setOnClickListener(v -> onEnterChatClick(v));
        } else {
            moreText.setVisibility(View.GONE);
            followText.setText("关注");
            followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The fast double-click check stops a quick second tap from sending a
                    // duplicate request.
                    if (!DeviceUtil.isFastDoubleClick()) {
                        sendFollowRequest(followAction);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }


    final void onEnterChatClick(View v) {
        openChatPage();
    }

    /**
     * 显示更多菜单,包括不再关注等选项。
     */
    public void showMoreMenu() {
        // The theme is set before the builder runs so the sheet takes the iOS-style look.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(new String[]{"不再关注"})
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            // Index 0 is the only extra button, the unfollow option.
                            case 0:
                                if (!DeviceUtil.isFastDoubleClick()) {
                                    sendFollowRequest(unfollowAction);
                                }
                                break;
                        }

                    }
                }).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_more:
                if (this.serviceInfo != null) {
                    showMoreMenu();
                } else {
                    ToastUtil.showToastMessage("系统异常");
                }
                break;
            case R.id.service_qcode_layout:
                if (this.serviceInfo != null) {
                    if (!DeviceUtil.isFastDoubleClick()) {
                        Intent qrCodeIntent = new Intent(this, ServiceQrCodeActivity.class);
                        // The QR page gets the service name under "qrcodepath" together with the
                        // sid.
                        qrCodeIntent.putExtra("qrcodepath", serviceInfo.getSname());
                        qrCodeIntent.putExtra("sid", serviceInfo.getSid());
                        skipPage(qrCodeIntent, false);
                    }
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void openChatPage() {
        // Reachable only from the follow button in its followed state, which is set up after
        // serviceInfo has been assigned.
        Intent intent = new Intent();
        intent.setClass(this, ServiceIdChatMsgNewActivity.class);
        intent.putExtra("sid", sid);

        if (serviceInfo != null && serviceInfo.getIcondata() != null) {
            // The head image is passed as the raw imgurl without the base URL prefix, and only
            // when icon data exists.
            intent.putExtra("sHead", serviceInfo.getIcondata().getImgurl());
        }

        intent.putExtra("sTitle", serviceInfo.getSname());

        skipPage(intent, false);
    }

    private void loadServiceInfo() {
        showProgressDialog();
        // The full service list is fetched and searched on the client for this sid.
        ChatServiceClient.getInstance().getServiceIdList(0, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The progress dialog is closed first, so every branch below leaves it closed.
                closeProgressDialog();

                String responseStr = response.body();
                if (!TextUtils.isEmpty(responseStr)) {
                    Gson gson = ServiceIDActivity.this.gson;
                    // gson is a non-null Gson set in initLogic, so the instrumented fromJson
                    // branch is the one taken.
                    GetServiceIdListResponse result = (!(gson instanceof Gson)
                            ? gson.fromJson(responseStr, GetServiceIdListResponse.class)
                            : NBSGsonInstrumentation.fromJson(gson, responseStr, GetServiceIdListResponse.class));
                    if (result != null && result.getContent() != null) {
                        // Only status code4000 counts as success; every other outcome shows a
                        // toast and closes the page.
                        if (result.getStatus().equals(AppConfig.code4000)) {
                            List<ServiceIdInfo> sids = result.getContent().getServicelist();

                            if (sids != null) {
                                for (int i = 0; i < sids.size(); i++) {
                                    // The first entry with a matching sid wins.
                                    if (sids.get(i).getSid().equals(sid)) {
                                        serviceInfo = sids.get(i);

                                        break;
                                    }
                                }
                                // A list without this sid means the service has been taken down,
                                // so the page closes before any view is filled.
                                if (serviceInfo == null) {
                                    ToastUtil.showToastMessage("该服务号已下架");
                                    ServiceIDActivity.this.onFinish();
                                    return;
                                }
                                updateFollowButton(serviceInfo.getIsfollow());

                                titleText.setText(serviceInfo.getSname());
                                nameText.setText(serviceInfo.getSname());
                                descText.setText(serviceInfo.getSdesc());

                                String iconPath = "";
                                if (serviceInfo != null && serviceInfo.getIcondata() != null
                                        && !TextUtils.isEmpty(serviceInfo.getIcondata().getImgurl())) {
                                    // The base URL is prefixed only when imgurl is non-empty;
                                    // otherwise iconPath stays empty and the default icon drawable
                                    // applies.
                                    iconPath = AppConfig.baseUrl + serviceInfo.getIcondata().getImgurl();
                                }

                                Glide.with(ServiceIDActivity.this).load(iconPath).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(R.drawable.service_default_cion).error(R.drawable.service_default_cion).into(iconView);
                            } else {
                                ToastUtil.showToastMessage("服务号异常");
                                ServiceIDActivity.this.onFinish();
                            }

                        } else {
                            ToastUtil.showToastMessage("服务号异常");
                            ServiceIDActivity.this.onFinish();
                        }
                    } else {
                        ToastUtil.showToastMessage("服务号异常");
                        ServiceIDActivity.this.onFinish();
                    }
                } else {
                    ToastUtil.showToastMessage("服务号异常");
                    ServiceIDActivity.this.onFinish();
                }
            }

            @Override
            public void onError(final com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                closeProgressDialog();
                // Request failures are logged with their exception, then handled like a bad
                // response: a toast and close.
                LogUtil.error("queryNewServiceIdRequest = " + response.getException().toString());
                ToastUtil.showToastMessage("服务号异常");
                ServiceIDActivity.this.onFinish();
            }
        });
    }

    /**
     * 关注、取消关注
     */
    private void sendFollowRequest(final int type) {
        // type is followAction (0) or unfollowAction (1) and is sent with the current sid.
        showProgressDialog();
        ChatServiceClient.getInstance().followService(type, sid, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                closeProgressDialog();

                String responseStr = response.body();
                if (!TextUtils.isEmpty(responseStr)) {
                    Gson gson = ServiceIDActivity.this.gson;
                    BaseNewResponse result = (!(gson instanceof Gson)
                            ? gson.fromJson(responseStr, BaseNewResponse.class)
                            : NBSGsonInstrumentation.fromJson(gson, responseStr, BaseNewResponse.class));
                    if (result == null) {
                        ToastUtil.showToast("操作失败");
                    } else if (result.getStatus().equals(AppConfig.code4000)) {
                        ToastUtil.showToast("操作成功");
                        // On success the button flips: after a follow it offers entering the chat,
                        // after an unfollow it offers following again.
                        if (type == followAction) {
                            updateFollowButton(unfollowAction);
                        } else {
                            updateFollowButton(followAction);
                        }
                        // the stored service list keeps the new state (the followed-only search reads it)
                        ContentValues values = new ContentValues();
                        // Stores 1 after a follow and 0 after an unfollow, the same encoding the
                        // server uses for isfollow.
                        values.put("isfollow", type == followAction ? 1 : 0);
                        new ChatDatabaseDao().updateRows(DatabaseHelper.serviceListTimestampTable, values, "sid=?", new String[]{sid});
                        if (type == unfollowAction) {
                            // Only an unfollow posts the event, with an empty payload under the
                            // tag "eb_unFollowServiceSuccess".
                            EventBus.getDefault().post("", "eb_unFollowServiceSuccess");
                        }
                    } else {
                        ToastUtil.showToast("操作失败");
                    }
                } else {
                    ToastUtil.showToast("操作失败");
                }

            }

            @Override
            public void onError(final com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // A failed request leaves the button and the local table unchanged and shows only
                // a failure toast.
                closeProgressDialog();
                ToastUtil.showToast("操作失败");
            }
        });

    }
}
