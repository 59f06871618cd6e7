/*
 * Lets the user pick members of a group chat and creates a conference meeting with them on the
 * server. The current user is preselected. A background HandlerThread fetches the group's member
 * ids, then builds contact entries sorted by display name, and processResult hands these to the
 * list adapter and to a grid of the selected people. The list adapter is given selectedIds, the
 * same list the grid shows and the confirm label counts. Confirming checks the selection size,
 * looks up the chosen users, and makes two chained requests: the first creates the meeting and
 * returns its id, and the second adds the callers to it.
 */
package com.zj.mobile.bingo.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.storage.FileUtils;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.adapter.GroupToMeetAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.MeetCallers;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.RKListView;
import com.zj.mobile.chat.R;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class ChooseGroupToMeetActivity extends BaseActivity implements View.OnClickListener {

	/**title中间文字*/
	private TextView titleView = null;
	/***title返回*/
	private ImageView backView = null;
	/***title完成*/
	private TextView confirmView = null;
	private GridView  gridView;
	private RKListView listView;
	/**
	 * Meeting id from the create call; it stays empty until a create succeeds.
	 */
	private String meetId = "";
	/**选中好友UserId集合*/
	private ArrayList<String> selectedIds = new ArrayList<String>();
	
	/**当前登录成功用户UserId*/
	private String userId;
	/**查询异步任务*/
	private QueryThread queryThread;
	/**会话管理器*/
	private ChatManager chatManager;
	/**联系人管理器*/
	private DemoContactProvider contactManager;
	/**
	 * Used both on the worker thread in queryMembers and on the UI thread in createMeet.
	 */
	private ChatDatabaseDao userDao;
	/**群组userid集合*/
	private List<String> memberIds;
	/**联系人好友集合*/
	private List<ContactEntity> members;
	/**适配器*/
	private GroupToMeetAdapter memberAdapter;
	/**
	 * Grid that shows one tile per entry of selectedIds.
	 */
	private  SelectedAdapter gridAdapter;
	/**群组id*/
	private String groupChatId;
	/**组建一*/
	@Override
	public void initViews() {
		setContentView(R.layout.activity_choose_group_to_meet);
		groupChatId=getIntent().getStringExtra("group_chatid");
		if(TextUtils.isEmpty(groupChatId)){
			onFinish();
		}else{
			backView = (ImageView)findViewById(R.id.iv_back);
			backView.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.tv_title);
			confirmView = (TextView)findViewById(R.id.tv_ok);
			confirmView.setOnClickListener(this);
			gridView = (GridView)findViewById(R.id.gridview);
			listView=(RKListView)findViewById(R.id.lv_members);
		}
	}
	
	/**组建二*/
	@Override
	public void initLogic() {
		try {
			chatManager=ChatManager.getInstance();
			contactManager=DemoContactProvider.getInstance();
			userId=SdkSession.getUserId();
			userDao = new ChatDatabaseDao();
			memberIds=new ArrayList<String>();
			if(!TextUtils.isEmpty(userId)){
				memberIds.add(userId);
			}
			members=new ArrayList<ContactEntity>();
			//解析已存在成员的account
			List<String> mList = FileUtils.splitComma(getIntent().getStringExtra(
					"exist_accounts"));
					// memberIds is replaced by the ids split from the "exist_accounts" extra, with
					// the current user put first, so the list built just above is discarded.
					memberIds = mList;
					memberIds.add(0, userId);
			//当前用户默认加入选中列表
			selectedIds.add(userId);
			// selectedIds already holds the current user here, so the grid starts with one tile.
			gridAdapter=new SelectedAdapter();
			gridView.setAdapter(gridAdapter);
			memberAdapter = new GroupToMeetAdapter( this, memberIds, members);
			// The adapter receives selectedIds itself, not a copy made here, then resets its check
			// states against it.
			memberAdapter.setSelectedIds(selectedIds);
			memberAdapter.resetCheckStates();
			listView.setAdapter(memberAdapter);
			setupCurrentUser();
		} catch (Exception e) {
		}
	}
	private void setupCurrentUser() {
		// The shared friend list is cleared and left with a single entry: the current user by id,
		// with numType 1.
		AppState.friendList.clear();
		String userId = AppPrefs.getUserId();
		UserInfo currentUser = new UserInfo();
		currentUser.setId(userId);
		currentUser.setNumType(1);
		AppState.friendList.add(currentUser);
	}


	
	public void refreshConfirmText() {
		//actvity选中值变得时候，需要让确定按钮数值变化
		int count = selectedIds.size();
		// The label counts selectedIds; for example, the current user plus two checked members
		// reads 确定(3).
		gridAdapter.notifyDataSetChanged();
		confirmView.setText("确定(" + count + ")");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		chatManager.setHandler(handler);
		// Every resume restarts the load from request 1; a request 1 still queued is not
		// duplicated.
		requestLoad(1);
		try {
			refreshConfirmText();
			memberAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				// The fast double click guard ignores a repeat tap, so one press can't close the
				// screen twice or start two meetings.
				if(!DeviceUtil.isFastDoubleClick()){
					onFinish();
				}
				break;
			case R.id.tv_ok:
				if (!DeviceUtil.isFastDoubleClick()) {
					createMeet(memberAdapter.getSelectedIds());
				}
				break;
		}
	}
		private void createMeet(List<String> members) {

			// Only 3 to 10 selected ids create a meeting. The current user plus one other (2) is
			// rejected, as is a selection of 11.
			if(members.size() < 3){
				closeProgressDialog();
				ToastUtil.showToast("会议人数不能少于3人");
			}else if(members.size() > 10){
				closeProgressDialog();
				ToastUtil.showToast("会议人数不能超过10人");
			}else{
				AppState.contactList.clear();
				// The chosen ids are looked up by id, mobile or name. The first returned row is
				// left out, and the rest, marked numType 1, become AppState.contactList.
				List<UserInfo> userInfos1 = userDao.queryListByArgs(DatabaseHelper.usersInfoTable, AppConfig.methodFindPersonDetail, UserInfo.class, "id=? or mobile=? or name=?",members);
				for(int i =0;i< userInfos1.size();i++){
					if(i!=0) {
						UserInfo userInfo = userInfos1.get(i);
						userInfo.setNumType(1);
						AppState.contactList.add(userInfo);
					}
				}
				List<UserInfo> mList = AppState.contactList;
				final String caller = AppPrefs.getUserAccount();
				final String meetName;
				final String currentUserName = AppPrefs.getUserName();
				// 会议名称：当前用户、xxx、xxx...
				if (mList.size() > 2) {
					meetName = currentUserName + "、"
							+ mList.get(0).getName() + "、"
							+ mList.get(1).getName() + "...";
				} else {
					StringBuilder nameBuilder = new StringBuilder(currentUserName);
					for (UserInfo info : mList) {
						nameBuilder.append("、").append(info.getName());
					}
					meetName = nameBuilder.toString();
				}
				// The request sends the caller's account, the built name, a fixed size of "10" and
				// numType "1".
				HashMap<String, Object> param = new HashMap<>();
				param.put("caller", caller);
				param.put("meetName", meetName);
				param.put("meetNums", "10");
				param.put("numType", "1");
				// The create call is asynchronous, and its success handler gets the same contact
				// list and name. The progress dialog is closed right after the call is issued, not
				// when it answers.
				ApiRequests.createMeet(param, result -> onCreateMeetResponse(mList, meetName, result), ChooseGroupToMeetActivity::onCreateMeetError);
				closeProgressDialog();
			}

		}


	final void onCreateMeetResponse(List<UserInfo> mList, String meetName, ContentResponse result) {

		// 创建会议第二步，将选中人添加到创建返回的会议id
		if(result.getStatus().equals(AppConfig.code4000)) {
			// A status of code4000 means the meeting exists and its content is the meeting id. An
			// empty id ends the flow with no message.
			meetId = result.getContent();
			if (!meetId.equals("")) {
				List<MeetCallers.Caller> callers = new ArrayList<>();
				for (int i = 0; i < mList.size(); i++) {
					// Each contact becomes a caller built from its mobile, "1" and its name.
					MeetCallers.Caller caller = new MeetCallers.Caller(mList.get(i).getMobile(), "1",mList.get(i).getName());
					callers.add(caller);
				}
				MeetCallers control = new MeetCallers();
				control.setMeetId(meetId);
				control.setMeetType("F");
				control.setMeetName(meetName);
				control.setCallers(callers);

				// The second request adds the callers to the new meeting with type "F" and
				// operation 1, and onMeetControlResponse handles the answer.
				ApiRequests.controlMeetMember(1, control, this::onMeetControlResponse, ChooseGroupToMeetActivity::onMeetControlError);
			}
		} else {
			ToastUtil.showToast("创建会议失败");
		}
	}

	void onMeetControlResponse(ContentResponse result){

		// A null answer or empty status does nothing. code4000 closes the dialog and the screen;
		// any other status only shows the failure toast.
		if(result != null){
			String statusCode = result.getStatus();
			if (!TextUtils.isEmpty(statusCode)) {
				if (statusCode.equals(AppConfig.code4000)) {
					closeProgressDialog();
					ToastUtil.showToast("创建会议成功");
					this.onFinish();
				} else {
					ToastUtil.showToast("创建会议失败");
				}
			}
		}
	}

	/**
	 * The error handlers use no instance state; each shows the failure toast and logs the Volley
	 * error.
	 */
	static void onMeetControlError(VolleyError error) {

		ToastUtil.showToast("创建会议失败");
		LogUtil.error("postMeetControlRequest" + error.toString());
	}

	static void onCreateMeetError (VolleyError error) {
		LogUtil.error("postCreateMeetRequest:" + error.toString());
		ToastUtil.showToast("创建会议失败");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queryThread != null) {
			// Quitting stops the worker's looper and drops queued requests; the field is cleared
			// for a later requestLoad.
			queryThread.quit();
			queryThread = null;
		}
	}

	private void requestLoad(int requestType) {
		if (queryThread == null) {
			queryThread = new QueryThread("QueryChatGroupManageActivityThread");
			queryThread.start();
		}
		queryThread.postRequest(requestType);
	}
	
	@Override
	public void processResult(Message msg) {
		// The fetched group members replace memberIds outright, including the ids from
		// "exist_accounts" and the current user put there in initLogic. Check states are reset
		// before step two is queued.
		if(100152==msg.what){//获取群组成员
			memberIds.clear();
			List<String> memberList=(List<String>)msg.obj;
			if(memberList!=null&&memberList.size()>0){
				memberIds.addAll(memberList);
			}
			memberAdapter.resetCheckStates();
			requestLoad(2);
		}else if(101003==msg.what){//排序好友
			members.clear();
			// The new sorted list goes to the list adapter. The grid is refreshed as well, because
			// its tiles resolve names from members.
			members=(List<ContactEntity>)msg.obj;
			memberAdapter.setContacts(members);
			gridAdapter.notifyDataSetChanged();
			memberAdapter.notifyDataSetChanged();
		}
	}

	private List<ContactEntity> queryMembers(List<String> members) {
		List<ContactEntity> encodestring = new ArrayList<ContactEntity>(); 
		// Ids are matched on id, mobile or name. Unlike the skip in createMeet, every returned row
		// is kept, the current user included, and the list is sorted by display name.
		List<UserInfo> userInfos = userDao.queryListByArgs(DatabaseHelper.usersInfoTable, AppConfig.methodFindPersonDetail, UserInfo.class, "id=? or mobile=? or name=?",members);
		for (int i = 0; i < userInfos.size(); i++) {
			ContactEntity contactEntity = new ContactEntity();
			UserInfo userInfo = userInfos.get(i);
			contactEntity.setUserId(userInfo.getId());
			contactEntity.setUserName(userInfo.getName());
			contactEntity.setSex(userInfo.getSex());
			contactEntity.setMobile(userInfo.getMobile());
			if(!TextUtils.isEmpty(userInfo.getPhoto())){//设置头像
				contactEntity.setHeaderThumbImagePath(AppConfig.baseUrl + userInfo.getPhoto());
			}
			contactEntity.setInitial(userInfo.getInitial());
			encodestring.add(contactEntity);
		
		}
		Collections.sort(encodestring , new NameComparator());
		return encodestring;
	}
	
	/***查询异步任务*/
	private class QueryThread extends HandlerThread implements Handler.Callback {
		/**
		 * Created on the first request, bound to this thread's looper, so handleMessage runs off
		 * the UI thread.
		 */
		private Handler handler;

		public QueryThread(String name) {
			super(name);
		}

		public void postRequest(int requestType) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			// A request of the same type that is still waiting is not queued again.
			if (!handler.hasMessages(requestType)) {
				Message msg = handler.obtainMessage();
				msg.what = requestType;
				if(2==requestType){//排序好友
					// Request 2 carries a copy of memberIds taken on the calling thread, so the
					// worker doesn't read the field while the UI thread changes it.
					List<String> obj=new ArrayList<String>();
					if(memberIds.size()>0){
						obj.addAll(memberIds);
					}
					msg.obj=obj;
				}
				msg.sendToTarget();
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Worker side: request 1 answers with 100152 holding the group member ids, and request
			// 2 answers with 101003 holding the sorted contacts; both go to the activity's
			// handler.
			if(1==msg.what){//获取群组成员
				Message obtainMessage = ChooseGroupToMeetActivity.this.handler.obtainMessage();
				obtainMessage.what=100152;
				obtainMessage.obj = chatManager.getGroupMembers(groupChatId);
				obtainMessage.sendToTarget();
			}else if(2==msg.what){//排序好友
				List<String> members=(List<String>)msg.obj;
				Message obtainMessage = ChooseGroupToMeetActivity.this.handler.obtainMessage();
				obtainMessage.what=101003;
				obtainMessage.obj = queryMembers(members);
				obtainMessage.sendToTarget();
			}
			return true;
		}
	}

	
/**
 * Grid adapter over selectedIds; each tile looks up the contact with that id to get its name and
 * avatar.
 */
private class SelectedAdapter extends BaseAdapter{
		
		private  SelectedAdapter.ViewHolder viewHolder;

		public SelectedAdapter() throws UnsupportedOperationException {
		}
	     
		@Override
		public int getCount() {
			return selectedIds.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.rkcloud_chat_manage_gridview_item, null);
				viewHolder =   new SelectedAdapter.ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SelectedAdapter.ViewHolder) convertView.getTag();
			}
			final String selectedId=selectedIds.get(position);
			ContactEntity contact = null;
			// Linear scan of members; if several share the id the last one wins. With no match,
			// the tile shows the raw id, an empty avatar path and sex "1".
			for (int i = 0; i < members.size(); i++) {
				if(selectedId.equals(members.get(i).getUserId())) {
					contact = members.get(i);
				}
			}
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(contact!=null?contact.getShowName():selectedId);

			viewHolder.headerImg.setVisibility(View.VISIBLE);
			String headerImagePath = "";
			String sex="1";
			if(contact != null) {
				headerImagePath = contact.getHeaderThumbImagePath();
				sex = contact.getSex();
			}
			GlideImageLoader.loadAvatarFallback(ChooseGroupToMeetActivity.this, headerImagePath, viewHolder.headerImg, sex);
			return convertView;
		}
		
		private class ViewHolder {
			/***联系人头像*/
			ImageView headerImg;
			/***联系人名字*/
			TextView nameText;
			/**删除按钮*/
			ImageView delImg;

			public ViewHolder(View view) {
				headerImg = (ImageView) view.findViewById(R.id.headerimg);
				nameText = (TextView) view.findViewById(R.id.name);
				delImg=(ImageView)view.findViewById(R.id.delimg);
			}
		}
	}
	//好友列表按显示名称排序
	private class NameComparator implements Comparator {  
	    /**
	     * Collator for the default locale, so display names sort by that locale's rules.
	     */
	    private Collator collator = Collator.getInstance();  
	    @Override  
	    public int compare(Object o1, Object o2) { 
	        ContactEntity n1 = (ContactEntity) o1;  
	        ContactEntity n2 = (ContactEntity) o2;  
	        return compareByName(n1, n2);  
	    }  
	  
	    public int compareByName(ContactEntity x, ContactEntity y) {  
	        // A CollationKey is built from each display name on every comparison, and the keys are
	        // compared.
	        CollationKey key1 = collator.getCollationKey(x.getShowName());  
	        CollationKey key2 = collator.getCollationKey(y.getShowName());  
	  
	        return key1.compareTo(key2);  
	    }  
	}
	
	
		
}
