/*
 * Shows a screen with a fixed title over the activity_qr_code layout: initViews sets the layout,
 * binds tvTitle through ButterKnife, writes the title and routes back-icon clicks to a listener
 * built from this activity, while the hardware back key closes the screen through onFinish.
 */
package com.zj.mobile.bingo.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

/**
 * 线上版本二维码
 *
 */
public class QRCodeNewActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_qr_code);
        // Must come before the setText below, because tvTitle stays null until bound.
        ButterKnife.bind(this);
        tvTitle.setText("线上版本二维码");
        findViewById(R.id.iv_back).setOnClickListener(QrCodeClickListener.create(this));
    }

    void onBackClick(View v) {
        onFinish();
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
