/*
 * Shows the members of one group chat so the user can pick one, then returns that member's display
 * name to the caller with RESULT_OK. On each resume the screen checks that the chat is a group
 * chat. A background HandlerThread then runs two chained steps: it fetches the group's member ids,
 * and the UI thread stores them in processResult and queues step two. Step two turns those ids
 * into contact entries from the local users table, sorted by display name. The final list goes to
 * the adapter, which puts a letter header above the first entry of each initial.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public class ChooseAiTeMemberActivity extends BaseActivity implements View.OnClickListener {

	/**title中间文字*/
	private TextView titleView = null;
	/***title返回*/
	private TextView backView = null;
	/**显示群组成员列表*/
	private ListView membersList;
	/**选中好友UserId集合*/
	private ArrayList<String> selectedUsers = new ArrayList<String>();
	/**当前登录成功用户UserId*/
	private String userId;
	/**查询异步任务*/
	private QueryThread queryThread;
	/**会话管理器*/
	private ChatManager chatManager;
	/**联系人管理器*/
	private DemoContactProvider contactManager;
	/**群组userid集合*/
	private List<String> memberIds;
	/**联系人好友集合*/
	private List<ContactEntity> memberList;
	/**适配器*/
	private ChooseAiTeMemberActivity.MemberAdapter adapter;
	/**群组id*/
	private String groupChatId;
	/**组建一*/
	@Override
	public void initViews() {
		setContentView(R.layout.activity_choose_aite_members);
		// The group chat id is required; without it the screen closes before any view is looked
		// up.
		groupChatId=getIntent().getStringExtra("group_chatid");
		if(TextUtils.isEmpty(groupChatId)){
			onFinish();
		}else{
			backView = (TextView) findViewById(R.id.iv_back);
			backView.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.tv_title);
			membersList=(ListView)findViewById(R.id.lv_members);
		}
	}
	
	/**组建二*/
	@Override
	public void initLogic() {
		try {
			chatManager=ChatManager.getInstance();
			contactManager=DemoContactProvider.getInstance();
			userId=SdkSession.getUserId();
			memberIds=new ArrayList<String>();
			memberList=new ArrayList<ContactEntity>();
			adapter=new MemberAdapter();
			membersList.setAdapter(adapter);
		} catch (Exception e) {
		}
	}
	
	/**Activate*/
	@Override
	protected void onResume() {
		super.onResume();
		chatManager.setHandler(handler);
		checkGroupChat();
	}
	
	/**检查会话是否存在*/
	private void checkGroupChat(){
		RKCloudChatBaseChat chat=chatManager.getChat(groupChatId);
		// Only an existing GroupChat starts the load with request 1; a missing chat or any other
		// chat type closes the screen.
		if(chat!=null&&chat instanceof GroupChat){
			requestLoad(1);
		}else{
			onFinish();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				onFinish();
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting stops the worker's looper and drops requests still queued; the field is reset
		// so a later requestLoad would build a fresh thread.
		if (queryThread != null) {
			queryThread.quit();
			queryThread = null;
		}
	}

	private List<ContactEntity> queryMembers(List<String> members) {
		List<ContactEntity> membersList = new ArrayList<ContactEntity>();
		ChatDatabaseDao userDao = new ChatDatabaseDao();
		// Each id is matched against the id, mobile or name column. The current user's own row is
		// skipped, so the list offers only other members.
		List<UserInfo> userInfos = userDao.queryListByArgs(DatabaseHelper.usersInfoTable, AppConfig.methodFindPersonDetail, UserInfo.class, "id=? or mobile=? or name=?",members);

		for (int i = 0; i < userInfos.size(); i++) {
			ContactEntity contactEntity = new ContactEntity();
			UserInfo userInfo = userInfos.get(i);
			if(userInfo!=null){
				if(TextUtils.equals(userInfo.getId(), AppPrefs.getUserId())){
					continue;
				}
				contactEntity.setUserId(userInfo.getId());
				contactEntity.setUserName(userInfo.getName());
				contactEntity.setSex(userInfo.getSex());
				contactEntity.setMobile(userInfo.getMobile());
				// The avatar path is the base URL plus the stored photo; with no photo the path is
				// left unset.
				if(!TextUtils.isEmpty(userInfo.getPhoto())){//设置头像
					contactEntity.setHeaderThumbImagePath(AppConfig.baseUrl + userInfo.getPhoto());
				}
				contactEntity.setInitial(userInfo.getInitial());
				membersList.add(contactEntity);
			}
		}
		Collections.sort(membersList , new NameComparator());
		return membersList;
	}
	
	private void requestLoad(int requestType) {
		// The worker thread is created and started once, then reused for every request until
		// onDestroy quits it.
		if (queryThread == null) {
			queryThread = new QueryThread("QueryChatGroupManageActivityThread");
			queryThread.start();
		}
		queryThread.postRequest(requestType);
	}
	
	@Override
	public void processResult(Message msg) {
		// Step one's answer replaces memberIds; a null or empty answer leaves it empty. Step two
		// is then queued with those ids.
		if(100152==msg.what){//获取群组成员
			memberIds.clear();
			List<String> members=(List<String>)msg.obj;
			if(members!=null&&members.size()>0){
				memberIds.addAll(members);
			}
			requestLoad(2);
		}else if(101003==msg.what){//排序好友
			memberList.clear();
			// The worker's sorted list replaces memberList, and the adapter reads the new one
			// through this field.
			memberList=(List<ContactEntity>)msg.obj;
			adapter.notifyDataSetChanged();
		}
	}
	
	/***查询异步任务*/
	private class QueryThread extends HandlerThread implements Handler.Callback {
		private Handler handler;

		public QueryThread(String name) {
			super(name);
		}

		public void postRequest(int requestType) {
			if (handler == null) {
				// getLooper() waits until the started thread has its looper, so handleMessage runs
				// on the worker thread.
				handler = new Handler(getLooper(), this);
			}
			// A request of the same type that is still waiting is not queued again, so repeated
			// resumes don't stack loads.
			if (!handler.hasMessages(requestType)) {
				Message msg = handler.obtainMessage();
				msg.what = requestType;
				if(2==requestType){//排序好友
					// Request 2 carries a copy of memberIds taken on the calling thread, so the
					// worker reads its own list while the field may change.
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
			// Runs on the worker; each request posts its result to the activity's handler, request
			// 1 answering with 100152 and request 2 with 101003.
			if(1==msg.what){//获取群组成员
				Message obtainMessage = ChooseAiTeMemberActivity.this.handler.obtainMessage();
				obtainMessage.what=100152;
				obtainMessage.obj = chatManager.getGroupMembers(groupChatId);
				obtainMessage.sendToTarget();
			}else if(2==msg.what){//排序好友
				List<String> members=(List<String>)msg.obj;
				Message obtainMessage = ChooseAiTeMemberActivity.this.handler.obtainMessage();
				obtainMessage.what=101003;
				obtainMessage.obj = queryMembers(members);
				obtainMessage.sendToTarget();
			}
			return true;
		}
	}
	
	/**群组适配器*/
	private class MemberAdapter extends BaseAdapter{
		
		private MemberAdapter.ViewHolder viewHolder;
		@Override
		public int getCount() {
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
		
		public int getSectionForPosition(int sectionIndex) {
			// The section key is the upper-cased first character of the entry's initial, returned
			// as an int.
			return memberList.get(sectionIndex).getInitial().toUpperCase().charAt(0);
		}
		
		public int getPositionForSection(int sectionIndex) {
			// Linear scan for the first entry whose upper-cased initial equals the key; -1 when
			// none does.
			for (int i=0; i<getCount(); ++i) {
				char item_char=memberList.get(i).getInitial().toUpperCase().charAt(0);
				if (item_char == sectionIndex ){
					return i;
				}
			}
			return -1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.choose_aite_memebers_item, null);
				viewHolder =   new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MemberAdapter.ViewHolder) convertView.getTag();
			}
			
			final ContactEntity contactEntity=memberList.get(position);
			String userId=contactEntity.getUserId();
			// A header shows only on the first entry of its initial. Example: initials a, a, b at
			// positions 0 to 2 give keys 'A', 'A', 'B'. Position 1 maps back to 0, so its header
			// is hidden, while position 2 maps to itself and shows B. Grouping relies on the name
			// sort keeping equal initials together.
			if (position==getPositionForSection(getSectionForPosition(position))&& contactEntity!=null) {
				viewHolder.line1View.setVisibility(View.VISIBLE);
				viewHolder.charText.setVisibility(View.VISIBLE);
				char initial = contactEntity.getInitial().toUpperCase().charAt(0); // 首字母
				viewHolder.charText.setText(initial+"");
				viewHolder.charLine.setVisibility(View.VISIBLE);
			} else{
				viewHolder.charText.setVisibility(View.GONE);
				viewHolder.charLine.setVisibility(View.GONE);
				viewHolder.line1View.setVisibility(View.GONE);
			}

			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(contactEntity!=null?contactEntity.getShowName():userId);

			viewHolder.headerPhoto.setVisibility(View.VISIBLE);
			String headerImagePath = "";
			String sex="1";
			if(contactEntity != null) {
				headerImagePath = contactEntity.getHeaderThumbImagePath();
				sex = contactEntity.getSex();
			}
			GlideImageLoader.loadAvatarFallback(ChooseAiTeMemberActivity.this, headerImagePath, viewHolder.headerPhoto, sex);

			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// Tapping a row returns its display name under "choose_name" and closes the
					// screen.
					intent.putExtra("choose_name",contactEntity.getShowName());
					setResult(Activity.RESULT_OK,intent);
					onFinish();
				}
			});
			return convertView;
		}
		
		private class ViewHolder {
			/***联系人头像*/
			ImageView headerPhoto;
			/***联系人名字*/
			TextView nameText;
			/**line1*/
			TextView line1View;
			/**line2*/
			TextView line2View;
			/**char_text*/	
			TextView charText;
			/**char_line*/	
			TextView charLine;

			public ViewHolder(View view) {
				headerPhoto = (ImageView) view.findViewById(R.id.headerphoto);
				nameText = (TextView) view.findViewById(R.id.name);
				line1View = (TextView) view.findViewById(com.lantavel.demo.R.id.line1);
				line2View = (TextView) view.findViewById(R.id.line2);
				charText = (TextView) view.findViewById(R.id.char_text);
				charLine = (TextView) view.findViewById(R.id.char_line);
			}
		}
	}


	//好友列表按显示名称排序
		private class NameComparator implements Comparator {  
		    /**
		     * Collator for the default locale, so names order by that locale's rules rather than
		     * by raw character codes.
		     */
		    private Collator collator = Collator.getInstance();  
		    @Override  
		    public int compare(Object o1, Object o2) { 
		        ContactEntity n1 = (ContactEntity) o1;  
		        ContactEntity n2 = (ContactEntity) o2;  
		        return compareByName(n1, n2);  
		    }  
		  
		    public int compareByName(ContactEntity x, ContactEntity y) {  
		        // A CollationKey is built from each display name on every comparison, and the keys
		        // are compared.
		        CollationKey key1 = collator.getCollationKey(x.getShowName());  
		        CollationKey key2 = collator.getCollationKey(y.getShowName());  
		  
		        return key1.compareTo(key2);  
		    }  
		}
}
