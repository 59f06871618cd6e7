/*
 * Loads a user's avatar into a single ImageView with Glide, from AppConfig.baseUrl plus the
 * "imgUrl" extra. A default picture chosen by gender shows while loading and on failure. initViews
 * sets up the title bar and back arrow, and initLogic starts the load and attaches a throttled
 * click handler to the image. Both the arrow and the image end in onFinish.
 */
package com.zj.mobile.bingo.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.util.concurrent.TimeUnit;

/**
 * 显示头像大图，点击图片或返回按钮关闭页面
 */

public class ImgScaleActivity extends BaseActivity {
    private ImageView imageView;
    private DisplayMetrics metrics;
    private int offset = 0;
    private  int maxSize = 200;
    private ImageView backView;
    private TextView titleText;
    private TextView rightText;
    private float scaleRatio = 0.45f;
    private  int  targetWidth = 0;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_img_scale);
        imageView = (ImageView) findViewById(R.id.imageView);

        rightText =  (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);

        backView = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);

        titleText.setText("头像");

        backView.setOnClickListener(this::onBackClicked);
    }

    /**
     * Method-reference target for the back arrow; the view argument is ignored.
     */
    void onBackClicked(View v) {
        onFinish();
    }

    @Override
    public void initLogic() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        targetWidth = (int)(metrics.widthPixels*scaleRatio);

        String url = getIntent().getStringExtra("imgUrl");
        String sex = getIntent().getStringExtra("sex");

        // A missing url becomes an empty string, so the concatenation below does not append the
        // text "null" to the base url.
        if (url == null) {
            url = "";
        }

        // Only "2" selects the female default; a missing sex becomes "0" and, like any other
        // value, gets the male picture.
        if (sex == null) {
            sex = "0";
        }

        // DiskCacheStrategy.SOURCE caches the original downloaded data on disk rather than the
        // resized result.
        Glide.with(this)
                .load(AppConfig.baseUrl + url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(("2".equals(sex)) ? R.drawable.default_female_icon : R.drawable.default_male_icon)
                .error(("2".equals(sex)) ? R.drawable.default_female_icon : R.drawable.default_male_icon)
                .into(imageView);

        // 两秒内只响应第一次点击
        RxView.clicks(imageView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(this::onImageClicked);
    }

    /**
     * Receives each click event that passes the throttle from RxView; the Void argument carries
     * nothing.
     */
    void onImageClicked(Void v) {
        onFinish();
    }



}
