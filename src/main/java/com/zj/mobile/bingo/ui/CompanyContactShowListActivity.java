/*
 * Shows a two-pane company directory, with category tabs on the left and the entries of the
 * selected tab on the right. The first successful category page prepends two fixed tabs (own
 * department, my group chats), picks a starting tab from the intent's showTabType and loads its
 * entries through loadOrgContacts, which appends pages and marks frequent contacts from the local
 * database. Right-side rows open a sub-department, a person page or a group chat, or forward a
 * pending message when the activity was started with a target. Long-pressing a group offers
 * removal, after which local group tables are synchronised with the server using stored
 * timestamps. EventBus handlers only set flags or update a row, and onResume acts on the flags.
 */
package com.zj.mobile.bingo.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.calvodor.chat.demo.util.FileUtils;
import com.zj.mobile.bingo.adapter.BaseListAdapter;
import com.zj.mobile.bingo.adapter.FrequentContactAdapter;
import com.zj.mobile.bingo.adapter.ViewHolder;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueryCorporateContactsResponse;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 公司通讯录显示列表页面。
 * 
 */
@NBSInstrumented
public class CompanyContactShowListActivity extends BaseActivity implements android.view.View.OnClickListener  {

	/** 界面按钮定义 */
	private ImageView backView;
	private LinearLayout searchLayout;

	private TextView titleText;
	private XListView contactListView;	//右边的联系人列表
	private XListView tabListView;		//左边的分类列表
	private RelativeLayout loadingLayout;
	private LinearLayout emptyLayout;

	private String currentOrgId = "";//左边分类请求的orgId
	/**
	 * Index 0 is always the own-department tab and index 1 the group-chat tab, added by
	 * addFixedTabs on the first page; server categories follow from index 2, and the tab click
	 * handler depends on this order.
	 */
	private List<UserInfo> tabList = new ArrayList<UserInfo>();
	/**
	 * Backing list of the right adapter, mixing departments, people and groups told apart by
	 * getType(); every loader appends to it, so callers clear it before switching tabs.
	 */
	private List<UserInfo> contactList = new ArrayList<UserInfo>();
	private BaseListAdapter tabAdapter;	//左边列表对应的adapter
	private FrequentContactAdapter contactAdapter;//显示右边的通讯录list

	/**
	 * Both page counters start at 1 and advance only after a page arrives while more pages remain.
	 */
	private int tabPageNum = 1;
	private int contactPageNum = 1;

	/**
	 * Read from the intent in initLogic; it only decides which tab is selected after the first
	 * category page.
	 */
	private int showTabType = 0 ;
	private int selectedTab = 0; //当前选中的分类tab
	/**
	 * Index in contactList of the last clicked row, or -1 before any click;
	 * ebUpdateContactStateList updates the star of that row.
	 */
	private int selectedContactPos = -1;

	private ChatDatabaseDao database;

	/**
	 * Set by ebSetNeedUpdateContactAllList and cleared by onResume after the star flags are
	 * recomputed.
	 */
	private boolean needUpdateAllList;
	/**
	 * Set by ebUpdateChatGroupListAll and cleared by onResume, which then reloads the group rows.
	 */
	private boolean needUpdateGroupList;
	/**
	 * Non-null only when the intent carries a non-empty "target"; then choosing a group confirms a
	 * forward instead of opening the chat.
	 */
	private String forwardMsgSerialNum;
	/**
	 * Kept when a forward is confirmed so processResult can open that chat once the send result
	 * arrives.
	 */
	private String forwardTargetId;

	private ChatManager chatHelper;
	private String myCompanyId ;//我的公司主键

	public static boolean sInitialized = false;
	private boolean pendingTabSelect = false; // 首次加载时需要选中初始tab

	/**
	 * Binds the views and builds both adapters; the click handlers and response callbacks use
	 * tabAdapter and contactAdapter without null checks. EventBus registration here is paired with
	 * the unregister in onDestroy.
	 */
	@Override
	public void initViews() {
		setTranslateStatusBar(this);
		setContentView(R.layout.activity_companycontact_show);
		backView = (ImageView) this.findViewById(R.id.iv_back);
		searchLayout = (LinearLayout) this.findViewById(R.id.ll_search);
		titleText = (TextView)this.findViewById(R.id.tv_title);
		titleText.setText("通讯录");
		contactListView = (XListView) this
				.findViewById(R.id.lv_list);
		tabListView = (XListView) this
				.findViewById(R.id.lv_list_left);
		loadingLayout = (RelativeLayout) this.findViewById(R.id.rl_app_common_loading);
		emptyLayout = (LinearLayout) this.findViewById(R.id.ll_empty_data);
		setupTabList();
		setupContactList();
		backView.setOnClickListener(this);
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initLogic() {
		database = new ChatDatabaseDao();
		// Defaults to 0 when the extra is absent; loadContactsByType compares it with the
		// AppConfig type constants.
		showTabType = getIntent().getIntExtra("showTabType",0);
		myCompanyId = getIntent().getStringExtra("myCompanyId");
		chatHelper = ChatManager.getInstance() ;

		// Forwarding mode is switched on only by a non-empty "target" extra.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("target"))) {
			forwardMsgSerialNum = getIntent().getStringExtra(
					"forward_msgserialnum");
		}
		// The dialog is closed by the first right-side load, which is started with closeProgress
		// true, or by any failure path of loadContactsByType.
		showProgressDialog();
		loadContactsByType(showTabType);
	}

	private void showLoading() {
		// The empty view is hidden first so it and the spinner are never visible together.
		emptyLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}



	private void setupTabList() {
		tabListView.setPullRefreshEnable(false);
		tabListView.setPullLoadEnable(false);
		tabAdapter = new BaseListAdapter<UserInfo>(this, tabList, R.layout.contact_left_tab_item) {

			@Override
			public void convert(ViewHolder holder, UserInfo t, int position) {
				TextView tv = (TextView) holder.findView(R.id.tv_name);

				LinearLayout ll = (LinearLayout) holder.findView(R.id.ll_item);
				tv.setText(t.getName());

				TextView tvFlag = (TextView) holder.findView(R.id.tv_flag);

				// Only the row at selectedTab gets the blue text, selected state and visible flag;
				// other rows are reset because rows are reused.
				if (position == selectedTab) {
					tv.setTextColor(CompanyContactShowListActivity.this.getResources().getColor(
							custom.R.color.blue));
					ll.setSelected(true);
					tvFlag.setVisibility(View.VISIBLE);

				} else {
					tv.setTextColor(CompanyContactShowListActivity.this.getResources().getColor(
							R.color.black_lable));
					ll.setSelected(false);
					tvFlag.setVisibility(View.INVISIBLE);
				}

			}
		};

		tabListView.setAdapter(tabAdapter);
		tabListView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Load-more fetches the next category page using tabPageNum, which
				// loadContactsByType has already advanced.
				loadContactsByType(showTabType);
			}
		});

		tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
				LogUtil.info("点击了——-》" + arg2);
				if (!DeviceUtil.isFastDoubleClick()) {
					// Click positions are one ahead of tabList indexes, so click position 1 maps
					// to tab 0 (my department).
					int position = arg2 - 1;
					// Paging is reset and the old rows are removed first, because loadOrgContacts
					// and showGroupList append; without this the previous tab's rows would stay on
					// top.
					contactPageNum = 1;
					contactList.clear();
					contactListView.setPullLoadEnable(false);
					contactAdapter.notifyDataSetChanged();
					// Tab 0 and server tabs load by id with the inline spinner; tab 1 loads
					// groups, which have no paging.
					if (position == 0) { //0、我的部门
						loadOrgContacts(tabList.get(position).getId(), true,false);
					} else if (position == 1) { //1、我的群聊
						loadMyGroups();

					} else {
						/** 其他公司的通讯录 */
						loadOrgContacts(tabList.get(position).getId(), true,false);

					}
					// The highlight moves right after the request is sent, before its response.
					selectedTab = position;
					tabAdapter.notifyDataSetChanged();
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	private void setupContactList() {
		contactListView.setPullRefreshEnable(false);
		contactListView.setPullLoadEnable(false);
		contactAdapter = new FrequentContactAdapter(
				this, contactList);
		contactListView.setAdapter(contactAdapter);
		contactListView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

				// Continues the org of the last loadOrgContacts call, with contactPageNum already
				// set to the next page.
				loadOrgContacts(currentContactOrgId, false,false);

			}
		});
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
				if (!DeviceUtil.isFastDoubleClick()) {
					// Same one-row offset as the tab list, so click position 1 reads contactList
					// index 0.
					int pos = arg2 - 1;
					UserInfo info = contactList.get(pos);
					// Stored before branching so a follow change made on the person page can
					// update this row later.
					selectedContactPos = pos;

					// tagOne rows open a sub-list, tagTwo rows open the person page, and tagThree
					// rows (groups built by showGroupList) open the chat or a forward.
					if (info.getType().equals(AppConfig.tagOne)) {
						openSubList(info);
					} else if (info.getType().equals(AppConfig.tagTwo)) {
						if (!DeviceUtil.isFastDoubleClick()) {
							Intent intent = new Intent(
									CompanyContactShowListActivity.this,
									PersonDetailActivity.class);
							intent.putExtra("usersId", info.getId());
							skipPage(intent, false);
						}
					} else if (info.getType().equals(AppConfig.tagThree)){
						// A group row does nothing unless AppUtil.checkInit() returns true; the
						// trace is closed before the early return.
						if (!AppUtil.checkInit()) {
							NBSEventTraceEngine.onItemClickExit();
							return;
						}

						handleForwardTarget(info.getId(), info.getName());
					}
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
										   long arg3) {
				// Long-press uses the same offset; only group rows react, and returning true for
				// every row marks the event as consumed.
				int pos = arg2 - 1;
				final UserInfo info = contactList.get(pos);

				if (info.getType().equals(AppConfig.tagOne)) {
				} else if (info.getType().equals(AppConfig.tagTwo)) {

				} else if (info.getType().equals(AppConfig.tagThree)){
					confirmDeleteGroup(info, pos);
				}
				return true;
			}
		});

	}

	/**
	 * 	根据类型进行查询数据。
	 * @param type
	 */
	private void loadContactsByType(int type){
		// Requests one category page for currentOrgId at tabPageNum; type matters only when this
		// is the first page, where it picks the initial tab.
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", AppPrefs.getUserId());
		params.put("orgId", currentOrgId);
		params.put("pageNum", tabPageNum);
		ApiRequests.queryCorporateContacts(params, new Response.Listener<QueryCorporateContactsResponse>(){
			@Override
			public void onResponse(
					QueryCorporateContactsResponse response) {
				if(response!=null&&AppConfig.code4000.equals(response.getStatus())){
					int totalPage = response.getTotalpage();
					pendingTabSelect = false;
					// An empty tabList means this is the first page, so the fixed tabs are
					// prepended and an initial selection is due; later pages only append.
					if (tabList.size() == 0) {
						addFixedTabs();
						pendingTabSelect = true;
					}
					tabList.addAll(response.getContent().getUserMap());
					if (pendingTabSelect) {
						pendingTabSelect = false;
						// The size includes the two fixed tabs, so 3 means the server returned
						// exactly one category.
						int size = tabList.size();
						// Text and voice modes start on tab 0 (my department). Image mode takes
						// the single category when there is one, otherwise searches from index 2
						// for myCompanyId; e.g. [dept, groups, A, B] with B's id selects tab 3.
						if(type==AppConfig.typeText){//文本的情况
							selectTab(0);
							UserInfo info = (UserInfo)tabAdapter.getItem(0);
							// closeProgress true makes this load close the progress dialog opened
							// in initLogic instead of showing the inline spinner.
							loadOrgContacts(info.getId(),true,true);
						}else if(type==AppConfig.typeImage){ //选择图片的情况
							if(size==3){
								selectTab(2);
								UserInfo info = (UserInfo)tabAdapter.getItem(2);
								loadOrgContacts(info.getId(),true,true);
							}else{
								if (!TextUtils.isEmpty(myCompanyId)) {

									boolean hasMyCompany = false;
									//从第三个元素开始遍历
									for(int i=2;i<tabList.size();i++){
										UserInfo info = tabList.get(i);
										if(myCompanyId.equals(info.getId())){
											selectTab(i);
											loadOrgContacts(info.getId(),true,true);
											hasMyCompany = true;
											break;
										}
									}
									// When the company is not found, or no myCompanyId was passed,
									// no right-side load starts, so the dialog is closed here.
									if(!hasMyCompany){ ToastUtil.showToast("系统异常"); closeProgressDialog(); }
								} else {
									ToastUtil.showToast("系统异常");
									closeProgressDialog();
								}
							}
						}else if(type==AppConfig.typeVoice){ // 选择声音
							selectTab(0);
							UserInfo info = (UserInfo)tabAdapter.getItem(0);
							loadOrgContacts(info.getId(),true,true);
						}
					}

					// Subtracting 2 removes the fixed tabs from the count. Example: count 25 with
					// 20 categories on page 1 gives 20 < 25 and page 1 < 2 pages, so load-more is
					// enabled and tabPageNum becomes 2.
					if (tabList.size() - 2 < response.getCount() && tabPageNum < totalPage) {
						tabListView.setPullLoadEnable(true);
						tabListView.stopLoadMore();
						tabPageNum++;
					} else {
						tabListView.setPullLoadEnable(false);
					}
				}else{ ToastUtil.showToast("系统异常"); closeProgressDialog(); }
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast("系统异常");
				closeProgressDialog();
			}
		});
	}

	/**
	 * Moves the highlight through the adapter and scrolls the left list to the row.
	 */
	private void selectTab(int index){
		selectedTab = index;
		tabAdapter.notifyDataSetChanged();
		tabListView.setSelection(index);
	}

	//添加固定的分类。比如我的部门，我的群聊.
	private void addFixedTabs(){
		// The group-chat tab gets an empty id because its click loads groups and never uses the id
		// for an org request.
		UserInfo selfDept = new UserInfo();
		selfDept.setName("我的部门");
		selfDept.setId(AppPrefs.getDeptId());
		tabList.add(selfDept);
		UserInfo myGroup = new UserInfo();
		myGroup.setName("我的群聊");
		myGroup.setId("");
		tabList.add(myGroup);
	}

	/**
	 * Org id of the latest right-side request; the right list's load-more reuses it.
	 */
	private String currentContactOrgId = "";

	//根据 orgId 加载接口。
	private void loadOrgContacts(String orgId, final boolean showLoading, final boolean closeProgress) {
		// With showLoading true and closeProgress false the inline spinner is used; with
		// closeProgress true the caller's progress dialog is closed instead; with both false, as
		// in load-more, no indicator changes.
		LogUtil.info("开始调用 右边的请求");
		if(showLoading&&!closeProgress){
			showLoading();
		}

		// Stored before the request so load-more continues this org even while the response is
		// pending.
		currentContactOrgId = orgId;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppPrefs.getUserId());
		params.put("orgId", orgId);
		params.put("pageNum", contactPageNum);
		ApiRequests.queryCorporateContacts(params,
				new Response.Listener<QueryCorporateContactsResponse>() {
					@Override
					public void onResponse(QueryCorporateContactsResponse response) {

						if(response!=null&&AppConfig.code4000.equals(response.getStatus())){
							if(closeProgress){
								closeProgressDialog();
							}else{
								if(showLoading){
									hideLoading();
								}
							}
							int totalPage = response.getTotalpage();
							List<UserInfo> list = response.getContent().getUserMap();
							// A page with no rows shows the empty view and hides the right list.
							if (list!=null&&list.size()!=0) {
								emptyLayout.setVisibility(View.GONE);
								contactListView.setVisibility(View.VISIBLE);

								if (database == null) {
									database = new ChatDatabaseDao();
								}
								// The frequent-contact table is read on every page. Entries of
								// type "2" whose id matches a fre_user_id get the star, take their
								// photo from getVal(), and are gathered for the users table.
								List<FrequentByIdContent> lFrequents = database.queryAll(DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
								final List<UserInfo> list1 = new ArrayList<>();
								for (UserInfo info : list) {
									if("2".equals(info.getType())){
										for (FrequentByIdContent frequentByIdContent : lFrequents) {
											if(frequentByIdContent.getFre_user_id().equals(info.getId())){
												info.setStar(true);
											}
										}
										info.setPhoto(info.getVal());
										list1.add(info);
									}
								}


								// Every returned entry is shown, not only the type "2" ones
								// collected in list1.
								contactList.addAll(list);
								contactAdapter.notifyDataSetChanged();
								//同时插入到用户表里面
								new Thread(new Runnable() {
									@Override
									public void run() {
										database.insertAll(DatabaseHelper.usersInfoTable, list1);
									}
								}).start();
								// More pages exist while fewer rows are loaded than the server
								// count and pages remain. Example: count 45 in pages of 20 gives
								// 20 < 45 and 1 < 3, so page 2 follows.
								if (contactList.size() < response.getCount()
										&& contactPageNum < totalPage) {
									contactListView.setPullLoadEnable(true);
									contactListView.stopLoadMore();
									contactPageNum++;
								} else {
									contactListView.setPullLoadEnable(false);
								}
							} else {
								emptyLayout.setVisibility(View.VISIBLE);
								contactListView.setVisibility(View.GONE);
							}
						}else{
							ToastUtil.showToast("系统异常");
							if(closeProgress){ closeProgressDialog(); }else if(showLoading){ hideLoading(); }
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast("系统异常");
						if(closeProgress){ closeProgressDialog(); }else if(showLoading){ hideLoading(); }
					}
				});
	}




	
	/**加载我加入的群**/
	public void loadMyGroups() {
		// Offline, groups come from myGroupTable rows with del_flag "0"; the sync methods mark
		// removed groups with "1", so those are skipped.
		if(!DeviceUtil.isNetworkAvailable()){
			if (database == null) {
				database = new ChatDatabaseDao();
			}
			showGroupList(database.queryList(DatabaseHelper.myGroupTable,
					MyGroupInfo.class,"del_flag=?",
					new String[] { "0" }));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", AppPrefs.getUserId());
		// Unlike queryGroupsSync, this request sends an empty timestamp and only displays the
		// result without storing it.
		params.put("timestamp", "");
		ApiRequests.queryMyGroups(params, this::applyGroupResponse,
				CompanyContactShowListActivity::logMyGroupRequestError);
	}

	/**
	 * Only a non-null response with status code4000 is shown; any other case leaves the right list
	 * as cleared by the caller.
	 */
	void applyGroupResponse(QueryMyGroupResponse response) {
		if(response!=null){
			if(response.getStatus().equals(AppConfig.code4000)){
				showGroupList(dedupGroupsByGid(response.getContent()));
			}
		}
	}

	static void logMyGroupRequestError(VolleyError error) {
		LogUtil.error("queryMyGroupRequest" +error.toString());
	}

	/**
	 * 按gid去重并排序
	 */
	public static List<MyGroupInfo> dedupGroupsByGid(List<MyGroupInfo> content) {
		// A null list becomes empty. The TreeSet keeps the first entry for each gid and orders by
		// string comparison of gid, so gids "b","a","b" give ["a","b"] with the first "b". Each
		// gid must be non-null because compareTo is called on it.
		if(content==null){
			content = new ArrayList<MyGroupInfo>();
		}
		Set<MyGroupInfo> set = new TreeSet<MyGroupInfo>(new Comparator<MyGroupInfo>() {

			@Override
			public int compare(MyGroupInfo arg0, MyGroupInfo arg1) {
				return arg0.getGid().compareTo(arg1.getGid());
			}

		});
		set.addAll(content);
		return new ArrayList<MyGroupInfo>(set);
	}

	/**
	 * Groups become tagThree rows holding gid and group name, so the click and long-press handlers
	 * treat them as groups; rows are appended, not replaced.
	 */
	private void showGroupList(List<MyGroupInfo> list){
		if(list!=null&&list.size()!=0){
			emptyLayout.setVisibility(View.GONE);
			contactListView.setVisibility(View.VISIBLE);
			for(int i=0;i<list.size();i++){
				UserInfo user = new UserInfo();
				user.setId(list.get(i).getGid());
				user.setName(list.get(i).getGname());
				user.setType(AppConfig.tagThree);
				contactList.add(user);
			}
			contactAdapter.notifyDataSetChanged();
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			contactListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back: // 返回按钮
				// Back ends the activity with RESULT_CANCELED, so the caller sees that no choice
				// was made.
				setResult(RESULT_CANCELED);
				onFinish();
				break;
			case R.id.ll_search: // 快捷搜索
				if (!DeviceUtil.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(this, MySearchActivity.class);
					// The search page is told to search only contacts through the "searchRange"
					// extra.
					intent.putExtra("searchRange", "contact");
					skipPage(intent, false);
				}
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Subscriber(tag = "ebUpdateContactStateList")
	public void ebUpdateContactStateList(boolean isFollow){
		// Does nothing until a row has been clicked; otherwise it updates the row at the index
		// stored by that click.
		if(selectedContactPos != -1){
			contactList.get(selectedContactPos).setStar(isFollow);
			contactAdapter.notifyDataSetChanged();
		}
	}

	@Subscriber(tag = "ebSetNeedUpdateContactAllList")
	public void ebSetNeedUpdateContactAllList(boolean needUpdateAllList){
		this.needUpdateAllList = needUpdateAllList;
	}

	@Subscriber(tag = "ebUpdateChatGroupListAll")
	public void ebUpdateChatGroupListAll(String action){
		LogUtil.info("enter ebUpdateChatGroupListAll");
		needUpdateGroupList = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Stars are first cleared and then set from the frequent-contact table, so contacts
		// removed from it lose their star; loadOrgContacts only ever sets stars.
		if(needUpdateAllList){
			needUpdateAllList = false;
			if(database==null){
				database = new ChatDatabaseDao();
			}
			List<FrequentByIdContent> list = database.queryAll(DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
			for (UserInfo conInfo : contactList) {
				if("2".equals(conInfo.getType())){
					conInfo.setStar(false);
					for (FrequentByIdContent frequentByIdContent : list) {
						if(frequentByIdContent.getFre_user_id().equals(conInfo.getId())){
							conInfo.setStar(true);
						}
					}
				}
			}
			contactAdapter.notifyDataSetChanged();
		}

		// Clears the right pane and reloads groups into it using the same reset steps as a tab
		// click.
		if (needUpdateGroupList) {
			needUpdateGroupList = false;

			contactPageNum = 1;
			contactList.clear();
			contactListView.setPullLoadEnable(false);
			contactAdapter.notifyDataSetChanged();
			loadMyGroups();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Matches the register in initViews so the bus does not keep delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * The clicked entry is passed whole as "tDept", with "通讯录" as the parent title for the next
	 * page.
	 */
	private void openSubList(UserInfo info) {
		Intent intent = new Intent(this,
				CompanyContactShowMoreListActivity.class);
		intent.putExtra("tDept", info);
		intent.putExtra("superDeptName", "通讯录");
		skipPage(intent, false);
	}

	/**
	 * Cancel only dismisses the dialog; confirm passes the row and its position on to deleteGroup.
	 */
	private void confirmDeleteGroup(final UserInfo info, final int position) {
		new CustomDialog.Builder(this)
				.setMessage("是否删除这个群")
				.setNegativeButton(R.string.rkcloud_chat_btn_cancel,
						null)
				.setPositiveButton(R.string.rkcloud_chat_btn_confirm,
						(dialog, which) -> onDeleteConfirmed(info, position, dialog, which))
				.create().show();
	}

	final void onDeleteConfirmed(final UserInfo info, final int position, DialogInterface dialog, int which) {
		dialog.dismiss();
		deleteGroup(info.getId(), position);
	}

	/**
	 * The progress dialog shown here is closed by both the success and the error handler of
	 * removeGroup.
	 */
	private void deleteGroup(final String gid, final int position){
		String userId = AppPrefs.getUserId();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("type", 0);
		params.put("gid", gid);
		showProgressDialog();
		ApiRequests.removeGroup(params, response -> onDeleteGroupResponse(userId, position, response),
				this::onDeleteGroupError);
	}

	/**
	 * On status "4000" both sync requests are started and the row at the long-pressed position is
	 * removed right away, without waiting for them; any other status shows the server message.
	 */
	void onDeleteGroupResponse(String userId, int position, BaseNewResponse response){
		if (response.getStatus().equals("4000")) {
			queryGroupsSync(userId);
			syncAllGroups();
			ToastUtil.showToast("已从通讯录移除");
			contactList.remove(position);
			contactAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToast(response.getMsg());
		}
		closeProgressDialog();
	}

	final void onDeleteGroupError(VolleyError error){
		ToastUtil.showToast("操作失败");
		closeProgressDialog();
	}


	/**
	 * 与服务端同步更新本地（群组数据）
	 */
	private void queryGroupsSync(String userId){
		// Incremental sync of myGroupTable keyed by timestamp slot 4; the value read here is
		// passed to the callback to compare with the server's timestamp.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String timestamp = AppPrefs.getTimestamp(4);
		params.put("user_id", userId);
		params.put("timestamp", TextUtils.isEmpty(timestamp) ? "" : timestamp);
		ApiRequests.queryMyGroups(params, response -> applyGroupUpdate(timestamp, response),
				CompanyContactShowListActivity::logMyGroupRequestFailure);
	}

	/**
	 * Changes apply only when the server timestamp is present and differs from the one sent.
	 * Insert rows are added, update rows are ignored, delete rows get del_flag "1" and rename the
	 * matching conversation with getRemark(); the new timestamp is stored afterwards.
	 */
	void applyGroupUpdate(String timestamp, QueryMyGroupResponse response){
		if (response != null) {
			if (response.getStatus().equals(AppConfig.code4000)) {
				String lastUpdateVersion = response.getTimestamp();
				if (lastUpdateVersion != null) {
					if (!timestamp.equals(lastUpdateVersion)) {
						List<MyGroupInfo> result = response
								.getContent();
						for (int i = 0; i < result.size(); i++) {
							String action = result.get(i).getType();
							MyGroupInfo group = result.get(i);
							if (action.equals(AppConfig.opInsert)) {
								database.insert(
										DatabaseHelper.myGroupTable,
										group.toValues());
							} else if (action.equals(AppConfig.opUpdate)) {

							} else if (action.equals(AppConfig.opDelete)) {
								group.setDel_flag("1");
								database.updateRows(
										DatabaseHelper.myGroupTable,
										group.toValues(), "gid=?",
										new String[] { group.getGid() });
								// 更新对应会话群名
								ChatManager
										.getInstance()
										.updateGroupName(group.getGid(),
												group.getRemark());
							}
						}
						AppPrefs.saveTimestamp(4,
								lastUpdateVersion);
					}

				}

			}
		}
	}

	static void logMyGroupRequestFailure(VolleyError error) {
		LogUtil.error("queryMyGroupRequest" + error.toString());
	}

	/**
	 * Sync of both group tables keyed by timestamp slot 5, which may be empty on the first run.
	 */
	private void syncAllGroups(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String timestamp = AppPrefs.getTimestamp(5);
		params.put("user_id", AppPrefs.getUserId());
		params.put("timestamp", timestamp);
		ApiRequests.queryAllGroups(params, response -> applyAllGroupSync(timestamp, response),
				CompanyContactShowListActivity::logAllGroupTableError);
	}

	/**
	 * An empty stored timestamp means a first sync: all rows go into both tables and the timestamp
	 * is saved only when needSaveTimestamp(5) allows it. Otherwise each row is inserted, renamed
	 * or marked deleted in both tables, then the timestamp is saved.
	 */
	void applyAllGroupSync(String timestamp, QueryMyGroupResponse response){
		if (response != null) {
			if (response.getStatus().equals(AppConfig.code4000)) {
				String lastUpdateVersion = response.getTimestamp();
				if (lastUpdateVersion != null) {
					if (timestamp.equals("") || !timestamp.equals(lastUpdateVersion)) {
						List<MyGroupInfo> result = response.getContent();
						if(result!=null){
							if(database==null){
								database = new ChatDatabaseDao();
							}
							if(timestamp.equals("")){
								database.insertAll(DatabaseHelper.allGroupTable, result);
								database.insertAll(DatabaseHelper.myGroupTable,
										result);
								if(AppPrefs.needSaveTimestamp(5)){
									AppPrefs.saveTimestamp(5,
											lastUpdateVersion);
								}
							}else{
								for (int i = 0; i < result.size(); i++) {
									String action = result.get(i).getType();
									MyGroupInfo group = result.get(i);
									if (action.equals(AppConfig.opInsert)) {
										ContentValues cv = group.toValues();
										database.insert(
												DatabaseHelper.allGroupTable,
												cv);
										database.insert(
												DatabaseHelper.myGroupTable,
												cv);
									} else if (action.equals(AppConfig.opUpdate)) {
										database.updateByField(
												DatabaseHelper.allGroupTable,
												group, "gid=?",
												AppConfig.methodUpdateGroupName);
										database.updateByField(
												DatabaseHelper.myGroupTable,
												group, "gid=?",
												AppConfig.methodUpdateGroupName);
									} else if (action.equals(AppConfig.opDelete)) {
										group.setDel_flag("1");
										database.updateRows(
												DatabaseHelper.allGroupTable,
												group.toValues(), "gid=?",
												new String[] { group
														.getGid() });
										database.updateRows(
												DatabaseHelper.myGroupTable,
												group.toValues(), "gid=?",
												new String[] { group
														.getGid() });
									}
								}
								AppPrefs.saveTimestamp(5,
										lastUpdateVersion);
							}
							// In both branches every group's members are inserted into the users
							// table; getMembers must be non-null for each group.
							for(MyGroupInfo groupInfo:result){
								List<UserInfo> list = groupInfo.members;
								for(UserInfo info:list){
									database.insert(DatabaseHelper.usersInfoTable, info.toMemberValues());
								}
							}
						}
					}
				}
			}
		}
	}

	static void logAllGroupTableError(VolleyError error) {
		LogUtil.error("queryAllGroupTable onErrorResponse = " + error.toString());
	}

	/**
	 * In forwarding mode the user must confirm first; otherwise the group chat opens at once with
	 * the custom transition.
	 */
	private void handleForwardTarget(final String target, final String targetName) {
		if (forwardMsgSerialNum != null) {
			confirmForward(target, targetName);
			return;
		}

		chatHelper.enterChat(target);
		overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
	}

	private void confirmForward(final String target, String targetName) {
		// A name of 21 to 39 characters is looked up with findUserInfo and replaced by the stored
		// user's name when one is found.
		if (targetName.length() > 20
				&& targetName.length() < 40) {
			UserInfo users = database.findUserInfo(targetName);
			if (users != null) {
				targetName = users.getName();
			}
		}

		new CustomDialog.Builder(this)
				.setMessage(getString(R.string.rkcloud_chat_forwardmsg_confirmmsg, targetName))
				.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
				.setPositiveButton(R.string.rkcloud_chat_btn_confirm,
						(dialog, which) -> onForwardConfirmed(target, dialog, which))
				.create().show();
	}

	/**
	 * The target is saved for processResult, and the progress dialog stays open until
	 * MSG_FORWARD_RESULT arrives.
	 */
	void onForwardConfirmed(final String target, DialogInterface dialog,	int which) {
		dialog.dismiss();
		forwardTargetId = target;
		showProgressDialog();
		chatHelper.sendForwardMessage(forwardMsgSerialNum,forwardTargetId);
	}


	@Override
	public void processResult(Message message) {
		// arg1 of 0 shows the success text and any other value the failure text; in both cases the
		// target chat opens and this activity finishes.
		if (ChatManager.MSG_FORWARD_RESULT == message.what) {
			closeProgressDialog();
			FileUtils.showToast(getString((message.arg1 == 0) ? R.string.rkcloud_chat_forwardmsg_success: R.string.rkcloud_chat_forwardmsg_failed));
			chatHelper.enterChat(forwardTargetId);
			overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			finish();
		} else if (100243 == message.what && contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}
	}
}
