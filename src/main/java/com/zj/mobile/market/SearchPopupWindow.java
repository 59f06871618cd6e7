/*
 * A full-screen popup that searches market apps by keyword, lists the results and lets the user
 * subscribe to or remove each app. The keyboard search action passes the keyword to
 * AppMarketApi.searchApp, whose callbacks fill or clear the adapter, and the adapter shows the
 * empty view for a null or empty result. Row buttons call AppMarketApi.operateApp on an io thread.
 * On status "4000" they flip the item's installed state, update local database tables and post
 * tagged EventBus events. The popup registers with EventBus in its constructor and unregisters on
 * dismiss, and while registered its two subscribers redraw rows whose app_id matches an event.
 */
package com.zj.mobile.market;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.zj.mobile.market.activity.AppDetailActivity;
import com.zj.mobile.market.model.AppMarketModel.AppsOfCategoryEntity;
import com.zj.mobile.market.model.AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity;
import com.zj.mobile.market.net.api.AppMarketApi;
import com.zj.mobile.market.util.CustomButton;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.utils.KeyboardUtils;
import com.zj.mobile.phonemeeting.util.RecyclerClickListener;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;

public class SearchPopupWindow extends PopupWindow {

    /**
     * Host activity; it is the context for inflation and Glide, launches the detail screen and
     * shows the progress dialog around subscribe requests.
     */
    BaseActivity activity;
    /**
     * Local database access; the remove and subscribe handlers read and write the app store,
     * my-app and message tables through it.
     */
    ChatDatabaseDao database;
    /**
     * Holds the result rows; the search callbacks, the row buttons and the EventBus subscribers
     * all change it.
     */
    AppListAdapter adapter;

    private View contentView;
    private View backButton;
    private View clearButton;

    EditText searchInput;
    private RecyclerView resultList;
    private LinearLayout emptyView;

    private SearchCallback callback;

    /**
     * Builds the whole view tree and wires every listener; nothing appears until show is called.
     */
    public SearchPopupWindow(BaseActivity activity, SearchCallback callback) {
        super(activity);

        this.activity = activity;
        setCallback(callback);

        // Inflated with no parent because the popup hosts the view and sets its size to match
        // parent below.
        contentView = LayoutInflater.from(activity).inflate(R.layout.appmarket_search, null);
        backButton = contentView.findViewById(R.id.iv_back);
        clearButton = contentView.findViewById(R.id.iv_clean);

        searchInput = (EditText) contentView.findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for any other action
                // leaves it to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    // An empty field shows a prompt toast and sends nothing. A keyword of only
                    // spaces is not empty, so it is still sent.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.showToast("请输入要搜索的关键字");
                    } else {
                        // The Observable only moves the searchApp call onto an io thread. It emits
                        // null right after searchApp returns, so results reach the list only
                        // through searchApp's callbacks: success replaces the rows, an error
                        // clears them.
                        Observable.create(new Observable.OnSubscribe<AppsOfCategoryEntity>() {
                            @Override
                            public void call(rx.Subscriber<? super AppsOfCategoryEntity> subscriber) {
                                AppMarketApi.searchApp(
                                        keyword,
                                        response -> adapter.setItems(response.content),
                                        error -> adapter.clearItems()
                                );
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(rx.schedulers.Schedulers.io())
                                .subscribe(new rx.functions.Action1<AppsOfCategoryEntity>() {
                                    @Override
                                    public void call(AppsOfCategoryEntity response) {
                                        // 搜索结果由接口回调直接填充列表
                                    }
                                });

                        // The keyboard is hidden as soon as the search is issued, not when results
                        // arrive.
                        KeyboardUtils.hideKeyboard(searchInput);
                    }
                    // Consuming the action stops the editor's default handling, for an empty
                    // keyword as well.
                    return true;
                }
                return false;
            }
        });

        resultList = (RecyclerView) contentView.findViewById(R.id.rv_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        resultList.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager.VERTICAL));

        resultList.clearAnimation();
        resultList.setAnimation(null);

        // throttleFirst passes the first click and drops any others for two seconds. For example,
        // clicks at 0 s, 0.5 s and 2.5 s run the handler at 0 s and 2.5 s only. So a double tap
        // dismisses once or clears once.
        com.jakewharton.rxbinding.view.RxView.clicks(backButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> dismissPopup(v));
        com.jakewharton.rxbinding.view.RxView.clicks(clearButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> clearSearch(v));

        // A tap opens the detail screen for the tapped row; long presses do nothing.
        resultList.addOnItemTouchListener(new RecyclerClickListener(resultList) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Uses the adapter position, so the lookup is made against the adapter's current
                // items.
                int position = holder.getAdapterPosition();
                RecommendationEntity item = adapter.getItem(position);
                Intent intent = new Intent(activity, AppDetailActivity.class);
                // The entity is passed whole under this key, and the detail screen must read it
                // back with the same key.
                intent.putExtra("RecommendationEntity", item);
                activity.startActivity(intent);
            }
        });

        emptyView = (LinearLayout) contentView.findViewById(R.id.ll_empty_data);

        setContentView(contentView);
        // Focusable lets the popup's EditText take keyboard input while the popup is shown.
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // ColorDrawable(0) is fully transparent, so the popup keeps a background drawable without
        // drawing any colour.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOnDismissListener(() -> hideKeyboard());

        // The listeners above read the adapter field only when they run, after construction ends,
        // so they find it set.
        adapter = new AppListAdapter(null);
        resultList.setAdapter(adapter);
        // On dismiss the input and rows are emptied and the popup leaves EventBus, so it gets no
        // app status events after closing.
        super.setOnDismissListener(() -> onPopupDismissed());

        database = new ChatDatabaseDao();

        // Registered last, after the adapter exists, because both subscribers iterate the
        // adapter's items.
        EventBus.getDefault().register(this);
    }

    /**
     * Takes Void to match the items emitted by RxView.clicks; the value is ignored.
     */
    final void dismissPopup(Void v) {
        this.dismiss();
    }

    /**
     * Empties the input and rows and hides the empty view. INVISIBLE keeps its layout space. The
     * keyboard is reopened for a new keyword.
     */
    private void clearSearch(Void v) {
        searchInput.setText(null);
        adapter.clearItems();
        if (emptyView.getVisibility() == View.VISIBLE) emptyView.setVisibility(View.INVISIBLE);
        KeyboardUtils.showKeyboard(searchInput);
    }

    final void hideKeyboard() {
        KeyboardUtils.hideKeyboard(searchInput);
    }

    final void onPopupDismissed() {
        searchInput.setText(null);
        adapter.clearItems();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Gets events posted with this tag, including the one the subscribe handler posts. Every row
     * whose app_id equals the event's content is marked installed and redrawn. Null events and
     * empty ids are ignored. Any exception during the scan is printed and swallowed.
     */
    @Subscriber(tag = "onAppStatusChanged")
    public void onAppStatusChanged(Result<String> event) {
        if (event != null) {
            String object = event.content;
            if (!TextUtils.isEmpty(object)) {
                try {
                    for (RecommendationEntity item : adapter.items) {
                        if (TextUtils.equals(item.app_id, object)) {
                            item.setAppInstalled();
                            // indexOf searches the list again from the start to find the position
                            // for the change notice.
                            int position = adapter.items.indexOf(item);
                            adapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirror of onAppStatusChanged for this tag, which the remove handler posts: matching rows are
     * marked not installed and redrawn.
     */
    @Subscriber(tag = "onAppStatusUnInstall")
    public void onAppStatusUnInstall(Result<String> event) {
        if (event != null) {
            String object = event.content;
            if (!TextUtils.isEmpty(object)) {
                try {
                    for (RecommendationEntity item : adapter.items) {
                        if (TextUtils.equals(item.app_id, object)) {
                            item.setAppUnInstalled();
                            int position = adapter.items.indexOf(item);
                            adapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Anchors on the activity's content view. With NO_GRAVITY at offset 0,0 and match-parent size,
     * the popup covers the window, and the keyboard is opened at once for typing.
     */
    public void show() {
        super.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
        KeyboardUtils.showKeyboard(searchInput);
    }

    /**
     * Only stores the callback; SearchCallback declares no methods.
     */
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public interface SearchCallback {

    }

    /**
     * Rows show an icon, a name and a button. The button's look and action depend on whether the
     * item is installed. The list and getItem come from BaseRecyclerAdapter.
     */
    class AppListAdapter extends BaseRecyclerAdapter<RecommendationEntity, AppListAdapter.AppViewHolder> {

        public AppListAdapter(ArrayList<RecommendationEntity> items) {
            super(items, R.layout.recycleritemview_appcategorylist_itemview);
        }

        @Override
        public AppViewHolder createViewHolder(View view) {
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, int position) {
            RecommendationEntity item = getItem(position);

            // The icon URL is AppConfig.baseUrl followed by item.icon. default_icon shows while
            // loading and when loading fails, and SOURCE caches the downloaded original on disk.
            Glide.with(activity)
                    .load(AppConfig.baseUrl + item.icon)
                    .crossFade()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(appViewHolder.icon);

            appViewHolder.nameText.setText(item.name);
            // Each branch sets its own click listener, so a recycled row never keeps the previous
            // item's action.
            if (item.isInstalled()) {
                appViewHolder.installButton.setText("");
                appViewHolder.installButton.setTextColor(activity.getResources().getColor(custom.R.color.red));
                appViewHolder.installButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_no_install_app));
                appViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both operateApp callbacks emit exactly one value and then complete, null
                        // on failure, so onUninstallResponse runs once for each click.
                        Observable.create(new Observable.OnSubscribe<BaseNewResponse>() {
                            @Override
                            public void call(rx.Subscriber<? super BaseNewResponse> subscriber) {
                                AppMarketApi.operateApp(
                                        item.app_id,
                                        "",
                                        response -> {
                                            subscriber.onNext(response);
                                            subscriber.onCompleted();
                                        },
                                        error -> {
                                            subscriber.onNext(null);
                                            subscriber.onCompleted();
                                            ToastUtil.showToast("");
                                        }
                                );
                            }
                        }).subscribeOn(rx.schedulers.Schedulers.io())
                                .subscribe(response -> onUninstallResponse(position, response));
                    }

                    // position is the one captured when the row was bound; it is used to find the
                    // item and the row to redraw.
                    void onUninstallResponse(int position, BaseNewResponse object) {
                        // Only status "4000" counts as success; any other status, or the null from
                        // the error path, shows a toast and changes nothing.
                        if (object != null && object.getStatus().equals("4000")) {
                            RecommendationEntity uninstalledItem = items.get(position);
                            uninstalledItem.setAppUnInstalled();

                            // 在app store表中删除一条数据
                            database.deleteRows(
                                    DatabaseHelper.appStoreTable,
                                    "appid=?",
                                    new String[]{uninstalledItem.app_id}
                            );

                            // The my-app row decides the extra cleanup. Only when it exists with
                            // del_flag "0" are the app's message rows deleted and the row marked
                            // del_flag "1" with top 0. An empty string is then posted with tag
                            // appMsg.
                            queryMyAppResponse.ContentBean appInMyApp = database.queryFirst(
                                    DatabaseHelper.myAppTable,
                                    queryMyAppResponse.ContentBean.class,
                                    "appid=?",
                                    new String[]{uninstalledItem.app_id},
                                    null,
                                    null,
                                    null
                            );
                            if (appInMyApp != null && appInMyApp.getDel_flag().equals("0")) {
                                database.deleteRows(DatabaseHelper.appMsgTable, "from_uid=?", new String[]{uninstalledItem.app_id});
                                ContentValues values1 = new ContentValues();
                                values1.put("del_flag", "1");
                                values1.put("top", 0);
                                database.updateRows(
                                        DatabaseHelper.myAppTable,
                                        values1,
                                        "appid=?",
                                        new String[]{uninstalledItem.app_id}
                                );
                                EventBus.getDefault().post("", "appMsg");
                            }

                            // The same app_id goes out under two tags. The second reaches this
                            // popup's own onAppStatusUnInstall, which marks matching rows again.
                            Result<String> event = new Result<>();
                            event.content = uninstalledItem.app_id;
                            EventBus.getDefault().post(event, "SomeOneAppHasBeenUnInstalled");
                            EventBus.getDefault().post(event, "onAppStatusUnInstall");

                            adapter.notifyItemChanged(position);

                            // Preference flag recording that an app was removed, set only after
                            // the local tables are updated.
                            AppPrefs.setAppUninstalled(true);
                        } else {
                            ToastUtil.showToast("");
                        }
                    }
                });
            } else {
                appViewHolder.installButton.setText("");
                appViewHolder.installButton.setTextColor(activity.getResources().getColor(R.color.Theme_Blue));
                appViewHolder.installButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_install_app));
                appViewHolder.installButton.setOnClickListener(v -> onInstallClick(item, position, v));
            }
        }

        /**
         * The progress dialog opens before the request and is closed in both operateApp callbacks,
         * so it stays up until the server answers.
         */
        final void onInstallClick(RecommendationEntity item, int position, View v) {
            activity.showProgressDialog();
            Observable.create(new Observable.OnSubscribe<BaseNewResponse>() {
                @Override
                public void call(rx.Subscriber<? super BaseNewResponse> subscriber) {
                    AppMarketApi.operateApp(
                            item.app_id,
                            "",
                            response -> {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                                activity.closeProgressDialog();
                            },
                            error -> {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                                activity.closeProgressDialog();
                                ToastUtil.showToast("订阅应用失败");
                            }
                    );
                }
            }).subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new rx.functions.Action1<BaseNewResponse>() {
                        @Override
                        public void call(BaseNewResponse object) {
                            handleInstallResponse(object);
                        }

                        public void handleInstallResponse(BaseNewResponse object) {
                            // On success the item at the bound position is marked installed,
                            // redrawn and written into the app store table for the current page.
                            if (object != null && object.getStatus().equals("4000")) {
                                RecommendationEntity currentItem = items.get(position);
                                currentItem.setAppInstalled();
                                adapter.notifyItemChanged(position);

                                ContentValues values = new ContentValues();
                                values.put("name", FunctionFragment.pageName);
                                values.put("moduleId", "0");
                                values.put("appid", currentItem.app_id);
                                values.put("", "");
                                values.put("params", currentItem.params);
                                values.put("type", currentItem.type);
                                values.put("url", currentItem.url);
                                values.put("", currentItem.icon);
                                values.put("title", currentItem.name);
                                values.put("packagename", currentItem.packagename);
                                values.put("filesize", currentItem.filesize);
                                values.put("", currentItem.cjhname);
                                values.put("cjhversion", currentItem.cjhversion);
                                values.put("hot", currentItem.hot);
                                // Sort is the number of app store rows under this page name plus
                                // one, which orders the new app after them. For example, 3
                                // existing rows give sort 4. The count is taken before the record
                                // is written.
                                values.put("sort", database.countRows(DatabaseHelper.appStoreTable, "name=?", new String[]{FunctionFragment.pageName}) + 1);
                                database.replaceRecord(DatabaseHelper.appStoreTable, values);

                                Result<String> event = new Result<>();
                                event.content = currentItem.app_id;
                                // As in the remove flow, the second tag reaches this popup's
                                // onAppStatusChanged, which marks matching rows installed.
                                EventBus.getDefault().post(event, "SomeOneAppHasBeenInstalled");
                                EventBus.getDefault().post(event, "onAppStatusChanged");

                                // Preference flag recording an install change, set only on
                                // success.
                                AppPrefs.setAppInstallChanged(true);
                            } else {
                                ToastUtil.showToast("订阅应用失败");
                            }
                        }
                    });
        }

        @Override
        public void setItems(ArrayList<RecommendationEntity> items) {
            if (items == null || items.size() <= 0) {
                super.clearItems();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                super.setItems(items);
            }
        }

        /**
         * Looks up the three row views once for each row view, so binding does not repeat
         * findViewById.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameText;
            public CustomButton installButton;

            public AppViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.appcategory_itemview_appicon);
                nameText = (TextView) itemView.findViewById(R.id.appcategory_itemview_lable);
                installButton = (CustomButton) itemView.findViewById(R.id.appcategory_itemview_appinstalled);
            }
        }
    }
}
