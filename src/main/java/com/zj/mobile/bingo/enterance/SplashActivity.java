/*
 * Shows the splash animation, then decides where the app goes. initLogic plays the GIF once and,
 * when it is ready, schedules message 1 on loginHandler for the animation length plus one second.
 * processResult runs a signature check and then routes to the guide, the master login page, the
 * main page, auto-login or the login page, based on stored tokens and flags. onResume finishes the
 * splash when it is launched into a task that already exists.
 */
package com.zj.mobile.bingo.enterance;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.KeyValuePair;
import com.zj.mobile.bingo.ui.SafeNumGuideActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private ImageView gifImageView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_splash);
        gifImageView = (ImageView) findViewById(R.id.iv_gif);
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void initLogic() {
        bindLogoinHandler();
        DensityUtil.init();
        Glide.with(this).load(R.drawable.splash).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // GifDecoder delays are in milliseconds, so 20 frames of 50 ms sum to 1000 and the
                // message fires after 2000 ms.
                GifDrawable c = (GifDrawable) resource;
                GifDecoder gifDecoder = c.getDecoder();
                int duration = 0;
                for (int i = 0; i < c.getFrameCount(); i++) {
                    duration += gifDecoder.getDelay(i);
                }
                loginHandler.sendEmptyMessageDelayed(1, duration + 1000);
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(gifImageView, 1));
    }

    @Override
    public void processResult(Message msg) {
        // A failed check shows a toast and finishes without routing anywhere.
        if (!verifySignature()) {
            ToastUtil.showToastWithDuration("您所使用的易掌通并非正版应用", 3000);
            onFinish();
        } else {
            try {
                String oaToken = AppPrefs.getOaToken();
                String token = AppPrefs.getAuthToken();
                LogUtil.info("startAnim enter oaToken present= " + !TextUtils.isEmpty(oaToken) + "|" + !TextUtils.isEmpty(token));
                // Until the guide has been shown, the guide page opens with guidetype "appguide"
                // whatever tokens are stored.
                if (AppPrefs.isGuideShown()) {
                    // With neither token stored the master login page opens; without network the
                    // main page opens without contacting the server.
                    if (TextUtils.isEmpty(oaToken) && TextUtils.isEmpty(token)) {
                        startActivity(new Intent(this, MasterLoginActivity.class));
                        onFinish();
                    } else if (!DeviceUtil.isNetworkAvailable()) {
                        skipPage(MainActivity.class, true, null, R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        // isChecked defaults to true when never written, and both save paths in
                        // the login page store it as true.
                        boolean isChecked = AppPrefs.getBoolean("Data", "isChecked", true);
                        if (isChecked) {
                            autoLogin(AppConfig.modeOne);
                        } else {
                            AppUtil.logout(false);
                            Intent showResultList = new Intent(this, LoginActivity.class);
                            showResultList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            skipPage(showResultList, true);
                        }
                    }
                } else {
                    List<KeyValuePair> params = new ArrayList<>();
                    params.add(new KeyValuePair("guidetype", "appguide"));
                    skipPage(SafeNumGuideActivity.class, true, params, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes when relaunched onto an existing task, either brought to front or not the task
        // root, so a second launch does not repeat the routing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtil.info("enter FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            onFinish();
        }
        if (!isTaskRoot()) {
            LogUtil.info("enter !isTaskRoot");
            onFinish();
        }
    }

    /**
     * 验证签名
     */
    public boolean verifySignature() {
        // verify starts as debugMode, so debug builds always pass; otherwise it is true only when
        // the MD5 of the first signing certificate matches the stored digest, and any exception
        // leaves it false.
        boolean verify = AppConfig.debugMode;
        try {
            String signature = toMd5Hex(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
            if (!AppConfig.debugMode) {
                verify = signature.equalsIgnoreCase("57d35afdc0e8cfaae0cbbd7ad4887695");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verify;
    }

    /**
     * MD5转换
     */
    public static String toMd5Hex(byte[] bytes) {
        StringBuilder md5StrBuff = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(bytes);
            byte[] md5Bytes = md5.digest();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking with 0xFF avoids sign extension, and single-digit values get a leading
                // zero, e.g. 0x0A becomes "0a" and -1 becomes "ff", so 16 digest bytes give 32
                // characters. If MD5 is unavailable the result is an empty string.
                if (Integer.toHexString(0xFF & md5Bytes[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & md5Bytes[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & md5Bytes[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }
}
