/*
 * Shows a start-up banner of images read from the local start-up image table, then leaves for the
 * gesture check, the main screen, auto login or the login screen. loadBannerData fills the banner
 * before setupBanner reads its item count to size a countdown of two seconds per image.
 * SkipCountDownTimer shows that countdown on the skip label, and a delayed runnable on the handler
 * enforces it. A release on the last page, a click on the skip label, the timeout and the return
 * from a tapped advert's web page all lead to skipToMain, whose jumping flag lets only the first
 * of them navigate.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.StartUpImgInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.CommonDbHelper;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.chat.R;

import java.util.List;

@NBSInstrumented
public class AdvertActivity extends BaseActivity implements View.OnClickListener, BGABanner.Delegate {
    private TextView skipText;

    private Button enterButton;

    private BGABanner banner;

    /**
     * Index of the selected banner page, kept current by the page change listener so the touch
     * listener can tell when the user is on the last page.
     */
    private int currentPage = 0;

    /**
     * Only rewrites the skip label each second; the actual timeout is driven separately by
     * skipRunnable.
     */
    private SkipCountDownTimer countDownTimer;

    /**
     * Kept in a field so that onBannerItemClick can remove it from the handler before opening an
     * advert.
     */
    private Runnable skipRunnable;

    /**
     * Request code for the advert web page; onActivityResult matches it to continue to skipToMain
     * when that page returns.
     */
    private static int requestCode = 1;

    /**
     * 开屏页可以跳转页面和屏幕跳转动画不同时进行，以防多次跳转
     */
    private boolean jumping = false;
    /**
     * Created while the activity is constructed, so it posts to the looper of that thread; it runs
     * skipRunnable after the countdown.
     */
    private Handler handler = new Handler();


    @Override
    public void initViews() {
        findViews();
    }

    @Override
    public void initLogic() {
        // Order matters: setupBanner derives the countdown from banner.getItemCount(), which is
        // only meaningful once setData has run.
        loadBannerData();
        setupBanner();
    }

    private void findViews() {
        // The layout is inflated here so the findViewById lookups below can find the views.
        setContentView(R.layout.activity_advert);
        skipText = (TextView) findViewById(R.id.tv_guide_skip);
        enterButton = (Button) findViewById(R.id.btn_guide_enter);
        banner = (BGABanner) findViewById(R.id.banner_guide_background);
    }

    private void setupBanner() {

        bindLogoinHandler();

        banner.setOnItemClickListener(this);

        skipText.setOnClickListener(this);

        // On finger lift while the last page is selected, leave the screen; returning false lets
        // the ViewPager still handle the touch for swiping.
        banner.getViewPager().setOnTouchListener(new View.OnTouchListener() {
            float lastX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        lastX = event.getX();
                        if (currentPage == banner.getItemCount() - 1 && lastX > 0.0F) {
                            skipToMain();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) throws UnsupportedOperationException {

            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Recorded for the touch listener's last-page test.
                currentPage = position;
                NBSEventTraceEngine.onPageSelectedExit();
            }
        });

        // Two seconds per image, e.g. 3 images give 6 seconds, a 6000 ms countdown and a 6000 ms
        // delayed skip.
        long seconds = (banner.getItemCount() * 2);

        // A single image would give only 2 seconds, so it is raised to 3; with no images seconds
        // stays 0 and the skip runnable is posted with no delay.
        if (seconds == 2) {
            seconds = 3;
        }
        skipText.setText("跳过(" + seconds + "秒)");
        countDownTimer = new SkipCountDownTimer(seconds * 1000, 1000);
        countDownTimer.start();
        skipRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips navigation when the activity is already finishing by the time the delay
                // ends.
                if (!isFinishing()) skipToMain();
            }
        };
        handler.postDelayed(skipRunnable, seconds * 1000);

    }

    private void loadBannerData() {
        // Reads the rows matching the _id>1 filter; the size of this list decides autoplay here
        // and, through the item count, the countdown length.
        List<StartUpImgInfo> images = new ChatDatabaseDao(true).queryList(CommonDbHelper.startupImgTable, StartUpImgInfo.class, "_id>1", null);
        banner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Autoplay is only turned on for more than one image; the 2000 ms interval matches the two
        // seconds per image used for the countdown.
        if (images.size() > 1) {
            banner.setAutoPlayInterval(2000);
            banner.setAutoPlayAble(true);
            banner.setAutoPlayCount(1);
        }
        banner.setAdapter(this::loadBannerImage);
        banner.setData(images, null);
    }

    /**
     * 加载轮播图
     *
     * @param banner
     * @param view
     * @param model
     * @param position
     */
    final void loadBannerImage(BGABanner banner, View view, Object model, int position) {
        final StartUpImgInfo img = ((StartUpImgInfo) model);
        // A null image path becomes an empty URL; otherwise the path is appended to
        // AppConfig.baseUrl.
        String url = (img.getImgpath() != null ? AppConfig.baseUrl + ((StartUpImgInfo) model).getImgpath() : "");
        // SOURCE makes Glide cache the original downloaded data on disk, so later launches can
        // reuse it.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) view);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        // A null link is treated as empty and the link is trimmed, so a blank or whitespace-only
        // link makes the tap do nothing.
        final String url = ((StartUpImgInfo) model).getImgurl() == null ? "" : (((StartUpImgInfo) model).getImgurl()).trim();
        if (!TextUtils.isEmpty(url)) {
            // Cancels the pending timeout so the screen does not leave while the web page is open;
            // the return is handled in onActivityResult.
            handler.removeCallbacks(skipRunnable);
            banner.stopAutoPlay();
            Intent intent = new Intent(AdvertActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, requestCode);//元素显示动画集
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (view.getId() == R.id.btn_guide_enter || view.getId() == R.id.tv_guide_skip) {
            skipToMain();
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    private void skipToMain() {
        // jumping is never reset in this class, so after the first navigation every later trigger
        // is ignored.
        if (!jumping) {
            jumping = true;
            //获取账号、密码，判断登录方式并登录
            String account = AppPrefs.getAccount();
            String pwd = AppPrefs.getPassword();
            // A stored account or password goes on as that user; with neither the login screen opens.
            if (!account.equals("") || !pwd.equals("")) {
                // With a gesture password set, the gesture verification screen comes first.
                if (AppPrefs.hasGesturePassword()) {
                    enterNextScreen();
                } else {
                    // Without a gesture password, go straight to the main screen unless DeviceUtil
                    // asks for an automatic login.
                    if (!DeviceUtil.shouldAutoLogin()) {
                        skipPage(MainActivity.class, true, null, R.anim.my_scale_action, R.anim.my_alpha_action);//元素显示动画集
                    } else {
                        autoLogin(1);
                    }
                }
            } else {
                skipPage(LoginActivity.class, true, null, R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        }
    }

    private void enterNextScreen() {
        if (AppPrefs.hasGesturePassword()) {
            // 已经设置了手势密码跳转到验证页面
            Intent intent = new Intent(AdvertActivity.this, GestureVerifyActivity.class);
            // The "msg" extra is set to "last" for the verification screen.
            intent.putExtra("msg", "last");
            skipPage(intent, true);
        } else {
            // 未设置手势密码直接进入主界面
            skipPage(MainActivity.class, true, null, R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With more than one image the banner background is set to white.
        if (banner.getItemCount() > 1) {
            banner.setBackgroundResource(android.R.color.white);
        }
    }

    /**
     * The parameter shadows the static field of the same name, so the class-qualified name is
     * needed to compare them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AdvertActivity.requestCode == requestCode) {
            skipToMain();
        }
    }

    /**
     * Non-static inner class, so it can write to the activity's skipText on each tick.
     */
    protected class SkipCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 5999 ms left shows 5 seconds.
            skipText.setText("跳过(" + millisUntilFinished / 1000 + "秒)");
        }

        @Override
        public void onFinish() {
            skipText.setText("跳过(0秒)");
        }
    }
}
