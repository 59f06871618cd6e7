/*
 * Lists six fixed message modules, each row showing its newest system message, time and unread
 * count read from the local database. moduleCodes, moduleNames and the adapter's iconIds are
 * parallel arrays indexed by list position, so they must keep the same order and length. Rows
 * query the database every time they are drawn, so notifyDataSetChanged is the whole refresh. That
 * refresh happens on resume and when RefreshHandler receives message 107 from MessageDispatcher.
 * Tapping a row opens MsgCenterListActivity for that module and posts an unread event.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.SysMsg;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil2;
import com.zj.mobile.chat.R;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * 消息中心模块
 *
 */
public class MsgCenterActivity extends BaseActivity {

	private ImageView backButton;
	private TextView rightText;
	private ListView listView;
	private MsgTypeAdapter adapter;
	private ChatDatabaseDao dbHelper;


	//模块代码
	private String typePhoneMeeting = "1";//电话会议
	private String typeEmail = "2";//： 邮件提醒
	private String typeOfflineMeeting = "3";//线下会议
	private String typeNotice = "4";
	private String typeAttendance = "5";//： 考勤提醒
	private String typeApproval = "6";//： 审批
	private String typeWorkLog = "7";//： 日志

	// 代码 和 模块 对应
	private String[] moduleCodes = {typeOfflineMeeting, typePhoneMeeting,
			typeEmail, typeAttendance, typeApproval, typeWorkLog};
	// 模块名称
	private String[] moduleNames = {"线下会议", "电话会议",
			"邮件提醒", "考勤提醒", "审批", "日志"};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_msg_center);
		backButton = (ImageView) findViewById(R.id.iv_back);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("应用消息");
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_msgCenterList);
	}

	@Override
	public void initLogic() {
		// The handler holds the activity only weakly, so registering it with the dispatcher does
		// not keep a closed screen in memory.
		RefreshHandler refreshHandler = new RefreshHandler(this);
		MessageDispatcher.getInstance().setChatHandler(refreshHandler);
		// dbHelper must exist before the adapter is attached, because every getView call queries
		// it.
		dbHelper = new ChatDatabaseDao();
		adapter = new MsgTypeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this::onItemClick);
		backButton.setOnClickListener(this::onBackClick);
	}
	
	final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if(!DeviceUtil.isFastDoubleClick()) {
			MobclickAgent.onEvent(this, "xitongxiaoxi");
			Intent intent = new Intent(this, MsgCenterListActivity.class);
			// Position picks from both arrays at once: row 0 sends appid "3" with the name 线下会议,
			// and row 1 sends "1" with 电话会议.
			intent.putExtra("appid", moduleCodes[position]);
			intent.putExtra("name", moduleNames[position]);
			skipPage(intent, false);
			// An empty string is posted under the tag "sysmsg_unread"; subscribers to that tag
			// receive it.
			EventBus.getDefault().post("", "sysmsg_unread");
		}
	}

	final void onBackClick(final View v) {
		onFinish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows on return, so unread counts reflect messages read in the detail list
		// meanwhile. The adapter is created in initLogic and must exist by now.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从后台获取消息后，进行的界面刷新处理
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 消息类型适配器
	 */
	private class MsgTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Same order as moduleCodes: index 0 is the offline meeting icon, matching code "3".
		 */
		private int[] iconIds = {R.drawable.iv_sys_offline_meet, R.drawable.iv_sys_call_meet, R.drawable.iv_sys_email,
				R.drawable.iv_sys_salary_,
				R.drawable.oa_cycle, R.drawable.work_report_cycle};

		public MsgTypeAdapter() {
			inflater = LayoutInflater.from(MsgCenterActivity.this);
		}

		@Override
		public int getCount() {
			return moduleNames.length;
		}

		@Override
		public Object getItem(final int position) {
			return moduleNames[position];
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a ViewHolder tag is treated like a missing one and inflated
			// afresh.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_center_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.unreadBadge = (TextView) convertView
						.findViewById(R.id.tv_unread);
				holder.topDivider = (TextView) convertView
						.findViewById(com.lantavel.demo.R.id.line1);
				holder.bottomDivider = (TextView) convertView
						.findViewById(R.id.line2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last row shows only the bottom divider; every other row shows only the top one.
			if(position == moduleNames.length-1){
				holder.topDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}else{
				holder.topDivider.setVisibility(View.VISIBLE);
				holder.bottomDivider.setVisibility(View.GONE);
			}

			// Sorted by sendTime descending with limit "0,1", so at most the newest message of
			// this module comes back, or null if it has none.
			SysMsg lastMsg = dbHelper.queryFirst(DatabaseHelper.sysMsgTable, SysMsg.class, "module=?",
					new String[] { moduleCodes[position] }, null, "sendTime desc", "0,1");
			if (lastMsg != null) { // 加入消息发出人name
				// Sender name and title are joined with no separator.
				holder.contentText.setText(lastMsg.getFromUserName() + lastMsg.getTitle());
				String time = lastMsg.getSendTime();
				// A formatting exception is only printed; the row keeps its content text.
				try {
					holder.timeText.setVisibility(View.VISIBLE);
					String showTime = DateUtil.formatMessageTime(time);
					holder.timeText.setText(showTime);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} else { // 没有最近消息
				holder.contentText.setText("无消息");
				holder.timeText.setVisibility(View.GONE);
			}
			// Counts this module's rows whose unRead column is "Y".
			int unreadCount = dbHelper.countRows(DatabaseHelper.sysMsgTable, "unRead=? and module=?",
					new String[] {"Y", moduleCodes[position]});
			
			// Badge style follows the count: 1–9 uses iv_unread1, 10–99 uses iv_unread2, and 100
			// or more uses iv_unread3 with the text "99+", so 150 unread shows "99+".
			if (unreadCount > 0){ // 显示未读消息数
				holder.unreadBadge.setVisibility(View.VISIBLE);
				if (unreadCount < 10) {
					holder.unreadBadge.setBackgroundResource(R.drawable.iv_unread1);
					ImageUtil2.setViewSizeFromResource(MsgCenterActivity.this, holder.unreadBadge, R.drawable.iv_unread1);
					holder.unreadBadge.setText("" + unreadCount);
				}else if (unreadCount < 100) {
					holder.unreadBadge.setBackgroundResource(R.drawable.iv_unread2);
					ImageUtil2.setViewSizeFromResource(MsgCenterActivity.this, holder.unreadBadge, R.drawable.iv_unread2);
					holder.unreadBadge.setText("" + unreadCount);
				}else{
					holder.unreadBadge.setBackgroundResource(R.drawable.iv_unread3);
					ImageUtil2.setViewSizeFromResource(MsgCenterActivity.this, holder.unreadBadge, R.drawable.iv_unread3);
					holder.unreadBadge.setText("99+");
				}
			}else{
				holder.unreadBadge.setVisibility(View.GONE);
			}
			holder.avatar.setImageResource(iconIds[position]);
			holder.nameText.setText(moduleNames[position]);
			
			return convertView;
		}
	}

	/**
	 * Caches one row's views in the row's tag so reused rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView avatar;
		public TextView nameText;
		public TextView contentText;
		public TextView timeText;
		public TextView unreadBadge;
		public TextView topDivider;
		public TextView bottomDivider;
	}

	/**
	 * Static with a WeakReference, so queued messages never hold the activity; once it is
	 * collected, messages are ignored.
	 */
	static class RefreshHandler extends Handler {

		WeakReference<MsgCenterActivity> activityRef;

		RefreshHandler(final MsgCenterActivity activity) {
			this.activityRef = new WeakReference<MsgCenterActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			if (activityRef != null && activityRef.get() != null) {
				switch (msg.what) {
				// Only what 107 refreshes the list; any other message is dropped.
				case 107:
					activityRef.get().refreshList();
					break;
				}
			}
		}
	}

}
