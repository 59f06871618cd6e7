/*
 * Shows one company notice. initViews inflates the layout, binds the views, limits back taps and
 * sets the fixed header. initLogic then fills the title, sender, time and body from the notice
 * passed in the starting intent.
 */
package com.zj.mobile.bingo.ui;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CPNoticeInfo;
import com.zj.mobile.chat.R;

import java.util.concurrent.TimeUnit;

/**
 * 企业公告详情
 */
public class CompanyNoticeDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView back;
    @BindView(R.id.tv_title)
    TextView tvTopTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_caption)
    TextView tvTitle;
    @BindView(R.id.tv_fromUserName)
    TextView tvFromUserName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_company_notice_detail);
        ButterKnife.bind(this);
        // 两秒内只响应一次返回点击
        RxView.clicks(back)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(aVoid -> onBackClick(aVoid));
        tvTopTitle.setText(R.string.enterprise_bulletin_detail);
        // The header's right-hand text is not used on this screen, so it is hidden.
        tvRight.setVisibility(View.GONE);
    }

    final void onBackClick(Void aVoid) {
        onFinish();
    }

    @Override
    public void initLogic() {
        // The starting intent must carry a CPNoticeInfo under the key "detail". The views filled
        // here are the ones bound in initViews.
        CPNoticeInfo detail = (CPNoticeInfo) getIntent().getSerializableExtra("detail");
        tvTitle.setText(detail.getTitle());
        tvFromUserName.setText(detail.getFromUserName());
        tvTime.setText(detail.getUpdateDate());
        tvContent.setText(detail.getContent());
        // Lets a long body scroll inside the text view itself.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
