/*
 * Runs the in-call meeting screen: it shows the chair, a grid of the other participants and a
 * running event log, and lets the user switch the microphone and speaker, leave or end the
 * meeting, and, as chair, mute, remove, redial or invite members. initLogic reads views that
 * initViews looks up, so initViews must run first. initLogic then takes the MeetInviteResponse
 * intent extra and passes it to parseMembers, which fills members and sets isHost, hostUid and
 * meetId; for the chair it also rebuilds the shared AppState.friendList. Status pushes arrive
 * through MeetingMessageHandler, registered with MessageDispatcher, and go to updateMemberState,
 * which changes member states and appends to recordBuffer. Server calls go through ApiRequests,
 * whose callbacks close the progress dialog and show toasts; leaving without ending the call falls
 * back to a floating window, which needs overlay permission.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.UserGridAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.MeetCallers;
import com.zj.mobile.bingo.bean.MeetInviteInfo;
import com.zj.mobile.bingo.bean.MeetInviteResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.floatwindow.FloatWindowManager;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click and grid-item listener: onClick dispatches on the view id, and
 * onItemClick dispatches on the grid position.
 */
@NBSInstrumented
public class MeetingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ImageView microButton;
	private ImageView soundButton;
	private ImageView hostAvatar;
	private ImageView avatarStateIcon;
	private TextView recordView;
	private TextView titleView;
	private TextView hostNameView;
	private TextView muteAllView;
	private TextView logoutView;
	/**
	 * Elapsed meeting time. It is started in initLogic and stopped in onDestroy.
	 */
	private Chronometer timer;

	private GridView memberGrid;
	/**
	 * The adapter wraps this same members list, so edits to members show after
	 * notifyDataSetChanged; onItemClick treats the position just past the last member as the add
	 * cell.
	 */
	private UserGridAdapter memberAdapter;

	private RelativeLayout avatarLayout;

	private LinearLayout noNetworkLayout;

	private AudioManager audioManager;
	private int savedVolume;

	/**
	 * Set only when the user's own uid is on the chair entry; parseMembers reads its num type,
	 * mobile and rmid to put the chair first in friendList.
	 */
	private MeetInviteInfo hostInfo;

	/**
	 * Participants other than the chair: entries flagged "1" go to the chair slot and are never
	 * added here.
	 */
	private ArrayList<UserInfo> members = new ArrayList<UserInfo>();

	/**
	 * Becomes true when the chair entry carries selfUid and is never set back to false in this
	 * class.
	 */
	private boolean isHost;
	private boolean pendingRefresh = false;
	private String selfUid;

	/**
	 * Taken from the first result entry and sent with every meeting request.
	 */
	private String meetId = "";

	/**
	 * Full event log text; updateMemberState copies it into recordView after each update, and
	 * refreshMeetInfo replaces it with the server remark.
	 */
	private StringBuilder recordBuffer = new StringBuilder();

	/**
	 * Filled only when someone else chairs; it stays "" when the user is chair, and that case is
	 * caught first by the selfUid check.
	 */
	private String hostUid = "";

	private String hostName;
	private String meetName = "";

	/**
	 * Set from the type "10" entry whose uid is selfUid; leaveMeeting sends it to drop this phone,
	 * and it stays "" if no such entry came.
	 */
	private String selfMobile = "";

	/**
	 * Shared matrix: each use sets the saturation first (0.1 for an absent chair, 1.0 for present)
	 * and then wraps it in a new filter.
	 */
	private ColorMatrix grayMatrix;

	/**
	 * Must differ from overlayRequestCode (1), because onActivityResult tells the two results
	 * apart only by the code.
	 */
	public int addMembersRequestCode = 2;

	/**
	 * Set when connectivity drops and never cleared, so after the first loss every later connected
	 * broadcast reloads the members.
	 */
	private boolean networkLost = false;

	/**
	 * True while the overlay settings screen is pending; it stops onStop from launching a second
	 * request, and onActivityResult clears it.
	 */
	private boolean overlayRequested = false;
	public int overlayRequestCode = 1;

	/**
	 * Handles only what == 1, sent by the 3-second TimerTask in initLogic, so the remind window is
	 * hidden on this handler's thread rather than the Timer thread.
	 */
	Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				FloatWindowManager.hideRemindWindow(ChatApplication.getInstance());
				break;
			}
		}
	};

	/**
	 * Registered in initLogic for connectivity and Wi-Fi state changes, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Broadcasts repeat, so the banner is hidden on each connected one; the server refresh
			// runs only once a loss has been seen.
			if (DeviceUtil.isNetworkAvailable()) {
				noNetworkLayout.setVisibility(View.GONE);
				if (networkLost) {
					refreshMeetMembers();
				}
			} else {
				networkLost = true;
				noNetworkLayout.setVisibility(View.VISIBLE);

			}
		}
	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_meeting);

		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);
		hostNameView = (TextView) findViewById(R.id.tx_chairman);
		muteAllView = (TextView) findViewById(R.id.tv_mute_all);
		memberGrid = (GridView) findViewById(R.id.gv_members);
		logoutView = (TextView) findViewById(R.id.iv_logout);
		microButton = (ImageView) findViewById(R.id.iv_micro);
		soundButton = (ImageView) findViewById(R.id.iv_sound);
		avatarLayout = (RelativeLayout) findViewById(R.id.rl_avatar);
		hostAvatar = (ImageView) findViewById(R.id.iv_chairman);
		avatarStateIcon = (ImageView) findViewById(R.id.iv_avatar_state);
		recordView = (TextView) findViewById(R.id.tv_meet_record);
		// Lets the log scroll inside its fixed-size view as lines are appended.
		recordView.setMovementMethod(ScrollingMovementMethod.getInstance());
		noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
		timer = (Chronometer) findViewById(R.id.tx_chronometer);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// A quarter of the screen width left after 60dp, minus 50dp. Example: 1080px at density 3
		// gives (1080 − 180) / 4 − 150 = 75px; (int) binds before / 2, so the margin is 30dp plus
		// 37px.
		float avatarWidth = (metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, metrics)) / 4
				- TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, metrics);
		RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
		avatarParams.setMargins(DensityUtil.dip2px(30) + (int) avatarWidth / 2, 0, 0, 0);
		avatarLayout.setLayoutParams(avatarParams);

		RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) recordView.getLayoutParams();
		recordParams.setMargins(DensityUtil.dip2px(30) + (int) avatarWidth / 2, DensityUtil.dip2px(10), DensityUtil.dip2px(30), 0);
		recordView.setLayoutParams(recordParams);

		backButton.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		microButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		muteAllView.setOnClickListener(this);

		// The volume is captured before any toggle so the speaker-off branch can restore it; the
		// icons below start from the device's actual speaker and mic state.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		if (audioManager.isSpeakerphoneOn()) {
			soundButton.setImageResource(R.drawable.sound_switch_on);
		} else
			soundButton.setImageResource(R.drawable.sound_switch);
		if (audioManager.isMicrophoneMute())
			microButton.setImageResource(R.drawable.micro_switch_on);
		else
			microButton.setImageResource(R.drawable.micro_switch);
	}

	@Override
	public void initLogic() {
		LogUtil.error("enter MeetActivity");
		// Listens to both general connectivity and Wi-Fi state changes; networkReceiver checks
		// availability itself rather than reading the intent.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(networkReceiver, filter);

		// Cleared again in onDestroy.
		AppPrefs.setInMeeting(true);
		selfUid = AppPrefs.getUid();
		grayMatrix = new ColorMatrix();

		// The caller must supply this extra: getMeetName runs on it before parseMembers' null
		// check is reached.
		MeetInviteResponse meetInviteResponse = (MeetInviteResponse) getIntent().getSerializableExtra("meetInviteResponse");
		meetName = meetInviteResponse.getMeetName();
		titleView.setText(meetName);
		String remark = meetInviteResponse.getRemark();
		recordView.setText(remark);
		recordBuffer.append(remark);
		// Must run before the adapter is built, because setShowAddButton reads the isHost flag
		// that parseMembers sets.
		parseMembers(meetInviteResponse);
		memberAdapter = new UserGridAdapter(this, members);
		memberAdapter.setShowAddButton(isHost);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setOnItemClickListener(this);

		// From here on, meeting pushes reach this activity through the weak-referenced handler.
		MessageDispatcher.getInstance().setChatHandler(new MeetingMessageHandler(this));

		// The remind window appears only when overlays are allowed and the intent does not opt out
		// (the default is true); it is hidden 3000 ms later.
		if (MessageDispatcher.getInstance().canShowOverlay() && getIntent().getBooleanExtra("remindWindowNeedShow", true)) {

			FloatWindowManager.showRemindWindow(ChatApplication.getInstance(), isHost, hostName);
			// This local Timer shadows the field only inside the block; after it, timer again
			// means the Chronometer.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 需要做的事:发送消息
					messageHandler.sendEmptyMessage(1);
				}
			}, 3000);
		}
		// The chronometer base comes from FloatWindowManager rather than the current moment.
		long base = FloatWindowManager.getMeetingStartTime();
		timer.setBase(base);
		timer.start();
	}

	/**
	 * Replaces the whole log with the server remark, which drops locally appended events. members
	 * is cleared first because the type "10" parse appends every entry and would otherwise
	 * duplicate them.
	 */
	private void refreshMeetInfo(MeetInviteResponse meetInviteResponse) {
		String remark = meetInviteResponse.getRemark();
		recordView.setText(remark);
		recordBuffer.delete(0, recordBuffer.length());
		recordBuffer.append(remark);

		members.clear();
		parseMembers(meetInviteResponse);
		memberAdapter.notifyDataSetChanged();
	}

	private void parseMembers(MeetInviteResponse meetInviteResponse) {
		if (meetInviteResponse != null) {
			// type chooses how the non-chair entries are handled: "12" merges into members, "10"
			// appends, and any other type ignores them.
			List<MeetInviteInfo> list = meetInviteResponse.getResult();
			String type = meetInviteResponse.getType();

			// Assumes the result holds at least one entry; an empty list throws here.
			meetId = meetInviteResponse.getResult().get(0).getMid();
			AppPrefs.setMeetId(meetId);

			for (MeetInviteInfo userInfo : list) {
				UserInfo member = new UserInfo();
				if (userInfo.getFlag().equals("1")) {
					hostNameView.setText(userInfo.getName());
					String hostAvatarUrl = AppConfig.PHOTO_URL + userInfo.getPhoto();
					hostName = userInfo.getName();
					if (userInfo.getUid().equals(selfUid)) {
						isHost = true;
						MessageDispatcher.getInstance().inMeeting = true;
						muteAllView.setVisibility(View.VISIBLE);
						hostInfo = userInfo;
						// Num type 3 gets the default icon and skips loadAvatar, so no initial
						// status is applied to the chair avatar.
						if (String.valueOf(userInfo.getNumType()).equals("3")) {
							hostAvatar.setImageResource(R.drawable.default_male_icon);
						} else {
							loadAvatar(hostAvatarUrl, hostAvatar, selfUid, userInfo);
						}
					} else {
						MessageDispatcher.getInstance().inMeeting = false;
						hostUid = userInfo.getUid();
						if (String.valueOf(userInfo.getNumType()).equals("3")) {
							hostAvatar.setImageResource(R.drawable.default_male_icon);
						} else {
							loadAvatar(hostAvatarUrl, hostAvatar, hostUid, userInfo);
						}
					}
				} else if (type.equals("12")) {
					// A merge update: an existing member is matched by meet number against the
					// entry's mobile, and only its state changes; unmatched numbers are appended.
					boolean isNewMember = true;
					for (int i = 0; i < members.size(); i++) {
						UserInfo beforeInfo = members.get(i);
						if (beforeInfo.getMeetNum().equals(userInfo.getMobile())) {
							isNewMember = false;
							// A non-numeric status throws NumberFormatException here.
							beforeInfo.setState(Integer.parseInt(userInfo.getStatus()));
							break;
						}
					}
					if (isNewMember) {
						member.setName(userInfo.getName());
						member.setId(userInfo.getUid());
						member.setMid(userInfo.getMid());
						member.setPhoto(userInfo.getPhoto());
						member.setMeetNum(userInfo.getMobile());
						member.setNumType(Integer.valueOf(userInfo.getNumType()));
						member.setState(Integer.valueOf(userInfo.getStatus()));
						members.add(member);
					}

				} else if (type.equals("10")) {
					// Appended without a duplicate check, so callers start from an empty list.
					member.setName(userInfo.getName());
					member.setId(userInfo.getUid());
					member.setMid(userInfo.getMid());
					member.setPhoto(userInfo.getPhoto());
					member.setMeetNum(userInfo.getMobile());
					member.setNumType(Integer.valueOf(userInfo.getNumType()));
					member.setState(Integer.valueOf(userInfo.getStatus()));
					if (userInfo.getUid().equals(selfUid)) {
						selfMobile = userInfo.getMobile();
					}
					members.add(member);
				}
			}

			// Only the chair with a network rebuilds friendList: the chair first, then each member
			// not in 6004, 6008 or 6006. Example: members in 6003, 6004 and 60070 give the chair
			// plus two entries.
			if (DeviceUtil.isNetworkAvailable() && isHost) {
				AppState.friendList.clear();
				// hostInfo was assigned in the same or an earlier pass, when isHost became true.
				int type1 = Integer.valueOf(hostInfo.getNumType());
				if (type1 == 3) {
					// A num type 3 chair is listed under its rmid and gets no num type.
					UserInfo userInfo = new UserInfo();
					userInfo.setId(String.valueOf(hostInfo.getRmid()));
					userInfo.setMeetNum(hostInfo.getMobile());
					AppState.friendList.add(userInfo);
				} else {
					UserInfo userInfo = new UserInfo();
					userInfo.setId(selfUid);
					userInfo.setNumType(type1);
					userInfo.setMeetNum(hostInfo.getMobile());
					AppState.friendList.add(userInfo);
				}
				for (int i = 0; i < members.size(); i++) {
					UserInfo userInfo = members.get(i);
					int state = userInfo.getState();
					if (state != 6004 && state != 6008 && state != 6006) {
						AppState.friendList.add(userInfo);
					}
				}
			}
		} else {
			ToastUtil.show("加入会议失败");
		}
	}

	/**
	 * Loads the photo with the default icon as placeholder and error image, then applies the
	 * entry's current status. Passing false means a state that already held adds no "joined" log
	 * line, though the chair branch ignores that flag.
	 */
	public void loadAvatar(String hostAvatarUrl, ImageView avatarView, String id, MeetInviteInfo userInfo) {
		Glide.with(this).load(hostAvatarUrl).crossFade().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_male_icon)
				.error(R.drawable.default_male_icon).into(avatarView);
		updateMemberState(id, Integer.parseInt(userInfo.getStatus()), false);
	}

	/**
	 * Takes one of three paths by id: the user's own entry, another user as chair, or any other
	 * member. Every path ends by copying the whole log into recordView.
	 */
	private void updateMemberState(String id, int state, boolean isJoinedMeeting) {
		if (id.equals(selfUid)) {
			if (isHost) {
				switch (state) {
				// States 6001 and 6002 both show the chair as grayed out with the joining icon.
				case 6001:
					hostAvatar.setAlpha(0.5f);
					grayMatrix.setSaturation(0.1f);
					hostAvatar.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
					avatarStateIcon.setImageResource(R.drawable.iv_meeting_joining);
					avatarStateIcon.setVisibility(View.VISIBLE);
					break;
				case 6002:
					hostAvatar.setAlpha(0.5f);
					grayMatrix.setSaturation(0.1f);
					hostAvatar.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
					avatarStateIcon.setImageResource(R.drawable.iv_meeting_joining);
					avatarStateIcon.setVisibility(View.VISIBLE);
					break;
				case 6003: // 已加入会议
					if (isJoinedMeeting)
						recordBuffer.append(currentTimestamp() + hostName + "已加入会议\n");
					hostAvatar.setAlpha(1.0f);
					grayMatrix.setSaturation(1.0f);
					hostAvatar.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
					avatarStateIcon.setVisibility(View.GONE);
					break;
				// If the user is chair and hangs up or refuses, the whole meeting is closed on the
				// server.
				case 6004: // 挂机
					closeMeeting();
					break;
				case 6006: // 拒绝加入会议
					closeMeeting();
					break;
				default:
					break;
				}
			} else {
				// For a non-chair user, the user's own entry in members is updated, and hang-up,
				// refusal or removal exits the screen.
				for (int i = 0; i < members.size(); i++) {
					UserInfo userInfo = members.get(i);
					if (userInfo.getId().equals(id)) {
						userInfo.setState(state);
						switch (state) {
						case 6003:
							recordBuffer.append(currentTimestamp() + hostName + "已加入会议\n");
							break;
						case 6004:
							ToastUtil.show("您已离开会议");
							exitMeeting();
							break;
						case 6006:
							ToastUtil.show("您拒绝加入会议");
							exitMeeting();
							break;
						case 6008:
							ToastUtil.show("您已被踢出会议");
							exitMeeting();
							break;
						case 60070:
							ToastUtil.show("您已被禁止发言");
							break;
						case 60080:
							ToastUtil.show("您已被允许发言");
							break;
						default:
							break;
						}
					}
				}
				memberAdapter.notifyDataSetChanged();
			}

		} else if (id.equals(hostUid)) {
			// Another user's chair avatar: 6003 restores full color, and 6004 grays it and shows
			// the offline icon while the screen stays open.
			switch (state) {
			case 6003: // 已加入会议
				recordBuffer.append(currentTimestamp() + hostName + "已加入会议\n");
				hostAvatar.setAlpha(1.0f);
				grayMatrix.setSaturation(1.0f);
				hostAvatar.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
				avatarStateIcon.setVisibility(View.GONE);
				break;
			case 6004: // 挂机
				ToastUtil.show(hostName + "结束会议，会议即将关闭");
				recordBuffer.append(hostName + "结束会议，会议即将关闭\n");
				hostAvatar.setAlpha(0.5f);
				grayMatrix.setSaturation(0.1f);
				hostAvatar.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
				avatarStateIcon.setImageResource(R.drawable.iv_meeting_offline);
				avatarStateIcon.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			for (int i = 0; i < members.size(); i++) {
				UserInfo userInfo = members.get(i);
				if (userInfo.getId().equals(id)) {
					// 已挂机的成员不处理禁言状态
					if (userInfo.getState() == 6004 && (state == 60070 || state == 60080)) {
						return;
					}
					userInfo.setState(state);
					switch (state) {
					case 6003:
						recordBuffer.append(currentTimestamp() + userInfo.getName() + "已加入会议\n");
						break;
					case 6004:
						// Removal affects only friendList; the entry stays in members with its new
						// state, so the grid still shows it.
						removeMember(userInfo);
						recordBuffer.append(currentTimestamp() + userInfo.getName() + "已挂机\n");
						break;
					case 6006:
						recordBuffer.append(currentTimestamp() + userInfo.getName() + "已拒接\n");
						removeMember(userInfo);
						break;
					case 6008:
						recordBuffer.append(currentTimestamp() + userInfo.getName() + "已离开会议\n");
						removeMember(userInfo);
						break;
					case 60070:
						if (isHost) {
							ToastUtil.show(userInfo.getName() + "被您禁止发言");
						} else {
							ToastUtil.show(userInfo.getName() + "被主席禁止发言");
						}
						break;
					case 60080:
						if (isHost) {
							ToastUtil.show(userInfo.getName() + "被您允许发言");
						} else {
							ToastUtil.show(userInfo.getName() + "被主席允许发言");
						}
						break;
					default:
						break;
					}
				}
			}
			memberAdapter.notifyDataSetChanged();
		}

		// Runs even when the id matched nobody, so it only re-renders the existing log.
		recordView.setText(recordBuffer);

	}

	private void exitMeeting() {
		MessageDispatcher.getInstance().hideFloatWindow(true);
		// the meeting is over for this phone: the line is free
		AppPrefs.setInMeetingFlag(false);
		onFinish();
	}

	/**
	 * Only the chair keeps friendList; the first entry with a matching id is removed and the
	 * search stops.
	 */
	private void removeMember(UserInfo userInfo) {
		if (isHost) {
			for (int i = 0; i < AppState.friendList.size(); i++) {
				if (AppState.friendList.get(i).getId().equals(userInfo.getId())) {
					AppState.friendList.remove(i--);
					return;
				}
			}
		}
	}

	/**
	 * Asks the server for the meeting by user id and meetId; onMeetRefreshed then rebuilds members
	 * and the log.
	 */
	public void refreshMeetMembers() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", AppPrefs.getUserId());
		params.put("mid", meetId);
		ApiRequests.findMeet(params, response -> onMeetRefreshed(response), error -> onRefreshError(error));
	}

	/**
	 * 更新成员
	 * 
	 * @param meetInviteResponse
	 */
	void onMeetRefreshed(MeetInviteResponse meetInviteResponse) {
		String status = meetInviteResponse.getStatus();
		// Any non-success status leaves the screen unchanged.
		if (status.equals(AppConfig.SUCCESS_STATUS)) {
			refreshMeetInfo(meetInviteResponse);
		}
	}

	/**
	 * 更新错误
	 * 
	 * @param error
	 */
	static void onRefreshError(VolleyError error) {
		LogUtil.error("refreshMeet =" + error.toString());
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_back:
			// Ignores a second tap that comes too soon, so only one minimise or request runs.
			if (DeviceUtil.isFastDoubleClick()) {
				break;
			}
			// Back minimises to the floating window when overlays are allowed; otherwise the
			// screen stays and permission is requested.
			if (MessageDispatcher.getInstance().canShowOverlay()) {
				FloatWindowManager.showFloatWindow(ChatApplication.getInstance());
				onFinish();
			} else {
				requestOverlayPermission();
			}
			break;
		// The mute-all view shares this branch, so it toggles only this device's microphone.
		case R.id.tv_mute_all:
		case R.id.iv_micro:
			LogUtil.error("isMicrophoneMute()" + audioManager.isMicrophoneMute());
			try {
				// setForceUse is a hidden platform method reached by reflection. If the class or
				// method is missing, nothing changes; if invoke throws, the mute and mode have
				// already changed but the icon and toast have not.
				Class<?> cAudioSystem = Class.forName("android.media.AudioSystem");
				Method setForceUse = cAudioSystem.getMethod("setForceUse", Integer.TYPE, Integer.TYPE);
				// Unmuting switches to MODE_IN_CALL and forces the speaker; muting switches to
				// MODE_IN_COMMUNICATION and clears the forcing.
				if (audioManager.isMicrophoneMute()) {
					audioManager.setMicrophoneMute(false);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					int FORCE_SPEAKER = 1;
					setForceUse.invoke(null, FORCE_SPEAKER, FORCE_SPEAKER);
					microButton.setImageResource(R.drawable.micro_switch);
					ToastUtil.show("开启麦克风");
				} else {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					audioManager.setMicrophoneMute(true);
					int FORCE_NONE = 0;
					setForceUse.invoke(null, FORCE_NONE, FORCE_NONE);
					microButton.setImageResource(R.drawable.micro_switch_on);
					ToastUtil.show("已关闭麦克风");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.iv_sound:
			LogUtil.error("isSpeakerphoneOn()" + audioManager.isSpeakerphoneOn());
			Class<?> audioSystemClass;
			try {
				audioSystemClass = Class.forName("android.media.AudioSystem");
				Method setForceUse = audioSystemClass.getMethod("setForceUse", Integer.TYPE, Integer.TYPE);
				// savedVolume holds the volume found when the screen opened, or the one saved when
				// this screen turned the speaker on. It is restored when the speaker is turned off.
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
					soundButton.setImageResource(R.drawable.sound_switch);
					int FORCE_NONE = 0;
					setForceUse.invoke(null, FORCE_NONE, FORCE_NONE);
					ToastUtil.show("关闭扬声器");
				} else {
					// The current volume is saved before being raised to the stream maximum, so
					// switching the speaker off can restore it.
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					if (!audioManager.isSpeakerphoneOn()) {
						audioManager.setSpeakerphoneOn(true);
						LogUtil.error("isSpeakerphoneOn()111" + audioManager.isSpeakerphoneOn());
						audioManager.setMode(AudioManager.MODE_IN_CALL);
						audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
								audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
						int FORCE_SPEAKER = 1;
						setForceUse.invoke(null, FORCE_SPEAKER, FORCE_SPEAKER);
						soundButton.setImageResource(R.drawable.sound_switch_on);
						ToastUtil.show("开启扬声器");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_logout:
			if (DeviceUtil.isFastDoubleClick()) {
				break;
			}
			leaveMeeting();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 退出会议
	 */
	private void leaveMeeting() {
		// The dialog is closed by the leave or close callbacks.
		showProgressDialog();
		if (isHost) { // 主席端
			closeMeeting();
		} else { // 普通成员
			sendMeetingCall(selfMobile, isHost, "", false);
		}
	}

	/**
	 * Used to leave (the user's own number, isExist false) and to remove another member (isExist
	 * true). Without a network, a removal only shows a toast, while leaving tells the user to hang
	 * up with the phone app and minimises.
	 */
	private void sendMeetingCall(String meetNum, boolean isHost, String name, boolean isExist) {
		if (!DeviceUtil.isNetworkAvailable()) {
			if (isExist) {
				ToastUtil.show("网络连接失败！");
			} else {
				ToastUtil.show("网络连接失败,请您用系统电话按钮挂机！");
				FloatWindowManager.showFloatWindow(ChatApplication.getInstance());
				onFinish();
			}
			return;
		}

		List<MeetCallers.Caller> callers = new ArrayList<MeetCallers.Caller>();
		callers.add(new MeetCallers.Caller(meetNum, "-1", ""));
		MeetCallers meetCallers = new MeetCallers();
		meetCallers.setMeetId(meetId);
		meetCallers.setCallers(callers);
		// Sends one caller with the given number and num type "-1", using request code 2.
		ApiRequests.controlMeetMember(2, meetCallers, response -> onLeaveSuccess(isHost, response),
				error -> onLeaveError(isHost, error));
	}

	private void onLeaveSuccess(boolean isHost, ContentResponse contentResponse) {
		closeProgressDialog();
		// Only a leaving member gets a toast and finishes; a chair who removed someone stays, and
		// the grid changes only through later status messages.
		if (!isHost) {
			ToastUtil.show("您退出会议成功");
			onFinish();
		}
	}

	private void onLeaveError(boolean isHost, VolleyError error) {
		closeProgressDialog();
		if (!isHost) {
			ToastUtil.show("您退出会议失败");
		}
		LogUtil.error("leaveMeet =" + error.toString());
	}

	/**
	 * 关闭会议
	 */
	private void closeMeeting() {
		// Without a network the call can't be ended here, so the screen minimises to the floating
		// window and the user is told to hang up.
		if (!DeviceUtil.isNetworkAvailable()) {
			ToastUtil.show("网络连接失败,请您用系统电话按钮挂机");
			FloatWindowManager.showFloatWindow(ChatApplication.getInstance());
			onFinish();
			return;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("meetId", meetId);
		// Request code 9 with meetId; on success the chair avatar is grayed out before
		// exitMeeting.
		ApiRequests.controlVoice(9, params, response -> onCloseSuccess(response), error -> onCloseError(error));
	}

	private void onCloseSuccess(ContentResponse contentResponse) {
		hostAvatar.setAlpha(0.5f);
		grayMatrix.setSaturation(0.1f);
		hostAvatar.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
		avatarStateIcon.setImageResource(R.drawable.iv_meeting_offline);
		avatarStateIcon.setVisibility(View.VISIBLE);
		ToastUtil.show("您结束会议成功");
		exitMeeting();
		closeProgressDialog();
	}

	final void onCloseError(VolleyError error) {
		closeProgressDialog();
		LogUtil.error("closeMeet =" + error.toString());
		ToastUtil.show("您结束会议失败");
	}

	/**
	 * 禁言或解禁某个人
	 * 
	 * @param id
	 * @param flag
	 */
	private void controlMember(String id, int flag) {
		List<MeetCallers.Caller> callers = new ArrayList<MeetCallers.Caller>();
		callers.add(new MeetCallers.Caller(id, "-1", ""));
		MeetCallers meetCallers = new MeetCallers();
		meetCallers.setMeetId(meetId);
		meetCallers.setCallers(callers);
		if (flag == 60080) {
			ApiRequests.controlMeetMember(3, meetCallers, response -> onMuteSuccess(response), error -> onMuteError(error));
		} else {
			ApiRequests.controlMeetMember(4, meetCallers, response -> onSpeakSuccess(response), error -> onSpeakError(error));
		}

	}

	/**
	 * 禁言成功
	 * 
	 * @param contentResponse
	 */

	private void onMuteSuccess(ContentResponse contentResponse) {
		if (contentResponse != null) {
			String status = contentResponse.getStatus();
			if (!TextUtils.isEmpty(status)) {
				if (status.equals(AppConfig.SUCCESS_STATUS)) {
					closeProgressDialog();
				}
			}
		}
	}

	/**
	 * 禁言错误
	 * 
	 * @param error
	 */
	final void onMuteError(VolleyError error) {
		closeProgressDialog();
		LogUtil.error("muteMeet =" + error.toString());
	}

	private void onSpeakSuccess(ContentResponse contentResponse) {
		String status = contentResponse.getStatus();
		if (status.equals(AppConfig.SUCCESS_STATUS)) {
			closeProgressDialog();
		}
	}

	final void onSpeakError(VolleyError error) {
		closeProgressDialog();
		LogUtil.error("speakMeet =" + error.toString());
	}

	@NBSInstrumented
	static class MeetingMessageHandler extends Handler {
		WeakReference<MeetingActivity> activityRef;

		MeetingMessageHandler(MeetingActivity activity) {
			activityRef = new WeakReference<MeetingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MeetingActivity activity = activityRef.get();
			if (activityRef == null || activity == null) {
				return;
			}
			switch (msg.what) {
			case 103: // 会议状态改变
				String userId = (String) msg.obj;
				int state = msg.arg1;
				// States 6007 and 6008 are dropped, and so is every state once the activity is
				// finishing.
				if (!activity.isFinishing() && state != 6007 && state != 6008) {
					activity.updateMemberState(userId, state, true);
				}
				break;
			case 105: // 会议成员信息

				// The JSON member list goes to parseMembers without clearing, so a type "12"
				// payload merges into the current members.
				String object = (String) msg.obj;
				Gson gson = new Gson();
				MeetInviteResponse meetResponse = gson.fromJson(object,
						MeetInviteResponse.class);
				activity.parseMembers(meetResponse);
				activity.memberAdapter.notifyDataSetChanged();
				break;
			case 114:
				// arg1 1 finishes the screen at once; arg1 2 finishes it only when there is no
				// network.
				int param = msg.arg1;
				if (param == 1) {
					activity.onFinish();
				} else if (param == 2 && !DeviceUtil.isNetworkAvailable()) {
					activity.onFinish();
				}
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		// Opens the overlay settings when the app goes to the background with no floating window,
		// no overlay permission and no request already pending.
		if (AppUtil.isAppInBackground(this) && !overlayRequested && !FloatWindowManager.isFloatWindowShowing()
				&& !MessageDispatcher.getInstance().canShowOverlay()) {
			requestOverlayPermission();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
		AppPrefs.setInMeeting(false);
		// Shared state: clearing it keeps this meeting's members out of the next one.
		AppState.friendList.clear();
		timer.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With overlay permission, back shows the floating window and the default handling
			// runs; without it, the key is consumed (true) and permission is requested.
			if (MessageDispatcher.getInstance().canShowOverlay()) {
				FloatWindowManager.showFloatWindow(ChatApplication.getInstance());
				handled = super.onKeyDown(keyCode, event);
			} else {
				requestOverlayPermission();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Without a network nothing is done and a toast is shown.
		if (!DeviceUtil.isNetworkAvailable()) {
			ToastUtil.show("网络不可用！");
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		if (position == members.size()) {
			// a new pick starts afresh, as 发起会议 does
			AppState.contactList.clear();
			Intent intent = new Intent(this, CreateNewGroupMemberActivity.class);
			intent.putExtra("target", "addMeetMembers");
			startActivityForResult(intent, addMembersRequestCode);

			overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
		}else {
			// Only the chair can act on a member; a tap in any state other than the ones listed
			// opens nothing.
			if (isHost) {
				int state=members.get(position).getState();
				if ( state==6003) {// 已加入的成员按允许发言状态处理
					members.get(position).setState(60080);
					state=60080;
				}
				if (state == 60070 || state == 60080 || state==6004||state==6006) {
				    showMemberControlDialog(position);
				}
			}
		}
	    NBSEventTraceEngine.onItemClickExit();
	}

	private void showMemberControlDialog(int position) {
		// The options depend on the state at opening time: 60070 offers allow-speaking plus
		// removal, 60080 offers forbid-speaking plus removal, and 6004 or 6006 offers only a
		// call-again option.
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.meet_control_dialog);
		dialog.setCanceledOnTouchOutside(true);

		TextView nameView = (TextView) dialog.findViewById(R.id.tv_name);
		TextView muteView = (TextView) dialog.findViewById(R.id.tv_mute);
		TextView kickOutView = (TextView) dialog.findViewById(R.id.tv_kick_out);
		View muteLine = dialog.findViewById(R.id.mute_line);

		final UserInfo userInfo = members.get(position);
		final String userName = userInfo.getName();
		nameView.setText(userName);
		final int state = userInfo.getState();
		if (state == 60070) {
			muteView.setText("允许发言");
			muteView.setVisibility(View.VISIBLE);
			muteLine.setVisibility(View.VISIBLE);
			kickOutView.setText("移除会议");
		} else if (state == 60080) {
			muteView.setText("禁止发言");
			muteView.setVisibility(View.VISIBLE);
			muteLine.setVisibility(View.VISIBLE);
			kickOutView.setText("移除会议");
		} else if (state == 6004 || state == 6006) {
			muteView.setVisibility(View.GONE);
			muteLine.setVisibility(View.GONE);
			kickOutView.setText("重新呼叫");
		}

		muteView.setOnClickListener(v -> onMuteMemberClick(userInfo, state, dialog, v));

		kickOutView.setOnClickListener(v -> onKickMemberClick(state, userInfo, userName, dialog, v));

		dialog.show();
	}

	private void onMuteMemberClick(UserInfo userInfo, int state, Dialog dialog, View v) {
		// The captured state makes controlMember send the opposite of the member's current
		// speaking status.
		controlMember(userInfo.getMeetNum(), state);
		dialog.dismiss();
	}

	/**
	 * 会议成员踢人事件
	 * 
	 * @param state
	 * @param userInfo
	 * @param userName
	 * @param dialog
	 * @param v
	 */
	final void onKickMemberClick(int state, UserInfo userInfo, String userName, Dialog dialog, View v) {
		// A member who hung up or refused is re-invited as a one-person contact list; anyone else
		// is removed through sendMeetingCall.
		if (state == 6004 || state == 6006) {
			AppState.contactList.clear();
			AppState.contactList.add(userInfo);
			inviteMembers();
		} else {
			sendMeetingCall(userInfo.getMeetNum(), isHost, userName, true);
		}
		dialog.dismiss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker leaves its choices in AppState.contactList, which was cleared before
		// launching, so invitations go out whenever it is non-empty, whatever the resultCode.
		if (requestCode == addMembersRequestCode) {
			if (AppState.contactList.size() > 0)
				inviteMembers();
		} else if (requestCode == overlayRequestCode) {
			LogUtil.info("enter OVERLAY_PERMISSION_REQ_CODE");
			overlayRequested = false;
			// Below API 23 only the pending flag is cleared.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					ToastUtil.show("权限授予失败，无法开启悬浮窗");
				} else {
					ToastUtil.show("权限授予成功！");
					FloatWindowManager.showFloatWindow(ChatApplication.getInstance());
					onFinish();
				}
			}
		}
	}

	protected void requestOverlayPermission() {
		// The flag is set even below API 23, where nothing is launched, so from then on onStop
		// never requests again.
		overlayRequested = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ToastUtil.show("当前开启悬浮窗无权限，请授权！");
			Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, overlayRequestCode);
		}
	}

	private void inviteMembers() {
		List<UserInfo> list = AppState.contactList;
		List<MeetCallers.Caller> callers = new ArrayList<MeetCallers.Caller>();
		// Each contact becomes a caller with its meet number, num type and name, and is also
		// appended to friendList.
		for (int i = 0; i < list.size(); i++) {
			UserInfo userInfo = list.get(i);
			callers.add(new MeetCallers.Caller(userInfo.getMeetNum(), String.valueOf(userInfo.getNumType()), userInfo.getName()));
			AppState.friendList.add(userInfo);
		}
		MeetCallers meetCallers = new MeetCallers();
		meetCallers.setMeetId(meetId);
		meetCallers.setMeetType("S");
		meetCallers.setMeetName(meetName);
		meetCallers.setCallers(callers);
		// Request code 1 with meet type "S"; success only shows a toast and redraws the grid.
		ApiRequests.controlMeetMember(1, meetCallers, response -> onInviteResponse(response), error -> onInviteError(error));
	}

	private void onInviteResponse(ContentResponse contentResponse) {

		if (contentResponse != null) {
			String status = contentResponse.getStatus();

			if (!TextUtils.isEmpty(status)) {

				if (status.equals(AppConfig.SUCCESS_STATUS)) {
					ToastUtil.show("邀请成功");
					memberAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show("邀请失败");
				}
			}
		}
	}

	private static void onInviteError(VolleyError error) {
		ToastUtil.show("邀请失败");
		LogUtil.error("postMeetControlRequest" + error.toString());
	}

	private String currentTimestamp() {
		// Produces a log prefix such as "14:05:09  ", with two trailing spaces, in the default
		// time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss  ");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

}
