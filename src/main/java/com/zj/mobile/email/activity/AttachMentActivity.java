/*
 * Shows a screen titled 附件详情 with its right header button hidden and a back button that closes it.
 */
package com.zj.mobile.email.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

/**
 * des:附件详情
 */

public class AttachMentActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_button)
    ImageView ivButton;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_attach_ment);
        tvTitle.setText("附件详情");
        ivButton.setVisibility(View.GONE);

        ivBack.setOnClickListener(v -> onFinish());
    }

    @Override
    public void initLogic() throws UnsupportedOperationException {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through the generated binder, resolving ivBack, ivButton and
        // tvTitle from the current layout.
        ButterKnife.bind(this);
    }
}
