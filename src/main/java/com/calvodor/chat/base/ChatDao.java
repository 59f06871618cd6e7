package com.calvodor.chat.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatBaseMessage.MessageDirection;
import com.calvodor.chat.RKCloudChatBaseMessage.MessageStatus;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.db.ChatDatabaseHelper;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 聊天数据库交互
 */
@NBSInstrumented
public class ChatDao {

	private final static String TAG = ChatDao.class.getSimpleName();

	/**
	 * Kept only so openDatabase can build the helper for an account.
	 */
	private Context context;
	/**
	 * Helper for the currently opened account; it is replaced on each openDatabase call and closed
	 * in finalize.
	 */
	private ChatDatabaseHelper dbHelper;
	/**
	 * Shared handle used by all queries and writes; null until openDatabase runs and again after
	 * finalize, which is why most methods start with a null check. updateChatSl, getChatSl,
	 * resetChatSl and queryMsgsNearby do not make that check.
	 */
	private SQLiteDatabase db;

	/**
	 * Does not touch the database; openDatabase(userAccount) must follow before any query or
	 * write.
	 */
	public ChatDao(Context context) {
        this.context = context;
    }

	/**
	 * 初始化数据库
	 * 
	 * @param userAccount
	 */
	public final void openDatabase(String userAccount) {
		// The account is passed to ChatDatabaseHelper, which decides which database is opened;
		// calling this again replaces both dbHelper and db for all later calls.
		dbHelper = new ChatDatabaseHelper(context, userAccount);
		// A writable handle is taken once here and reused by every read and write in this class.
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * 获取数据库对象
	 * 
	 * @return
	 */
	public final SQLiteDatabase getDatabase() {
		// Returns null until openDatabase has run, and again after finalize.
		return db;
	}

	/**
	 * 根据congversationId列表查询会话信息
	 * 
	 * @param chatIds
	 * @return
	 */
	public final Map<String, RKCloudChatBaseChat> queryChatsByIds(Set<String> chatIds) {
		// A null or empty set, or no open database, gives an empty mutable map rather than null,
		// so callers can iterate without checks.
		if (db == null || chatIds == null || chatIds.size() == 0) {
			return new HashMap<String, RKCloudChatBaseChat>();
		}

		List<String> chatIdLists = new ArrayList<String>();
		// Copying into a list fixes one iteration order, which keeps each ? placeholder paired
		// with its argument in selectionArgs.
		chatIdLists.addAll(chatIds);
		
		if (chatIdLists.size() == 0) {
			return new HashMap<String, RKCloudChatBaseChat>();
		}

		// 拼接sql
		String[] selectionArgs = new String[chatIdLists.size() ];
		int index = 0;
		
		StringBuffer allChatBuffer = new StringBuffer();
		allChatBuffer.append("SELECT * FROM rkcloud_chat WHERE chat_id IN(");
		
		// One placeholder is added per id; for three ids the text becomes IN(?,?,?, and the step
		// below trims the trailing comma.
		for (String conversation : chatIdLists) {
			allChatBuffer.append("?,");
			selectionArgs[index++] = conversation;
		}
		
		// deleteCharAt drops the final comma before closing, giving IN(?,?,?);. This needs at
		// least one id, which the earlier size checks ensure.
		allChatBuffer.deleteCharAt(allChatBuffer.length() - 1).append(");");
		
		Map<String, RKCloudChatBaseChat> conMap = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, allChatBuffer.toString(), selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				conMap = new HashMap<String, RKCloudChatBaseChat>(cursor.getCount());
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Column indexes are resolved from the first row only and reused, since all
					// rows of one cursor share the same column layout.
					if (isFirst) {
						indexMap = chatColumnIndexes(cursor);
						isFirst = false;
					}
					
					// 获取会话基本信息
					RKCloudChatBaseChat convInfo = cursorToChat(indexMap, cursor);
					// Keys are lower-cased with Locale.US, so callers must lower-case the id they
					// look up; two stored ids that differ only in case collapse into one entry,
					// the later row winning.
					conMap.put(convInfo.chatId.toLowerCase(Locale.US), convInfo);
					
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// Any failure, including one inside a row conversion, ends the loop; the chats already
			// collected are still returned.
			Logger.error(TAG, "queryChatInfosByChatIds -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (conMap == null) {
			conMap = new HashMap<String, RKCloudChatBaseChat>();
		}

		return conMap;
	}

	/**
	 * 获取所有会话信息
	 * 详细请参阅{@link RKCloudChatBaseChat}
	 * 
	 */
	public final List<RKCloudChatBaseChat> queryAllChats() {
		// Returns an empty list, not null, when the database is not open.
		if (db == null) {
			return new ArrayList<RKCloudChatBaseChat>();
		}

		StringBuffer qryChatBuffer = new StringBuffer();
		// Joins each chat with its last message (b, matched on last_msg_id) and its draft (c).
		// Only chats with last_msg_createdtime>0 and a non-empty creater are listed, ordered by
		// set_top_time, then the last message's time, then last_msg_id, then created_time, all
		// descending. The loop reads columns by position (0 a.chat_id to 8 a.last_msg_id, 9
		// b.msg_serialnum to 22 b.at_user, 23 draftcontent, 24 draftext), so any change to this
		// select list must be matched there.
		qryChatBuffer.append("SELECT a.chat_id,a.type,a.name,a.remark,a.total_users_count,a.unread_count,a.is_top,a.last_msg_createdtime,a.last_msg_id,b.msg_serialnum,b.type,b.content,b.status,b.direction,b.sender,b.")
				.append("extension,b.file_name,b.msg_time,b.file_size,b.file_path,b.duration,b.thumb_path,b.at_user,IFNULL(c.content,'') draftcontent,IFNULL(c.extension,'') draftext FROM rkcloud_chat a LEFT OUTER JOIN rkcloud_chat_msgs b ON a.chat_id=b.chat_id AND a.")
				.append("last_msg_id=b._id LEFT OUTER JOIN rkcloud_chat_drafts c ON a.chat_id=c.chat_id WHERE a.last_msg_createdtime>0 AND a.creater!='' ORDER BY a.set_top_time DESC,b.msg_time DESC,a.last_msg_id DESC,a.created_time DESC;");
		
		List<RKCloudChatBaseChat> chatLists = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, qryChatBuffer.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				chatLists = new ArrayList<RKCloudChatBaseChat>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					RKCloudChatBaseChat chatBase = null;
					
					// Position 1 is the chat's own type; the last message's type is at position
					// 10.
					String chatType = cursor.getString(1);
					if ("SINGLE".equals(chatType)) {
						chatBase = new SingleChat();
					} else if ("GROUP".equals(chatType)) {
						chatBase = new GroupChat();
					}
					
					// Rows whose type is neither SINGLE nor GROUP are skipped and do not appear in
					// the result.
					if (null != chatBase) {
						chatBase.chatId = cursor.getString(0);
						chatBase.name = cursor.getString(2);
						chatBase.remark = cursor.getString(3);
						chatBase.totalUsersCount = cursor.getInt(4);
						chatBase.unreadCount = cursor.getInt(5);
						chatBase.lastMsgCreatedTime = cursor.getLong(7);
						chatBase.isTop = cursor.getInt(6);
						
						// 判断是否有草稿
						String draftContent =  cursor.getString(23);
						String draftText =  cursor.getString(24);
						
						// A non-empty draft takes precedence: lastMessage becomes a synthetic
						// outgoing TextMessage marked isDraft, and lastMsgId is not read from the
						// row. The IFNULL in the query turns a missing draft into an empty string,
						// which falls to the else branch.
						if (!TextUtils.isEmpty(draftContent)) {
							// 本地草稿消息
							TextMessage localMsg = new TextMessage();
							localMsg.content = draftContent;
							localMsg.extension = draftText;
							// The draft is shown as sent by the current session user with status
							// SEND_SENDING; it carries no msgId or msgTime from the database.
							localMsg.sender = SdkSession.getUserName();
							localMsg.direction = MessageDirection.SEND;
							localMsg.status = MessageStatus.SEND_SENDING;
							localMsg.isDraft = true;
							
							chatBase.lastMessage = localMsg;
						} else {
							// 没有草稿时取会话的最后一条消息
							chatBase.lastMsgId = cursor.getLong(8);
							// last_msg_id is 0 for a chat without messages, which is what
							// updateChatLastMsgInfo writes in that case, so no lastMessage is
							// built.
							if (0 < chatBase.lastMsgId) {
								// 获取消息的基本信息
								String messageType = cursor.getString(10);
								RKCloudChatBaseMessage message = null;
								// Same type-to-class mapping as cursorToMessage; an unknown type
								// leaves lastMessage unset while the chat itself is still listed.
								if ("TEXT".equals(messageType)) {
									message = new TextMessage();
								} else if ("IMAGE".equals(messageType)) {
									message = new ImageMessage();
								} else if ("AUDIO".equals(messageType)) {
									message = new AudioMessage();
								} else if ("VIDEO".equals(messageType)) {
									message = new VideoMessage();
								} else if ("FILE".equals(messageType)) {
									message = new FileMessage();
								} else if ("CUSTOM".equals(messageType)) {
									message = new CustomMessage();
								} else if ("LOCAL_TEXT".equals(messageType)) {
									message = new LocalMessage();
								} else if ("TIP".equals(messageType)) {
									message = new TipMessage();
								}
		
								if (null != message) {
									message.msgId = chatBase.lastMsgId;
									message.chatId = cursor.getString(0);
									
									message.msgSerialNum = cursor.getString(9);
									message.content = cursor.getString(11);

									String status = cursor.getString(12);
									if (!TextUtils.isEmpty(status)) {
										// valueOf throws on a string that is not a MessageStatus
										// name; the outer catch then stops the whole loop and the
										// chats read so far are returned.
										message.status = MessageStatus.valueOf(status);
									}
									
									String direction = cursor.getString(13);
									if (!TextUtils.isEmpty(direction)) {
										message.direction = MessageDirection.valueOf(direction);
									}
									
									message.sender = cursor.getString(14);
									message.extension = cursor.getString(15);
									message.fileName = cursor.getString(16);
									message.fileSize = cursor.getLong(18);
									message.filePath = cursor.getString(19);
									message.duration = cursor.getInt(20);
									message.thumbPath = cursor.getString(21);
									message.msgTime = cursor.getLong(17);
									
									// at_user is copied only onto TextMessage instances; the other
									// message classes get no value for it here.
									if (message instanceof TextMessage) {
										((TextMessage) message).setAtUser(cursor.getString(22));
									}
									
									chatBase.lastMessage = message;
								}
							}
						}
						
						chatLists.add(chatBase);
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryAllChats -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (chatLists == null) {
			chatLists = new ArrayList<RKCloudChatBaseChat>();
		}

		return chatLists;
	}

	/**
	 * 根据会话ID查询会话基本信息
	 * 
	 * @param chatId
	 * @return
	 */
	public final RKCloudChatBaseChat queryChat(String chatId) {
		// Returns null for a closed database, an empty id, no matching row, a type other than
		// SINGLE or GROUP, or a query error.
		if (db == null || TextUtils.isEmpty(chatId)) {
			return null;
		}

		String selection = String.format("%s=?", "chat_id");
		String[] selectionArgs = new String[] { chatId };

		RKCloudChatBaseChat chatBase = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat", null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first matching row is converted, with an index map built for this one
				// cursor.
				chatBase = cursorToChat(chatColumnIndexes(cursor), cursor);
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryChatBaseInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return chatBase;
	}

	/**
	 * 判断是否存在该群组会话
	 * 
	 * @param chatId
	 * @return
	 */
	public final boolean isGroupChatExist(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return false;
		}

		// Both chat_id and type must match, so a SINGLE chat with the same id gives false.
		String selection = String.format("%s=? AND %s=?", "chat_id", "type");
		String[] selectionArgs = new String[] { chatId, "GROUP" };
		
		Cursor cursor = null;
		boolean isExist = false;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat", null, selection, selectionArgs, null, null, null);
			// Existence is judged by the row count alone; no column is read.
			isExist = null != cursor && cursor.getCount() > 0;
		} catch (Exception e) {
			Logger.error(TAG, "isExistGroupChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return isExist;
	}

	/**
	 * 
	 * 获取所有群会话信息
	 * 
	 * @param ownerAccount 群主Account
	 * @param type
	 *            0-全部群组，且信息已经同步的群组
	 *            1-我创建的群组，且信息已经同步的群组
	 *            2-我加入的群组 ，且信息已经同步的群组
	 * @return
	 */
	public final List<RKCloudChatBaseChat> queryGroupChats(String ownerAccount, int type) {
		// An empty ownerAccount returns an empty list even for type 0, which does not use it.
		if (db == null || TextUtils.isEmpty(ownerAccount)) {
			return new ArrayList<RKCloudChatBaseChat>();
		}

		// 获取排序参见
		String selection = null;
		String[] selectionArgs = null;
		// Newest groups come first, ordered by created_time.
		String qryFlag = String.format("%s DESC", "created_time");
		// info_last_synctime>0 keeps only groups whose info has been synced. Type 1 keeps groups
		// whose creater equals ownerAccount, type 2 those whose creater differs. Any other type
		// leaves selection and its arguments null, so the query returns every row of rkcloud_chat,
		// SINGLE chats included.
		if (type == 0) {
			// 查询所有已经同步的
			selection = String.format("%s>0 AND %s=?", "info_last_synctime", "type");
			selectionArgs = new String[] { "GROUP" };
		} else if (1 == type) {
			selection = String.format("%s>0 AND %s=? AND %s=?", "info_last_synctime", "type", "creater");
			selectionArgs = new String[] { "GROUP", ownerAccount };
		} else if (2 == type) {
			selection = String.format("%s>0 AND %s=? AND %s!=?", "info_last_synctime", "type", "creater");
			selectionArgs = new String[] { "GROUP", ownerAccount };
		}

		List<RKCloudChatBaseChat> chatList = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat", null, selection, selectionArgs, null, null, qryFlag);
			if (cursor != null && cursor.getCount() > 0) {
				chatList = new ArrayList<RKCloudChatBaseChat>(cursor.getCount());
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = chatColumnIndexes(cursor);
						isFirst = false;
					}

					// cursorToChat returns null for an unknown chat type, and that null is added
					// to the list as it is.
					chatList.add(cursorToChat(indexMap, cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryAllGroupsInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (chatList == null) {
			chatList = new ArrayList<RKCloudChatBaseChat>();
		}

		return chatList;
	}

	/**
	 * 批量添加群组
	 * 
	 * @param groupChats
	 * @return
	 */
	public synchronized final long batchAddGroups(List<GroupChat> groupChats) {
		// Calls on the same instance run one after another because the method is synchronized; the
		// return value counts rows updated plus rows inserted.
		if (db == null) {
			return 0;
		}

		long resultValue = 0;
		ContentValues values = null;

		// A copy is iterated. Null or empty input still runs the cleanup at the end, so every
		// stored group is then passed to deleteChat.
		List<GroupChat> tmpGroupInfoList = new ArrayList<GroupChat>();
		if (groupChats != null && groupChats.size() > 0) {
			tmpGroupInfoList.addAll(groupChats);
		}

		// 获取已经存在群信息
		List<String> allExistKeys = null;

		// 只查询群组会话
		String[] columns = { "chat_id" };
		String selection = String.format("%s=?", "type");
		String[] selectionArgs = new String[] { "GROUP" };

		Cursor cursor = null;
		try {
			// Loads the ids of all stored GROUP chats, lower-cased with Locale.US so they compare
			// with the lower-cased incoming ids.
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat", columns, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				allExistKeys = new ArrayList<String>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					allExistKeys.add(cursor.getString(0).toLowerCase(Locale.US));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "batchAddGroups -- get exist groups info error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (null == allExistKeys) {
			allExistKeys = new ArrayList<String>();
		}

		// Updates and inserts share one transaction; exceptions are caught per row inside the
		// loop, so a failed row is logged and the others still commit.
		db.beginTransaction();
		for (GroupChat groupInfo : tmpGroupInfoList) {
			// Matching ignores case, but the UPDATE below binds groupInfo.chatId exactly as given.
			String chatId = groupInfo.chatId.toLowerCase(Locale.US);
			if (allExistKeys.contains(chatId)) {
				// 如果已经存在需要根据相应信息Update
				values = new ContentValues();
				// Only these group fields are overwritten; local fields such as unread_count,
				// last_msg_id, remark, bgimg_path and is_top keep their stored values.
				values.put("name", groupInfo.name);
				values.put("creater", groupInfo.getCreator());
				values.put("created_time", groupInfo.createdTime);
				values.put("total_users_count", groupInfo.totalUsersCount);
				values.put("invite_authority", groupInfo.inviteAuthority);
				values.put("info_last_synctime", groupInfo.lastSyncTime);
				values.put("remind_status", groupInfo.isRemindEnabled());

				try {
					String condition = String.format("%s=?", "chat_id");
					String[] whereArgs = new String[] { groupInfo.chatId };
					if (NBSSQLiteInstrumentation.update(db, "rkcloud_chat", values, condition, whereArgs) > 0) {
						resultValue++;
					}
				} catch (Exception e) {
					Logger.error(TAG, "batchAddGroups--update conv error, info=" + e.getMessage());
				}

				// 移除已经修改过的信息
				allExistKeys.remove(chatId);
			} else {
				// 如果不存在需要添加本地
				try {
					// New groups go through chatToValues, which writes only fields that are not -1
					// or empty.
					values = chatToValues(groupInfo);
					if (NBSSQLiteInstrumentation.insert(db, "rkcloud_chat", null, values) > 0) {
						resultValue++;
					}
				} catch (Exception e) {
					Logger.error(TAG, "batchAddGroups--add conv error, info=" + e.getMessage());
				}
			}
		}
		// The loop cannot throw past its per-row catches, so this is reached whenever the loop
		// finishes and the transaction commits.
		db.setTransactionSuccessful();
		db.endTransaction();

		// 清理多余数据
		if (allExistKeys.size() > 0) {
			// Stored groups absent from the incoming list go to deleteChat, each in its own
			// transaction after the batch has committed. Example: stored g1, g2, g3 and incoming
			// G1, g4 update g1, insert g4 and send g2 and g3 to deleteChat, returning 2.
			// deleteChat keeps a group's row but drops its draft, flags its messages deleted and
			// resets its last message and unread count.
			for (String chatId : allExistKeys) {
				deleteChat(chatId);
			}
		}

		return resultValue;
	}

	/**
	 * 添加单人会话
	 * 
	 * @param chatId
	 * @return
	 */
	public final long addSingleChat(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long returnValue = 0;
		
		StringBuffer excuteSql = new StringBuffer();
		// INSERT OR IGNORE skips the insert on a constraint conflict and leaves the existing row
		// untouched; the creator is the session user, created_time is the current time in
		// milliseconds and total_users_count is 2.
		excuteSql.append("INSERT OR IGNORE INTO rkcloud_chat(chat_id,creater,type,created_time,total_users_count) VALUES(?,?,?,")
				.append(System.currentTimeMillis()).append(",2);");

		//添加会话信息
		try {
			NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatId, SdkSession.getUserName(), "SINGLE" });
			// 1 is returned whether the row was inserted or ignored; only an exception gives -1.
			returnValue = 1;
		} catch (Exception e) {
			returnValue = -1;
			Logger.error(TAG, "addSingleChat -- execute db error, info=" + e.getMessage());
		}

		return returnValue;
	}
	
	/**
	 * 添加群会话信息
	 * 
	 * @param chatInfo
	 * @return
	 */
	public final long addGroupChat(GroupChat chatInfo) {
		if (db == null) {
			return 0;
		}

		long returnValue = 0;

		try {
			ContentValues values = chatToValues(chatInfo);
			// Returns the new row id from the insert, or -1 when an exception is thrown; a null
			// chatInfo fails inside chatToValues within the try and also gives -1.
			returnValue = NBSSQLiteInstrumentation.insert(db, "rkcloud_chat", null, values);
		} catch (Exception e) {
			returnValue = -1;
			Logger.error(TAG, "addGroupInfo -- execute db error, info=" + e.getMessage());
		}

		return returnValue;
	}
	
	/**
	 * 修改会话基本信息<br>
	 * 注：值为-1或者为空的字段不会被修改
	 * 
	 * @param chatBase
	 * @return
	 */
	public final long updateChat(RKCloudChatBaseChat chatBase) {
		if (db == null) {
			return 0;
		}

		long result = 0;
		
		try {
			// Fields holding -1 or empty values are left out of the SET list and keep their stored
			// values; chat_id is written too, with the same value used in WHERE.
			ContentValues values = chatToValues(chatBase);
			String whereClause = String.format("%s=?", "chat_id");
			String[] whereArgs = new String[] { chatBase.chatId };
			// Returns the number of rows changed, 0 when no chat has that id.
			result = NBSSQLiteInstrumentation.update(db, "rkcloud_chat", values, whereClause, whereArgs);
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "updateChatInfo -- execute db error, info=" + e.getMessage());
		}

		return result;
	}

	/**
	 * 修改会话信息
	 * 
	 * @param chatId
	 * @param values
	 * @return
	 */
	public final long updateChatValues(String chatId, ContentValues values) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long result = 0;
		String whereClause = String.format("%s=?", "chat_id");
		String[] whereArgs = new String[] { chatId };

		try {
			// values is applied as supplied; the result is the changed row count or -1 on an
			// exception.
			result = NBSSQLiteInstrumentation.update(db, "rkcloud_chat", values, whereClause, whereArgs);
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "updateChatInfo -- execute db error, info=" + e.getMessage());
		}

		return result;
	}

	/**
	 * 修会话人数
	 * 
	 * @param coversationID
	 * @param memberCount
	 * @return
	 */
	public final long updateMemberCount(String coversationID, int memberCount) {
		long result = 0;
		ContentValues values = new ContentValues();
		values.put("total_users_count", memberCount);
		// Delegates to updateChatValues, so an empty id or a closed database yields 0.
		result = updateChatValues(coversationID, values);
		return result;
	}
	
	/**
	 * 修改会话的creater
	 * 
	 * @param coversationID
	 * @param creater
	 * @return
	 */
	public final long updateChatCreater(String coversationID, String creater) {
		long result = 0;
		ContentValues values = new ContentValues();
		values.put("creater", creater);
		// A non-empty creater also makes the chat eligible for queryAllChats, which filters out
		// rows whose creater is empty.
		result = updateChatValues(coversationID, values);
		return result;
	}
	
	/**
	 * 更新会话最后一条记录的信息
	 * 
	 * @param chatId
	 * @return
	 */
	public final long updateChatLastMsgInfo(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}
		
		long returnValue = 0;
		
		StringBuilder excuteSql = new StringBuilder();
		// Both subqueries pick the chat's newest message by msg_time, then _id, then syn_sl, so
		// last_msg_id and last_msg_createdtime come from the same row. IFNULL turns a chat without
		// messages into 0 for both, and a last_msg_createdtime of 0 removes the chat from
		// queryAllChats.
		excuteSql.append("UPDATE rkcloud_chat SET last_msg_id=IFNULL((SELECT _id FROM rkcloud_chat_msgs WHERE chat_id=? ORDER BY msg_time DESC, _id DESC, syn_sl DESC LIMIT 0,1), 0), last_msg_createdtime=IFNULL((SELECT created_time FROM rkcloud_chat_msgs WHERE chat_id=? ORDER BY msg_time DESC, _id DESC, syn_sl DESC LIMIT 0,1), 0) WHERE chat_id=?;");

		//更新最近一条
		try {
			NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatId, chatId, chatId });
			// Returns 1 even when no chat row matched.
			returnValue = 1;
		} catch (Exception e) {
			returnValue = -1;
			Logger.error(TAG, "updateChatLastMsgInfo -- execute db error, info=" + e.getMessage());
		}

		return returnValue;
	}
	
	/**
	 * 删除整个会话信息<br>
	 * PS:会同时删除该会话的所有聊天记录
	 * 
	 * @param chatId
	 * @return
	 */
	public final long deleteChat(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long result = 0;

		String whereClause = null;
		String[] whereArgs = null;
		
		// 原始会话信息，主要用于判断是否为群组，群组在删除后，需要更新信息（由于需要存在群组资料，所以不能直接删除）
		RKCloudChatBaseChat tmpChatBaseInfo = queryChat(chatId);

		// The chat was read before the transaction began, because its type decides below whether
		// its row is removed or only reset.
		db.beginTransaction();
		try {
			// 删除草稿信息
			whereClause = String.format("%s=?", "chat_id");
			whereArgs = new String[] { chatId };
			// Drafts are removed outright rather than flagged.
			NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_drafts", whereClause, whereArgs);
			
			// 删除聊天记录
			ContentValues values = deletedFlagValues();
			whereClause = String.format("%s=?", "chat_id");
			whereArgs = new String[] { chatId };
			// Messages are only flagged with _delete=1, so they drop out of most list queries but
			// can still be read by id, serial number or sync number.
			NBSSQLiteInstrumentation.update(db, "rkcloud_chat_msgs", values, whereClause, whereArgs);

			// 判断是否群会话，群会话至修改其相关状态
			if (null == tmpChatBaseInfo || tmpChatBaseInfo instanceof SingleChat) {
				// 单人会话直接删除会话信息以及会话成员
				
				// 删除会话成员
				whereClause = String.format("%s=?", "chat_id");
				whereArgs = new String[] { chatId };
				// For a single chat, or when the chat could not be read, its members and then the
				// chat row itself are deleted.
				NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_users", whereClause, whereArgs);
				
				// 删除会话信息
				whereClause = String.format("%s=?", "chat_id");
				whereArgs = new String[] { chatId };
				NBSSQLiteInstrumentation.delete(db, "rkcloud_chat", whereClause, whereArgs);
			} else if (tmpChatBaseInfo instanceof GroupChat) {
				// 修改会话基本信息
				ContentValues resetValues = new ContentValues();
				// A group keeps its row and members; clearing last_msg_id, last_msg_createdtime
				// and unread_count removes it from queryAllChats, which requires
				// last_msg_createdtime>0.
				resetValues.put("last_msg_id", 0);
				resetValues.put("last_msg_createdtime", 0);
				resetValues.put("unread_count", 0);
				
				// 重置相关信息
				whereClause = String.format("%s=? AND %s=?", "chat_id", "type");
				whereArgs = new String[] { chatId, "GROUP" };
				// The type condition limits the reset to a GROUP row.
				NBSSQLiteInstrumentation.update(db, "rkcloud_chat", resetValues, whereClause, whereArgs);
			}

			// Reached only when every step succeeded; otherwise endTransaction in finally rolls
			// all steps back and -1 is returned.
			db.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "deleteChat -- execute db error, info=" + e.getMessage());
		} finally {
			db.endTransaction();
		}

		return result;
	}
	
	/**
	 * 删除会话信息,群成员，和聊天记录
	 * @param chatId
	 * @return
	 */
	public final long deleteChatData(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long result = 0;

		String whereClause = null;
		String[] whereArgs = null;
		
		// Unlike deleteChat, the chat row and its members are removed whatever the chat type, all
		// in one transaction that rolls back on any failure.
		db.beginTransaction();
		try {
			// 删除草稿信息
			whereClause = String.format("%s=?", "chat_id");
			whereArgs = new String[] { chatId };
			NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_drafts", whereClause, whereArgs);
			
			// 删除聊天记录
			ContentValues values = deletedFlagValues();
			whereClause = String.format("%s=?", "chat_id");
			whereArgs = new String[] { chatId };
			NBSSQLiteInstrumentation.update(db, "rkcloud_chat_msgs", values, whereClause, whereArgs);
			
			// 删除会话成员
			whereClause = String.format("%s=?", "chat_id");
			whereArgs = new String[] { chatId };
			NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_users", whereClause, whereArgs);
			
			// 删除会话信息
			whereClause = String.format("%s=?", "chat_id");
			whereArgs = new String[] { chatId };
			NBSSQLiteInstrumentation.delete(db, "rkcloud_chat", whereClause, whereArgs);
			
			db.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "deleteChat -- execute db error, info=" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 查询会话成员信息
	 * 
	 * @param chatId
	 * @return
	 */
	public final List<String> queryChatUsers(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return new ArrayList<String>();
		}

		List<String> users = null;
		Cursor cursor = null;
		
		// DISTINCT removes repeated member rows, and the accounts are returned sorted.
		String sql = "SELECT DISTINCT user_account FROM rkcloud_chat_users WHERE chat_id=? ORDER BY user_account;";
		String[] selectionArgs = new String[] { chatId };
		
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				users = new ArrayList<String>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					users.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryChatUsers -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (users == null) {
			users = new ArrayList<String>();
		}
		
		return users;
	}
	
	/**
	 * 同步群成员信息（覆盖式）
	 *  
	 * @param chatId
	 * @param chatUsers
	 * @return
	 */
	public final synchronized long syncGroupUsers(String chatId, List<String> chatUsers) {
		// An empty member list returns 0 before anything is deleted, so this method cannot clear a
		// group's members.
		if (db == null || TextUtils.isEmpty(chatId) || chatUsers == null || chatUsers.size() == 0) {
			return 0;
		}

		List<String> chatUserList = new ArrayList<String>();
		chatUserList.addAll(chatUsers);
		
		if (chatUserList.size() == 0) {
			return 0;
		}

		long resultCount = 0;
		// The delete of the old members and the inserts of the new ones share one transaction and
		// commit together.
		db.beginTransaction();
		
		// 删除所有成员
		try {
			String whereClause = String.format("%s=?", "chat_id");
			String[] whereArgs = new String[] { chatId };
			NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_users", whereClause, whereArgs);
		} catch (Exception e) {
			Logger.error(TAG, "syncGroupUsers -- deleter all users error, info=" + e.getMessage());
		}
		
		// 填充新成员
		for (String chatUser : chatUserList) {
			long result = 0;
			
			try {
				ContentValues values = new ContentValues();
				values.put("chat_id", chatId);
				values.put("user_account", chatUser);
				// Each account becomes its own row; the count includes only inserts that returned
				// a positive row id.
				result = NBSSQLiteInstrumentation.insert(db, "rkcloud_chat_users", null, values);
			} catch (Exception e) {
				result = 0;
				Logger.error(TAG, "syncGroupUsers -- insert user error, info=" + e.getMessage());
			}

			if (result > 0) {
				resultCount++;
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		return resultCount;
	}
	
	/**
	 * 添加群成员
	 * 
	 * @param chatId
	 * @param chatUsers
	 * @return
	 */
	public final long addGroupUsers(String chatId, List<String> chatUsers) {
		if (db == null || TextUtils.isEmpty(chatId) || chatUsers == null || chatUsers.size() == 0) {
			return 0;
		}

		List<String> chatUserList = new ArrayList<String>();
		chatUserList.addAll(chatUsers);
		
		if (chatUserList.size() == 0) {
			return 0;
		}

		long resultCount = 0;
		// Members are appended without removing existing ones; whether a repeated account adds
		// another row depends on the table's constraints, and the DISTINCT in queryChatUsers hides
		// repeats on reading.
		db.beginTransaction();
		for (String chatUser : chatUserList) { 
			long result = 0;
			
			try {
				ContentValues values = new ContentValues();
				values.put("chat_id", chatId);
				values.put("user_account", chatUser);
				result = NBSSQLiteInstrumentation.insert(db, "rkcloud_chat_users", null, values);
			} catch (Exception e) {
				result = 0;
				Logger.error(TAG, "addGroupUsers -- insert user error, info=" + e.getMessage());
			}
			
			if (result > 0) {
				resultCount++;
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		return resultCount;
	}

	/**
	 * 删除群组成员
	 * 
	 * @param chatId
	 * @param users
	 * @return
	 */
	public final long deleteGroupUsers(String chatId, String ... users) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		StringBuffer excuteSql = new StringBuffer();
		excuteSql.append("DELETE FROM rkcloud_chat_users WHERE chat_id=? AND user_account IN(");
		
		// 删除所有指定账号
		String[] selectionArgs = new String[users.length + 1];
		// Slot 0 holds the chat id and the accounts follow it. Example: two accounts give
		// user_account IN(?,?) with arguments chatId, u1, u2.
		selectionArgs[0] = chatId;
		for (int i = 0; i < users.length; i++) {
			excuteSql.append("?,");
			selectionArgs[i + 1] = users[i];
		}
		
		// Trims the trailing comma. With no accounts there is no comma, so the opening parenthesis
		// is trimmed instead, the statement cannot be parsed and the method returns -1.
		excuteSql.deleteCharAt(excuteSql.length() - 1).append(");");

		long result = 0;
		try {
			NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), selectionArgs);
			// Returns 1 on success however many rows matched.
			result = 1;
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "deleteGroupUsers -- execute db error, info=" + e.getMessage());
		}

		return result;
	}
	
	/**
	 * 获取指定数量的最新聊天记录
	 * 
	 * @param chatId 会话ID
	 * @param limitNumber 最新消息的条数
	 * @return
	 */
	public final List<RKCloudChatBaseMessage> queryLatestMsgs(String chatId, int limitNumber){
		if (db == null || TextUtils.isEmpty(chatId) || limitNumber <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Takes the newest limitNumber non-deleted messages ordered by msg_time, _id and syn_sl,
		// all descending; the limit is bound as a string argument.
		sqlBuffer.append("SELECT * FROM rkcloud_chat_msgs WHERE chat_id=? AND _delete=0  ORDER BY msg_time DESC, _id DESC, syn_sl DESC LIMIT ?;");
	
		String[] args =  new String[]{chatId,String.valueOf(limitNumber)};

		List<RKCloudChatBaseMessage> messages = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), args);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = messageColumnIndexes(cursor);
						isFirst = false;
					}

					// 获取消息信息
					RKCloudChatBaseMessage message = cursorToMessage(indexMap, cursor);
					if (null != message) {
						messages.add(message);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (null != messages) {
			if (messages.size() > 0) {
				// The page is then re-sorted by msgId ascending, so the caller gets oldest-first
				// order by _id rather than by msg_time. Example: limit 3 over (_id, msg_time)
				// pairs (7,300), (9,200), (8,100) selects all three and returns them as 7, 8, 9.
				sortMessagesByTime(messages);
			}
		} else {
			// 为了不影响前台逻辑，当没有结果的时候不返回null，而是返回一个isEmpty的list
			messages = new ArrayList<RKCloudChatBaseMessage>();
		}

		return messages;
	}
	
	/**
	 * 根据消息ID获取某个时间之后的消息
	 * @param chatId
	 * @param messageId
	 * @return
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsAfter(String chatId, long messageId){
		if (db == null || TextUtils.isEmpty(chatId) || messageId <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		// The anchor is read with queryMsgById, which ignores _delete, so a deleted anchor still
		// serves as a time reference; an unknown id returns an empty list.
		RKCloudChatBaseMessage activeMsg = queryMsgById(messageId);
		if (null == activeMsg) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		// msg_time>= includes the anchor itself and every message sharing its timestamp, oldest
		// first, with no limit.
		sqlBuffer.append("SELECT * FROM rkcloud_chat_msgs WHERE chat_id=? AND _delete=0 AND msg_time>=?  ORDER BY msg_time ASC, _id ASC, syn_sl ASC;");
	
		String[] args =  new String[]{chatId,String.valueOf(activeMsg.getMsgTime())};
		
		List<RKCloudChatBaseMessage> messages = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), args);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = messageColumnIndexes(cursor);
						isFirst = false;
					}

					// 获取消息信息
					RKCloudChatBaseMessage message = cursorToMessage(indexMap, cursor);
					if (null != message) {
						messages.add(message);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (null == messages) {
			messages = new ArrayList<RKCloudChatBaseMessage>();
		}

		return messages;
	}
	
	/**
	 * 分段查询某个时间之间的消息
	 * 
	 * @param chatId
	 * @param messageId
	 * @param limitNumber
	 * @return
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsBefore(String chatId, long messageId, int limitNumber){
		if (db == null || TextUtils.isEmpty(chatId) || messageId <= 0 || limitNumber <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		RKCloudChatBaseMessage activeMsg = queryMsgById(messageId);
		if (null == activeMsg) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Strictly older than the anchor means an earlier msg_time, or the same msg_time with a
		// smaller _id. Example: an anchor with _id 50 at time 1000 admits _id 48 at time 1000 and
		// anything at 999, but not _id 52 at time 1000. The newest limitNumber of those are taken.
		sqlBuffer.append("SELECT * FROM rkcloud_chat_msgs WHERE chat_id=? AND _delete=0 AND (msg_time<? OR (msg_time=? AND _id<?))  ORDER BY msg_time DESC, _id DESC, syn_sl DESC LIMIT ?;");
	
		// Arguments follow the placeholders: chat id, the anchor's time twice, the anchor's id,
		// then the limit.
		String[] args =  new String[]{chatId,String.valueOf(activeMsg.getMsgTime()),String.valueOf(activeMsg.getMsgTime()),String.valueOf(messageId),String.valueOf(limitNumber)};
		
		List<RKCloudChatBaseMessage> messages = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), args);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = messageColumnIndexes(cursor);
						isFirst = false;
					}

					// 获取消息信息
					RKCloudChatBaseMessage message = cursorToMessage(indexMap, cursor);
					if (null != message) {
						messages.add(message);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryHistoryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		// The descending page is re-sorted by msgId ascending for display.
		if (null != messages && messages.size() > 0) {
			// 按消息ID升序排列
			sortMessagesByTime(messages);
		}

		if (null == messages) {
			messages = new ArrayList<RKCloudChatBaseMessage>();
		}

		return messages;
	}
	
	/**
	 * 获取某个会话中本地所有指定类型的消息
	 * 
	 * @param chatId 会话ID
	 * @param type 消息类型
	 * @return
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsByType(String chatId, String type){
		if (db == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(type)) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Returns all matching non-deleted messages oldest first, with no limit.
		sqlBuffer.append("SELECT * FROM rkcloud_chat_msgs WHERE chat_id=? AND type=? AND _delete=? ORDER BY msg_time ASC, _id ASC, syn_sl ASC;");
	
		// The type is upper-cased to match stored type names such as TEXT or IMAGE, and _delete is
		// bound as the string 0.
		String[] args =  new String[]{chatId,type.toUpperCase(),"0"};

		List<RKCloudChatBaseMessage> messages = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), args);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = messageColumnIndexes(cursor);
						isFirst = false;
					}

					// 获取消息信息
					RKCloudChatBaseMessage message = cursorToMessage(indexMap, cursor);
					if (null != message) {
						messages.add(message);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryAllMsgsByType -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (messages == null) {
			messages = new ArrayList<RKCloudChatBaseMessage>();
		}

		return messages;
	}
	
	/**
	 * 根据消息ID对list进行排序，升序
	 * @param messagesList
	 */
	private void sortMessagesByTime(List<RKCloudChatBaseMessage> messagesList){
		Collections.sort(messagesList,new Comparator<RKCloudChatBaseMessage>() {
			@Override
			public int compare(RKCloudChatBaseMessage o1, RKCloudChatBaseMessage o2) {
				// Orders by msgId, the _id column, ascending; Collections.sort is stable, so equal
				// ids keep their incoming order.
				return o1.msgId > o2.msgId ? 1 : (o1.msgId < o2.msgId ? -1 : 0);
			}
		});
	}
	
	/**
	 * 获取该会话中获取自己未读消息中的最早消息ID
	 * 
	 * @param chatId 会话ID
	 * @param limitCount 当前未读消息的数目
	 * @return _id
	 */
	public final long getEarliestUnreadMsgId(String chatId, int limitCount) {
		if (db == null || TextUtils.isEmpty(chatId) || limitCount <= 0) {
			return 0;
		}

		long messageId = 0;

		StringBuffer sqlBuffer = new StringBuffer();
		// Takes the limitCount newest non-deleted received messages; read status is not examined,
		// so limitCount is taken as the number of unread messages.
		sqlBuffer.append("SELECT _id FROM rkcloud_chat_msgs WHERE chat_id=? AND _delete=0  AND direction=? ORDER BY  msg_time DESC, _id DESC, syn_sl DESC  LIMIT 0,?;");

		String[] selectionArgs = new String[] { chatId, MessageDirection.RECEIVE.name(), String.valueOf(limitCount) };

		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Each row overwrites messageId, leaving the last row, which is the oldest in
					// the window. Example: limitCount 3 with newest received ids 50, 48, 45
					// returns 45. Fewer received messages than limitCount return the oldest
					// received one, and none returns 0.
					messageId = cursor.getLong(0);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLeastMsgIdOfUnreadMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return messageId;
	}
	
	/**
	 * 获取指定消息的信息
	 * 
	 * @param messageId
	 * @return
	 */
	private RKCloudChatBaseMessage queryMsgById(long messageId) {
		if (db == null) {
			return null;
		}

		// No _delete filter is applied, so flagged messages are found too; the anchor-based
		// queries rely on this to read a message's time.
		String selection = String.format("%s=?", "_id");
		String[] selectionArgs = new String[] { String.valueOf(messageId) };

		RKCloudChatBaseMessage message = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				message = cursorToMessage(messageColumnIndexes(cursor), cursor);
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return message;
	}
	
	/**
	 * 获取指定消息的信息
	 * 
	 * @param serialNumber
	 * @return
	 */
	public final RKCloudChatBaseMessage queryMsgBySerialNum(String serialNumber) {
		if (db == null || TextUtils.isEmpty(serialNumber)) {
			return null;
		}

		// Returns the first row with this serial number, whether flagged deleted or not.
		String selection = String.format("%s=?", "msg_serialnum");
		String[] selectionArgs = new String[] { serialNumber };

		RKCloudChatBaseMessage message = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				message = cursorToMessage(messageColumnIndexes(cursor), cursor);
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return message;
	}
	
	/**
	 * 查询消息
	 * @param sl
	 * @return
	 */
	public final RKCloudChatBaseMessage queryMsgBySl(long sl) {
		if (db == null || sl <= 0) {
			return null;
		}

		// Sync numbers must be positive; 0 or less returns null before any query.
		String selection = String.format("%s=?", "syn_sl");
		String[] selectionArgs = new String[] { String.valueOf(sl) };
		
		Logger.debug(TAG, "queryChatMsgBySl where "+selection);
		
		RKCloudChatBaseMessage message = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				message = cursorToMessage(messageColumnIndexes(cursor), cursor);
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return message;
	}
	
	/**
	 * 获取多媒体路径(缩略图、文件路径)
	 * 
	 * @param chatID 为"-1"时查询所有会话
	 * @return
	 */
	public final List<String> queryMediaPaths(String chatID) {
		if (db == null || chatID == null) {
			return new ArrayList<String>();
		}

		String[] columns = new String[] { "thumb_path", "file_path" };

		String selection = null;
		String[] selectionArgs = null;
		
		// The id -1 means all chats: selection stays null, every message row is read, deleted or
		// not, and the loop drops empty paths. For a single chat the SQL already excludes rows
		// whose two paths are both empty, but flagged messages are still included.
		if (!chatID.equals("-1")) {
			selection = String.format("%s=? AND (%s!='' OR %s!='')", "chat_id", "thumb_path", "file_path");
			selectionArgs = new String[] { chatID };
		}

		List<String> pathList = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", columns, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				pathList = new ArrayList<String>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// A row can add up to two entries, its thumbnail path first and then its file
					// path.
					String thumbPath = cursor.getString(0);
					String filePath = cursor.getString(1);

					if (!TextUtils.isEmpty(thumbPath)) {
						pathList.add(thumbPath);
					}

					if (!TextUtils.isEmpty(filePath)) {
						pathList.add(filePath);
					}
					
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// 查询失败时返回已获取的路径
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (pathList == null) {
			pathList = new ArrayList<String>();
		}

		return pathList;
	}
	
	/**
	 * 获取某个会话最后一条消息信息
	 * 
	 * @param chatId
	 * @return
	 */
	public final RKCloudChatBaseMessage queryLastMsg(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return null;
		}

		// 查询该会话最后一条消息的内容
		StringBuffer sqlBuffer = new StringBuffer();
		// Uses the same ordering as updateChatLastMsgInfo but also requires _delete=0.
		sqlBuffer.append("SELECT * FROM rkcloud_chat_msgs WHERE chat_id=? AND _delete=0  ORDER BY msg_time DESC, _id DESC, syn_sl DESC LIMIT 1;");

		String[] selectionArgs = new String[] { chatId };

		RKCloudChatBaseMessage message = null;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				message = cursorToMessage(messageColumnIndexes(cursor), cursor);
			}
		} catch (Exception e) {
			message = null;
			Logger.error(TAG, "queryLastMsgInfoInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return message;
	}

	/**
	 * 添加一条消息
	 * 
	 * @param chatId 会话类型
	 * @param chatMessage
	 * @return
	 */
	public final long addChatMsg(String chatId, RKCloudChatBaseMessage chatMessage) {
		// The first parameter is used as the chat type (SINGLE or another type name); the chat's
		// id is taken from chatMessage.chatId.
		if (db == null || TextUtils.isEmpty(chatId) || chatMessage == null || TextUtils.isEmpty(chatMessage.chatId)) {
			return 0;
		}

		// 会话不存在时创建会话
		StringBuffer excuteSql = new StringBuffer();
		// Creates the chat row if it is missing, while INSERT OR IGNORE keeps an existing one. For
		// SINGLE the creator is the session user and the member count 2; otherwise creater is
		// empty and the count 0, and an empty creater keeps the chat out of queryAllChats until
		// one is written, for example by updateChatCreater.
		excuteSql.append("INSERT OR IGNORE INTO rkcloud_chat(chat_id,creater,type,created_time,total_users_count) VALUES(?,?,?,")
				.append(System.currentTimeMillis()).append(",?);");

		try {
			NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatMessage.chatId, "SINGLE".equals(chatId) ?
					SdkSession.getUserName() : "" , chatId, "SINGLE".equals(chatId) ? "2" : "0"} );
		} catch (Exception e) {
			// A failure here is only logged; the message insert is still attempted.
			Logger.error(TAG, "addChatMsg -- insert conv info to db error, info=" + e.getMessage());
		}

		// 添加聊天记录
		long returnValue = 0;
		ContentValues values = messageToValues(chatMessage);
		try {
			// The new row id is returned on success, and the chat updates below run only for a
			// positive id.
			returnValue = NBSSQLiteInstrumentation.insert(db, "rkcloud_chat_msgs", null, values);
		} catch (Exception e) {
			returnValue = -1;
			Logger.error(TAG, "addChatMsg -- execute db error, info=" + e.getMessage());
		}

		// 存储成功要更新对应的会话的信息
		if (returnValue > 0) {
			// 修改会话信息
			int addUnreadMessageCount = 0;
			// Only a received message with status RECEIVE_RECEIVED that is not a TIP raises the
			// unread count, and by exactly 1.
			if (MessageDirection.RECEIVE == chatMessage.direction && MessageStatus.RECEIVE_RECEIVED == chatMessage.status && !"TIP".equals(chatMessage.getType())) {
				addUnreadMessageCount = 1;
			}
			
			excuteSql = new StringBuffer();
			// The increment, 0 or 1, is appended as a literal; the UPDATE still runs when it is 0.
			excuteSql.append("UPDATE rkcloud_chat SET unread_count=unread_count+").append(addUnreadMessageCount)
					.append(" WHERE chat_id=?;");

			//更新会话未读数
			try {
				NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatMessage.chatId });
			} catch (Exception e) {
				// A failed unread update turns the result into -1 even though the message row was
				// stored.
				returnValue = -1;
				Logger.error(TAG, "addChatMsg -- update last msg info error, info=" + e.getMessage());
			}
			
			//更新最近一条消息
			updateChatLastMsgInfo(chatMessage.chatId);
		}
		
		return returnValue;
	}

	/**
	 * 批量添加消息
	 * 
	 * @param msgMap
	 * @param singleAccountList
	 * @param groupIdList
	 * @return
	 */
	public final long batchAddChatMsgs(Map<String, List<RKCloudChatBaseMessage>> msgMap, List<String> singleAccountList, List<String> groupIdList) {
		// msgMap, singleAccountList and groupIdList must not be null; only msgMap's size is
		// checked.
		if (db == null || msgMap.size() == 0) {
			return 0;
		}

		// 开始插入新消息
		long resultValue = 0;
		
		// All chats and their messages share one transaction, committed after the loop.
		db.beginTransaction();
		for (String chatId : msgMap.keySet()) {
			String chatType = null;
			// An id found in singleAccountList is treated as SINGLE, otherwise one found in
			// groupIdList as GROUP.
			if (singleAccountList.contains(chatId)) {
				chatType = "SINGLE";
			} else if (groupIdList.contains(chatId)) {
				chatType = "GROUP";
			}
			
			//会话不存在时创建会话
			StringBuffer excuteSql = new StringBuffer();
			// Unlike addChatMsg, the type is written into the SQL text instead of being bound.
			excuteSql.append("INSERT OR IGNORE INTO rkcloud_chat(chat_id,creater,type,created_time,total_users_count) VALUES(?,?,'")
					.append(chatType).append("',")
					.append(System.currentTimeMillis()).append(",?);");

			try {
				// Creator and member count follow the same rule as addChatMsg: the session user
				// and 2 for SINGLE, empty and 0 otherwise.
				NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatId, "SINGLE".equals(chatType) ?
							SdkSession.getUserName() : "" , "SINGLE".equals(chatType) ? "2" : "0"});
			} catch (Exception e) {
				Logger.error(TAG, "batchAddChatMsgs -- insert conv info to db error, info=" + e.getMessage());
			}
			
			// Adds the number of messages handed to insert for this chat.
			resultValue += insertChatMsgs(chatId, msgMap.get(chatId));
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		return resultValue;
	}
	
	/**
	 * 添加指定会话的聊天记录
	 * 
	 * @param chatId
	 * @param chatMessages
	 * @return
	 */
	private long insertChatMsgs(String chatId, List<RKCloudChatBaseMessage> chatMessages) {
		// Runs inside the caller's transaction; a null or empty list returns 0 without touching
		// the chat row.
		if (db == null || chatMessages == null || chatMessages.size() == 0) {
			return 0;
		}

		long resultValue = 0;

		// 信息入库
		ContentValues values = null;

		long addUnreadMessageCount = 0;

		for (RKCloudChatBaseMessage chatMessage : chatMessages) {
			values = messageToValues(chatMessage);
			// The insert result is not checked, so resultValue counts messages passed to insert
			// rather than rows confirmed stored.
			NBSSQLiteInstrumentation.insert(db, "rkcloud_chat_msgs", null, values);
			resultValue++;

			// 记录未读消息条数
			if (MessageDirection.RECEIVE == chatMessage.direction && MessageStatus.RECEIVE_RECEIVED == chatMessage.status) {
				// Counts received messages with status RECEIVE_RECEIVED; unlike addChatMsg, TIP
				// messages are included in this count.
				addUnreadMessageCount++;
			}
		}

		if (resultValue > 0) {
			//更新会话未读数
			StringBuffer excuteSql = new StringBuffer();
			// A single UPDATE adds the whole count. Example: 5 messages of which 3 are received
			// with status RECEIVE_RECEIVED raise unread_count by 3.
			excuteSql.append("UPDATE rkcloud_chat SET unread_count=unread_count+").append(addUnreadMessageCount)
					.append(" WHERE chat_id=?;");
			
			try {
				NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatId });
			} catch (Exception e) {
				Logger.error(TAG, "batchAddChatMsgsByChatId--update chat info error, info=" + e.getMessage());
			}
			
			//更新最近一条消息
			updateChatLastMsgInfo(chatId);
		}
		return resultValue;
	}
	
	/**
	 * 根据序号修改聊天信息
	 * 
	 * @param msgSerialNum
	 * @param values
	 * @return
	 */
	public final long updateChatMsg(String msgSerialNum, ContentValues values) {
		if (db == null || TextUtils.isEmpty(msgSerialNum)) {
			return 0;
		}

		long result = 0;
		String whereClause = String.format("%s=?", "msg_serialnum");
		String[] whereArgs = new String[] { msgSerialNum };

		try {
			// values is applied as given to every row carrying this serial number; the changed row
			// count is returned.
			result = NBSSQLiteInstrumentation.update(db, "rkcloud_chat_msgs", values, whereClause, whereArgs);
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "updateChatMsg -- execute db error, info=" + e.getMessage());
		}

		return result;
	}
	
	/**
	 * 修改下载之后的消息内容
	 * 
	 * @param msgSerialNum
	 * @param isThumb
	 * @param status
	 * @param filePath
	 * @return
	 */
	public final long updateDownMsgContent(String msgSerialNum, boolean isThumb, MessageStatus status, String filePath) {
		// Nothing is written when both status and filePath are null.
		if (db == null || TextUtils.isEmpty(msgSerialNum) || (status == null && filePath == null)) {
			return 0;
		}
		
		long result = 0;
		String whereClause = String.format("%s=?", "msg_serialnum");
		String[] whereArgs = new String[] { msgSerialNum };
		
		ContentValues values = new ContentValues();
		
		if (null != status) {
			values.put("status", status.name());
		}
		
		// An empty path is ignored; isThumb chooses between thumb_path and file_path for a
		// non-empty one.
		if (!TextUtils.isEmpty(filePath)) {
			if (isThumb) {
				values.put("thumb_path", filePath);		
			}
			else {
				values.put("file_path", filePath);
			}
		}
		
		try {
			result = NBSSQLiteInstrumentation.update(db, "rkcloud_chat_msgs", values, whereClause, whereArgs);
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "updateDownMsgContent -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}

	/**
	 * 清空未读消息
	 * 
	 * @param chatId
	 * @return
	 */
	public final long updateMsgsReadInChat(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Only the chat's counter is zeroed; message status values stay as they are.
		sqlBuffer.append("UPDATE rkcloud_chat SET unread_count=0 WHERE chat_id=?;");

		String args[] = new String[] { chatId };
		
		long result = 0;
		
		try {
			// Returns 1 whether or not a chat row matched.
			NBSSQLiteInstrumentation.execSQL(db, sqlBuffer.toString(), args);
			result = 1;
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "updateMsgsReadedInChat -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 设置某个会话未读信息（谨慎使用）
	 * 
	 * @param chatId
	 * @param count
	 * @return
	 */
	public final long updateUnReadCount(String chatId, int count) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		StringBuilder excuteSql = new StringBuilder();
		// count is an int, so appending it yields a plain number such as 12 or -3; no range check
		// is made.
		excuteSql.append("UPDATE rkcloud_chat SET unread_count=").append(count)
				.append(" WHERE chat_id=?;");

		long result = 0;
		
		try {
			NBSSQLiteInstrumentation.execSQL(db, excuteSql.toString(), new String[] { chatId });
			result = 1;
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "updateUnReadCountInChat -- execute db error, info=" + e.getMessage());
		}

		return result;
	}

	/**
	 * 删除制定会话的所有聊天记录
	 * 
	 * @param chatId
	 * @return
	 */
	public final long deleteAllMsgsInChat(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long result = 0;
		try {
			// 删除聊天记录
			ContentValues values = deletedFlagValues();
			String whereClause = String.format("%s=?", "chat_id");
			String[] whereArgs = new String[] { chatId };
			// Messages are only flagged deleted, not removed.
			NBSSQLiteInstrumentation.update(db, "rkcloud_chat_msgs", values, whereClause, whereArgs);
			
			ContentValues updateValues = new ContentValues();
			
			// 重置未读消息
			updateValues.put("last_msg_id", 0);
			// last_msg_id and unread_count are reset while last_msg_createdtime is kept, so the
			// chat stays in queryAllChats, whose join then finds no last message.
			updateValues.put("unread_count", 0);

			// updateChatValues catches its own errors, so a failure there does not reach this
			// catch.
			updateChatValues(chatId, updateValues);
			// result is set to 1 before the sync value is reset to 0; if updateChatSl throws, the
			// catch turns it into -1.
			result = 1;

			// 重置会话同步sl
			updateChatSl(chatId, 0L);
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "deleteAllMsgsInChat -- execute db error, info=" + e.getMessage());
		}

		return result;
	}
	
	/**
	 * 删除消息
	 * 
	 * @param chatId
	 * @param messageSerialNum
	 * @return
	 */
	public final long deleteChatMsg(String chatId, String messageSerialNum) {
		if (db == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(messageSerialNum)) {
			return 0;
		}
		
		String lastMsgSerialNum = null;
		long lastMessageId = 0;

		// 获取最后两条消息的信息
		StringBuilder sqlBuilder = new StringBuilder();
		// Reads the chat's two newest messages, flagged ones included, to learn whether the target
		// is the newest and which message comes next.
		sqlBuilder.append("SELECT _id,msg_serialnum FROM rkcloud_chat_msgs WHERE chat_id=? ORDER BY msg_time DESC, _id DESC, syn_sl DESC  LIMIT 0,2;");

		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuilder.toString(), new String[] { chatId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// 获取最后一条信息和倒数第二条信息的ID
				int tmpIndex = 0;
				while (!cursor.isAfterLast()) {
					if (tmpIndex == 0) {
						// Row 0 supplies the newest serial number; row 1 supplies the _id that
						// becomes the new last_msg_id.
						lastMsgSerialNum = cursor.getString(1);
						cursor.getLong(0);
					} else {
						cursor.getString(1);
						lastMessageId = cursor.getLong(0);
					}
					tmpIndex++;

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "deleteChatMsg -- query last msgids error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		// 正在开始删除信息
		long result = 0;

		String whereClause = String.format("%s=?", "msg_serialnum");
		String[] whereArgs = new String[] { messageSerialNum };

		try {
			ContentValues values = deletedFlagValues();
			// The target message is flagged deleted, not removed.
			NBSSQLiteInstrumentation.update(db, "rkcloud_chat_msgs", values, whereClause, whereArgs);
			
			//最后一条记录被删除
			if (messageSerialNum.equals(lastMsgSerialNum)) {
				// 更新最后一条信息ID并清空未读数
				ContentValues conversationValues = new ContentValues();
				// Only when the deleted message was the newest: last_msg_id moves to the
				// second-newest _id, or 0 if there was none, and unread_count is zeroed;
				// last_msg_createdtime is left unchanged. Example: newest serial s90, next _id 85;
				// deleting s90 sets last_msg_id to 85.
				conversationValues.put("last_msg_id", lastMessageId);
				conversationValues.put("unread_count", 0);
				
				updateChatValues(chatId, conversationValues);
			}
			
			result = 1;
		} catch (Exception e) {
			result = -1;
			Logger.error(TAG, "deleteChatMsg -- execute db error, info=" + e.getMessage());
		}

		return result;
	}

	/**
	 * 获取草稿
	 * 
	 * @param chatId
	 * @return
	 */
	public final String popDraftContent(String chatId) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return null;
		}

		String draftContent = null;

		Cursor cursor = null;
		try {
			String[] columns = new String[] { "content" };
			String selection = String.format("%s=?", "chat_id");
			String[] selectionArgs = new String[] { chatId };

			// Only content is read; the draft's extension column is not returned.
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_drafts", columns, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				draftContent = cursor.getString(0);
				// 删除草稿信息
				String deleteWhereClause = String.format("%s=?", "chat_id");
				String[] deleteWhereArgs = new String[] { chatId };
				// Reading consumes the draft: it is deleted at once, so a second call returns
				// null.
				NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_drafts", deleteWhereClause, deleteWhereArgs);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getDraftContent -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return draftContent;
	}

	/**
	 * 将消息的删除标志设置为已删除
	 * 
	 * @return
	 */
	private static ContentValues deletedFlagValues() {
		ContentValues values = new ContentValues();
		// Used by all the message deletions in this class; most list queries exclude rows where
		// _delete is 1.
		values.put("_delete", 1);

		return values;
	}

	/**
	 * 保存草稿
	 * 
	 * @param chatId
	 * @param draftContent
	 * @return 
	 */
	public final long saveDraftContent(String chatId, String draftContent) {
		if (db == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		// 1、草稿存在，修改内容或者删除草稿内容
		// 2、草稿不存在，添加草稿内容

		// 清除旧信息
		long result = 0;
		try {
			String whereClause = String.format("%s=?", "chat_id");
			String[] whereArgs = new String[] { chatId };
			// Any old draft is removed first, so this method leaves at most one draft it created
			// per chat; with an empty draftContent it only clears and returns the deleted row
			// count.
			result = NBSSQLiteInstrumentation.delete(db, "rkcloud_chat_drafts", whereClause, whereArgs);
		} catch (Exception e) {
			result = 0;
			Logger.error(TAG, "saveDraftContent -- execute db error, info=" + e.getMessage());
		}

		if (!TextUtils.isEmpty(draftContent)) {
			// 添加相应的草稿信息并重置会话时间
			RKCloudChatBaseChat chat = queryChat(chatId);
			if (null == chat) {
				// 如果会话不存在需要新建一个
				ContentValues values = new ContentValues();
				// A missing chat is created as SINGLE with the session user as creator and
				// last_msg_createdtime set to now, so queryAllChats, which needs a value above 0,
				// lists it.
				values.put("chat_id", chatId);
				values.put("creater", SdkSession.getUserName());
				values.put("type", "SINGLE");
				values.put("created_time", System.currentTimeMillis());
				values.put("total_users_count", 2);
				values.put("last_msg_createdtime", System.currentTimeMillis());
				
				NBSSQLiteInstrumentation.insert(db, "rkcloud_chat", null, values);
			} else if (chat.lastMsgCreatedTime <= 0) {
				// 空的聊天记录，需要更新最后更新时间作为排序参考
				ContentValues values = new ContentValues();
				// An existing chat without messages gets the current time so queryAllChats can
				// list and sort it.
				values.put("last_msg_createdtime", System.currentTimeMillis());
				
				String whereClause = String.format("%s=?", "chat_id");
				String[] whereArgs = new String[] { chatId };
				NBSSQLiteInstrumentation.update(db, "rkcloud_chat", values, whereClause, whereArgs);
			}
			
			// 添加草稿信息
			ContentValues values = new ContentValues();
			values.put("chat_id", chatId);
			values.put("content", draftContent);
			values.put("created_time", System.currentTimeMillis());
			
			try {
				// Returns the draft's new row id, or -1 on an exception; no extension is written
				// here.
				result = NBSSQLiteInstrumentation.insert(db, "rkcloud_chat_drafts", null, values);
			} catch (Exception e) {
				result = -1;
				Logger.error(TAG, "saveDraftContent -- execute db error, info=" + e.getMessage());
			}
		}

		return result;
	}
	
	/**
	 * 根据关键字去匹配消息
	 * 
	 * @param keyword
	 * @return
	 */
	public final List<HashMap<RKCloudChatBaseChat,List<RKCloudChatBaseMessage>>> searchMsgsByKeyword(String keyword) {
		if (db == null || TextUtils.isEmpty(keyword)) {
			return new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
		}

		StringBuffer sqlStr = new StringBuffer();
		
		// LIKE with % on both sides finds the keyword anywhere in content; % or _ inside the
		// keyword act as wildcards too, and SQLite's LIKE ignores case for ASCII letters by
		// default. Matches come newest first, with no limit.
		sqlStr.append("SELECT * FROM rkcloud_chat_msgs WHERE content like ? AND _delete=0 ORDER BY msg_time DESC, _id DESC, syn_sl DESC");
		String[] args = new String[] { "%" + keyword + "%" };
		
		List<HashMap<RKCloudChatBaseChat,List<RKCloudChatBaseMessage>>> partMessagelist = new ArrayList<HashMap<RKCloudChatBaseChat,List<RKCloudChatBaseMessage>>>();
		// Holds the current run of consecutive matches from one chat; a finished run is appended
		// to partMessagelist as its own single-entry map.
		HashMap<RKCloudChatBaseChat,List<RKCloudChatBaseMessage>> partMessagelMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = db;
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sqlStr.toString(), args);
			if (cursor != null && cursor.getCount() > 0) {
				
				Map<String, Integer> indexMap = null;
				boolean isFirst = true;

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = messageColumnIndexes(cursor);
						isFirst = false;
					}
					
					// 获取消息信息
					RKCloudChatBaseMessage message = cursorToMessage(indexMap, cursor);
					if (null != message) {
						// Each match triggers a queryChat call that builds a fresh chat object, so
						// runs are matched below by chat id rather than by object identity.
						RKCloudChatBaseChat chatInfo = queryChat(message.getChatId());
						//如果map不为空，则示判断该对话是否已存在过
						//当map为空时，应创建当前这个对话的map，并将其添加至list
						if (partMessagelMap.size() != 0) {
							// flag records whether the match belongs to the chat of the current
							// run.
							boolean flag = false;
							for (RKCloudChatBaseChat flagChatInfo : partMessagelMap.keySet()) {
								if (flagChatInfo.getChatId().equals(chatInfo.getChatId())) {
									partMessagelMap.get(flagChatInfo).add(message);
									flag = true;
								} 
							}
							if (!flag) {
								//说明当前取出的这个对话不存在与现有的map中，需要将其添加至list中
								//同时需要新建一个新的map对象
								if (partMessagelMap.size() != 0) {
									partMessagelist.add(partMessagelMap);
								}
								// A match from another chat closes the current run and starts a
								// new one. Example: matches from chats A, A, B, A give
								// [{A:[a1,a2]}, {B:[b1]}, {A:[a3]}], so one chat can appear in
								// several maps.
								partMessagelMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
								partMessagelMap.put(chatInfo,new ArrayList<RKCloudChatBaseMessage>());
								partMessagelMap.get(chatInfo).add(message);
							}
						} else {
							if (partMessagelMap.size() != 0) {
								partMessagelist.add(partMessagelMap);
							}
							partMessagelMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
							partMessagelMap.put(chatInfo,new ArrayList<RKCloudChatBaseMessage>());
							partMessagelMap.get(chatInfo).add(message);
						}
						
					}
					
					cursor.moveToNext();
				}
				
				// The last open run is appended after the loop ends.
				if (partMessagelMap.size() != 0) {
					partMessagelist.add(partMessagelMap);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryMessageKeyWord -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return partMessagelist;
	}
	
	//获取同一会话中的该条消息左右的消息（delete_flag == 0）
	public final List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, String msgSerialNum, long msgCount) {
		// Only a msgCount of 0 is rejected; the anchor is found with queryMsgBySerialNum, which
		// also finds flagged messages.
		if (db == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgSerialNum) || 0 == msgCount) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		List<RKCloudChatBaseMessage> chatMessageList = null;
		RKCloudChatBaseMessage message = queryMsgBySerialNum(msgSerialNum);
		Map<String, Integer> indexMap = null;
		
		if (null == message) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		StringBuffer sqlStr1 = null;
		StringBuffer sqlStr2 = null;
		
		//生成查询前半部分的sql语句
		sqlStr1 = new StringBuffer();
		// The first query takes the anchor's time and earlier, up to msgCount/2 + 1 rows, leaving
		// room for the anchor beside the older half; the anchor's time and
		// message.getQueryCondition() are written into the SQL as returned. Example: msgCount 4
		// gives LIMIT 3 here and LIMIT 2 after, up to 5 rows.
		sqlStr1.append("SELECT * FROM rkcloud_chat_msgs WHERE msg_time <= ")
		.append(message.getMsgTime())
		.append(" AND chat_id = ?")
		.append(" AND _delete = 0")
		.append(message.getQueryCondition())
        .append(" ORDER BY msg_time DESC, _id DESC, syn_sl DESC  LIMIT ").append((msgCount / 2) + 1);
		
		//生成查询后半部分的sql语句
		sqlStr2 = new StringBuffer();
		// The second query takes strictly later messages, oldest first, up to msgCount -
		// msgCount/2 rows.
		sqlStr2.append("SELECT * FROM rkcloud_chat_msgs WHERE msg_time > ")
		.append(message.getMsgTime())
		.append(" AND chat_id = ?")
		.append(" AND _delete = 0 ORDER BY msg_time ASC, _id ASC, syn_sl ASC LIMIT ").append(msgCount - (msgCount / 2));
		
		Cursor cursor1 = null;//表示查询当前消息的前半部分
		Cursor cursor2 = null;//表示查询当前消息的后半部分
		
		chatMessageList = new ArrayList<RKCloudChatBaseMessage>();
		
		try {
			// Only the chat id is bound; the time and the limits are already in the SQL text.
			cursor1 = NBSSQLiteInstrumentation.rawQuery(db, sqlStr1.toString(), new String[] { chatId });			
			if (cursor1 != null && cursor1.getCount() > 0) {
				boolean isFirst1 = true;
				indexMap = null;
				
				cursor1.moveToFirst();
				while (!cursor1.isAfterLast()) {
					if (isFirst1) {
						indexMap = messageColumnIndexes(cursor1);
						isFirst1 = false;
					}
					
					// 获取消息信息
					RKCloudChatBaseMessage message1 = cursorToMessage(indexMap, cursor1);
					if (null != message1) {
						// Inserting at index 0 turns the descending first query into ascending
						// order, and the later half is appended after it, so the list runs oldest
						// to newest.
						chatMessageList.add(0,message1);
					}
					
					cursor1.moveToNext();
				}
			}
			
			cursor2 = NBSSQLiteInstrumentation.rawQuery(db, sqlStr2.toString(), new String[] { chatId });
			if (cursor2 != null && cursor2.getCount() > 0) {
				boolean isFirst2 = true;
				indexMap = null;
				
				cursor2.moveToFirst();
				while (!cursor2.isAfterLast()) {
					if (isFirst2) {
						indexMap = messageColumnIndexes(cursor2);
						isFirst2 = false;
					}
					
					// 获取消息信息
					RKCloudChatBaseMessage message2 = cursorToMessage(indexMap, cursor2);
					if (null != message2) {
						chatMessageList.add(message2);
					}
					
					cursor2.moveToNext();
				}
			}
			
		} catch (Exception e) {
			// A failure in either query keeps whatever was collected before it.
			Logger.error(TAG, "queryLocalChatMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor1) {
				cursor1.close();
			}
			if (null != cursor2) {
				cursor2.close();
			}
		}
		
		return chatMessageList;
	}
	
	public final List<RKCloudChatBaseMessage> queryNewChatMsgs(String chatId,long msgId, int limitNum)
	{
		if (db == null || TextUtils.isEmpty(chatId) || msgId <= 0 || limitNum<=0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		RKCloudChatBaseMessage activeMsg = queryMsgById(msgId);
		if (null == activeMsg) {
			Logger.error(TAG, "queryNewChatMsgs  id = "+msgId +" not find message.");
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Takes messages strictly later than the anchor's msg_time, oldest first up to limitNum,
		// so others sharing the anchor's timestamp are excluded.
		sqlBuffer.append("SELECT * FROM rkcloud_chat_msgs WHERE chat_id=? AND _delete=0  AND msg_time> ?  ORDER BY msg_time ASC, _id ASC, syn_sl ASC LIMIT ?;");
	
		String[] args =  new String[]{chatId,String.valueOf(activeMsg.getMsgTime()),String.valueOf(limitNum)};
		
		List<RKCloudChatBaseMessage> messages = null;
		Cursor cursor = null;
		boolean isFirst = true;
		Map<String, Integer> indexMap = null;
		try {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlBuffer.toString(), args);
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (isFirst) {
						indexMap = messageColumnIndexes(cursor);
						isFirst = false;
					}

					// 获取消息信息
					RKCloudChatBaseMessage message = cursorToMessage(indexMap, cursor);
					if (null != message) {
						messages.add(message);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryHistoryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		// The page is re-sorted by msgId ascending.
		if (null != messages && messages.size() > 0) {
			// 按消息ID升序排列
			sortMessagesByTime(messages);
		}
		
		if (null == messages) {
			messages = new ArrayList<RKCloudChatBaseMessage>();
		}

		return messages;
		
	}
	
	/**
	 * 将RKCloudChatBaseChat转换成ContentValues
	 * 
	 * @param chatBase
	 * @return
	 */
	private static ContentValues chatToValues(RKCloudChatBaseChat chatBase) {
		// -1 for numbers and null or empty for strings mean not set and leave the column out; 0
		// and other values are written.
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(chatBase.chatId)) {
			values.put("chat_id", chatBase.chatId);
		}
		
		// type comes from getType(), so the chat subclass decides the stored value.
		if (!TextUtils.isEmpty(chatBase.getType())) {
			values.put("type", chatBase.getType());
		}
		
		if (!TextUtils.isEmpty(chatBase.name)) {
			values.put("name", chatBase.name);
		}

		if (!TextUtils.isEmpty(chatBase.remark)) {
			values.put("remark", chatBase.remark);
		}

		// owner is stored in the creater column, and cursorToChat reads creater back into owner.
		if (!TextUtils.isEmpty(chatBase.owner)) {
			values.put("creater", chatBase.owner);
		}

		if (-1 != chatBase.createdTime) {
			values.put("created_time", chatBase.createdTime);
		}

		if (-1 != chatBase.lastMsgId) {
			values.put("last_msg_id", chatBase.lastMsgId);
		}

		if (-1 != chatBase.lastMsgCreatedTime) {
			values.put("last_msg_createdtime", chatBase.lastMsgCreatedTime);
		}
		
		if (-1 != chatBase.remindStatus) {
			values.put("remind_status", chatBase.remindStatus);
		}
		
		if (!TextUtils.isEmpty(chatBase.bgImgPath)) {
			values.put("bgimg_path", chatBase.bgImgPath);
		}
		
		if (-1 != chatBase.inviteAuthority) {
			values.put("invite_authority", chatBase.inviteAuthority);
		}
		
		if (-1 != chatBase.lastSyncTime) {
			values.put("info_last_synctime", chatBase.lastSyncTime);
		}
		
		if (-1 != chatBase.usersLastSyncTime) {
			values.put("users_last_synctime", chatBase.usersLastSyncTime);
		}
		
		if (-1 != chatBase.totalUsersCount) {
			values.put("total_users_count", chatBase.totalUsersCount);
		}
		
		if (-1 != chatBase.unreadCount) {
			values.put("unread_count", chatBase.unreadCount);
		}
		
		if(-1 != chatBase.isTop){
			values.put("is_top", chatBase.isTop);
		}

		return values;
	}

	/**
	 * 获取Cursor对应的索引信息 RKCloudChat
	 * 
	 * @param cursor
	 * @return
	 */
	private static Map<String, Integer> chatColumnIndexes(Cursor cursor) {
		// getColumnIndex gives -1 for a column the cursor lacks; set_top_time is mapped here but
		// cursorToChat does not read it.
		Map<String, Integer> chatIndexMap = new HashMap<String, Integer>(cursor.getColumnCount());

		chatIndexMap.put("chat_id", cursor.getColumnIndex("chat_id"));
		chatIndexMap.put("type", cursor.getColumnIndex("type"));
		chatIndexMap.put("name", cursor.getColumnIndex("name"));
		chatIndexMap.put("remark", cursor.getColumnIndex("remark"));
		chatIndexMap.put("creater", cursor.getColumnIndex("creater"));
		chatIndexMap.put("created_time", cursor.getColumnIndex("created_time"));
		chatIndexMap.put("last_msg_id", cursor.getColumnIndex("last_msg_id"));
		chatIndexMap.put("last_msg_createdtime", cursor.getColumnIndex("last_msg_createdtime"));
		chatIndexMap.put("remind_status", cursor.getColumnIndex("remind_status"));
		chatIndexMap.put("bgimg_path", cursor.getColumnIndex("bgimg_path"));
		chatIndexMap.put("invite_authority", cursor.getColumnIndex("invite_authority"));
		chatIndexMap.put("info_last_synctime", cursor.getColumnIndex("info_last_synctime"));
		chatIndexMap.put("users_last_synctime", cursor.getColumnIndex("users_last_synctime"));
		chatIndexMap.put("total_users_count", cursor.getColumnIndex("total_users_count"));
		chatIndexMap.put("unread_count", cursor.getColumnIndex("unread_count"));
		chatIndexMap.put("is_top",cursor.getColumnIndex("is_top"));
		chatIndexMap.put("set_top_time",cursor.getColumnIndex("set_top_time"));
		
		return chatIndexMap;
	}

	/**
	 * 将Cursor中的信息转换成RKCloudChatBase
	 * 
	 * @param indexs
	 * @param cursor
	 * @return
	 */
	private static RKCloudChatBaseChat cursorToChat(Map<String, Integer> indexs, Cursor cursor) {
		RKCloudChatBaseChat chatBase = null;

		// The type column decides the class; anything other than SINGLE or GROUP returns null,
		// which callers must expect.
		String chatType = cursor.getString(indexs.get("type"));
		if ("SINGLE".equals(chatType)) {
			chatBase = new SingleChat();
		} else if ("GROUP".equals(chatType)) {
			chatBase = new GroupChat();
		}

		if (null == chatBase) {
			chatBase = null;
			return chatBase;
		}
		
		chatBase.chatId = cursor.getString(indexs.get("chat_id"));

		// creater is read back into owner, mirroring chatToValues.
		chatBase.owner = cursor.getString(indexs.get("creater"));

		chatBase.name = cursor.getString(indexs.get("name"));
		
		chatBase.remark = cursor.getString(indexs.get("remark"));
		
		chatBase.createdTime = cursor.getLong(indexs.get("created_time"));

		chatBase.lastMsgId = cursor.getLong(indexs.get("last_msg_id"));

		chatBase.lastMsgCreatedTime = cursor.getLong(indexs.get("last_msg_createdtime"));

		chatBase.remindStatus = cursor.getInt(indexs.get("remind_status"));
		chatBase.bgImgPath = cursor.getString(indexs.get("bgimg_path"));
		
		chatBase.inviteAuthority = cursor.getInt(indexs.get("invite_authority"));
		chatBase.lastSyncTime = cursor.getLong(indexs.get("info_last_synctime"));
		
		chatBase.usersLastSyncTime = cursor.getLong(indexs.get("users_last_synctime"));
		chatBase.totalUsersCount = cursor.getInt(indexs.get("total_users_count"));
		
		// unread_count is read as text and parsed; a NULL value makes Integer.valueOf throw, which
		// the calling query's catch logs.
		chatBase.unreadCount = Integer.valueOf(cursor.getString(indexs.get("unread_count")));
		
		chatBase.isTop = cursor.getInt(indexs.get("is_top"));
		
		return chatBase;
	}

	/*
	 * 消息相关方法
	 */

	/**
	 * 将RKCloudChatBaseMessage转换成ContentValues
	 * 
	 * @param chatMessage
	 * @return
	 */
	private static ContentValues messageToValues(RKCloudChatBaseMessage chatMessage) {
		ContentValues values = new ContentValues();

		// A msgId of -1 leaves _id out of the values; any other id is written as given.
		if (-1 != chatMessage.msgId) {
			values.put("_id", chatMessage.msgId);
		}

		if (!TextUtils.isEmpty(chatMessage.msgSerialNum)) {
			values.put("msg_serialnum", chatMessage.msgSerialNum);
		}

		if (!TextUtils.isEmpty(chatMessage.chatId)) {
			values.put("chat_id", chatMessage.chatId);
		}

		if (null != chatMessage.direction) {
			values.put("direction", chatMessage.direction.name());
		}

		if (!TextUtils.isEmpty(chatMessage.sender)) {
			values.put("sender", chatMessage.sender);
		}

		if (!TextUtils.isEmpty(chatMessage.getType())) {
			values.put("type", chatMessage.getType());
		}

		if (null != chatMessage.status) {
			values.put("status", chatMessage.status.name());
		}

		// msgTime and createdTime use -1 as not set, while fileId, fileSize, duration, syncSl and
		// the two extra columns are written only when above 0.
		if (-1 != chatMessage.msgTime) {
			values.put("msg_time", chatMessage.msgTime);
		}

		if (-1 != chatMessage.createdTime) {
			values.put("created_time", chatMessage.createdTime);
		}

		if (!TextUtils.isEmpty(chatMessage.extension)) {
			values.put("extension", chatMessage.extension);
		}

		if (!TextUtils.isEmpty(chatMessage.content)) {
			values.put("content", chatMessage.content);
		}

		if (chatMessage.fileId > 0) {
			values.put("file_id", chatMessage.fileId);
		}

		if (!TextUtils.isEmpty(chatMessage.fileName)) {
			values.put("file_name", chatMessage.fileName);
		}

		if (!TextUtils.isEmpty(chatMessage.filePath)) {
			values.put("file_path", chatMessage.filePath);
		}

		if (!TextUtils.isEmpty(chatMessage.thumbPath)) {
			values.put("thumb_path", chatMessage.thumbPath);
		}
		
		if (chatMessage.fileSize > 0) {
			values.put("file_size", chatMessage.fileSize);
		}

		if (chatMessage.duration > 0) {
			values.put("duration", chatMessage.duration);
		}

		if (!TextUtils.isEmpty(chatMessage.getExtraColumn1())) {
			values.put("excol_1", chatMessage.getExtraColumn1());
		}
		
		if (!TextUtils.isEmpty(chatMessage.getCustomReceipt())) {
			values.put("custom_receipt", chatMessage.getCustomReceipt());
		}

		if (chatMessage.syncSl > 0) {
			values.put("syn_sl", chatMessage.syncSl);
		}
		
		if (chatMessage instanceof TextMessage && !TextUtils.isEmpty(((TextMessage)chatMessage).getAtUser())) {
			values.put("at_user", ((TextMessage)chatMessage).getAtUser());
		}
		
		// is_history is written only when it is 1; other values leave the column out.
		if (1 == chatMessage.isHistory) {
			values.put("is_history", 1);
		}
		
		if (chatMessage.extraColumn2>0) {
			// excol_2 and excol_3 are stored as text; cursorToMessage parses them back as integers
			// for IMAGE messages only.
			values.put("excol_2",chatMessage.extraColumn2+"");
		}
		
		if (chatMessage.extraColumn3>0) {
			values.put("excol_3", chatMessage.extraColumn3+"");
		}
		
		return values;
	}

	/**
	 * 获取Cursor对应消息的消息索引
	 * 
	 * @param cursor
	 * @return
	 */
	private static Map<String, Integer> messageColumnIndexes(Cursor cursor) {
		// Maps each message column to its position once per cursor; a missing column maps to -1.
		Map<String, Integer> indexs = new HashMap<String, Integer>(cursor.getColumnCount());

		indexs.put("_id", cursor.getColumnIndex("_id"));
		indexs.put("msg_serialnum", cursor.getColumnIndex("msg_serialnum"));
		indexs.put("chat_id", cursor.getColumnIndex("chat_id"));
		indexs.put("direction", cursor.getColumnIndex("direction"));
		indexs.put("sender", cursor.getColumnIndex("sender"));
		indexs.put("type", cursor.getColumnIndex("type"));
		indexs.put("status", cursor.getColumnIndex("status"));
		indexs.put("msg_time", cursor.getColumnIndex("msg_time"));
		indexs.put("created_time", cursor.getColumnIndex("created_time"));
		indexs.put("extension", cursor.getColumnIndex("extension"));
		indexs.put("content", cursor.getColumnIndex("content"));
		indexs.put("file_id", cursor.getColumnIndex("file_id"));
		
		indexs.put("file_path", cursor.getColumnIndex("file_path"));
		indexs.put("file_name", cursor.getColumnIndex("file_name"));
		indexs.put("file_size", cursor.getColumnIndex("file_size"));
		indexs.put("thumb_path", cursor.getColumnIndex("thumb_path"));
		indexs.put("duration", cursor.getColumnIndex("duration"));
		
		indexs.put("excol_1", cursor.getColumnIndex("excol_1"));
		indexs.put("custom_receipt", cursor.getColumnIndex("custom_receipt"));
		indexs.put("at_user",cursor.getColumnIndex("at_user"));
		indexs.put("syn_sl", cursor.getColumnIndex("syn_sl"));
		indexs.put("is_history", cursor.getColumnIndex("is_history"));
		indexs.put("excol_2", cursor.getColumnIndex("excol_2"));
		indexs.put("excol_3", cursor.getColumnIndex("excol_3"));
		
		return indexs;
	}

	/**
	 * 将Cursor中的信息转换成RKCloudChatMessage
	 * 
	 * @param indexs
	 * @param cursor
	 * @return
	 */
	private static RKCloudChatBaseMessage cursorToMessage(Map<String, Integer> indexs, Cursor cursor) {
		RKCloudChatBaseMessage chatMessage = null;

		// An unknown or null type returns null; most list queries drop such nulls, while
		// queryMsgsNearby adds the result as it is.
		String type = cursor.getString(indexs.get("type"));
		if ("TEXT".equals(type)) {
			chatMessage = new TextMessage();
		} else if ("IMAGE".equals(type)) {
			chatMessage = new ImageMessage();
		} else if ("AUDIO".equals(type)) {
			chatMessage = new AudioMessage();
		} else if ("VIDEO".equals(type)) {
			chatMessage = new VideoMessage();
		} else if ("FILE".equals(type)) {
			chatMessage = new FileMessage();
		} else if ("CUSTOM".equals(type)) {
			chatMessage = new CustomMessage();
		} else if ("LOCAL_TEXT".equals(type)) {
			chatMessage = new LocalMessage();
		} else if ("TIP".equals(type)) {
			chatMessage = new TipMessage();
		}

		if (null == chatMessage) {
			chatMessage = null;
			return chatMessage;
		}

		if (null != chatMessage) {
			chatMessage.chatId = cursor.getString(indexs.get("chat_id"));
			chatMessage.msgSerialNum = cursor.getString(indexs.get("msg_serialnum"));
			
			String direction = cursor.getString(indexs.get("direction"));
			if (!TextUtils.isEmpty(direction)) {
				// An empty direction or status leaves the field at the new object's default; a
				// value that is not an enum name makes valueOf throw.
				chatMessage.direction = MessageDirection.valueOf(direction);
			}
			
			String status = cursor.getString(indexs.get("status"));
			if (!TextUtils.isEmpty(status)) {
				chatMessage.status = MessageStatus.valueOf(status);
			}
			
			chatMessage.sender = cursor.getString(indexs.get("sender"));
			chatMessage.msgId = cursor.getLong(indexs.get("_id"));
			chatMessage.msgTime = cursor.getLong(indexs.get("msg_time"));
			chatMessage.createdTime = cursor.getLong(indexs.get("created_time"));
			chatMessage.extension = cursor.getString(indexs.get("extension"));
			chatMessage.content = cursor.getString(indexs.get("content"));
			chatMessage.fileId = cursor.getLong(indexs.get("file_id"));
			chatMessage.fileName = cursor.getString(indexs.get("file_name"));
			chatMessage.filePath = cursor.getString(indexs.get("file_path"));
			chatMessage.thumbPath = cursor.getString(indexs.get("thumb_path"));
			chatMessage.fileSize = cursor.getLong(indexs.get("file_size"));
			chatMessage.duration = cursor.getInt(indexs.get("duration"));
			chatMessage.extraColumn1 = cursor.getString(indexs.get("excol_1"));
			chatMessage.syncSl = cursor.getLong(indexs.get("syn_sl"));
			chatMessage.isHistory = cursor.getInt(indexs.get("is_history"));
			
			if (chatMessage instanceof TextMessage) {
				((TextMessage)chatMessage).setAtUser(cursor.getString(indexs.get("at_user")));
			}
			
			if ("IMAGE".equals(type)) {
				// An empty excol_2 or excol_3 reads as 0; messages of other types keep their
				// defaults for both.
				chatMessage.extraColumn2 = TextUtils.isEmpty(cursor.getString(indexs.get("excol_2"))) ? 0 : Integer.valueOf(cursor.getString(indexs.get("excol_2")));
				chatMessage.extraColumn3 = TextUtils.isEmpty(cursor.getString(indexs.get("excol_3"))) ? 0 : Integer.valueOf(cursor.getString(indexs.get("excol_3")));
			}
		}

		return chatMessage;
	}

	/**
	 * 查询附近的指定数量的消息
	 * 
	 * @param chatId
	 * @param messageId
	 * @param limitCount
	 * @return
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsNearby(String chatId, long messageId, int limitCount) {
		String selection = "chat_id=? AND _delete=0 ";
		String[] selectionArgs = null;
		Cursor cursor = null;
		RKCloudChatBaseMessage originMessage = null;
		List<RKCloudChatBaseMessage> result = new ArrayList<RKCloudChatBaseMessage>();
		// A non-positive messageId returns the newest limitCount non-deleted messages, newest
		// first.
		if (messageId <= 0){
			selectionArgs = new String[] { chatId};
			String limit = String.valueOf(limitCount);
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, "msg_time DESC, _id DESC, syn_sl DESC", limit);
			if (cursor.moveToFirst()) {
				Map<String, Integer> indexs = messageColumnIndexes(cursor);
				do {
					result.add(cursorToMessage(indexs, cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return result;
		}

		// 未在同一时间的消息中找到该消息时返回空列表
		while (true) {
			// Every path through the loop body ends in a return, so it runs once.
			originMessage = queryMsgById(messageId);
			if (null == originMessage) {
				return new ArrayList<RKCloudChatBaseMessage>();
			}

			result = new ArrayList<RKCloudChatBaseMessage>();
			selection = "chat_id=? AND _delete=0 ";
			selectionArgs = new String[] { chatId};
			// One extra row is fetched so that, when the anchor is the newest message, limitCount
			// messages after it remain.
			String limit = String.valueOf(limitCount +1);
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, "msg_time DESC, _id DESC, syn_sl DESC", limit);
			
			// 格式化
			if (cursor.moveToFirst()) {
				Map<String, Integer> indexs = messageColumnIndexes(cursor);
				do {
					result.add(cursorToMessage(indexs, cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			if (result.size() < 1 || messageId <= 0) {
				return result;
			}
			// If the anchor is the newest message, the rest of the page is exactly the limitCount
			// older messages, newest first.
			if (result.get(0).msgId == messageId) {
				result.remove(0);
				return result;
			}
			result.clear();
			
			// Otherwise all non-deleted messages sharing the anchor's msg_time are loaded in the
			// same order to find the anchor's position among them.
			selection = "chat_id=? AND msg_time=? AND _delete=0";
			selectionArgs = new String[] { chatId, String.valueOf(originMessage.getMsgTime()) };
			String orderBy = "msg_time DESC, _id DESC, syn_sl DESC";
			cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, orderBy);
			List<RKCloudChatBaseMessage> equalTimeResult = new ArrayList<RKCloudChatBaseMessage>();
			if (cursor.moveToFirst()) {
				
				Map<String, Integer> indexs = messageColumnIndexes(cursor);
				do{
					equalTimeResult.add(cursorToMessage(indexs, cursor));
				}while (cursor.moveToNext());
			}
			cursor.close();
			if (equalTimeResult.size() > 0) {
				int foundIndex = -1;
				for (int i=0; i<equalTimeResult.size(); i++) {
					if (equalTimeResult.get(i).msgId == messageId) {
						foundIndex = i;
						break;
					}
				}
				if (foundIndex >= 0) {
					// When enough same-time messages follow the anchor, the next limitCount of
					// them are returned.
					if ((equalTimeResult.size()-foundIndex -1) >= limitCount) {
						result.clear();
						for (int i=foundIndex + 1; i<(foundIndex + 1 + limitCount); i++) {
							result.add(equalTimeResult.get(i));
						}
					} else {
						// Otherwise a query over msg_time at or before the anchor's time fetches
						// the same-time rows plus enough older ones, and only rows after the
						// anchor are kept. Example: 3 same-time rows with the anchor at index 0
						// and limitCount 5 give oldLimitCount |3-0-1-5| = 3 and a limit of 6,
						// returning the 2 later same-time rows and 3 older ones.
						int oldLimitCount = Math.abs(equalTimeResult.size() - foundIndex - 1 - limitCount);
						selectionArgs = new String[] { chatId, String.valueOf(originMessage.getMsgTime()),"0" };
						String oldLimit = String.valueOf(oldLimitCount + equalTimeResult.size());
						selection = "chat_id=? AND msg_time<=? AND _delete=?";
						cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_msgs", null, selection, selectionArgs, null, null, orderBy, oldLimit);
						result.clear();
						if (cursor.moveToFirst()) {
							Map<String, Integer> indexs = messageColumnIndexes(cursor);
							boolean isFound = false;
							do {
								RKCloudChatBaseMessage item = cursorToMessage(indexs, cursor);
								if (item.msgId == messageId) {
									isFound = true;
								} else if (isFound) {
									result.add(item);
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
					return result;
				}
			}
			// An anchor absent from the non-deleted rows of its time, such as a flagged one,
			// reaches here with an empty list.
			return result;
		}
	}
	
	
	/*
	 * 保存会话同步sl
	 */
	
	public final long updateChatSl(String chatId,long chatSl) {
		ContentValues values = new ContentValues();
		values.put("chatid", chatId);
		values.put("key", "key_chat_sl");
		values.put("value", String.valueOf(chatSl));
		
		String[] whereArgs = new String[] { chatId, "key_chat_sl" };
		// Update-or-insert: the row for this chat and key_chat_sl is updated, and a new one
		// inserted when no row changed; the result is the changed row count or the new row id, and
		// the value is stored as text.
		long result = NBSSQLiteInstrumentation.update(db, "rkcloud_chat_property", values, "chatid=? AND key = ?", whereArgs);
		if (result < 1) {
			result = NBSSQLiteInstrumentation.insert(db, "rkcloud_chat_property", null, values);
		}
		return result;
	}
	
	
	public final long getChatSl(String chatId) {
		String[] args = {chatId,"key_chat_sl"};
		Cursor cursor = NBSSQLiteInstrumentation.query(db, "rkcloud_chat_property", new String[] {"value"},
				"chatid=? AND key = ?", args, null, null, null);
		long chatSl = 0;
		if (cursor.moveToFirst()) {
			// No row gives 0; a stored value that is not a number makes parseLong throw, and
			// nothing here catches it.
			chatSl = Long.parseLong(cursor.getString(cursor.getColumnIndex("value")));
		}
		Logger.debug(TAG, "---getChatSl "+chatSl);
		cursor.close();
		return chatSl;
	}
	
	@Override
	protected void finalize() throws Throwable {
		Logger.debug(TAG, "-----------------start finalize---------------------------");
		// Closes the database and then its helper when the garbage collector finalizes this
		// object; the timing is up to the runtime, and afterwards db is null, so methods that
		// check it return their empty results.
		if (db != null) {
			db.close();
			db = null;
		}

		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}

		super.finalize();
		Logger.debug(TAG, "-----------------end finalize---------------------------");

	}	
	
	public final int resetChatSl() {
		ContentValues values = new ContentValues();
		// Only the key is matched, so the sync value of every chat is zeroed at once; the returned
		// count of changed rows is cast to int.
		values.put("value", 0);
		
		String[] whereArgs = new String[] { "key_chat_sl" };
		long result = NBSSQLiteInstrumentation.update(db, "rkcloud_chat_property", values, "key=?", whereArgs);
		return (int) result;
	}
	
}
