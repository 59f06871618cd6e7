/*
 * Shows the service accounts returned by the server, with a locally cached copy displayed first,
 * and opens a service chat when a row is tapped. On each resume it registers a refresh handler
 * with MessageDispatcher. It then either loads the cache and fetches the list, or, if a pending
 * chat-end id is stored, reports that chat end and fetches the list from the report's callbacks. A
 * successful fetch writes the list back to the cache through AppPrefs. Tapping a row zeroes its
 * unread count and rewrites the cache from the services list. An empty body, a non-zero code or a
 * network error shows a toast and closes the screen.
 */
package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.im.adapter.ServiceListAdapter;
import com.zj.mobile.bingo.im.model.ServiceBaseResponse;
import com.zj.mobile.bingo.im.model.ServiceListResponse;
import com.zj.mobile.bingo.im.network.ChatServiceClient;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.JsonUtils;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyServiceMsgListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.service_listview)
    ListView serviceList;
    @BindView(R.id.ll_empty_data)
    LinearLayout llEmptyData;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;
    private ServiceListAdapter adapter;
    private List<ServiceListResponse.ServiceInfo> services = new ArrayList<>();
    /**
     * Created in initLogic; onResume registers it only when non-null.
     */
    private Handler refreshHandler;
    /**
     * Cleared on the first onResume, so the progress dialog shows only on first entry and not on
     * later returns.
     */
    private boolean firstLoad = true; //是否是第一次加载数据

    @Override
    public void initViews() {
        setContentView(R.layout.activity_service_msg_list);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        adapter = new ServiceListAdapter(MyServiceMsgListActivity.this, services);
        serviceList.setAdapter(adapter);
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent inServiceID = new Intent(MyServiceMsgListActivity.this, ServiceIdChatMsgNewActivity.class);
                // The unread count is cleared both in the model and directly on the tapped row, so
                // the badge disappears without waiting for the adapter to redraw.
                services.get(position).setUnreadNum(0);
                view.findViewById(R.id.service_msg_count).setVisibility(View.GONE);
                // Persists the updated list so the zeroed count is still there when
                // loadLocalServices next reads the cache.
                AppPrefs.saveServiceList(JsonUtils.toJson(services));
                inServiceID.putExtra("sid", services.get(position).getServiceID());
                inServiceID.putExtra("sHead", services.get(position).getServiceImgUrl());
                inServiceID.putExtra("sTitle", services.get(position).getServiceName());
                skipPage(inServiceID, false);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    public void initLogic() {
        refreshHandler = new RefreshHandler();
        tvTitle.setText("服务号");
        tvEmptyData.setText("暂无消息");
    }

    /**
     * Shows the cached JSON list at once, before the network reply arrives; an empty cache, a null
     * parse result or a missing adapter leaves the list unchanged.
     */
    private void loadLocalServices() {
        String localRefreshServiceList = AppPrefs.getServiceListCache();
        LogUtil.info("localRefreshServiceList = " + localRefreshServiceList);
        if (!TextUtils.isEmpty(localRefreshServiceList)) {
            ArrayList<ServiceListResponse.ServiceInfo> serviceInfoList = JsonUtils.fromJsonToList(localRefreshServiceList, ServiceListResponse.ServiceInfo.class);
            if (null != serviceInfoList && null != adapter) {
                adapter.updateData(serviceInfoList);
            }
        }
    }

    /**
     * Registered with MessageDispatcher under "all"; a message with what 111 triggers a fresh
     * fetch, and other codes are ignored.
     */
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (111 == msg.what) {
                fetchServiceList();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshHandler != null) {
            MessageDispatcher.getInstance().setServiceHandler(refreshHandler, "all");
        }
        String pendingChatEnd = AppPrefs.getPendingChatEnd();
        if(firstLoad) {
            // 首次进入时显示加载框
            firstLoad = false;
            showProgressDialog();
        }
        // A stored chat-end id takes priority and skips the cache load. The list is instead
        // fetched from the report's callbacks. The id is cleared right after the request is sent,
        // whatever its result, so each id is reported once.
        if (TextUtils.isEmpty(pendingChatEnd)) {
            loadLocalServices();
            fetchServiceList();
        } else {
            reportChatEnd(pendingChatEnd);
            AppPrefs.setPendingChatEnd("");
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * closeProgressDialog runs on every success and error path, so the dialog opened on first
     * resume is always dismissed once a reply arrives.
     */
    private void fetchServiceList() {
        LogUtil.info("MyServiceMsgListActivity enter getServiceList");
        ChatServiceClient.getInstance().getServiceList(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.info("enter getServiceLastMsgList body = " + body);
                closeProgressDialog();
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    ServiceListResponse listResponse = NBSGsonInstrumentation.fromJson(gson, body, ServiceListResponse.class);
                    // Code 0 means success; any other code or a null parse result shows a toast
                    // and finishes the screen, just as an empty body does below.
                    if (listResponse != null && listResponse.getCode() == 0) {
                        if (listResponse.getData() != null && adapter != null) {
                            //保存到本地缓存
                            AppPrefs.saveServiceList(JsonUtils.toJson(listResponse.getData()));
                            //如果列表长度为0，显示占位
                            if (listResponse.getData().size() == 0) {
                                llEmptyData.setVisibility(View.VISIBLE);
                            } else {
                                llEmptyData.setVisibility(View.GONE);
                            }
                            adapter.updateData(listResponse.getData());
                        }
                    } else {
                        ToastUtil.showToast("系统异常");
                        MyServiceMsgListActivity.this.onFinish();
                    }
                } else {
                    ToastUtil.showToast("系统异常");
                    MyServiceMsgListActivity.this.onFinish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                closeProgressDialog();
                LogUtil.error("enter getServiceLastMsgList onError = " + response.getException().toString());
                ToastUtil.showToast("系统异常");
                MyServiceMsgListActivity.this.onFinish();
            }
        });
    }

    public void reportChatEnd(String serviceID) {
        LogUtil.info("enter postChatEnd");
        // Both callbacks call fetchServiceList first, so the list refreshes whether the report
        // succeeds or fails; the reply is only parsed for logging.
        ChatServiceClient.getInstance().postChatEnd(serviceID, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                fetchServiceList();
                final String body = response.body();
                LogUtil.info("enter postChatEnd body = " + body);
                if (!TextUtils.isEmpty(body)) {
                    LogUtil.info("enter sendMessageReq body = " + body);
                    Gson gson = new Gson();
                    ServiceBaseResponse serviceBaseResponse = NBSGsonInstrumentation.fromJson(gson, body, ServiceBaseResponse.class);
                    if (null != serviceBaseResponse) {
                        if (serviceBaseResponse.getCode() == 0) {
                            LogUtil.info("聊天结束回调成功");
                        }
                    }
                } else {
                    LogUtil.info("聊天结束回调失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                fetchServiceList();
                LogUtil.error("enter postChatEnd onError = " + response.getException().toString());
            }
        });
    }
}
