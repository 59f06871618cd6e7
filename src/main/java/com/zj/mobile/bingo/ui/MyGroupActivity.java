/*
 * Shows the signed-in user's group chats in a list and lets the user open one, forward a pending
 * message to one, or remove one from contacts. initLogic calls loadGroups, which reads the local
 * group table when offline or asks the server when online; showGroups then copies the result into
 * groups, sorts it and refreshes the adapter. A removal goes to the server first. On success the
 * entry is dropped from groups, and background queries update the local group tables and the
 * timestamps kept in AppPrefs slots 4 and 5. An event-bus tag and the needRefresh flag trigger
 * reloads, and processResult handles the forward result reported by ChatManager.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.adapter.GroupListAdapter;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的群聊列表界面
 * 
 */
@NBSInstrumented
public class MyGroupActivity extends BaseActivity implements View.OnClickListener{

	/** 转发给群聊对象的流水号 */
	private String forwardSerialNum;
	/** 界面ui元素 */
	private TextView titleText, backText, emptyText;
	private ImageView backIcon;
	private LinearLayout searchLayout, emptyLayout;
	private XListView listView;
	/** 本应用保存的缓存的群项目列表 */
	private List<MyGroupInfo> groups = new ArrayList<MyGroupInfo>();
	/** 要转发到的群聊对象 */
	private String pendingGroupId;
	/** 是否需要在onResume中重新刷新群列表 */
	private boolean needRefresh;
	/** 本项目自定义的群列表显示adapter */
	private GroupListAdapter groupAdapter;
	/** sdk所需的管理接口 */
	private ChatManager chatManager;
	/** 群聊资料信息操作接口 */
	private ChatDatabaseDao groupDatabase;
	
	@Override
	public void initViews() {
		setTranslateStatusBar(this);
		setContentView(R.layout.activity_my_group);
		chatManager = ChatManager.getInstance();
		/** 判断是否是转发消息到群聊 */
		String groupId = getIntent().getStringExtra("target");
		// The forward serial number is read only when a non-empty target extra is present; a
		// non-null forwardSerialNum later makes item clicks forward the message instead of opening
		// the chat.
		if (groupId != null && !"".equals(groupId)) {
			forwardSerialNum = getIntent().getStringExtra("forward_msgserialnum");	
		}
		backIcon = (ImageView) findViewById(R.id.iv_back);
		backText = (TextView) findViewById(R.id.tv_back);
		listView = (XListView) findViewById(R.id.lv_groups);
		titleText = (TextView) findViewById(R.id.tv_title);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_data);
		emptyText = (TextView) findViewById(R.id.tv_empty_data);
		/** 设置默认显示的数据 */
		emptyText.setText("暂无数据");
		  
		/** 设置界面上显示标题 */
		titleText.setText("我的群聊");
		backText.setText("通讯录");
		backText.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		
		backIcon.setOnClickListener(this);
		backText.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		// Pull-to-refresh and load-more are both switched off, so the list changes through
		// loadGroups and the delete path.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		
		// Registered here and unregistered in onDestroy; ebUpdateChatGroupListAll receives its
		// tagged events only while registered.
		EventBus.getDefault().register(this);	
	}

	@Override
	public void initLogic() {
		/** 初始化数据库操作对象 */
		groupDatabase = new ChatDatabaseDao();
		/** 配置群列表显示adapter */
		groupAdapter = new GroupListAdapter(this, groups);
		// The groups list is handed to the adapter, and showGroups and onDeleteGroupResponse
		// change that same list in place before calling notifyDataSetChanged.
		listView.setAdapter(groupAdapter);
		
		/** 长按删除群聊 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list position is shifted down by one before it is used as an index into
				// groups, here and in the click listener; for example, pos 1 selects
				// groups.get(0).
				confirmDeleteGroup(pos - 1);
				return true;
			}
		});	
		/** 点击群列表item，打开群聊界面 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, pos, this);
				/** 点击item时，如果有正在转发内容，需要进行转发 */
				onGroupChosen(groups.get(pos - 1).getGid(), groups.get(pos - 1).getGname());
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		// Every branch of loadGroups closes this dialog: the offline read, the server response and
		// the error callback.
		showProgressDialog();
		loadGroups();
	}
	
	/** 加载群列表数据 */
	private void loadGroups() {
		groupAdapter.notifyDataSetChanged();

		// Offline, the cached myGroupTable rows with del_flag 0 are shown as read, without passing
		// through sortUniqueGroups; online, the whole list is requested from the server.
		if (!DeviceUtil.isNetworkAvailable()) {
			/** 从数据库读取群列表 */
			if(groupDatabase==null){
				groupDatabase=new ChatDatabaseDao();
			}
			List<MyGroupInfo> mLists=groupDatabase.queryList(DatabaseHelper.myGroupTable,MyGroupInfo.class,
					"del_flag=?",new String[]{"0"});
			closeProgressDialog();
			showGroups(mLists);
		}else {
			/** 拼装查询我的群聊列表参数 */
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", AppPrefs.getUserId());
			// An empty timestamp is sent here, unlike fetchGroupUpdates, which sends the value
			// saved in slot 4.
			params.put("timestamp", "");
			/** 发送查询我的群聊列表请求 */
			ApiRequests.queryMyGroups(params, new Response.Listener<QueryMyGroupResponse>() {
				@Override
				public void onResponse(QueryMyGroupResponse queryMyGroupResponse) {
					closeProgressDialog();
					// A response whose status is not code4000 leaves the displayed list unchanged;
					// the dialog is already closed at that point.
					if (null != queryMyGroupResponse && queryMyGroupResponse.getStatus().equals(AppConfig.code4000)) {
						List<MyGroupInfo> tmpGroups = sortUniqueGroups(queryMyGroupResponse.getContent());
						showGroups(tmpGroups);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					closeProgressDialog();
					LogUtil.error("queryMyGroupRequest" + volleyError.toString());
				}
			});
		}
	}

	/**
	 * 对传入的list按gid去重并排序
	 */
	public static  List<MyGroupInfo> sortUniqueGroups(List<MyGroupInfo> tmpGroups) {
		// A null input becomes an empty list, so the result is never null.
		if (tmpGroups == null) tmpGroups = new ArrayList<MyGroupInfo>();
		// The TreeSet orders groups by gid with String.compareTo and treats equal gids as one
		// element, and addAll keeps the first occurrence in input order. For example, [g2 'B', g1
		// 'A', g1 'C'] becomes [g1 'A', g2 'B'].
		Set treeSet = new TreeSet<MyGroupInfo>(new Comparator<MyGroupInfo>(){
			@Override
			public int compare(MyGroupInfo o1, MyGroupInfo o2) {
				return compareByGid(o1, o2);
			}

			public int compareByGid(MyGroupInfo t1,MyGroupInfo t2){
				return t1.getGid().compareTo(t2.getGid());
			}
		});
		treeSet.addAll(tmpGroups);
		List<MyGroupInfo> result = new ArrayList(treeSet);
		return result;
	}

	/**
	 * 显示最终的群
	 * @param content
	 */
	private void showGroups(List<MyGroupInfo> content) {
		// Null or empty content only switches to the empty view; groups keeps its old entries.
		if (null != content && content.size() != 0) {
			groups.clear();
			groups.addAll(content);

			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Groups are sorted by the first character of gname under the Collator.
			// Collections.sort is stable, so names that share a first character keep their
			// incoming order, which is gid order after sortUniqueGroups.
			Collections.sort(groups,new GroupNameComparator());
			groupAdapter.notifyDataSetChanged();
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新群列表
	 */
	@Subscriber(tag="ebUpdateChatGroupListAll")
	public void ebUpdateChatGroupListAll(String event) {
		LogUtil.info("enter ebUpdateChatGroupListAll");
		// Besides the immediate load here, needRefresh makes the next onResume load the list
		// again.
		needRefresh = true;
		loadGroups();
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The handler field is registered with ChatManager on every resume.
		chatManager.registerListener(handler);
		
		/** 如果需要刷新群列表，这里进行更新 */
		if (needRefresh) {
			// The flag is cleared before loading, so one event causes only one reload on resume.
			needRefresh = false;
			loadGroups();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the adapter and unregistering from the event bus pair with the setup done in
		// initLogic and initViews.
		groupAdapter.clear();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 是否删除这个群聊弹出框处理事件
	 * @param pos 对话框列表的点击位置
	 */
	private void confirmDeleteGroup(final int pos) {
		// pos is the groups index computed by the long-press listener; it is read only when the
		// confirm button is pressed.
		new CustomDialog.Builder(this).setMessage("是否删除这个群")
				.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
				.setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int pos2) {
						dialogInterface.dismiss();
						/** 删除id为当前选中的群聊 */
						deleteGroup(groups.get(pos).getGid(), pos);
					}
				}).create().show();
	}
	
	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		switch (arg0.getId()) {
		case R.id.iv_back:
			onFinish();
			break;
		case R.id.ll_search:
			// The search screen opens only when DeviceUtil.isFastClick returns false; it is given
			// searchRange 'group'.
			if (!DeviceUtil.isFastClick()) {
				/** 进入群聊搜索界面 */
				Intent intent = new Intent();
				intent.setClass(this, MySearchActivity.class);
				intent.putExtra("searchRange", "group");
				startActivityForResult(intent, 20010);
				overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 选择群聊对象后触发的事件
	 * @param id	聊天对象id
	 * @param name	聊天对象名称
	 */
	private void onGroupChosen(String id, String name) {
		/** 判断要打开的群聊界面是从“我的群聊”模块还是从“转发消息选择聊天对象”模块进入来判断 */
		if (forwardSerialNum != null) {
			// Forward mode depends only on whether initViews stored a serial number.
			confirmForward(id,name);
		} else {
			chatManager.enterChat(id);		
			overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
		}
	}

	/**
	 * 确认转发到群聊对象
	 * @param id
	 */
	private void confirmForward(final String id,String name) {
		String groupName = name;
		// A name of 21 to 39 characters is looked up as a user key, and a found user's name
		// replaces it in the confirmation text; any other name is shown as it is.
		if (groupName.length() > 20 && groupName.length() < 40) {
			UserInfo user = groupDatabase.queryUser(groupName);
			if (user != null) {
				groupName = user.getName();
			}
		}

		CustomDialog dialog = new CustomDialog.Builder(this)
		   					.setMessage(getString(R.string.rkcloud_chat_forwardmsg_confirmmsg, groupName))
		   					.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
		   					.setPositiveButton(R.string.rkcloud_chat_btn_confirm, 
		   							new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int whichButton) {
											onForwardConfirmed(id, dialogInterface, whichButton);
										}
									}).create();
		dialog.show();
	}

	/** 确定转发后 */
	private void onForwardConfirmed(String id, DialogInterface dialog, int whichButton) {
		/** 取消对话框 */
		dialog.dismiss();
		/** 记录要转发到哪个目标群聊对象 */
		pendingGroupId = id;
		// pendingGroupId is set before sending so that processResult can open that group when
		// MSG_FORWARD_RESULT arrives; this progress dialog stays up until then.
		showProgressDialog();
		/** 请求sdk转发聊天消息给指定群 */
		chatManager.sendForwardMessage(forwardSerialNum, id);
	}

	/**
	 * 从通讯录删除该群聊对象
	 * @param gid
	 * @param pos
	 */
	private void deleteGroup(String gid, int pos) {
		String userId = AppPrefs.getUserId();
		
		HashMap<String,Object>param = new HashMap<String,Object>();
		param.put("user_id", userId);
		// The user id, type 0 and the group's gid are sent; pos travels with the success listener
		// so that the same row is removed afterwards.
		param.put("type", 0);
		param.put("gid", gid);
		showProgressDialog();
		ApiRequests.removeGroupFromContacts(param, MyGroupSuccessListener(this, userId, pos), MyGroupErrorListener(this));
	}

	/**
	 * These static factories build Volley listeners around the activity reference passed in and
	 * forward each callback to an instance method.
	 */
	static Response.Listener<BaseNewResponse> MyGroupSuccessListener(final MyGroupActivity screen, final String userId, final int pos) {
		return new Response.Listener<BaseNewResponse>() {
			@Override
			public void onResponse(BaseNewResponse baseNewResponse) {
				screen.onDeleteGroupResponse(userId, pos, baseNewResponse);
			}
		};
	}

	private void onDeleteGroupResponse(String userId, int pos, BaseNewResponse baseBean) {
		// Only status '4000' counts as success; otherwise the server's message is toasted and the
		// list is left untouched.
		if (baseBean.getStatus().equals("4000")) {
			// fetchGroupUpdates also calls syncAllGroups itself, so this path sends one change
			// query and two snapshot queries.
			fetchGroupUpdates(userId);
			syncAllGroups();
			ToastUtil.showToast("已从通讯录移除");
			/** 更新UI删除界面显示内容 */
			groups.remove(pos);
			groupAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToast(baseBean.getMsg());
		}
		closeProgressDialog();
	}
	static Response.ErrorListener MyGroupErrorListener(final MyGroupActivity screen) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				screen.onRequestError(volleyError);
			}
		};
	}

	/**
	 * Toasts a generic failure and closes the progress dialog opened by deleteGroup.
	 */
	final void onRequestError(VolleyError volleyError) {
		ToastUtil.showToast("操作失败");
		closeProgressDialog();
	}

	/**
	 * 获取变更后的群聊对象
	 * @param userId
	 */
	private void fetchGroupUpdates(final String userId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Slot 4 holds the timestamp of the last applied change set; TextUtils.isEmpty turns both
		// null and an empty value into ''.
		final String timeline = AppPrefs.getString(4);
		param.put("user_id", userId);
		param.put("timestamp", TextUtils.isEmpty(timeline) ? "" : timeline);
		ApiRequests.queryMyGroups(param, MyGroupQueryListener(this, timeline), MyGroupErrorHandler());
		syncAllGroups();
	}

	static Response.Listener<QueryMyGroupResponse> MyGroupQueryListener(final MyGroupActivity screen, final String timeline) {
		return new Response.Listener<QueryMyGroupResponse>() {
			@Override
			public void onResponse(QueryMyGroupResponse querymyGroupResponse) {
				screen.applyGroupChanges(timeline, querymyGroupResponse);
			}
		};
	}
	private void applyGroupChanges(String timeline, QueryMyGroupResponse querymyGroupResponse) {
		// Changes are applied only on code4000 and only when the returned timestamp is non-null
		// and differs from the one sent; an equal timestamp writes nothing.
		if (querymyGroupResponse != null && querymyGroupResponse.getStatus().equals(AppConfig.code4000)) {
			String tmestamp = querymyGroupResponse.getTimestamp();
			if (tmestamp!=null && !timeline.equals(tmestamp)) {
				List<MyGroupInfo> content = querymyGroupResponse.getContent();
				for (int i = 0; i < content.size(); i++) {
					String type = content.get(i).getType();
					MyGroupInfo group = content.get(i);
					// Added groups are inserted into myGroupTable. Deleted groups get del_flag '1'
					// there, which the offline query in loadGroups then skips, and their chat is
					// removed through ChatBase.
					if (type.equals(AppConfig.typeAdd)) {
						groupDatabase.insert(DatabaseHelper.myGroupTable, group.toValues());
					} else if (type.equals(AppConfig.typeUpdate)) {
					} else if (type.equals(AppConfig.typeDelete)) {
						group.setDel_flag("1");
						groupDatabase.updateRows(DatabaseHelper.myGroupTable, group.toValues(), "gid=?", new String[] { group.getGid() });
						ChatBase.getInstance(this).deleteChat(group.getGid(), true);
					}
				}
				/** 保存最新的群变化时间戳到sp */
				AppPrefs.putString(4, tmestamp);
			}
		}
	}
	static Response.ErrorListener MyGroupErrorHandler() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtil.error("queryMyGroupRequest" + volleyError.toString());
			}
		};
	}
	/**
	 * 同步所有的群
	 */
	private void syncAllGroups() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		/** 这里从sp找出上一次同步的时间戳 */
		final String serverTimestamp = AppPrefs.getString(5);
		param.put("user_id", AppPrefs.getUserId());
		param.put("timestamp", serverTimestamp);
		ApiRequests.queryAllGroups(param, MyGroupQueryResponseListener(this, serverTimestamp), MyGroupErrorIgnoreListener());
	}

	static Response.Listener<QueryMyGroupResponse> MyGroupQueryResponseListener(final MyGroupActivity screen, final String serverTimestamp) {
		return new Response.Listener<QueryMyGroupResponse>() {
			@Override
			public void onResponse(QueryMyGroupResponse queryAllGroupResponse) {
				screen.applyGroupSnapshot(serverTimestamp, queryAllGroupResponse);
			}
		};
	}
	private void applyGroupSnapshot(String serverTimestamp, QueryMyGroupResponse queryAllGroupResponse) {
		// Proceeds on code4000 with a non-null returned timestamp, and only if this is the first
		// sync (empty saved value) or the timestamp differs from the saved one.
		if (null!=queryAllGroupResponse && queryAllGroupResponse.getStatus().equals(AppConfig.code4000)
				&&queryAllGroupResponse.getTimestamp() != null
				&&(serverTimestamp.equals("")||!serverTimestamp.equals(queryAllGroupResponse.getTimestamp()))) {
			List<MyGroupInfo> content = queryAllGroupResponse.getContent();
			if (content!=null) {
				if(groupDatabase==null){
					groupDatabase=new ChatDatabaseDao();
				}
				// On the first sync all groups go into both allGroupTable and myGroupTable, and
				// the timestamp is saved only when AppPrefs.needsSave(5) allows it.
				if(serverTimestamp.equals("")){ //首次调用接口的时候，全量存储一次库
					groupDatabase.insertAll(DatabaseHelper.allGroupTable,content);
					groupDatabase.insertAll(DatabaseHelper.myGroupTable,content);
					//首次全量同步之后，更新一次SP中的时间戳
					if(AppPrefs.needsSave(5)){
						AppPrefs.putString(5,queryAllGroupResponse.getTimestamp());
					}
				}else {
					//非首次调用
					for (int i = 0; i < content.size(); i++) {
						String type = content.get(i).getType();
						MyGroupInfo group = content.get(i);
						if (type.equals(AppConfig.typeAdd)) { //群添加
							ContentValues values = group.toValues();
							groupDatabase.insert(DatabaseHelper.allGroupTable, values);
							groupDatabase.insert(DatabaseHelper.myGroupTable, values);
						} else if (type.equals(AppConfig.typeUpdate)) { //群更新
							groupDatabase.updateByField(DatabaseHelper.allGroupTable, group, "gid=?", AppConfig.methodUpdateGroupName);
							groupDatabase.updateByField(DatabaseHelper.myGroupTable, group, "gid=?", AppConfig.methodUpdateGroupName);
						} else if (type.equals(AppConfig.typeDelete)) { //群删除
							group.setDel_flag("1");
							groupDatabase.updateRows(DatabaseHelper.allGroupTable, group.toValues(), "gid=?", new String[]{group.getGid()});
							groupDatabase.updateRows(DatabaseHelper.myGroupTable, group.toValues(), "gid=?", new String[]{group.getGid()});
						}
					}
					// On this path the new timestamp is saved without the needsSave check.
					AppPrefs.putString(5,queryAllGroupResponse.getTimestamp());
				}
				//保存各群成员信息
				for (MyGroupInfo g : content) {
					List<UserInfo> members = g.members;
					for (UserInfo userInfo : members) {
						groupDatabase.insert(DatabaseHelper.usersInfoTable,userInfo.toMemberValues());
					}
				}
			}
		}
	}
	static Response.ErrorListener MyGroupErrorIgnoreListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtil.error("queryAllGroupTable onErrorResponse = " + volleyError.toString());
			}
		};
	}

	@Override
	public void processResult(Message msg) {
		// Whatever arg1 holds, the activity opens pendingGroupId's chat after the toast and then
		// finishes; arg1 0 selects the success text.
		if (ChatManager.MSG_FORWARD_RESULT == msg.what) {
			closeProgressDialog();
			FileUtils.showToast(getString(msg.arg1 == 0 ? R.string.rkcloud_chat_forwardmsg_success
					: R.string.rkcloud_chat_forwardmsg_failed));
			
			chatManager.enterChat(pendingGroupId);
			overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
			
			this.finish();
		} else if (100243 == msg.what) {
			if (groupAdapter != null) {	
				groupAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Orders groups by the collation key of the first character of gname alone, so two names
	 * starting with the same character compare as equal.
	 */
	private class GroupNameComparator implements Comparator<MyGroupInfo> {
		/**
		 * Collator.getInstance uses the default locale, so the order follows that locale's rules.
		 */
		private Collator collator = Collator.getInstance();

		@Override
		public int compare(MyGroupInfo o1, MyGroupInfo o2) {
			return compareGroupNames(o1, o2);
		}

		public int compareGroupNames(MyGroupInfo t1, MyGroupInfo t2) {
			return collator.getCollationKey(t1.getGname().substring(0, 1))
					.compareTo(collator.getCollationKey(t2.getGname().substring(0, 1)));
		}
	}
}
