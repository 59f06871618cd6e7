/*
 * Takes raw message strings from the message center, parses them, and applies each one to local
 * chat storage and listeners. Consecutive ordinary chat messages (MMS, GMG) are buffered and
 * stored together. Every other recognized type except GUP first flushes that buffer, so stored
 * messages keep their arrival order relative to group and status events. All handlers share the
 * static ChatManager.accountList of group ids that need a refresh, and each batch ends by syncing
 * and clearing it. Afterwards, the smallest sequence seen per conversation is written to storage
 * only when storage holds none yet.
 */
package com.calvodor.chat.base;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.message.ChatMessage;
import com.calvodor.chat.message.CmgMessage;
import com.calvodor.chat.message.GmgMessage;
import com.calvodor.chat.message.GroupCreateMessage;
import com.calvodor.chat.message.GroupJoinMessage;
import com.calvodor.chat.message.GroupLeaveMessage;
import com.calvodor.chat.message.GroupUpdateMessage;
import com.calvodor.chat.message.MessageCancelMessage;
import com.calvodor.chat.message.MessageReadMessage;
import com.calvodor.chat.message.MessageReceiptMessage;
import com.calvodor.chat.message.MessageRevokeMessage;
import com.calvodor.chat.message.MultimediaMessage;
import com.calvodor.chat.message.OrderMessage;
import com.calvodor.chat.storage.FileUtils;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class ReceivedMessageHandler implements com.calvodor.sdkbase.MessageCenter.MessageListener {

	/**
	 * Set to the simple class name and used as the log tag for every debug and warn line.
	 */
	private String tag;

    // 消息管理者
	private final ChatManager messageFactory;
	
	/**
	 * All reads and writes of chats, messages and group members go through this object.
	 */
	private final ChatDao messageCallback;
	
	/**
	 * Both collaborators are dereferenced without null checks, so neither may be null.
	 */
	ReceivedMessageHandler(ChatManager messageFactory, ChatDao messageCallback) {
		tag = this.getClass().getSimpleName();
		this.messageFactory = messageFactory;
		this.messageCallback = messageCallback;
	}

	@Override
	public final void onMessages(ArrayList<String> msgs) {
		// A null or empty list returns without touching storage.
		if (msgs == null || msgs.size() <= 0)
			return;

		// The batch is processed from this copy, not from the caller's list.
		List<String> handledMsgs = new ArrayList<String>();
		handledMsgs.addAll(msgs);

		processReceivedMessages(handledMsgs);
	}

	/** 处理接收到的消息 */
	private synchronized void processReceivedMessages(List<String> receivedMessages) {
		// Being synchronized, whole batches from concurrent calls on this handler run one after
		// another. An empty list does nothing.
		if (receivedMessages.size() == 0)
			return;

		Logger.debug(tag, "processReceivedMsgs--begin");
		long startTime = System.currentTimeMillis();

        // key=converId, value=最小的sequence
		Map<String, Long> sequenceMap = new HashMap<String, Long>();

		// Holds a run of consecutive MMS/GMG messages. The run is stored when a flushing control
		// message arrives and once more after the loop.
		List<ChatMessage> undealtWith = new ArrayList<ChatMessage>(receivedMessages.size());

		for (String rowMsg : receivedMessages) {
			// Entries that fail to parse come back null and are skipped, so they contribute no
			// sequence.
			ChatMessage chatMsg = ChatMessage.parse(rowMsg);
			if (null == chatMsg)
				continue;

			// 当前sequence是否有效, true:有效, false:无效
            boolean seqValid = false;

			String msgType = chatMsg.getType();
			// seqValid becomes true only for MMS, GMG, JMG, and for LMG when processLeaveMsg
			// returns true; no other type ever reaches sequenceMap.
			if ("MMS".equals(msgType) || "GMG".equals(msgType)) {
				undealtWith.add(chatMsg);
				seqValid = true;
			} else if ("JMG".equals(msgType)) {
				// Flushing first stores earlier chat messages before the join tip, keeping their
				// relative order.
				processMoreMessages(undealtWith);
				undealtWith.clear();
				processJoinGroupMsg((GroupJoinMessage) chatMsg);
				seqValid = true;
			} else if ("LMG".equals(msgType)) {
				processMoreMessages(undealtWith);
				undealtWith.clear();
				seqValid = processLeaveMsg((GroupLeaveMessage) chatMsg);
		    } else if ("GUP".equals(msgType)) {
				// GUP does not flush the buffer, because it only queues the group for a sync and
				// writes nothing.
				processGroupChanged((GroupUpdateMessage) chatMsg);
		    } else if ("MSR".equals(msgType)) {
		    	processMoreMessages(undealtWith);
		    	undealtWith.clear();
		    	processMsgRevoke((MessageRevokeMessage) chatMsg);
			} else if ("CMG".equals(msgType)) {  // 群信息更新
		    	processMoreMessages(undealtWith);
		    	undealtWith.clear();
		    	processGroupUpdate((CmgMessage) chatMsg);
			} else if ("MRV".equals(msgType)) {  // 消息送达回执
                processMoreMessages(undealtWith);
                undealtWith.clear();
                processMsgReceipt((MessageReceiptMessage) chatMsg);
			} else if ("MRD".equals(msgType)) {  // 消息已读
                processMoreMessages(undealtWith);
                undealtWith.clear();
                processMsgRead((MessageReadMessage) chatMsg);
			} else if ("MCS".equals(msgType)) { // 自定义回执
                processMoreMessages(undealtWith);
                undealtWith.clear();
                processMsgCancel((MessageCancelMessage) chatMsg);
			} else if ("TRG".equals(msgType)) {
                processMoreMessages(undealtWith);
                undealtWith.clear();
                processTransferGroup((GroupCreateMessage) chatMsg);
			} else if ("ODR".equals(msgType)) {
                processMoreMessages(undealtWith);
                undealtWith.clear();
                processOrder((OrderMessage) chatMsg);
            }
			
			// Keeps the minimum sequence per conversation. For example, sequences 7, 5, 9 for one
			// conversation store 7, then replace it with 5, then ignore 9. A conversation id is
			// required and the sequence must be positive.
			if (!TextUtils.isEmpty(chatMsg.conversationId) && chatMsg.sequence > 0 && seqValid) {
				if (!sequenceMap.containsKey(chatMsg.conversationId)) {
					sequenceMap.put(chatMsg.conversationId, chatMsg.sequence);
				} else if (sequenceMap.get(chatMsg.conversationId) > chatMsg.sequence) {
					sequenceMap.put(chatMsg.conversationId, chatMsg.sequence);
				}
			}
		}

		// Stores the trailing run that no control message flushed.
		if (undealtWith.size() > 0)
			processMoreMessages(undealtWith);

        // 同步相关组信息
        for (String groupId : ChatManager.accountList)
            messageFactory.syncGroupInfo(groupId);
        // Each group queued by the handlers during this batch was synced once by the loop above;
        // clearing lets the next batch start empty.
        ChatManager.accountList.clear();

		long endTime = System.currentTimeMillis();
		Logger.debug(tag, String.format("processReceivedMsgs--total time=%dms", endTime - startTime));
		Logger.debug(tag, "processReceivedMsgs--end");

		// 更新每组的最小服务器时序值
		if (sequenceMap.size() != 0) {
			for (String converId : sequenceMap.keySet()) {
				// The stored value is written only when it is 0; an existing nonzero value is kept
				// even if this batch saw a smaller sequence.
				final long serverTime = messageCallback.getChatSl(converId);
				if (0 == serverTime) {
					messageCallback.updateChatSl(converId, sequenceMap.get(converId));
				}
			}
		}
	}

	/** values that set a group's member count */
	private static ContentValues usersCountValues(int count) {
		// Builds a one-column update that sets a chat's total member count.
		ContentValues values = new ContentValues();
		values.put("total_users_count", count);
		return values;
	}

	/** 处理加入群的消息 */
	private void processJoinGroupMsg(GroupJoinMessage joinMsg) {
		Logger.debug(tag, "processJMG--begin");
		// Invitees arrive as a comma-separated string and are split into a list. If no tip message
		// is created, nothing is stored or reported.
		RKCloudChatBaseMessage message = messageFactory.createJoinTipMessage(joinMsg.groupId, joinMsg.inviter,
				FileUtils.splitComma(joinMsg.invitees), joinMsg.time);
		if (null != message) {
			// The server sequence becomes the tip's serverTime, so the tip is stored with the same
			// ordering field as received chat messages.
			message.serverTime = joinMsg.sequence;
			messageCallback.addChatMsg("GROUP", message);
			RKCloudChatBaseChat converInfo = messageCallback.queryChat(joinMsg.groupId);
			if (null != converInfo) {
				// 10*60*1000 ms is ten minutes. A group whose last sync is older than that is
				// queued once for a refresh.
				if (System.currentTimeMillis() - converInfo.lastSyncTime >= 10*60*1000
						&& !ChatManager.accountList.contains(joinMsg.groupId))
					ChatManager.accountList.add(joinMsg.groupId);

				// A lastSyncTime above 0 means group info was loaded at least once. Only then are
				// the member count, member list and listeners updated; otherwise the tip is stored
				// silently.
				if (converInfo.lastSyncTime > 0) {
					messageCallback.updateChatValues(joinMsg.groupId, usersCountValues(joinMsg.groupUserCount));
					messageCallback.addGroupUsers(joinMsg.groupId, FileUtils.splitComma(joinMsg.invitees));
					if (null != messageFactory.chatListener) {
						messageFactory.chatListener.onGroupInfoChanged(joinMsg.groupId);
						messageFactory.chatListener.onGroupEvent(joinMsg.groupId, joinMsg.invitees, 4);
						messageFactory.chatListener.onGroupUsersChanged(joinMsg.groupId);
					}
					if (null != messageFactory.messageListener)
						messageFactory.messageListener.onNewMessage(converInfo, message);
				}
			} else if (!ChatManager.accountList.contains(joinMsg.groupId)) {
				ChatManager.accountList.add(joinMsg.groupId);
			}
		}
		Logger.debug(tag, "processJMG--end");
	}

	/** 处理退出群的消息, 返回当前sequence是否有效 */
	private boolean processLeaveMsg(GroupLeaveMessage leaveMsg) {
		Logger.debug(tag, "processLMG--begin");
		// Because && binds tighter than ||, this matches leaveType 2 where the leaver is the
		// current user, or any leaveType 3. In both cases the whole local chat is deleted, and
		// false keeps this sequence out of sequenceMap.
		if (2 == leaveMsg.leaveType && leaveMsg.leaver.equalsIgnoreCase(SdkSession.getUserName())
				|| 3 == leaveMsg.leaveType) {
			ChatManager.accountList.remove(leaveMsg.groupId);
			// onGroupRemoved fires only when the delete reports more than zero affected rows.
			long result = messageCallback.deleteChatData(leaveMsg.groupId);
			if (result > 0 && null != messageFactory.chatListener)
				messageFactory.chatListener.onGroupRemoved(leaveMsg.groupId, leaveMsg.leaveType);
			Logger.debug(tag, "processLMG--end, reason:kicked from group or group has been dissolved. result=" + result);
			return false;
		}

		// For leaveType 1, or 2 with another user leaving, a tip is stored, the count is updated
		// and the leaver is removed from the members. Any other leaveType returns false.
		if (1 == leaveMsg.leaveType || 2 == leaveMsg.leaveType) {
			RKCloudChatBaseChat converInfo = messageCallback.queryChat(leaveMsg.groupId);
			if (null == converInfo) {
				// Without a local chat, nothing is stored and the group is dropped from the sync
				// queue.
				ChatManager.accountList.remove(leaveMsg.groupId);
				Logger.debug(tag, "processLMG--end, reason:group info is not exist.");
				return false;
			}

			RKCloudChatBaseMessage message = messageFactory.createKickTipMessage(leaveMsg.leaveType, leaveMsg.groupId,
					leaveMsg.leaver, leaveMsg.time);
			if (null != message) {
				message.serverTime = leaveMsg.sequence;
				messageCallback.addChatMsg("GROUP", message);
				messageCallback.updateChatValues(leaveMsg.groupId, usersCountValues(leaveMsg.groupUserCount));
				messageCallback.deleteGroupUsers(leaveMsg.groupId, new String[]{leaveMsg.leaver});
				if (System.currentTimeMillis() - converInfo.lastSyncTime >= 10*60*1000
						&& !ChatManager.accountList.contains(leaveMsg.groupId))
					ChatManager.accountList.add(leaveMsg.groupId);

				if (null != messageFactory.chatListener) {
					messageFactory.chatListener.onGroupInfoChanged(leaveMsg.groupId);
					messageFactory.chatListener.onGroupEvent(leaveMsg.groupId, leaveMsg.leaver, 4);
					messageFactory.chatListener.onGroupUsersChanged(leaveMsg.groupId);
				}
				if (null != messageFactory.messageListener)
					messageFactory.messageListener.onNewMessage(converInfo, message);
				// Returns true only after the tip is stored, which lets its sequence count toward
				// sequenceMap.
				return true;
			}
		}
		Logger.debug(tag, "processLMG--end");
		return false;
	}

	/** 群信息有变化, 记录需要同步的群 */
	private void processGroupChanged(GroupUpdateMessage updateMsg) {
		// Only queues the group id, without duplicates; the sync happens at the end of
		// processReceivedMessages.
		if (!ChatManager.accountList.contains(updateMsg.groupId))
			ChatManager.accountList.add(updateMsg.groupId);
	}

	/** 处理消息撤回 */
	private void processMsgRevoke(MessageRevokeMessage revokeMsg) {
		// Unknown serial numbers are ignored. For a known message, the status is set and
		// persisted, and the chat's last message is recomputed because the revoked message may
		// have been the last one.
		RKCloudChatBaseMessage message = messageCallback.queryMsgBySerialNum(revokeMsg.getRevokedId());
		if (null != message) {
			message.status = RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE;
			messageFactory.updateMsgStatus(message.msgSerialNum, message.status, true);
			messageFactory.updateChatLastMsg(message.getChatId());
			if (null != messageFactory.messageListener)
				messageFactory.messageListener.onMsgChanged(revokeMsg.getRevokedId());
		}
	}

	/** 处理群信息更新 */
	private void processGroupUpdate(CmgMessage cmgMsg) {
		Logger.debug(tag, "processCMG--begin");
		// A known chat is updated only if it was synced before. An unknown chat is queued for
		// sync, and a known but never-synced chat is left unchanged.
		RKCloudChatBaseChat converInfo = messageCallback.queryChat(cmgMsg.groupId);
		if (null != converInfo) {
			if (converInfo.lastSyncTime > 0) {
				ContentValues values = new ContentValues();
				if (!TextUtils.isEmpty(cmgMsg.groupName))
					values.put("name", cmgMsg.groupName);
				if (!TextUtils.isEmpty(cmgMsg.description))
					values.put("remark", cmgMsg.description);
				// A mask of -1 leaves remind_status unchanged. Mask 0 stores 1 and any other mask
				// stores 0; for example, mask 2 stores 0.
				if (-1 != cmgMsg.mask)
					values.put("remind_status", Integer.valueOf(cmgMsg.mask == 0 ? 1 : 0));
				messageCallback.updateChatValues(cmgMsg.groupId, values);

				if (null != messageFactory.chatListener) {
					// Name and description changes each fire their own pair of callbacks, so a
					// message carrying both calls onGroupInfoChanged twice.
					if (!TextUtils.isEmpty(cmgMsg.groupName)) {
						messageFactory.chatListener.onGroupInfoChanged(cmgMsg.groupId);
						messageFactory.chatListener.onGroupEvent(cmgMsg.groupId, cmgMsg.sender, 1);
					}
					if (!TextUtils.isEmpty(cmgMsg.description)) {
						messageFactory.chatListener.onGroupInfoChanged(cmgMsg.groupId);
						messageFactory.chatListener.onGroupEvent(cmgMsg.groupId, cmgMsg.sender, 2);
					}
				}
			}
		} else if (!ChatManager.accountList.contains(cmgMsg.groupId)) {
			ChatManager.accountList.add(cmgMsg.groupId);
		}
		Logger.debug(tag, "processCMG--end");
	}

	/** 处理消息送达回执 */
	private void processMsgReceipt(MessageReceiptMessage receiptMsg) {
		Logger.debug(tag, "processMRV--begin");
		RKCloudChatBaseMessage message = messageCallback.queryMsgBySerialNum(receiptMsg.msgSerialNum);
		// A delivery receipt never moves a message that is already READED back to
		// RECEIVE_RECEIVED.
		if (null != message && message.getStatus() != RKCloudChatBaseMessage.MessageStatus.READED) {
			messageFactory.updateMsgStatus(receiptMsg.msgSerialNum, RKCloudChatBaseMessage.MessageStatus.RECEIVE_RECEIVED, true);
		}
		Logger.debug(tag, "processMRV--end");
	}

	/** 处理消息已读 */
	private void processMsgRead(MessageReadMessage readMsg) {
		Logger.debug(tag, "processMRD--begin");
		// The read status is applied only when the message exists locally.
		if (null != messageCallback.queryMsgBySerialNum(readMsg.msgSerialNum)) {
			messageFactory.updateMsgStatus(readMsg.msgSerialNum, RKCloudChatBaseMessage.MessageStatus.READED, true);
		}
		Logger.debug(tag, "processMRD--end");
	}

	/** 保存自定义回执 */
	private void processMsgCancel(MessageCancelMessage cancelMsg) {
		Logger.debug(tag, "processMCS--begin");
		if (null != messageCallback.queryMsgBySerialNum(cancelMsg.msgSerialNum)) {
			ContentValues values = new ContentValues();
			// The sender value is written into the message's custom_receipt column.
			values.put("custom_receipt", cancelMsg.sender);
			messageCallback.updateChatMsg(cancelMsg.msgSerialNum, values);
		}
		Logger.debug(tag, "processMCS--end");
	}

	/**
	 * For a locally known group, stores groupCreator as the chat's creator and calls the chat
	 * listener with event code 3; unknown groups are ignored.
	 */
	private void processTransferGroup(GroupCreateMessage transferMsg) {
		Logger.debug(tag, "processTRG--begin");
		if (null != messageCallback.queryChat(transferMsg.groupId)) {
			messageCallback.updateChatCreater(transferMsg.groupId, transferMsg.groupCreator);
			if (null != messageFactory.chatListener) {
				messageFactory.chatListener.onGroupInfoChanged(transferMsg.groupId);
				messageFactory.chatListener.onGroupEvent(transferMsg.groupId, transferMsg.sender, 3);
			}
		}
		Logger.debug(tag, "processTRG--end");
	}

	/**
	 * Uses orderId as a chat id. For a known chat, recomputes its last message and reports the
	 * newest stored message, fetched with limit 1, as changed.
	 */
	private void processOrder(OrderMessage orderMsg) {
		Logger.debug(tag, "processODR--begin");
		if (null != messageCallback.queryChat(orderMsg.orderId)) {
			messageFactory.updateChatLastMsg(orderMsg.orderId);
			if (null != messageFactory.messageListener) {
				// 通知会话中最新的一条消息
				List<RKCloudChatBaseMessage> latestMsgs = messageCallback.queryLatestMsgs(orderMsg.orderId, 1);
				if (latestMsgs.size() > 0)
					messageFactory.messageListener.onMsgChanged(latestMsgs.get(0).getMsgSerialNum());
			}
		}
		Logger.debug(tag, "processODR--end");
	}

	/**
	 * A single message goes through a single insert with immediate per-message callbacks. Two or
	 * more are converted, grouped by chat id, batch inserted, then announced in one onNewMessages
	 * call. When the SDK is not initialized, the callers still clear their buffer, so these
	 * messages are not stored.
	 */
	private void processMoreMessages(List<ChatMessage> recItems) {
        if (!messageFactory.isInitialized()) {
            Logger.warn(tag, "processMoreMsgs do nothing , because sdk not init.");
            return;
        }

        if (recItems.size() == 0) {
            Logger.warn(tag, "processMoreMsgs do nothing , because data size was 0.");
            return;
        }

        // 如果只有1条消息,使用单条插入
        if (1 == recItems.size()) {
            ChatMessage msg = recItems.get(0);
            RKCloudChatBaseMessage newMessage = null;

            // Types other than MMS and GMG leave newMessage null, so nothing is stored.
            if("MMS".equals(msg.getType())){
                newMessage = ChatManager.createMessageFromRemote((MultimediaMessage) msg);
            }
            else if("GMG".equals(msg.getType())){
                newMessage = ChatManager.createMessageFromGroupRow((GmgMessage) msg);
            }

            if (null != newMessage) {
                newMessage.serverTime = msg.sequence;

                Logger.debug(tag, "processSingleMsg--begin");
                long rowId = messageCallback.addChatMsg(newMessage.chatType, newMessage);
                // Callbacks and thumbnail downloads happen only when the insert returns a positive
                // row id.
                if (rowId > 0) {
                    String converId = newMessage.getChatId();
                    RKCloudChatBaseChat converInfo = messageCallback.queryChat(converId);

                    // Single-chat messages are passed to the listener whatever the stored chat
                    // state, including when queryChat returned null.
                    if ("SINGLE".equals(newMessage.chatType)) { // 单聊回调上层
                        if (null != messageFactory.messageListener)
                            messageFactory.messageListener.onNewMessage(converInfo, newMessage);
                    } else if ("GROUP".equals(newMessage.chatType)) {// 出现过的群消息
                        // An unknown group is queued for sync and its message is not reported. A
                        // known group is queued when stale and is reported only if it has been
                        // synced before.
                        if (null == converInfo) {
                            if (!ChatManager.accountList.contains(newMessage.chatId))
                                ChatManager.accountList.add(newMessage.chatId);
                        } else {
                            if (System.currentTimeMillis() - converInfo.lastSyncTime >= 10*60*1000) {
                                if (!ChatManager.accountList.contains(newMessage.chatId))
                                    ChatManager.accountList.add(newMessage.chatId);
                            }

                            if (converInfo.lastSyncTime > 0 && null != messageFactory.messageListener)
                                messageFactory.messageListener.onNewMessage(converInfo, newMessage);
                        }
                    }

                    // 自动下载
                    if ("IMAGE".equals(newMessage.getType()) || "VIDEO".equals(newMessage.getType())) {
                        // 如果未下载并未下载过缩略图
                        if (TextUtils.isEmpty(newMessage.thumbPath) && !messageFactory.thumbRequestTimes.containsKey(newMessage.msgSerialNum)) {
                            // A thumbnail is requested only for IMAGE or VIDEO messages that have
                            // no thumbPath and no entry in thumbRequestTimes.
                            messageFactory.realDownMediaMMS(newMessage, true, null);
                        }
                    }
                    Logger.debug(tag, "processSingleMsg--end");
                }
            }
        } else {
            // 将消息对象转换为数据库对应消息表的Row
            Logger.debug(tag, "processMoreMsgs--begin, count=" + recItems.size());
            // messageMap groups messages by chatId. The two id lists hold each single or group
            // chat id once and are passed with the map to the batch insert.
            Map<String, List<RKCloudChatBaseMessage>> messageMap = new HashMap<String, List<RKCloudChatBaseMessage>>();
            List<String> singleConverIds = new ArrayList<String>();
            List<String> groupConverIds = new ArrayList<String>();

            // 缩略图没有下载完成的消息
            List<RKCloudChatBaseMessage> noThumbMessages = new ArrayList<RKCloudChatBaseMessage>();

            RKCloudChatBaseMessage newMessage = null;
            for (ChatMessage msg : recItems) {
                if("MMS".equals(msg.getType())){
                    newMessage = ChatManager.createMessageFromRemote((MultimediaMessage) msg);
                }
                else if("GMG".equals(msg.getType())){
                    newMessage = ChatManager.createMessageFromGroupRow((GmgMessage) msg);
                }

                if (null == newMessage)
                    continue;

                if ("SINGLE".equals(newMessage.chatType)) {
                    if (!singleConverIds.contains(newMessage.chatId))
                        singleConverIds.add(newMessage.chatId);

                } else if ("GROUP".equals(newMessage.chatType)) {
                    if (!groupConverIds.contains(newMessage.chatId))
                        groupConverIds.add(newMessage.chatId);
                }

                if (!messageMap.containsKey(newMessage.chatId))
                    messageMap.put(newMessage.chatId, new ArrayList<RKCloudChatBaseMessage>(recItems.size()));
                messageMap.get(newMessage.chatId).add(newMessage);

                // 没有下载并未下载过缩略图
                if (("IMAGE".equals(newMessage.getType()) || "VIDEO".equals(newMessage.getType())) && TextUtils.isEmpty(newMessage.thumbPath)
                        && !messageFactory.thumbRequestTimes.containsKey(newMessage.msgSerialNum)) {
                    // Thumbnails are collected here but requested only after the batch insert
                    // reports rows.
                    noThumbMessages.add(newMessage);
                }
            }

            // One batch insert covers every converted message and returns the count it inserted.
            long insertCount = messageCallback.batchAddChatMsgs(messageMap, singleConverIds, groupConverIds);// 批量插入消息表
            Logger.debug(tag, "processMoreMsgs--realInsertMsgCount=" + insertCount);
            // When the count is 0, no listener is notified and no thumbnail is downloaded.
            if (insertCount > 0) {// 插入成功后再对新消息进行处理
                String converId;
                final Set<String> converIdSet = messageMap.keySet();
                // Chat records for every id in the batch are fetched with one query.
                Map<String, RKCloudChatBaseChat> converMap = messageCallback.queryChatsByIds(converIdSet);// 会话信息

                RKCloudChatBaseChat converInfo;
                // 通知观察者处理消息
                Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> msgListenerMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
                for (Iterator<String> iter = converIdSet.iterator(); iter.hasNext();) {
                    converId = iter.next();

                    converInfo = converMap.get(converId);
                    // Group chats follow the same rule as the single path: unknown ids, or records
                    // older than ten minutes, are queued for sync.
                    if (groupConverIds.contains(converId)) {
                        // 出现过的群消息
                        if (null == converInfo
                                || System.currentTimeMillis() - converInfo.lastSyncTime >= 10*60*1000) {
                            String groupId = null == converInfo ? converId : converInfo.chatId;
                            if (!ChatManager.accountList.contains(groupId))
                                ChatManager.accountList.add(groupId);
                        }
                    }

                    // 会话不存在或群信息无效, 丢弃
                    if (null == converInfo || ("GROUP".equals(converInfo.getChatType()) && converInfo.lastSyncTime <= 0)) {
                        // The messages stay stored but are not reported when the chat is missing
                        // or is a group that was never synced.
                        continue;
                    }

                    // 获取扩展字段
                    if (null == messageMap.get(converId) || messageMap.get(converId).size() == 0){
                        msgListenerMap.put(converInfo, messageMap.get(converId));
                        continue;
                    }

                    RKCloudChatBaseMessage base;
                    for (int i = 0; i < messageMap.get(converId).size(); i++) {

                        base = messageMap.get(converId).get(i);
                        // Only ImageMessage instances get extension and size fields parsed from
                        // their content.
                        boolean isExist = base instanceof ImageMessage;

                        //扩展字段
                        if (isExist) {
                            JSONObject ext = null;

                            try {
                                // The content is parsed as JSON. A missing or empty ext yields an
                                // empty extension. A missing width or height makes getInt throw;
                                // the exception is caught, the extension already set is kept, and
                                // the size is left unchanged.
                                ext = NBSJSONObjectInstrumentation.init(messageMap.get(converId).get(i).getContent());

                                // 设置扩展字段
                                if (!TextUtils.isEmpty(ext.optString("ext"))) {
                                    messageMap.get(converId).get(i).extension = ext.optString("ext");
                                } else {
                                    messageMap.get(converId).get(i).extension = "";
                                }

                                // 设置长宽
                                messageMap.get(converId).get(i).width = ext.getInt("width");
                                messageMap.get(converId).get(i).height = ext.getInt("height");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } // if

                    } // for

                    // 消息监听
                    msgListenerMap.put(converInfo, messageMap.get(converId));
                }

                // 自动下载提交消息成功的缩略图
                for (RKCloudChatBaseMessage msg : noThumbMessages) {
                    // Thumbnails are requested only for messages from a batch whose insert
                    // succeeded.
                    messageFactory.realDownMediaMMS(msg, true, null);
                }

                // 通知新消息
                if (null != messageFactory.messageListener)
                    messageFactory.messageListener.onNewMessages(msgListenerMap);

                Logger.debug(tag, "processMoreMsgs--end");
            }
        }
	}

}
