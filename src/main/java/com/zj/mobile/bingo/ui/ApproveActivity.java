/*
 * Shows three list rows and a grid of types. It is in approval mode by default and switches to log
 * mode when the launching intent carries the type "log". initViews inflates the layout and binds
 * the fields through ButterKnife, so it must run before initLogic. initLogic rewrites titles,
 * icons and headers for log mode, then hands titles and icons to the grid adapter. A grid pick
 * opens a form screen chosen by its title, a row click opens a list screen with a jump_type extra,
 * and the header texts set in initLogic double as the mode marker that the row clicks read.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ApproveTypeAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.view.LineGridView;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class ApproveActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.rl_oa_wfqd)
    RelativeLayout rlOaWfqd;
    @BindView(R.id.rl_oa_wspd)
    RelativeLayout rlOaWspd;
    @BindView(R.id.rl_oa_cswd)
    RelativeLayout rlOaCswd;
    @BindView(R.id.iv_oa_wfqd)
    ImageView ivOaWfqd;
    @BindView(R.id.iv_oa_wspd)
    ImageView ivOaWspd;
    @BindView(R.id.tv_head2)
    TextView tvHead2;
    @BindView(R.id.tv_head1)
    TextView tvHead1;

    @BindView(R.id.gv_approve_typr)
    LineGridView gvApproveTypr;

    /**
     * Parallel to icons: entry i of titles is shown with icon i, so both arrays must keep the same
     * length and order.
     */
    private String[] titles = new String[]{"请假", "报销", "出差"};
    private int[] icons = new int[]{R.drawable.oa_qj, R.drawable.oa_bx, R.drawable.oa_cc};

    @Override
    public void initViews() {
        setContentView(R.layout.activity_approve);
        ButterKnife.bind(this);

        // The right-hand header text is hidden on this screen.
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void initLogic() {

        // Calling equals on the literal is null-safe for a missing type; no extras, or any other
        // type, leaves the screen in approval mode.
        if (getIntent().getExtras() != null && "log".equals(getIntent().getExtras().get("type"))) {
            tvTitle.setText("日志");
            ivOaWfqd.setBackgroundResource(R.drawable.sent);
            ivOaWspd.setBackgroundResource(R.drawable.received);
            tvHead1.setText("我发出的");
            tvHead2.setText("我收到的");
            // The third row is hidden in log mode, so its carbon-copy click only happens in
            // approval mode.
            rlOaCswd.setVisibility(View.GONE);

            // Both arrays are replaced before the adapter is built below, so in log mode the grid
            // gets the log titles and icons.
            titles = new String[]{"日报", "周报", "月报"};
            icons = new int[]{R.drawable.daily, R.drawable.weekly, R.drawable.monthly};
        } else {
            tvTitle.setText("审批");
        }

        /**
         * 请假 报销 出差
         */
        gvApproveTypr.setAdapter(new ApproveTypeAdapter(this, titles, icons, new ApproveTypeAdapter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String string) {
                // Dispatch goes by the title text itself, so any change to the titles arrays needs
                // matching cases here.
                switch (string) {
                    case "请假":
                        // The fast double-click check keeps a quick second tap from opening the
                        // same screen twice.
                        if (!DeviceUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(ApproveActivity.this, ApplyOffWorkActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                        break;
                    case "报销":
                        if (!DeviceUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(ApproveActivity.this, ApproveExpenseActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                        break;
                    case "出差":
                        if (!DeviceUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(ApproveActivity.this, ApproveTripActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                        break;
                    case "请示":
                        if (!DeviceUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(ApproveActivity.this, ApproveReferActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                        break;
                    // Log mode titles land here; the title is passed as the "type" extra so the
                    // log screen knows which report kind to show.
                    default:
                        if (!DeviceUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(ApproveActivity.this, CommonLogActivity.class);
                            intent.putExtra("type", string);
                            startActivity(intent);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                        break;
                }
            }
        }));

    }

    /**
     * These are the four ids whose click listeners the view binder attaches.
     */
    @OnClick({R.id.iv_back, R.id.rl_oa_wfqd, R.id.rl_oa_wspd, R.id.rl_oa_cswd})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.rl_oa_wfqd:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(this, MyApproveListActivity.class);
                    // 日志 我发出 我收到 抄送我 发的审批 收到的审批 抄送我的审批
                    if (tvHead1.getText().toString().contains("发出")) {
                        intent.putExtra("jump_type", "logSend");
                    } else {
                        intent.putExtra("jump_type", "myApply");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_oa_wspd:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent;
                    // 日志 我发出 我收到 抄送我 发的审批 收到的审批 抄送我的审批
                    if (tvHead2.getText().toString().contains("收到")) {
                        intent = new Intent(this, MyApproveListActivity.class);
                        intent.putExtra("jump_type", "logReceive");
                    } else {
                        intent = new Intent(this, LetMeApproveListActivity.class);
                        intent.putExtra("jump_type", "letMeApprove");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_oa_cswd:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(this, MyApproveListActivity.class);
                    // 日志 我发出 我收到 抄送我 发的审批 收到的审批 抄送我的审批
                    intent.putExtra("jump_type", "carbonCopy");
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
