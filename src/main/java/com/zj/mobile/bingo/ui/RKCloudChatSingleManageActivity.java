/*
 * Shows the management page for a one-to-one chat whose peer ID comes from the intent extra
 * "single_chatid". initLogic relies on views found in initViews, so it must run afterwards. It
 * fills the shared member list as my ID, the peer ID and a trailing "+1" marker, loads their user
 * info into a map for the grid adapter, and sets the pin and reminder toggles from the chat
 * object. Choosing "+1" opens member selection, whose result is turned into a group name and
 * member string held in fields. processResult's group-creation branch later sends those to the
 * server and closes the page, while member-change messages refresh the grid.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.SingleChat;
import com.umeng.analytics.MobclickAgent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CreateGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ContactData;
import com.zj.mobile.bingo.network.ApiClient;
import com.zj.mobile.bingo.util.ImageLoader2;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 描述 单人会话-管理页面
 */
@NBSInstrumented
public class RKCloudChatSingleManageActivity extends BaseActivity implements View.OnClickListener, com.calvodor.chat.demo.ui.b.a_2.a_3 {

	
	private LinearLayout bgLayout , clearLayout;// 背景、清空消息记录	
	private ImageView setTopView , remindView , backView;// 置顶、提醒、返回
	private GridView gridView;
	
	private MemberGridAdapter memberAdapter;

	/**
	 * Both are obtained once in initBackgroundWatcher and then used by the click handlers, the
	 * result callback and processResult.
	 */
	private com.calvodor.chat.demo.d chatManager;
	private com.calvodor.chat.demo.b_2 chatDataManager;
	private String myId; // 我的ID
	private String chatId;// 会话ID（单人会话ID为对方ID，群会话为群ID）
	/**
	 * Null until initBackgroundWatcher assigns it; the toggle handlers check for null before
	 * passing it the refreshed chat.
	 */
	private SingleChat singleChat;//单人会话对象
	
	/**
	 * Model shared by the adapter and the grid click handler; the "+1" entry is the add-tile
	 * marker rather than an account, and every loop that builds account lists or fetches user info
	 * skips it.
	 */
	private List<String> memberList;// 本会话的成员列表
	/**
	 * Keyed by account; a missing entry makes the grid show the raw account as the name and no
	 * avatar.
	 */
	private Map<String,com.calvodor.chat.demo.entity.a_2> userInfoMap;// 会话成员的用户信息
	
	@Override
	public void initViews() {
		setContentView(R.layout.rkcloud_chat_manage_single);

		// A missing or empty ID finishes the page instead of wiring the views.
		chatId = getIntent().getStringExtra("single_chatid");
		
		if(TextUtils.isEmpty(chatId)){
			onFinish();
		}else{
			initScreenMonitor();
		}
	}
	@Override
	public void initLogic() {
		// 初始话界面对象
		initBackgroundWatcher();
	}

	@Override
	public void reloadActivity() {
		
	}

	// =========生命周期方法==========
	@Override
	protected void onResume() {
		super.onResume();

		// Hands the inherited handler to the manager on each resume and registers this page for
		// contact-change callbacks, which arrive in a(type, items).
		chatManager.a(handler);
		// 联系人变更通知
		com.calvodor.chat.demo.ui.b.a_2.a((Context) this).a(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Closes any progress dialog left open, such as one shown by createGroup, when the page
		// leaves the foreground.
		closeProgressDialog();
	}
	
	// ==========联系人数据的接口========================
	// 联系人数据变更回调 本界面只包含群成员头像变化通知
	@Override
	public void a(com.calvodor.chat.demo.ui.b.b_2.a_2 type, List<com.calvodor.chat.demo.ui.b.c_2> items) {
		// Only avatar changes are handled; any other change type is ignored and the grid is not
		// redrawn.
		if (com.calvodor.chat.demo.ui.b.b_2.a_2.GET_CONTACT_HEADERIMG == type) {
			memberAdapter.notifyDataSetChanged();
		}
	}

	// ==========按钮点击=============
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.settop: //如果是置顶
				MobclickAgent.onEvent(this, "dl_zhidingliaotian");
				// The current state is read from the view's selected flag and the opposite is
				// requested; the view flips only when the call returns a positive count, so a
				// failed update leaves the toggle as it was.
				boolean isTop = setTopView.isSelected();
				if (chatManager.a(chatId, !isTop) > 0) {
					if (null != singleChat) {
						RKCloudChatBaseChat tmpSChat = chatManager.c(chatId);
						singleChat.a(tmpSChat);
					}
					setTopView.setSelected(!isTop);
				}
				break;
			case R.id.isremind: //如果是提醒
				MobclickAgent.onEvent(this, "dl_xiaoxitixing");
				boolean isRemind = remindView.isSelected();
				// Same pattern as pinning: only a positive result flips the reminder toggle.
				if (chatManager.b(chatId, !isRemind) > 0) {
					if (null != singleChat) {
						RKCloudChatBaseChat tmpSChat =  chatManager.c(chatId);
						singleChat.a(tmpSChat);
					}
					remindView.setSelected(!isRemind);
				}
				break;
			case R.id.layout_setbgimg: //如果设置背景
				MobclickAgent.onEvent(this, "dl_liaotianbeijing");
				Intent i = new Intent(this, RKCloudChatSetMsgBgActivity.class);
				i.putExtra("intent_key_chatid", chatId);
				// Request code 2 is matched in onActivityResult, where a success flag from the
				// background page closes this page.
				startActivityForResult(i, 2);
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				
				break;
			case R.id.layout_clearmsg: //如果清空消息记录
				MobclickAgent.onEvent(this, "dl_qingkongxiaoxijilu");
				com.calvodor.chat.demo.ui.base.a_2.a_3 dialogBuilder = new com.calvodor.chat.demo.ui.base.a_2.a_3(this);
				dialogBuilder.b(R.string.rkcloud_chat_tip).a(R.string.rkcloud_chat_manage_clearmsg_confirm).a(R.string.rkcloud_chat_btn_cancel, null).b(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A positive return counts as success and selects the toast text; either
						// way the dialog is closed by the framework.
						if (chatManager.i(chatId) > 0) {// 清空成功
							com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_operation_success));
						} else {
							com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_operation_failed));
						}
					}
				});
				dialogBuilder.a().show();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	// ==========返回键或者目标界面的回调=============
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results with no data, are ignored for both request codes.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 如果是单人会话增加成员返回
				String selectedNames = data.getStringExtra("result_selected_accounts");
				String name = data.getStringExtra("user_names");
					
				if (!TextUtils.isEmpty(selectedNames)) {
					List<String> list = com.calvodor.chat.demo.a.f.f(selectedNames);//获取选中的成员信息
					
					ContactData dataManager = new ContactData();	
					UserInfo userInfo = dataManager.getUserInfo(chatId);//获取对方的用户信息
					String userIdInfo = dataManager.getUserInfo(myId).getName()+","+userInfo.getName()+","+name;//由我、对方和选中成员的名字拼成群名称
					if (list.size() > 0) {
						// The peer is appended so the new group holds the peer as well as the
						// picked members; myId is not added to this list.
						list.add(chatId);
						
						// Kept in a field because the server call only happens later, when
						// processResult receives the group-creation result.
						selectedAccounts  = selectedNames+","+chatId;//最终发送给服务器保存群成员的
						
						// For example, a combined string of 14 characters keeps its first 10 plus
						// "...", while one of exactly 10 characters is kept whole.
						if(userIdInfo !=null && userIdInfo.length()> 10){
							groupName = userIdInfo.substring(0,10)+"...";
						}else{
							groupName=userIdInfo;
						}
						
						// processResult's 100220 branch later reads selectedAccounts and groupName
						// set just above.
						chatManager.a(list, groupName);	
					}	
				}
				
				break;
			case 2:// 如果是返回设置消息背景
				boolean isSetOk = data.getBooleanExtra("intent_returnkey_setok", false);
				if (isSetOk) {// 如果设置背景成功，则结束本界面
					onFinish();
				}
			}
		}
	}

	// ===========根据状态初始化界面	布局=================
	// 屏幕监听和初始化
	private void initScreenMonitor() {
		backView = (ImageView) findViewById(R.id.iv_back);
		// The back arrow uses the inherited clickListener, while the four setting controls below
		// all route through this page's onClick.
		backView.setOnClickListener(clickListener);
		gridView = (GridView) findViewById(R.id.gridview);
		setTopView = (ImageView) findViewById(R.id.settop);
		remindView = (ImageView) findViewById(R.id.isremind);
		bgLayout = (LinearLayout) findViewById(R.id.layout_setbgimg);
		clearLayout = (LinearLayout) findViewById(R.id.layout_clearmsg);
		
		setTopView.setOnClickListener(this);
		remindView.setOnClickListener(this);
		bgLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);

		// 成员列表的点击实现
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(v, position, this);
				// Positions past the list return early, but the exit trace call still runs so
				// enter and exit stay paired.
				if (position >= memberList.size()) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				String account = memberList.get(position);
				
				if (account.equals("+1")) {
					//如果点击的是加号，那么是增加单人会话的成员
					MobclickAgent.onEvent(RKCloudChatSingleManageActivity.this, "dl_tianjiachengyuan");
					Intent i = new Intent(RKCloudChatSingleManageActivity.this, CreateNewGroupMemberActivity.class);
					i.putExtra("target", "addMembers");
					// Builds the existing members as a comma list; for example ["me", "peer",
					// "+1"] becomes "me,peer" once the marker is skipped and the trailing comma
					// removed.
					StringBuffer existAccounts = new StringBuffer();
					for (String item : memberList) {
						if (!"+1".equals(item)) {// 去除加号
							existAccounts.append(item).append(",");
						}
					}
					// 去除末尾多余的","
					if (existAccounts.length() > 0) {
						existAccounts.deleteCharAt(existAccounts.length() - 1);
					}
					// 附带已存在的成员的ID列表
					i.putExtra("exist_accounts", existAccounts.toString());
					// Request code 1 brings the picker's result back to the member-adding branch
					// of onActivityResult.
					startActivityForResult(i, 1);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				} else {
					//如果是其他的会话对象，则直接打开
					 chatDataManager.a(RKCloudChatSingleManageActivity.this, account);
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}
	
	// ===========后台业务逻辑================
	// 初始化后台业务
	private void initBackgroundWatcher() {
		chatManager = com.calvodor.chat.demo.d.a();	
		chatDataManager = com.calvodor.chat.demo.b_2.a();
		myId = com.calvodor.sdkbase.c_2.e();
		
		//初始化会话成员列表
		memberList = new ArrayList<String>();
		// myId is added only when known, so the list may start with the peer instead.
		if(!TextUtils.isEmpty(myId)){
		  memberList.add(myId);
		}
		memberList.add(chatId);
		// The marker is added last so the add tile is drawn at the end of the grid.
		memberList.add("+1");// 添加针对（当前成员）的加号
		userInfoMap = new HashMap<String, com.calvodor.chat.demo.entity.a_2>();
	
		memberAdapter = new MemberGridAdapter();
		// The adapter is attached before the chat lookup, so the grid already has rows even if the
		// page then finishes.
		gridView.setAdapter(memberAdapter);//装载会话成员
		
		RKCloudChatBaseChat tmpGChat = chatManager.c(chatId);
		// A chat missing from the manager is created locally so the toggle states can still be
		// read; a chat of another type closes the page before any user info is loaded.
		if (null == tmpGChat) {// 还未有会话对象时新建
			tmpGChat = SingleChat.a(chatId);
		} else if (!(tmpGChat instanceof SingleChat)) {// 不是单人会话
			onFinish();// 直接返回
			return;
		}
		singleChat = (SingleChat) tmpGChat;
		setTopView.setSelected(singleChat.k());
		remindView.setSelected(singleChat.h());//获取消息的免打扰状态
		
		initPage();
	}

	// 初始化界面上的动作
	private void initPage() {
		
		// 加载成员的用户信息（去除加号）
		List<String> tempMember = new ArrayList<String>();
		// Copies the accounts without the marker so only real members are looked up.
		for(String temp:memberList){
			if(!"+1".equals(temp)){
				tempMember.add(temp);
			}
		}
		
		Map<String, com.calvodor.chat.demo.entity.a_2> userMap = chatDataManager.b(tempMember);
		// Clearing before putAll drops stale entries; a null or empty result leaves the map empty,
		// so every name falls back to its account.
		userInfoMap.clear();
		if(null != userMap && userMap.size() > 0){
			userInfoMap.putAll(userMap);
		}
		memberAdapter.notifyDataSetChanged();
	}

	private void createGroup(String members,String myId,String groupName,String sessionGroupID) {
		
		// Names longer than 10 characters are cut again; for example a 13-character name becomes
		// its first 10 characters plus "...", 13 characters in total.
		if(groupName !=null && groupName.length()> 10){
			groupName = groupName.substring(0,10)+"...";
		}	
			
		com.calvodor.chat.demo.a.f.f(members);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", myId);
		params.put("gid", sessionGroupID);
		params.put("members", members);
		params.put("gname", groupName);
		showProgressDialog();
		// Copied into a final local so the response callback can store the truncated name.
		final String savedGroupName = groupName;

		ApiClient.createGroup(params, new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				handleResponse((CreateGroupResponse) response);
			}
			
			public void handleResponse(CreateGroupResponse createGroupResponse) {
			    closeProgressDialog();
				// On status "4000" the truncated name is saved in the "Data" preferences under
				// "group_name_" plus the returned group ID; any other status shows the server's
				// message instead.
				String gid=createGroupResponse.getContent().getGids();
				
				if(createGroupResponse.getStatus().equals("4000")){
					PrefUtil.put("Data","group_name_"+gid,savedGroupName);
				}else{
					ToastUtil.show(createGroupResponse.getMsg());
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only closes the dialog and shows no message.
				closeProgressDialog();
			}
			
		});
		
	}
	
	// 根据消息进行刷新动作
	@Override
	public void processResult(Message msg) {
		// On arg1 0, msg.obj carries the new group ID, which goes both to the server request and
		// to the manager before the page finishes; each other arg1 code selects its own toast, and
		// unknown codes show a generic failure.
		if (100220 == msg.what) {// 创建群会话
			closeProgressDialog();
			if (0 == msg.arg1) {
				createGroup(selectedAccounts,myId,groupName,(String)msg.obj);
				chatManager.a((String) msg.obj);
				
				finish();
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			} else if (4 == msg.arg1) {
				com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_sdk_uninit));
			} else if (2 == msg.arg1) {
				com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_network_off));
			} else if (2024 == msg.arg1) {
				com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_groupusers_count_byond));
			} else if (2023 == msg.arg1) {
				com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_groups_count_byond));
			} else if (5 == msg.arg1) {
				//非法参数
				com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_illegal_users));
			} else {
				com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_operation_failed));
			}
		} else if (101004 == msg.what) {// 如果是会话成员更新时
			@SuppressWarnings("unchecked")
			List<String> cAccounts = (List<String>) msg.obj;
			// A null or empty list has nothing to compare, so the grid is left alone.
			if (cAccounts == null || cAccounts.size() <= 0) {
				return;
			}
			boolean isChatMemberChange = false;
			for (String member : memberList) {
				// One matching account is enough; initPage then reloads info for all members at
				// once.
				if (cAccounts.contains(member)) {// 变更的成员是否在本会话中
					isChatMemberChange = true;
					break;
				}
			}
			if (isChatMemberChange) {
				initPage();
			}
		}  else if (101005 == msg.what) {
			String account = (String) msg.obj;
			for (String member : memberList) {
				if (member.equalsIgnoreCase(account)) {
					// Only this account's info is reloaded, stored under the incoming account
					// string.
					userInfoMap.put(account, chatDataManager.b(account));// 重新加载用户
				}
			}
			// The grid is redrawn even when no member matched.
			memberAdapter.notifyDataSetChanged();
		}else if (100053 == msg.what) {
			String tmpGID = (String) msg.obj;
			// Closes the page only when the message's ID equals this chat's peer ID, ignoring
			// case.
			if (chatId.equalsIgnoreCase(tmpGID)) {
				onFinish();// 直接返回
			}
		}
	}


	/**
	 * Set in onActivityResult and read in processResult when the group-creation result arrives.
	 */
	private String selectedAccounts,groupName;
	
	/**
	 * 成员GridView适配器
	 */
	private class MemberGridAdapter extends BaseAdapter {

		/**
		 * A single holder field reused across getView calls; it points only at the row currently
		 * being bound.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			// The count includes the add marker, so the grid always shows one tile more than the
			// number of members.
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New rows get a ViewHolder stored as their tag; recycled rows take it back from
				// the tag instead of looking the views up again.
				convertView = getLayoutInflater().inflate(R.layout.rkcloud_chat_manage_gridview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String account = memberList.get(position);// 获得用户ID
			// The marker row hides its name but keeps the space, and shows the add icon.
			if (account.equals("+1")) {
				holder.nameText.setVisibility(View.INVISIBLE);
				holder.headerImage.setImageResource(R.drawable.chat_msg_add_icon);
			} else {
				com.calvodor.chat.demo.entity.a_2 user = userInfoMap.get(account);
				holder.nameText.setVisibility(View.VISIBLE);
				// 会话昵称
				holder.nameText.setText(user != null ? user.getShowName() : account);
				// 会话头像
				if (user != null && !TextUtils.isEmpty(user.getHeaderThumbImagePath())) {
					ImageLoader2.display(user.getHeaderThumbImagePath(), holder.headerImage, null);
				} else {
					holder.headerImage.setImageDrawable(null);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView headerImage;
			TextView nameText;

			/**
			 * Besides caching the two views, hides the delete icon on every grid item.
			 */
			public ViewHolder(View itemview) {
				headerImage = (ImageView) itemview.findViewById(R.id.headerimg);
				nameText = (TextView) itemview.findViewById(R.id.name);
				((ImageView) itemview.findViewById(R.id.delimg)).setVisibility(View.GONE);

			}
		}
	}

}
