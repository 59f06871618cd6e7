/*
 * Singleton MessageObserver whose two callbacks do nothing, plus a static handler for pushed
 * strings. receiveMessage either treats an NMN notice as a hint to fetch, comparing its number
 * with the stored push and message ids, or splits a comma-separated message and passes its content
 * directly to the listener registered for its business type.
 */
package com.calvodor.sdkbase.message;

import android.text.TextUtils;

import com.calvodor.sdkbase.FetchResult;
import com.calvodor.sdkbase.MessageCenter;
import com.calvodor.sdkbase.MessageEvent;
import com.calvodor.sdkbase.MessageObserver;
import com.calvodor.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实现MessageObserver接口。
 */
public final class MessageManager implements MessageObserver {

	// 单例
	private static final MessageManager INSTANCE = new MessageManager();

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Every event is ignored.
	 */
	@Override
	public final void onMessageEvent(MessageEvent event) {
	}
	
	@Override
	public final void onFetchResult(FetchResult result) {
		// Reads a type constant into a local and does nothing else.
		int type = MessageType.typeThird;
	}

	/**
	 * 处理服务器推送的消息。
	 * @param message 推送的消息内容
	 */
	public static void receiveMessage(String message) {
		// Stored preferences are needed to compare ids; null or empty text is ignored.
		if ((null == SdkSession.preferences) || TextUtils.isEmpty(message)) {
			return;
		}

		Logger.debug("BaseMessageManager", String.format("onReceivedMessage--begin--message=%s", message));
		
		// Example NMN-10: the part after the first dash, 10, is taken; text with no dash or with a
		// non-numeric part throws out of this method.
		if (message.startsWith("NMN")) { //有新消息通知
			long maxMessageId = SdkSession.preferences.getLong("key_max_message_id", 0L);
			Logger.debug("BaseMessageManager", "onReceivedMessage--maxMsgId=" + maxMessageId);

			long maxLSPMessageId = SdkSession.preferences.getLong("key_max_lps_message_id", 0L);
			Logger.debug("BaseMessageManager", "onReceivedMessage--maxLPSId=" + maxLSPMessageId);
			
			// NMN-10，在处理联机消息时，要判断一下此通知的是否最新的
			long newLPSnumber = Long.parseLong(message.split("-")[1]);
			Logger.debug("BaseMessageManager", "onReceivedMessage--Received NMN number= " + newLPSnumber);
			// Example: a stored push id of 8 and a message id of 12 with NMN-10 store 10 but fetch
			// nothing, since 12 already covers it; NMN-15 would store 15 and ask SdkSession.client
			// for messages.
			if (newLPSnumber <= maxLSPMessageId) {// 通知如果是老的，则忽略
				Logger.debug("BaseMessageManager", "onReceivedMessage--new LPS id <= old LPS id, so ignore and return.");
				return;
			}else {
				Logger.debug("BaseMessageManager", "onReceivedMessage--new LPS id > old LPS id");
				// 保存最新的推送ID
				SdkSession.preferences.putLong("key_max_lps_message_id", newLPSnumber);
				
				if (newLPSnumber > maxMessageId) {// 如果最新的推送ID 大于最大ID,则直接拉取
					Logger.debug("BaseMessageManager", "onReceivedMessage--new LPS id > old message id, so do get message");
					SdkSession.client.requestMessages();
				} else {
					Logger.debug("BaseMessageManager", "onReceivedMessage--new LPS id <= old message id, so ignore");
				}
			}
			
		} else { // 其他的消息
			// Other messages look like type,field,content, e.g. 2,x,hello delivers hello to the
			// listener for type 2; the middle field is skipped.
			int firstComma = message.indexOf(",");
			// 第一个逗号异常
			if (firstComma <= 0) { 
				// No comma, or a comma at the very start, leaves no type to parse.
				return;
			}

			// 第一个字符串为消息的业务类型，解析业务类型
			int businessId = Integer.parseInt(message.substring(0, firstComma));
			
			// 业务类型超出范围则不处理
			if ((businessId < 0) || (businessId > 3)) {
				return;
			}
			
			// Without a listener for the type, the message is dropped silently, before the second
			// comma is even checked.
			HashMap<Integer, MessageCenter.MessageListener> messageListenerlistener = SdkSession.getListeners();
			if (messageListenerlistener.get(businessId) != null) { // 含有此类型的listener
				int secondComma = message.indexOf(",", firstComma + 1);
				// 第二个逗号异常
				if (secondComma <= 0) {
					return;
				}
				
				 ArrayList<String> messages = new ArrayList<String>();
				 messages.add(message.substring(secondComma + 1));
				 // Called on the caller's thread with a one-element list, whereas fetched messages
				 // go through the dispatch queue.
				 messageListenerlistener.get(businessId).onMessages(messages);
			}
		}

		Logger.debug("BaseMessageManager", "onReceivedMessage--end");
	}

}
