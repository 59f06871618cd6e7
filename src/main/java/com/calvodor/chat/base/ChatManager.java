/*
 * ChatManager is a process-wide singleton that sits between the app and two stores: the per-user
 * chat database reached through ChatDao, and the chat HTTP API reached through FetchRequest and
 * ApiClient. Local queries check isInitialized, lower-case most chat ids and read or write the
 * database directly. Network operations build a request and attach a MessageObserver whose
 * onFetchResult first updates the database and then turns the server opcode into a callback result
 * code. Shared state includes two maps of download start times used for a two-minute duplicate
 * check, and three retry counter and timer pairs that share one backoff schedule.
 */
package com.calvodor.chat.base;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.storage.PrefsStore;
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
import com.calvodor.chat.listener.ChatListener;
import com.calvodor.chat.listener.ContactProvider;
import com.calvodor.chat.listener.ListCallback;
import com.calvodor.chat.listener.MessageListener;
import com.calvodor.chat.listener.ResultCallback;
import com.calvodor.chat.message.GmgMessage;
import com.calvodor.chat.message.MultimediaMessage;
import com.calvodor.chat.storage.FileUtils;
import com.calvodor.chat.db.HttpRequestDao;
import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.sdkbase.MessageEvent;
import com.calvodor.sdkbase.MessageObserver;
import com.calvodor.sdkbase.message.SdkSession;
import com.calvodor.sdkbase.request.ApiClient;
import com.calvodor.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the ChatBase operations. Every public entry point returns an empty list, 0, null or a
 * callback failure code instead of throwing when the SDK session or the database is not ready.
 */
public class ChatManager extends ChatBase {
	private static final String TAG = ChatManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance and never cleared, so release followed by a later init reuses
	 * the same object and its listeners.
	 */
	private static ChatManager instance;
	/**
	 * Static root of the chat storage tree, set in init from the storage root and package name.
	 * getChatDir builds the same path itself while this is still null, and sendChatMsg passes it
	 * to FileUtils.copyDatabase.
	 */
	private static String chatRootDir;

	/**
	 * Used only as a substring test: updateBackgroundImageInChat renames (moves) a source image
	 * whose path contains this fragment and copies any other image, so a caller's own file stays
	 * where it is.
	 */
	public static final String tempDir = String.format("%s/temp/", "com.calvodor.foundation.sdk");
	/**
	 * The three listeners can each be null; every use in this class checks for null before
	 * calling.
	 */
	protected ChatListener chatListener;
	protected MessageListener messageListener;
	/**
	 * Consulted only by createJoinTipMessage and createKickTipMessage to turn account ids into
	 * display names for tip text.
	 */
	protected ContactProvider nameListener;

	/**
	 * Maps a message serial number to the epoch milliseconds when its thumbnail download was
	 * dispatched. realDownMediaMMS adds the entry and its response callback removes it. Wrapped
	 * with Collections.synchronizedMap because the callbacks and the query methods both touch it.
	 */
	protected Map<String, Long> thumbRequestTimes;
	/**
	 * Same as thumbRequestTimes, but for full media downloads. convertMessages also reads it to
	 * decide whether a RECEIVE_DOWNING message has timed out.
	 */
	protected Map<String, Long> mediaRequestTimes;
	/**
	 * Created in the constructor, started in init on the opened database, woken by sendMsgReaded
	 * after it queues a request, and stopped in release.
	 */
	private HttpCacheSender chatCache;
	/**
	 * Reset to an empty list by each init. Inside applyGroup and inviteUsers, the parameter named
	 * accountList hides this field.
	 */
	protected static List<String> accountList = null;

	/**
	 * Each counter and timer pair below drives one retry loop. The counter rises once per failed
	 * response and stops scheduling after 10. It returns to 0 only in release, so once a loop
	 * reaches 10 within a session, later failures in that session are not retried.
	 */
	private int groupInfoRetries = 0;
	private Timer groupInfoTimer = null;
	private int remindQueryRetries = 0;
	private Timer remindQueryTimer = null;
	private int remindUpdateRetries = 0;
	private Timer remindUpdateTimer = null;
	/**
	 * Captured in init and used for the database name and for FileUtils.copyDatabase. release sets
	 * it to an empty value.
	 */
	private String userId;
	private Context context;
	/**
	 * Stays null until init runs with a non-empty session user id; isInitialized treats null as
	 * not ready.
	 */
	private ChatDao database;

	/**
	 * Created together with the database. Holds the five chat.newmsg.notice.* keys that
	 * setMsgRemind, getMsgRemind and retrySetMsgRemind share.
	 */
	private PrefsStore preferences;
	
	/**
	 * The cache sender is created here but not started; init starts it once a database exists.
	 * getInstance only reaches this constructor when SdkSession.getContext() is non-null.
	 */
	private ChatManager() {
		chatCache = new HttpCacheSender();
		context = SdkSession.getContext();
	}

	/**
	 * Returns the current user's media directory with a trailing slash, in the form <chat
	 * root><user>/. For example, a root ending in /chat/ and the user alice give .../chat/alice/.
	 * An empty session user falls back to tempuser, so files written before login land in a shared
	 * folder.
	 */
	public final String getChatDir() {
		String userDir = SdkSession.getUserId();
		if (TextUtils.isEmpty(userDir)) {
			userDir = "tempuser";
		}

		String chatDir = chatRootDir;

		// Before init has set chatRootDir, the same root is rebuilt here. If the context is also
		// missing, the fixed SDK name stands in for the package name.
		if (chatDir == null) {
			String packName = context != null ? context.getPackageName() : "com.calvodor.foundation.sdk";
			chatDir = String.format("%s/Android/data/%s/%s/chat/", FileUtils.getStorageRoot(), packName, "com.calvodor.foundation.sdk");
		}

		String fileDir = String.format(Locale.US, "%s%s/", chatDir, userDir);
		return fileDir;
	}

	/**
	 * 获取(新建)一个ChatManager对象(类似单例模式)
	 */
	public static ChatManager getInstance() {
		Logger.info(TAG, "getInstance --sdk version = 2.0.6");

		ChatManager result = null;

		// Returns null while the SDK session has no context, so callers must null-check. Once a
		// context exists, the first call creates the instance and later calls return that same
		// object.
		if (SdkSession.getContext() == null) {
			Logger.error(TAG, "getInstance--context forbid to null.");
		} else {
			if (instance == null) {
				instance = new ChatManager();
			}

			result = instance;
		}

		return result;
	}

	/**
	 * The order matters. The request-time maps are created before anything can start a download.
	 * The database is opened and handed to chatCache before the received-message handler is
	 * registered, so that handler is built with the live database. Without a user id, database
	 * stays null, and only the directory root and the callback are set.
	 */
	public final void init() {
		context = SdkSession.getContext();
		userId = SdkSession.getUserId();
		accountList = new ArrayList<String>();
		thumbRequestTimes = Collections.synchronizedMap(new HashMap<String, Long>());
		mediaRequestTimes = Collections.synchronizedMap(new HashMap<String, Long>());

		if (!TextUtils.isEmpty(userId)) {
			database = new ChatDao(context);
			// The database file name is a fixed prefix followed by the user id, so each account
			// gets its own database file.
			database.openDatabase(String.format(Locale.US, "%s%s", "rkcloud_chatsdk_db_", userId));
			chatCache.start(database.getDatabase());
			preferences = new PrefsStore(context);
		}

		// context.getPackageName() is called without a null check, so init expects SdkSession to
		// already hold a context.
		String packName = context.getPackageName();
		chatRootDir = String.format(Locale.US, "%s/Android/data/%s/%s/chat/", FileUtils.getStorageRoot(), packName,
				"com.calvodor.foundation.sdk");

		// Registers the handler for incoming pushes in callback slot 1. release clears the same
		// slot, so no pushes arrive after logout.
		SdkSession.setCallback(1, new ReceivedMessageHandler(this, database));
	}

	/**
	 * Cancels all three retry timers first, so no scheduled setMsgRemind, getMsgRemind or
	 * queryAllGroupInfos call fires after logout. It then unregisters the push handler, stops the
	 * cache sender and zeroes the retry counters, so the next session's backoff starts again at 5
	 * seconds.
	 */
	public final void release() {
		if (remindQueryTimer != null) {
			remindQueryTimer.cancel();
		}
		remindQueryTimer = null;

		if (remindUpdateTimer != null) {
			remindUpdateTimer.cancel();
		}
		remindUpdateTimer = null;

		if (groupInfoTimer != null) {
			groupInfoTimer.cancel();
		}
		groupInfoTimer = null;

		SdkSession.setCallback(1, null);

		// database.resetChatSl() runs only when a database was opened by init.
		if (database != null) {
			database.resetChatSl();
		}

		if (chatCache != null) {
			chatCache.stop();
		}

		userId = "";
		remindUpdateRetries = 0;
		remindQueryRetries = 0;
		groupInfoRetries = 0;
	}

	/**
	 * 设置消息监听器，注册消息到达
	 */
	@Override
	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public void setChatListener(ChatListener chatListener) {
		this.chatListener = chatListener;
	}

	@Override
	public void setNameListener(ContactProvider nameListener) {
		this.nameListener = nameListener;
	}

	/**
	 * sendChatMsg rejects media whose File.length() is greater than this value, with code 2003.
	 */
	@Override
	public long getMaxFileSize() {
		return SdkSession.getMediaFileSizeMax();
	}

	@Override
	public int getMaxTextLength() {
		// The same 1024 limit is applied to draft length in saveDraft.
		return 1024;
	}

	@Override
	public int getMaxAudioDuration() {
		return SdkSession.getAudioDurationMax();
	}

	@Override
	public int getMaxVideoDuration() {
		return SdkSession.getVideoDurationMax();
	}

	/**
	 * applyGroup rejects a member list whose raw size is at or above this value. inviteUsers
	 * rejects when invitees plus the current total exceed it.
	 */
	public int getMaxGroupMembers() {
		return SdkSession.getGroupMax();
	}

	@Override
	public List<RKCloudChatBaseChat> queryAllChats() {
		// Never returns null: an uninitialized manager yields a new empty list.
		List<RKCloudChatBaseChat> results;
		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseChat>();
		} else {
			final long beginTime = System.currentTimeMillis();

			results = database.queryAllChats();

			Logger.debug(TAG, String.format("queryAllChats--time=%dms", (System.currentTimeMillis() - beginTime)));
			Logger.debug(TAG, "results = " + results);
		}

		return results;
	}

	/**
	 * 只在本地修改群会话的名称(如通讯录里保存的群名),不经服务器
	 */
	public long updateGroupName(String chatId, String name) {
		// Changes only the local name column, with nothing sent to the server. Returns 0 when not
		// initialized or when chatId is empty; otherwise returns what updateChatValues reports.
		if (!isInitialized() || TextUtils.isEmpty(chatId)) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("name", name);
		return database.updateChatValues(chatId.toLowerCase(Locale.US), values);
	}

	/**
	 * 获取所有群组会话列表
	 */
	@Override
	public List<RKCloudChatBaseChat> queryAllGroups() {
		List<RKCloudChatBaseChat> results;
		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseChat>();
		} else {
			final long beginTime = System.currentTimeMillis();

			// The flag passed to queryGroupChats is 0 here, 1 in queryAllMyCreatedGroups and 2 in
			// queryAllMyAttendedGroups. The javadocs pair these with all, created and attended
			// groups, and the DAO interprets them.
			results = database.queryGroupChats(SdkSession.getUserId(), 0);

			Logger.debug(TAG, String.format("queryAllGroups--time=%dms", (System.currentTimeMillis() - beginTime)));
		}

		return results;
	}

	/**
	 * 获取自己创建的群组会话列表
	 */
	@Override
	public List<RKCloudChatBaseChat> queryAllMyCreatedGroups() {
		List<RKCloudChatBaseChat> results;
		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseChat>();
		} else {
			final long beginTime = System.currentTimeMillis();

			results = database.queryGroupChats(SdkSession.getUserId(), 1);

			Logger.debug(TAG, String.format("queryAllMyCreatedGroups--time=%dms", (System.currentTimeMillis() - beginTime)));
		}

		return results;
	}

	/**
	 * 获取自己加入的群组会话列表
	 */
	@Override
	public List<RKCloudChatBaseChat> queryAllMyAttendedGroups() {
		List<RKCloudChatBaseChat> results;
		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseChat>();
		} else {
			final long beginTime = System.currentTimeMillis();

			results = database.queryGroupChats(SdkSession.getUserId(), 2);

			Logger.debug(TAG, String.format("queryAllMyAttendedGroups--time=%dms", (System.currentTimeMillis() - beginTime)));
		}

		return results;
	}

	/**
	 * 获取与某人或群的会话
	 */
	@Override
	public RKCloudChatBaseChat queryChat(final String chatId) {
		RKCloudChatBaseChat result = null;

		if (isInitialized()) {
			if (TextUtils.isEmpty(chatId)) {
				Logger.error(TAG, "queryChat--param is error.");
			} else {
				Logger.info(TAG, "queryChat -- chatId = " + chatId);

				// Chat ids are stored in lower case, so the lookup key is lower-cased with
				// Locale.US to avoid locale-specific case rules.
				String newChatId = chatId.toLowerCase(Locale.US);
				result = database.queryChat(newChatId);
				// A group row that has never been synced (lastSyncTime <= 0) is hidden by
				// returning null; syncGroupInfo later sets that time and the group becomes
				// visible. A synced group whose members were never fetched is still returned, and
				// an asynchronous member sync is started.
				if (null != result && (result instanceof GroupChat)) {
					if (result.lastSyncTime <= 0) {
						result = null;
					} else if (result.usersLastSyncTime <= 0) {
						// 继续同步群成员
						syncGroupUsers(newChatId);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 设置会话的置顶状态，实时生效
	 */
	@Override
	public long setChatIsTop(final String chatId, final boolean isTop) {
		// Returns 0 when not initialized or when chatId is empty; otherwise returns the DAO's
		// update result.
		long result = 0;
		if (isInitialized()) {
			if (TextUtils.isEmpty(chatId)) {
				Logger.error(TAG, "setChatIsTop--param is error.");
			} else {
				Logger.info(TAG, "setChatIsTop -- chatId = " + chatId + ", isTop = " + isTop);

				String newChatId = chatId.toLowerCase(Locale.US);

				// addSingleChat is called on the lower-cased id before the update, the same order
				// used by setRemindStatusInChat and updateBackgroundImageInChat.
				database.addSingleChat(newChatId);

				ContentValues values = new ContentValues();

				values.put("is_top", isTop ? 1 : 0);
				// set_top_time holds the pin moment in epoch milliseconds and is reset to 0 on
				// unpin.
				values.put("set_top_time", isTop ? System.currentTimeMillis() : 0);

				result = database.updateChatValues(newChatId, values);
			}
		}

		return result;
	}

	/**
	 * 设置会话的提醒状态
	 */
	@Override
	public long setRemindStatusInChat(final String chatId, final boolean isRemind) {
		long result = 0;
		if (isInitialized()) {
			if (TextUtils.isEmpty(chatId)) {
				Logger.error(TAG, "setRemindStatusInChat--param is error.");
			} else {
				Logger.info(TAG, "setRemindStatusInChat -- chatId = " + chatId + ", isRemind = " + isRemind);

				String newChatId = chatId.toLowerCase(Locale.US);

				database.addSingleChat(newChatId);

				ContentValues values = new ContentValues();

				values.put("remind_status", isRemind ? 1 : 0);

				result = database.updateChatValues(newChatId, values);
			}
		}

		return result;
	}

	/**
	 * 更新某个会话的背景
	 */
	@Override
	public long updateBackgroundImageInChat(final String chatId, final String imagePath) {
		// Returns -1 when the source file is missing, the bgs folder cannot be created, or the
		// move or copy fails. Returns 0 when not initialized or when chatId is empty. Otherwise
		// returns the row update result. An empty imagePath skips all file work and stores an
		// empty path.
		long result = 0;
		if (isInitialized()) {
			String newPath = "";

			if (TextUtils.isEmpty(chatId)) {
				Logger.error(TAG, "updateBackgroundImageInChat--param is error.");
			} else {
				String newChatId = chatId.toLowerCase(Locale.US);

				Logger.info(TAG, "updateBackgroundImageInChat -- chatId = " + chatId + ", imagePath = " + imagePath);

				if (!TextUtils.isEmpty(imagePath)) {
					File sourseFile = new File(imagePath);
					if (!sourseFile.exists()) {
						Logger.error(TAG, "updateBackgroundImageInChat--imagepath not exist.");
						return -1;
					}

					final String bgDir = "bgs";
					// The destination is <chat dir>bgs/<chatId>_<millis>. For example, chat g1 at
					// millis 12345 gives .../bgs/g1_12345, so each new background gets a fresh
					// file name.
					newPath = String.format("%s%s/%s_%s", getChatDir(), bgDir, newChatId, System.currentTimeMillis());
					File destFile = new File(newPath);
					if (!destFile.getParentFile().exists()) {
						if (!destFile.getParentFile().mkdirs()) {
							Logger.error(TAG, "updateBackgroundImageInChat--create directory is error.");
							return -1;
						}
					}

					if (imagePath.contains(tempDir)) {
						if (!sourseFile.renameTo(destFile)) {
							Logger.error(TAG, "updateBackgroundImageInChat--rename file is error.");
							return -1;
						}
					} else {
						if (!FileUtils.copyFile(sourseFile, destFile)) {
							Logger.error(TAG, "updateBackgroundImageInChat--copy file is error.");
							return -1;
						}
					}
				}

				// The database is touched only after the file is in place, so a failed copy leaves
				// the stored background unchanged.
				database.addSingleChat(newChatId);

				ContentValues values = new ContentValues();

				values.put("bgimg_path", newPath);
				result = database.updateChatValues(newChatId, values);
			}
		}

		return result;
	}

	/**
	 * 删除某个会话,依据参数是否连同该会话的媒体文件一起删除
	 */
	@Override
	public long deleteChat(final String chatId, final boolean isDelAllMsgs) {
		// Returns the DAO's delete result, or 0 when not initialized or when chatId is empty.
		long result = 0;
		if (isInitialized() == false) {
			// nothing
		} else if (TextUtils.isEmpty(chatId)) {
			Logger.error(TAG, "deleteChat--param is error.");
		} else {
			Logger.info(TAG, "deleteChat -- chatId = " + chatId + ", delFile = " + isDelAllMsgs);

			String newChatId = chatId.toLowerCase(Locale.US);
			List<String> allUniqueId = null;
			// Media paths are read before the rows are deleted, because afterwards they can no
			// longer be looked up. With isDelAllMsgs false, files stay on disk.
			if (isDelAllMsgs) {
				allUniqueId = database.queryMediaPaths(newChatId);
			}

			// Files are removed only when at least one row was deleted. A failed File.delete() is
			// ignored.
			result = database.deleteChat(newChatId);
			// 删除文件
			if (result > 0 && allUniqueId != null) {
				for (String uniqueId : allUniqueId) {
					File toBeDeleted = new File(uniqueId);
					toBeDeleted.delete();
				}
			}
		}

		return result;
	}

	/**
	 * 获取群成员ID列表
	 */
	@Override
	public List<String> queryGroupUsers(final String groupId) {
		// Never returns null. Without an initialized manager or a group id, the result is an empty
		// list. The id is passed to the DAO as given, without lower-casing.
		List<String> results = null;

		if (isInitialized() == false) {
			results = new ArrayList<String>();
		} else if (TextUtils.isEmpty(groupId)) {
			Logger.error(TAG, "queryGroupUsers--param is error.");

			results = new ArrayList<String>();
		} else {
			Logger.info(TAG, "queryGroupUsers -- groupId = " + groupId);

			RKCloudChatBaseChat chat = database.queryChat(groupId);
			// A missing chat or a single chat yields the two-element list [self, groupId].
			if (null == chat || (chat instanceof SingleChat)) {
				// 会话不存在
				Logger.error(TAG, "queryGroupUsers--group is not exist.");

				results = new ArrayList<String>(2);
				results.add(SdkSession.getUserId());
				results.add(groupId);
			} else if (chat instanceof GroupChat) {
				// Reorders the stored members so that self is at index 0 and a different owner is
				// at index 1. For example, rows [b, me, o] with self me and owner o become [b, o],
				// then [me, b, o], and finally [me, o, b] after o is moved.
				results = database.queryChatUsers(groupId);

				// 添加自己
				String groupCreator = SdkSession.getUserId();
				// List.remove(Object) drops only the first match, which is enough because each
				// account is expected once per group.
				if (results.contains(SdkSession.getUserId())) {
					results.remove(SdkSession.getUserId());
				}
				results.add(0, groupCreator);
				// 添加创建者
				if (!TextUtils.isEmpty(chat.owner) && !groupCreator.equalsIgnoreCase(chat.owner)) {
					// The owner is moved only when it is non-empty and differs from self, ignoring
					// case.
					if (results.contains(chat.owner)) {
						results.remove(chat.owner);
					}
					results.add(1, chat.owner);
				}
			}
		}

		return results;
	}

	/**
	 * 取出某个会话的草稿内容
	 */
	@Override
	public String getDraft(final String chatId) {
		// Returns null when not initialized, when chatId is empty, or when the DAO has no draft.
		String draftContent = null;
		if (isInitialized()) {
			if (TextUtils.isEmpty(chatId)) {
				Logger.error(TAG, "getDraft--param is error.");
			} else {
				Logger.info(TAG, "getDraft -- chatId = " + chatId);

				// 强制转化为小写，再查询
				String newChatId = chatId.toLowerCase(Locale.US);

				draftContent = database.popDraftContent(newChatId);
			}
		}

		return draftContent;
	}

	/**
	 * 存储草稿内容
	 */
	@Override
	public long saveDraft(final String chatId, final String draftContent) {
		long result = 0;
		if (isInitialized()) {
			// A null or empty draft passes the check and is handed to the DAO. Text longer than
			// 1024 characters is refused with a logged error and a return value of 0.
			if (TextUtils.isEmpty(chatId) ||
					(!TextUtils.isEmpty(draftContent) && draftContent.length() > 1024)) {
				Logger.error(TAG, "saveDraft--param is error.");
			} else {
				Logger.info(TAG, "saveDraft -- chatId = " + chatId + ", content = " + draftContent);

				// 强制转化为小写，再查询
				String newChatId = chatId.toLowerCase(Locale.US);
				result = database.saveDraftContent(newChatId, draftContent);
			}
		}

		return result;
	}

	/**
	 * 标记为某个会话的消息全部已读
	 */
	@Override
	public long updateMsgsReadedInChat(final String chatId) {
		long result = 0;
		if (isInitialized()) {
			if (TextUtils.isEmpty(chatId)) {
				Logger.error(TAG, "updateMsgsReadedInChat--param is error.");
			} else {
				Logger.info(TAG, "updateMsgsReadedInChat -- chatId = " + chatId);

				// 强制转化为小写
				String newChatId = chatId.toLowerCase(Locale.US);

				final long beginTime = System.currentTimeMillis();

				result = database.updateMsgsReadInChat(newChatId);

				Logger.debug(TAG, String.format("updateMsgsReadedInChat--time=%dms", (System.currentTimeMillis() - beginTime)));
			}
		}

		return result;
	}

	/**
	 * 获取最新的N个未读消息中最早的消息ID
	 */
	@Override
	public long getLeastMsgIdOfUnreadMsgs(String chatId, int unreadcnt) {
		// unreadcnt must be positive. For zero or negative values the method returns 0 without
		// querying.
		long result = 0;
		if (isInitialized()) {
			if (TextUtils.isEmpty(chatId) || unreadcnt <= 0) {
				Logger.error(TAG, "getLeastMsgIdOfUnreadMsgs--param is error.");
			} else {
				Logger.info(TAG, "getLeastMsgIdOfUnreadMsgs -- chatId = " + chatId + ", unreadcnt = " + unreadcnt);

				String newChatId = chatId.toLowerCase(Locale.US);

				result = database.getEarliestUnreadMsgId(newChatId, unreadcnt);
			}
		}

		return result;
	}

	/**
	 * 查询从指定消息ID开始的本地消息
	 */
	@Override
	public List<RKCloudChatBaseMessage> queryLocalChatMsgsFromId(final String chatId,
			final long minMsgCreasingId) {
		// Requires a positive starting id. The rows go through convertMessages, so this query can
		// write timeout statuses and start thumbnail downloads as side effects.
		List<RKCloudChatBaseMessage> results = null;

		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseMessage>();
		} else if (TextUtils.isEmpty(chatId) || minMsgCreasingId <= 0) {
			Logger.error(TAG, "queryLocalChatMsgs--param is error.  chatId = " + chatId + ", minMsgCreasingId = " + minMsgCreasingId);

			results = new ArrayList<RKCloudChatBaseMessage>();
		} else {
			Logger.info(TAG, "queryLocalChatMsgs -- chatId = " + chatId + ", minMsgCreasingId = " + minMsgCreasingId);

			String newChatId = chatId.toLowerCase(Locale.US);
			final long startTime = System.currentTimeMillis();

			results = database.queryMsgsAfter(newChatId, minMsgCreasingId);
			Logger.debug(TAG, String.format("queryLocalChatMsgs--minMsgId=%d, time=%dms",
					minMsgCreasingId, (System.currentTimeMillis() - startTime)));
			// See convertMessages: reading the list can change message statuses in the database.
			results = convertMessages(results);
		}

		return results;
	}

	/**
	 * 查询最新N条消息
	 */
	@Override
	public List<RKCloudChatBaseMessage> queryLatestLocalChatMsgs(final String chatId, final int limit) {
		List<RKCloudChatBaseMessage> result = null;

		if (isInitialized() == false) {
			result = new ArrayList<RKCloudChatBaseMessage>();
		} else if (TextUtils.isEmpty(chatId) || limit <= 0) {
			Logger.error(TAG, "queryLocalChatMsgs--param is error.  chatId = " + chatId + ", limit = " + limit);

			result = new ArrayList<RKCloudChatBaseMessage>();
		} else {
			Logger.info(TAG, "queryLocalChatMsgs -- chatId = " + chatId + ", limit = " + limit);

			String newChatId = chatId.toLowerCase(Locale.US);
			final long startTime = System.currentTimeMillis();

			result = database.queryLatestMsgs(newChatId, limit);
			Logger.debug(TAG, String.format("queryLocalChatMsgs--limit=%d, time=%dms", limit, (System.currentTimeMillis() - startTime)));
			result = convertMessages(result);
		}

		return result;
	}

	/**
	 * 查询早于指定消息ID的N条本地历史消息
	 */
	@Override
	public List<RKCloudChatBaseMessage> queryLocalHistoryChatMsgs(final String chatId,
			final long maxMsgCreasingId,
			final int limit) {
		List<RKCloudChatBaseMessage> results = null;

		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseMessage>();
		} else if (TextUtils.isEmpty(chatId) || maxMsgCreasingId <= 0 || limit <= 0) {
			Logger.error(TAG, "queryLocalHistoryChatMsgs--param is error.");

			results = new ArrayList<RKCloudChatBaseMessage>();
		} else {
			Logger.info(TAG, "queryLocalHistoryChatMsgs -- chatId = " + chatId + ", maxMsgCreasingId = " +
					maxMsgCreasingId + ", limit = " + limit);

			String newChatId = chatId.toLowerCase(Locale.US);

			final long startTime = System.currentTimeMillis();
			results = database.queryMsgsBefore(newChatId, maxMsgCreasingId, limit);

			Logger.debug(TAG, String.format("queryLocalHistoryChatMsgs--maxMsgId=%d, limit=%d, time=%dms", maxMsgCreasingId, limit,
							(System.currentTimeMillis() - startTime)));
			results = convertMessages(results);
		}

		return results;
	}

	/**
	 * Unlike the other list queries, these rows are not passed through convertMessages, so no
	 * timeouts are applied and no thumbnails are fetched.
	 */
	@Override
	public List<RKCloudChatBaseMessage> queryAllMsgsByType(final String chatId, final String type) {
		List<RKCloudChatBaseMessage> results = null;

		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseMessage>();
		} else if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(type)) {
			Logger.error(TAG, "queryAllMsgsByType--param is error.");

			results = new ArrayList<RKCloudChatBaseMessage>();
		} else {
			Logger.info(TAG, "queryAllMsgsByType -- chatId = " + chatId + ", type = " + type);

			String newChatId = chatId.toLowerCase(Locale.US);
			results = database.queryMsgsByType(newChatId, type);
		}

		return results;
	}

	/**
	 * 将“过期的”未完成消息手动标记成失败，或者自动为其下载没有下载过的缩略图
	 */
	private List<RKCloudChatBaseMessage> convertMessages(List<RKCloudChatBaseMessage> results) {
		// Walks each queried message once, in order. Stale downloading and sending states become
		// failures, both in the database and on the returned object. Images and videos whose
		// thumbnail file is absent get a background thumbnail download. The input list is not
		// modified; a new list of the same objects is returned.
		long now = System.currentTimeMillis();

		final List<RKCloudChatBaseMessage> dealResults = new ArrayList<RKCloudChatBaseMessage>(results.size());
		for (RKCloudChatBaseMessage msg : results) {
			boolean needDown = false;
			long lastRequestTime = 0L;

			// 处理未完成消息
			switch (msg.status) {
			// The download is treated as stale when no request time is recorded (for example after
			// a restart, since the maps live in memory) or when the time is at least 120000 ms
			// old. A request made at 1000 and checked at 121000 is failed; checked at 120999 it is
			// kept.
			case RECEIVE_DOWNING:
				if (mediaRequestTimes.containsKey(msg.msgSerialNum)) {
					lastRequestTime = mediaRequestTimes.get(msg.msgSerialNum).longValue();
				} else {
					lastRequestTime = 0L;
				}

				// updateMsgStatus is called with notify false, so message listeners are not told
				// about these corrections.
				if (lastRequestTime <= 0 || (lastRequestTime > 0 && now - lastRequestTime >= 120000L)) {
					updateMsgStatus(msg.msgSerialNum, MessageStatus.RECEIVE_DOWNFAILED, false);

					needDown = false;
					msg.status = MessageStatus.RECEIVE_DOWNFAILED;

					mediaRequestTimes.remove(msg.msgSerialNum);
				}
				break;
			// msgTime is in seconds, hence the ×1000. With msgTime 100 and now 220000 ms the gap
			// is 120000 ms, so the message is marked SEND_FAILED. At now 219999 it stays
			// SEND_SENDING.
			case SEND_SENDING:
				// 发送超时
				if (now - msg.msgTime * 1000L >= 120000L) {
					updateMsgStatus(msg.msgSerialNum, MessageStatus.SEND_FAILED, false);

					msg.status = MessageStatus.SEND_FAILED;
				}
			default:
				break;
			}

			// 下载缩略图
			if (msg instanceof ImageMessage || msg instanceof VideoMessage) {
				// Skipped while a thumbnail request for this serial number is in flight.
				// realDownMediaMMS records the start time before sending, so repeated queries
				// during a download do not request it again.
				if (!thumbRequestTimes.containsKey(msg.msgSerialNum)) {
					if (TextUtils.isEmpty(msg.thumbPath)) {
						needDown = true;
					} else {
						File file = new File(msg.thumbPath);
						if (!file.exists()) {
							needDown = true;
						}
					}

					// The call passes no callback, so realDownMediaMMS reports the outcome through
					// messageListener.onMsgChanged instead.
					if (needDown) {
						realDownMediaMMS(msg, true, null);
					}
				}
			}

			dealResults.add(msg);
		}

		Logger.debug(TAG, String.format("updateDowningOrSendingMsg--time=%dms", (System.currentTimeMillis() - now)));

		return dealResults;
	}

	/**
	 * 按照消息流水号获取消息对象
	 */
	@Override
	public RKCloudChatBaseMessage queryChatMsg(final String msgSerialNum) {
		RKCloudChatBaseMessage result = null;

		if (isInitialized()) {
			if (TextUtils.isEmpty(msgSerialNum)) {
				Logger.error(TAG, "queryChatMsg--param is error.");
			} else {
				Logger.info(TAG, "queryChatMsg -- msgSerialNum = " + msgSerialNum);

				// The serial number is used as given, with no case change and no length limit.
				result = database.queryMsgBySerialNum(msgSerialNum);
			}
		}

		return result;
	}

	/**
	 * 增加一条本地消息
	 */
	@Override
	public long addLocalMsg(final LocalMessage msgObj, final Class<? extends RKCloudChatBaseChat> chatClassObj) {
		// Returns 0 for an uninitialized manager, a null message, an empty chat id or a null
		// class. Otherwise returns the DAO insert result. The chat id is not lower-cased here.
		long result = 0;
		if (isInitialized() == false
				|| msgObj == null
				|| TextUtils.isEmpty(msgObj.chatId)
				|| chatClassObj == null) {
			return result;
		}

		Logger.info(TAG, "addLocalMsg -- msgObj = " + msgObj + ", chatClassObj = " + chatClassObj);

		String type = null;

		// An existing chat supplies its own type. A group never synced (lastSyncTime <= 0) gets a
		// syncGroupInfo call so the chat becomes visible.
		RKCloudChatBaseChat chat = database.queryChat(msgObj.chatId);
		if (null != chat) {
			type = chat.getType();
			if (chat instanceof GroupChat) {
				if (chat.lastSyncTime <= 0) {
					syncGroupInfo(msgObj.getChatId());
				}
			}
		} else { // 新建的会话
			// For a new chat the type comes from the class: SingleChat gives SINGLE and GroupChat
			// gives GROUP plus a group sync. Any other class leaves type null for the DAO.
			if (SingleChat.class.equals(chatClassObj)) {
				type = "SINGLE";
			} else if (GroupChat.class.equals(chatClassObj)) {
				type = "GROUP";
				syncGroupInfo(msgObj.getChatId());
			}
		}

		result = database.addChatMsg(type, msgObj);

		return result;
	}

	/**
	 * 删除某会话中的所有消息记录
	 */
	@Override
	public long deleteAllMsgsInChat(final String chatId, final boolean isDelAllMsg) {
		// Same order as deleteChat: media paths are collected before the message rows go, and
		// files are removed only when rows were deleted.
		long result = 0;

		if (isInitialized() == false) {
			// nothing
		} else if (TextUtils.isEmpty(chatId)) {
			Logger.error(TAG, "deleteAllMsgsInChat--param is error.");
		} else {
			Logger.info(TAG, "deleteAllMsgsInChat -- chatId = " + chatId + ", delFile = " + isDelAllMsg);

			String newChatId = chatId.toLowerCase(Locale.US);
			final long beginTime = System.currentTimeMillis();
			List<String> allUniqueId = null;
			if (isDelAllMsg) {
				allUniqueId = database.queryMediaPaths(newChatId);
			}

			result = database.deleteAllMsgsInChat(newChatId);
			// 删除文件
			if (result > 0 && allUniqueId != null) {
				for (String uniqueId : allUniqueId) {
					File toBeDeleted = new File(uniqueId);
					toBeDeleted.delete();
				}
			}

			Logger.debug(TAG, String.format("deleteAllMsgsInChat--delete count=%d, time=%dms", result, (System.currentTimeMillis() - beginTime)));
		}

		return result;
	}

	/**
	 * 刪除指定会话中指定的消息记录和相关文件
	 */
	@Override
	public long deleteChatMsg(final String chatId, final String msgSerialNum, final boolean isDelAllMsg) {
		long result = 0;
		if (isInitialized() == false) {
			// nothing
		} else if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgSerialNum)) {
			Logger.error(TAG, "deleteChatMsg--param is error.");
		} else {
			Logger.info(TAG, "deleteChatMsg -- chatId = " + chatId + ", msgSerialNum = " + msgSerialNum + ", delFile = " + isDelAllMsg);

			String newChatId = chatId.toLowerCase(Locale.US);
			RKCloudChatBaseMessage need = null;
			// The stored message is fetched before deletion only when files are to be removed. Its
			// thumbnail and original file are then deleted independently, each only if its path is
			// set.
			if (isDelAllMsg) {
				need = database.queryMsgBySerialNum(msgSerialNum);
			}

			result = database.deleteChatMsg(newChatId, msgSerialNum);

			// 删除媒体文件
			if (result > 0 && need != null) {
				if (!TextUtils.isEmpty(need.thumbPath)) {
					File thumbFile = new File(need.thumbPath);
					thumbFile.delete();
				}
				if (!TextUtils.isEmpty(need.filePath)) {
					File originFile = new File(need.filePath);
					originFile.delete();
				}
			}
		}

		return result;
	}

	/**
	 * 根据关键字搜索消息，一个会话聚集显示搜索结果
	 */
	@Override
	public List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> queryMessageKeyWord(final String keywords) {
		List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> results;
		if (isInitialized() == false) {
			results = new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
		} else if (TextUtils.isEmpty(keywords)) {
			Logger.error(TAG, "queryMessageKeyWord--param is error.");

			results = new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
		} else {
			Logger.info(TAG, "queryMessageKeyWord -- keyword = " + keywords);

			results = database.searchMsgsByKeyword(keywords);
		}

		return results;
	}

	/**
	 * 按照指定消息ID查询本地消息
	 */
	@Override
	public List<RKCloudChatBaseMessage> queryLocalChatMsgsByMsgId(String chatId, String msgId, long onceCount) {
		// Only onceCount 0 is rejected, and chatId is passed without lower-casing.
		List<RKCloudChatBaseMessage> results = null;

		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseMessage>();
		} else if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgId) || 0 == onceCount) {
			Logger.error(TAG, "queryLocalChatMsgs--param is error. chatId = " + chatId + ", msgId = " + msgId + ", onceCount = " + onceCount);

			results = new ArrayList<RKCloudChatBaseMessage>();
		} else {
			Logger.info(TAG, "queryLocalChatMsgs -- chatId = " + chatId + ", msgId = " + msgId + ", onceCount = " + onceCount);

			results = database.queryLocalChatMsgs(chatId, msgId, onceCount);
		}

		return results;
	}

	/**
	 * 查询晚于指定消息ID的N条消息
	 */
	@Override
	public List<RKCloudChatBaseMessage> queryNewChatMsgs(String myChatId, final long msgId, final int limit) {
		// Only 0 is rejected for msgId and limit, so negative values reach the DAO.
		List<RKCloudChatBaseMessage> results = null;

		if (isInitialized() == false) {
			results = new ArrayList<RKCloudChatBaseMessage>();
		} else if (TextUtils.isEmpty(myChatId) || 0 == msgId || 0 == limit) {
			Logger.error(TAG, "queryNewChatMsgs--param is error.");

			results = new ArrayList<RKCloudChatBaseMessage>();
		} else {
			Logger.info(TAG, "queryNewChatMsgs -- chatId = " + myChatId + ", minMsgId = " + msgId + ", limit = " + limit);

			results = database.queryNewChatMsgs(myChatId, msgId, limit);
		}

		return results;
	}

	/**
	 * 对消息提醒相关设置修改
	 */
	public final void setMsgRemind(final boolean newMsgNotice,
			final boolean displayDetails,
			final boolean soundNotice,
			final boolean vibrationNotice,
			final String soundURI) {

		// Sends the four switches as "1"/"0" plus the sound URI. The response handler writes the
		// requested values to preferences whatever the outcome, so retrySetMsgRemind can rebuild
		// the same request from preferences.
		Logger.debug(TAG, "setMsgRemind--begin");

		// Skipped entirely, with no retry, when the SDK session is not initialized.
		if (!SdkSession.isInitialized()) {
			Logger.debug(TAG, "setMsgRemind--end");

			return;
		}

		final long beginTime = System.currentTimeMillis();
		FetchRequest request = new FetchRequest(MessageBase.SET_MSG_REMIND, SdkSession.getHttpHost(), "/3.0/setMsgRemind.do");
		request.params = new HashMap<String, String>();
		request.files = new HashMap<String, File>();

		request.params.put("notifytype", newMsgNotice ? "1" : "0");
		request.params.put("msgsumtype", displayDetails ? "1" : "0");
		request.params.put("soundtype", soundNotice ? "1" : "0");
		request.params.put("vibra", vibrationNotice ? "1" : "0");
		request.params.put("soundname", soundURI);

		request.listener = new MessageObserver() {
			@Override
			public final void onFetchResult(FetchResult result) {
				// Runs on the response for both success and failure, so local settings always show
				// what the user last asked for.
				Logger.debug(TAG, "setMsgRemind()--onThreadResponse--opCode=" + result.getOpCode());

				// save to local
				preferences.putBoolean("chat.newmsg.notice.enable", newMsgNotice);
				preferences.putBoolean("chat.newmsg.notice.sound", soundNotice);
				preferences.putBoolean("chat.newmsg.notice.vibration", vibrationNotice);
				preferences.putBoolean("chat.newmsg.notice.msgcontent", displayDetails);
				preferences.putString("chat.newmsg.notice.sound.uri", soundURI);

				// Success only cancels a pending retry timer. remindUpdateRetries is not reset
				// here.
				if (result.getOpCode() == 0) {
					if (remindUpdateTimer != null) {
						remindUpdateTimer.cancel();
						remindUpdateTimer = null;
					}
				} else {
					retrySetMsgRemind();
				}

				Logger.debug(TAG, String.format("setMsgRemind--response time=%dms", (System.currentTimeMillis() - beginTime)));
			}

			@Override
			public final void onMessageEvent(MessageEvent event) {

			}
		};

		// Sent with packet type 1, as every request in this class is.
		ApiClient.sendWithPtype(request, 1);

		Logger.debug(TAG, "setMsgRemind--end");
	}

	/**
	 * Schedules one retry on a fresh Timer, replacing any pending one. With n as the new retry
	 * count, wait = 20 s when n % 4 == 0 and (n % 4) × 5 s otherwise. Retries 1 to 10 therefore
	 * wait 5, 10, 15, 20, 5, 10, 15, 20, 5 and 10 seconds. The 11th failure schedules nothing.
	 */
	final void retrySetMsgRemind() {
		remindUpdateRetries++;
		if (remindUpdateRetries <= 10) {
			long wait = (remindUpdateRetries % 4 == 0 ? 20 * 1000 : (remindUpdateRetries % 4) * 5 * 1000);

			if (remindUpdateTimer != null) {
				remindUpdateTimer.cancel();
			}
			remindUpdateTimer = null;
			remindUpdateTimer = new Timer();
			remindUpdateTimer.schedule(new TimerTask() {
				@Override
				public final void run() {
					// Runs on the Timer thread and rebuilds the request from preferences, falling
					// back to true for the switches and null for the URI.
					setMsgRemind(
							preferences.getBoolean("chat.newmsg.notice.enable", true),
							preferences.getBoolean("chat.newmsg.notice.msgcontent", true),
							preferences.getBoolean("chat.newmsg.notice.sound", true),
							preferences.getBoolean("chat.newmsg.notice.vibration", true),
							preferences.getString("chat.newmsg.notice.sound.uri", null));
				}
			}, wait);
		}
	}

	/**
	 * 获取用户的消息提醒配置
	 */
	public final void getMsgRemind() {
		// On success the server's values overwrite the local preferences. A missing field counts
		// as 1 (on), and a missing sound name becomes an empty string.
		Logger.debug(TAG, "getMsgRemind--begin");

		if (!SdkSession.isInitialized()) {
			Logger.debug(TAG, "getMsgRemind--end");

			return;
		}

		final long beginTime = System.currentTimeMillis();
		FetchRequest request = new FetchRequest(MessageBase.GET_MSG_REMIND, SdkSession.getHttpHost(), "/3.0/getMsgRemind.do");
		request.params = new HashMap<String, String>();
		request.files = new HashMap<String, File>();

		request.listener = new MessageObserver() {
			@Override
			public final void onFetchResult(FetchResult result) {
				Logger.debug(TAG, "getMsgRemind()--onThreadResponse--opCode=" + result.getOpCode());

				// A JSON error is only printed, and the timer is still cancelled below, so a
				// malformed success reply is not retried.
				if (result.getOpCode() == 0) {
					try {
						JSONObject jsonObj = new JSONObject(result.getContent());
						jsonObj = jsonObj.getJSONObject("result");

						boolean bNewMsgNotice = 1 == jsonObj.optInt("notifytype", 1);
						boolean bSoundNotice = 1 == jsonObj.optInt("soundtype", 1);
						boolean bVibrationNotice = 1 == jsonObj.optInt("vibra", 1);
						boolean bDisplayDetail = 1 == jsonObj.optInt("msgsumtype", 1);
						String soundUri = jsonObj.optString("soundname");

						preferences.putBoolean("chat.newmsg.notice.enable", bNewMsgNotice);
						preferences.putBoolean("chat.newmsg.notice.sound", bSoundNotice);
						preferences.putBoolean("chat.newmsg.notice.vibration", bVibrationNotice);
						preferences.putBoolean("chat.newmsg.notice.msgcontent", bDisplayDetail);
						preferences.putString("chat.newmsg.notice.sound.uri", soundUri);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (remindQueryTimer != null) {
						remindQueryTimer.cancel();
					}
					remindQueryTimer = null;
				} else {
					retryGetMsgRemind();
				}

				Logger.debug(TAG, String.format("getMsgRemind--response time=%dms", (System.currentTimeMillis() - beginTime)));
			}

			@Override
			public final void onMessageEvent(MessageEvent event) {

			}
		};

		ApiClient.sendWithPtype(request, 1);

		Logger.debug(TAG, "getMsgRemind--end");
	}

	/**
	 * Same retry schedule and 10-retry cap as retrySetMsgRemind, driving getMsgRemind with
	 * remindQueryRetries and remindQueryTimer.
	 */
	final void retryGetMsgRemind() {
		remindQueryRetries++;
		if (remindQueryRetries <= 10) {
			long wait = (remindQueryRetries % 4 == 0 ? 20 * 1000 : (remindQueryRetries % 4) * 5 * 1000);

			if (remindQueryTimer != null) {
				remindQueryTimer.cancel();
			}
			remindQueryTimer = null;
			remindQueryTimer = new Timer();
			remindQueryTimer.schedule(new TimerTask() {
				@Override
				public final void run() {
					getMsgRemind();
				}
			}, wait);
		}
	}

	/**
	 * 发送消息
	 */

	@Override
	public void sendChatMsg(RKCloudChatBaseMessage message,
			ResultCallback resultCallback) {
		// Checks run in this order: callback code 4 when the session is not initialized; 3 when
		// the message is not outgoing, not SEND_SENDING or not from the current user; 2002 when
		// the duration is too long; 2003 when the file is too big. A null message or callback only
		// logs.
		final String TAG_INNER = "sendChatMsg";
		Logger.debug(TAG, TAG_INNER + "--begin");

		if (null != message && null != resultCallback) {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
				Logger.debug(TAG, TAG_INNER + "--end");
			} else if (MessageDirection.SEND != message.direction
					|| MessageStatus.SEND_SENDING != message.status
					|| !message.sender.equalsIgnoreCase(SdkSession.getUserId())) {
				resultCallback.onFailed(3, null);
				Logger.error(TAG, TAG_INNER + "--end, reason:some params are error.");
			} else {
				// 特殊文本不发送
				if (message instanceof TextMessage && "rkcloud_export_chatcontent_!@#$%^&*()".equals(message.content)) {
					// A text message whose content equals this fixed marker is never sent or
					// stored. The user's database is copied under chatRootDir instead, and the
					// callback is not invoked.
					FileUtils.copyDatabase(userId, chatRootDir);
				} else {
					// 检测多媒体消息
					if (message instanceof AudioMessage || message instanceof VideoMessage) {
						// Audio is compared with getMaxAudioDuration and video with
						// getMaxVideoDuration. For example, a 70-unit audio message against a
						// limit of 60 fails with 2002.
						int realDuration = message instanceof AudioMessage ? getMaxAudioDuration() : getMaxVideoDuration();

						if (message.duration > realDuration) {
							resultCallback.onFailed(2002, null);

							Logger.error(TAG, TAG_INNER + "--media file's duration exceed.");

							return;
						}
					}

					if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof VideoMessage
							|| message instanceof FileMessage) {
						// Only files longer than getMaxFileSize are rejected here.
						File f = new File(message.filePath);
						if (f.length() <= getMaxFileSize()) {
							// Nothing
						} else {
							resultCallback.onFailed(2003, null);

							Logger.error(TAG, TAG_INNER + "--end, reason:media file is empty or beyond size.");

							return;
						}
					}

					// The message is new, so realSendMsg inserts it into the database before
					// sending.
					realSendMsg(message, false, resultCallback);
					Logger.debug(TAG, TAG_INNER + "--end");
				}
			}
		} else {
			Logger.error(TAG, TAG_INNER + "--end, reason:some params is null.");
		}
	}

	/**
	 * 发送转发消息，一对一或群发送
	 */

	@Override
	public void forwardChatMsg(final String msgSerialNum,
			final String targetChatId,
			final ResultCallback resultCallback) {
		// Re-sends a stored message to another chat as a new message. The serial number may be at
		// most 100 characters and the target id at most 50. The target id is lower-cased. Tip
		// messages and local messages cannot be forwarded and fail with 3; a media message whose
		// file is gone fails with 2001.
		final String TAG_INNER = "forwardChatMsg";

		Logger.debug(TAG, TAG_INNER + "--begin");

		if (!TextUtils.isEmpty(msgSerialNum) && msgSerialNum.length() <= 100
				&& !TextUtils.isEmpty(targetChatId) && targetChatId.length() <= 50
				&& null != resultCallback) {
			final String targetLowerId = targetChatId.toLowerCase(Locale.US);

			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
				Logger.debug(TAG, TAG_INNER + "--end");
			} else {
				// needMsg is declared on the same line and stays null until a builder below fills
				// it.
				RKCloudChatBaseMessage message = database.queryMsgBySerialNum(msgSerialNum), needMsg = null;
				if (null == message || message instanceof TipMessage || message instanceof LocalMessage) {
					resultCallback.onFailed(3, null);
					Logger.error(TAG, TAG_INNER + "--end, reason:param is error.");
				} else {
					// 消息体文件必须存在
					if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof VideoMessage
							|| message instanceof FileMessage) {
						File file = new File(message.filePath);
						if (!file.exists()) {
							resultCallback.onFailed(2001, null);
							Logger.error(TAG, TAG_INNER + "--end, reason:msg's media file has not exist.");

							return;
						}
					}

					// 按照消息类型新建下一个消息对象
					if (message instanceof TextMessage) {
						// Each builder creates a fresh outgoing message for the target from the
						// same text or file path.
						needMsg = TextMessage.buildMsg(targetLowerId, message.content);
					} else if (message instanceof ImageMessage) {
						needMsg = ImageMessage.buildMsg(targetLowerId, message.filePath);
					} else if (message instanceof AudioMessage) {
						needMsg = AudioMessage.buildMsg(targetLowerId, message.filePath);
					} else if (message instanceof VideoMessage) {
						needMsg = VideoMessage.buildMsg(targetLowerId, message.filePath);
					} else if (message instanceof FileMessage) {
						needMsg = FileMessage.buildMsg(targetLowerId, message.filePath);
					} else if (message instanceof CustomMessage) {
						needMsg = CustomMessage.buildMsg(targetLowerId, message.content);
					}
					
					// extension and fileName are copied over, so the forwarded copy keeps the
					// original display name and extension data.
					if (null != needMsg) {
						needMsg.extension = message.extension;
						needMsg.fileName = message.fileName;
						realSendMsg(needMsg, false, resultCallback);
					}

					Logger.debug(TAG, TAG_INNER + "--end");
				}
			}
		} else {
			Logger.error(TAG, TAG_INNER + "--end, reason:some params is null.");
		}
	}

	/**
	 * 重发消息，一对一或群内重发
	 */
	@Override
	public void reSendChatMsg(final String msgSerialNum,
			final ResultCallback resultCallback) {
		// Only outgoing messages in SEND_FAILED can be resent; anything else fails with 3. Media
		// files must still exist (2001). The same stored row is reused instead of inserting a new
		// one.
		final String TAG_INNER = "reSendChatMsg";

		Logger.debug(TAG, TAG_INNER + "--begin");

		if (!TextUtils.isEmpty(msgSerialNum) && msgSerialNum.length() <= 100 && null != resultCallback) {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
				Logger.debug(TAG, TAG_INNER + "--end");
			} else {
				RKCloudChatBaseMessage message = database.queryMsgBySerialNum(msgSerialNum);
				if (null == message
						|| MessageDirection.SEND != message.direction
						|| MessageStatus.SEND_FAILED != message.status) {
					resultCallback.onFailed(3, null);
					Logger.error(TAG, TAG_INNER + "--end, reason:param is error.");
				} else {
					// 消息体文件必须存在
					if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof VideoMessage
							|| message instanceof FileMessage) {
						File file = new File(message.filePath);
						if (!file.exists()) {
							resultCallback.onFailed(2001, null);
							Logger.error(TAG, TAG_INNER + "--end, reason:msg's media file has not exist.");

							return;
						}
					}

					realSendMsg(message, true, resultCallback);
					Logger.debug(TAG, TAG_INNER + "()--end");
				}
			}
		} else {
			Logger.error(TAG, TAG_INNER + "--end, reason:some params is null.");
		}
	}

	/**
	 * Picks an endpoint from the chat type and the message kind, fills the form fields, and
	 * records the outcome in the message row when the response arrives. The chat type comes from
	 * the stored chat and defaults to SINGLE when there is no row. Tip and local messages fail
	 * with 2004 before anything is written.
	 */
	private void realSendMsg(RKCloudChatBaseMessage message, boolean isResend, ResultCallback resultCallback) {
		Logger.debug(TAG, "realSendMsg--begin");

		if (message instanceof TipMessage || message instanceof LocalMessage) {
			resultCallback.onFailed(2004, null);
			Logger.error(TAG, "sendChatMsg--end, reason:unsupport type of send msg.");
			return;
		}

		RKCloudChatBaseChat chat = database.queryChat(message.chatId);
		String type = null == chat ? "SINGLE" : chat.getType();
		// A resend resets msgTime to the current time in seconds and sets status back to
		// SEND_SENDING (notifying listeners), so the two-minute timeout in convertMessages starts
		// again from the resend. A new message is inserted instead.
		if (isResend) {
			// 更新消息时间和状态
			message.msgTime = System.currentTimeMillis() / 1000;
			message.status = MessageStatus.SEND_SENDING;
			updateMsgStatus(message.msgSerialNum, message.status, true);
		} else {
			// 将新消息插入数据库
			database.addChatMsg(type, message);
		}

		final long beginTime = System.currentTimeMillis();

		// 选择HTTP 发送命令代码
		FetchRequest request = null;

		// Text and custom messages use the message endpoints; image, audio, video and file
		// messages use the mms endpoints, one of each for single chats and one of each for groups.
		if ("SINGLE".equals(type)) {
			if (message instanceof TextMessage || message instanceof CustomMessage) {
				request = new FetchRequest(MessageBase.SEND_MESSAGE, SdkSession.getHttpHost(), "/3.0/sendMessage.do");
			} else if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof VideoMessage
					|| message instanceof FileMessage) {
				request = new FetchRequest(MessageBase.SEND_MMS, SdkSession.getHttpHost(), "/3.0/sendMms.do");
			}
		} else if ("GROUP".equals(type)) {
			if (message instanceof TextMessage || message instanceof CustomMessage) {
				request = new FetchRequest(MessageBase.SEND_GROUP_MESSAGE, SdkSession.getHttpHost(), "/3.0/sendGroupMessage.do");
			} else if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof VideoMessage
					|| message instanceof FileMessage) {
				request = new FetchRequest(MessageBase.SEND_GROUP_MMS, SdkSession.getHttpHost(), "/3.0/sendGroupMms.do");
			}
		}

		request.params = new HashMap<String, String>();
		request.files = new HashMap<String, File>();

		// srcname carries the sender's display name, or an empty string when the session has none.
		String nameValue = SdkSession.getUserName();
		request.params.put("srcname", TextUtils.isEmpty(nameValue) ? "" : nameValue);

		// Group sends address the chat by gid, and text messages add the remind value. Single
		// sends address it by dest.
		if ("GROUP".equals(type)) {
			request.params.put("gid", message.chatId);
			if (message instanceof TextMessage) {
				request.params.put("remind", ((TextMessage)message).getRemind());
			}
		} else {
			request.params.put("dest", message.chatId);
		}
		// mime is the lower-cased message type and id is the client serial number, which responses
		// and receipts use to find the row.
		request.params.put("mime", message.getType().toLowerCase(Locale.US));
		request.params.put("id", message.msgSerialNum);
		request.params.put("ext", TextUtils.isEmpty(message.extension) ? "" : message.extension);
		request.params.put("msgsum", TextUtils.isEmpty(message.getMsgSummary()) ? "" : message.getMsgSummary());
		// Text and custom messages send their content as text. Image, audio and file messages
		// upload the file with its name and size.
		if (message instanceof TextMessage || message instanceof CustomMessage) {
			request.params.put("text", message.content);
		} else if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof FileMessage) {
			request.params.put("filename", message.fileName);
			request.params.put("size", String.valueOf(message.fileSize));
			request.files.put("file", new File(message.filePath));
		} else if (message instanceof VideoMessage) {
			// Video also uploads its thumbnail file alongside the main file.
			request.params.put("filename", message.fileName);
			request.params.put("size", String.valueOf(message.fileSize));
			request.files.put("file", new File(message.filePath));
			request.files.put("thumbnail", new File(message.thumbPath));
		}

		// 针对多媒体消息需要发送时长
		if (message instanceof AudioMessage || message instanceof VideoMessage) {
			// Duration is sent for audio and video only, the same kinds sendChatMsg checks against
			// the duration limits.
			request.params.put("duration", String.valueOf(message.duration));
		}

		// The type is copied into a final local so the anonymous observer can read it.
		final String typeForCallback = type;
		request.listener = new MessageObserver() {
			@Override
			public final void onFetchResult(FetchResult result) {
				Logger.debug(TAG, "realSendMsg()--onThreadResponse--opCode=" + result.getOpCode());

				// 1006 in a single chat deletes that chat's local data and fails with 5. For 1006
				// in a group chat neither this branch nor the status update below runs, so the
				// stored status is left as it was and the callback gets code 1.
				if (1006 == result.getOpCode()) {
					if ("SINGLE".equals(typeForCallback)) {
						database.deleteChatData(message.chatId);
						resultCallback.onFailed(5, null);
						return;
					}
				} else if (3006 == result.getOpCode()) {
					// 3006 and 3004 both remove the chat's local data and fail with 2022 and 2021
					// respectively, before any status is written.
					database.deleteChatData(message.chatId);
					resultCallback.onFailed(2022, null);
					return;
				} else if (3004 == result.getOpCode()) {
					database.deleteChatData(message.chatId);
					resultCallback.onFailed(2021, null);
					return;
				} else {
					// Any other opcode writes the final status. Success also stores the server's
					// fileid (0 when absent) as file_id.
					ContentValues values = new ContentValues();

					if (result.getOpCode() == 0) {
						try {
							JSONObject jsonObj = new JSONObject(result.getContent());

							long sl = jsonObj.optLong("fileid", 0);
							values.put("file_id", sl);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						values.put("status", MessageStatus.SEND_SENDED.name());
					} else {
						values.put("status", MessageStatus.SEND_FAILED.name());
					}

					database.updateChatMsg(message.msgSerialNum, values);
				}

				if (result.getOpCode() == 0) {
					resultCallback.onSuccess(null);
				} else {
					// Opcodes map to callback codes as 9999 → 3, 1 → 2 and 2001 → 2003; anything
					// else gives 1. No additional info is passed.
					int resultCode = 1;
					String additionalInfo = null;
					switch (result.getOpCode()) {
					case 9999:
						resultCode = 3;
						break;
					case 1:
						resultCode = 2;
						break;
					case 2001:
						resultCode = 2003;
						break;
					default:
						break;
					}

					resultCallback.onFailed(resultCode, additionalInfo);
				}

				Logger.debug(TAG, String
						.format("realSendMsg--response time=%dms",
								(System.currentTimeMillis() - beginTime)));
			}

			@Override
			public final void onMessageEvent(MessageEvent event) {
				// Progress is capped at 99, so only onSuccess signals completion.
				resultCallback.onProgress(event.progress >= 100 ? 99 : event.progress);
			}
		};

		// 发送HTTP
		ApiClient.sendWithPtype(request, 1);

		Logger.debug(TAG, "realSendMsg--end");
	}

	/**
	 * 撤回指定消息
	 */
	@Override
	public void revokeMessage(final String msgSerialNum, final ResultCallback resultCallback) {
		// Revokes one of the user's own sent messages. Code 4 means the session is not ready, and
		// 3 means the stored message fails the direction, sender or status test below. A null
		// callback or an empty serial number only logs.
		final String TAG_INNER = "revokeMessage";

		Logger.debug(TAG, TAG_INNER + "--begin");

		try {
			if (TextUtils.isEmpty(msgSerialNum) || null == resultCallback) {
				Logger.error(TAG, TAG_INNER + "--end, reason:some params is null.");
				return;
			}

			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
				Logger.debug(TAG, TAG_INNER + "--end");
				return;
			}

			// The message is read from the database by its serial number.
			RKCloudChatBaseMessage msgObj = database.queryMsgBySerialNum(msgSerialNum);
			// 1.自己是消息的发送者 2.消息状态为已发送、已接收、已阅读状态下，才允许撤回消息
			if (null == msgObj || MessageDirection.SEND != msgObj.getDirection()
					|| !msgObj.getSender().equalsIgnoreCase(SdkSession.getUserId())
					|| (MessageStatus.SEND_SENDED != msgObj.getStatus()
					&& MessageStatus.RECEIVE_RECEIVED != msgObj.getStatus())
							&& MessageStatus.READED != msgObj.getStatus()) {
				resultCallback.onFailed(3, null);
				Logger.error(TAG, TAG_INNER + "--end, reason:some params are error.");
				return;
			}

			// As in realSendMsg, a chat with no row is treated as SINGLE.
			RKCloudChatBaseChat chat = database.queryChat(msgObj.chatId);
			// 默认单聊中
			String type = null == chat ? "SINGLE" : chat.getType();

			final long beginTime = System.currentTimeMillis();
			JSONObject extensions = new JSONObject();
			extensions.put("action", "1");
			extensions.put("id", msgSerialNum);

			// 选择HTTP 发送命令代码
			FetchRequest request = new FetchRequest(MessageBase.REVOKE_MESSAGE, SdkSession.getHttpHost(), "/3.0/revokeMessage.do");
			// Groups are addressed by gid and single chats by dst. This endpoint uses dst, while
			// the send endpoints use dest.
			request.params = new HashMap<String, String>();

			if ("GROUP".equals(type)) {
				request.params.put("gid", msgObj.chatId);
			} else {
				request.params.put("dst", msgObj.chatId);
			}
			// The request carries its own fresh unique id, and revokeid names the message being
			// withdrawn.
			request.params.put("id", FileUtils.nextUniqueId());
			request.params.put("revokeid", msgObj.getMsgSerialNum());

			final String typeForCallback = type;
			request.listener = new MessageObserver() {
				@Override
				public final void onFetchResult(FetchResult result) {
					Logger.debug(TAG, "revokeMessage()--onThreadResponse--opCode=" + result.getOpCode());

					// 1006, 3006 and 3004 are handled as in realSendMsg: the local chat data is
					// deleted and the result is 5, 2022 or 2021.
					if (1006 == result.getOpCode()) {
						if ("SINGLE".equals(typeForCallback)) {
							database.deleteChatData(msgObj.chatId);
							resultCallback.onFailed(5, null);
							return;
						}
					} else if (3006 == result.getOpCode()) {
						database.deleteChatData(msgObj.chatId);
						resultCallback.onFailed(2022, null);
						return;
					} else if (3004 == result.getOpCode()) {
						database.deleteChatData(msgObj.chatId);
						resultCallback.onFailed(2021, null);
						return;
					}

					if (result.getOpCode() == 0) {
						// 修改消息状态为已撤回
						msgObj.status = MessageStatus.MESSAGE_REVOKE;

						// Once MESSAGE_REVOKE is stored, updateMsgStatus refuses any later status
						// change for this message, and listeners are notified of this change.
						updateMsgStatus(msgObj.msgSerialNum, msgObj.status, true);
					}

					if (result.getOpCode() == 0) {
						resultCallback.onSuccess(null);
					} else {
						// The failure mapping is 9999 → 3, 1 → 2, with 2007 passed through
						// unchanged; other opcodes give 1.
						int resultCode = 1;
						switch (result.getOpCode()) {
						case 9999:
							resultCode = 3;
							break;
						case 1:
							resultCode = 2;
							break;
						case 2007:
							resultCode = 2007;
							break;
						default:
							break;
						}

						resultCallback.onFailed(resultCode, null);
					}

					Logger.debug(TAG, String
							.format("revokeMessage--response time=%dms",
									(System.currentTimeMillis() - beginTime)));
				}

				@Override
				public final void onMessageEvent(MessageEvent event) {
					resultCallback.onProgress(event.progress >= 100 ? 99 : event.progress);
				}
			};

			ApiClient.sendWithPtype(request, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, TAG_INNER + "--end");
	}

	/**
	 * 下载缩略图
	 */
	@Override
	public void downThumbImage(final String msgSerialNum, final ResultCallback resultCallback) {
		// Requests a thumbnail for a stored message. Code 10 means the same thumbnail was
		// requested less than two minutes ago, 2001 means the message is gone, and 4 means the
		// session is not ready. Serial numbers longer than 100 characters are refused with a log
		// only.
		final String TAG_INNER = "downThumbImage";

		Logger.debug(TAG, TAG_INNER + "--begin");

		if (TextUtils.isEmpty(msgSerialNum) || msgSerialNum.length() > 100 || resultCallback == null) {
			Logger.error(TAG, TAG_INNER + "--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				// 重复请求，判断两分钟之内请求将终止
				long thumbRequestTime = 0L;
				// A missing entry counts as 0, which always passes the time check.
				if (thumbRequestTimes.containsKey(msgSerialNum)) {
					thumbRequestTime = thumbRequestTimes.get(msgSerialNum);
				}

				// For example, a request dispatched at 0 and repeated at 60000 ms gets code 10.
				// Repeated at 130000 ms it proceeds, and the old entry is removed before a new one
				// is written.
				if (thumbRequestTime > 0 && System.currentTimeMillis() - thumbRequestTime < 120000L) {
					resultCallback.onFailed(10, null);
				} else {
					// 预处理后准备下载
					thumbRequestTimes.remove(msgSerialNum);

					// Passes the callback, so the result arrives through onSuccess or onFailed
					// rather than through messageListener.
					RKCloudChatBaseMessage msgObj = TextUtils.isEmpty(msgSerialNum) ? null : database.queryMsgBySerialNum(msgSerialNum);
					if (null == msgObj) {
						resultCallback.onFailed(2001, null);
						Logger.error(TAG, TAG_INNER + "--end, reason:mms is not exist.");
					} else {
						realDownMediaMMS(msgObj, true, resultCallback);
						Logger.debug(TAG, TAG_INNER + "--end");
					}
				}
			}
		}
	}

	/**
	 * 下载多媒体文件
	 */
	@Override
	public void downMediaFile(final String msgSerialNum, final ResultCallback resultCallback) {
		// Same duplicate check as downThumbImage, but against mediaRequestTimes. It also moves the
		// stored status to RECEIVE_DOWNING on dispatch or to RECEIVE_DOWNFAILED when dispatch is
		// refused.
		final String TAG_INNER = "downMediaFile";

		Logger.debug(TAG, TAG_INNER + "--begin");

		if (TextUtils.isEmpty(msgSerialNum) || msgSerialNum.length() > 100 || resultCallback == null) {
			Logger.error(TAG, TAG_INNER + "--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				// 重复请求，判断两分钟之内请求将终止
				long mediaRequestTime = 0L;
				if (mediaRequestTimes.containsKey(msgSerialNum)) {
					mediaRequestTime = mediaRequestTimes.get(msgSerialNum);
				}

				if (mediaRequestTime > 0 && System.currentTimeMillis() - mediaRequestTime < 120000L) {
					resultCallback.onFailed(10, null);
				} else {
					// 预处理后准备下载
					mediaRequestTimes.remove(msgSerialNum);

					RKCloudChatBaseMessage msgObj = TextUtils.isEmpty(msgSerialNum) ? null : database.queryMsgBySerialNum(msgSerialNum);
					if (null == msgObj) {
						resultCallback.onFailed(2001, null);
						Logger.error(TAG, TAG_INNER + "--end, reason:mms is not exist.");
					} else {
						MessageStatus needUpdate = null;
						// realDownMediaMMS returns 1 when a request was sent and -1 when the file
						// id or type is unusable. READED messages are never moved back.
						if (realDownMediaMMS(msgObj, false, resultCallback) > 0) {
							if (MessageStatus.READED != msgObj.status
									&& MessageStatus.RECEIVE_DOWNING != msgObj.status) {
								needUpdate = MessageStatus.RECEIVE_DOWNING;
							}
						} else if (MessageStatus.READED != msgObj.status
								&& MessageStatus.RECEIVE_DOWNFAILED != msgObj.status) {
							needUpdate = MessageStatus.RECEIVE_DOWNFAILED;
						}

						// Status writes here do not notify listeners. The callback passed to
						// realDownMediaMMS carries the outcome instead.
						if (needUpdate != null) {
							updateMsgStatus(msgSerialNum, needUpdate, false);
						}

						Logger.debug(TAG, TAG_INNER + "--end");
					}
				}
			}
		}
	}

	/**
	 * 消息已读：本地置为已读，已读回执写入请求缓存表，由HttpCacheSender在后台发送（失败时重试）
	 */
	@Override
	public long sendMsgReaded(final String msgSerialNum) {
		// Returns 0 when the database is missing or the message is not an unread, unrevoked
		// incoming user message. Otherwise returns the row count from marking it READED.
		RKCloudChatBaseMessage msg = TextUtils.isEmpty(msgSerialNum) || database == null ? null : database.queryMsgBySerialNum(msgSerialNum);
		// Only a received message not read yet gets a receipt.
		if (null == msg || MessageDirection.RECEIVE != msg.direction || MessageStatus.READED == msg.status
				|| MessageStatus.MESSAGE_REVOKE == msg.status || msg instanceof TipMessage || msg instanceof LocalMessage) {
			return 0;
		}
		// The local status changes first, so the message reads as read even while the receipt is
		// still queued.
		long ok = updateMsgStatus(msgSerialNum, MessageStatus.READED, false);
		// The receipt is not sent directly. It is stored as a MESSAGE request whose requestId is
		// the serial number, with the original sender as dest.
		FetchRequest request = new FetchRequest(MessageBase.SEND_MSG_READED, SdkSession.getHttpHost(), "/3.0/sendMsgReaded.do");
		request.requestCode = FetchRequest.RequestCode.MESSAGE;
		request.requestId = msgSerialNum;
		request.params = new HashMap<String, String>();
		request.params.put("id", msgSerialNum);
		request.params.put("dest", msg.sender);
		// The request table shares the SQLite database that init gave to chatCache. The sender is
		// woken only when the insert reports a new row.
		if (new HttpRequestDao(database.getDatabase()).addRequest(request) > 0) {
			chatCache.wake();
		}
		return ok;
	}

	/**
	 * Returns 1 when a request was sent, or -1 (with callback code 3) when fileId is not positive
	 * or the message is not image, audio, video or file. The save path is <chat
	 * dir><kind>/<serial>[_thumb]_<0..98><ext>. For example, audio abc named v.amr with random 42
	 * is saved as .../audios/abc_42.amr.
	 */
	public final long realDownMediaMMS(final RKCloudChatBaseMessage msg,
			final boolean isDownThumb,
			final ResultCallback resultCallback) {
		Logger.debug(TAG, "realDownMediaMMS--begin");

		long ok = 1;
		if (msg.fileId <= 0) {
			ok = -1;

			// 文件ID无效，回调失败
			if (null != resultCallback) {
				resultCallback.onFailed(3, null);
			}
		} else {
			String dirType = "";
			String fileName = "";
			String fileExt = "";

			// The extension includes the dot and is taken from the last dot in the file name; a
			// name without a dot gives no extension.
			String fileNameExt = msg.fileName;
			if (!TextUtils.isEmpty(fileNameExt) && -1 != fileNameExt.lastIndexOf(".")) {
				fileExt = fileNameExt.substring(fileNameExt.lastIndexOf("."));
			}

			fileName = msg.msgSerialNum;
			if (msg instanceof ImageMessage) {
				dirType = "images";

				if (isDownThumb) {
					fileName += "_thumb";
				}
				// Image files never keep an extension, thumbnail or not. For example, an image
				// thumbnail for abc becomes .../images/abc_thumb_7.
				fileExt = "";
			} else if (msg instanceof AudioMessage) {
				dirType = "audios";
			} else if (msg instanceof VideoMessage) {
				dirType = "videos";

				if (isDownThumb) {
					fileName += "_thumb";
					// Video thumbnails drop the extension, while full video downloads keep it.
					fileExt = "";
				}
			} else if (msg instanceof FileMessage) {
				dirType = "files";
			}

			if (TextUtils.isEmpty(dirType)) {
				ok = -1;

				// 不支持的多媒体类型,发送消息回调
				if (resultCallback != null) {
					resultCallback.onFailed(3, null);
				}
			} else {
				// The random suffix, 0 to 98, keeps repeated downloads of one message from reusing
				// a path.
				fileName = String.format("%s%s/%s_%s%s", getChatDir(), dirType, fileName,
						new Random().nextInt(99), fileExt);

				final long beginTime = System.currentTimeMillis();
				// 发送普通HTTP请求下载
				FetchRequest request = null;
				if (isDownThumb) {
					request = new FetchRequest(MessageBase.GET_MMS_THUMB, SdkSession.getHttpHost(), "/3.0/getMms.do");
				} else {
					request = new FetchRequest(MessageBase.GET_MMS, SdkSession.getHttpHost(), "/3.0/getMms.do");
				}
				request.savePath = fileName;
				request.responseType = FetchRequest.RequestCode.FILE;
				// The -1 or -0 suffix gives thumbnail and full downloads of one message separate
				// request ids.
				request.requestId = msg.msgSerialNum + (isDownThumb ? "-1" : "-0");
				request.filePath = fileName;
				request.params = new HashMap<String, String>();

				// Video thumbnails are stored under their own thumbFileId and fetched with
				// thumbnail=0. Other kinds use fileId, with thumbnail=1 for a preview.
				if (isDownThumb && msg instanceof VideoMessage) {
					request.params.put("id", String.valueOf(msg.thumbFileId));
					request.params.put("thumbnail", String.valueOf(0));
				} else {
					request.params.put("id", String.valueOf(msg.fileId));
					request.params.put("thumbnail", String.valueOf(isDownThumb ? 1 : 0));
				}

				request.listener = new MessageObserver() {
					@Override
					public final void onFetchResult(FetchResult result) {
						Logger.debug(TAG, "realDownMediaMMS--onThreadResponse--opCode=" + result.getOpCode());
						// 去除下载中的标记
						if (isDownThumb) {
							// Clearing the in-flight mark first lets a retry be requested right
							// away, whatever the result.
							thumbRequestTimes.remove(msg.msgSerialNum);
						} else {
							mediaRequestTimes.remove(msg.msgSerialNum);
						}

						// The message is read again because it may have been deleted or changed
						// while the download ran. A deleted message is reported to a callback as
						// 2001 and otherwise ignored.
						RKCloudChatBaseMessage localMsg = database.queryMsgBySerialNum(msg.msgSerialNum);
						if (null == localMsg) {
							// 消息已被删除，回调中需要提示
							if (null != resultCallback) {
								resultCallback.onFailed(2001, null);
							}
						} else {
							long id = -1;
							// A thumbnail only records its new file path, and only on success with
							// a path. Its status is not changed.
							if (isDownThumb) {
								if (result.getOpCode() == 0) {
									final String filePath = result.filePath;
									if (filePath != null) {
										id = database.updateDownMsgContent(msg.msgSerialNum, true, null, filePath);
									}
								}
							} else {
								MessageStatus status = null;
								String filePath = null;

								// A message not yet READED or RECEIVE_DOWNED becomes READED with
								// its file path on success. On failure it becomes
								// RECEIVE_DOWNFAILED unless it already is. An already finished
								// message only gets the new path on success.
								if (MessageStatus.READED != localMsg.status
										&& MessageStatus.RECEIVE_DOWNED != localMsg.status) {
									if (result.getOpCode() == 0) {
										status = MessageStatus.READED;

										filePath = result.filePath;
									} else {
										if (MessageStatus.RECEIVE_DOWNFAILED != localMsg.status) {
											status = MessageStatus.RECEIVE_DOWNFAILED;
										}
									}
								} else if (result.getOpCode() == 0) {
									filePath = result.filePath;
								}

								if (status != null || filePath != null) {
									id = database.updateDownMsgContent(msg.msgSerialNum, false, status, filePath);
									// A successful full download counts as reading the message, so
									// getPreviousMsgId lowers the chat's unread count by one.
									if (MessageStatus.READED == status) {
										getPreviousMsgId(localMsg.chatId);
									}
								}
							}

							// 通知回调,注意此处逻辑需区分是否提供的回调
							if (resultCallback != null) {
								// The failure mapping is 9999 → 3, 1 → 2, 2006 → 2001; anything
								// else gives 1.
								if (result.getOpCode() == 0) {
									resultCallback.onSuccess(null);
								} else {
									int resultCode = 1;
									switch (result.getOpCode()) {
									case 9999:
										resultCode = 3;
										break;
									case 1:
										resultCode = 2;
										break;
									case 2006:
										resultCode = 2001;
										break;
									default:
										break;
									}
									resultCallback.onFailed(resultCode, null);
								}
							} else {
								// Without a callback, as in the automatic thumbnail fetch from
								// convertMessages, listeners hear about the change only when a row
								// was updated.
								if (messageListener != null && id > 0) {
									messageListener.onMsgChanged(msg.msgSerialNum);
								}
							}

							Logger.debug(TAG, String.format(
									"realDownMediaMMS--response time=%dms",
									(System.currentTimeMillis() - beginTime)));
						}
					}

					@Override
					public final void onMessageEvent(MessageEvent event) {
						// Thumbnail downloads report no progress, and full downloads cap progress
						// at 99.
						if (!isDownThumb) {
							int i = event.progress >= 100 ? 99 : event.progress;
							if (null != resultCallback) {
								resultCallback.onProgress(i);
							}
						}
					}
				};

				// The request time is recorded before dispatch. downThumbImage, downMediaFile and
				// convertMessages read it for their two-minute checks.
				if (isDownThumb) {
					thumbRequestTimes.put(msg.msgSerialNum, System.currentTimeMillis());
				} else {
					mediaRequestTimes.put(msg.msgSerialNum, System.currentTimeMillis());
				}

				// Sent only after the map entry exists, so even an immediate response finds an
				// entry to remove.
				ApiClient.sendWithPtype(request, 1);

				Logger.debug(TAG, "realDownMediaMMS--end");
			}
		}

		return ok;
	}

	/**
	 * Downloads every group with its members. Each group's members are written as they are parsed,
	 * and all group rows are then written in one batch. A failed opcode retries through
	 * retryGetAllGroupInfos while the session is still initialized. When the session is not
	 * initialized, it returns without a request.
	 */
	public final void queryAllGroupInfos() {
		if (!SdkSession.isInitialized()) {
			Logger.debug(TAG, "......................getAllGroupInfos--sdk uninit so return.................");
			return;
		}

		Logger.debug(TAG, "getAllGroupInfos--begin");

		final long beginTime = System.currentTimeMillis();

		// This request sets no params or files map, unlike the other requests in this class.
		FetchRequest request = new FetchRequest(MessageBase.GET_ALL_GROUPS_INFO, SdkSession.getHttpHost(), "/3.0/getAllGroupsInfo.do");
		request.listener = new MessageObserver() {
			@Override
			public final void onFetchResult(FetchResult result) {
				Logger.debug(TAG, "getAllGroupInfos--onThreadResponse--opCode=" + result.getOpCode());

				if (result.getOpCode() == 0) {
					List<GroupChat> groupResults = null;
					try {
						// Each element of result is one group. An empty array leaves groupResults
						// null, and that null is what batchAddGroups receives.
						JSONObject jsonObj = new JSONObject(result.getContent());
						JSONArray jsonRet = jsonObj.getJSONArray("result");

						int N = jsonRet.length();

						if (N > 0) {
							groupResults = new ArrayList<GroupChat>(N);

							for (int i = 0; i < N; ++i) {
								JSONObject json = new JSONObject(jsonRet.get(i).toString());

								String gid = json.optString("gid", "");
								String gName = json.optString("gname", "");
								String owner = json.optString("owner", "");
								// created is in seconds and is scaled to milliseconds. When it is
								// absent the current time is used.
								long createdTime = json.has("created") ? json.getLong("created") * 1000 : System.currentTimeMillis();
								int CountOfMembers = json.optInt("total", 0);
								// invite defaults to 1 when absent, the same default syncGroupInfo
								// and applyGroup use.
								int authType = json.optInt("invite", 1);
								String desc = json.optString("descri", "");
								long synctime = System.currentTimeMillis();

								GroupChat gc = new GroupChat();
								gc.chatId = gid;
								gc.name = gName;
								gc.owner = owner;
								gc.createdTime = createdTime;
								gc.totalCount = CountOfMembers;
								gc.inviteAuthority = authType;
								gc.description = desc;
								gc.lastSyncTime = synctime;

								// 解析群成员信息，删除自己
								JSONArray members = json.optJSONArray("members");
								// Member names are collected in server order and then stripped of
								// the current user before storage.
								List<String> membersList = new ArrayList<String>();

								if (members != null) {
									int M = members.length();
									for (int j = 0; j < M; ++j) {
										JSONObject memberObj = new JSONObject(members.get(j).toString());

										membersList.add(memberObj.getString("uname"));

										// Only the current user's own entry sets remindStatus:
										// mask 0 means reminders on (1), and any other mask means
										// off (0). Without such an entry the GroupChat default
										// stays.
										if (memberObj.getString("uname").equals(SdkSession.getUserId())) {
											gc.remindStatus = memberObj.optInt("mask", 0) == 0 ? 1 : 0;
										}
									}
								}

								if (membersList.size() > 0) {
									if (membersList.contains(SdkSession.getUserId())) {
										membersList.remove(SdkSession.getUserId());
									}
								}

								// Members are written per group during parsing. An exception part
								// way through keeps the groups already handled, and the catch
								// below lets the partial list still reach batchAddGroups.
								database.syncGroupUsers(gid, membersList);

								groupResults.add(gc);
							}
						}
					} catch (Exception e) {
						Logger.error(TAG, "getAllGroupInfos--onThreadResponse--error info=" + e.getMessage());
						e.getStackTrace();
					}

					// Reaching this point with opcode 0 counts as success even after a parse
					// error, so the retry timer is cancelled and onAllGroupsSynced still fires.
					if (groupInfoTimer != null) {
						groupInfoTimer.cancel();
					}
					groupInfoTimer = null;

					database.batchAddGroups(groupResults);
					if (null != chatListener) {
						chatListener.onAllGroupsSynced();
					}
				} else {
					if (SdkSession.isInitialized()) {
						retryGetAllGroupInfos();
					}
				}

				Logger.debug(TAG, String.format("getAllGroupInfos--response time=%dms", (System.currentTimeMillis() - beginTime)));
			}

			@Override
			public void onMessageEvent(MessageEvent event) {

			}
		};

		ApiClient.sendWithPtype(request, 1);

		Logger.debug(TAG, "getAllGroupInfos--end");
	}

	/**
	 * Uses the same 5/10/15/20-second cycle and 10-retry cap as the other retry helpers, driving
	 * queryAllGroupInfos with groupInfoRetries and groupInfoTimer.
	 */
	final void retryGetAllGroupInfos() {
		groupInfoRetries++;
		if (groupInfoRetries <= 10) {
			long wait = (groupInfoRetries % 4 == 0 ? 20 * 1000 : (groupInfoRetries % 4) * 5 * 1000);

			if (groupInfoTimer != null) {
				groupInfoTimer.cancel();
			}
			groupInfoTimer = null;
			groupInfoTimer = new Timer();
			groupInfoTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					queryAllGroupInfos();
				}
			}, wait);
		}
	}

	/**
	 * 根据参数获取群详情，不但获取群的属性信息，还会获取群成员
	 */
	public final void syncGroupInfo(final String chatId) {
		// Fetches one group's attributes and refreshes its row. Setting lastSyncTime is what makes
		// queryChat return the group. There is no initialization check and no retry, so a failed
		// opcode other than 3004 changes nothing.
		final String TAG_INNER = "syncGroupInfo";

		Logger.debug(TAG, TAG_INNER + "--begin, groupId=" + chatId);

		final long beginTime = System.currentTimeMillis();
		FetchRequest request = new FetchRequest(MessageBase.GET_GROUP_INFO, SdkSession.getHttpHost(), "/3.0/getGroupInfo.do");
		request.params = new HashMap<String, String>();
		request.params.put("gid", chatId);

		request.listener = new MessageObserver() {
			@Override
			public final void onFetchResult(FetchResult result) {
				Logger.debug(TAG, "syncGroupInfo--onThreadResponse--opCode=" + result.getOpCode());
				if (result.getOpCode() == 0) {
					try {
						JSONObject json = new JSONObject(result.getContent());

						GroupChat groupObj = new GroupChat();

						groupObj.chatId = chatId;
						groupObj.name = json.optString("gname", "");
						groupObj.owner = json.optString("owner", "");
						groupObj.createdTime = json.has("created") ? json.getLong("created") * 1000 : System.currentTimeMillis();
						groupObj.totalCount = json.optInt("total", 0);
						groupObj.inviteAuthority = json.optInt("invite", 1);
						// The fresh lastSyncTime marks the group as synced from now on.
						groupObj.lastSyncTime = System.currentTimeMillis();

						// Same mask rule as queryAllGroupInfos: 0 means reminders on.
						groupObj.remindStatus = json.optInt("mask", 0) == 0 ? 1 : 0;

						// The existing row decides the branch: no row means a new group, while an
						// existing row is updated in place.
						RKCloudChatBaseChat chat = database.queryChat(chatId);
						if (null == chat) {
							// 新建会话
							long ret = database.addGroupChat(groupObj);
							// A new group fires onNewGroup and, when its last stored message is a
							// tip or an incoming message, onNewMessage, so the UI can show the
							// message that created the chat. Members are fetched afterwards.
							if (ret > 0) {
								database.updateChatLastMsgInfo(chatId);

								// 通知UI刷新会话
								if (null != chatListener) {
									chatListener.onNewGroup(chatId);
								}

								// 放一条提示给用户，告知接收到消息
								RKCloudChatBaseMessage showMsg = database.queryLastMsg(chatId);
								if (showMsg != null && ("TIP".equals(showMsg.getType()) || MessageDirection.RECEIVE == showMsg.direction)) {
									if (messageListener != null) {
										messageListener.onNewMessage(groupObj, showMsg);
									}
								}

								// 同时拉取群成员
								syncGroupUsers(chatId);
							}
						} else {
							// 更新群属性
							database.updateChat(groupObj);

							// A row that existed but had never been synced is announced as a new
							// group, just like a fresh insert. Otherwise listeners get
							// onGroupInfoChanged and group event 6.
							if (chat.lastSyncTime <= 0) {
								if (null != chatListener) {
									chatListener.onNewGroup(chatId);
								}

								// 放一条提示给用户，告知接收到消息
								RKCloudChatBaseMessage showMsg = database.queryLastMsg(chatId);
								if (showMsg != null && ("TIP".equals(showMsg.getType()) || MessageDirection.RECEIVE == showMsg.direction)) {
									if (messageListener != null) {
										messageListener.onNewMessage(groupObj, showMsg);
									}
								}
							} else {
								if (null != chatListener) {
									chatListener.onGroupInfoChanged(chatId);
									chatListener.onGroupEvent(chatId, "", 6);
								}
							}

							// 判断如果群成员从未拉取则拉取
							if (chat.usersLastSyncTime <= 0) {
								// Members are fetched only if they were never fetched before.
								syncGroupUsers(chatId);
							}
						}
					} catch (Exception e) {
						Logger.error(TAG, TAG_INNER + "--onThreadResponse--exception info=" + e.getMessage());
						e.getStackTrace();
					}
				} else if (3004 == result.getOpCode()) {
					// 3004 removes the group locally and reports onGroupRemoved with reason 0.
					database.deleteChatData(chatId);

					// 发送UI通知
					if (null != chatListener) {
						chatListener.onGroupRemoved(chatId, 0);
					}
				}

				Logger.debug(TAG, String.format(TAG_INNER + "--response time=%dms", (System.currentTimeMillis() - beginTime)));
			}

			@Override
			public final void onMessageEvent(MessageEvent event) {
			}
		};

		ApiClient.sendWithPtype(request, 1);

		Logger.debug(TAG, TAG_INNER + "--end");
	}

	/**
	 * 实时拉取群成员
	 */
	private void syncGroupUsers(final String chatId) {
		// Replaces the stored member list of one group. The sync time and the three change
		// callbacks happen only when the DAO reports a change. If the server returns no members,
		// nothing is written, so usersLastSyncTime stays unset and queryChat or syncGroupInfo will
		// try again later.
		final String TAG_INNER = "syncGroupUsers";

		Logger.debug(TAG, TAG_INNER + "--begin");

		final long beginTime = System.currentTimeMillis();
		FetchRequest request = new FetchRequest(MessageBase.GET_GROUP_MEMBER_INFO, SdkSession.getHttpHost(), "/3.0/getGroupMemberInfo.do");
		request.params = new HashMap<String, String>();
		request.params.put("gid", chatId);
		request.listener = new MessageObserver() {
			@Override
			public final void onFetchResult(FetchResult result) {
				Logger.debug(TAG, TAG_INNER + "--onThreadResponse--opCode=" + result.getOpCode());
				if (result.getOpCode() == 0) {
					// A group deleted locally while the request ran is left alone, so no member
					// rows are stored for it.
					if (!database.isGroupChatExist(chatId)) {
						return;
					}

					List<String> accountResults = new ArrayList<String>();

					JSONArray jsonArray;
					try {
						// result is a plain array of account strings. A parse error leaves the
						// list empty, which skips the write below.
						jsonArray = new JSONObject(result.getContent()).optJSONArray("result");

						if (null != jsonArray) {
							int count = jsonArray.length();
							for (int index = 0; index < count; ++index) {
								accountResults.add(jsonArray.getString(index));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (accountResults.size() > 0) {
						// 删除自己
						if (accountResults.contains(SdkSession.getUserId())) {
							accountResults.remove(SdkSession.getUserId());
						}
						// The current user is removed first, matching queryAllGroupInfos, because
						// queryGroupUsers adds self back at index 0.
						final long ret = database.syncGroupUsers(chatId, accountResults);
						if (ret > 0) {
							ContentValues values = new ContentValues();

							// 记住最近同步时间
							values.put("users_last_synctime", System.currentTimeMillis());
							database.updateChatValues(chatId, values);

							// 发送UI消息
							if (chatListener != null) {
								chatListener.onGroupInfoChanged(chatId);
								chatListener.onGroupEvent(chatId, "", 6);
								chatListener.onGroupUsersChanged(chatId);
							}
						}
					}
				} else if (3004 == result.getOpCode()) {
					// Same 3004 handling as syncGroupInfo.
					database.deleteChatData(chatId);

					// 发送UI通知
					if (null != chatListener) {
						chatListener.onGroupRemoved(chatId, 0);
					}
				}

				Logger.debug(TAG, String.format(TAG_INNER + "--response time=%dms", (System.currentTimeMillis() - beginTime)));
			}

			@Override
			public final void onMessageEvent(MessageEvent event) {
			}
		};

		ApiClient.sendWithPtype(request, 1);

		Logger.debug(TAG, TAG_INNER + "--end");
	}

	/**
	 * 创建群组
	 */
	@Override
	public void applyGroup(final List<String> accountList, final String groupName, final ResultCallback resultCallback) {
		// Creates a group on the server and, on success, writes it locally as fully synced. Code 3
		// means bad input (fewer than 2 accounts, a name that is empty or over 30 characters, or
		// an empty or over-long account), 4 means the session is not ready, and 2024 means too
		// many accounts. A null callback only logs.
		Logger.debug(TAG, "applyGroup--begin");

		if (accountList == null || accountList.size() < 2
				|| TextUtils.isEmpty(groupName) || groupName.length() > 30
				|| resultCallback == null) {
			if (resultCallback != null) {
				resultCallback.onFailed(3, null);
			}
			Logger.error(TAG, "applyGroup--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				// The limit is checked against the raw list size, before trimming and removing
				// duplicates. With a maximum of 100, 100 accounts are refused and 99 are accepted.
				boolean isIllegal = accountList.size() >= getMaxGroupMembers();

				final List<String> trimList = new ArrayList<String>(accountList.size());
				if (!isIllegal) {
					for (String account : accountList) {
						if (TextUtils.isEmpty(account)) {
							resultCallback.onFailed(3, null);
							return;
						}

						// Accounts are trimmed and lower-cased. Self and repeated accounts are
						// dropped silently rather than failing the call.
						String accountLower = account.trim().toLowerCase(Locale.US);
						
						if (accountLower.length() <= 0 || accountLower.length() > 50) {
							resultCallback.onFailed(3, null);
							Logger.error(TAG, "applyGroup--end, reason:accounts is empty or repeat, or contain yourself account.");
							return;
						} else {
							if (accountLower.equals(SdkSession.getUserId())
									|| trimList.contains(accountLower)) {
								Logger.error(TAG, "applyGroup--userName not add members account = " + accountLower);
							} else {
								trimList.add(accountLower);
							}
						}
					}
				}

				if (isIllegal) {
					resultCallback.onFailed(2024, null);
					Logger.error(TAG, "applyGroup--end, reason:users count beyond.");
				} else {
					// 开始创建群
					final long beginTime = System.currentTimeMillis();
					FetchRequest request = new FetchRequest(MessageBase.CREATE_GROUP, SdkSession.getHttpHost(), "/3.0/createGroup.do");
					request.params = new HashMap<String, String>();

					request.params.put("gname", groupName);
					// Members are sent as one comma-joined string of the cleaned accounts.
					request.params.put("members", FileUtils.joinWithComma(trimList));

					request.listener = new MessageObserver() {
						@Override
						public final void onFetchResult(FetchResult result) {
							Logger.debug(TAG, "applyGroup--onThreadResponse--opCode=" + result.getOpCode());

							String chatId = null;

							// On success the group is created locally without waiting for a sync.
							// Both sync times are set to now, so queryChat shows it at once and
							// does not fetch members.
							if (result.getOpCode() == 0) {
								try {
									JSONObject jsonObj = new JSONObject(result.getContent());
									// 创建成功后在本地数据库中新建一个群
									chatId = jsonObj.optString("gid", "");
									GroupChat chatObject = new GroupChat();

									chatObject.chatId = chatId;
									chatObject.owner = SdkSession.getUserId();
									chatObject.name = groupName;
									chatObject.createdTime = System.currentTimeMillis();

									chatObject.remindStatus = 1;
									chatObject.inviteAuthority = jsonObj.optInt("invite", 1);
									chatObject.lastSyncTime = System.currentTimeMillis();
									chatObject.usersLastSyncTime = System.currentTimeMillis();

									chatObject.totalCount = jsonObj.optInt("total", 0);

									// The sponsor here is self, so createJoinTipMessage uses its
									// first wording and leaves trimList unchanged before the
									// member write below.
									RKCloudChatBaseMessage msg = createJoinTipMessage(chatId, SdkSession.getUserId(), trimList, System.currentTimeMillis() / 1000);

									database.addChatMsg("GROUP", msg);

									// An sl of -1 marks the new group's history as entirely local,
									// so queryChatMsgs never asks the server for it.
									database.updateChatSl(chatId, -1L);
									chatObject.unreadCount = 0;
									chatObject.lastMsgTime = msg.createdTime;
									database.updateChat(chatObject);
									
									// 添加群成员
									database.syncGroupUsers(chatId, trimList);

									// The join tip just added becomes the chat's last message
									// shown in the list.
									database.updateChatLastMsgInfo(chatId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// onSuccess receives the new gid. If the JSON could not be parsed, it
							// receives null.
							if (result.getOpCode() == 0) {
								resultCallback.onSuccess(chatId);
							} else if (3003 == result.getOpCode()) {
								// 3003 is reported as 5, with the server's fail string listing the
								// accounts that were refused.
								try {
									JSONObject json = new JSONObject(result.getContent());
									String failUsers = json.optString("fail", "");
									resultCallback.onFailed(5, failUsers);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int resultCode = 1;
								String additionalInfo = null;
								// The remaining mapping is 9999 → 3, 1 → 2, 3001 → 2024, 3002 →
								// 2023; anything else gives 1.
								switch (result.getOpCode()) {
								case 9999:
									resultCode = 3;
									break;
								case 1:
									resultCode = 2;
									break;
								case 3001:
									resultCode = 2024;
									break;
								case 3002:
									resultCode = 2023;
									break;
								default:
									break;
								}

								resultCallback.onFailed(resultCode, additionalInfo);
							}

							Logger.debug(TAG, String.format("applyGroup--response time=%dms", (System.currentTimeMillis() - beginTime)));
						}

						@Override
						public final void onMessageEvent(MessageEvent event) {
						}
					};

					ApiClient.sendWithPtype(request, 1);

					Logger.debug(TAG, "applyGroup--end");
				}
			}
		}
	}

	/**
	 * 更新群名
	 */
	@Override
	public void modifyGroupName(final String groupName, final String chatId, final ResultCallback resultCallback) {
		// Name length is limited to 1..100 characters. A chat that is not a stored group fails
		// with 3, and a null callback or bad input only logs.
		Logger.debug(TAG, "modifyGroupName--begin");

		if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(groupName) || groupName.length() > 100 || resultCallback == null) {
			Logger.error(TAG, "modifyGroupName--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				RKCloudChatBaseChat chat = database.queryChat(chatId);
				if (null == chat || !(chat instanceof GroupChat)) {
					resultCallback.onFailed(3, null);

					Logger.error(TAG, "modifyGroupName--end, reason:some params are error.");
				} else if (((GroupChat) chat).getName().equals(groupName)) {
					// An unchanged name succeeds at once without a request.
					resultCallback.onSuccess(null);
					Logger.error(TAG, "modifyGroupName--end, reason:group name is not changed.");
				} else {
					final long beginTime = System.currentTimeMillis();
					FetchRequest request = new FetchRequest(MessageBase.UPDATE_GROUP_INFO, SdkSession.getHttpHost(), "/3.0/updateGroupInfo.do");
					request.params = new HashMap<String, String>();

					request.params.put("gid", chatId);
					request.params.put("gname", groupName);

					request.listener = new MessageObserver() {
						@Override
						public final void onFetchResult(FetchResult result) {
							Logger.debug(TAG, "modifyGroupName--onThreadResponse--opCode=" + result.getOpCode());

							// 3004 removes the group locally and fails with 2021. On success the
							// new name is stored; the other failure codes are 9999 → 3, 1 → 2,
							// 3011 → 2028.
							if (3004 == result.getOpCode()) {
								database.deleteChatData(chatId);

								resultCallback.onFailed(2021, null);
							} else {

								if (result.getOpCode() == 0) {
									// 通知数据库更新群名
									ContentValues values = new ContentValues();
									values.put("name", groupName);

									database.updateChatValues(chatId, values);
								}

								if (result.getOpCode() == 0) {
									resultCallback.onSuccess(chatId);
								} else {
									int resultCode = 1;
									String additionalInfo = null;
									switch (result.getOpCode()) {
									case 9999:
										resultCode = 3;
										break;
									case 1:
										resultCode = 2;
										break;
									case 3011:
										resultCode = 2028;
										break;
									default:
										break;
									}

									resultCallback.onFailed(resultCode, additionalInfo);
								}

								Logger.debug(TAG, String.format("modifyGroupName--response time=%dms", (System.currentTimeMillis() - beginTime)));
							}
						}

						@Override
						public final void onMessageEvent(MessageEvent event) {

						}
					};

					ApiClient.sendWithPtype(request, 1);

					Logger.debug(TAG, "modifyGroupName--end");
				}
			}
		}
	}

	/**
	 * 更新群邀请认证，群主权限
	 */
	@Override
	public void modifyGroupInviteAuth(final String chatId, final boolean isNeedInviteAuth, final ResultCallback resultCallback) {
		// Only the stored owner may change the invite setting (2025 otherwise). The local flag
		// counts inviteAuthority 1 as on, so asking for the current state succeeds without a
		// request.
		Logger.debug(TAG, "modifyGroupInviteAuth--begin");

		if (TextUtils.isEmpty(chatId) || resultCallback == null) {
			Logger.error(TAG, "modifyGroupInviteAuth--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				RKCloudChatBaseChat chat = database.queryChat(chatId);
				if (null == chat || !(chat instanceof GroupChat)) {
					resultCallback.onFailed(3, null);

					Logger.error(TAG, "modifyGroupInviteAuth--end, reason:some params are error.");
				} else {
					if (!chat.owner.equalsIgnoreCase(SdkSession.getUserId())) {
						resultCallback.onFailed(2025, null);

						Logger.error(TAG, "modifyGroupInviteAuth--end, reason:you are not group creater.");
					} else if ((1 == chat.inviteAuthority) == isNeedInviteAuth) {
						resultCallback.onSuccess(null);
						Logger.error(TAG, "modifyGroupInviteAuth--end, reason:invite auth is not changed.");
					} else {
						final long beginTime = System.currentTimeMillis();
						FetchRequest request = new FetchRequest(MessageBase.OPERATOR_GROUP_AUTHORITY, SdkSession.getHttpHost(), "/3.0/operatorGroupAuthority.do");
						request.params = new HashMap<String, String>();

						request.params.put("gid", chatId);
						// status 1 turns invite authorization on and 0 turns it off. The same
						// value is stored as invite_authority on success.
						request.params.put("status", isNeedInviteAuth ? "1" : "0");

						request.listener = new MessageObserver() {
							@Override
							public final void onFetchResult(FetchResult result) {
								Logger.debug(TAG, "modifyGroupInviteAuth--onThreadResponse--opCode=" + result.getOpCode());

								// Same response handling as modifyGroupName: 3004 deletes the
								// group and fails with 2021, and 3011 maps to 2028.
								if (3004 == result.getOpCode()) {
									database.deleteChatData(chatId);

									resultCallback.onFailed(2021, null);
								} else {

									if (result.getOpCode() == 0) {
										// 通知数据库新的群认证
										ContentValues values = new ContentValues();
										values.put("invite_authority", isNeedInviteAuth ? 1 : 0);

										database.updateChatValues(chatId, values);
									}

									if (result.getOpCode() == 0) {
										resultCallback.onSuccess(chatId);
									} else {
										int resultCode = 1;
										String additionalInfo = null;
										switch (result.getOpCode()) {
										case 9999:
											resultCode = 3;
											break;
										case 1:
											resultCode = 2;
											break;
										case 3011:
											resultCode = 2028;
											break;
										default:
											break;
										}

										resultCallback.onFailed(resultCode, additionalInfo);
									}

									Logger.debug(TAG, String.format("modifyGroupInviteAuth--response time=%dms", (System.currentTimeMillis() - beginTime)));
								}
							}

							@Override
							public final void onMessageEvent(MessageEvent event) {

							}
						};

						ApiClient.sendWithPtype(request, 1);

						Logger.debug(TAG, "modifyGroupInviteAuth--end");
					}
				}
			}
		}
	}

	/**
	 * 邀请群成员
	 */
	@Override
	public void inviteUsers(final String groupId, final List<String> accountList, final ResultCallback resultCallback) {
		// Invites accounts into a stored group. Code 3 means an empty, over-long or unknown entry,
		// 2006 means self was invited, and 2024 means the group would exceed its limit. Duplicates
		// are dropped silently, and a null callback only logs.
		Logger.debug(TAG, "inviteUsers--begin");

		if (TextUtils.isEmpty(groupId) || accountList == null || accountList.size() == 0 || resultCallback == null) {
			Logger.error(TAG, "inviteUsers--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				boolean isIllegal = false;

				String accountLower;
				final List<String> trimList = new ArrayList<String>(accountList.size());
				for (String account : accountList) {
					if (TextUtils.isEmpty(account)) {
						resultCallback.onFailed(3, null);
						return;
					}

					accountLower = account.trim().toLowerCase(Locale.US);
					// An empty or over-50-character account stops the loop and fails with 3 after
					// it.
					if (accountLower.length() <= 0 || accountLower.length() > 50) {
						isIllegal = true;
						break;
					} else {
						// Inviting yourself fails at once with 2006.
						if (accountLower.equals(SdkSession.getUserId())) {
							resultCallback.onFailed(2006, null);

							Logger.error(TAG, "applyGroup--userName not add members account = " + accountLower);
							return;
						} else if (trimList.contains(accountLower)) {
							Logger.error(TAG, "applyGroup--userName not add members account = " + accountLower);
						} else {
							trimList.add(accountLower);
						}

					}
				}

				if (isIllegal) {
					resultCallback.onFailed(3, null);
					Logger.error(TAG, "applyGroup--end, reason:accounts is empty or repeat, or contain yourself account.");
				} else {
					// The group must exist locally as a GroupChat.
					RKCloudChatBaseChat chat = database.queryChat(groupId);
					if (null == chat || !(chat instanceof GroupChat)) {
						resultCallback.onFailed(3, null);

						Logger.error(TAG, "inviteUsers--end, reason:some params are error.");
					} else {
						// 检查邀请后人数是否超过上限
						if (accountList.size() + chat.totalCount > getMaxGroupMembers()) {
							// Counted on the raw list size plus the stored total. With total 95
							// and a maximum of 100, six invites give 101 and are refused, while
							// five give 100 and pass.
							resultCallback.onFailed(2024, null);
							Logger.error(TAG, "inviteUsers--end, reason:users count beyond.");
						} else {
							// 开始邀请群成员
							final long beginTime = System.currentTimeMillis();
							FetchRequest request = new FetchRequest(MessageBase.INVITE_GROUP, SdkSession.getHttpHost(), "/3.0/inviteGroup.do");
							request.params = new HashMap<String, String>();

							request.params.put("gid", groupId);
							request.params.put("members", FileUtils.joinWithComma(trimList));

							request.listener = new MessageObserver() {
								@Override
								public final void onFetchResult(FetchResult result) {
									Logger.debug(TAG, "inviteUsers--onThreadResponse--opCode=" + result.getOpCode());

									// 3006 and 3004 both drop the local group first and fail with
									// 2022 and 2021.
									if (3006 == result.getOpCode()) {
										database.deleteChatData(groupId);
										resultCallback.onFailed(2022, null);
										return;
									} else if (3004 == result.getOpCode()) {
										database.deleteChatData(groupId);
										resultCallback.onFailed(2021, null);
										return;
									}

									// The local member list changes only on full success. Partial
									// results such as 3005 leave it as it was.
									if (result.getOpCode() == 0) {
										RKCloudChatBaseMessage msg;
										// 更新本地数据库
										long ret = database.addGroupUsers(groupId, trimList);
										// A join tip is stored only when the DAO added rows, so
										// re-inviting existing members adds no tip.
										if (ret > 0) {
											// 生成邀请提示消息
											msg = createJoinTipMessage(groupId, SdkSession.getUserId(), trimList, System.currentTimeMillis() / 1000);
											if (null != msg) {
												database.addChatMsg("GROUP", msg);
											}
										}

										// The member count is taken from the server's total. A
										// missing field stores 0.
										try {
											JSONObject jsonObj = new JSONObject(result.getContent());
											int count = jsonObj.optInt("total");
											database.updateMemberCount(groupId, count);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									if (result.getOpCode() == 0) {
										resultCallback.onSuccess(null);
									} else if (3005 == result.getOpCode()) { // 部分失败
										// 3005 fails with 5 and passes the fail string naming the
										// accounts that were refused.
										try {
											JSONObject json = new JSONObject(result.getContent());
											String failUsers = json.optString("fail", "");
											resultCallback.onFailed(5, failUsers);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (3010 == result.getOpCode()) {
										// 3010 fails with 2029 and passes the server's fail text
										// through.
										try {
											JSONObject json = new JSONObject(result.getContent());
											String systemTip = json.optString("fail", "");
											resultCallback.onFailed(2029, systemTip);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										int resultCode = 1;
										String additionalInfo = null;
										// The remaining mapping is 9999 → 3, 1 → 2, 3001 → 2024,
										// 3009 → 2026; anything else gives 1.
										switch (result.getOpCode()) {
										case 9999:
											resultCode = 3;
											break;
										case 1:
											resultCode = 2;
											break;
										case 3001:
											resultCode = 2024;
											break;
										case 3009:
											resultCode = 2026;
											break;
										default:
											break;
										}

										resultCallback.onFailed(resultCode, additionalInfo);
									}

									Logger.debug(TAG, String.format("inviteUsers--response time=%dms", (System.currentTimeMillis() - beginTime)));
								}

								@Override
								public final void onMessageEvent(MessageEvent event) {

								}
							};

							ApiClient.sendWithPtype(request, 1);

							Logger.debug(TAG, "inviteUsers--end");
						}
					}
				}
			}
		}
	}

	/**
	 * 退群
	 */
	@Override
	public void quitGroup(final String chatId, final ResultCallback resultCallback) {
		// Leaves a group. A null callback or empty id only logs, 4 means the session is not ready,
		// and 3 means the stored chat is not a group.
		Logger.debug(TAG, "quitGroup--begin");

		if (TextUtils.isEmpty(chatId) || resultCallback == null) {
			Logger.error(TAG, "quitGroup--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				RKCloudChatBaseChat chat = database.queryChat(chatId);
				// No local chat is taken as already left, and the call succeeds without a request.
				if (null == chat) {
					// 已退群
					resultCallback.onSuccess(null);
				} else if (!(chat instanceof GroupChat)) {
					resultCallback.onFailed(3, null);
					Logger.error(TAG, "quitGroup--end, reason:param is error.");
				} else {
					// 开始
					final long beginTime = System.currentTimeMillis();
					FetchRequest request = new FetchRequest(MessageBase.LEAVE_GROUP, SdkSession.getHttpHost(), "/3.0/leaveGroup.do");
					request.params = new HashMap<String, String>();

					request.params.put("gid", chatId);

					request.listener = new MessageObserver() {
						@Override
						public final void onFetchResult(FetchResult result) {
							Logger.debug(TAG, "quitGroup--onThreadResponse--opCode=" + result.getOpCode());
							// 退群操作，需要底层删除该会话
							if (result.getOpCode() == 0) {
								// Only opcode 0 deletes the local chat data.
								database.deleteChatData(chatId);
							}

							// 3004 and 3006 are also reported as success.
							if (result.getOpCode() == 0 || 3004 == result.getOpCode() || 3006 == result.getOpCode()) {
								resultCallback.onSuccess(null);
							} else {
								int resultCode = 1;
								String additionalInfo = null;
								switch (result.getOpCode()) {
								case 9999:
									resultCode = 3;
									break;
								case 1:
									resultCode = 2;
									break;
								default:
									break;
								}

								resultCallback.onFailed(resultCode, additionalInfo);
							}

							Logger.debug(TAG, String.format("quitGroup--response time=%dms", (System.currentTimeMillis() - beginTime)));
						}

						@Override
						public final void onMessageEvent(MessageEvent event) {

						}
					};

					ApiClient.sendWithPtype(request, 1);

					Logger.debug(TAG, "quitGroup--end");
				}
			}
		}
	}

	/**
	 * 踢人
	 */
	@Override
	public void kickUser(final String groupId, final String account, final ResultCallback resultCallback) {
		// Removes one member from a group; only the owner may do this.
		Logger.debug(TAG, "kickUser--begin");

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(account) || account.length() > 50 || resultCallback == null) {
			Logger.error(TAG, "kickUser--end, reason:some params is null.");
		} else {
			if (!SdkSession.isInitialized()) {
				resultCallback.onFailed(4, null);
			} else {
				// The account is lower-cased to match how members are stored.
				String accountLower = account.toLowerCase(Locale.US);

				// 禁止删除自己
				boolean isMyself = accountLower.equalsIgnoreCase(SdkSession.getUserId());
				// Kicking yourself is refused with 3. quitGroup is the path for leaving.
				if (isMyself) {
					resultCallback.onFailed(3, null);
					Logger.error(TAG, "kickUser--end, reason:param is error.");
				} else {
					RKCloudChatBaseChat chat = database.queryChat(groupId);
					if (null == chat || !(chat instanceof GroupChat)) {
						resultCallback.onFailed(3, null);

						Logger.error(TAG, "kickUser--end, reason:group is not exist.");
					} else {
						// 自己是否是群主
						boolean isOwner = chat.owner.equalsIgnoreCase(
								SdkSession.getUserId());
						// The stored owner is compared ignoring case; anyone else fails with 2027
						// before any request.
						if (!isOwner) {
							// 非群主禁止踢人
							resultCallback.onFailed(2027, null);

							Logger.error(TAG, "kickUser--end, reason:forbidden kick operation.");
						} else {
							// 开始
							final long beginTime = System.currentTimeMillis();

							FetchRequest request = new FetchRequest(MessageBase.KICK_FROM_GROUP, SdkSession.getHttpHost(), "/3.0/kickFromGroup.do");
							request.params = new HashMap<String, String>();

							request.params.put("gid", groupId);
							request.params.put("member", accountLower);

							request.listener = new MessageObserver() {
								@Override
								public final void onFetchResult(FetchResult result) {
									Logger.debug(TAG, "kickUser--onThreadResponse--opCode=" + result.getOpCode());

									if (3006 == result.getOpCode()) {
										database.deleteChatData(groupId);
										resultCallback.onFailed(2022, null);
										return;
									} else if (3004 == result.getOpCode()) {
										database.deleteChatData(groupId);
										resultCallback.onFailed(2021, null);
										return;
									}

									if (result.getOpCode() == 0) {
										// 更新数据库
										database.deleteGroupUsers(groupId, new String[] { accountLower });
										// Type 2 makes the tip read as a removal, with extension
										// 5001.
										RKCloudChatBaseMessage kickUserMsg = createKickTipMessage(2, groupId, accountLower, System.currentTimeMillis() / 1000);

										database.addChatMsg("GROUP", kickUserMsg);

										try {
											// The member count is refreshed from the server's
											// total, or 0 when absent.
											JSONObject jsonObj = new JSONObject(result.getContent());
											int count = jsonObj.optInt("total");
											database.updateMemberCount(groupId, count);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									if (result.getOpCode() == 0) {
										resultCallback.onSuccess(null);
									} else {
										int resultCode = 1;
										String additionalInfo = null;
										switch (result.getOpCode()) {
										case 9999:
											resultCode = 3;
											break;
										case 1:
											resultCode = 2;
											break;
										// 非法踢人
										case 3008:
											resultCode = 2027;
											break;
										default:
											break;
										}

										resultCallback.onFailed(resultCode, additionalInfo);
									}

									Logger.debug(TAG, String.format("kickUser--response time=%dms", (System.currentTimeMillis() - beginTime)));
								}

								@Override
								public final void onMessageEvent(MessageEvent event) {

								}
							};

							ApiClient.sendWithPtype(request, 1);

							Logger.debug(TAG, "kickUser--end");
						}
					}
				}
			}
		}
	}

	/**
	 * 根据会话未读数更新消息的已读状态
	 */
	protected final long getPreviousMsgId(String chatId) {
		// Lowers the chat's unread count by one after a message becomes READED, and returns the
		// DAO result. For example, 3 unread becomes 2, 1 unread marks every message in the chat
		// read, and 0 returns 0 with no write. Expects a stored chat for chatId.
		RKCloudChatBaseChat chat = database.queryChat(chatId);
		long finalId;
		if (0 == chat.getUnreadCount()) {
			finalId = 0;
		} else if (chat.getUnreadCount() - 1 <= 0) {
			finalId = database.updateMsgsReadInChat(chatId);
		} else {
			finalId = database.updateUnReadCount(chatId, chat.getUnreadCount() - 1);
		}

		return finalId;
	}

	/**
	 * 更改消息状态，一般提供给内部使用
	 */

	protected final long updateMsgStatus(String msgId, MessageStatus status, boolean isMustedNotify) {
		long ok = 0;

		// Expects a stored message for msgId.
		RKCloudChatBaseMessage msg = database.queryMsgBySerialNum(msgId);
		// 已撤回不让更改状态
		if (MessageStatus.MESSAGE_REVOKE != msg.status) {
			// A revoked message keeps MESSAGE_REVOKE; every other status can be overwritten.
			ContentValues values = new ContentValues();
			values.put("status", status.name());

			ok = database.updateChatMsg(msgId, values);

			// Listeners hear about the change only when the caller asks and a row actually
			// changed.
			if (isMustedNotify && ok > 0 && messageListener != null) {
				messageListener.onMsgChanged(msgId);
			}
		}

		return ok;
	}
	
	/**
	 * 生成邀请入群的提示消息
	 */

	protected final RKCloudChatBaseMessage createJoinTipMessage(String targetId, String sponsor, List<String> joiners, long time) {
		// 获取用户名称
		Map<String, String> map = new HashMap<String, String>();

		// Asks the name provider once for the sponsor and all joiners. Keys are lower-cased so
		// lookups match lower-cased account ids; without a provider the map stays empty and ids
		// are shown as they are.
		if (nameListener != null) {
			// 准备发起者和邀请者的备注名称
			List<String> allMembers = new ArrayList<String>();
			allMembers.add(sponsor);
			allMembers.addAll(joiners);

			Map<String, String> nameResults = nameListener.getContactNames(allMembers);
			if (nameResults != null && nameResults.size() > 0) {
				for (String key : nameResults.keySet()) {
					map.put(key.toLowerCase(Locale.US), nameResults.get(key));
				}
			}
		}
		
		// Picks one of three wordings: self invited others; someone invited self (plus any
		// co-joiners); or a third party invited others.
		String selfId = SdkSession.getUserId();
		StringBuffer content = new StringBuffer();

		// When self is among the joiners, self is removed from the caller's list before the others
		// are joined, so that list is changed in place.
		if (sponsor.equalsIgnoreCase(selfId)) {
			content.append("您邀请 ").append(FileUtils.joinMapped(joiners, map)).append(" 加入了群聊");
		} else if (joiners.contains(selfId)) {
			// 发起者ID
			content.append(FileUtils.lookupIgnoreCase(sponsor, map)).append(" 邀请您");
			// 邀请者ID列表
			joiners.remove(selfId);

			// The other joiners are appended only if any remain after self was removed.
			if (joiners.size() > 0) {
				content.append(",").append(FileUtils.joinMapped(joiners, map));
			}

			content.append(" 加入了群聊");
		} else {
			content.append(FileUtils.lookupIgnoreCase(sponsor, map)).append(" 邀请 ").append(FileUtils.joinMapped(joiners, map)).append(" 加入了群聊");
		}
	    
	    TipMessage msg = TipMessage.buildMsg(targetId, content.toString(), time);
	    // The JOIN_EVENT extension marks the tip as a join notice.
	    msg.extension = "JOIN_EVENT";
	    
	    return msg;
	}
	
	/**
	 * Points the chat's last message at its newest stored message again, after a message of the
	 * chat changed (revoked, reordered).
	 */
	protected final void updateChatLastMsg(String chatId) {
		// Reads only the single newest message. A chat with no messages keeps its old last_msg_id.
		List<RKCloudChatBaseMessage> latest = database.queryLatestMsgs(chatId, 1);
		if (latest != null && latest.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("last_msg_id", latest.get(0).msgId);
			database.updateChatValues(chatId, values);
		}
	}

	/**
	 * Uses the contact name when the provider gives a non-empty one, otherwise the raw account id.
	 * Type 2 produces the removed wording with extension 5001, and any other type the left wording
	 * with 5000.
	 */
	protected final RKCloudChatBaseMessage createKickTipMessage(int type, String chatId, String targetId, long time) {
		String targetName = null;
		
		if (null != nameListener) {
			targetName = nameListener.getContactName(targetId);
		}

		String desc = type == 2 ? " 被请出群" : " 退出群聊";
		TipMessage msg = TipMessage.buildMsg(chatId,
				(TextUtils.isEmpty(targetName) ? targetId : targetName) + desc,
				time);
		msg.extension = type == 2 ? "5001" : "5000";
		
		return msg;
	}

	/**
	 * Both the session user id and the opened database are required. Every false result also logs
	 * an error.
	 */
	public final boolean isInitialized() {
		if (TextUtils.isEmpty(SdkSession.getUserId()) || database == null) {
			Logger.error(TAG, "rkcloud basesdk is uninit.");

			return false;
		}

		return true;
	}
	
	/**
	 * Returns one page of messages to the listener, oldest first. The stored sl value picks the
	 * source: -1 means the whole history is local, 0 means ask the server from the newest, and any
	 * other value is the oldest server sequence synced so far. A null listener is the only case
	 * with no answer; every other early exit answers with an empty list.
	 */
	@Override
	public void queryChatMsgs(final String targetId, final String targetType, final long msgId, final int limit, final ListCallback<List<RKCloudChatBaseMessage>> listener) {
		Logger.debug(TAG, "queryChatMsgs chatId = " + targetId + ", chatType = " + targetType + ", id = " + msgId + ", limit = " + limit);
		if (null == listener) {
			Logger.error(TAG, "queryChatMsgs listener was null.");
			return;
		}
		
		if (!"SINGLE".equals(targetType) && !"GROUP".equals(targetType)) {
			Logger.error(TAG, "queryChatMsgs chattype error chatType = " + targetType);
			listener.onResult(new ArrayList<RKCloudChatBaseMessage>());
			return;
		}
		
		if (!isInitialized()) {
			Logger.error(TAG, "queryChatMsgs user not init");
			listener.onResult(new ArrayList<RKCloudChatBaseMessage>());
			return;
		}
		
		// limit must be between 1 and 100, since it is also sent to the server as the page size.
		if (TextUtils.isEmpty(targetId) || limit <=0 || limit > 100) {
			Logger.error(TAG, "queryChatMsgs paramter error");
			listener.onResult(new ArrayList<RKCloudChatBaseMessage>());
			return;
		}
		
		// Without server history, only local messages are returned; the DAO's order is reversed
		// before the listener sees it.
		if (!SdkSession.isSupportHistoryMessage()) {
			// 如果不支持消息漫游,查询本地消息并返回
			Logger.info(TAG, "queryChatMsgs not support history message.");
			List<RKCloudChatBaseMessage> localMsgs = database.queryMsgsNearby(targetId, msgId, limit);
			Collections.reverse(localMsgs);
			listener.onResult(localMsgs);
		} else {
			// sl is stored per chat. applyGroup sets -1 for a new group, and the response handler
			// below writes it after each fetch.
			long sl = database.getChatSl(targetId);
			Logger.info(TAG, "queryChatMsgs support history message " + "sl = " + sl);
			if (-1 == sl) {
				Logger.info(TAG, "queryChatMsgs support history message and history message sync finish.");
				// 消息全部同步完成,直接返回
				List<RKCloudChatBaseMessage> localMsgs = database.queryMsgsNearby(targetId, msgId, limit);
				Collections.reverse(localMsgs);
				listener.onResult(localMsgs);
			} else {
				// With sl 0 this local check is skipped and the server is asked directly.
				if (0 != sl) {
					List<RKCloudChatBaseMessage> localMsgs = database.queryMsgsNearby(targetId, msgId, limit);
					if (localMsgs.size() > 0) {
						// 本地有消息,判断消息是否在同步后缓存中
						long minMsgServerId = findMinServerId(localMsgs);
						// Both minimums come from the local page. findMinServerId ignores rows
						// without a server sequence.
						long minMsgTime =findMinTime(localMsgs);
						Logger.debug(TAG, "queryChatMsgs minSl " + minMsgServerId);
						Logger.debug(TAG, "queryChatMsgs minTime " + minMsgTime);
						// The message stored with sequence sl is the oldest synced one.
						RKCloudChatBaseMessage minMessage = database.queryMsgBySl(sl);
						
						if (null == minMessage) {
							// 最小平台消息ID异常
							Logger.error(TAG, "queryChatMsgs by sl not find message. sl = " + sl);
							// If no row matches sl, the marker is reset to 0 so the next call
							// starts from the server again, and this call answers empty.
							database.updateChatSl(targetId, 0L);
							listener.onResult(new ArrayList<RKCloudChatBaseMessage>());
							return;
						}
						
						Logger.debug(TAG, "minSl = " + minMsgServerId + ", minMsgTime = " + minMsgTime + ", sl = " + sl +", msgTime = " + minMessage.getMsgTime());
						// The local page is used only when it lies entirely within the synced
						// range (no sequence below sl and no time before the oldest synced
						// message) and holds a full limit of rows. Otherwise the server is asked.
						if (minMsgServerId >= sl && minMsgTime >= minMessage.getMsgTime()) {
							// 确保本地有足够消息
							localMsgs = database.queryMsgsNearby(targetId, msgId, limit);
							if (localMsgs.size() >= limit) {
								// 返回本地消息
								Logger.info(TAG, "db message is limit ok");
								Collections.reverse(localMsgs);
								listener.onResult(localMsgs);
								return;
							}
						}
					}
				}
				
				FetchRequest request = new FetchRequest(MessageBase.GET_HIS_MESSAGE, SdkSession.getHttpHost(), "/3.0/getHisMessage.do");
				request.params = new HashMap<String, String>();
				request.params.put("dst", targetId);
				request.params.put("limit", String.valueOf(limit));
				request.params.put("sl", String.valueOf(sl));
				// type 1 asks for single-chat history and 2 for group history.
				request.params.put("type", "SINGLE".equals(targetType) ? "1" : "2");
				
				request.listener = new MessageObserver() {
					@Override
					public void onFetchResult(FetchResult fetchResult) {
						Logger.debug(TAG, "queryChatMsgs()--onThreadResponse--opCode=" + fetchResult.getOpCode());
						
						if (fetchResult.getOpCode() == 0) {
							// The server answers newest first: each message not stored yet is
							// stored as history, and the list goes back oldest first. Fewer than
							// limit means the whole history is now local (sl -1).
							List<RKCloudChatBaseMessage> localMsgs = new ArrayList<RKCloudChatBaseMessage>();
							try {
								// A missing result array counts as zero items, which also sets sl
								// to -1 below.
								JSONArray items = new JSONObject(fetchResult.getContent()).optJSONArray("result");
								int count = null == items ? 0 : items.length();
								long minSl = 0;
								for (int i = 0; i < count; i++) {
									com.calvodor.chat.message.ChatMessage parsed = com.calvodor.chat.message.ChatMessage.parse(items.getJSONObject(i).toString());
									RKCloudChatBaseMessage msg = null;
									// Single-chat rows and group rows are converted by different
									// builders. Unknown types give null and are skipped without
									// changing minSl.
									if (parsed instanceof MultimediaMessage) {
										msg = createMessageFromRemote((MultimediaMessage) parsed);
									} else if (parsed instanceof GmgMessage) {
										msg = createMessageFromGroupRow((GmgMessage) parsed);
									}
									if (null == msg) {
										continue;
									}
									// Tracks the smallest sequence among the converted rows, with
									// 0 meaning none seen yet.
									if (0 == minSl || parsed.sequence < minSl) {
										minSl = parsed.sequence;
									}
									// A message already stored under this serial number is
									// returned from the database instead of being inserted again.
									RKCloudChatBaseMessage stored = database.queryMsgBySerialNum(msg.msgSerialNum);
									if (null == stored) {
										msg.syncSl = parsed.sequence;
										msg.isHistory = 1;
										database.addChatMsg(targetType, msg);
										stored = msg;
									}
									// Adding each row at the front turns the server's newest-first
									// order into oldest-first.
									localMsgs.add(0, stored);
								}
								// count is the raw array length, skipped rows included. For
								// example, with limit 20 a full page with sequences 500 down to
								// 481 stores 481, and a later page of 7 stores -1.
								database.updateChatSl(targetId, count < limit ? -1L : minSl);
							} catch (JSONException e) {
								Logger.error(TAG, "queryChatMsgs--bad answer: " + e.getMessage());
							}
							// A parse error still answers with whatever rows were collected before
							// it.
							listener.onResult(localMsgs);
						} else {
							// 失败直接返回空消息列表
							List<RKCloudChatBaseMessage> messages = new ArrayList<RKCloudChatBaseMessage>();
							listener.onResult(messages);
						}
					}
					
					@Override
					public void onMessageEvent(MessageEvent messageEvent) {
						// 直接返回空消息列表
						List<RKCloudChatBaseMessage> messages = new ArrayList<RKCloudChatBaseMessage>();
						// Any message event on this request also answers with an empty list.
						listener.onResult(messages);
					}
				};
				
				ApiClient.sendWithPtype(request, 1);
			}
		}
	}
	
	/**
	 * Turns a server single-chat row into a stored message. The chat id starts as the sender;
	 * unknown types return null.
	 */
	protected static RKCloudChatBaseMessage createMessageFromRemote(MultimediaMessage msgObj) {
		RKCloudChatBaseMessage newObj = null;
		if (msgObj != null) {
			if ("TEXT".equals(msgObj.msgType)) {
				newObj = TextMessage.buildServerMsg(msgObj.sender, msgObj.sender, msgObj.msgSerialNum, msgObj.content, "", msgObj.time);
			} else if ("IMAGE".equals(msgObj.msgType)) {
				newObj = ImageMessage.buildServerMsg(msgObj.sender, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileName, msgObj.fileSize, msgObj.time, msgObj.width, msgObj.height);
			} else if ("AUDIO".equals(msgObj.msgType)) {
				newObj = AudioMessage.buildServerMsg(msgObj.sender, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileName, msgObj.fileSize, msgObj.duration, msgObj.time);
			} else if ("VIDEO".equals(msgObj.msgType)) {
				newObj = VideoMessage.buildServerMsg(msgObj.sender, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileTimestamp, msgObj.fileName, msgObj.fileSize, msgObj.duration, msgObj.time);
			} else if ("FILE".equals(msgObj.msgType)) {
				newObj = FileMessage.buildServerMsg(msgObj.sender, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileName, msgObj.fileSize, msgObj.time);
			} else if ("CUSTOM".equals(msgObj.msgType)) {
				newObj = CustomMessage.buildServerMsg(msgObj.sender, msgObj.sender, msgObj.msgSerialNum, msgObj.content, msgObj.time);
			}
			
			if (null != newObj) {
				// For a row the current user sent, the chat id becomes the recipient and the row
				// is stored as an outgoing, already-sent message.
				if (msgObj.sender.equals(SdkSession.getUserId())) {
					// 翻转收发联机人
					newObj.chatId = msgObj.recipient;
					newObj.direction = MessageDirection.SEND;
					newObj.setStatus(MessageStatus.SEND_SENDED);
				}
				
				// The server sequence becomes serverTime, which queryChatMsgs compares with sl.
				newObj.serverTime = msgObj.sequence;
				newObj.chatType = "SINGLE";
				// createdTime is the local import time, not the server's message time.
				newObj.createdTime = System.currentTimeMillis();
				// 解析扩展字段
				newObj.extension = msgObj.extension;
				// 标记摘要和缩略图
				newObj.setSummary(msgObj.thumbnail);
			}
		}
		
		return newObj;
	}
	
	/**
	 * Turns a server group row into a stored message keyed by the group id. Unlike
	 * createMessageFromRemote, direction is not changed here for the user's own messages.
	 */
	protected static RKCloudChatBaseMessage createMessageFromGroupRow(GmgMessage msgObj) {
		RKCloudChatBaseMessage newObj = null;
		if (msgObj != null) {
			if ("TEXT".equals(msgObj.msgType)) {
				newObj = TextMessage.buildServerMsg(msgObj.groupId, msgObj.sender, msgObj.msgSerialNum, msgObj.content, msgObj.remind, msgObj.time);
			} else if ("IMAGE".equals(msgObj.msgType)) {
				newObj = ImageMessage.buildServerMsg(msgObj.groupId, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileName, msgObj.fileSize, msgObj.time, msgObj.width, msgObj.height);
			} else if ("AUDIO".equals(msgObj.msgType)) {
				newObj = AudioMessage.buildServerMsg(msgObj.groupId, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileName, msgObj.fileSize, msgObj.duration, msgObj.time);
			} else if ("VIDEO".equals(msgObj.msgType)) {
				newObj = VideoMessage.buildServerMsg(msgObj.groupId, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.thumbFileId, msgObj.fileName, msgObj.fileSize, msgObj.duration, msgObj.time);
			} else if ("FILE".equals(msgObj.msgType)) {
				newObj = FileMessage.buildServerMsg(msgObj.groupId, msgObj.sender, msgObj.msgSerialNum, msgObj.fileId, msgObj.fileName, msgObj.fileSize, msgObj.time);
			} else if ("CUSTOM".equals(msgObj.msgType)) {
				newObj = CustomMessage.buildServerMsg(msgObj.groupId, msgObj.sender, msgObj.msgSerialNum, msgObj.content, msgObj.time);
			}
			
			// serverTime takes the group sequence, so findMinServerId compares group rows against
			// sl the same way as single rows.
			if (null != newObj) {
				newObj.serverTime = msgObj.sequence;
				newObj.chatType = "GROUP";
				newObj.createdTime = System.currentTimeMillis();
				// 解析扩展字段
				newObj.extension = msgObj.extension;
				// 标记摘要
				newObj.setSummary(msgObj.msgSummary);
			}
		}
		return newObj;
	}
	
	private static long findMinServerId(List<RKCloudChatBaseMessage> messages) {
		// Messages without a server sequence (0 or less) are skipped. If none has one, the result
		// stays Long.MAX_VALUE, which always passes the "minMsgServerId >= sl" test in
		// queryChatMsgs.
		long minServerId = Long.MAX_VALUE;
		for (RKCloudChatBaseMessage msg : messages) {
			if (msg.serverTime > 0 && msg.serverTime < minServerId) {
				minServerId = msg.serverTime;
			}
		}
		return minServerId;
	}
	
	/**
	 * Gives the smallest msgTime in the list. queryChatMsgs calls it only with a non-empty list,
	 * so the Long.MAX_VALUE start is always replaced.
	 */
	private static long findMinTime(List<RKCloudChatBaseMessage> messages) {
		long minMsgTime = Long.MAX_VALUE;
		for (RKCloudChatBaseMessage msg : messages) {
			if (msg.getMsgTime() < minMsgTime) {
				minMsgTime = msg.getMsgTime();
			}
		}
		return minMsgTime;
	}
}
