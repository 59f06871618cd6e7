/*
 * Shows one category of search results, picked by the launching intent's "type" extra and
 * prefilled from its "filter" extra. initLogic runs the first search: local database queries for
 * groups, apps, messages and service accounts, the chat manager's message search for chat records,
 * and paged network requests for contacts and organizations. Most show methods install a fresh
 * adapter and an item-click handler that opens the matching screen. Contact and organization
 * searches share keyword, pageNum and loading, which the response callbacks advance and onLoadMore
 * reuses. A HandlerThread worker and processResult use matching message codes to chain loading
 * chats, contact details and a group listing.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.ChatBase;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.adapter.ChatSearchAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.FloorInfo;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.SearchCorporateContactsResponse;
import com.zj.mobile.bingo.bean.TempInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.ServiceIdChatMsgNewActivity;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.EventUtils;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 查询输入框页面，用于搜索联系人、组织、群聊、聊天记录、应用、消息和服务号
 */
@NBSInstrumented
public class MySearchListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, XListView.XListViewListener {
	private com.calvodor.chat.demo.ChatManager chatManager;// 聊天管理类，用于会话查询
	private com.calvodor.chat.demo.DemoContactProvider contactManager; // 通讯录管理类，用于提供联系人
	private HashMap<String, com.calvodor.chat.demo.entity.ContactEntity> contactMap;// 用于保存联系人信息，包含头像，联系人名称
	private List<RKCloudChatBaseChat> chatList;// 所有聊天会话集合
	private ArrayList<String> chatIds;// 用于保存会话的联系人ID，用于查询 头像和联系人名称
	private BackgroundColorSpan highlightSpan;// 查询结果中高亮显示的BackgroundColorSpan

	// 查询的内容
	private String keyword;
	private ImageView backButton;
	private ImageView cleanButton;
	private TextView titleView;
	private EditText searchEdit;
	private XListView listView;
	/**
	 * Not used in the code below. The visible empty state is emptyLayout.
	 */
	private TextView noDataView;
	/**
	 * Becomes visible when the submitted text is empty after filtering, or when a contact or
	 * office request returns no rows or a failure status.
	 */
	private LinearLayout emptyLayout;

	private int searchType;// 查询类型：联系人、群聊、聊天记录等
	private int TYPE_CONTACT = 0;// 联系人
	private int TYPE_GROUP = 1;// 群聊
	private int TYPE_CHAT_RECORD = 2;// 聊天记录
	private int TYPE_UNUSED_3 = 3;
	private int TYPE_APP = 4;// 应用
	private int TYPE_MESSAGE = 5;// 消息
	private int TYPE_OFFICE = 6;// 组织

	private int TYPE_SERVICE_ACCOUNT = 10;//服务号
	private int TYPE_GROUP_CHAT = 11;//群聊(非群聊天室)

    /**
     * Holds the adapter for contacts or for service accounts. searchContacts' success callback
     * calls setKeyword and notifyDataSetChanged on it, so showContacts must install it before the
     * first contact response arrives.
     */
    private ChatSearchAdapter contactAdapter;

	/**
	 * Created in initLogic and reused later by processResult to list groups again.
	 */
	private ChatDatabaseDao mDbHelper;

	/**
	 * Next page number for contact or office requests. It starts at 1, rises by one only after a
	 * successful non-empty response, and goes back to 1 when the keyword changes or a new search
	 * is submitted.
	 */
	private int pageNum = 1;
	/**
	 * The same list instance is handed to showContacts, so pages appended by the response callback
	 * appear after notifyDataSetChanged without a new adapter.
	 */
	private List<UserInfo> userList = new ArrayList<>();
	private boolean loading = false;//分页加载判断
	private int chooseType =0;//0：默认查看，1审批人，2抄送人

	/**
	 * Created only in showOffices, so it stays null for every other search type. The office search
	 * and the office click paths depend on showOffices having run first.
	 */
	private ArrayList<OfficeSearchResponse.OfficeSearchContent.OfficeEntry> officeList;
    private OfficeAdapter officeAdapter =null;
	/**
	 * Binds the views and the click and scroll listeners. Pull-to-refresh and load-more both start
	 * disabled, and only a paged search that finds more rows turns load-more back on.
	 */
	@Override
	public void initViews() {
		setContentView(R.layout.activity_mysearchlist);
		backButton = (ImageView) findViewById(R.id.iv_back);
		cleanButton = (ImageView) findViewById(R.id.iv_clean);
		titleView = (TextView) findViewById(R.id.tv_title);
		noDataView = (TextView) findViewById(R.id.tv_no_data);
		listView = (XListView) findViewById(R.id.lv_searchgrouplist);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_data);
		listView.setOnScrollListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		backButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);


		listView.setPullRefreshEnable(false);//取消下拉刷新
		// Load-more starts off. searchContacts and searchOffices enable it only when the server
		// reports more rows and pages.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);


	}

	/**
	 * Reads the intent extras, prefills the search box, then runs the first search for searchType.
	 * A missing "type" extra gives -1, which matches no branch, so no title, adapter or query is
	 * set. The IME search listener is installed last and handles later searches.
	 */
	@Override
	public void initLogic() {
		highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.rkcloud_chat_search_result_highlightcolor));
		chatManager = com.calvodor.chat.demo.ChatManager.getInstance();
		contactManager = com.calvodor.chat.demo.DemoContactProvider.getInstance();
		contactMap = new HashMap<String, com.calvodor.chat.demo.entity.ContactEntity>();
		chatList = new ArrayList<RKCloudChatBaseChat>();
		chatIds = new ArrayList<String>();

		// The intent must carry "filter", because keyword.length() is called on it two lines down.
		keyword = getIntent().getStringExtra("filter");
		searchType = getIntent().getIntExtra("type", -1);// 查询类型
		chooseType=getIntent().getIntExtra("chooseType",0);//0：默认查看，1审批人，2抄送人

		searchEdit.setText(keyword);
		// Puts the cursor after the prefilled text so the user can keep typing.
		searchEdit.setSelection(keyword.length());

		mDbHelper= new ChatDatabaseDao();
		if (searchType == TYPE_CONTACT) {//联系人
			titleView.setText("企业联系人");
			// The adapter is installed over the still-empty userList before the request, so the
			// async callback has a contactAdapter to refresh.
			showContacts(userList);
			// Here the argument equals this.keyword, so searchContacts keeps pageNum at 1 and does
			// not clear the list. The empty addFlag makes it show the progress dialog.
			searchContacts(keyword,"");
		} else if (searchType == TYPE_OFFICE) {//组织架构
			titleView.setText("组织");
			// showOffices creates officeList and officeAdapter, and searchOffices clears and fills
			// that list, so this call order is required.
			showOffices();
			searchOffices(keyword,"");
		} else if (searchType == TYPE_GROUP) {//群聊
			titleView.setText("群聊");
			// The keyword is wrapped in % for a substring LIKE match, and only rows with del_flag
			// "0" are returned.
			List<MyGroupInfo> ml = mDbHelper.queryList(DatabaseHelper.myGroupTable, MyGroupInfo.class,"name like ? and del_flag=?", new String[]{"%"+keyword+"%","0"});
			showGroupChats(ml);
		} else if(searchType == TYPE_GROUP_CHAT){//群聊
			titleView.setText("群聊");
			ChatBase  chatBase = ChatBase.getInstance(this);
			List<MyGroupInfo> ml = new ArrayList<>();
			// Searches allGroupTable, then keeps a row only when ChatBase resolves its gid to a
			// GroupChat. A null chat, or a chat of another type, drops the row.
			List<MyGroupInfo> groupInfos = mDbHelper.queryList(DatabaseHelper.allGroupTable, MyGroupInfo.class,"name like ? and del_flag=?", new String[]{"%"+keyword+"%","0"});
			if (groupInfos != null && groupInfos.size() > 0){
				for (MyGroupInfo m : groupInfos) {
					RKCloudChatBaseChat chat = chatBase.queryChat(m.getGid());
					if (chat!=null && chat instanceof GroupChat){
						ml.add(m);
					}
				}
			}
			showGroupChats(ml);
		} else if (searchType == TYPE_CHAT_RECORD) {//聊天记录
			titleView.setText("聊天记录");
			// Each element is a map from a chat to its matching messages. Every entry becomes one
			// TempInfo row, so a chat appears once for each map that contains it.
			List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> dataList = chatManager.searchMessages(keyword);
			List<TempInfo> list = new ArrayList<TempInfo>();
			for (int i = 0; i < dataList.size(); i++) {
				for (Map.Entry<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> entry : dataList.get(i).entrySet()) {
					RKCloudChatBaseChat chat = entry.getKey();
					List<RKCloudChatBaseMessage> msglist = entry.getValue();
					list.add(new TempInfo(chat, msglist));
				}
			}
			// Display names and avatars for the rows come from the shared AppState.chatEntityMap,
			// not from this activity's contactMap.
			showChatRecords(list, AppState.chatEntityMap);
		} else if (searchType == TYPE_APP) {//应用首页
			titleView.setText("应用");
			// Substring match on title, ordered by the sort column.
			List<FloorInfo> dataList = mDbHelper.queryListWithOrder(
					DatabaseHelper.appStoreTable, FloorInfo.class,"title like ?",
					new String[]{"%"+keyword+"%"}, null, "sort",null);
			showFloors(dataList);
		} else if (searchType == TYPE_MESSAGE) {//消息
			titleView.setText("消息");
			// Substring match on the message title, ordered by sendTime.
			List<AppMsgPushBean> dataList = mDbHelper.queryListWithOrder(
					DatabaseHelper.appMsgTable, AppMsgPushBean.class,"title like ?",
					new String[]{"%"+keyword+"%"}, null, "sendTime",null);

			showAppMessages(dataList);
		} else if (searchType == TYPE_SERVICE_ACCOUNT) {//服务号 搜索
			titleView.setText("服务号");
			// Only followed accounts (isfollow "1") whose sname contains the keyword are listed.
			List<ServiceIdInfo> dataList = (ArrayList<ServiceIdInfo>) mDbHelper.queryList(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class,"isfollow=? and sname like ? ",
					new String[]{"1","%"+keyword+"%"});
			showServiceAccounts((ArrayList<ServiceIdInfo>) dataList);
		}


		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the IME search or done action, or for an Enter key release. event is
				// null for IME actions, which is why it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_UP == event
								.getAction())) {
					// Paging is reset on every submit, even when the text has not changed.
					// searchContacts would reset it only for a changed keyword.
					pageNum = 1;
					userList.clear();
                    // The character class keeps ASCII letters, digits, the CJK ideograph range and
                    // parentheses, and the two later replaces remove the parentheses. Spaces and
                    // all other symbols are dropped too. For example, "a-b (c)!" becomes "ab(c)",
                    // then "ab(c", then "abc".
                    String temp = searchEdit.getText().toString().trim().replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "").replaceAll("\\)", "").replaceAll("\\(", "");//搜索输入框，特殊符号不要
					// Empty cleaned input hides the list and shows the empty layout. Returning
					// true consumes the action without running a query.
					if (TextUtils.isEmpty(temp)) {
						listView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						return true;
					} else {
						listView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
					// Only contacts, apps, messages and offices run a new query here. Groups, chat
					// records and service accounts keep their current list.
					if (searchType == TYPE_CONTACT) {
						searchContacts(temp,"");
					} else if (searchType == TYPE_APP) {
						List<FloorInfo> dataList = mDbHelper.queryListWithOrder(DatabaseHelper.appStoreTable, FloorInfo.class,
								"title like ?", new String[] { "%" + temp + "%" }, null, "sort", null);

						showFloors(dataList);
					} else if (searchType == TYPE_MESSAGE) {
						List<AppMsgPushBean> dataList = mDbHelper.queryListWithOrder(DatabaseHelper.appMsgTable, AppMsgPushBean.class,
								"title like ?", new String[] { "%" + temp + "%" }, null, "sendTime", null);

						showAppMessages(dataList);
					} else if (searchType==TYPE_OFFICE){
                        // Clears the visible rows before the request. searchOffices clears
                        // officeList itself only when the keyword differs.
                        officeList.clear();
                        officeAdapter.notifyDataSetChanged();
                        searchOffices(temp,"");
					}
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

	}

	/**
	 * Results are not paged, so load-more is switched off. A new adapter replaces the previous one
	 * on each search.
	 */
	private void showAppMessages(List<AppMsgPushBean> dataList) {
		//应用内消息
		listView.setPullLoadEnable(false);
		ChatSearchAdapter searchAdapter = new ChatSearchAdapter(this, dataList,searchType, keyword);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener((adapterView, view, position, id) -> onAppMessageItemClick(dataList, adapterView, view, position, id));
	}

    /**
     * Taps that DeviceUtil reports as a fast double click are ignored. Otherwise the message URL
     * opens through checkBrowserVersionDialog. position minus one skips the single leading header
     * position, as the other click handlers here also assume.
     */
    final void onAppMessageItemClick(final List<AppMsgPushBean> dataList,AdapterView<?> adapterView, View view, final int position, long l) {
        final MySearchListActivity activity = this;
        boolean isFastClick = DeviceUtil.isFastDoubleClick();
        if (!isFastClick) {
            activity.checkBrowserVersionDialog(() -> openMessageUrl(dataList, position - 1));
        }
    }

	/**
	 * Opens the message's url in WebViewActivity, titled with its from_name. index is the data
	 * index, already adjusted for the header.
	 */
	void openMessageUrl(List<AppMsgPushBean> datas, int index) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", datas.get(index).getUrl());
		intent.putExtra("urlTitle", datas.get(index).getFrom_name());
		skipPage(intent, false);
	}


	/**
	 * Requests one page of contacts for keyword. A new keyword resets pageNum and clears userList.
	 * An empty addFlag marks a fresh search and shows the progress dialog. onLoadMore passes
	 * "loadMore", so paging happens without the dialog.
	 */
	private void searchContacts(String keyword, final String addFlag) {
		if (!TextUtils.equals(this.keyword, keyword)) {
			this.keyword = keyword;
			pageNum = 1;
			userList.clear();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The server receives the keyword already wrapped in % signs, as a LIKE pattern.
		params.put("userName", "%" + keyword + "%");
		params.put("userId", AppPrefs.getUserId());
		// pageNum is read when the request is built and only advanced in the success callback.
		// onLoadMore's loading flag keeps a second page request from starting before the first one
		// returns.
		params.put("pageNum", pageNum);

		if (TextUtils.isEmpty(addFlag)) {
            showProgressDialog();
		}
		ApiRequests.searchCorporateContacts( params, new com.android.volley.Response.Listener<SearchCorporateContactsResponse>() {
			@Override
			public void onResponse(SearchCorporateContactsResponse response) {
                // Success needs a non-null response, status code4000 and at least one user.
                // Anything else, including an empty later page, turns load-more off and shows the
                // empty layout even if earlier rows are still listed.
                if (response != null && AppConfig.code4000.equals(response.getStatus()) && response.getContent().getUserMap().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    pageNum++;
                    userList.addAll(response.getContent().getUserMap());

                    // totalpage arrives as a String in this response and is parsed here. The
                    // office response carries it as an Integer.
                    int totalPage = Integer.parseInt(response.getTotalpage());
                    // Load-more stays on only while fewer rows are held than the server's count
                    // and the advanced pageNum does not exceed totalpage. For example, after the
                    // first page of 3, pageNum is 2, so paging stays enabled if the count is not
                    // yet reached.
                    if (userList.size() < response.getCount() && pageNum <= totalPage) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

					// Hides the keyboard once results arrive so the list is not covered.
					DeviceUtil.hideSoftKeyboard(searchEdit);

					// Passes the searched keyword to the adapter so highlighting follows the
					// latest search, not the keyword it was built with.
					contactAdapter.setKeyword(MySearchListActivity.this.keyword);
					contactAdapter.notifyDataSetChanged();

                    // Ends the footer's loading state after a page is appended.
                    listView.stopLoadMore();
                } else {
					listView.setPullLoadEnable(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // Both outcomes clear loading and close the dialog. The close also runs for
                // load-more requests that never opened one.
                loading = false;
                closeProgressDialog();
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				// On a network error pageNum is unchanged, so the next load-more asks for the same
				// page again.
				listView.stopLoadMore();
				loading = false;
                closeProgressDialog();
                ToastUtil.showToast("搜索异常");
			}
		});
	}

	/**
	 * Same paging flow as searchContacts, but against searchOffice, appending to officeList. It
	 * requires showOffices to have run. The keyword is still sent under the "userName" key.
	 */
	private void searchOffices(String keyword, final String addFlag) {
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
            pageNum = 1;
            officeList.clear();
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", "%" + keyword + "%");
        params.put("userId", AppPrefs.getUserId());
        params.put("pageNum", pageNum);

        if (TextUtils.isEmpty(addFlag)) {
            showProgressDialog();
        }
        ApiRequests.searchOffice( params, new com.android.volley.Response.Listener<OfficeSearchResponse>() {
            @Override
            public void onResponse(OfficeSearchResponse response) {
                // Here content and officeMap are read as public fields rather than through
                // getters.
                if (response != null && AppConfig.code4000.equals(response.getStatus()) && response.content.officeMap.size() > 0) {

                    emptyLayout.setVisibility(View.GONE);
                    pageNum++;
					officeList.addAll(response.content.officeMap);

                    // totalpage and count are Integer fields and are unboxed in the comparison
                    // below.
                    int totalPage = response.totalpage;
                    if (officeList.size() < response.count && pageNum <= totalPage) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                    DeviceUtil.hideSoftKeyboard(searchEdit);

                    // OfficeAdapter reads officeList and the activity's keyword directly, so a
                    // notify is enough to refresh the rows and their highlighting.
                    officeAdapter.notifyDataSetChanged();

                    listView.stopLoadMore();
                } else {
                    listView.setPullLoadEnable(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                loading = false;
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listView.stopLoadMore();
                loading = false;
                closeProgressDialog();
                ToastUtil.showToast("搜索异常");
            }
        });
	}

    /**
     * Builds a chat-record adapter over the TempInfo rows plus the contact map used for display.
     * No click listener or load-more setting is changed here.
     */
    private void showChatRecords(List<TempInfo> dataList,
			HashMap<String, com.calvodor.chat.demo.entity.ContactEntity> chatEntityMap) {
		ChatSearchAdapter chatRecordSearchAdapter = new ChatSearchAdapter(this, null, null, null, dataList, null, searchType,
				keyword, chatEntityMap);
		listView.setAdapter(chatRecordSearchAdapter);
	}

	/**
	 * The service-account adapter is stored in the contactAdapter field, replacing any contact
	 * adapter.
	 */
	private void showServiceAccounts(ArrayList<ServiceIdInfo> serviceIdInfoList){
		contactAdapter = new ChatSearchAdapter(this, serviceIdInfoList,searchType, keyword);
        listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener((adapterView, view, position, id) -> onServiceItemClick(serviceIdInfoList, adapterView, view, position, id));
	}
    /**
     * Uses i - 1 to skip the header position. It passes sid and sname, and passes the icon URL
     * only when icondata is present. FLAG_ACTIVITY_NEW_TASK is added before skipPage.
     */
    void onServiceItemClick(ArrayList<ServiceIdInfo> serviceIdInfoList,AdapterView<?> adapterView, View view, int i, long l) {
        boolean isFastClick = DeviceUtil.isFastDoubleClick();
        if (!isFastClick) {
            Intent intent = new Intent(this, ServiceIdChatMsgNewActivity.class);
            intent.putExtra("sid", serviceIdInfoList.get(i-1).getSid());
            if (serviceIdInfoList.get(i-1).getIcondata() != null){
                intent.putExtra("sHead", serviceIdInfoList.get(i-1).getIcondata().getImgurl());
            }
            intent.putExtra("sTitle", serviceIdInfoList.get(i-1).getSname());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            skipPage(intent, false);
        }
    }

	/**
	 * Also called from processResult for code 100052, where the list is reloaded from myGroupTable
	 * with the current keyword.
	 */
	private void showGroupChats(List<MyGroupInfo> grouplist) {
		ChatSearchAdapter groupSearchAdapter = new ChatSearchAdapter(this, grouplist, keyword, keyword);
		listView.setAdapter(groupSearchAdapter);
		listView.setOnItemClickListener((adapterView, view, position, id) -> onGroupChatItemClick(grouplist, adapterView, view, position, id));
	}
    /**
     * Enters the chat for the tapped group through the shared ChatManager, then applies the scale
     * and alpha transition.
     */
    final void onGroupChatItemClick(List<MyGroupInfo> grouplist,AdapterView<?> adapterView, View view, int i, long l) {
        boolean isFastClick = DeviceUtil.isFastDoubleClick();
        if (!isFastClick) {
            com.calvodor.chat.demo.ChatManager.getInstance().enterChat(grouplist.get(i-1).getGid());
			overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

	//显示联系人
	private void showContacts(List<UserInfo> dataList) {
        // The adapter wraps the shared userList, so pages appended later by searchContacts show up
        // in place.
        contactAdapter = new ChatSearchAdapter(this, dataList, null, null, null, null, searchType, keyword, null);
        listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener((adapterView, view, position, id) -> onContactItemClick(dataList, adapterView, view, position, id));
	}
	//联系人点击
    final void onContactItemClick(List<UserInfo> dataList,AdapterView<?> adapterView, View view, int i, long l) {
        boolean isFastClick = DeviceUtil.isFastDoubleClick();
        if (!isFastClick) {    //避免出现快速点而出现多个intent

			if (chooseType != 0) {//审批人or抄送人 选择

				// i - 1 maps the tapped position past the header to a data index. In choose mode
				// the tap starts a confirmation dialog instead of opening a profile.
				UserInfo u = dataList.get(i -1);
				chooseUser(u, chooseType);

			} else {
				// In normal view mode the tap opens the person's detail page by user id.
				Intent intent = new Intent(this, PersonDetailActivity.class);
				intent.putExtra("usersId", dataList.get(i -1).getId());
				skipPage(intent, false);
			}
		}
    }
	/**
	 * 为审批选择审批人或抄送人
	 * @param info 选中的联系人
	 * @param type 1审批人，2抄送人
	 */
	private void chooseUser(final UserInfo info,int type) {

		// type comes from the intent's chooseType. Only 1 and 2 assign a builder.
		com.calvodor.chat.demo.ui.base.CustomDialog.Builder builder=null;
		if (type==1) {
            // Duplicate detection uses List.contains, so it depends on UserInfo equality. A repeat
            // pick only shows a toast and returns.
            if (AppState.deptList.contains(info)){
                ToastUtil.showToast("不能重复选择");
                return;
            }
            builder = new com.calvodor.chat.demo.ui.base.CustomDialog.Builder(this)
                    .setMessage("是否选择" + info.getName() + "作为审批人")
                    .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, (dialog, which) -> onApproverConfirmed(info, dialog, which));
        }else if (type==2){
            if (AppState.memberList.contains(info)){
                ToastUtil.showToast("不能重复选择");
                return;
            }

			builder = new com.calvodor.chat.demo.ui.base.CustomDialog.Builder(this)
                    .setMessage("是否选择" + info.getName() + "作为抄送人")
                    .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, (dialog, which) -> onCopyConfirmed(info, dialog, which));
		}
		// Nothing is added yet. The shared list changes only when the positive button runs a
		// confirm handler.
		builder.create().show();
	}

    /**
     * Adds the approver to AppState.deptList, returns the launching intent with isSelect true and
     * RESULT_OK, then dismisses the dialog and closes the screen.
     */
    private void onApproverConfirmed(UserInfo info,DialogInterface dialog,int which) {
        AppState.deptList.add(info);
        Intent re = getIntent();
        re.putExtra("isSelect", true);
        setResult(Activity.RESULT_OK, re);
        dialog.dismiss();
        finish();
    }

    /**
     * Same as the approver case, but adds to AppState.memberList.
     */
    private void onCopyConfirmed(UserInfo info,DialogInterface dialog,int which){
        AppState.memberList.add(info);
        Intent re = getIntent();
        re.putExtra("isSelect", true);
        setResult(Activity.RESULT_OK, re);
        dialog.dismiss();
        finish();
    }

	//显示组织架构
	private void showOffices() {
		// A fresh list on every call. searchOffices appends to it and officeAdapter reads it.
		officeList = new ArrayList<>();

        officeAdapter = new OfficeAdapter();
		listView.setAdapter(officeAdapter);
		listView.setOnItemClickListener((adapterView, view, position, id) -> onOfficeItemClick(adapterView, view, position, id));
	}
	//组织架构点击
    final void onOfficeItemClick( AdapterView<?> adapterView, View view, int i, long l){
        boolean isFastClick = DeviceUtil.isFastDoubleClick();
        if (!isFastClick) {    //避免出现快速点而出现多个intent
            // Uses the real header count rather than a fixed one. A negative index is clamped to
            // 0, so a header tap opens the first office. For example, with one header, position 3
            // gives index 2.
            int action = listView.getHeaderViewsCount();
			int index = i-action;
			index = index<0 ? 0:index;
            OfficeSearchResponse.OfficeSearchContent.OfficeEntry office = officeList.get(index);
            Intent intent = new Intent(this, CompanyContactChooseListActivity.class);

            // Opens the organization chooser rooted at the tapped office's id and name, with an
            // empty DeptList and an empty DeptInfo.
            intent.putExtra("target", "frompersondetailpage");
            intent.putExtra("officeName", office.name);
            intent.putExtra("rootOfficeId", office.id);
            intent.putExtra("DeptList", new ArrayList<DeptInfo>());
            intent.putExtra("tDept", new DeptInfo());
			// Unlike the other handlers, this one calls startActivity directly, followed by the
			// transition.
			startActivity(intent);
			overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

	/**
	 * App entries are not paged, so load-more is turned off before a new adapter is set.
	 */
	private void showFloors(List<FloorInfo> dataList) {
		listView.setPullLoadEnable(false);
		ChatSearchAdapter dataSearchAdapter = new ChatSearchAdapter(this, null, dataList, null, null, null, searchType,
				keyword, null);
		listView.setAdapter(dataSearchAdapter);
		listView.setOnItemClickListener((adapterView, view, position, id) -> onFloorItemClick(dataList, adapterView, view, position, id));
	}

	//应用首页点击
    private void onFloorItemClick(List<FloorInfo> dataList,AdapterView<?> adapterView, View view, int i, long l){
        boolean isFastClick = DeviceUtil.isFastDoubleClick();
        if (!isFastClick) {    //避免出现快速点而出现多个intent
            FloorInfo info = dataList.get(i - 1);
            if (TextUtils.isEmpty(info.getUrl())) {
                ToastUtil.showToast("敬请期待");
            } else {
                openFloor(info);
            }
        }
    }

	/**
	 * Records an analytics event named from the title, then branches on type: "2" goes to
	 * openDownload, "1" opens a native screen, "0" opens a web page through the browser check. Any
	 * other type does nothing after the event.
	 */
	private void openFloor(FloorInfo info) {


		String name = info.getTitle();
		String type = info.getType();
		String packageName = info.getPackagename();
		String url = info.getUrl();
		String other = info.getParams();
		// 统计打开应用内事件
		MobclickAgent.onEvent(this, EventUtils.getEventId(name));

		if ("2".equalsIgnoreCase(type)) {
			openDownload(name, info.getCjhversion(), packageName, url, info.getFilesize());
		} else if ("1".equalsIgnoreCase(type)) {
			// The two named circle entries clear their new-content flag and unread count, post a
			// notify event, and then open MomentsActivity. Any other type "1" entry is launched by
			// class name.
			if (name.equals("朋友圈") || name.equals("工作圈")) {
                // The flag key is built from AppPrefs.getUserId(), while the count key on the next
                // line is built from UserUtils.currentUserId().
                AppPrefs.putBoolean("Data", AppPrefs.getUserId() + "-momentHasNew", false);
                AppPrefs.putInt("Data", UserUtils.currentUserId() + "-momentUnRed", 0);
                //消息总线，消息变动通知
                EventBus.getDefault().post("notify", "notifyAdapter");

				// 跳转到朋友圈
				Intent intent = new Intent(this, MomentsActivity.class);
				intent.putExtra("isNew", false);
				skipPage(intent, false);
			} else {
				openActivityByName(packageName, url, other);
			}
		} else if ("0".equalsIgnoreCase(type)) {
			checkBrowserVersionDialog(() -> openWebUrl(url, other, name));
		}
	}

	/**
	 * Builds the final URL. The login token is appended right after url when url contains
	 * AppConfig.loginTokenParam, and then other is joined with "&" if url already has "?", or with
	 * "?" if not. For example, with no token param, url "page" and other "a=1" give "page?a=1",
	 * while url "page?x=2" gives "page?x=2&a=1".
	 */
	void openWebUrl(String url, String other, String title) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		if (url.contains(AppConfig.loginTokenParam)) {
			sb.append(AppPrefs.getLoginToken());
		}
		if (!TextUtils.isEmpty(other)) {
			if (url.contains("?")) {
				sb.append("&").append(other);
			} else {
				sb.append("?").append(other);
			}
		}
        intent.putExtra("url", sb.toString());
		intent.putExtra("urlTitle", title);
		skipPage(intent, false);
	}

	/**
	 * Starts an explicit component: packageName is the target package and url holds the activity
	 * class name.
	 */
	private void openActivityByName(String packageName, String url, String params) {
		Intent intent = new Intent();
		intent.setClassName(packageName, url);
		// params has the form "k1=v1&k2=v2", and each entry becomes a string extra. Empty segments
		// are skipped. A key with an empty value stores an empty string. A segment without '='
		// makes d[1] throw, and for "a=b=c" only "b" is stored.
		if (null != params && params.length() > 0) {
			String[] tmp = params.split("&");
			for (int i = 0; i < tmp.length; i++) {
				String data = tmp[i];
				if (data != null && data.length() > 0) {
					String[] d = data.split("=", -1);
					intent.putExtra(d[0], d[1]);
				}
			}
		}
		// The intent is launched even when params is null or empty.
		skipPage(intent, false);
	}

    private void openDownload(String title, String version, String packageName, String url, String fileSize){

    }
	/**
	 * Created lazily by queryChats and stopped in onDestroy.
	 */
	private ChatQueryThread queryThread;

	/**
	 * A background looper thread that uses itself as its Handler's callback, so each query runs
	 * off the UI thread and later reads the activity fields.
	 */
	private class ChatQueryThread extends HandlerThread implements Handler.Callback {
		private Handler handler;

		public ChatQueryThread(String name) {
			super(name);
		}

		/**
		 * The handler is created on first use from getLooper(), which requires the thread to have
		 * been started, as queryChats does. A request is dropped while one of the same type is
		 * still queued. The ids or chats are copied into a new list so the worker does not iterate
		 * the live fields.
		 */
		public void requestQuery(int queryType) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}

			if (!handler.hasMessages(queryType)) {
				Message Message = handler.obtainMessage();
				Message.what = queryType;
				if (1 == queryType) {
					List<String> list = new ArrayList<String>();
					if (chatIds.size() > 0) {
						list.addAll(chatIds);
					}

					Message.obj = list;
				} else if (2 == queryType) {
					List<RKCloudChatBaseChat> list = new ArrayList<RKCloudChatBaseChat>();
					if (chatList.size() > 0) {
						list.addAll(chatList);
					}

					Message.obj = list;
				}

				Message.sendToTarget();
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Results go back through handler, and processResult dispatches them on the codes set
			// here.
			if (msg.what==0){
				Message message =handler.obtainMessage();
				message.what = 100051;
				message.obj =chatManager.queryAllChats();
				message.sendToTarget();
			}else if (1 == msg.what) {// 查找联系人
				List<String> list = (List<String>) msg.obj;

				Message message = handler.obtainMessage();
				message.what = 101003;
				message.obj = contactManager.getContactInfos(list);
				message.sendToTarget();
			} else if (2 == msg.what) {
				List<RKCloudChatBaseChat> list = (List<RKCloudChatBaseChat>) msg.obj;

				// The filter is read from the search box at the time the worker runs, not when the
				// request was made.
				String filter = searchEdit.getText().toString().trim();
				List<RKCloudChatBaseChat> matchList = new ArrayList<RKCloudChatBaseChat>();
				com.calvodor.chat.demo.entity.ContactEntity contactInfo;
				// An empty filter yields an empty match list. Single chats only get their show
				// name set from contactMap. Other chats are kept only when their highLightName is non-null
				// after highlight(filter, highlightSpan).
				if (!TextUtils.isEmpty(filter)) {
					for (RKCloudChatBaseChat chat : list) {

						if (chat instanceof SingleChat) {
							contactInfo = contactMap.get(chat.getChatId());
							((SingleChat) chat).setContactName(contactInfo != null ? contactInfo.getShowName() : null);
						} else {
							chat.highlight(filter, highlightSpan);
							if (chat.highLightName != null) {
								matchList.add(chat);
							}
						}
					}
				}

				// The filter travels with the matches in the message's Bundle, next to matchList
				// in obj.
				Message message = handler.obtainMessage();
				message.what = 100052;
				Bundle b = new Bundle();
				b.putString("filter", filter);
				message.setData(b);
				message.obj = matchList;
				message.sendToTarget();
			}
			return true;
		}
	}

	@Override
	public void processResult(Message msg) {

		if (100051 == msg.what) {
			// Cleared even when the new list is null or empty, so stale chats never remain.
			chatList.clear();

			List<RKCloudChatBaseChat> list = (List<RKCloudChatBaseChat>) msg.obj;
			if (list != null && list.size() > 0) {
				chatList.addAll(list);
			}

			chatIds.clear();

			// Collects distinct contact ids, both from the last message's sender and from each single chat's id,
			// then asks the worker for their contact info.
			for (RKCloudChatBaseChat chat : chatList) {
				if (chat.getLastMsg() != null && chat.getLastMsg().getSender() != null && !chatIds.contains(chat.getLastMsg().getSender())) {
					chatIds.add(chat.getLastMsg().getSender());
				}
				if (chat instanceof SingleChat&& !chatIds.contains(chat.getChatId())) {
					chatIds.add(chat.getChatId());
				}
			}

			// 查找联系人信息
			queryChats(1);
		}
		else if (101003 == msg.what) {
			// Replaced as a whole, so ids missing from the new map lose their old entries.
			contactMap.clear();
			Map<String, com.calvodor.chat.demo.entity.ContactEntity> map = (Map<String, com.calvodor.chat.demo.entity.ContactEntity>) msg.obj;
			if (map != null && map.size() > 0) {
				contactMap.putAll(map);
			}
			LogUtil.info("联系人信息获取完成");
		}
		else if (100052 == msg.what) {
			ArrayList<RKCloudChatBaseChat> objs = (ArrayList<RKCloudChatBaseChat>)msg.obj;
			LogUtil.info("objs.size"+objs.size()+"mContacts"+contactMap.size());

			// Groups are re-queried from myGroupTable with the activity's keyword. The chat
			// matches in objs are only counted in the log.
			List<MyGroupInfo> mygroupList = mDbHelper.queryList(DatabaseHelper.myGroupTable, MyGroupInfo.class,"name like ? and del_flag=?", new String[]{"%"+keyword+"%","0"});
			showGroupChats(mygroupList);
		}
	}


	/**
	 * Starts the worker thread once, before its first request, which requestQuery's getLooper()
	 * call requires.
	 */
	private void queryChats(int queryType) {
		if (queryThread == null) {
			queryThread = new ChatQueryThread("QueryChatListActivityThread");
			queryThread.start();
		}
		queryThread.requestQuery(queryType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (queryThread != null) {
			queryThread.quit();
			queryThread = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				if (chooseType!=0){
					Intent intent = getIntent();
					intent.putExtra("isSelect",false);
					setResult(Activity.RESULT_OK,intent);
				}

				onFinish();
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back:
				if (chooseType!=0){
					Intent intent = getIntent();
					intent.putExtra("isSelect",false);
					setResult(Activity.RESULT_OK,intent);
				}
				onFinish();
				break;
			case R.id.iv_clean:
				searchEdit.setText("");
				break;

			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the keyboard as soon as the user starts dragging the list.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			DeviceUtil.hideSoftKeyboard(searchEdit);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// loading blocks repeated triggers until a response or error callback clears it. Only
		// contact and office searches page, and both reuse the stored keyword with the "loadMore"
		// flag so no dialog appears.
		if (!loading) {
			if (searchType==TYPE_CONTACT){
                searchContacts(keyword,"loadMore");
            }else if (searchType==TYPE_OFFICE){
                searchOffices(keyword,"loadMore");
			}
			loading = true;
		}
	}

    /**
     * Shape of the office search response: content.officeMap holds the entries, and totalpage and
     * count drive paging in searchOffices.
     */
    public class OfficeSearchResponse extends BaseNewResponse{
        public class OfficeSearchContent extends BaseNewResponse{
            public ArrayList<OfficeEntry> officeMap;
            public class OfficeEntry extends BaseNewResponse{
                public String id;
                public String name;
            }
        }

        public OfficeSearchContent content;
        public Integer totalpage;
        public Integer count;
    }
    /**
     * Reads officeList directly. getCount returns 0 while the list is null, so the adapter is safe
     * to attach before the first response.
     */
    private class OfficeAdapter extends BaseAdapter{

        @Override
        public Object getItem(int position) {
            return getOffice(position);
        }

        @Override
        public int getCount() {
            return officeList == null ? 0 : officeList.size();
        }

        public OfficeSearchResponse.OfficeSearchContent.OfficeEntry getOffice(int i){
			return officeList.get(i);
		}

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
			OfficeSearchResponse.OfficeSearchContent.OfficeEntry item = getOffice(i);
            OfficeItemHolder holder;
            if (view == null) {
                LinearLayout layout = (LinearLayout)LayoutInflater.from(MySearchListActivity.this).
                        inflate(R.layout.rkcloud_chat_search_organize_item,null);
                holder =  new OfficeItemHolder();
                holder.nameView = (TextView) layout.findViewById(R.id.tv_name);
                holder.line1View = (TextView)layout.findViewById(com.lantavel.demo.R.id.line1);
                holder.line2View = (TextView) layout.findViewById(R.id.line2);

                layout.setTag(holder);
                view=layout;
            }else{
                holder = (OfficeItemHolder)view.getTag();
            }
			String nameStr = item.name;
			final String kw = MySearchListActivity.this.keyword;
			nameStr = TextUtils.htmlEncode(nameStr)
                    .replaceFirst(kw, "<" + "font color=#0db8f6" + ">" + kw + "</" + "font" + ">");
            holder.nameView.setText(Html.fromHtml(nameStr));
            holder.line1View.setVisibility(View.GONE);//组织列表，隐藏线
            holder.line2View.setVisibility(View.VISIBLE);
            return view;
        }

        /**
         * Caches the three row views so recycled rows skip findViewById.
         */
        private class OfficeItemHolder{
            public TextView nameView;
            public TextView line1View;
            public TextView line2View;
        }
    }
}
