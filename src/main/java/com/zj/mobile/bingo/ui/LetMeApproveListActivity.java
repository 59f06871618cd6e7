/*
 * Shows the current user's approval requests in one list and switches between requests waiting for
 * the user and requests already handled, using two radio buttons. Each load sends the stored user
 * id to one of two list requests. It then either fills the shared adapter or clears it and shows a
 * no-data panel with a message for that tab. The static approveTab records the last tab loaded and
 * is used as the request code when a row opens its detail screen, so onActivityResult reloads that
 * tab. initLogic relies on the views and adapter that initViews sets up.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：我审批的
 */
@NBSInstrumented
public class LetMeApproveListActivity extends BaseActivity {

    /**
     * Shared by both tabs; each load replaces or clears its contents.
     */
    private ApproveListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rbtn_wait_me_approve)
    RadioButton rbtnWaitMeApprove;
    @BindView(R.id.rbtn_all_my_approve)
    RadioButton rbtnAllMyApprove;
    @BindView(R.id.rv_my_approve)
    RecyclerView rvMyApprove;
    @BindView(R.id.tv_no_approve)
    TextView tvNoApprove;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.search_layout)
    RelativeLayout rlSearch;
    /**
     * 0 means the waiting tab and 1 the handled tab. Being static, it is shared by every instance
     * of this activity and keeps its value after one closes.
     */
    private static int approveTab = 0;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_let_me_approve_list);
        // Binding must follow setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);

        tvRight.setVisibility(View.GONE);
        tvTitle.setText("我审批的");

        // The list starts empty and is filled through adapter.replaceItems once a request succeeds.
        ArrayList<MyapproveListResponse.ContentBean> mList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMyApprove.setLayoutManager(layoutManager);
        // Row clicks open the detail screen for that sheet and approval. jump_type is copied from
        // this activity's own launch extras, so this screen expects that extra to be present.
        adapter = new ApproveListAdapter(LetMeApproveListActivity.this, mList, new ApproveListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String sheet_id, String approval_id, String status) {
                Intent intent = new Intent();

                intent.setClass(LetMeApproveListActivity.this, ApproveOffWorkDetailActivity.class);
                intent.putExtra("approval_id", approval_id);
                intent.putExtra("Sheet_id", sheet_id);
                intent.putExtra("jump_type", getIntent().getExtras().get("jump_type").toString());
                intent.putExtra("ApproveStatus", status);
                // The request code is the current tab. For example, after the handled tab is
                // chosen approveTab is 1, so a RESULT_OK return reloads the handled list.
                startActivityForResult(intent, approveTab);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }

        });
        rvMyApprove.setAdapter(adapter);
        rvMyApprove.setHasFixedSize(true);
        rvMyApprove.addItemDecoration(new DividerDecoration(this, 1));
        // Clearing any animation on the list keeps reloads from animating the list view itself.
        rvMyApprove.clearAnimation();
        rvMyApprove.setAnimation(null);
    }

    @Override
    public void initLogic() {
        // The first load is always the waiting list, so approveTab is reset to match it.
        approveTab = 0;
        loadWaitMeApprove();
    }

    /**
     * Clicks arrive through the debouncing listeners set up in bind; the search entry has an extra
     * fast-double-click guard.
     */
    @OnClick({R.id.iv_back, R.id.rbtn_wait_me_approve, R.id.rbtn_all_my_approve, R.id.search_layout})
    public void onClick(View v) {
        // The enter and exit trace calls wrap the whole switch, so every click is reported as one
        // traced event.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.rbtn_wait_me_approve:
                // The tab is set before loading so a later detail result reloads the tab the user
                // is looking at.
                approveTab = 0;
                loadWaitMeApprove();
                break;
            case R.id.rbtn_all_my_approve:
                approveTab = 1;
                loadAllMyApprove();
                break;
            case R.id.search_layout:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(this, MySearchActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 待我审批的
     */
    private void loadWaitMeApprove() {
        // The progress dialog is closed in both the success and the error callback.
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        ApiRequests.toApproveList(params, new com.android.volley.Response.Listener<MyapproveListResponse>() {
            @Override
            public void onResponse(MyapproveListResponse response) {
                // Items are shown only when the response is non-null, its status is exactly "4000"
                // and its content is non-empty. A "4000" response with an empty list still falls
                // to the else branch, clears the adapter and shows the no-data text.
                if (response != null && "4000".equals(response.getStatus()) && response.getContent().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    adapter.replaceItems(response.getContent());
                } else {
                    adapter.clear();
                    tvNoApprove.setText("没有待我审批的申请");
                    rlNoData.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a failed request the toast reports the error and the no-data panel appears
                // with the same text as an empty result.
                closeProgressDialog();
                ToastUtil.showToast("数据加载失败");
                tvNoApprove.setText("没有待我审批的申请");
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 我已审批的
     */
    private void loadAllMyApprove() {
        // Mirrors loadWaitMeApprove, with the handled-list request and its own empty message.
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        ApiRequests.approvedList(params, new com.android.volley.Response.Listener<MyapproveListResponse>() {
            @Override
            public void onResponse(MyapproveListResponse response) {
                if (response != null && "4000".equals(response.getStatus()) && response.getContent().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    adapter.replaceItems(response.getContent());
                } else {
                    adapter.clear();
                    tvNoApprove.setText("没有我已审批的申请");
                    rlNoData.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                closeProgressDialog();
                ToastUtil.showToast("数据加载失败");
                tvNoApprove.setText("没有我已审批的申请");
                rlNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers a reload. Request codes 0 and 1 are the two approveTab
        // values, so the matching list is fetched again.
        if (RESULT_OK == resultCode) {
            if (0 == requestCode) {
                loadWaitMeApprove();
            } else if (1 == requestCode) {
                loadAllMyApprove();
            }
        }

    }
}
