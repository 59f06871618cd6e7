/*
 * Shows the apps of one category, passed in as a serialized CategoryEntity extra, in a vertical
 * list. Each row has an icon, a name and a button whose look and action depend on whether the
 * entity reports itself installed. The category's apps are fetched once through AppMarketApi and
 * wrapped in an AppListAdapter, and tapping a row opens the detail screen. The row button calls
 * the same server operation in either state. On a success status it flips the entity's installed
 * flag, rewrites local database tables and sets an AppPrefs flag. Install and uninstall events
 * received from the EventBus update matching rows in place.
 */
package com.zj.mobile.market.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.fragment.FunctionFragment;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.SearchPopupWindow;
import com.zj.mobile.market.model.AppMarketModel.AppsOfCategoryEntity;
import com.zj.mobile.market.model.AppMarketModel.RecommendAndCategoriesMeetResponse.CategoryEntity;
import com.zj.mobile.market.model.AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity;
import com.zj.mobile.market.net.api.AppMarketApi;
import com.zj.mobile.market.util.CustomButton;
import com.zj.mobile.market.util.RoundAngleImageView;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.phonemeeting.util.RecyclerClickListener;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_no_app)
    TextView tvNoApp;
    @BindView(R.id.iv_searchapp)
    ImageView iv_searchapp;
    @BindView(R.id.appcategorylist_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.loaddata_error_prompt)
    TextView loaddata_error_prompt;
    /**
     * Null until the first non-empty fetch result arrives; the row click and both EventBus
     * handlers read it.
     */
    AppListAdapter adapter;

    /**
     * Uses the bound views, so initViews and its ButterKnife.bind must have run first. The
     * "CategoryEntity" extra is required: without it the cast yields null and reading
     * category_name throws. The progress dialog shown here is closed by showAppList or onLoadError
     * when the fetch ends.
     */
    @Override
    public void initLogic() {
        databaseHelper = new ChatDatabaseDao();
        // throttleFirst passes only the first click in each two-second window, so rapid taps
        // cannot finish the screen twice or open the popup repeatedly.
        RxView.clicks(iv_back)
                .throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> finishActivity(v));
        RxView.clicks(iv_searchapp)
                .throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> runOnUi(v));
        showProgressDialog();
        CategoryEntity myCategoryBo = (CategoryEntity)
                super.getIntent().getSerializableExtra("CategoryEntity");
        // Concatenating with "" turns the name into a String; a null name shows as the word null.
        tv_title.setText(myCategoryBo.category_name + "");
        AppMarketApi.fetchAppsOfCategory(myCategoryBo.category_id,
                appsOfCategory -> showAppList(appsOfCategory),
                volleyError -> onLoadError(volleyError));
    }

    /**
     * Inflates the layout and binds the annotated fields before any of them is touched; every
     * RecyclerView call below depends on that order.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_applist);
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        recyclerView.clearAnimation();
        recyclerView.setAnimation(null);
        // A row tap opens AppDetailActivity for the tapped entity.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // getAdapterPosition gives the index into the adapter's data, which getItem uses
                // directly.
                int position = holder.getAdapterPosition();
                RecommendationEntity recomMainContentBo = adapter.getItem(position);
                Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
                intent.putExtra("RecommendationEntity", recomMainContentBo);
                // The request code is passed through to skipPage; onActivityResult below only
                // delegates to the base class.
                skipPage(intent, false, 0x9a);
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
            }
        });
    }

    /**
     * Created on the first search click and reused for every later one.
     */
    SearchPopupWindow appLoader;
    /**
     * Assigned in initLogic; every database read and write in the row-button handlers goes through
     * it.
     */
    ChatDatabaseDao databaseHelper;

    void finishActivity(Void unused) {
        onFinish();
    }

    /**
     * Posts loadApps to the main thread, so the popup is built and shown there whichever thread
     * delivered the click.
     */
    void runOnUi(Void unused) {
        runOnUiThread(() -> loadApps());
    }

    /**
     * Creates the search popup lazily, with a callback tied to this activity, and then shows the
     * same instance on each later call.
     */
    final void loadApps() {
        if (appLoader == null) {
            appLoader = new SearchPopupWindow(AppListActivity.this,
                    AppListLoaderCallback.create(this));
        }
        appLoader.show();
    }

    /**
     * An empty content list only reveals the no-app text and leaves any earlier adapter in place.
     * In both branches the progress dialog from initLogic is closed.
     */
    void showAppList(AppsOfCategoryEntity appsOfCategory) {
        if (appsOfCategory.content.size() > 0) {
            tvNoApp.setVisibility(View.GONE);
            adapter = new AppListAdapter(appsOfCategory.content);
            recyclerView.setAdapter(adapter);
        } else {
            tvNoApp.setVisibility(View.VISIBLE);
        }
        closeProgressDialog();
    }

    /**
     * The error itself is not shown to the user; only the loading dialog is dismissed.
     */
    void onLoadError(VolleyError volleyError) {
        closeProgressDialog();
    }

    /**
     * Receives an app id wrapped in a Result posted under this tag. Every row whose app_id matches
     * is marked installed and redrawn. A null result or an empty id is ignored. Any exception from
     * the loop, for example when no adapter exists yet, is printed and swallowed.
     */
    @Subscriber(tag = "SomeOneAppHasBeenInstalled")
    public void onSomeOneAppHasBeenInstalled(Result<String> result) {
        if (result == null) {
            return;
        }
        String appid = result.content;

        if (!TextUtils.isEmpty(appid)) {
            try {
                for (RecommendationEntity rma : adapter.apps) {
                    if (TextUtils.equals(rma.app_id, appid)) {
                        rma.setAppInstalled();
                        // Finds this entity's row index so that only that item is rebound.
                        int index = adapter.apps.indexOf(rma);
                        adapter.notifyItemChanged(index);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Mirrors the install handler: matching rows are marked uninstalled and redrawn, with the same
     * handling of a null result, an empty id and exceptions.
     */
    @Subscriber(tag = "SomeOneAppHasBeenUnInstalled")
    public void onSomeOneAppHasBeenUnInstalled(Result<String> result) {

        if (result == null) {
            return;
        }
        String appid = result.content;

        if (!TextUtils.isEmpty(appid)) {
            try {
                for (RecommendationEntity rma : adapter.apps) {
                    if (TextUtils.equals(rma.app_id, appid)) {
                        rma.setAppUnInstalled();
                        int index = adapter.apps.indexOf(rma);
                        adapter.notifyItemChanged(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter over the category's RecommendationEntity list. It keeps the list by reference, so
     * changes made to the entities show once notifyItemChanged rebinds the row.
     */
    class AppListAdapter extends RecyclerView.Adapter {

        private ArrayList<RecommendationEntity> apps;

        public AppListAdapter(ArrayList<RecommendationEntity> apps) {
            this.apps = apps;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return apps == null ? 0 : apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            fillItem((AppViewHolder) holder, position);
        }

        /**
         * Binds one row: the icon, the name and a button whose text color, background and click
         * action depend on app.isInstalled(). A null entity leaves the holder untouched.
         */
        public void fillItem(AppViewHolder holder, int position) {
            RecommendationEntity app = getItem(position);
            if (app != null) {
                // The entity's icon path is appended directly to AppConfig.baseUrl, with no
                // separator inserted.
                String itemIconUrl = AppConfig.baseUrl + app.icon;
                // SOURCE disk caching stores the downloaded original; default_icon is shown while
                // the image loads and if the load fails.
                Glide.with(AppListActivity.this).load(itemIconUrl)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(holder.appIcon);
                holder.appLabel.setText(app.name);

                if (app.isInstalled()) {
                    holder.installButton.setText("");
                    holder.installButton.setTextColor(AppListActivity.this.getResources().getColor(custom.R.color.red));
                    holder.installButton.setBackgroundDrawable(AppListActivity.this.getResources().
                            getDrawable(R.drawable.bg_no_install_app));
                    // Button action for an installed app, which ends in onUninstallResult.
                    holder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The enter and exit calls bracket the handler for click tracing.
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            showProgressDialog();
                            // The request is wrapped in an Observable so that operateApp is
                            // started on an io thread and its outcome reaches onUninstallResult as
                            // a single emission.
                            Observable.create(new Observable.OnSubscribe<BaseNewResponse>() {
                                @Override
                                public void call(rx.Subscriber<? super BaseNewResponse> subscriber) {
                                    // Success forwards the server response. A network error
                                    // forwards null, which onUninstallResult treats as failure.
                                    AppMarketApi.operateApp(app.app_id, "",
                                            operateAppResponse -> onUninstallSuccess(subscriber, operateAppResponse),
                                            volleyError -> onUninstallError(subscriber, volleyError));
                                }

                                private void onUninstallSuccess(rx.Subscriber subscriber, BaseNewResponse operateAppResponse) {
                                    subscriber.onNext(operateAppResponse);
                                    subscriber.onCompleted();
                                    closeProgressDialog();
                                }

                                private void onUninstallError(rx.Subscriber subscriber, VolleyError volleyError) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                    closeProgressDialog();
                                    ToastUtil.showToast(getString(R.string.operate_failed));
                                }
                            }).subscribeOn(Schedulers.io())
                                    .subscribe(operateAppResponse -> onUninstallResult(position, operateAppResponse));
                            NBSEventTraceEngine.onClickEventExit();
                        }

                        // Runs with the position captured when the row was bound. Only a non-null
                        // response with status "4000" counts as success. On success the entity is
                        // marked uninstalled and its appStoreTable rows are deleted. If the
                        // matching myAppTable row still has del_flag "0", its appMsgTable messages
                        // are deleted, that row is flagged with del_flag "1" and top 0, and an
                        // "appMsg" event is posted. The row is then redrawn and the removed flag
                        // is set; any other outcome shows the failure toast.
                        final void onUninstallResult(int position, BaseNewResponse operateAppResponse) {
                            if (operateAppResponse != null && operateAppResponse.getStatus().equals("4000")) {
                                ArrayList<RecommendationEntity> apps = adapter.getApps();
                                RecommendationEntity entity = apps.get(position);
                                entity.setAppUnInstalled();
                                String where = "appid=?";
                                String[] selectionArgs = {entity.app_id};
                                databaseHelper.deleteRows(DatabaseHelper.appStoreTable, where, selectionArgs);
                                where = "appid=?";
                                selectionArgs = new String[]{entity.app_id};
                                // Only the first matching myAppTable row is read.
                                queryMyAppResponse.ContentBean contentBean = databaseHelper.queryFirst(DatabaseHelper.myAppTable, queryMyAppResponse.ContentBean.class, where, selectionArgs, null, null, null);
                                if (contentBean != null && contentBean.getDel_flag().equals("0")) {
                                    where = "from_uid=?";
                                    selectionArgs = new String[]{entity.app_id};
                                    databaseHelper.deleteRows(DatabaseHelper.appMsgTable, where, selectionArgs);
                                    ContentValues values = new ContentValues();
                                    values.put("del_flag", "1");
                                    values.put("top", 0);
                                    databaseHelper.updateRows(DatabaseHelper.myAppTable, values, "appid=?", new String[]{entity.app_id});
                                    // Posted with an empty payload under the "appMsg" tag.
                                    EventBus.getDefault().post("", "appMsg");
                                }
                                adapter.notifyItemChanged(position);
                                AppPrefs.setAppRemovedFlag(true);
                            } else {
                                ToastUtil.showToast(getString(R.string.operate_failed));
                            }
                        }
                    });

                } else {
                    // Keeps the parent from intercepting this touch stream so the button receives
                    // its taps; only the not-installed branch sets this.
                    holder.installButton.getParent().requestDisallowInterceptTouchEvent(true);
                    holder.installButton.setText("");
                    holder.installButton.setTextColor(AppListActivity.this.getResources().getColor(R.color.Theme_Blue));
                    holder.installButton.setBackgroundDrawable(AppListActivity.this.getResources().
                            getDrawable(R.drawable.bg_install_app));
                    // Captures the entity and its bound position for onInstallClick.
                    holder.installButton.setOnClickListener(v -> onInstallClick(app, position, v));
                }
            }
        }

        /**
         * Follows the same request flow as uninstall: a progress dialog, an Observable started on
         * an io thread, operateApp with the app id, and null on a network error. On status "4000"
         * it logs an analytics event with the app id and "worktable_add", marks the entity
         * installed, redraws the row, writes a row for the app into appStoreTable and sets the
         * added flag. Any other outcome shows the failure toast.
         */
        final void onInstallClick(RecommendationEntity app, int position, View v) {
            showProgressDialog();
            Observable.create(new Observable.OnSubscribe<BaseNewResponse>() {
                @Override
                public void call(final rx.Subscriber<? super BaseNewResponse> subscriber) {
                    AppMarketApi.operateApp(app.app_id, "",
                            operateAppResponse -> onInstallSuccess(subscriber, operateAppResponse),
                            volleyError -> onInstallError(subscriber, volleyError));
                }

                private void onInstallSuccess(rx.Subscriber subscriber, BaseNewResponse operateAppResponse) {
                    closeProgressDialog();
                    subscriber.onNext(operateAppResponse);
                    subscriber.onCompleted();
                }

                private void onInstallError(rx.Subscriber subscriber, VolleyError volleyError) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    closeProgressDialog();
                    ToastUtil.showToast(getString(R.string.operate_failed));
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<BaseNewResponse>() {
                        @Override
                        public void call(BaseNewResponse operateAppResponse) {
                            if (operateAppResponse != null && operateAppResponse.getStatus().equals("4000")) {
                                ArrayList<RecommendationEntity> apps = adapter.getApps();
                                RecommendationEntity entity = apps.get(position);
                                MobclickAgent.onEvent(AppListActivity.this, entity.app_id, "worktable_add");
                                entity.setAppInstalled();
                                adapter.notifyItemChanged(position);

                                ContentValues values = new ContentValues();
                                // The stored row is filed under FunctionFragment.pageName, and the
                                // sort count below is taken over that same name.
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
                                // Places the app after the page's existing entries: with 3 rows
                                // already named pageName, the app gets sort 4. The count is taken
                                // before replaceRecord, so the new row is not included in it.
                                values.put("sort", databaseHelper.countRows(DatabaseHelper.appStoreTable, "name=?", new String[]{FunctionFragment.pageName}) + 1);
                                databaseHelper.replaceRecord(DatabaseHelper.appStoreTable, values);
                                AppPrefs.setAppAddedFlag(true);

                            } else {
                                ToastUtil.showToast(getString(R.string.operate_failed));
                            }
                        }
                    });
        }

        /**
         * Returning the position gives every row its own view type. RecyclerView therefore reuses
         * a holder only for the same position and never rebinds one row's holder to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppViewHolder(parent, viewType);
        }

        /**
         * Inflates with attachToRoot set to false, because RecyclerView attaches item views
         * itself.
         */
        public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycleritemview_appcategorylist_itemview, parent, false);
            return new AppViewHolder(view);
        }

        /**
         * Looks up the three row views once per holder.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView appIcon;
            public TextView appLabel;
            public CustomButton installButton;

            public AppViewHolder(View itemView) {
                super(itemView);
                // The casts require the layout's icon and button to be a RoundAngleImageView and a
                // CustomButton; any other type throws ClassCastException.
                appIcon = (RoundAngleImageView) itemView.findViewById(R.id.appcategory_itemview_appicon);
                appLabel = (TextView) itemView.findViewById(R.id.appcategory_itemview_lable);
                installButton = (CustomButton) itemView.findViewById(R.id.appcategory_itemview_appinstalled);
            }
        }

        /**
         * Returns the live list, which both result handlers index by row position.
         */
        public ArrayList<RecommendationEntity> getApps() {
            return apps;
        }

        /**
         * A null list gives null; an out-of-range position throws from ArrayList.get.
         */
        public RecommendationEntity getItem(int position) {
            return apps == null ? null : apps.get(position);
        }
    }

    /**
     * Handles no request code itself, including the one used for the detail screen; it only passes
     * the result to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
