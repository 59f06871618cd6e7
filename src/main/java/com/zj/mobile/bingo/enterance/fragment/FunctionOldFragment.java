/*
 * Builds the function tab: a banner filled by a banner request, and two four-column grids of app
 * cells read from the local app-store table. Loading starts once, from lazyLoad. The store XML
 * response is parsed, each module's rows are queried on an io worker, and the results are posted
 * through the handler to be inflated into llPage in order. The store module uses homeAdapter; the
 * common module uses sortableAdapter, which adds a trailing add cell, drag sorting and an edit
 * mode that removes apps on the server and in the database. EventBus tags trigger reloads and
 * badge redraws.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.bean.BannerResponse;
import com.zj.mobile.bingo.bean.BannerResponse.BannerInfo;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.FloorInfo;
import com.zj.mobile.bingo.bean.TabCountBean;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.ui.ApproveActivity;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.EventUtils;
import com.zj.mobile.bingo.util.FloorXmlParser;
import com.zj.mobile.bingo.util.ImageUtil2;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.InBoxActivity;
import com.zj.mobile.market.activity.AppMarketMainActivity;
import com.zj.mobile.market.model.AppSortInfo;
import com.zj.mobile.market.model.AppSortInfo.Sort;
import com.zj.mobile.market.net.api.AppMarketApi;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.utils.UserUtils;
import com.zj.mobile.phonemeeting.layoutmanager.FullyGridLayoutManager;
import com.zj.mobile.phonemeeting.view.FixedBugRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FunctionOldFragment extends BaseFragment implements BGABanner.Delegate {
	/**
	 * Read after FloorXmlParser.parseRootXml runs. It serves as the name=? key for app-store
	 * queries and also tells the two modules apart in the build and click code. Being static, it
	 * is shared by every instance.
	 */
	public static String storeModuleName = "";
	public static String commonModuleName = "";
	private View rootView;
	@BindView(R.id.iv_banner)BGABanner ivBanner;
	@BindView(R.id.ll_page)LinearLayout llPage;
	@BindView(R.id.tv_right) TextView tv_right;//右键
	@BindView(R.id.tv_title) TextView tv_title;//标题
	/**
	 * Store-module adapter. It is null until that module is inflated, which is why reloadMyApps,
	 * onResume, updateRedPoint and loadTabCounts check it.
	 */
	private FloorAdapter<FloorInfo> homeAdapter;
	/**
	 * Common-module adapter with drag sorting and edit mode. It is null until that module is
	 * inflated.
	 */
	private FloorAdapter<FloorInfo> sortableAdapter;
	/**
	 * When true, clicking an app in the common module removes it instead of opening it.
	 */
	public boolean editMode = false;
	/**
	 * Only state 2, set by an accepted drag, makes onItemClear send the new order to the server.
	 * remove sets 1, while setEditMode and a refused drag reset it to 0.
	 */
	private int sortState = 0;//0未调整，1普通调整，2数据接口同步调整
	private ChatDatabaseDao dbHelper;
	/**
	 * Set by loadTabCounts from the server counts and read in convert to show the unread badge.
	 */
	private boolean hasDbNotice = false;
	private boolean hasDyNotice = false;
	/**
	 * Uses the looper of the thread that constructs the fragment. onModuleListLoaded posts through
	 * it to move inflation off the io worker.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView=inflater.inflate(R.layout.fragment_function, container, false);
		ButterKnife.bind(this, rootView);

		android.view.ViewGroup.LayoutParams lp=ivBanner.getLayoutParams();
		LogUtil.info("Tool.getScreenWidth() = "+ DensityUtil.getScreenWidth());
		// Height is the screen width divided by 2.5, truncated; for example, a 1080 px wide screen
		// gives 432 px.
		lp.height=(int) (DensityUtil.getScreenWidth()/2.5);
		ivBanner.setLayoutParams(lp);

		// lazyLoad needs this flag and visibility both set. If the fragment is not yet visible,
		// loading waits for a later lazyLoad call.
		isViewCreated = true;
		lazyLoad();
		return rootView;
	}

	@Override
	protected void lazyLoad() {
		if (isViewCreated && isVisibleToUser && !isDataLoaded) {

			// Runs at most once, guarded by isDataLoaded, so subscribers register once; onDestroy
			// unregisters them.
			EventBus.getDefault().register(this);
			// Both refresh flags are cleared so that onResume does not repeat this first load.
			AppPrefs.setNeedRefreshApps(false);
			AppPrefs.setNeedRefreshMoments(false);
			initViews();
			isDataLoaded = true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Badge counts are fetched every time the tab becomes visible, separately from the
			// one-time lazyLoad.
			loadTabCounts();
		}
	}

	private void initViews() {
		rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
		tv_right.setVisibility(View.GONE);
		tv_title.setText(R.string.tab_function);

		//初始化Banner
		loadBanner();

		//初始化模块内容
		loadModules();
	}

	/** bannner **/
	private void loadBanner() {
		ivBanner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
		ivBanner.setAdapter(new BGABanner.Adapter() {//设置adapter
			@Override
			public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
				// The item's image path is prefixed with AppConfig.baseUrl, and the banner
				// drawable is shown while loading or on failure.
				String imgUrl = "";
				if(((BannerInfo)model).getBanner_imgurl()!=null) {
					imgUrl = AppConfig.baseUrl+((BannerInfo)model).getBanner_imgurl();
				}
				LogUtil.info("Tool.getScreenWidth() imgUrl= "+ imgUrl);
				Glide.with(FunctionOldFragment.this).load(imgUrl)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.iv_banner)
						.error(R.drawable.iv_banner)
						.into((ImageView) itemView);
			}
		});
		ivBanner.setOnItemClickListener(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", "");
		ApiRequests.queryAppBanner(params,
				response -> handleBannerResponse(response),
				error -> onBannerError(error));
	}

	/**
	 * Any status other than AppConfig.code4000, or a null or empty content list, is replaced by
	 * one blank BannerInfo. This means setBannerData always gets one non-scrolling page.
	 */
	void handleBannerResponse(BannerResponse response) {
		List<BannerInfo> list;
		if (response.getStatus().equals(AppConfig.code4000)) {
			list = response.getContent();
			if(list==null||list.size()==0){
				list=new ArrayList<BannerInfo>();
				list.add(new BannerInfo());
			}
			setBannerData(list);
		} else {
			list= new ArrayList<BannerInfo>();
			list.add(new BannerInfo());
			setBannerData(list);
		}
	}

	/**
	 * A network failure falls back to the same single blank item used for a bad status.
	 */
	final void onBannerError(VolleyError volleyError) {
		List<BannerInfo> list= new ArrayList<BannerInfo>();
		list.add(new BannerInfo());
		setBannerData(list);
		LogUtil.error("queryAppBanner onErrorResponse = " + volleyError.toString());

	}
	/**
	 * Autoplay is on only with two or more items, so the single blank fallback does not scroll. A
	 * null or empty list changes nothing.
	 */
	private void setBannerData(List<BannerInfo> banners) {
		if(banners==null||banners.size()==0)
			return;
		if(banners.size()>1){ //1.不可滚动 2.可以滚动
			ivBanner.setAutoPlayAble(true);
		}else{
			ivBanner.setAutoPlayAble(false);
		}
		ivBanner.setData(banners,null);
	}
	@Override
	public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
		// Every banner item opens the same details page, whatever its model or position.
		runAction(() -> openDetailsPage());
	}


	final void openDetailsPage() {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", AppConfig.serviceUrl + "details/");
		intent.putExtra("urlTitle", "");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
	}

	/** floors **/
	private void loadModules() {
		// showLoading is matched by hideLoading in both callbacks.
		showLoading();
		ApiRequests.queryMyAppStore(
				response -> refreshModules(response),
				error -> onAppStoreError(error));
	}

	/**
	 * A null response only hides the loading indicator. Otherwise the XML is parsed first, and
	 * only afterwards are the two static module names read.
	 */
	void refreshModules(final String response) {
		hideLoading();
		if (response != null) {
			FloorXmlParser.parseRootXml(response);

			// Order matters: the store module is queried, posted and appended to llPage before the
			// common module.
			String[] moduleNames = new String[]{storeModuleName, commonModuleName};
			// one worker reads the modules in turn, off the main thread, and posts them in this order
			Observable.from(moduleNames)
					.subscribeOn(Schedulers.io())
					.subscribe(moduleName -> onModuleListLoaded(moduleName, queryFloors(moduleName)));
		}
	}

	/**
	 * The host activity must implement this interface, because the long-click handler casts
	 * getActivity() to it; any other host throws ClassCastException.
	 */
	public interface EditModeListener {
		void onEditModeChanged(boolean editable);
	}

	/**
	 * Called on the io worker. The posts run in the order sent, which keeps the module order.
	 */
	void onModuleListLoaded(final String moduleName, final List<FloorInfo> floors) {
		handler.post(() -> inflateModule(moduleName, floors));
	}

	final void inflateModule(String moduleName, List<FloorInfo> floors) {
		// The fragment may be detached by the time the post runs, and getContext() would then be
		// null.
		if (!isAdded())
			return;
		LayoutInflater inflater  = LayoutInflater.from(getContext());
		buildModuleView(moduleName, floors, inflater);
	}

	final void onAppStoreError(VolleyError volleyError) {
		hideLoading();
		LogUtil.error("queryMyAppStore onErrorResponse = " + volleyError.toString());
	}

	/**
	 * Requeries the store-module rows ordered by sort and replaces homeAdapter's data. Unlike
	 * buildModuleView, it adds no filler cells, so the last row may be partial.
	 */
	private void reloadMyApps() {

		if (dbHelper == null) {
			dbHelper = new ChatDatabaseDao();
		}

		String[] selectionArgs = new String[] { storeModuleName };

		final LayoutInflater inflater  = LayoutInflater.from(getActivity());
		List<FloorInfo> floors  = dbHelper.queryListWithOrder(
				DatabaseHelper.appStoreTable, FloorInfo.class,
				"name=?", selectionArgs, null, "sort", null);

		// 楼层解析完成的通知可能早于模块界面建好(首次打开时)
		if(homeAdapter!=null)
			homeAdapter.setData(floors);
	}

	/**
	 * Runs on the io worker and lazily creates dbHelper, which later click, remove and render code
	 * relies on being set. It returns the rows whose name equals moduleName, ordered by the sort
	 * column.
	 */
	List queryFloors(String moduleName) {
		if (dbHelper == null) {
			dbHelper = new ChatDatabaseDao();
		}

		List floors  = dbHelper.queryListWithOrder(
				DatabaseHelper.appStoreTable, FloorInfo.class,
				"name=?", new String[] { moduleName },
				null, "sort", null);
		return floors;
	}

	private void	buildModuleView(String moduleName, final List<FloorInfo> floors, LayoutInflater inflater) {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.function_module_item, null);
		//设置模块名称
		((TextView) ll.findViewById(R.id.tv_name)).setText(moduleName);

		//设置模块内容
		FixedBugRecyclerView rv_module=(FixedBugRecyclerView) ll.findViewById(R.id.rv_module);
		//不是常用模块的，4个一排
		if(moduleName.equals(storeModuleName)){
			// Pads the passed list itself to whole rows of four. For example, 6 apps give 6%4=2,
			// so fillCount is 2 and there are 8 cells; 8 apps give fillCount 4, so nothing is
			// added.
			int fillCount = 4-(floors.size()%4);
			if(fillCount != 4){//不等于四时补差
				for(int i=0;i<fillCount;i++){
					floors.add(new FloorInfo("-1"));

				}
			}

			homeAdapter=new FloorAdapter<FloorInfo>(getActivity(),floors, R.layout.item_homefloor);
			rv_module.setAdapter(homeAdapter);
			homeAdapter.setOnRecyclerItemClickListener(new com.github.library.listener.OnRecyclerItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {

					// Reads homeAdapter's current data, so clicks still match after reloadMyApps
					// swaps the list.
					if(!DeviceUtil.isRapidClick(1000))
						handleItemClick(homeAdapter.getData().get(position), position, storeModuleName);
				}
			});
		}else if(moduleName.equals(commonModuleName)){
			// The add cell and fillers go into floors itself before the adapter takes the list.
			appendAddButton(floors);

			sortableAdapter=new FloorAdapter<FloorInfo>(getActivity(), floors, R.layout.item_homefloor);
			rv_module.setAdapter(sortableAdapter);
			// 回调
			com.github.library.callback.SimpleItemTouchHelperCallback callback =new com.github.library.callback.SimpleItemTouchHelperCallback( sortableAdapter);
			// 用于Recyclerview的拖拽
			ItemTouchHelper helper =new ItemTouchHelper(callback);
			// The callback wraps sortableAdapter, and the same helper is stored in the adapter and
			// attached to this grid.
			sortableAdapter.setItemTouchHelper(helper);
			helper.attachToRecyclerView(rv_module);

			sortableAdapter.setOnRecyclerItemClickListener(new com.github.library.listener.OnRecyclerItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					if(!DeviceUtil.isRapidClick(500))
						handleItemClick(floors.get(position), position, commonModuleName);
				}
			});
			sortableAdapter.setOnRecyclerItemLongClickListener(new com.github.library.listener.OnRecyclerItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					String type = floors.get(position).getType();
					boolean returnValue = true;
					// A long press on a filler or the add cell does nothing else. On an app cell
					// it turns edit mode on here and passes false to the host listener. It always
					// returns true.
					if(!(type.equals("-1")||type.equals("3"))) {
						setEditMode(true);
						((EditModeListener) getActivity()).onEditModeChanged(false);
					}
					return returnValue;
				}
			});
		}
		// Four columns, matching the padding to multiples of four.
		rv_module.setLayoutManager(new FullyGridLayoutManager(getActivity(),4));
		rv_module.addItemDecoration(new com.github.library.decoration.DividerItemDecoration());
		((DefaultItemAnimator)rv_module.getItemAnimator()).setSupportsChangeAnimations(false);

		//设置整个模块
		llPage.addView(ll);

	}

	/**
	 * sortState is reset on every toggle, so an earlier drag is not synced on the next clear. The
	 * full redraw shows or hides every delete badge.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode=editMode;
		sortState=0;
		if(sortableAdapter!=null){
			sortableAdapter.setEditable(editMode);
			sortableAdapter.notifyDataSetChanged();
		}
	}

	private void removeAppFromStore(FloorInfo floorInfo, final int position) {
		// Without a network, only a toast is shown and nothing changes.
		if(DeviceUtil.isNetworkAvailable()){
			showLoading();
			AppMarketApi.operateApp(floorInfo.getAppid(), "",
					response -> onRemoveAppResponse(floorInfo, position, response),
					error -> onRemoveAppError(error));
		}else{
			ToastUtil.showToast("");
		}
	}

	/**
	 * Only status "4000" removes anything. The app's row is deleted, then every larger sort value
	 * drops by one to close the gap; for example, removing sort 3 turns 4 and 5 into 3 and 4. The
	 * cell is then removed through FloorAdapter.remove.
	 */
	void onRemoveAppResponse(FloorInfo floorInfo, final int position, BaseNewResponse response) {
		hideLoading();
		if(response!=null && response.getStatus().equals("4000")){
			String appid = floorInfo.getAppid();
			dbHelper.deleteRows(DatabaseHelper.appStoreTable, "appid=?", new String[] { floorInfo.getAppid() });
			dbHelper.execSqlWithArgs("update tb_app_store set sort=sort-1 where sort>?", new Object[]{floorInfo.getSort()});
			sortableAdapter.remove(position);

			// If the app also has a my-app row with del_flag "0", its messages are deleted, the
			// row gets del_flag 1 and top 0, and an "appMsg" event is posted.
			queryMyAppResponse.ContentBean myApp = dbHelper.queryFirst(DatabaseHelper.myAppTable, queryMyAppResponse.ContentBean.class, "appid=?", new String[] { appid }, null, null, null);
			if (myApp != null && myApp.getDel_flag().equals("0")){
				dbHelper.deleteRows(DatabaseHelper.appMsgTable, "from_uid=?", new String[]{appid});
				ContentValues values = new ContentValues();
				values.put("del_flag","1");
				values.put("top",0);
				dbHelper.updateRows(DatabaseHelper.myAppTable, values, "appid=?", new String[] { appid });

				EventBus.getDefault().post("", "appMsg");
			}
		}else{
			ToastUtil.showToast("");
		}
	}

	final void onRemoveAppError(VolleyError error) {
		hideLoading();
		ToastUtil.showToast("");
	}

	/**
	 * Adds the type "3" add cell, then pads to whole rows. For example, 5 apps plus the add cell
	 * make 6, so 2 fillers give 8; 7 apps plus the add cell make 8, so none are added.
	 */
	private void appendAddButton(List<FloorInfo> floors) {
		FloorInfo add=new FloorInfo();
		add.setTitle("");
		add.setType("3");
		floors.add(add);
		int fillCount = 4-(floors.size()%4);
		if(fillCount != 4){//不等于四时补差
			for(int i=0;i<fillCount;i++){
				floors.add(new FloorInfo("-1"));
			}
		}
	}

	/**
	 * Filler cells ignore clicks. The add cell opens the app market only while sortableAdapter is
	 * not editable. In edit mode a common-module app is removed. Any other app opens through
	 * openFloor if it has a URL; otherwise only a toast is shown.
	 */
	private void handleItemClick(FloorInfo floorInfo, int position, String fromModuleName) {
		String type = floorInfo.getType();
		if(!type.equals("-1")) {
			if (type.equals("3")) {
				if(!sortableAdapter.canLoadMore()){
					startActivity(new Intent(getActivity(), AppMarketMainActivity.class));
					getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}
			} else if(editMode && fromModuleName.equals(commonModuleName)){
				removeAppFromStore(floorInfo, position);
			}else {
				if (TextUtils.isEmpty(floorInfo.getUrl()))
					ToastUtil.showToast("");
				else
					openFloor(floorInfo);
			}
		}
	}

	private void openFloor(FloorInfo floorInfo) {
		// The click is reported, and an analytics event keyed from the title is logged, before
		// dispatching on type. Type "2" goes to noop, "1" to a native screen and "0" to the web
		// view; any other type stops after reporting.
		reportClick(floorInfo);

		String title = floorInfo.getTitle();
		String type = floorInfo.getType();
		String bundleid = getActivity().getPackageName();
		String url = floorInfo.getUrl();
		String params = floorInfo.getParams();
		String key_android = EventUtils.toEventKey(title);
		MobclickAgent.onEvent(getActivity(), key_android);

		if ("2".equalsIgnoreCase(type)) {
			//预留扩展
			noop(title, floorInfo.getCjhversion(), bundleid, url, floorInfo.getFilesize());
		} else {
			if ("1".equalsIgnoreCase(type)) {

				if(title.equals("") || title.equals("")){
					// Clears this user's moments flags, redraws homeAdapter so its badge hides,
					// then opens MomentsActivity.
					AppPrefs.putBoolean("Data",
							AppPrefs.getCurrentUid()+"-momentHasNew", false);
					AppPrefs.putInt("Data",
							UserUtils.currentUserId()+"-momentUnRed", 0);
					homeAdapter.notifyDataSetChanged();
					Intent intent = new Intent(getActivity(), MomentsActivity.class);
					intent.putExtra("isNew", false);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
					AppPrefs.putInt("Data",
							AppPrefs.getCurrentUid()+"-momentUnRed", 0);
				} else if(title.equals("")){
					Intent intent=new Intent(getActivity(), ApproveActivity.class);
					intent.putExtra("type","log");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
				} else if(!TextUtils.isEmpty(url) && url.contains("EmailLoginActivity")){
					Intent intent;
					if(AppPrefs.getAccounts()!=null&&AppPrefs.getAccounts().size()>0){
						intent=new Intent(getActivity(), InBoxActivity.class);
						intent.putExtra("account","main");
					}else{
						intent=new Intent(getActivity(), EmailLoginActivity.class);
						intent.putExtra("firstLogin","1");
						intent.putExtra("name",floorInfo.getName());
						intent.putExtra("appid",floorInfo.getAppid());
					}
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}else {
					// Any other type "1" URL is used as an activity class name in this app's
					// package.
					startNamedActivity(bundleid, url, params, floorInfo.getAppid());
				}
			} else if ("0".equalsIgnoreCase(type)) {
				runAction(() -> openWebPage(url, params, title, floorInfo));
			}
		}
	}

	void openWebPage(String url, String params, String urlTitle, FloorInfo floorInfo) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),WebViewActivity.class);	
		// Params become a query string; for example, url "a/b" with "x=1&y=2" becomes
		// "a/b?x=1&y=2". The appId and isNeed2RemoveAllCookie true are passed along.
		if(params!= null && params.length()>0 ){
			url = url+"?"+params;
		}
		intent.putExtra("url",url);
		intent.putExtra("urlTitle", urlTitle);
		intent.putExtra("appId", floorInfo.getAppid());
		intent.putExtra("isNeed2RemoveAllCookie", true);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
	}

	private void startNamedActivity(String bundleid, String url, String params, String appid) {
		// WebViewActivity and UnifiedTodoActivity targets go through runAction and
		// startNamedActivityDirect, which also passes appId. Other targets start here without it.
		if(url.contains("WebViewActivity") || url.contains("UnifiedTodoActivity")){
			runAction(() -> startNamedActivityDirect(bundleid, url, params, appid));
		} else {
			Intent intent = new Intent();	
			
			LogUtil.info("goActivity = " + bundleid+"|"+ url +"|"+ params);

			intent.setClassName(bundleid, url);
			if (params != null && params.length() > 0) {
				// Each &-separated pair becomes a string extra, split at the first = only. For
				// example, "a=1&b=x=y&c" gives a="1" and b="x=y", and c, which has no =, is
				// skipped.
				String[] paramsArray = params.split("&");
				for (int i = 0; i < paramsArray.length; i++) {
					String param = paramsArray[i];
					if (param != null && param.length() > 0) {
						if (param.contains("=")) {
							String[] keyVals = paramsArray[i].split("=", 2);
							intent.putExtra(keyVals[0], keyVals[1]);
						}
					}
				}
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
		}
	}

	final void startNamedActivityDirect(String bundleid, String url, String params, String appid) {
		Intent intent = new Intent();

		LogUtil.info("goActivity = " + bundleid+"|"+ url +"|"+ params);

		intent.setClassName(bundleid, url);
		if (params != null && params.length() > 0) {
			String[] paramsArray = params.split("&");
			for (int i = 0; i < paramsArray.length; i++) {
				String param = paramsArray[i];
				if (param != null && param.length() > 0) {
					if (param.contains("=")) {
						String[] keyVals = paramsArray[i].split("=", 2);
						intent.putExtra(keyVals[0], keyVals[1]);
					}
				}
			}
		}
		// Put after the params, so it replaces any params key also named appId.
		intent.putExtra("appId", appid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
	}

	/**
	 * Does nothing; type "2" floors end here after reporting.
	 */
	private void noop(String title, String cjhversion, String bundleid, String localurl, String fileSize){
	}
	
	@Override
	public void onResume() {
		// Each set flag triggers its own reload and is then cleared, and a moments flag also
		// redraws homeAdapter. The common module is reloaded again at the end regardless, so it is
		// requeried on every resume.
		super.onResume();
		boolean needRefreshApps = AppPrefs.isNeedRefreshApps();
		boolean needRefreshMoments = AppPrefs.isNeedRefreshMoments();
		if(needRefreshApps){
			loadRefresh("");
			AppPrefs.setNeedRefreshApps(false);
		}
		if(needRefreshMoments){
			loadRefresh("");
			if(homeAdapter!=null)
				homeAdapter.notifyDataSetChanged();
			AppPrefs.setNeedRefreshMoments(false);
		}

		LogUtil.info("FunctionFragment enter");

		loadRefresh("");
	}

	private void loadTabCounts(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppPrefs.getCurrentUid());
		ApiRequests.queryTabBadgeCount(map, new Response.Listener<TabCountBean>() {

			@Override
			public void onResponse(TabCountBean response) {
				// A count above zero sets its flag; otherwise the flag is cleared. A null or
				// non-numeric count throws NumberFormatException. If the first count fails,
				// neither flag changes; if the second fails, hasDbNotice is already updated but
				// nothing is redrawn. Errors and other statuses are ignored.
				if (response != null && AppConfig.code4000.equals(response.getStatus())) {
					String db_count = response.getDb_count();
					String dy_count = response.getDy_count();
					try {
						if(Integer.parseInt(db_count) > 0){
							hasDbNotice = true;
						} else {
							hasDbNotice = false;
						}
						if(Integer.parseInt(dy_count) > 0){
							hasDyNotice = true;
						} else {
							hasDyNotice = false;
						}
						if(homeAdapter!=null)
							homeAdapter.notifyDataSetChanged();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Ignored until homeAdapter exists. Code 112 redraws only when this user's momentUnRed count
	 * is above zero; 113 and 118 always redraw; any other code does nothing.
	 */
	@Subscriber(tag="updateRedPoint") public void updateRedPoint(int what){
		if(homeAdapter!=null){
			switch (what) {
				case 112:
					if(AppPrefs.getInt("Data",
							AppPrefs.getCurrentUid()+"-momentUnRed", 0) > 0){
						homeAdapter.notifyDataSetChanged();
					}
					break;
				case 113:
					homeAdapter.notifyDataSetChanged();
					break;
				case 118:
					homeAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Rebuilds the common list from the database, with the add cell and fillers as in
	 * buildModuleView, and swaps it into sortableAdapter. Before that adapter exists, the result
	 * is dropped. str is not read.
	 */
	@Subscriber(tag="loadRefresh") public void loadRefresh(String str){
		if(dbHelper==null)
			dbHelper = new ChatDatabaseDao();
		List<FloorInfo> list  = dbHelper.queryListWithOrder(
				DatabaseHelper.appStoreTable, FloorInfo.class,
				"name=?", new String[] { commonModuleName },
				null, "sort", null);
		appendAddButton(list);

		if(sortableAdapter!=null){
			sortableAdapter.setData(list);
		}
	}

	/**
	 * The payload is not read; any post on this tag reloads the store module.
	 */
	@Subscriber(tag="RefreshMyAppStore") public void refreshMyAppStore(Result<String> test){
		reloadMyApps();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in lazyLoad.
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "notifyAdapter")
	public void notifyDataSetChanged(String notifyAdapter) {
		homeAdapter.notifyDataSetChanged();
	}

	/**
	 * An inner class, so it reads and writes the fragment's dbHelper, notice flags and sortState
	 * directly. Type "-1" cells are blank fillers and type "3" is the add cell; both are excluded
	 * from editing and dragging.
	 */
	class FloorAdapter<T> extends com.github.library.BaseRecyclerAdapter<T>{
		private boolean editable = false;
		public FloorAdapter(Context context, List<T> list, int layoutId) {
			super(context, list, layoutId);
		}
		public void setEditable(boolean editable) {
			this.editable=editable;
			
		}
		public boolean canLoadMore() {
			return editable;
		}
		@Override
		public void remove(int index) {
			// After the removal, fillers at the start of the last row are dropped, then the list
			// is padded back to whole rows. For example, with 4 apps, the add cell and 3 fillers
			// (8 cells), removing an app leaves 7; the loop removes the fillers at index 4 down to
			// 4 cells, and fillCount 4 adds none. Lists of 4 or fewer skip the loop.
			mData.remove(index);

			//如果本应用长度>4,并且模块内一行最后几个都是-1，那么删除掉
			int size = mData.size();
			if(size>4){
				while(mData.size()%4>0 && ((FloorInfo) mData.get(size/4*4+0)).getType().equals("-1")){
					mData.remove(size/4*4+0);
				}
			}
			//如果删除1个之后还能填充-1补齐一行，那么需要补上-1
			int fillCount = 4-(mData.size()%4);
			if(fillCount != 4){//不等于四时补差
				for(int i=0;i<fillCount;i++){
					mData.add((T) new FloorInfo("-1"));
				}
			}

			sortState = 1;
			notifyDataSetChanged();
		}

		@Override
		protected void convert(com.github.library.BaseViewHolder holder, T t, int position) {
			// Filler cells are blank, and the add cell shows the more icon and its title. App
			// cells show the delete badge only while editable and load their icon from baseUrl
			// plus imgurl. The unread badge is then picked by comparing the title with fixed
			// strings: the companyNoticeTable unread count, hasDbNotice, hasDyNotice, or the
			// moments dot and count from prefs.
			final FloorInfo floorInfo=(FloorInfo) t;
			String type = floorInfo.getType();
			ImageView iv_del = (ImageView) holder.getView(R.id.iv_del);
			ImageView iv_function = (ImageView) holder.getView(R.id.iv_function);
			TextView txt_count_unread = (TextView) holder.getView(R.id.txt_count_unread);
			if(type.equals("3")) {
				iv_del.setVisibility(View.GONE);
				iv_function.setImageResource(R.drawable.iv_app_more);
				holder.setText(R.id.tv_content, floorInfo.getTitle());
			}else if(type.equals("-1")) {
				iv_del.setVisibility(View.GONE);
				holder.setText(R.id.tv_content, "");
				iv_function.setImageResource(0);
			} else {
				if(editable){
					iv_del.setVisibility(View.VISIBLE);
				}else{
					iv_del.setVisibility(View.GONE);
				}
					holder.setText(R.id.tv_content, floorInfo.getTitle());

				String imgUrl= AppConfig.baseUrl +floorInfo.getImgurl();
				Glide.with(mContext).load(imgUrl)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.default_icon)
						.error(R.drawable.default_icon)
						.into(iv_function);

				if(!floorInfo.getTitle().equals("") && !floorInfo.getTitle().equals("")) {
					if(floorInfo.getTitle().equals("")) {
						int count = dbHelper.countRows(DatabaseHelper.companyNoticeTable,"readFlag=?",new String[]{"0"});
						//取未读个数
						if(count > 0){
							showUnreadCount(count,txt_count_unread);
						}
					} else if ("".equals(floorInfo.getTitle()) && hasDbNotice) {
						txt_count_unread.setVisibility(View.VISIBLE);
					} else if ("".equals(floorInfo.getTitle()) && hasDyNotice) {
						txt_count_unread.setVisibility(View.VISIBLE);
					} else if ("".equals(floorInfo.getTitle())) {
						iv_del.setVisibility(View.GONE);
						iv_function.setImageResource(R.drawable.iv_app_more);
						holder.setText(R.id.tv_content, floorInfo.getTitle());
					}else{
						txt_count_unread.setVisibility(View.GONE);
					}
				} else {
					//显示点点和未读条数
					int count = AppPrefs.getInt("Data", AppPrefs.getCurrentUid()+"-momentUnRed",0);
					if(AppPrefs.getBoolean("Data",
							AppPrefs.getCurrentUid()+"-momentHasNew", false)){
						showRedDot(txt_count_unread);
					}else {
						txt_count_unread.setVisibility(View.GONE);
					}
					if(count > 0){
						showUnreadCount(count,txt_count_unread);
					}
				}
			}
			// Runs after every type branch, so a matching title always ends with the more icon and
			// no delete badge.
			if ("".equals(floorInfo.getTitle())) {
				iv_del.setVisibility(View.GONE);
				iv_function.setImageResource(R.drawable.iv_app_more);
				holder.setText(R.id.tv_content, floorInfo.getTitle());
			}
		}

		@Override
		public void onItemClear(RecyclerView.ViewHolder viewHolder) {
			viewHolder.itemView.setBackgroundResource(custom.R.color.white);
			// Only an accepted drag (sortState 2) sends the order. Positions are 1-based and stop
			// at the add cell; for example, A, B, C then the add cell sends A=1, B=2, C=3. Without
			// a network, a toast is shown and nothing is sent.
			if(sortState==2){
				List<Sort> sortList=new ArrayList<>();
				for (int j = 0; j < mData.size(); j++) {
					FloorInfo floorInfo =(FloorInfo) mData.get(j);
					if(floorInfo.getType().equals("3"))
						break;
					Sort sort= new Sort();
					sort.setApp_id(floorInfo.getAppid());
					sort.setSort((j+1)+"");
					sortList.add(sort);
				}
				if(DeviceUtil.isNetworkAvailable()) {
					AppSortInfo appSort=new AppSortInfo();
					appSort.setContent(sortList);
					showLoading();
					AppMarketApi.sortApps(appSort, response -> onSortSaved(sortList, response), error -> onSortError(error));
				}else{
					ToastUtil.showToast("");
					hideLoading();
				}
			}
		}

		/**
		 * Only status AppConfig.code4000 writes the sort list to the app-store table, keyed by
		 * appid; every path hides the loading indicator.
		 */
		void onSortSaved(final List sortList, BaseNewResponse response) {
			if(response==null){
				ToastUtil.showToast("");
				hideLoading();
			}else if(response.getStatus().equals(AppConfig.code4000)){
				dbHelper.updateListData(DatabaseHelper.appStoreTable, "appid=?", sortList, AppConfig.methodAddSort);
				hideLoading();
			}else{
				ToastUtil.showToast("");
				hideLoading();
			}
		}
		void onSortError(VolleyError error) {
			hideLoading();
			ToastUtil.showToast("");
		}

		@Override
		public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
			viewHolder.itemView.setBackgroundResource(R.color.newmain_bg);
		}

		@Override
		public boolean onItemDrag(int fromPosition, int toPosition) {
			FloorInfo infoFrom =(FloorInfo) mData.get(fromPosition);
			FloorInfo infoTo =(FloorInfo) mData.get(toPosition);
			// A move touching a filler or the add cell is refused with a toast and resets
			// sortState, so the next clear sends nothing. Otherwise the item moves by adjacent
			// swaps offset by the header count: from 1 to 3 swaps 1-2 then 2-3, so the item lands
			// at 3 and the two items between move up one. It always returns true.
			if(infoFrom.getType().equals("-1")||infoTo.getType().equals("-1")
					||infoFrom.getType().equals("3")||infoTo.getType().equals("3")){
				sortState = 0;
				ToastUtil.showToast("无法调整此顺序");
			}else{
				if(fromPosition<toPosition){
					for(int i=fromPosition;i<toPosition;i++){
						Collections.swap(mData, i-getHeaderViewCount(), i+1-getHeaderViewCount());
					}
				}else{
					for(int i=fromPosition;i>toPosition;i--){
						Collections.swap(mData, i-getHeaderViewCount(), i-1-getHeaderViewCount());
					}
				}
				LogUtil.error("fromPosition =" + fromPosition +"|toPosition ="+ toPosition);
				sortState= 2;
				notifyItemMoved(fromPosition, toPosition);
			}
			return true;
		}
	}

	private void showRedDot(TextView txt_count_unread) {
		// Applies the 7dp dot only when the badge is hidden, and leaves an already visible badge
		// as it is.
		if(txt_count_unread.getVisibility() != View.VISIBLE){
			txt_count_unread.setText("");
			txt_count_unread.setVisibility(View.VISIBLE);
			txt_count_unread.setWidth(DensityUtil.dp2px(7));
			txt_count_unread.setHeight(DensityUtil.dp2px(7));
			txt_count_unread.setBackgroundResource(R.drawable.bg_rkcloud_chat_unreadmsgcnt_bg);
		}
	}

	/**
	 * Background and size follow the count. Counts from 1 to 99 show the number, and anything from
	 * 100 up shows "99+"; for example, 150 shows "99+". Any exception is printed and swallowed.
	 */
	public void showUnreadCount(int count, TextView txt_count_unread){
		try {
			txt_count_unread.setVisibility(View.VISIBLE);
			if(count < 10){
				txt_count_unread.setBackgroundResource(R.drawable.iv_unread1);
				int[] resize1 = ImageUtil2.getResourceSize(R.drawable.iv_unread1);
				txt_count_unread.getLayoutParams().width = resize1[0];
				txt_count_unread.getLayoutParams().height = resize1[1];
				txt_count_unread.setText(count+"");
			}else if(count < 100){
				txt_count_unread.setBackgroundResource(R.drawable.iv_unread2);
				int[] resize2 = ImageUtil2.getResourceSize(R.drawable.iv_unread2);
				txt_count_unread.getLayoutParams().width = resize2[0];
				txt_count_unread.getLayoutParams().height = resize2[1];
				txt_count_unread.setText(count+"");
			} else {
				txt_count_unread.setBackgroundResource(R.drawable.iv_unread3);
				int[] resize3 = ImageUtil2.getResourceSize(R.drawable.iv_unread3);
				txt_count_unread.getLayoutParams().width = resize3[0];
				txt_count_unread.getLayoutParams().height = resize3[1];
				txt_count_unread.setText("99+");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


   

private void reportClick(FloorInfo floorInfo) {
	  HashMap<String, Object> params = new HashMap<String,Object>();
	  params.put("userId", AppPrefs.getCurrentUid());
	  params.put("appId", floorInfo.getAppid());
	  params.put("name", floorInfo.getTitle());
	  params.put("type", floorInfo.getType());
	  // Both callbacks are empty, so a failed report never blocks opening the app.
	  ApiRequests.reportBuryingPoint(params, response -> { }, error -> { });
}

	static void ignoreResponse(BaseNewResponse response) {
	}

	static void ignoreError(VolleyError error) {
	}
 }
