/*
 * Settings page for a one-to-one chat, opened with the peer account in the "single_chatid" extra.
 * It shows the own account and the peer in a grid, and lets the user pin the chat, toggle
 * reminders, pick a background or clear the history. initViews reads the id and wires the views,
 * then initLogic loads the chat and fills memberAccounts, which the grid adapter reads directly,
 * with "+1" as the add-tile sentinel. Picking members from that tile starts
 * chatManager.createGroupChat, whose outcome arrives later in processResult. On success
 * processResult opens the new chat and closes this page; it also refreshes member info on contact
 * updates.
 */
package com.zj.mobile.bingo.im;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.calvodor.sdkbase.message.SdkSession;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 单聊管理页
 * 
 */
@NBSInstrumented
public class RKCloudChatSingleManageActivity extends BaseActivity implements View.OnClickListener, ImageLoader.ImageLoadListener {
	private GridView memberGrid;
	private ImageView backButton, setTopButton, remindButton;
	private LinearLayout setBgLayout, clearMsgLayout;
	
	private String chatId;// 会话ID
	private String ownAccount;
	private SingleChat singleChat;
	/**
	 * Grid entries in display order: own account (if known), the peer, then "+1" unless adding
	 * members is disabled; getCount and click positions index straight into this list.
	 */
	private List<String> memberAccounts;
	/**
	 * Contact details keyed by account, filled by refreshMembers and the 101005 message; a missing
	 * entry makes the grid fall back to the raw account and the default avatar.
	 */
	private Map<String, ContactEntity> memberInfos;
	
	private MemberGridAdapter adapter;
	private ChatManager chatManager;
	private DemoContactProvider contactManager;
	/**
	 * Picker accounts plus the peer, joined by commas, set just before the group chat is created.
	 */
	private String selectedAccounts;
	/**
	 * Joined member names cut to 10 characters plus "...", set alongside selectedAccounts.
	 */
	private String summaryName;
	
	/**
	 * An empty or missing chat id closes the page before any view is bound, so every later step
	 * assumes chatId is non-empty and the views exist.
	 */
	@Override
	public void initViews() {
		setContentView(R.layout.rkcloud_chat_manage_single);
		
		chatId = (getIntent()).getStringExtra("single_chatid");
		if(TextUtils.isEmpty(chatId)){
			onFinish();
			
		} else{
			bindViews();
		}
	}
	
	/**
	 * Builds the member list, adapter and toggle states; needs bindViews to have run because it
	 * writes into memberGrid and the two toggle buttons.
	 */
	@Override
	public void initLogic() {
		loadChatData();
	}
	
	/**
	 * Passes the inherited handler to chatManager so results such as MSG_GROUP_CHANGED reach
	 * processResult; relies on loadChatData having set chatManager already.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		chatManager.setHandler(handler);
		ImageLoader.getInstance(this).addListener(this);
	}
	
	/**
	 * Unregisters from image loads while hidden and drops any progress dialog left from a pending
	 * group creation.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance(this).removeListener(this);
		closeProgressDialog();
	}
	
	/**
	 * Only contact avatar loads trigger a redraw; other request types are ignored.
	 */
	@Override
	public void onImagesLoaded(ImageRequest.RequestType requestType, List<ImageResult> requestResults) {
		if(ImageRequest.RequestType.GET_CONTACT_HEADERIMG == requestType){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The two toggles use the buttons' selected state as the current value and flip it only when
	 * the manager reports success.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		int id = v.getId();
		if (R.id.settop == id) {// 置顶
			MobclickAgent.onEvent(this, "dl_zhidingliaotian");
			boolean isTop = setTopButton.isSelected();
			// A result of 0 or less leaves both the stored flag and the button unchanged.
			if(chatManager.setChatTop(chatId, !isTop) > 0){
				// Reloads the chat so singleChat reflects the new flag; skipped when no chat
				// object was loaded.
				if(singleChat != null){
					RKCloudChatBaseChat baseChat = chatManager.getChat(chatId);
					singleChat = (SingleChat) baseChat;
				}
				setTopButton.setSelected(!isTop);
				
			}
			
		} else if (R.id.isremind == id) {// 消息提醒
			MobclickAgent.onEvent(this, "dl_xiaoxitixing");
			boolean isRemind = remindButton.isSelected();
			if(chatManager.setChatRemind(chatId, !isRemind) > 0){
				if(singleChat != null){
					RKCloudChatBaseChat baseChat = chatManager.getChat(chatId);
					singleChat = (SingleChat) baseChat;
				}
				remindButton.setSelected(!isRemind);
			}
			
		} else if(R.id.layout_setbgimg == id){// 聊天背景
			MobclickAgent.onEvent(this, "dl_liaotianbeijing");
			Intent intent = new Intent(this, RKCloudChatSetMsgBgActivity.class);
			intent.putExtra("intent_key_chatid", chatId);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			
		} else if(R.id.layout_clearmsg == id){// 清空聊天记录
			MobclickAgent.onEvent(this, "dl_qingkongxiaoxijilu");
			// History is cleared only after the user confirms in the dialog; cancel does nothing.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.rkcloud_chat_manage_clearmsg_tip)
					.setMessage(R.string.rkcloud_chat_manage_clearmsg_confirm)
					.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
					.setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							long ret = chatManager.clearChatMsgs(chatId);
							if(ret > 0){
								FileUtils.showToast(getString(R.string.rkcloud_chat_operation_success));
								// Posts with the "refreshchatmsgdata" tag so subscribers for that
								// tag can reload their messages.
								EventBus.getDefault().post("","refreshchatmsgdata");
							} else{
								FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
							}
							
						}
					});
			builder.create().show();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Request 1 is the member picker started from the "+1" tile, request 2 the background screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null && resultCode == RESULT_OK){
			switch (requestCode) {
				case 1:// 选择联系人返回
					String accounts = data.getStringExtra("result_selected_accounts");
					String userNames = data.getStringExtra("user_names");
					
					if(!TextUtils.isEmpty(accounts)){
						// The returned accounts are parsed from a comma-joined string; an empty
						// string skips group creation entirely.
						List<String> members = FileUtils.parseAccounts(accounts);
						
						ChatDatabaseDao mChatDatabaseDao = new ChatDatabaseDao();
						UserInfo singleUser = mChatDatabaseDao.findUserInfo(chatId);
						UserInfo ownUser = mChatDatabaseDao.findUserInfo(ownAccount);
						String singleUserName = chatId;
						String ownUserName = ownAccount;
						if(singleUser != null){
							singleUserName = singleUser.getName();
						}
						if(ownUser != null){
							ownUserName = ownUser.getName();
						}
						// Names come out as own, peer, then the picked users, each falling back to
						// the account when no stored user is found.
						userNames = ownUserName + "," + singleUserName + "," + userNames;
						// The peer is appended so the new group holds the picked users plus this
						// chat's account; the own account is not added to the list here.
						if (members.size() > 0) {
							members.add(chatId);
							selectedAccounts = accounts + "," + chatId;
							// Example: "aaaa,bbbb,cccc" has 14 characters, so summaryName becomes
							// "aaaa,bbbb,..." from substring(0, 10) plus "...".
							if(!TextUtils.isEmpty(userNames) && userNames.length() > 10){
								summaryName = userNames.substring(0, 10) + "...";
							} else{
								summaryName = userNames;
							}
							// The dialog stays up until processResult receives MSG_GROUP_CHANGED
							// or onPause closes it.
							showProgressDialog();
							chatManager.createGroupChat(this, members);
						}
					}
					break;
					
				case 2:// 设置聊天背景返回
					// The background screen reports success through this flag; on true the page
					// closes, on false it stays.
					boolean result = data.getBooleanExtra("intent_returnkey_setok", false);
					if(result){
						onFinish();
					}
					break;
					
				default:
					break;
			}
			
		} else{
			// A cancelled or empty picker result clears the shared contact selection held in
			// AppState.
			if(requestCode == 1){
				AppState.contactList.clear();
			}
		}
	}
	
	/** 绑定视图 */
	private void bindViews() {
		// Finds the views and sets the click listeners; the grid listener reads memberAccounts,
		// which loadChatData fills later.
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(v -> onFinish());
		memberGrid = (GridView) findViewById(R.id.gridview);
		setTopButton = (ImageView) findViewById(R.id.settop);
		remindButton = (ImageView) findViewById(R.id.isremind);
		setBgLayout = (LinearLayout) findViewById(R.id.layout_setbgimg);
		clearMsgLayout = (LinearLayout) findViewById(R.id.layout_clearmsg);
		
		// 点击监听
		setTopButton.setOnClickListener(this);
		remindButton.setOnClickListener(this);
		setBgLayout.setOnClickListener(this);
		clearMsgLayout.setOnClickListener(this);
		
		// 成员Grid点击监听
		memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				NBSEventTraceEngine.onItemClickEnter(view,position,this);
				// Guards taps beyond the list so get(position) cannot throw.
				if(position >= memberAccounts.size()){
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				String account = memberAccounts.get(position);
				// "+1" is a sentinel entry, not an account; tapping it opens the picker instead of
				// a profile.
				if(account.equals("+1")){
					MobclickAgent.onEvent(RKCloudChatSingleManageActivity.this, "dl_tianjiachengyuan");
					Intent intent = new Intent(RKCloudChatSingleManageActivity.this, CreateNewGroupMemberActivity.class);
					intent.putExtra("target", "addMembers");
					// Joins existing members without the sentinel, e.g. [own, peer, "+1"] gives
					// "own,peer" after the trailing comma is removed.
					StringBuffer buffer = new StringBuffer();
					for(String member : memberAccounts){
						if(!"+1".equals(member)){
							buffer.append(member).append(",");
						}
					}
					if(buffer.length() > 0){
						buffer.deleteCharAt(buffer.length() - 1);
					}
					intent.putExtra("exist_accounts", buffer.toString());
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
					
				} else{
					// Any real account, including the own one, opens that person's detail page.
					contactManager.openPersonDetail(RKCloudChatSingleManageActivity.this, account);
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}
	
	/** 加载会话信息 */
	private void loadChatData() {
		// Also sets the two managers that onClick, onResume and processResult use, so it must run
		// before them.
		chatManager = ChatManager.getInstance();
		contactManager = DemoContactProvider.getInstance();
		
		ownAccount = SdkSession.getUserName();
		memberAccounts = new ArrayList<String>();
		// The own account is left out when the session has no user name, so the grid then starts
		// with the peer.
		if(!TextUtils.isEmpty(ownAccount)){
			memberAccounts.add(ownAccount);
		}
		memberAccounts.add(chatId);// 单聊账号
		// The add tile appears only when adding members is allowed, which also decides whether the
		// picker can be reached.
		if(!AppPrefs.isAddMemberDisabled()){
			memberAccounts.add("+1");
		}
		memberInfos = new HashMap<String, ContactEntity>();
		
		adapter = new MemberGridAdapter();
		memberGrid.setAdapter(adapter);
		
		// A chat not yet stored gets a fresh SingleChat object for reading flags; a stored chat of
		// another type closes the page before the toggles are set.
		RKCloudChatBaseChat baseChat = chatManager.getChat(chatId);
		if(baseChat == null){
			baseChat = SingleChat.buildSingleChat(chatId);
		} else if(!(baseChat instanceof SingleChat)){
			// 不是单聊会话，直接关闭
			onFinish();
			return;
		}
		singleChat = (SingleChat)baseChat;
		setTopButton.setSelected(singleChat.isTop());
		remindButton.setSelected(singleChat.isRemindStatus());
		
		refreshMembers();
	}

	// 刷新成员信息
	private void refreshMembers() {
		// 获取成员数据
		List<String> accountList = new ArrayList<String>();
		// Refetches details for every real account, skipping the sentinel, and replaces
		// memberInfos wholesale so stale entries do not stay.
		for(String account : memberAccounts){
			if(!"+1".equals(account)){
				accountList.add(account);
			}
		}
		Map<String, ContactEntity> infoMap = contactManager.getContactInfos(accountList);
		memberInfos.clear();
		if(null != infoMap && infoMap.size() > 0){
			memberInfos.putAll(infoMap);
		}
		
		// 刷新成员列表
		adapter.notifyDataSetChanged();
	}

	/** 处理消息通知 */
	@Override
	public void processResult(Message msg){
		// Result of createGroupChat: arg1 of 0 means success and msg.obj holds the new chat id to
		// open.
		if(ChatManager.MSG_GROUP_CHANGED == msg.what){// 创建群聊结果
			closeProgressDialog();
			if(msg.arg1 == 0){
				chatManager.enterChat((String)msg.obj);
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				finish();
				
			} else{
				// Each known failure code picks its own message string; any other code shows the
				// generic failure text.
				if(4 == msg.arg1){
					FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
					
				} else if(2 == msg.arg1){
					FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
					
				} else if(2024 == msg.arg1){
					FileUtils.showToast(getString(R.string.rkcloud_chat_groupusers_count_byond));
					
				} else if(2023 == msg.arg1){
					FileUtils.showToast(getString(R.string.rkcloud_chat_groups_count_byond));
					
				} else if(5 == msg.arg1){
					FileUtils.showToast(getString(R.string.rkcloud_chat_illegal_users));
					
				} else{
					FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
				}
			}
			
		} else if(101004 == msg.what){// 刷新用户信息
			// Contact batch update: the member list is reloaded only when at least one changed
			// account, matched case-sensitively, is shown here.
			List<String> accounts = (List<String>) msg.obj;
			if(null != accounts && accounts.size() > 0){
				boolean hasChange = false;
				for(String account : memberAccounts){
					if(accounts.contains(account)){
						hasChange = true;
						break;
					}
				}
				if(hasChange){
					refreshMembers();
				}
			}
			
		} else if(101005 == msg.what){// 单个联系人信息更新
			String account = (String)msg.obj;
			for(String myAccount : memberAccounts){
				// Single contact update matches case-insensitively and stores the new info under
				// the account string from the message.
				if(myAccount.equalsIgnoreCase(account)){
					memberInfos.put(account, contactManager.getContactInfo(account));
					adapter.notifyDataSetChanged();
				}
			}
			
		} else if(ChatManager.MSG_GROUP_QUIT == msg.what){
			// MSG_GROUP_QUIT naming this chat, compared without regard to case, closes the page.
			if(chatId.equalsIgnoreCase((String)msg.obj)){
				onFinish();
			}
		}
		
	}

	/**
	 * Renders memberAccounts as tiles, reading the activity's list and map directly, so changes
	 * show only after notifyDataSetChanged.
	 */
	private class MemberGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return memberAccounts.size();
		}
		
		@Override
		public Object getItem(int position) {
			return memberAccounts.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private MemberViewHolder holder;
		/**
		 * Reuses the row view and its holder through the view tag to avoid inflating a new item
		 * per position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null == convertView){
				convertView = getLayoutInflater().inflate(R.layout.rkcloud_chat_manage_gridview_item, null);
				holder = new MemberViewHolder(convertView);
				convertView.setTag(holder);
				
			} else{
				holder = (MemberViewHolder) convertView.getTag();
			}
			
			String account = memberAccounts.get(position);
			// The sentinel tile shows the add icon; INVISIBLE keeps the name row's space so tiles
			// stay aligned.
			if(account.equals("+1")){
				holder.nameText.setVisibility(View.INVISIBLE);
				holder.headerImage.setImageResource(R.drawable.chat_msg_add_icon);
				
			} else{
				ContactEntity info = memberInfos.get(account);
				holder.nameText.setVisibility(View.VISIBLE);
				String name = account;
				if(null != info){
					name = info.getShowName();
				}
				holder.nameText.setText(name);
				
				// Without contact info the avatar loader gets an empty path and sex "1", leaving
				// the choice of fallback image to loadAvatarFallback.
				String imagePath = "", sex="1";
				if(null != info){
					imagePath = info.getHeaderThumbImagePath();
					sex = info.getSex();
				}
				GlideImageLoader.loadAvatarFallback(RKCloudChatSingleManageActivity.this, imagePath, holder.headerImage, sex);
			}
			return convertView;
		}
		
		private class MemberViewHolder{
			ImageView headerImage;
			TextView nameText;
			/**
			 * The item layout is shared with other member grids; this page never offers removing a
			 * member.
			 */
			public MemberViewHolder(View view) {
				headerImage = (ImageView) view.findViewById(R.id.headerimg);
				nameText = (TextView) view.findViewById(R.id.name);
				ImageView delimg = (ImageView) view.findViewById(R.id.delimg);
				delimg.setVisibility(View.GONE);// 隐藏删除图标
			}
		}
	}
	
}
