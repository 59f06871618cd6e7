/*
 * Two-page introductory pager whose enter button decides where the user goes next. initViews reads
 * the guide type from the intent and inflates both pages into the pages list that
 * GuidePagerAdapter serves. initLogic records that the guide has been shown and attaches the
 * enter-button listener. On enter, only the "appguide" type routes onward. It picks the login
 * screen, the main screen or automatic login, based on the saved account and password, network
 * availability and a stored preference. Any other type simply closes the guide.
 */
package com.zj.mobile.bingo.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */
@NBSInstrumented
public class SafeNumGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * readGuideType replaces this default. When the intent lacks a guidetype extra it becomes
     * null, and onEnterClick then takes its closing branch.
     */
    private String guideType = "appguide";
    private List<View> pages = new ArrayList<View>();// view集合
    private ImageView enterButton = null;

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Only reports the selection to the instrumentation trace engine as an enter/exit pair; no
     * page-specific behaviour runs here.
     */
    @Override
    public void onPageSelected(final int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // Backing out reports RESULT_CANCELED to any caller waiting for a result.
        setResult(RESULT_CANCELED);
        onFinish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.safenumguide);
        readGuideType();

        viewPager = (ViewPager) findViewById(R.id.pager);
        enterButton = (ImageView)findViewById(R.id.iv_enter);

        // Pages are inflated without a parent because the adapter adds them to the pager container
        // itself.
        LayoutInflater mLi = LayoutInflater.from(this);
        View page1 = mLi.inflate(R.layout.safenumguidepage1, null);
        page1.setBackgroundResource(R.drawable.app_guide_page1);
        pages.add(page1);

        View page2 = mLi.inflate(R.layout.safenumguidepage2, null);
        page2.setBackgroundResource(R.drawable.app_guide_page2);
        pages.add(page2);

        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getStatusBarColor() {
        // Clears the inherited statusBarColorEnabled flag each time it is queried, and returns 0.
        statusBarColorEnabled = false;
        return 0;
    }

    @Override
    public void initLogic() {
        // The guide-shown flag below is set as soon as the logic starts, so the guide counts as
        // shown even if the user backs out without pressing enter.
        bindLogoinHandler();
        // 说明程序已经被加载过
        AppPrefs.setGuideShown(true);
        /*去login*/
        enterButton.setOnClickListener(SafeNumGuideClickListener.create(this));

    }

    final void onEnterClick(View v) {
        if ("appguide".equalsIgnoreCase(guideType)) {
            String username = null;
            String password = null;
            username = AppPrefs.getAccount();
            password = AppPrefs.getPassword();
            Intent loginIntent = new Intent();
            // The user goes straight to login only when both account and password are empty. A
            // saved account with an empty password takes the else branch.
            if(TextUtils.isEmpty(username) && TextUtils.isEmpty(password)){
                loginIntent.setClass(SafeNumGuideActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                onFinish();
            }else {
                // When offline, the main screen opens without any login attempt.
                if (!DeviceUtil.isNetworkAvailable()){
                    skipPage(MainActivity.class, true,null,R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    // The isChecked preference defaults to true, so automatic login is used unless
                    // it was stored as false.
                    if (AppPrefs.getBoolean("Data","isChecked",true)){//若选择免登录
                        autoLogin(AppConfig.modeOne);
                    }else {//否则跳转到登陆界面
                        AppUtil.logout(false);
                        loginIntent.setClass(SafeNumGuideActivity.this, LoginActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes the activities already in the
                        // task, so pressing back from login cannot return to them.
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//防止重复使用task
                        skipPage(loginIntent, true);
                    }
                }
            }
        }else{
            onFinish();
        }
    }

    private void readGuideType(){

        try{
            Intent intent = getIntent();
            // Without an intent, the default guide type stays in place.
            if(intent != null)
                guideType = intent.getStringExtra("guidetype");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison is enough because instantiateItem returns the page view itself
            // as the key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container. The view stays in pages, so
            // instantiateItem can add it back later.
            container.removeView((View) object);
        }
    }

}
