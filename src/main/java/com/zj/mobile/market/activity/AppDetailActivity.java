/*
 * Shows the detail screen for one app-market entry passed in the launching Intent under
 * "RecommendationEntity". The screen has the entry's icon, its name, an install/uninstall toggle,
 * and either the entry's website in an embedded WebView or its plain text description. initViews
 * must inflate and bind the layout before initLogic uses the bound fields. Install and uninstall
 * each show a progress dialog and run AppMarketApi.operateApp inside an Observable subscribed on
 * the io scheduler. When the response status is "4000", the local database tables are updated,
 * EventBus events are posted, an OK result carrying the app_id is set, and the toggle switches to
 * the opposite action. Otherwise an operate-failed toast appears.
 */
package com.zj.mobile.market.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.fragment.FunctionFragment;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.model.AppMarketModel;
import com.zj.mobile.market.net.api.AppMarketApi;
import com.zj.mobile.market.util.RoundAngleImageView;
import com.zj.mobile.moments.model.entity.Result;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * The only fields are the bound views. The entry itself is held by the click listeners and
 * callbacks rather than by a field.
 */
public class AppDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.appdetail_appicon)
    RoundAngleImageView appdetail_appicon;//应用的Icon
    @BindView(R.id.appdetail_name)
    TextView appdetail_name;//应用的名称
    @BindView(R.id.appdetail_desc)
    TextView appdetail_desc;//应用的描述
    @BindView(R.id.appdetail_appinstalled)
    TextView appdetail_appinstalled;//应用的是否已安装

    @BindView(R.id.tv_appdetail)
    TextView tvAppDetail;

    @BindView(R.id.appdetail_progress_horizontal)
    ProgressBar appdetail_progress_horizontal;//进度条
    @BindView(R.id.appdetail_webview)
    WebView appdetail_webview;

    @Override
    public void initViews() {
        // The layout must be set before ButterKnife.bind, because bind looks the views up in it.
        super.setContentView(R.layout.activity_appdetail);
        ButterKnife.bind(this);
    }

    @Override
    public void initLogic() {
        // throttleFirst passes the first click on back and drops any further clicks for the next 2
        // seconds, so a double tap calls onFinish only once.
        com.jakewharton.rxbinding.view.RxView.clicks(iv_back).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> finishOnClick(v));
        final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity =
                (AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity) this.getIntent().getSerializableExtra("RecommendationEntity");
        // Without the extra, no view is filled or wired, and only the back button does anything.
        if (null != entity) {
            // 图标
            String url = com.zj.mobile.bingo.base.AppConfig.baseUrl + entity.icon;
            // DiskCacheStrategy.SOURCE caches the downloaded original image. default_icon is shown
            // while the image loads and also if the load fails.
            Glide.with(this).load(url).crossFade().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(appdetail_appicon);
            // 名称
            appdetail_name.setText(entity.name + "");
            // 文字描述
            appdetail_desc.setText("");
            // 是否已安装
            if (entity.isInstalled()) {
                // 已安装
                appdetail_appinstalled.setText("");
                appdetail_appinstalled.setTextColor(getResources().getColor(custom.R.color.red));
                appdetail_appinstalled.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_no_install_app));
                appdetail_appinstalled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uninstallApp(entity);
                    }
                });
            } else {
                // 安装
                appdetail_appinstalled.setText("");
                appdetail_appinstalled.setTextColor(getResources().getColor(R.color.Theme_Blue));
                appdetail_appinstalled.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_install_app));
                appdetail_appinstalled.setOnClickListener(view -> onInstallClick(entity, view));
            }
            // 加载网页
            String url1 = entity.official_website;
            // TextUtils.isEmpty treats null and the empty string alike. For either one, the web
            // view is removed from the layout and the text description is shown instead.
            if (TextUtils.isEmpty(url1)) {
                // 隐藏网页控件
                appdetail_webview.setVisibility(View.GONE);
                // 显示文字简介
                tvAppDetail.setText(entity.desc);
                tvAppDetail.setVisibility(View.VISIBLE);
            } else {
                loadWebPage(url1);
            }
        }
    }

    /**
     * RxView.clicks emits Void values, so the parameter carries nothing and is ignored.
     */
    void finishOnClick(Void v1) {
        this.onFinish();
    }

    void onInstallClick(AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity, View v) {
        installApp(entity);
    }

    /**
     * The dialog shown here is closed by handleInstallResult on both outcomes. InstallSubscribe
     * also closes it.
     */
    private void installApp(final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
        showProgressDialog();
        Observable.create(new InstallSubscribe(this, entity)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                this.handleInstallResult((BaseNewResponse) o);
            }

            public void handleInstallResult(BaseNewResponse response) {
                // A response counts as success only when it is non-null and its status equals
                // "4000". InstallSubscribe.onFailure emits null, so a network error always takes
                // the failure branch.
                if (response != null && response.getStatus().equals("4000")) {
                    // The record and its events come first. Then the toggle switches to its
                    // uninstall styling and its listener is replaced, so the next click reverses
                    // the operation.
                    addAppRecord(entity);
                    appdetail_appinstalled.setText("");
                    appdetail_appinstalled.setTextColor(getResources().getColor(custom.R.color.red));
                    appdetail_appinstalled.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_no_install_app));
                    appdetail_appinstalled.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uninstallApp(entity);
                        }
                    });
                } else {
                    ToastUtil.showToast(getString(R.string.operate_failed));
                }
                closeProgressDialog();
            }
        });
    }

    private void uninstallApp(final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
        showProgressDialog();
        Observable.create(new UninstallSubscribe(this, entity)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(response -> handleUninstallResult(entity, (BaseNewResponse) response));
    }

    /**
     * This mirrors handleInstallResult. On success it removes the local record and rebinds the
     * toggle to installApp with the install styling.
     */
    void handleUninstallResult(AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity, BaseNewResponse response) {
        if (response != null && response.getStatus().equals("4000")) {
            removeAppRecord(entity);
            appdetail_appinstalled.setText("");
            appdetail_appinstalled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApp(entity);
                }
            });
            appdetail_appinstalled.setTextColor(getResources().getColor(R.color.Theme_Blue));
            appdetail_appinstalled.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_install_app));
        } else {
            ToastUtil.showToast(getString(R.string.operate_failed));
        }
        closeProgressDialog();
    }

    /**
     * Deletes the appStoreTable row for this app_id. It then soft-deletes the matching myAppTable
     * entry, sets the uninstalled preference and posts two events whose Result content is the
     * app_id.
     */
    private void removeAppRecord(AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
        final Result result = new Result();
        result.content = entity.app_id;
        ChatDatabaseDao chatDao = new ChatDatabaseDao();
        chatDao.deleteRows(DatabaseHelper.appStoreTable, "appid=?", new String[]{entity.app_id});
        queryMyAppResponse.ContentBean myApp = chatDao.queryFirst(DatabaseHelper.myAppTable, queryMyAppResponse.ContentBean.class, "appid=?", new String[]{entity.app_id}, null, null, null);
        // The message cleanup and the soft delete run only when a myAppTable row exists for the
        // app and its del_flag is still "0". Otherwise the code goes straight to the preference
        // and the events.
        if (myApp != null && myApp.getDel_flag().equals("0")) {
            chatDao.deleteRows(DatabaseHelper.appMsgTable, "from_uid=?", new String[]{entity.app_id});
            ContentValues values = new ContentValues();
            values.put("del_flag", "1");
            values.put("top", 0);
            // The row is not deleted. Setting del_flag to "1" and top to 0 marks it removed while
            // keeping it in the table.
            chatDao.updateRows(DatabaseHelper.myAppTable, values, "appid=?", new String[]{entity.app_id});
            EventBus.getDefault().post("", "appMsg");
        }
        AppPrefs.setAppUninstalled(true);
        //有应用卸载了，就发送应用卸载的广播
        EventBus.getDefault().post(result, "SomeOneAppHasBeenUnInstalled");
        //应用的状态发生改变了，就发送改变广播
        EventBus.getDefault().post(result, "onAppStatusUnInstall");

        // The result tells the calling screen which app changed. A later install or uninstall on
        // this same screen replaces it with a new Intent.
        Intent data = new Intent();
        data.putExtra("app_id", entity.app_id);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * Builds an appStoreTable row from the entry under the page named by FunctionFragment.pageName
     * and writes it with replaceRecord. It then sets the installed preference, posts two events
     * with the app_id and sets an OK result.
     */
    private void addAppRecord(AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
        final Result result = new Result();
        result.content = entity.app_id;
        ChatDatabaseDao chatDao = new ChatDatabaseDao();
        ContentValues values = new ContentValues();
        values.put("name", FunctionFragment.pageName);
        values.put("moduleId", "0");
        values.put("appid", entity.app_id);
        values.put("", "");
        values.put("params", entity.params);
        values.put("type", entity.type);
        values.put("url", entity.url);
        values.put("", entity.icon);
        values.put("title", entity.name);
        values.put("packagename", entity.packagename);
        values.put("filesize", entity.filesize);
        values.put("", entity.cjhname);
        values.put("cjhversion", entity.cjhversion);
        values.put("hot", entity.hot);
        // The sort position is the number of rows already on that page plus one, counted before
        // the write. For example, 3 existing rows give the new entry sort 4.
        values.put("sort", chatDao.countRows(DatabaseHelper.appStoreTable, "name=?", new String[]{FunctionFragment.pageName}) + 1);
        chatDao.replaceRecord(DatabaseHelper.appStoreTable, values);
        AppPrefs.setAppInstalled(true);
        //有应用安装了，就发送应用安装的广播
        EventBus.getDefault().post(result, "SomeOneAppHasBeenInstalled");
        //应用的状态发生改变了，就发送改变广播
        EventBus.getDefault().post(result, "onAppStatusChanged");

        Intent data = new Intent();
        data.putExtra("app_id", entity.app_id);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * JavaScript and DOM storage are turned on, along with zoom and the default cache mode. The
     * Chrome client passes the 0 to 100 load progress to the horizontal progress bar.
     */
    private void loadWebPage(String url) {
        WebSettings webSettings = appdetail_webview.getSettings();
        // 2，支持JS
        webSettings.setJavaScriptEnabled(true);
        // 3，支持网页的缩放
        webSettings.setSupportZoom(true);
        // 7，支持缓存的设置
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8，能够对DOM的存储操作
        webSettings.setDomStorageEnabled(true);

        // 4，设置WebView户鼠标，键盘，触摸等交互
        appdetail_webview.setWebViewClient(new AppWebViewClient());
        // 5,设置WebView缓冲进度条，传送HTML等
        appdetail_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                appdetail_progress_horizontal.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        appdetail_webview.loadUrl(url);
    }

    /**
     * Links that are followed inside the page are loaded into the same WebView, because returning
     * true tells the WebView the URL was handled. The progress bar is shown when a page starts
     * loading and hidden when it finishes.
     */
    private class AppWebViewClient extends WebViewClient {

        //使网页不跳转到系统浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            webview.loadUrl(url);
            return true;
        }

        //加载页面的服务器出现错误
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only errorCode 400 produces a toast. Every other error is left to the superclass
            // handling.
            if (errorCode == 400) {
                ToastUtil.showToast("");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            appdetail_progress_horizontal.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            appdetail_progress_horizontal.setVisibility(View.GONE);
        }
    }

    /**
     * This is a static nested class, so it holds the activity only through its explicit field.
     * Because OnSubscribe is used raw, call receives an Object and casts it to a Subscriber. Each
     * outcome emits exactly one onNext followed by onCompleted, and on failure the value emitted
     * is null.
     */
    static class InstallSubscribe implements Observable.OnSubscribe {

        final AppDetailActivity activity;
        final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;

        InstallSubscribe(AppDetailActivity activity,
                         AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public void call(Object o) {
            this.subscribe((Subscriber) o);
        }

        public void subscribe(final Subscriber<? super BaseNewResponse> subscriber) {
            // The API reports its result through two callbacks, and each one is routed to the
            // matching handler with the same subscriber.
            AppMarketApi.operateApp(this.entity.app_id, "", response -> onSuccess(subscriber, response), error -> onFailure(subscriber, error));
        }

        private void onSuccess(Subscriber subscriber, BaseNewResponse response) {
            subscriber.onNext(response);
            subscriber.onCompleted();
            this.activity.closeProgressDialog();
        }

        private void onFailure(Subscriber subscriber, com.android.volley.VolleyError error) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            this.activity.closeProgressDialog();
            ToastUtil.showToast(this.activity.getString(R.string.operate_failed));
            this.activity.closeProgressDialog();
        }
    }

    /**
     * This is the uninstall counterpart of InstallSubscribe and calls the same API with the
     * entry's app_id. onSuccess is static because it touches no fields, so on success the dialog
     * is closed only by handleUninstallResult.
     */
    static class UninstallSubscribe implements Observable.OnSubscribe {

        final AppDetailActivity activity;
        final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;

        UninstallSubscribe(AppDetailActivity activity,
                           AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public void call(Object o) {
            this.subscribe((Subscriber) o);
        }

        public void subscribe(final Subscriber<? super BaseNewResponse> subscriber) {
            AppMarketApi.operateApp(this.entity.app_id, "", response -> onSuccess(subscriber, response), error -> onFailure(subscriber, error));
        }

        static void onSuccess(Subscriber subscriber, BaseNewResponse response) {
            subscriber.onNext(response);
            subscriber.onCompleted();
        }

        /**
         * On failure it emits null and completes, so handleUninstallResult also takes its failure
         * branch. This method additionally shows its own toast and closes the dialog.
         */
        final void onFailure(Subscriber subscriber, com.android.volley.VolleyError error) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            ToastUtil.showToast(this.activity.getString(R.string.operate_failed));
            this.activity.closeProgressDialog();
        }
    }
}
