/*
 * Lists the messages of one chat that match a search keyword and opens the chat at a tapped
 * message. initLogic reads the filter and chatId extras, asks ChatBase for all keyword matches
 * grouped per chat, and for the chat whose id equals chatId shows a count line with the keyword
 * highlighted. It then binds a ChatSearchAdapter over that chat's messages. A tap goes through a
 * static listener factory to openChatRecord, which builds the chat intent from the chat's type and
 * the tapped message id.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.zj.mobile.bingo.adapter.ChatSearchAdapter;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.TempInfo;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 聊天记录搜索结果界面
 * 
 */
@NBSInstrumented
public class MySearchMsgListActivity extends BaseActivity implements View.OnClickListener {
	/** 上一个界面传递过来的搜索过滤字符串 */
	private String filter;
	/** 界面ui元素 */
	private ImageView backIcon;
	private TextView titleText,remarkText;
	private ListView listView;
	/**
	 * Of these, initLogic uses typeTempMessage (3), passing it as the adapter's type argument.
	 */
	private int typeUser=0,typeChat=1,typeTempChat=2,typeTempMessage=3;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_mysearchmsglist);
		
		String title = getIntent().getStringExtra("title");
		
		/** 初始化界面左上角返回键 */
		backIcon = (ImageView) findViewById(R.id.iv_back);
		
		/** 设置界面标题 */
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(title);
		remarkText = (TextView) findViewById(R.id.tv_remark);

		listView=(ListView)findViewById(R.id.lv_searchgrouplist);
		
		backIcon.setOnClickListener(this);
	}
	@Override
	public void initLogic() {
		/** 获得过滤字符串 */
		filter = getIntent().getStringExtra("filter");
		String chatId = getIntent().getStringExtra("chatId");
		
		List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> texts = ChatBase.getInstance(this).queryMessageKeyWord(filter);
		// Each map pairs chats with their matching messages. Only a chat whose id equals the
		// chatId extra is used, and if several match, the last one processed sets the remark, the
		// adapter and the click listener.
		if (texts.size() > 0) {
			for (int i = 0; i < texts.size(); i++) {
				Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> map = texts.get(i);
				Iterator<RKCloudChatBaseChat> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					RKCloudChatBaseChat chat = iter.next();
					List<RKCloudChatBaseMessage> msgList = map.get(chat);
					if (chat.getChatId().equals(chatId)) {
						// The remark is HTML so that the keyword shows in colour; for example,
						// three matching messages give a count of 3 ahead of the highlighted
						// filter.
						String strRemark = "共"+msgList.size()+"条与\"<font color=#0db8f6>"+filter+"</font>\"相关的聊天记录";
						remarkText.setText(Html.fromHtml(strRemark));
						TempInfo info = new TempInfo(chat, msgList);
						ChatSearchAdapter adapter = new ChatSearchAdapter(this, null, null, null,null, info,
								typeTempMessage, filter, AppState.chatEntityMap);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(ChatMessageItemClickListener(this, chat, msgList));
					}
				}
			}
		}
	}

	static AdapterView.OnItemClickListener ChatMessageItemClickListener(final MySearchMsgListActivity screen, final RKCloudChatBaseChat chat, final List msgList) {
		return new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				screen.openChatRecord(chat, msgList, parent, view, pos, id);
			}
		};
	}

	final void openChatRecord(RKCloudChatBaseChat chat, List msgList, AdapterView<?> parent, View view, int pos, long id) {
		// Nothing happens when DeviceUtil.isFastClick returns true.
		if(!DeviceUtil.isFastClick()){
			Intent intent = new Intent(this, RKCloudChatMsgActivity.class);
			// Single chats pass chat_id and group chats pass group_id; the message id is added in
			// both cases.
			if (chat instanceof SingleChat) {
				intent.putExtra("chat_id", chat.getChatId());
			} else if (chat instanceof GroupChat) {
				intent.putExtra("group_id", chat.getChatId());
			}
			/** 打开聊天界面并定位到所点击的消息 */
			intent.putExtra("msglist_msgid", ((RKCloudChatBaseMessage) msgList.get(pos)).getMessageId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			skipPage(intent, false);
		}
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		switch (arg0.getId()) {
		case R.id.iv_back:
			onFinish();
			break;		
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
