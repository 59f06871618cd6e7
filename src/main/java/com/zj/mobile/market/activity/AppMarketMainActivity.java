/*
 * Drives the app market's main screen: two tabs over a view pager, one for recommendations and one
 * for categories. Both tabs are filled from a single network fetch. initViews must run before
 * initLogic, because initLogic uses the bound views. The fragments report retries or selections
 * through small handler classes that call back into the package-private refresh methods. A
 * successful result updates both fragments at once.
 */
package com.zj.mobile.market.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.SearchPopupWindow;
import com.zj.mobile.market.fragment.AppCategoryFragment;
import com.zj.mobile.market.fragment.RecommendationFragment;
import com.zj.mobile.market.model.AppMarketModel;
import com.zj.mobile.market.net.api.AppMarketApi;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * @Description:应用中心主界面
 */

public class AppMarketMainActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_searchapp)
    ImageView iv_searchapp;

    @BindView(R.id.appmarketmain_viewpager)
    ViewPager appmarketmain_viewpager;

    @BindView(R.id.appmarketmain_btn_recommened)
    TextView appmarketmain_btn_recommened;

    @BindView(R.id.appmarketmain_btn_appcategory)
    TextView appmarketmain_btn_appcategory;

    /**
     * These are created in initLogic before the first fetch starts.
     */
    RecommendationFragment recommendationFragment;
    AppCategoryFragment appCategoryFragment;
    /**
     * Built lazily on the first search click and kept for later clicks.
     */
    SearchPopupWindow searchPopupWindow;

    /**
     * The order is fixed: index 0 is recommendations and index 1 is categories, matching the
     * positions the tab listener selects.
     */
    private ArrayList<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_appcategory);
        ButterKnife.bind(this);
    }

    @Override
    public void initLogic() {
        // throttleFirst passes only the first click in each two-second window. For example, clicks
        // at 0 s, 1 s and 2.5 s deliver only the clicks at 0 s and 2.5 s.
        com.jakewharton.rxbinding.view.RxView.clicks(iv_back)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(AppMarketFinishAction.create(this));

        // Search clicks are throttled the same way and go to searchOnClick, which posts work to
        // the UI thread.
        com.jakewharton.rxbinding.view.RxView.clicks(iv_searchapp)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(AppMarketUiThreadAction.create(this));

        fragments = new ArrayList<>();
        recommendationFragment = new RecommendationFragment();
        recommendationFragment.setListener(RecommendationRefreshHandler.create(this));
        appCategoryFragment = new AppCategoryFragment();
        appCategoryFragment.setListener(AppCategoryRefreshHandler.create(this));
        fragments.add(recommendationFragment);
        fragments.add(appCategoryFragment);
        // The adapter reads the list on every call, so its page count and pages follow the list
        // contents.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        appmarketmain_viewpager.setAdapter(pagerAdapter);
        // The screen opens on the recommendation tab without a scroll animation, and only that
        // button is marked selected here.
        appmarketmain_viewpager.setCurrentItem(0, false);
        appmarketmain_btn_recommened.setSelected(true);
        appmarketmain_btn_recommened.setOnClickListener(tabClickListener);
        appmarketmain_btn_appcategory.setOnClickListener(tabClickListener);
        // The first fetch starts as soon as the wiring is done, and it shows the progress dialog
        // that the load and failure handlers close.
        loadRecommendAndCategories();
    }

    private void finishActivity(Void aVoid) {
        onFinish();
    }

    private void postToUiThread(Void aVoid) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(ActivityRefreshRunnable.create(this));
    }

    /**
     * One popup is reused across clicks, so its callback is created only once.
     */
    final void startAppMarketLoader() {
        if (searchPopupWindow == null) {
            searchPopupWindow = new SearchPopupWindow(this, AppMarketLoaderCallback.create(this));
        }
        searchPopupWindow.show();
    }

    /**
     * Both refresh paths reload recommendations and categories together, because one request
     * returns both.
     */
    final void refreshRecommendation() {
        loadRecommendAndCategories();
    }

    final void refreshAppCategories() {
        loadRecommendAndCategories();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Clicks from any other view change nothing. The two selected states are kept mutually
            // exclusive, and the page index matches the list order, 0 or 1.
            if (v.equals(appmarketmain_btn_recommened)) {
                appmarketmain_btn_recommened.setSelected(true);
                appmarketmain_btn_appcategory.setSelected(false);
                appmarketmain_viewpager.setCurrentItem(0, false);
            } else if (v.equals(appmarketmain_btn_appcategory)) {
                appmarketmain_btn_recommened.setSelected(false);
                appmarketmain_btn_appcategory.setSelected(true);
                appmarketmain_viewpager.setCurrentItem(1, false);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void loadRecommendAndCategories() {
        showProgressDialog();
        // Success and error are delivered through two separate callback objects built on this
        // activity.
        AppMarketApi.fetchRecommendAndCategories(MeetResponseCallback.create(this), ErrorCallback.create(this));
    }

    private void onRecommendAndCategoriesLoaded(AppMarketModel.RecommendAndCategoriesMeetResponse meetResponse) {
        // The fragments are updated only when the status string equals "4000". TextUtils.equals is
        // false for any other value or for null, and the dialog still closes in that case.
        if (TextUtils.equals("4000", meetResponse.getStatus())) {
            recommendationFragment.showRecommendations(meetResponse.recommendation);
            appCategoryFragment.showCategories(meetResponse.category);
        }
        closeProgressDialog();
    }

    private void onLoadFailed(com.android.volley.VolleyError error) {
        // On failure, both fragments are given null in place of data, and the dialog is closed
        // just as on success.
        recommendationFragment.showRecommendations(null);
        appCategoryFragment.showCategories(null);
        closeProgressDialog();
    }

    // Entry points for the callback classes of this package, which cannot reach the private handlers
    static void deliverLoadError(AppMarketMainActivity activity, com.android.volley.VolleyError error) {
        activity.onLoadFailed(error);
    }

    static void deliverRecommendAndCategories(AppMarketMainActivity activity,
            AppMarketModel.RecommendAndCategoriesMeetResponse meetResponse) {
        activity.onRecommendAndCategoriesLoaded(meetResponse);
    }

    static void finishOnBackClick(AppMarketMainActivity activity, Void aVoid) {
        activity.finishActivity(aVoid);
    }

    static void searchOnClick(AppMarketMainActivity activity, Void aVoid) {
        activity.postToUiThread(aVoid);
    }
}
