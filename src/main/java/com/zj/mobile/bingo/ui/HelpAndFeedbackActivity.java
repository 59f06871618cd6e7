/*
 * Shows the help-and-feedback menu. After ButterKnife binds the views in initViews, onViewClicked
 * sends the back arrow to onFinish, the guide row to SafeNumGuideActivity with
 * guidetype=helpguide, and the feedback row to FeedBackActivity.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.KeyValuePair;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;

public class HelpAndFeedbackActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_help_and_feedback);
        // Binding must come before the setText below, because tvTitle is null until then.
        ButterKnife.bind(this);

        tvTitle.setText("帮助与反馈");
    }

    @Override
    public void initLogic() {

    }



    @OnClick({R.id.iv_back, R.id.rl_show_guide, R.id.rl_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // back
                onFinish();
                break;
            case R.id.rl_show_guide:
                // show guide
                ArrayList<KeyValuePair> params = new ArrayList<>();
                params.add(new KeyValuePair("guidetype", "helpguide"));
                // The guide screen gets guidetype=helpguide as its only parameter.
                skipPage(SafeNumGuideActivity.class, false, params, 0, 0);
                break;
            case R.id.rl_feedback:
                // feedback
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
                    skipPage(feedbackIntent, false);
                }
                break;
        }
    }
}
