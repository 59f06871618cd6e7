/*
 * Keeps one process-wide messaging session as static state. init checks its arguments and the
 * calling process, then takes one of two paths. Without a cached session it asks the server for a
 * profile; with one it restores that session offline at once and refreshes it in the background.
 * Server answers arrive in profileListener, which copies the session, user id, push connection
 * address and size limits into fields and AppPrefs, sets READY, starts the LpsClient connection
 * and pulls pending messages. unInit clears the stored profile, stops the connection and returns
 * to IDLE, and the limit getters fall back from fields to AppPrefs to built-in defaults.
 */
package com.calvodor.sdkbase.message;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.android.lps.ConnectionState;
import com.calvodor.android.lps.LpsClient;
import com.calvodor.android.lps.LpsListener;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.MessageCenter.MessageListener;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.callback.ErrorCallback;
import com.calvodor.sdkbase.callback.EventCallback;
import com.calvodor.sdkbase.callback.SessionCallback;
import com.calvodor.sdkbase.push.PushServiceFactory;
import com.calvodor.sdkbase.request.ApiClient;
import com.calvodor.sdkbase.request.RequestExecutor;
import com.calvodor.sdkbase.storage.AppPrefs;
import com.calvodor.sdkbase.storage.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SdkSession {
	
	/**
	 * Integer codes for the state field; the shown code moves it from IDLE to INITIALIZING when a
	 * request is sent, then to READY on success or back to IDLE on failure or unInit.
	 */
	private static final class Status {
		public static final int IDLE = 1;
		public static final int INITIALIZING = 2;
		public static final int FAILED = 3;
		public static final int READY = 4;
		
		private Status() {}
		private static final int[] VALUES = {IDLE, INITIALIZING, FAILED, READY};
	}	
	
	/** MMS消息最大限制 **/
	static final class MmsLimitedSizeConstant {
		/** 默认群成员最大值 */
		private static final int DEFAULT_GROUP_MAX = 50;
		/** 默认聊天人数最大数 */
		private static final int DEFAULT_ATTENDEE_MAX = 500;
		/**  默认MMS多媒体消息最大值 */
		private static final long DEFAULT_MMS_MEDIAFILE_SIZE_MAX = 2097152L; // 2M
		/**  默认语音多媒体消息最大时长 */
		private static final int DEFAULT_MMS_DURATION_AUDIO_MAX = 60;
		/**  默认视频多媒体消息最大时长 */
		private static final int DEFAULT_MMS_DURATION_VIDEO_MAX = 10; // 10S
		
		private MmsLimitedSizeConstant() {}
	}
	
	// 版本号
	static final String SDK_VERSION = "3.2.5.44";
	static final String TAG = SdkSession.class.getSimpleName();
	/**
	 * Application context captured by init; the log receiver is registered and unregistered
	 * against it, so init must run before setLogReceiverEnabled.
	 */
	public static Context appContext;
	/**
	 * lastTag and lastLevel keep the latest valid arguments given to setLogTarget, even when no
	 * ApiClient exists yet to receive them.
	 */
	public static String lastTag;
	public static int lastLevel;
	
	/**
	 * The same key string is passed to LpsClient.addListener in init, which is what routes this
	 * connection's callbacks to that listener.
	 */
	private static final LpsClient lpsClient = new LpsClient("vnd.android.calvodor.lps/rongkebasecloud");
	/**
	 * Volatile because isInitialized, the limit getters and the connection callbacks read it
	 * without taking the class lock that init holds.
	 */
	private static volatile int state = Status.IDLE;
	
	private static SessionCallback initCallback;
	public static ApiClient client;
	
	public static AppPrefs preferences;
	
	private static ErrorCallback errorCallback;

	private static String sdkKey, session;
	private static String userId, userName, password;
	private static boolean logEnabled = false;
	private static boolean receiverRegistered = false;
	/**
	 * The limit fields start at 0, meaning not yet known; each getter then reads AppPrefs and
	 * finally a MmsLimitedSizeConstant default.
	 */
	private static int groupMax = 0;
	private static int attendeeMax = 0;
	private static long mediaSizeMax = 0;
	private static int audioDurationMax = 0;
	private static int videoDurationMax = 0;
	
	private static long revokeInterval = 120;
	private static boolean supportHistory = false;
	/**
	 * Makes notifyError deliver one error per session; a successful profile answer sets it back to
	 * false.
	 */
	private static boolean errorSent = false;
	/**
	 * Listeners keyed by message type; addListener uses key 0, and getListeners hands this same
	 * map to the rest of the package.
	 */
	private static HashMap<Integer, MessageListener> listeners = new HashMap<Integer, MessageListener>();
	/**
	 * Guards the one-time LpsListener registration in init; unInit does not reset it, so the
	 * listener stays for the life of the process.
	 */
	private final static AtomicBoolean initStarted = new AtomicBoolean(false);
	/**
	 * A TreeSet, so joinSupportedTypes emits the types in ascending order, here "0,1,2,3".
	 */
	private final static TreeSet<Integer> supportedTypes = new TreeSet<Integer>();
	static {
        supportedTypes.add(0);
        supportedTypes.add(1);
        supportedTypes.add(2);
        supportedTypes.add(3);
	}
	
	/**
	 * Relays log broadcasts into Logger; a broadcast without a level extra is logged at level 3.
	 */
	private static BroadcastReceiver logReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("action_remote_log".equals(intent.getAction())) {
				int level = intent.getIntExtra("remote_log_key_level", 3);
				String tag = intent.getStringExtra("remote_log_key_tag");
				String content = intent.getStringExtra("remote_log_key_content");
				
				Logger.log(level, tag, content);
			}
		}
	};
	
	/**
	 * The flag keeps register and unregister paired, because Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered. Synchronized
	 * since profileListener and unInit can both call it.
	 */
	private static synchronized void setLogReceiverEnabled(boolean enabled) {
		if (enabled) {
			if (!receiverRegistered) {
				receiverRegistered = true;
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("action_remote_log");
				appContext.registerReceiver(logReceiver, intentFilter);
			}
		} else {
			if (receiverRegistered) {
				receiverRegistered = false;
				appContext.unregisterReceiver(logReceiver);
			}
		}
	}

	/**
	 * Restores the last successful login from AppPrefs without waiting for the server, and is
	 * reached from init and from a profile answer with opCode 1. With no cached session it returns
	 * to IDLE and reports onProgress(1). Otherwise it sets READY and reports onStart before
	 * starting the connection. The audio and video limits are not restored here; their getters
	 * read AppPrefs instead.
	 */
	private static void offlineInit() {
		Logger.debug(TAG, "doOfflineInit--begin");
		String userSession = preferences.getString("key_user_session", "");
		if (TextUtils.isEmpty(userSession)) {
			state = Status.IDLE;
			notifyInitResult(1);
		} else {
			String apiHost = preferences.getString("key_api_host", "");
			userName = preferences.getString("key_user_name", "");
			password = preferences.getString("key_user_pwd", "");
			userId = preferences.getString("key_user_uid", "");
			supportHistory = preferences.getInt("key_is_support_history", 0) == 1 ? true : false;
			session = userSession;
			String lpsAddress = preferences.getString("key_user_lps", "");
			groupMax = preferences.getInt("key_user_group_max", MmsLimitedSizeConstant.DEFAULT_GROUP_MAX);
			attendeeMax = preferences.getInt("key_user_attend_max", MmsLimitedSizeConstant.DEFAULT_ATTENDEE_MAX);
			mediaSizeMax = preferences.getLong("key_mediafile_size_max", MmsLimitedSizeConstant.DEFAULT_MMS_MEDIAFILE_SIZE_MAX);
			
			Logger.debug(TAG, "doOfflineInit--offline init Result success. isSupportHistoryMessage = " + supportHistory);
	        state = Status.READY;
	        notifyInitResult(0);
			// The stored address is split at ':' and its two parts go to the connection as
			// separate arguments; for example "a:b" gives "a" and "b".
			String[] lpsInfos = lpsAddress.split(":");
			lpsClient.start(appContext, userId, lpsInfos[0], lpsInfos[1], session, userId);
			lpsClient.connect(userId, lpsInfos[0], lpsInfos[1], session, userId);
		}
		
		Logger.debug(TAG, "doOfflineInit--end");
	}
	
	/**
	 * An empty tag or a level of 0 or less is ignored entirely, so earlier values stay in place.
	 */
	public static void setLogTarget(String tag, int level) {
		if (!TextUtils.isEmpty(tag) && level > 0) {
			lastTag = tag;
			lastLevel = level;
			if (client != null) {
				client.setApiHost(tag, level);
			}
		}
	}
	
	/**
	 * 开启调试模式
	 * @param value 是否开启
	 */
	public static void setDebug(boolean value) {
		logEnabled = value;
        LpsClient.setDebug(logEnabled);
		Logger.setDebug(logEnabled);
	}
	
	/**
	 * 初始化方法
	 * @param context 上下文
	 * @param userName 用户名
	 * @param password 密码
	 * @param initCallback 初始化回调
	 */
	public static synchronized void init(Context context, String userName, String password, SessionCallback initCallback) {
		// A null context skips these steps and leaves any earlier appContext in place; the call
		// then falls through to the parameter check below and reports onProgress(3).
		if (context != null) {
			appContext = context.getApplicationContext();
			Logger.init(context.getApplicationContext());
            LpsClient.init(context.getApplicationContext());
		}
		
		Logger.debug(TAG, "-----------------init sdk--begin------------------------sdk_ver : " + SDK_VERSION);
		// 注册消息推送
		PushServiceFactory.createService().initialize(appContext);

		
		// Both the lock and the flag ensure that only the first init call in the process adds the
		// listener, even if several threads call init at once.
		synchronized (initStarted) {
			if (!initStarted.get()) {
				initStarted.set(true);
				
				LpsClient.addListener("vnd.android.calvodor.lps/rongkebasecloud", new LpsListener() {
					@Override
					public void onReceiveMessage(String key, String message) {
						Logger.debug(TAG, "onReciveMessage---begin---received type = " + key + ", message = " + message);
						
						// The listener outlives unInit, so every callback first checks for READY
						// and drops the event otherwise.
						if (!SdkSession.isInitialized()) {
							Logger.warn(TAG, "onReciveMessage type = " + key + ", but sdk not init sucess so do nothing.");
						} else {
							// The marker "NMN" makes the client pull messages from the server; any
							// other payload is itself a message and goes to MessageManager.
							if (message.equals("NMN")) {
								if (SdkSession.isInitialized()) {
									Logger.debug(TAG, "onReciveMessage--received NMN, and call getMmessage()");
									client.getMessage();
								} else {
									Logger.warn(TAG, "onReciveMessage--received NMN, but RKCloud is uninit, so ingore.");
								}
							} else {
								MessageManager.getInstance().receiveMessage(message);
								Logger.debug(TAG, "onReciveMessage---end---received  type = " + key + ", message = " + message);
							}
						}
					}
					
					@Override
					public void onConnectionChange(String key, ConnectionState state) {
						Logger.info(TAG, "onConnectionChange state : " + state);
						// Every new connection triggers a pull, so messages that arrived while
						// disconnected are fetched.
						if (ConnectionState.CONNECTED == state) {
							if (SdkSession.isInitialized()) {
								client.getMessage();
							} else {
								Logger.warn(TAG, "onConnectionChange notify, but not init; so  just return.");
							}
						}
					}
					
					@Override
					public void onAuthResult(String key, boolean result) {
						Logger.info(TAG, "onReciveAuthResult result : " + result);
						// A failed authentication is turned into notifyError(1011), which runs
						// unInit and reports code 1 to the ErrorCallback.
						if (!result) {
							notifyError(1011);
						}						
					}
				});
			}
		}
		
		// All four arguments are required; if any is missing the callback, when present, gets
		// onProgress(3) and nothing else happens.
		if (context != null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && initCallback != null) {
			// The parameter shadows the static userName, so only this local copy is normalised;
			// for example " Alice " becomes "alice". The static field is set later from AppPrefs
			// or the profile answer.
			userName = userName.toLowerCase(Locale.US).trim();
			
			// 解决包service 接口启动app的问题
			boolean isMainProcess = false;
			// Compares this process's pid and name with the package name. A call from any other
			// process of the app, such as one started by a service, returns here without calling
			// the callback.
			Context context2 = appContext;
			ActivityManager am = (ActivityManager)context2.getSystemService(Context.ACTIVITY_SERVICE);  
	        String mainProcessName = context2.getPackageName();  
	        int myPid = Process.myPid();  
	        
	        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
	        for (ActivityManager.RunningAppProcessInfo info : processInfos) {  
	            if (info.pid == myPid && mainProcessName.equals(info.processName)) {  
	            	isMainProcess = true;
	                break;  
	            }  
	        }
	         
	        if (!isMainProcess) {
	        	Logger.warn(TAG, "init sdk--Application on start by Other service, ingore. ");
	        	return;
	        }
			
			// 获取sdk key
			String key = DeviceInfo.getClientKey(context);
			
			// Without an sdk key no request is made and the callback receives onProgress(1001).
			if (TextUtils.isEmpty(key)) {
				initCallback.onProgress(1001);
				Logger.warn(TAG, "init sdk--Unable to get the sdk key.");
			} else {
				// A second init while a request is in flight returns without calling its callback;
				// the first caller's callback gets the result.
				if (state == Status.INITIALIZING) {
					Logger.warn(TAG, "init sdk--RKCloud is Progressing, so return.");
					return;
				}
				
				// Already READY with the same name (case-insensitive) reports onStart at once. A
				// different name runs unInit, which clears AppPrefs, and then logs in anew.
				if (state == Status.READY) {
					Logger.warn(TAG, "init sdk--RKCloud has been initialized.");
					
					String oldName = "";
					if (null != preferences) {
						oldName = preferences.getString("key_user_name", "");
					}
					if (oldName.equalsIgnoreCase(userName)) {
						initCallback.onStart();
						Logger.warn(TAG, "init sdk--RKCloud has been success, so return.");
						return;
					} else {
						Logger.debug(TAG, "init sdk--username changed, so exeute unInit function, and name before: " + oldName + ", after: " + userName);
						unInit();
					}
				}

				Logger.debug(TAG, "-----------------init sdk--begin[2]------------------------");
				Logger.debug(TAG, "init sdk--context=" + appContext);
				
				// Kept in a static field so that notifyInitResult, called later from
				// profileListener or offlineInit, reaches this caller.
				SdkSession.initCallback = initCallback;
				
				preferences = AppPrefs.getInstance();
				client = ApiClient.getInstance();
				MessageManager.getInstance();
				
				// A cached session decides the path below. Its stored user name is also loaded
				// into the static field, so the later profile refresh has it.
				String userSession = preferences.getString("key_user_session", "");
				if (!TextUtils.isEmpty(userSession)) {
					SdkSession.userName = preferences.getString("key_user_name", "");
				}
				
				sdkKey = key;
				String appPackage = DeviceInfo.getPackageName(context);
				String osName = DeviceInfo.getOsName();
				String osVersion = DeviceInfo.getOsVersion();
				String osDevice = DeviceInfo.getManufacturer();
				String deviceModel = DeviceInfo.getModel();
				String rkCloudType = joinSupportedTypes();
				
				Logger.debug(TAG, String.format("init sdk--userName=%s pwd=%s package=%s OsName=%s OsVersion=%s Manufacturer=%s DeviceModel=%s RKCloudType=%s"
						, userName, "******", appPackage, osName, osVersion, osDevice, deviceModel, rkCloudType));

				// Set before any request so that concurrent init calls stop at the INITIALIZING
				// check; the results below move the state on from here.
				state = Status.INITIALIZING;
				
				// Server answers for the profile requests come back through profileListener.
				RequestExecutor.getInstance().register(profileListener);
				
				// No cached session means a full login whose answer triggers onStart or
				// onProgress. With a session, offlineInit reports success at once and the request
				// after it only refreshes the profile in the background.
				if (TextUtils.isEmpty(userSession)) {
					client.getProfile(key, userName, password, appPackage,  osName, osVersion, SDK_VERSION, osDevice, deviceModel, rkCloudType);
				} else {
					// 尝试离线登录
					offlineInit();
					
					// 请求服务器
	            	PushServiceFactory.createService().startPush();
		            // A push token saved earlier by onPushTokenReceived is sent along with the
		            // refresh, or an empty string if none was saved.
		            String newRegisterId = preferences.getString("key_new_xiaomi_registerid", "");
					client.getProfileWithMid(userSession, key, userName, password, appPackage,  osName, osVersion, SDK_VERSION, osDevice, deviceModel, rkCloudType, newRegisterId);
				}
				
				Logger.debug(TAG, "-----------------init sdk--end------------------------");
			}
		} else {
			if (initCallback != null) {
				initCallback.onProgress(3);
			}
			Logger.warn(TAG, "init sdk--some params are empty.");
		}
	}
	
	/**
	 * Ends the session and wipes the stored profile.
	 */
	public static void unInit() {
		// The register id and session are read first because preferences.clear() further down
		// erases them and the third-party logout needs both.
		String registerId = "";
		String sessionid = null;
		if (null != preferences) {
			registerId = preferences.getString("key_last_xiaomi_registerid", "");
			sessionid = preferences.getString("key_user_session", "");
		}
		PushServiceFactory.createService().stopPush(registerId);
		
		HttpHost apiHost = null;
		if (null != client) {
			apiHost = client.getApiHost();
		}
		// The third-party logout runs only with a session, a register id and a known API host;
		// missing any one of them skips it.
		if (!TextUtils.isEmpty(sessionid) && !TextUtils.isEmpty(registerId) && null != apiHost) {
			Logger.info(TAG, "logout third push.");
			ThirdPushManager.getInstance().logout(appContext, apiHost.getHostName(), apiHost.getPort(), registerId, sessionid);
		}
		
		// When already IDLE nothing is cleared apart from the log receiver, so a repeated unInit
		// does no further work.
		if (state == Status.IDLE) {
			Logger.warn(TAG, "-----------------sdk unInit----but status was idle-------------------");
			setLogReceiverEnabled(false);
		} else {
			state = Status.IDLE;

			Logger.warn(TAG, "-----------------sdk unInit-----------------------");
			
			if (preferences != null) {
				preferences.clear();
			}
			
			if (client != null) {
				ApiClient.clearRequests();
			}
			
			lpsClient.stop();
			if (appContext != null && logReceiver != null) {
				setLogReceiverEnabled(false);
			}
			
			// Credentials become empty strings, not null. The limit fields keep their values, so
			// getGroupMax and the other getters still return them.
			session = userName = password = userId = "";
		}
	}
	
	/**
	 * 添加回调监听
	 * The app's own pushes come as messages of business type 0; each is a JSON object with
	 * sender, content and time. One message goes to onRecord, several go to onMessage as one JSON
	 * array.
	 * @param callbackListener 回调监听 {@link com.calvodor.sdkbase.callback.EventCallback}
	 */
	public static void addListener(final EventCallback callbackListener) {
		// A null listener removes the type-0 entry; otherwise the wrapper below turns each batch
		// into JSON for the EventCallback.
		setCallback(0, callbackListener == null ? null : new MessageListener() {
			@Override
			public void onMessages(java.util.ArrayList<String> messages) {
				try {
					// An empty batch calls neither method. Missing keys give onRecord an empty
					// string or 0 time, because optString and optLong supply those defaults.
					if (messages.size() == 1) {
						JSONObject json = new JSONObject(messages.get(0));
						callbackListener.onRecord(json.optString("sender"), json.optString("content"), json.optLong("time"));
					} else if (messages.size() > 1) {
						org.json.JSONArray array = new org.json.JSONArray();
						for (String message : messages) {
							// One payload that is not JSON throws out of this loop, so the whole
							// batch is logged and dropped and onMessage is not called.
							array.put(new JSONObject(message));
						}
						callbackListener.onMessage(array.toString());
					}
				} catch (JSONException e) {
					Logger.warn(TAG, "event message is not json: " + e.getMessage());
				}
			}
		});
	}

	public static void registerEventCallback(EventCallback callbackListener) {
		addListener(callbackListener);
	}

	public static void registerErrorCallback(ErrorCallback callback) {
		setErrorCallback(callback);
	}

	public static void release() {
		unInit();
	}
	
	/**
	 * 设置所收到消息的监听回调
	 * @param messageType  消息类型
	 * @param callback 消息回调 {@link MessageListener}
	 */
	public static void setCallback(int messageType, MessageListener callback) {
		// One listener per type: a later put for the same type replaces the earlier listener.
		if (callback == null) {
			listeners.remove(Integer.valueOf(messageType));
		} else {
			listeners.put(messageType, callback);
		}
	}

	/**
	 * 设置错误回调监听
	 * @param callback 错误回调监听 {@link ErrorCallback}
	 */
	public static void setErrorCallback(ErrorCallback callback) {
		errorCallback = callback;
	}
	
	/**
	 * Runs unInit before reporting. Code 1011 is reported as 1 and anything else as 2. Only the
	 * first error after a successful profile is delivered, and with no callback set errorSent
	 * stays false, so a later error can still be delivered.
	 */
	public static synchronized void notifyError(int errorCode) {
		unInit();
		
		if (errorCallback != null) {
			if (!errorSent) {
				int errorCode2 = 2;
				if (errorCode == 1011) {
					errorCode2 = 1;
				}
				errorCallback.onError(errorCode2);
				errorSent = true;
			} else {
				Logger.warn(TAG, "session error is callback");
			}
		}
	}
	
	/**
	 * 是否初始化成功
	 * @return 初始化是否成功
	 */
	public static boolean isInitialized() {
		// Also true after an offline init, before the server has confirmed the cached session.
		return state == Status.READY;
	}

	/**
	 * 获取API服务的IP地址和端口号
	 */
	public static HttpHost getHttpHost() {
		return client != null ? client.getApiHost() : null;
	}
	
	/**
	 * sdk key read from the manifest (RKCLOUD_KEY) at init
	 */
	public static String getAppKey() {
		return sdkKey;
	}

	/**
	 * Example: with groupMax 0 and no stored value, the stored read gives 0, so 50 is returned.
	 */
	public static int getGroupMax() {
		int max = groupMax;
		if (max <= 0 && preferences != null) {
			max = preferences.getInt("key_user_group_max", 0);
		}
		return max > 0 ? max : MmsLimitedSizeConstant.DEFAULT_GROUP_MAX;
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * 获取用户session
	 */
	public static String getSession() {
		return session;
	}
	
	/**
	 * 获取用户名: the chat account that messages, chats and groups name, which is the uid the server
	 * answered (the login name stays in key_user_name for the next init)
	 */
	public static String getUserName() {
		return userId;
	}
	
	/**
	 * 获取用户的id
	 */
	public static String getUserId() {
		return userId;
	}
	
	/**
	 * Field first, then the stored key_user_attend_max, then 500 when both are 0 or less.
	 */
	public static int getAttendeeMax() {
		int attendeeMax2 = attendeeMax;
		if (attendeeMax > 0) {
			attendeeMax2 = attendeeMax;
		} else {
			if(preferences != null){
				attendeeMax2 = preferences.getInt("key_user_attend_max", 0);
			}
		
			if (attendeeMax2 <= 0) {
				attendeeMax2  = MmsLimitedSizeConstant.DEFAULT_ATTENDEE_MAX;
			}
		}
		return attendeeMax2;
	}
	
	/**
	 * Same fallback chain as getAttendeeMax, ending at 2097152 bytes.
	 */
	public static long getMediaFileSizeMax() {
		long mediaSizeMax2 = mediaSizeMax;
		if (mediaSizeMax > 0) {
			mediaSizeMax2 = mediaSizeMax;
		} else {
			if (preferences != null) {
				mediaSizeMax2 = preferences.getLong("key_mediafile_size_max", 0L);
			}
			
			if (mediaSizeMax2 <= 0) {
				mediaSizeMax2 = MmsLimitedSizeConstant.DEFAULT_MMS_MEDIAFILE_SIZE_MAX;
			}
		}
		return mediaSizeMax2;
	}
	
	/**
	 * The field falls back to the stored value and then to 60; a successful profile answer sets
	 * the field to 60 directly.
	 */
	public static int getAudioDurationMax() {
		int dir = audioDurationMax;
		if (audioDurationMax > 0) {
			dir = audioDurationMax;
		} else {
			if (preferences != null) {
				dir = preferences.getInt("key_duration_audiomms_max", 0);
			}
			
			if (dir <= 0) {
				dir = MmsLimitedSizeConstant.DEFAULT_MMS_DURATION_AUDIO_MAX;
			}
		}
		return dir;
	}
	
	/**
	 * Same chain as getAudioDurationMax, ending at 10; a successful profile answer sets the field
	 * to 10.
	 */
	public static int getVideoDurationMax() {
		int dir = videoDurationMax;
		if (videoDurationMax > 0) {
			dir = videoDurationMax;
		} else {
			if (preferences != null) {
				dir = preferences.getInt("key_duration_videomms_max", 0);
			}
			
			if (dir <= 0) {
				dir = MmsLimitedSizeConstant.DEFAULT_MMS_DURATION_VIDEO_MAX;
			}
		}
		return dir;
	}
	
	/**
	 * 判断是否支持历史消息记录
	 * @return 支持or不支持
	 */
	public static boolean isSupportHistoryMessage() {
		return supportHistory;
	}
	
	static HashMap<Integer, MessageListener> getListeners() {
		return listeners;
	}
	
	/**
	 * Joins the types with commas and removes the trailing one; for example {0,1,2,3} gives
	 * "0,1,2,3". An empty set gives "".
	 */
	private static String joinSupportedTypes() {
        final StringBuffer buff = new StringBuffer();
        supportedTypes.comparator();
        Object[] types = supportedTypes.toArray();
        if (types == null || types.length == 0)
            return "";

        for (Object type : types) {
            buff.append(String.valueOf(type)).append(",");
        }

        buff.deleteCharAt(buff.length() - ",".length());

        return buff.toString();
    }
	
	/**
	 * Code 0 means success and calls onStart; any other code goes to onProgress unchanged. Nothing
	 * happens before init has stored a callback.
	 */
	private static void notifyInitResult(int errCode) {
        if (initCallback != null) {
            if (errCode == 0) {
                initCallback.onStart();
            } else {
                initCallback.onProgress(errCode);
            }
        }
    }
    
    /**
     * Handles the two profile answers. For typeFirst, the login answer, success stores the profile
     * and ends with onStart, opCode 1 falls back to offlineInit, and other codes end with
     * onProgress. For typeSixth, the refresh sent with a push register id, success updates the
     * same state without calling the init callback. On that refresh, opCodes 1010 and 1011 tear
     * the session down through notifyError.
     */
    private final static RequestExecutor.BaseCallback profileListener = new RequestExecutor.BaseCallback() {
        @Override
        public final void onResult(FetchResult result) {
            Logger.debug(TAG, "-----------------base:result[getProfile]--begin------------------------");
            Logger.debug(TAG, "base:result[getProfile]--opCode=" + result.getOpCode());

            // 开启记录日志的广播接受者
            setLogReceiverEnabled(true);

            if (MessageType.typeFirst == result.getType()) {
                if (result.getOpCode() == 0) {
                    try {
                        JSONObject resp = NBSJSONObjectInstrumentation.init(result.getContent());
                        // getString throws JSONException when "api" is missing, sending a response
                        // without it to the catch below.
                        resp.getString("api");

                        session = resp.getString("ss");
                        userId = resp.getString("uid");
                        groupMax = resp.optInt("groupmax", 0);
                        attendeeMax = resp.optInt("attendeemax", 0);
                        // mmsmax is read as an int and widened into the long field and preference.
                        mediaSizeMax = resp.optInt("mmsmax", 0);
                        revokeInterval = resp.optLong("revinter", 0L);
                        supportHistory = resp.optInt("suphis", 0) == 0 ? false : true;
                        audioDurationMax = MmsLimitedSizeConstant.DEFAULT_MMS_DURATION_AUDIO_MAX;
                        videoDurationMax = MmsLimitedSizeConstant.DEFAULT_MMS_DURATION_VIDEO_MAX;

                        // User name and password come from the account info carried with the
                        // request result, not from the init arguments.
                        HashMap<String, String> map = result.accountInfo;
                        userName = map.get("userName");
                        password = map.get("pwd");
                        String lpsAddress = resp.getString("lps");

                        preferences.putInt("key_is_support_history", resp.optInt("suphis", 0));
                        preferences.putString("key_user_session", session);
                        preferences.putString("key_api_host", resp.getString("api"));
                        preferences.putString("key_user_name", userName);
                        preferences.putString("key_user_pwd", password);
                        preferences.putString("key_user_uid", userId);
                        preferences.putString("key_user_lps", lpsAddress);
                        preferences.putInt("key_user_group_max", groupMax);
                        preferences.putInt("key_user_attend_max", attendeeMax);
                        preferences.putLong("key_mediafile_size_max", mediaSizeMax);
                        preferences.putInt("key_duration_audiomms_max", audioDurationMax);
                        preferences.putInt("key_duration_videomms_max", videoDurationMax);

                        // READY is set before the connection starts, so the listener's
                        // isInitialized checks already pass when its first callbacks arrive.
                        state = Status.READY;
                        notifyInitResult(0);

                        String[] lpsInfos = lpsAddress.split(":");
                        
                        lpsClient.start(appContext, userId, lpsInfos[0], lpsInfos[1], session, userId);
                        lpsClient.connect(userId, lpsInfos[0], lpsInfos[1], session, userId);
                        
                        Logger.debug(TAG, "init Result success. isSupportHistoryMessage = " + supportHistory);
                        
                        // onStart to 请求服务器
                        client.getMessage();
                        
            	        PushServiceFactory.createService().startPush();
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response missing "api", "ss", "uid" or "lps" ends here as IDLE with
                        // onProgress(1).
                        state = Status.IDLE;
                        notifyInitResult(1);
                    }
                    // Runs after both success and the catch, so errorSent is cleared even when
                    // parsing failed.
                    errorSent = false;
                } else if (result.getOpCode() == 1) {
                    // opCode 1 reuses the cached session; if none is stored, offlineInit reports
                    // onProgress(1) instead.
                    offlineInit();
                } else {
                    userName = "";
                    state = Status.IDLE;
                    int errorCode = 1;
                    // Server codes are translated for the callback: 1003 becomes 1001, 1010
                    // becomes 1003 and 1999 becomes 1004. Any other code becomes 1.
                    switch (result.getOpCode()) {
                        case 1003:
                            errorCode = 1001;
                            break;
                        case 1010:
                            errorCode = 1003;
                            break;
                        case 1999:
                            errorCode = 1004;
                            break;
                        default:
                            break;
                    }
                    notifyInitResult(errorCode);
                }
            } else if (MessageType.typeSixth == result.getType()) {
                if (result.getOpCode() == 0) {
                    try {
                        JSONObject resp = NBSJSONObjectInstrumentation.init(result.getContent());
                        resp.getString("api");

                        session = resp.getString("ss");
                        userId = resp.getString("uid");
                        groupMax = resp.optInt("groupmax", 0);
                        attendeeMax = resp.optInt("attendeemax", 0);
                        mediaSizeMax = resp.optInt("mmsmax", 0);
                        revokeInterval = resp.optLong("revinter", 0L);
                        supportHistory = resp.optInt("suphis", 0) == 0 ? false : true;
                        audioDurationMax = MmsLimitedSizeConstant.DEFAULT_MMS_DURATION_AUDIO_MAX;
                        videoDurationMax = MmsLimitedSizeConstant.DEFAULT_MMS_DURATION_VIDEO_MAX;

                        HashMap<String, String> map = result.accountInfo;
                        userName = map.get("userName");
                        password = map.get("pwd");
                        String registerId = map.get("mid");
                        // A non-empty register id is stored as the last reported one, which unInit
                        // later uses for the third-party logout.
                        if (!TextUtils.isEmpty(registerId)) {
                            preferences.putString("key_last_xiaomi_registerid", registerId);
                            ThirdPushManager.getInstance().bind(appContext);
                        }
                        String lpsAddress = resp.getString("lps");

                        preferences.putInt("key_is_support_history", resp.optInt("suphis", 0));
                        preferences.putString("key_user_session", session);
                        preferences.putString("key_api_host", resp.getString("api"));
                        preferences.putString("key_user_name", userName);
                        preferences.putString("key_user_pwd", password);
                        preferences.putString("key_user_uid", userId);
                        preferences.putString("key_user_lps", lpsAddress);
                        preferences.putInt("key_user_group_max", groupMax);
                        preferences.putInt("key_user_attend_max", attendeeMax);
                        preferences.putLong("key_mediafile_size_max", mediaSizeMax);
                        preferences.putInt("key_duration_audiomms_max", audioDurationMax);
                        preferences.putInt("key_duration_videomms_max", videoDurationMax);

                        // Unlike the typeFirst branch, onStart is not called here; a refresh
                        // started by init has already reported through offlineInit.
                        state = Status.READY;

                        String[] lpsInfos = lpsAddress.split(":");
                        
                        lpsClient.start(appContext, userId, lpsInfos[0], lpsInfos[1], session, userId);
                        lpsClient.connect(userId, lpsInfos[0], lpsInfos[1], session, userId);
                        
                        Logger.debug(TAG, "init Result success. isSupportHistoryMessage = " + supportHistory);
                        
                        client.getMessage();
                        errorSent = false;

                        // 有新的推送注册id时再次上报
                        String newRegisterId = preferences.getString("key_new_xiaomi_registerid", "");
                        // If a newer token arrived while this refresh was in flight, another
                        // refresh is sent with it. This repeats until the register id in the
                        // answer matches the saved token.
                        if (!TextUtils.isEmpty(newRegisterId) && !newRegisterId.equals(registerId)) {
                            String appPackage = DeviceInfo.getPackageName(appContext);
                            String osName = DeviceInfo.getOsName();
                            String osVersion = DeviceInfo.getOsVersion();
                            String osDevice = DeviceInfo.getManufacturer();
                            String deviceModel = DeviceInfo.getModel();
                            String rkCloudType = joinSupportedTypes();
                            client.getProfileWithMid(session, sdkKey, userName, password, appPackage, osName, osVersion, SDK_VERSION, osDevice, deviceModel, rkCloudType, newRegisterId);
                        }
                    } catch (JSONException e) {
                        // A malformed refresh answer is only printed, and the state and stored
                        // profile stay as they were.
                        e.printStackTrace();
                    }
                } else if (1011 == result.getOpCode()) {
                    notifyError(result.getOpCode());
                } else if (1010 == result.getOpCode()) {
                    notifyError(result.getOpCode());
                }
            }
            Logger.debug(TAG, "-----------------base:result[getProfile]--end------------------------");
        }
    };

	/**
	 * Ignores empty tokens and tokens equal to the last reported id. Otherwise the token is saved
	 * so the next init sends it, and when READY it is sent to the server at once. Before init has
	 * created preferences the token is logged and dropped.
	 */
	public static void onPushTokenReceived(String token) {
		Logger.info(TAG, "recive token : " + token);
		if (!TextUtils.isEmpty(token)) {
			if (null == preferences) {
				Logger.warn(TAG, "recive token : " + token + ", but config was null.");
			} else {
				String lastXiaomiRegisterId = preferences.getString("key_last_xiaomi_registerid", "");
				if (!token.equals(lastXiaomiRegisterId)) {
					preferences.putString("key_new_xiaomi_registerid", token);
					if (state == Status.READY) {
						// 请求服务器
						String appPackage = DeviceInfo.getPackageName(appContext);
						String osName = DeviceInfo.getOsName();
						String osVersion = DeviceInfo.getOsVersion();
						String osDevice = DeviceInfo.getManufacturer();
						String deviceModel = DeviceInfo.getModel();
						String rkCloudType = joinSupportedTypes();
						client.getProfileWithMid(session, sdkKey, userName, password, appPackage,  osName, osVersion, SDK_VERSION, osDevice, deviceModel, rkCloudType, token);
						// 更新消息推送
	            		PushServiceFactory.createService().requestToken();
					}
				}
			}
		}
	}

	/**
	 * Forwards the push credentials to PushServiceFactory; this class keeps no copy.
	 */
	public static void setPushAlias(String ID, String secret) {
		PushServiceFactory.setXiaomiCredentials(ID, secret);
	}

	/**
	 * Passes the id straight to PushServiceFactory.setHuaweiAppId.
	 */
	public static void setPushAccount(String ID) {
		PushServiceFactory.setHuaweiAppId(ID);
	}

	/**
	 * Returns null when preferences has not been created or the key is absent.
	 */
	public static String getNotificationName() {
		String name = null;
		if (null != preferences) {
			name = preferences.getString("key_notification_name", null);
		}
		return name;
	}
}
