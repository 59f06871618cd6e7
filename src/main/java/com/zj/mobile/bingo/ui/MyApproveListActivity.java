/*
 * Shows one of four lists of approval or log entries, chosen by the "jump_type" intent extra. That
 * extra sets the title, picks the request that loads the items and decides which detail screen a
 * tapped item opens. initViews sets up the RecyclerView with an adapter over an empty list.
 * initLogic calls loadApprovals, which shows a progress dialog and sends one Volley request whose
 * callbacks either replace the adapter's items or clear them and show the empty-state layout. A
 * detail screen opened with request code 10001 that returns RESULT_OK makes the list load again.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ApproveListAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.MyapproveListResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 审批和日志列表页面
 */
@NBSInstrumented
public class MyApproveListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_no_approve)
    TextView tvNoApprove;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.rv_mystarted_approve)
    RecyclerView rvMystartedApprove;
    @BindView(R.id.bingo_searchedittext)
    TextView bingoSearchedittext;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    /**
     * This list starts empty and is passed to the adapter, and the loaded items reach the screen
     * through adapter.replaceItems and adapter.clear.
     */
    private ArrayList<MyapproveListResponse.ContentBean> approveList;
    private ApproveListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_started_approve);
        ButterKnife.bind(this);
        // With no extras, or with a value outside the four cases, the title keeps the text set by
        // the layout.
        if (getIntent().getExtras()!=null) {
            Object value = getIntent().getExtras().get("jump_type");
            switch (value.toString()) {
                case "carbonCopy":
                    tvTitle.setText("抄送我的");
                    break;
                case "myApply":
                    tvTitle.setText("我发起的");
                    break;
                case "logReceive" :
                    tvTitle.setText("我收到的");
                    break;
                case "logSend" :
                    tvTitle.setText("我发出的");
                    break;
            }
        }
        tvRight.setVisibility(View.GONE);
        approveList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMystartedApprove.setLayoutManager(layoutManager);
        // Each item click checks jump_type again: values containing "log" open LogDetailActivity,
        // so "logSend" and "logReceive" go there, while "carbonCopy" and "myApply" open
        // ApproveOffWorkDetailActivity.
        adapter = new ApproveListAdapter(this, approveList, new ApproveListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String sheetId, String approvalId,String jumpType) {
                Intent intent;
                if (getIntent().getExtras()!=null && getIntent().getExtras().get("jump_type").toString().contains("log")) {
                    intent = new Intent(MyApproveListActivity.this, LogDetailActivity.class);
                }else{
                    intent = new Intent(MyApproveListActivity.this, ApproveOffWorkDetailActivity.class);
                }
                intent.putExtra("Sheet_id", sheetId);
                intent.putExtra("approval_id", approvalId);
                if (getIntent().getExtras()!=null) {
                    // jump_type is passed on so that the detail screen receives the same list type
                    // this screen was opened with.
                    intent.putExtra("jump_type", getIntent().getExtras().get("jump_type").toString());
                }
                // onActivityResult matches request code 10001 to decide whether to reload the
                // list.
                MyApproveListActivity.this.startActivityForResult(intent, 10001);//这里传递requestCode给onActivityResult
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        });
        rvMystartedApprove.setAdapter(adapter);
        // This tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        rvMystartedApprove.setHasFixedSize(true);
        rvMystartedApprove.addItemDecoration(new DividerDecoration(this, 1));
        // Any view animation on the list is cleared and removed.
        rvMystartedApprove.clearAnimation();
        rvMystartedApprove.setAnimation(null);
    }

    @Override
    public void initLogic() {
        loadApprovals();
    }

    /**
     * The progress dialog is shown before the list type is checked. Each of the four loaders
     * closes it in both its response and its error callback.
     */
    private void loadApprovals() {
        showProgressDialog();
        if (getIntent().getExtras()!=null) {
            Object value = getIntent().getExtras().get("jump_type");
            if ("carbonCopy".equals(value.toString())) {
                loadCarbonCopyList();
            } else if ("myApply".equals(value.toString())) {
                loadMyApplyList();
            } else if("logSend".equals(value.toString())) {
                loadLogSendList();
            } else if("logReceive".equals(value.toString())){
                loadLogReceiveList();
            }
        }
    }

    /**
     * Requests the carbon-copy list for the stored user id. The other three loaders repeat this
     * pattern with a different ApiRequests call and a different empty-state message.
     */
    private void loadCarbonCopyList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        ApiRequests.copyforList(map, new com.android.volley.Response.Listener<MyapproveListResponse>() {
            @Override
            public void onResponse(MyapproveListResponse response) {
                // The order of the checks matters: the null check guards getStatus, and
                // getContent().size() is reached only when the status equals "4000". A "4000"
                // response with zero items takes the else branch, just like a non-matching status.
                if (response!=null && "4000".equals(response.getStatus()) && response.getContent().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    adapter.replaceItems(response.getContent());
                } else {
                    // Clearing the adapter stops entries from a previous load, such as one before
                    // a reload, from staying under the empty-state message.
                    adapter.clear();
                    tvNoApprove.setText("没有抄送我的申请");
                    rlNoData.setVisibility(View.VISIBLE);
                }
                // The dialog is closed after either branch has updated the views.
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Every loader logs with the same prefix text, so the log line alone does not tell
                // which list failed.
                LogUtil.error("queryyApprovalList" + error.toString());
                closeProgressDialog();
                ToastUtil.showToast("数据加载失败");
                // A failed request leaves the screen the same as an empty result, with a toast
                // added.
                adapter.clear();
                tvNoApprove.setText("没有抄送我的申请");
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same flow as loadCarbonCopyList, but it uses myApprovalList and its own empty-state message.
     */
    private void loadMyApplyList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        ApiRequests.myApprovalList(map, new com.android.volley.Response.Listener<MyapproveListResponse>() {
            @Override
            public void onResponse(MyapproveListResponse response) {
                if (response!=null && "4000".equals(response.getStatus()) && response.getContent().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    adapter.replaceItems(response.getContent());
                } else {
                    adapter.clear();
                    tvNoApprove.setText("没有我发起的申请");
                    rlNoData.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                LogUtil.error("queryyApprovalList" + error.toString());
                closeProgressDialog();
                ToastUtil.showToast("数据加载失败");
                adapter.clear();
                tvNoApprove.setText("没有我发起的申请");
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same flow, but it uses logSendOutList and its own empty-state message.
     */
    private void loadLogSendList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        ApiRequests.logSendOutList(map, new com.android.volley.Response.Listener<MyapproveListResponse>() {
            @Override
            public void onResponse(MyapproveListResponse response) {
                if (response!=null && "4000".equals(response.getStatus()) && response.getContent().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    adapter.replaceItems(response.getContent());
                } else {
                    adapter.clear();
                    tvNoApprove.setText("没有我发出的日志");
                    rlNoData.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                LogUtil.error("queryyApprovalList" + error.toString());
                closeProgressDialog();
                ToastUtil.showToast("数据加载失败");
                adapter.clear();
                tvNoApprove.setText("没有我发出的日志");
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same flow, but it uses logReceiveList and its own empty-state message.
     */
    private void loadLogReceiveList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        ApiRequests.logReceiveList(map, new com.android.volley.Response.Listener<MyapproveListResponse>() {
            @Override
            public void onResponse(MyapproveListResponse response) {
                if (response!=null && "4000".equals(response.getStatus()) && response.getContent().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    adapter.replaceItems(response.getContent());
                } else {
                    adapter.clear();
                    tvNoApprove.setText("没有我收到的日志");
                    rlNoData.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                LogUtil.error("queryyApprovalList" + error.toString());
                closeProgressDialog();
                ToastUtil.showToast("数据加载失败");
                adapter.clear();
                tvNoApprove.setText("没有我收到的日志");
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both ids reach this method through the binder's debouncing listeners. The trace engine's
     * enter and exit calls wrap the switch, so each click records one event.
     */
    @OnClick({R.id.iv_back,R.id.search_layout})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.search_layout:
                // A fast-double-click guard is added on top of the debouncing listener, so that
                // two quick taps do not open the search screen twice.
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(this,MySearchActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 10001 reloads the list. A cancelled return or
        // any other request code leaves the current items unchanged.
        switch (resultCode) {
            case RESULT_OK://这里的-1代表Activity的RESULT_OK常量
                switch (requestCode) {
                    case 10001:
                        // The reload goes back through loadApprovals, so the same jump_type picks
                        // the same request and the progress dialog is shown again.
                        loadApprovals();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
