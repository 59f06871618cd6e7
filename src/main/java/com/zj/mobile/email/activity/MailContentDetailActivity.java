package com.zj.mobile.email.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

/**
 * The body of a mail on its own, full screen and zoomable (opened by a pinch on the mail detail).
 * Extra "mailcontent": the HTML page to show.
 */
public class MailContentDetailActivity extends BaseActivity {

    private WebView contentView;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mail_content_detail);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_button).setVisibility(View.GONE);
        titleView.setText("邮件正文");
        contentView = (WebView) findViewById(R.id.mail_content);
        RxView.clicks(backView).subscribe(MailContentDetailAction.newInstance(this));
    }

    @Override
    public void initLogic() {
        WebSettings settings = contentView.getSettings();
        // same as the detail screen: no scripts, but zoom is on here
        settings.setJavaScriptEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String content = getIntent().getStringExtra("mailcontent");
        contentView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
    }

    @Override
    public void processResult(Message msg) {
    }

    void onBackClicked(Void aVoid) {
        onFinish();
    }
}
