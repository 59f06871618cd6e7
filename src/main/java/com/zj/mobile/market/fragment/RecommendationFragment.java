/*
 * Shows recommended apps in a vertical list whose rows have an icon, a name and a button that
 * installs or uninstalls the app through AppMarketApi.operateApp. A successful operation flips the
 * entity's installed flag, redraws the row and mirrors the change into local tables through
 * ChatDatabaseDao and into AppPrefs flags; failures show a toast. Tapping a row opens
 * AppDetailActivity. Install changes made elsewhere arrive as EventBus events on two tags, with
 * the fragment registered from onCreateView until onDestroyView. The host fills the list through
 * showRecommendations and receives retry taps through LoadListener.
 */
package com.zj.mobile.market.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.library.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.fragment.FunctionFragment;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.activity.AppDetailActivity;
import com.zj.mobile.market.model.AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity;
import com.zj.mobile.market.net.api.AppMarketApi;
import com.zj.mobile.market.util.CustomButton;
import com.zj.mobile.market.util.RoundAngleImageView;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RecommendationFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Created once in onCreateView and refilled by showRecommendations through setData, rather
     * than replaced on each load.
     */
    private com.github.library.BaseRecyclerAdapter<RecommendationEntity> adapter;
    /**
     * Assigned at the end of onCreateView; the button reply handlers only use it later, after a
     * tap and a network reply.
     */
    ChatDatabaseDao database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reccommendation, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmentrecommen_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1));
        // Starts with a null data list; rows appear once showRecommendations passes data.
        adapter = new com.github.library.BaseRecyclerAdapter<RecommendationEntity>(getActivity(), null, R.layout.recycleritemview_appcategorylist_itemview) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendationEntity item, final int position) {
                Context context = getActivity();
                // The row's entity is read from the adapter's list at position, and that same
                // position is captured by the button handlers so the right row is redrawn when the
                // reply arrives.
                final RecommendationEntity recommendationEntity = getData().get(position);
                if (recommendationEntity == null) {
                    return;
                }
                RoundAngleImageView iconimageview = (RoundAngleImageView) helper.getView(R.id.appcategory_itemview_appicon);
                CustomButton appinstalled = (CustomButton) helper.getView(R.id.appcategory_itemview_appinstalled);

                // The icon field is a path joined to AppConfig.baseUrl; Glide shows default_icon
                // while loading and on failure, and caches the source image on disk.
                String iconurl = AppConfig.baseUrl + recommendationEntity.icon;
                Glide.with(RecommendationFragment.this).load(iconurl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(iconimageview);

                helper.setText(R.id.appcategory_itemview_lable, recommendationEntity.name);
                // Installed rows get the uninstall styling and handler, the rest get the install
                // ones, so the button's action follows the entity's current flag each time the row
                // is bound.
                if (recommendationEntity.isInstalled()) {
                    appinstalled.setText("");
                    appinstalled.setTextColor(getResources().getColor(custom.R.color.red));
                    appinstalled.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_no_install_app));
                    appinstalled.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	NBSEventTraceEngine.onClickEventEnter(v, this);

                        	// isFastDoubleClick drops a repeated tap so one press does not send
                        	// the request twice; showLoading is matched by hideLoading in both the
                        	// reply and the error path.
                        	if (!DeviceUtil.isFastDoubleClick()) {
                                showLoading();
                                AppMarketApi.operateApp(recommendationEntity.app_id, "",
                                        response -> onUninstallResponse(recommendationEntity, position, response),
                                        this::onUninstallError);
                            }
                        	NBSEventTraceEngine.onClickEventExit();}

                        // On success the app is removed from the store table and its row redrawn
                        // as uninstalled; then, if its myApp row still has del_flag "0", its
                        // messages are deleted, the row is marked deleted with top reset to 0, and
                        // an event is posted on the appMsg tag. A null reply or any other status
                        // only shows the failure toast.
                        final void onUninstallResponse(RecommendationEntity recommendationEntity, int position,
                                                       BaseNewResponse baseNewResponse)
                        {
                            // status "4000" marks a successful operation
                            if (baseNewResponse != null && baseNewResponse.getStatus().equals("4000")) {
                                recommendationEntity.setAppUnInstalled();
                                database.deleteRows(DatabaseHelper.appStoreTable, "appid=?", new String[]{recommendationEntity.app_id});
                                notifyItemChanged(position);
                                AppPrefs.setAppUninstalled(true);

                                queryMyAppResponse.ContentBean contentBean = database.queryFirst(DatabaseHelper.myAppTable, queryMyAppResponse.ContentBean.class,
                                        "appid=?", new String[]{recommendationEntity.app_id}, null, null, null);
                                // No myApp row, or one already flagged "1", skips this cleanup, so
                                // a repeated uninstall does nothing further here.
                                if (contentBean!=null && contentBean.getDel_flag().equals("0")) {
                                    database.deleteRows(DatabaseHelper.appMsgTable, "from_uid=?", new String[]{recommendationEntity.app_id});

                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("del_flag", "1");
                                    contentValues.put("top", 0);
                                    database.updateRows(DatabaseHelper.myAppTable, contentValues, "appid=?", new String[]{recommendationEntity.app_id});

                                    EventBus.getDefault().post("", "appMsg");
                                }
                            } else {
                                // getString needs the fragment attached, so the toast is skipped
                                // once it is detached; hideLoading below runs in every case to
                                // clear the loading state.
                                if (isAdded()) {
                                    ToastUtil.showToast(getString(R.string.operate_failed));
                                }
                            }
                            hideLoading();
                        }

                        // Network failures are handled like a rejected status: a toast while still
                        // attached, then loading is cleared.
                        final void onUninstallError(VolleyError volleyError)
                        {
                            if (isAdded()) {
                                ToastUtil.showToast(getString(R.string.operate_failed));
                            }
                            hideLoading();
                        }
                    });

                } else {
                    appinstalled.setText("");
                    appinstalled.setTextColor(context.getResources().getColor(R.color.Theme_Blue));
                    appinstalled.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_install_app));
                    appinstalled.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                        	NBSEventTraceEngine.onClickEventEnter(v, this);
                        	onInstallClick(recommendationEntity, position, v);
                        	NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            }

            // Same double-tap guard and loading pairing as the uninstall button, with the reply
            // routed to onInstallResponse.
            private void onInstallClick(RecommendationEntity recommendationEntity, int position, View v) {
                if (!DeviceUtil.isFastDoubleClick()) {
                    showLoading();
                    AppMarketApi.operateApp(recommendationEntity.app_id, "",
                            response -> onInstallResponse(recommendationEntity, position, response),
                            this::onInstallError);
                }
            }

            // On success the entity is marked installed, the row redrawn, and a row describing the
            // app is written to the store table under FunctionFragment.pageName, after which
            // AppPrefs records that installs changed.
            private void onInstallResponse(RecommendationEntity recommendationEntity,
                                           int position, BaseNewResponse baseNewResponse) {
                if (baseNewResponse != null && baseNewResponse.getStatus().equals("4000")) {
                    recommendationEntity.setAppInstalled();
                    notifyItemChanged(position);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", FunctionFragment.pageName);
                    contentValues.put("moduleId", "0");
                    contentValues.put("appid", recommendationEntity.app_id);
                    contentValues.put("", "");
                    contentValues.put("params", recommendationEntity.params);
                    contentValues.put("type", recommendationEntity.type);
                    contentValues.put("url", recommendationEntity.url);
                    contentValues.put("", recommendationEntity.icon);
                    contentValues.put("title", recommendationEntity.name);
                    contentValues.put("packagename", recommendationEntity.packagename);
                    contentValues.put("filesize", recommendationEntity.filesize);
                    contentValues.put("", recommendationEntity.cjhname);
                    contentValues.put("cjhversion", recommendationEntity.cjhversion);
                    contentValues.put("hot", recommendationEntity.hot);
                    // Places the app after the others on the same page: with 3 rows already under
                    // pageName, the new row gets sort 4.
                    contentValues.put("sort", database.countRows(DatabaseHelper.appStoreTable, "name=?", new String[]{FunctionFragment.pageName}) + 1);
                    database.replaceRecord(DatabaseHelper.appStoreTable, contentValues);

                    AppPrefs.setInstallChanged(true);
                } else {
                    if (isAdded()) {
                        ToastUtil.showToast(getString(R.string.operate_failed));
                    }
                }
                hideLoading();
            }

            // Same handling as onUninstallError, applied to the install request.
            private void onInstallError(VolleyError volleyError)
            {
                if (isAdded()) {
                    ToastUtil.showToast(getString(R.string.operate_failed));
                }
                hideLoading();
            }

        };
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerItemClickListener(new com.github.library.listener.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fast repeat taps are ignored, so only one detail screen starts; the tapped
                // entity goes along under the key RecommendationEntity.
                if (!DeviceUtil.isFastDoubleClick()) {
                    List<RecommendationEntity> data = adapter.getData();
                    RecommendationEntity recommendationEntity = data.get(position);
                    Intent intent = new Intent(getActivity(), AppDetailActivity.class);
                    intent.putExtra("RecommendationEntity", recommendationEntity);
                    // Request code 0x900A; onActivityResult below only calls super, so the result
                    // is not acted on in this class.
                    startActivityForResult(intent, 0x900A);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            }
        });


        errorPrompt = (TextView) rootView.findViewById(R.id.loaddata_error_prompt);
        errorPrompt.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	NBSEventTraceEngine.onClickEventEnter(v, this);
                retryLoad(v);
            	NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Registers for the two @Subscriber methods; onDestroyView unregisters, so events only
        // reach the fragment while its view exists.
        EventBus.getDefault().register(this);
        // The reply handlers that use this DAO run only after a tap and a network round trip, by
        // which time this assignment has happened.
        database = new ChatDatabaseDao();

        return rootView;
    }

    /**
     * With no listener set, the tap does nothing and the prompt stays shown; otherwise the prompt
     * hides and the reload is left to the host's onRetry.
     */
    private void retryLoad(android.view.View v) {
        if (getListener() != null) {
            errorPrompt.setVisibility(TextView.GONE);
            getListener().onRetry();
        }
    }

    private TextView errorPrompt;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * null means the load failed: if the list is visible and holds entries it stays up with a
     * toast, otherwise the error prompt replaces it. Non-null data goes to the existing adapter,
     * e.g. 4 entries give 4 rows.
     */
    public void showRecommendations(ArrayList<RecommendationEntity> recommendations) {
        if (recommendations == null) {
            if (recyclerView.getVisibility() == RecyclerView.VISIBLE)
            {
                if (adapter!=null && adapter.getData()!=null && adapter.getData().size()>0){
                    ToastUtil.showToast("");
                }else{
                    errorPrompt.setVisibility(TextView.VISIBLE);
                    recyclerView.setVisibility(RecyclerView.GONE);
                }
            } else {
                errorPrompt.setVisibility(TextView.VISIBLE);
                recyclerView.setVisibility(RecyclerView.GONE);
            }
        }
        else
        {
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            errorPrompt.setVisibility(TextView.GONE);
            adapter.setData(recommendations);
        }
    }

    /**
     * Marks every row whose app_id equals the event's content as installed and redraws it; a null
     * result or empty content is ignored. Each match's row is located with indexOf, and any
     * exception in the loop is printed rather than passed on.
     */
    @Subscriber(tag = "SomeOneAppHasBeenInstalled")
    public void onSomeOneAppHasBeenInstalled(Result<String> result)
    {
        if (result == null) return;
        String installAppName = result.content;
        if (TextUtils.isEmpty(installAppName)) return;
        try {
            List<RecommendationEntity> data = adapter.getData();
            for (RecommendationEntity entity : data) {
                if (TextUtils.equals(entity.app_id, installAppName)) {
                    entity.setAppInstalled();
                    int index = data.indexOf(entity);
                    adapter.notifyItemChanged(index);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of the installed handler for the uninstall tag: matching rows are marked uninstalled
     * and redrawn, with the same null, empty and exception handling.
     */
    @Subscriber(tag = "SomeOneAppHasBeenUnInstalled")
    public void onSomeOneAppHasBeenUnInstalled(Result<String> result)
    {
        if (result == null) return;
        String uninstallAppName = result.content;
        if (TextUtils.isEmpty(uninstallAppName)) return;
        try {
            List<RecommendationEntity> data = adapter.getData();
            for (RecommendationEntity entity : data) {
                if (TextUtils.equals(entity.app_id, uninstallAppName)) {
                    entity.setAppUnInstalled();
                    int index = data.indexOf(entity);
                    adapter.notifyItemChanged(index);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set by the host; while it is null, taps on the error prompt are ignored.
     */
    private LoadListener listener;

    public LoadListener getListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onRetry();
    }

    protected void initData() {

    }

}
