/*
 * Turns a list of chat messages into list rows, one per message. getItemViewType sorts each
 * message into one of 19 row kinds by its extension, its class, its direction and, for custom
 * messages, a JSON type field. createItemView then builds the row by placing a body layout inside
 * a send or receive frame. getView reuses rows through a ViewHolder tag, shows time dividers,
 * sender name and avatar, and the send or download status, then hands the body to a per-type bind
 * method. TimeDividerHelper precomputes which messages carry a time label, and
 * notifyDataSetChanged refreshes it before each redraw. Audio playback progress comes from a
 * Handler that polls every 500 ms, and download progress reaches rows through the progressViews
 * map, which updateDownloadPercent reads.
 */
package com.calvodor.chat.demo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.RKCloudChatViewImagesActivity;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.ui.widget.EmojiSpanHelper;
import com.calvodor.chat.demo.ui.widget.LinkMovementHelper;
import com.calvodor.chat.demo.util.AudioPlayer;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.ui.BaiduMapActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * List adapter for one conversation. The caller owns the message list and must call
 * notifyDataSetChanged after changing it, so that the time labels are recomputed before rows are
 * rebound.
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Used to inflate layouts and start activities. Long clicks, mentions and the image transition
     * cast it to RKCloudChatMsgActivity or Activity, so it must be that activity.
     */
    private Context context;
	/**
	 * Compared with SingleChat.class and GroupChat.class through equals. It decides sender-name
	 * visibility, read marking and whether a long click on the avatar is wired.
	 */
	private Class<? extends RKCloudChatBaseChat> chatClass;
	/**
	 * Held by reference, not copied. TimeDividerHelper reads its size and uses indexOf on it to
	 * work out how the list changed since the last refresh.
	 */
	private List<RKCloudChatBaseMessage> messages;
	/**
	 * Per-sender contact cache, filled lazily in getView. A sender already present as a key is not
	 * looked up again.
	 */
	private Map<String, ContactEntity> contactMap;

	/**
	 * Receives the empty messages 100105 and 100106, which getView sends while binding received
	 * rows.
	 */
	private Handler uiHandler;

	private ChatManager chatDataManager;
	private DemoContactProvider contactManager;
	private AudioPlayer audioPlayer;
	private ChatDatabaseDao userInfoManager;

	/**
	 * Maps a row's percent TextView to the serial number of the message whose transfer it shows.
	 * Because the key is the view, rebinding a recycled row to another transfer replaces the old
	 * entry.
	 */
	private Map<TextView, String> progressViews = new HashMap<TextView, String>();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter. progressUpdater runs there.
     */
    private Handler progressHandler=new Handler();
	private AudioMessage playingAudio;
	private TextView playingDurationView;
	private AnimationDrawable playingDrawable;
    /**
     * Polls the player while a clip plays. It writes the remaining whole seconds into
     * playingDurationView, then re-posts itself after 500 ms. Once the position reaches the
     * duration, or the player reports no playing id, it stops and resets the playing state.
     */
    private Runnable progressUpdater=new Runnable() {
        public void run() {
			String fid = audioPlayer.getPlayingMsgId();
	    	if (!TextUtils.isEmpty(fid)) {
		    	int durationGap = audioPlayer.getDuration();
		    	int durationOffset = audioPlayer.getCurrentPosition();
		    	if(durationOffset < durationGap){
		    		if (playingDurationView != null) {
		    			// Remaining seconds are rounded down. For example, duration 12500 ms at
		    			// position 3200 ms gives floor(9300 / 1000) = 9.
		    			int t = (int) Math.floor((durationGap - durationOffset) / 1000D);
                        if(t < 0) {
                            t = 0;
                        }

						// Caps the countdown at the message's own stated duration, so it never
						// shows more than the message claims.
						if (t >= playingAudio.getDuration()) {
							t = playingAudio.getDuration();
						}
		    			playingDurationView.setText(String.format("", t));
		    		}
		    		
		    		// Keeps the loop alive only while playback is still short of its end.
		    		// resetPlayingState removes this callback.
		    		progressHandler.postDelayed(progressUpdater, 500L);
		    	}else {
                    // Reaching the end stops the player before the state is cleared, so
                    // getPlayingMsgId no longer matches this message when rows rebind.
                    audioPlayer.stop();
					resetPlayingState();
                }
	    	}else {
				resetPlayingState();
		    }

        }
    };

	/**
	 * The call order in this constructor matters. TimeDividerHelper's constructor reads
	 * this.messages at once, so it must be created after messages is assigned.
	 */
	public ChatMessageAdapter(Context context, Class<? extends RKCloudChatBaseChat> chatClass,
			List<RKCloudChatBaseMessage> messages, Map<String, ContactEntity> contactEntities,
			Handler uiHandler) {
		this.context = context;
		this.chatClass = chatClass;
		this.messages = messages;
		this.contactMap = contactEntities;
		this.uiHandler = uiHandler;

		chatDataManager = ChatManager.getInstance();
		contactManager = DemoContactProvider.getInstance();
		audioPlayer=AudioPlayer.getInstance();
		userInfoManager = new ChatDatabaseDao();
		timeHelper = new TimeDividerHelper();
	}
	// 时间显示模式：1、2为按五分钟间隔显示
	private int timeDisplayMode = 0;

	/**
	 * Chooses which last-shown timestamp the interval branch of getView uses: mode 1 uses
	 * lastTimeModeOne, mode 2 uses lastTimeModeTwo.
	 */
	public void setTimeMode(int mode) {
		this.timeDisplayMode = mode;
	}

	/**
	 * Refreshes time labels before the base class notifies the list, so getView reads labels that
	 * match the current messages. An empty or null list clears the helper instead.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (null != messages && messages.size() > 0) {
			timeHelper.refresh();
		}else {
			timeHelper.clear();
		}

		super.notifyDataSetChanged();
	}

	/**
	 * Millisecond time of the last label shown in the interval branch, one per mode. Each is
	 * updated while rows bind, so the result depends on the order in which getView is called.
	 */
	private long lastTimeModeOne = 0l;
	private long lastTimeModeTwo = 0l;
	// 使用预先计算好的时间分隔符
	private boolean useTimeDividers = true;
	/**
	 * Source of the precomputed labels used while useTimeDividers is set. It is keyed by message
	 * object.
	 */
	private TimeDividerHelper timeHelper;
	// 不使用分隔符时按时间间隔显示
	private boolean useTimeInterval = true;

	/**
	 * Acts only while a clip is marked as playing. It stops the animation, rewinds it to frame 0,
	 * cancels the polling runnable and redraws so the row shows its idle state.
	 */
	private void resetPlayingState() {
		if(null != playingAudio) {
			playingAudio=null;
			playingDurationView=null;
			if(playingDrawable != null) {
				playingDrawable.stop();
				playingDrawable.selectDrawable(0);
				playingDrawable=null;
			}

			progressHandler.removeCallbacks(progressUpdater);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when messages are inserted before a row.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, which is 0 through 18.
		return 19;
	}

	/**
	 * The order of checks sets the priority. Call and meeting extensions win first. An empty
	 * extension, a tip or a revoked status gives tip row 0. Otherwise the class and the direction
	 * pick a type, odd for sent and even for received, and classes not matched fall back to 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewtype = 0;
		RKCloudChatBaseMessage m = messages.get(position);
		// Audio and video call records get their own row pair whatever the message class: 11 when
		// sent, 12 when received.
		if("call_audio".equals(m.getExtension()) || "call_video".equals(m.getExtension())) {
			if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()) {
				viewtype = 11;
			}else {
				viewtype = 12;
			}
		}else if(!TextUtils.isEmpty(m.getExtension()) && m.getExtension().startsWith("meeting_mutlimeeting", 0)) {
			if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()) {
				viewtype = 13;
			}else {
				viewtype = 14;
			}
		}else if("".equals(m.getExtension())){
			viewtype = 0;
		}else if(m instanceof TipMessage || RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE == m.getStatus()) {
			viewtype = 0;
		}else{
			if(m instanceof TextMessage){
				if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()){
					viewtype = 1;
				}else {
					viewtype = 2;
				}
			}else if(m instanceof ImageMessage) {
				if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()){
					viewtype = 3;
				}else {
					viewtype = 4;
				}
			}else if(m instanceof AudioMessage) {
				if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()){
					viewtype = 5;
				}else {
					viewtype = 6;
				}
			}else if(m instanceof VideoMessage){
				if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()){
					viewtype = 7;
				}else {
					viewtype = 8;
				}
			}else if(m instanceof FileMessage) {
				if(RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()){
					viewtype = 9;
				}else {
					viewtype = 10;
				}
			}else if(m instanceof LocalMessage){
				viewtype = 0;
			}else if(m instanceof CustomMessage) {
				String extra = m.getContent() ;//服务器转发的位置信息
				int type = 0 ;
				try {
					// If the JSON cannot be parsed or has no integer "type", type keeps 0 and the
					// row is laid out as a location. A type other than 0 or 1 falls through to
					// viewtype 0.
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(extra);
					type = jsonObject.getInt("type") ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if( RKCloudChatBaseMessage.MessageDirection.SEND == m.getDirection()){
					// Custom type 0 is a location card (15 sent, 16 received). Type 1 is text
					// shown in the text bodies (17 sent, 18 received).
					if (type == 0){
						return 15 ;
					}else if (type == 1){
						return 17 ;
					}
				}else {
					if (type == 0){
						return 16 ;
					}else if (type == 1){
						return 18 ;
					}
				}
			}
		}

		return viewtype;
	}
	
	/**
	 * Type 0 inflates the single tip layout. Every other type inflates a send or receive frame and
	 * adds the chosen body view into its layout_body container.
	 */
	private View createItemView(int viewtype) {
		View itemView = null;
		
		if(viewtype == 0){
			itemView = LayoutInflater.from(context).inflate(R.layout.rkcloud_chat_msg_item_tip, null);
		}else {
			int bodyId = 0;
			// Picks the body. Sent and received variants share one body layout, except the text
			// bodies, which differ by direction and also serve custom types 17 and 18.
			switch (viewtype) {
			case 1:
			case 17:
				bodyId = R.layout.rkcloud_chat_msg_item_text_send_body;
				break;
			case 2:
			case 18:
				bodyId = R.layout.rkcloud_chat_msg_item_text_body;
				break;
			case 3:
			case 4:
				bodyId = R.layout.rkcloud_chat_msg_item_image_body;
				break;
			case 5:
			case 6:
				bodyId = R.layout.rkcloud_chat_msg_item_audio_body;			
				break;
			case 7:
			case 8:
				bodyId = R.layout.rkcloud_chat_msg_item_video_body;
				break;
			case 9:
			case 10:
				bodyId = R.layout.rkcloud_chat_msg_item_file_body;
				break;
			case 11:
			case 12:
				bodyId = R.layout.rkcloud_chat_msg_item_avcall_body;
				break;
			case 13:
			case 14:
				bodyId = R.layout.rkcloud_chat_msg_item_mutlimeeting_body;
				break;
				case 15:
				case 16:     // 位置消息
					bodyId = R.layout.chat_msg_item_location_body ;
					break ;
			}
			
			int layoutId = 0;
			// Odd types use the send frame and even types use the receive frame, matching the
			// direction rule in getItemViewType.
			switch (viewtype) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 9:
			case 11:
			case 13:
			case 15:
			case 17:
				layoutId = R.layout.rkcloud_chat_msg_item_send;
				break;
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
			case 12:
			case 14:
			case 16:
			case 18:
				layoutId = R.layout.rkcloud_chat_msg_item_received;
				break;
			}
			itemView = LayoutInflater.from(context).inflate(layoutId, null);
			RelativeLayout bodyApper = (RelativeLayout) itemView.findViewById(R.id.layout_body);
			// The body is inflated without a parent and added to the frame, so its own root layout
			// parameters are not applied during inflation.
			View body = LayoutInflater.from(context).inflate(bodyId, null);
			bodyApper.addView(body);
		}
		
		
		return itemView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RKCloudChatBaseMessage message = messages.get(position);
		ViewHolder viewHolder = null;
		View view = null;
		int viewType ;
		// A revoked message is drawn as a tip row even when its extension would make
		// getItemViewType pick a call or meeting type.
		if(RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE == message.getStatus()){
			viewType = 0 ;
		}else {
			viewType = getItemViewType(position);
		}

		// A new row gets its ViewHolder as its tag. A reused row takes the holder from the tag and
		// is fully rebound below.
		if (convertView == null) {
			view = createItemView(viewType);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// These views are looked up again on every bind rather than kept from row creation.
		viewHolder.timeLayout = (LinearLayout) view.findViewById(R.id.timelayout);
		viewHolder.timeText = (TextView) view.findViewById(R.id.msg_time);

		if (useTimeDividers){

			// The helper's map decides whether to show a label. Messages without an entry hide the
			// time bar, so a recycled row never keeps an old label.
			if (timeHelper.timeLabels.containsKey(message)) {
				viewHolder.timeLayout.setVisibility(View.VISIBLE);
				viewHolder.timeText.setText(timeHelper.timeLabels.get(message));
			} else {
				viewHolder.timeLayout.setVisibility(View.GONE);
			}
		}else if (useTimeInterval) {
			String msg_time = "";
			// Message times are in seconds and are scaled to milliseconds for comparison and
			// formatting.
			long ltime = message.getMsgTime() * 1000L;
			if (timeDisplayMode == 1) {
				// The gap is five minutes, 300000 ms. With the last label at 10:00:00, a message
				// at 10:04 hides its time bar; one at 10:06 shows a label and becomes the new
				// reference.
				if (Math.abs(ltime - lastTimeModeOne) > (1000L * 60 * 5)) {
					// 大于指定时间间隔之后才获取时间显示在界面上
					msg_time = FileUtils.formatMsgTime(ltime);
					viewHolder.timeLayout.setVisibility(View.VISIBLE);
					viewHolder.timeText.setText(msg_time);
					lastTimeModeOne = ltime;
				} else {
					viewHolder.timeLayout.setVisibility(View.GONE);
				}
			} else if (timeDisplayMode == 2) {
				if (Math.abs(ltime - lastTimeModeTwo) > (1000L * 60 * 5)) {
					// 大于指定时间间隔之后才获取时间显示在界面上
					msg_time = FileUtils.formatMsgTime(ltime);
					viewHolder.timeLayout.setVisibility(View.VISIBLE);
					viewHolder.timeText.setText(msg_time);
					lastTimeModeTwo = ltime;
				} else {
					viewHolder.timeLayout.setVisibility(View.GONE);
				}
			}
		} else {
			// 第一条消息总是显示时间，其余按与上次显示时间的间隔决定
			if (position == 0) {
				// FileUtils.lastShowTime is a static field, so this branch shares its reference
				// time with any other code that uses FileUtils.
				viewHolder.timeLayout.setVisibility(View.VISIBLE);
				viewHolder.timeText.setText(FileUtils.formatMsgTime(message.getMsgTime() * 1000L));
				FileUtils.lastShowTime = message.getMsgTime() * 1000L;
			} else if (FileUtils.isOverShowInterval(message.getMsgTime() * 1000L)) {
				String msg_time = FileUtils.formatMsgTime(message.getMsgTime() * 1000L);
				viewHolder.timeLayout.setVisibility(View.VISIBLE);
				viewHolder.timeText.setText(msg_time);
				FileUtils.lastShowTime = message.getMsgTime() * 1000L;
			} else {
				viewHolder.timeLayout.setVisibility(View.GONE);
			}
		}

		// Tip rows show only text: the revoke notice, or the system text rewritten by
		// getMessageText.
		if(viewType == 0) {
			TextView tipText = (TextView) view.findViewById(R.id.msg_tip);
			String msgTips = getMessageText(message);
			if(RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE == message.getStatus()){
				// The notice differs for the current user's own revoked message and another
				// sender's, whose display name comes from the cache or falls back to the raw
				// sender id.
				if(message.getSender().equals(SdkSession.getUserName())){
					tipText.setText(this.context.getString(R.string.rkcloud_chat_revoke_message_self));
				}else{
					if(!contactMap.containsKey(message.getSender())){
						contactMap.put(message.getSender(),  contactManager.getContactInfo(message.getSender()));
					}
					ContactEntity contactEntity = contactMap.get(message.getSender());
					tipText.setText(this.context.getString(R.string.rkcloud_chat_revoke_message_other,
							contactEntity != null ? contactEntity.getShowName() : message.getSender()));
				}

			}else{
				tipText.setText(msgTips);
			}
		}else {
			// 发送方的消息如果超过两分钟还是发送中的状态，那么设置成失败
			if (RKCloudChatBaseMessage.MessageDirection.SEND == message.getDirection()) {
				if (RKCloudChatBaseMessage.MessageStatus.SEND_SENDING == message.getStatus()) {
					// Two minutes is 120000 ms. The status change is made on the message object
					// while the row binds.
					if ((System.currentTimeMillis() - (message.getMsgTime() * 1000L)) >= 2 * 60 * 1000) {
						//2分钟
						message.setStatus(RKCloudChatBaseMessage.MessageStatus.SEND_FAILED);
					}
				}
			}else if (RKCloudChatBaseMessage.MessageDirection.RECEIVE == message.getDirection()) {

				// Each time a received row matching the activity's revokeMsgId is bound, code
				// 100106 goes to the UI handler.
				if(message.getMsgSerialNum().equals(RKCloudChatMsgActivity.revokeMsgId)){
					uiHandler.sendEmptyMessage(100106) ;
				}

				// Compares the message id with the activity's static memberChangedFlag by value
				// and sends 100105 on a match.
				if(message.getMessageId() == RKCloudChatMsgActivity.memberChangedFlag){
					uiHandler.sendEmptyMessage(100105);
				}

				// Uses the same two-minute limit, measured from the download start time that
				// ChatManager recorded for this message.
				if (RKCloudChatBaseMessage.MessageStatus.RECEIVE_DOWNING == message.getStatus()) {
					if ((System.currentTimeMillis() - chatDataManager.getDownloadStartTime(message.getMsgSerialNum())) >= 120000) {
						message.setStatus(RKCloudChatBaseMessage.MessageStatus.RECEIVE_DOWNFAILED);
					}
				}
				
				// 单聊时把收到的消息更新成已读
				if (SingleChat.class.equals(chatClass) && ((viewType != 12) || (viewType != 14))) {
					if(message instanceof TextMessage){
						if(RKCloudChatBaseMessage.MessageStatus.RECEIVE_RECEIVED == message.getStatus()) {
							chatDataManager.markMessageRead(message.getMsgSerialNum());
						}
					}else if (message instanceof CustomMessage) {
						if(RKCloudChatBaseMessage.MessageStatus.RECEIVE_RECEIVED == message.getStatus()) {
							chatDataManager.markMessageRead(message.getMsgSerialNum());
						}
					}else if(message instanceof LocalMessage){
					}
				}
			}

			// The sender name is shown only on received rows in chats other than single chats.
			viewHolder.senderName = (TextView) view.findViewById(R.id.sendername);
			if(SingleChat.class.equals(chatClass)){
				viewHolder.senderName.setVisibility(View.GONE);
			}else if (RKCloudChatBaseMessage.MessageDirection.SEND == message.getDirection()) {
				viewHolder.senderName.setVisibility(View.GONE);
			}else {
				viewHolder.senderName.setVisibility(View.VISIBLE);
			}

			viewHolder.senderPhoto = (ImageView) view.findViewById(R.id.senderphoto);
			viewHolder.bodyLayout = view.findViewById(R.id.layout_body);
			viewHolder.downloadLayout = (RelativeLayout) view.findViewById(R.id.layout_download);
			viewHolder.downloadPercent = (TextView) view.findViewById(R.id.download_percent);

			// The status and resend views exist only in send frames and the new-message tip only
			// in receive frames, so each is looked up for its own direction.
			if (RKCloudChatBaseMessage.MessageDirection.SEND == message.getDirection()) {
				viewHolder.statusText = (TextView) view.findViewById(R.id.msgstatus);

				viewHolder.resendButton = (ImageView) view.findViewById(R.id.btn_resend);
			} else {
				viewHolder.newMessageTip = (ImageView) view.findViewById(R.id.newmsgtip);
			}

			// Looks up the sender once and caches the result, so later rows from the same sender
			// reuse it.
			if (!contactMap.containsKey(message.getSender())) {
				contactMap.put(message.getSender(), contactManager.getContactInfo(message.getSender()));
			}
			ContactEntity contactEntity = contactMap.get(message.getSender());
			String showName = contactEntity != null ? contactEntity.getShowName() : message.getSender();
			viewHolder.senderName.setText(showName);

			// A sender with no contact entry gets an empty avatar source and sex "1" for the
			// default avatar.
			String avatarSource = "";
			String sex = "1";
			if(null!=contactEntity){
				avatarSource = contactEntity.getHeaderThumbImagePath();
				sex = contactEntity.getSex();
			}
			GlideImageLoader.loadContactAvatar(this.context,avatarSource,viewHolder.senderPhoto,sex);


			// A second avatar load uses the stored user record, or the current user's preferences,
			// and targets the same ImageView as the contact-based load above.
			if (contactMap.containsKey(message.getSender())) {

				String headUrl = message.getSender();
				UserInfo user = userInfoManager.findUserInfo(headUrl);
				String iconUrl = "";
				String _sex = "";
				if(null != user){

					iconUrl = user.getIconUrl();
					_sex = user.getSex();

				}
				// For the current user, a stored avatar containing "http" is used as is. Anything
				// else is treated as a relative path, so "/img/a.png" becomes AppConfig.baseUrl +
				// "/img/a.png".
				if (TextUtils.equals(headUrl, AppPrefs.getUserId())) {
					if (AppPrefs.getAvatarUrl() != null) {
						if(AppPrefs.getAvatarUrl().contains("http")){
							iconUrl = AppPrefs.getAvatarUrl();
						}else{
							iconUrl = AppConfig.baseUrl + AppPrefs.getAvatarUrl();
						}
					}
					_sex = AppPrefs.getSex();
					GlideImageLoader.loadAvatar(context, iconUrl, viewHolder.senderPhoto,_sex);

				} else {
					GlideImageLoader.loadAvatar(this.context, iconUrl, viewHolder.senderPhoto,_sex);
				}


			}else {
				// Senders absent from the cache get the bundled default avatar.
				viewHolder.senderPhoto.setImageResource(R.drawable.iv_avatar_man);
			}
			
			// The click body sits between trace enter and exit calls, the same pattern used by the
			// other click listeners in this file.
			viewHolder.senderPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					DemoContactProvider.getInstance().openPersonDetail(context, message.getSender());
					NBSEventTraceEngine.onClickEventExit();
                }
			});
			
			// In group chats, a long click on the avatar mentions that member.
			if (GroupChat.class.equals(chatClass)) {
				viewHolder.senderPhoto.setOnLongClickListener(v -> onAvatarLongClick(contactEntity, message, v));

			}
			
			// 默认的界面先设置为都不可见
			viewHolder.downloadLayout.setVisibility(View.GONE);
			// Sent rows reset the status and resend views, then show only what the current status
			// calls for.
			if (RKCloudChatBaseMessage.MessageDirection.SEND == message.getDirection()) {
				// Sent location cards (type 15) draw without the bubble background.
				if(viewType == 15 ){
					viewHolder.bodyLayout.setBackgroundColor(ContextCompat.getColor(context,custom.R.color.transparent));
				}else {
					viewHolder.bodyLayout.setBackgroundResource(R.drawable.chat_send_msg_bg);
				}

				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.resendButton.setVisibility(View.GONE);
				switch (message.getStatus()) {
					case SEND_SENDING:
						viewHolder.resendButton.setVisibility(View.VISIBLE);
						viewHolder.resendButton.setImageResource(R.drawable.list_rkcloud_chat_msg_sending);
						viewHolder.resendButton.setOnClickListener(null);
						// The sending drawable must be an AnimationDrawable resource, otherwise
						// this cast fails. It is started only if not already running, so a rebind
						// does not restart it.
						AnimationDrawable sendFrame = (AnimationDrawable) viewHolder.resendButton.getDrawable();
						if (!sendFrame.isRunning()) {
							sendFrame.start();
						}

						// Media uploads show the percent overlay and register the view, so
						// updateDownloadPercent can find it by serial number.
						if (message instanceof ImageMessage || message instanceof AudioMessage
								|| message instanceof VideoMessage || message instanceof FileMessage) {
							viewHolder.downloadLayout.setVisibility(View.VISIBLE);
							this.progressViews.put(viewHolder.downloadPercent, message.getMsgSerialNum());
						}

						if(message instanceof VideoMessage) {
							viewHolder.resendButton.setVisibility(View.GONE);
						}
						break;
					// A failed send shows the failure icon, and clicking it resends. The holder is
					// captured as final for the listener.
					case SEND_FAILED:
						viewHolder.resendButton.setVisibility(View.VISIBLE);
						viewHolder.resendButton.setImageResource(R.drawable.chat_msg_send_failed);
						final ViewHolder tempHolder = viewHolder;
						viewHolder.resendButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								if (message instanceof ImageMessage || message instanceof AudioMessage
										|| message instanceof VideoMessage || message instanceof FileMessage) {
									
									// pathStatus records whether the media's local file path
									// exists.
									boolean pathStatus = false;
									String mediaSource = null;
									if (message instanceof ImageMessage) {
										mediaSource = ((ImageMessage) message).getFilePath();
										if (mediaSource != null) {
											pathStatus = new File(mediaSource).exists();
										}
										
									} else if (message instanceof AudioMessage) {
										mediaSource = ((AudioMessage) message).getFilePath();
										if (mediaSource != null) {
											pathStatus = new File(mediaSource).exists();
										}
									} else if (message instanceof VideoMessage) {
										mediaSource = ((VideoMessage) message).getFilePath();
										if (mediaSource != null) {
											pathStatus = new File(mediaSource).exists();
										}
									} else if (message instanceof FileMessage) {
										mediaSource = ((FileMessage) message).getFilePath();
										if (mediaSource != null) {
											pathStatus = new File(mediaSource).exists();
										}
									}
									
									// When the local media file is gone, shows a toast and returns
									// before any status change or resend.
									if (pathStatus == false && (mediaSource == null || !new File(mediaSource).exists())) {
										FileUtils.showToast(ChatMessageAdapter.this.context.getString(R.string.rkcloud_chat_unfound_resource));
										NBSEventTraceEngine.onClickEventExit();
										return;
									}
									
									//文件未发送成功
									tempHolder.downloadLayout.setVisibility(View.VISIBLE);
									// Before resending, the row is reset to 0% and set to sending,
									// and the view is registered, so progress updates reach it.
									tempHolder.downloadPercent.setText("0%");
									message.setStatus(RKCloudChatBaseMessage.MessageStatus.SEND_SENDING);
									progressViews.put(tempHolder.downloadPercent, message.getMsgSerialNum());
								}

								// Text and other non-media messages skip the file check and are
								// resent directly.
								chatDataManager.resendMessage(message.getMsgSerialNum());
								NBSEventTraceEngine.onClickEventExit();
                            }
						});
						break;
					default:
						if (SingleChat.class.equals(chatClass) && !"flag_addfriend_success".equals(message.getExtension()) && viewType != 11) {
						
						}
						break;
				}
			} else if (RKCloudChatBaseMessage.MessageDirection.RECEIVE == message.getDirection()) {
				// Received location cards (type 16) draw without the bubble background.
				if(viewType == 16){
					viewHolder.bodyLayout.setBackgroundColor(context.getResources().getColor(custom.R.color.transparent));
				}else {
					viewHolder.bodyLayout.setBackgroundResource(R.drawable.chat_msg_receive_bg);
				}

				viewHolder.newMessageTip.setVisibility(View.GONE);

				// Received call and meeting rows still in RECEIVE_RECEIVED show the new-message
				// dot. Otherwise only audio rows vary the dot and the overlay by status.
				if (((12 == viewType) || (14 == viewType)) && (RKCloudChatBaseMessage.MessageStatus.RECEIVE_RECEIVED == message.getStatus())) {
                    // 新消息提示
					viewHolder.newMessageTip.setVisibility(View.VISIBLE);
				}else {
					// An audio clip that is not downloaded, or failed to download, shows the dot.
					// One still downloading shows the progress overlay.
					if (message instanceof AudioMessage) {	
						switch (message.getStatus()) {
							case RECEIVE_RECEIVED:
							case RECEIVE_DOWNFAILED:
								viewHolder.newMessageTip.setVisibility(View.VISIBLE);
								break;
							case RECEIVE_DOWNING:
								viewHolder.downloadLayout.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}
			}

			// Opens the activity's message menu. Returning false leaves the long-click event
			// unconsumed.
			viewHolder.bodyLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					((RKCloudChatMsgActivity) context).showMessageMenu(message);
					return false;
				}
			});
			
			// The final copy lets the listener reach this row's views when a download starts from
			// a click.
			final ViewHolder clickHolder = viewHolder;
			viewHolder.bodyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
                    onMessageClick(message, clickHolder);
					NBSEventTraceEngine.onClickEventExit();
                }
			});
			
			// Call rows pick the audio icon only for "call_audio"; any other call extension gets
			// the video icon.
			if ((11 == viewType) || (12 == viewType)) {
				ImageView callicon = (ImageView) view.findViewById(R.id.avcall_icon);
				TextView callcontent = (TextView) view.findViewById(R.id.call_content);

				if ("call_audio".equals(message.getExtension())) {
					callicon.setImageResource(R.drawable.rkcloud_chat_img_msg_av_audiocall);
				} else {
					callicon.setImageResource(R.drawable.rkcloud_chat_img_msg_av_videocall);
				}
				callcontent.setText(message.getContent());
			} else if ((13 == viewType) || (14 == viewType)) {
				TextView meetingContent = (TextView) view.findViewById(R.id.meeting_content);
				meetingContent.setText(message.getContent());					
			} else {
				// Every other row type hands its body to the binder for its message class, each of
				// which looks up only views from its own body layout.
				if (message instanceof TextMessage) {
					bindTextMessage(view, (TextMessage) message, viewType);
				} else if (message instanceof ImageMessage) {
					bindImageMessage(view, (ImageMessage) message);
				} else if (message instanceof AudioMessage) {
					bindAudioMessage(view, (AudioMessage) message, viewType);
				} else if (message instanceof VideoMessage) {
					bindVideoMessage(view, (VideoMessage) message);
				} else if (message instanceof FileMessage) {
					bindFileMessage(view, (FileMessage) message);
				} else if (message instanceof CustomMessage) {
					bindCustomMessage(view, (CustomMessage) message, viewType);
				} else if (message instanceof LocalMessage) {
					bindLocalMessage(view, (LocalMessage) message);
				}
			}
		}
		
		return view;
	}

	/**
	 * Inserts a mention of the member unless no contact is cached or the name equals the current
	 * user's name. It returns true either way, so the long click is consumed.
	 */
	private boolean onAvatarLongClick(ContactEntity contactEntity, RKCloudChatBaseMessage message, View v) {
		if(null != contactEntity && !contactEntity.getShowName().equals(AppPrefs.getUserName())){
			((RKCloudChatMsgActivity) context).mentionMember(null != contactEntity ? contactEntity.getShowName() : message.getSender());
		}

		return true;
	}

	private void onMessageClick(RKCloudChatBaseMessage message, ViewHolder clickHolder) {
		// Call and meeting records do nothing when clicked.
		if(	"call_audio".equals(message.getExtension()) || "call_video".equals(message.getExtension()) ||
				(!TextUtils.isEmpty(message.getExtension()) && message.getExtension().startsWith("meeting_mutlimeeting", 0)) ) {
			return;
		}

		// Images open the image viewer with the message as an extra and a zoom transition.
		if (message instanceof ImageMessage) {
			Intent chatmsg_viewimg_intent = new Intent(context, RKCloudChatViewImagesActivity.class);
			chatmsg_viewimg_intent.putExtra("", message);
			context.startActivity(chatmsg_viewimg_intent);
			((Activity) context).overridePendingTransition(R.anim.zoomin, R.anim.my_alpha_action);
		} else if (message instanceof AudioMessage || message instanceof VideoMessage || message instanceof FileMessage) {
			// Media not yet stored locally, or whose download failed, starts a download on click
			// instead of opening.
			if (RKCloudChatBaseMessage.MessageStatus.RECEIVE_RECEIVED == message.getStatus() || RKCloudChatBaseMessage.MessageStatus.RECEIVE_DOWNFAILED == message.getStatus()) {
				// 语音视频文件需要下载的如果不下载那么做如下处理
				if (!FileUtils.isSdcardAvailable()) {
					// The download is not started without an available SD card.
					FileUtils.showToast(context.getString(R.string.rkcloud_chat_sdcard_error));
					return;
				}
				
				// 需要下载的媒体显示进度
				clickHolder.newMessageTip.setVisibility(View.GONE);
				// Shows 0% and sets the status to downloading before the request, so a rebind
				// during the download keeps the overlay visible.
				clickHolder.downloadLayout.setVisibility(View.VISIBLE);
				clickHolder.downloadPercent.setText("0%");
				message.setStatus(RKCloudChatBaseMessage.MessageStatus.RECEIVE_DOWNING);
				chatDataManager.downloadMedia(message.getMsgSerialNum());
				// 下载进度添加到集合中，用于刷新进度
				progressViews.put(clickHolder.downloadPercent, message.getMsgSerialNum());
				// Records the clip in the activity's static playingAudioMsgId when its download
				// starts.
				if (message instanceof AudioMessage) {
					RKCloudChatMsgActivity.playingAudioMsgId = message.getMsgSerialNum();
				}
			} else {
				// Audio clicks toggle playback: clicking the playing clip stops it, and clicking
				// another stops the current one and plays the new one.
				if (message instanceof AudioMessage) {
					if(new File(((AudioMessage) message).getFilePath()).exists()==false){
						FileUtils.showToast(context.getString(R.string.rkcloud_chat_unfound_resource));
						return;
					}

					// Stopping clears the polling state and the animation directly rather than
					// through resetPlayingState, since that method would also redraw before
					// playingAudioMsgId is cleared.
					if (message.getMsgSerialNum().equals(audioPlayer.getPlayingMsgId())) {
						audioPlayer.stop();

						playingAudio=null;
						playingDurationView=null;
						if(null != playingDrawable) {
							playingDrawable.stop();
							playingDrawable.selectDrawable(0);
							playingDrawable=null;
						}

						progressHandler.removeCallbacks(progressUpdater);
						RKCloudChatMsgActivity.playingAudioMsgId = null;
					} else {
						audioPlayer.stop();

						playingAudio=null;
						playingDurationView=null;

						audioPlayer.play(message.getMsgSerialNum(), ((AudioMessage)message).getFilePath());
						RKCloudChatMsgActivity.playingAudioMsgId = message.getMsgSerialNum();
					}

					// The redraw lets bindAudioMessage notice the new playing id, start the
					// animation and post progressUpdater.
					notifyDataSetChanged();
				} else if (message instanceof VideoMessage) {
					VideoMessage videomsg = (VideoMessage) message;
					
					if(new File(((VideoMessage) message).getFilePath()).exists()==false){
						FileUtils.showToast(context.getString(R.string.rkcloud_chat_unfound_resource));
						return;
					}
					
					// Videos open through an ACTION_VIEW intent on the file URI with type
					// video/mp4.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(videomsg.getFilePath())), "video/mp4");
					context.startActivity(intent);
				} else if (message instanceof FileMessage) {
					FileMessage filemsg = (FileMessage) message;	
					
					if(new File(((FileMessage) message).getFilePath()).exists()==false){
						FileUtils.showToast(context.getString(R.string.rkcloud_chat_unfound_resource));
						return;
					}
					
					FileUtils.openFile(context, filemsg.getFilePath());
				}
            }
		}
	}

	/**
	 * Finds the first view registered for msgId and sets, for example, "42%" when percent is 42.
	 * An unknown id changes nothing.
	 */
	public void updateDownloadPercent(String msgId, int percent) {
		TextView tempTextView = null;
		for (TextView textView : progressViews.keySet()) {
			if (msgId.equals(progressViews.get(textView))) {
				tempTextView = textView;
				tempTextView.setText(percent + "%");
				break;
			}	
		}
	}

	public void removeDownloadProgress(String msgId) {
		// Removes at most one entry. Breaking right after the removal ends the loop before the
		// modified key set is iterated again.
		for (TextView textView : progressViews.keySet()) {
			if (msgId.equals(progressViews.get(textView))) {
				progressViews.remove(textView);
				break;
			}	
		}		
	}

	/**
	 * Text bodies get their own long-click menu listener and a link movement method, so links in
	 * the emoji-parsed text respond to taps.
	 */
	private void bindTextMessage(View view, final TextMessage message, int viewType) {
		TextView txtView_content = (TextView) view.findViewById(R.id.txt_content);
		txtView_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				((RKCloudChatMsgActivity) context).showMessageMenu(message);
				return false;
			}
		});

		SpannableString strSpan = new SpannableString(FileUtils.parseEmoji(context, message
				.getContent(), 0, 2));
		new EmojiSpanHelper(strSpan);
		txtView_content.setText(strSpan);
		
		// The movement method handles link touches, and making the view clickable lets it receive
		// them.
		txtView_content.setMovementMethod(LinkMovementHelper.getInstance());
		txtView_content.setClickable(true);
	}

	private void bindImageMessage(View view, ImageMessage message) {
		ImageView imgSrc = (ImageView) view.findViewById(R.id.img_src);
		// The placeholder is set first, so a recycled row never shows the previous message's image
		// while no local file is found.
		imgSrc.setImageResource(R.drawable.rkcloud_chat_img_picmsg_default);
		
		String filePath = null;
		// An existing thumbnail file is preferred, and the full image file is the fallback. With
		// neither on disk, the placeholder stays.
		if (!TextUtils.isEmpty(message.getThumbPath())) {
			if ((new File(message.getThumbPath())).exists()) {
				filePath = message.getThumbPath();
			} else if (!TextUtils.isEmpty(message.getFilePath()) && (new File(message.getFilePath())).exists()) {
				filePath = message.getFilePath();
			}
		} else {
			if (!TextUtils.isEmpty(message.getFilePath()) && (new File(message.getFilePath())).exists()) {
				filePath = message.getFilePath();
			}
		}

		if (null != filePath) {
			// The placeholder is replaced only when the loader returns a result with a drawable.
			ImageRequest msgImgRequester = new ImageRequest(ImageRequest.RequestType.GET_MSG_THUMBNAIL, filePath,
					message.getMsgSerialNum());
			ImageResult msgImgResult = ImageLoader.getInstance(context).load(msgImgRequester);
			if (null != msgImgResult) {
				if (null != msgImgResult.drawable) {
					imgSrc.setImageDrawable(msgImgResult.drawable);
				}
			}
		}
	}

	/**
	 * Binds the duration and play icon. If this message is the one the player reports as playing,
	 * this row becomes the target of the progress loop and runs the animation.
	 */
	private void bindAudioMessage(View view, AudioMessage message, int viewType) {
		ImageView playIcon = (ImageView) view.findViewById(R.id.audio_playicon);
		TextView duration = (TextView) view.findViewById(R.id.audio_duration);
		
		if (RKCloudChatBaseMessage.MessageDirection.SEND == message.getDirection()) {
			playIcon.setImageResource(R.drawable.list_chat_msg_audio_send_playing);
		} else {
			playIcon.setImageResource(R.drawable.list_chat_msg_audio_received_playing);
		}

		// Both play-icon resources must be AnimationDrawables for this cast to hold.
		AnimationDrawable playingState = (AnimationDrawable) playIcon.getDrawable();
		duration.setText(String.format("", (message.getDuration())));
		// Sent audio (type 5) uses white duration text; received audio uses black.
		if (viewType == 5) {
			duration.setTextColor(context.getResources().getColor(custom.R.color.white));
		} else {
			duration.setTextColor(context.getResources().getColor(custom.R.color.black));
		}

		// Holds the message serial number, which is compared with the player's playing id.
		String localPath = message.getMsgSerialNum();
		if (localPath.equals(audioPlayer.getPlayingMsgId())) {

			// The loop is posted only on the first bind of a playing clip. Later rebinds just move
			// the target views, so only one progressUpdater chain runs.
			if(null == playingAudio){
				playingAudio = message;
				progressHandler.post(progressUpdater);
			}

			playingDurationView = duration;
			playingDrawable = playingState;

			playingDrawable.start();
		} else {
			// A recycled view that used to show the playing clip stops its animation, and the
			// shared references to it are dropped, so the loop no longer writes into a row showing
			// another message.
			if (playingState.isRunning()) {
				playingState.stop();
				playingState.selectDrawable(0);
			}
			if(duration == playingDurationView){
				playingDurationView = null;
			}
			if(playingState == playingDrawable){
				playingDrawable = null;
			}
		}
	}

	/**
	 * Video bodies start with the default thumbnail and a hidden play icon. Both are replaced only
	 * when a frame can be loaded from an existing local file.
	 */
	private void bindVideoMessage(View view, VideoMessage message) {
		ImageView thumbNail = (ImageView) view.findViewById(R.id.video_img);
		ImageView playIcon = (ImageView) view.findViewById(R.id.video_icon);
		LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.video_bottomlayout);
		TextView size = (TextView) view.findViewById(R.id.video_filesize);
		TextView duration = (TextView) view.findViewById(R.id.video_duration);

		thumbNail.setImageResource(R.drawable.rkcloud_chat_video_default);
		playIcon.setVisibility(View.GONE);

		// While a received video is still downloading, the size and duration strip is hidden.
		if ((RKCloudChatBaseMessage.MessageDirection.RECEIVE == message.getDirection()) && (RKCloudChatBaseMessage.MessageStatus.RECEIVE_DOWNING == message.getStatus())) {
			infoLayout.setVisibility(View.GONE);
			playIcon.setVisibility(View.GONE);
		} else {
			infoLayout.setVisibility(View.VISIBLE);
		}

		size.setText(FileUtils.formatFileSize(message.getFileSize()));
		duration.setText(FileUtils.formatDuration(message.getDuration()));

		if (!TextUtils.isEmpty(message.getFilePath())) {
			if ((new File(message.getFilePath())).exists()) {
				// 将视频图片消息对象加入到请求列表中，
				ImageRequest videoThumbRequestor = new ImageRequest(ImageRequest.RequestType.GET_MSG_VIDEO_THUMBNAIL,
						message.getFilePath(), message.getMsgSerialNum());
				ImageResult videoThumbResult = ImageLoader.getInstance(context).load(videoThumbRequestor);
				if (null != videoThumbResult) {
					// 请求构造的视频第一面
					if (null != videoThumbResult.drawable) {
						// 清除掉默认的图片
						thumbNail.setImageDrawable(videoThumbResult.drawable);
						playIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * File bodies show the name and the formatted size only. Opening is handled in onMessageClick.
	 */
	private void bindFileMessage(View view, FileMessage message) {
		TextView fileName = (TextView) view.findViewById(R.id.file_name);
		TextView fileSize = (TextView) view.findViewById(R.id.file_size);

		String filename = message.getFileName();
		fileName.setText(filename);
		fileSize.setText(FileUtils.formatFileSize(message.getFileSize()));
	}

	/**
	 * Parses the JSON content. Type 1 shows emoji-parsed "msg" text, and type 0 shows a location
	 * card that opens the map screen on click. Any exception ends the bind silently.
	 */
	private void bindCustomMessage(View view, final CustomMessage message, int viewType) {
		try{
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message.getContent());
			int type = jsonObject.getInt("type") ;
			if(type == 1){
				String source = jsonObject.getString("msg") ;
				CharSequence sss = FileUtils.parseEmoji(this.context, source, 0, 2);
				SpannableString  strSpan = new SpannableString(sss);
				new  EmojiSpanHelper(strSpan);
				TextView txtView_content = (TextView) view.findViewById(R.id.txt_content);
				txtView_content.setText(strSpan);
			}else if(type == 0){

				ImageView imgSrc = (ImageView) view.findViewById(R.id.img_src);
				final TextView address_name = (TextView) view.findViewById(R.id.address_name);
				//图片的url
				String imageUrl = jsonObject.optString("imageUrl");
				// The image URL in the JSON is a path and is prefixed with AppConfig.baseUrl.
				String url = AppConfig.baseUrl + imageUrl;
				GlideImageLoader.loadImage(this.context, url, imgSrc);
				// getDouble and getString throw when a key is missing. The catch below then skips
				// the rest, so the card keeps its title and click listeners from an earlier bind.
				final double latitude = jsonObject.getDouble("latitude") ;
				final double longitude = jsonObject.getDouble("longitude") ;
				final String name = jsonObject.getString("name") ;
				final String address = jsonObject.getString("address") ;
				address_name.setText(name);
				imgSrc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						//跳转到地图界面
						Intent intent = new Intent();
						intent.setClass(context, BaiduMapActivity.class);
						intent.putExtra("latitude" , latitude) ;
						intent.putExtra("longitude" , longitude) ;
						intent.putExtra("name" , name) ;
						intent.putExtra("address" , address) ;
						context.startActivity(intent);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				imgSrc.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						((RKCloudChatMsgActivity) context).showMessageMenu(message);
						return false;
					}
				});
			}

		}catch (Exception e){


		}

	}

	/**
	 * Local messages show their content as plain text.
	 */
	private void bindLocalMessage(View view, LocalMessage m) {
		
		TextView txtView_content = (TextView) view.findViewById(R.id.txt_content);

		txtView_content.setText(m.getContent());
	}

	/**
	 * Rewrites system notice text for tip rows. Member ids parsed from the content are swapped for
	 * names from ChatDatabaseDao, with the raw id kept when no record exists, and joined with
	 * commas. Content that matches no branch is returned unchanged.
	 */
	private String getMessageText(RKCloudChatBaseMessage message) {
		String messageContent = message.getContent();
		
		if (messageContent.contains("")) {
			messageContent = messageContent.replace("", "");
				messageContent = messageContent.replace("", "");

			// FileUtils.parseMemberList turns the cleaned, trimmed content into member ids.
			List<String> members = FileUtils.parseMemberList(messageContent.trim());
			if (members.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String string : members) {

					UserInfo u = userInfoManager.findUserInfo(string);
					if(null != u){
						sb.append(u.getName()).append(",");
					}else {
						sb.append(string).append(",");
					}
				}
				// Drops the trailing comma left by the loop.
				if(sb.length() > 1) {
					sb.deleteCharAt(sb.length()- 1);
				}
				messageContent = "" + sb.toString() + "";
			}
		} else if (messageContent.contains("")) {
			messageContent = messageContent.replace("", ",");

			messageContent = messageContent.replace("","");

			List<String> members = FileUtils.parseMemberList(messageContent.trim());
			if (members.size() > 0) {
				// In this branch the first parsed member is the inviter, and the remaining members
				// are the people added.
				String string = members.get(0);
				UserInfo u = userInfoManager.findUserInfo(string);
				if(null != u){
					string = u.getName();
				}
				// After the inviter is removed, an empty list means only the current user was
				// added, which selects the fixed sentence below.
				members.remove(0);
				if(members.size() > 0){
					StringBuffer sb = new StringBuffer();
					for (String str : members) {
						UserInfo u1 = userInfoManager.findUserInfo(str);
						if(null != u1){
							sb.append(u1.getName()).append(",");
						}else {
							sb.append(str).append(",");
						}
					}
					// The list is non-empty here, so the buffer ends with a comma to drop.
					sb.deleteCharAt(sb.length() - 1);
					messageContent = string + "" + sb.toString()
							+ "";
				}else{
					messageContent = string + " \u9080\u8bf7\u60a8  \u52a0\u5165\u4e86\u7fa4\u804a";
				}
			}
		} else if(messageContent.contains("")){
			messageContent = messageContent.replace("", ",");
			messageContent = messageContent.replace("","");
			List<String> members = FileUtils.parseMemberList(messageContent.trim());
			if (members.size() > 0) {
				String string = members.get(0);
				UserInfo u = userInfoManager.findUserInfo(string);
				if(null != u){
					string = u.getName();
				}
				members.remove(0);
				if(members.size() > 0){
					StringBuffer sb = new StringBuffer();
					for (String str : members) {
						UserInfo u1 = userInfoManager.findUserInfo(str);
						if(null != u1){
							sb.append(u1.getName()).append(",");
						}else {
							sb.append(str).append(",");
						}
					}
					sb.deleteCharAt(sb.length() - 1);
					messageContent = string + "" + sb.toString()
							+ "";
				}else{
					messageContent = string + " \u9080\u8bf7  \u52a0\u5165\u4e86\u7fa4\u804a";
				}
			}
		} else if (messageContent.contains("") && TextUtils.equals(message.getExtension(), "LEAVE_EVENT")) {
			// This branch also requires the extension "LEAVE_EVENT" and lists every parsed member.
			messageContent = messageContent.replace("", "");
			List<String> members = FileUtils.parseMemberList(messageContent.trim());
			if (members.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String string : members) {
					UserInfo u = userInfoManager.findUserInfo(string);
					if(null != u){
						sb.append(u.getName()).append(",");
					}else {
						sb.append(string).append(",");
					}
				}
				if(sb.length() > 1) {
					sb.deleteCharAt(sb.length()- 1);
				}
				messageContent = sb.toString() + "";
			}
		}

		return messageContent;
	}
	/**
	 * Keeps a map from message to time label and tracks the first message, the last message and
	 * the list size. refresh uses these to tell whether messages were prepended, appended, removed
	 * or replaced, and rebuilds only what is needed.
	 */
	private class TimeDividerHelper {
		/**
		 * List size seen at the last refresh. A difference from the current size tells refresh
		 * whether messages were added or removed.
		 */
		public int messageCount = 0;

		// message -> time label mapping.
		public HashMap<RKCloudChatBaseMessage, String> timeLabels = new HashMap<RKCloudChatBaseMessage, String>();
		/**
		 * low -- >> high
		 */
		public RKCloudChatBaseMessage firstMessage;
		/**
		 * Time of the first label produced, and later the reference time for a single appended
		 * message.
		 */
		public long lastTimeFirst = 0l;

		/**
		 * low -- >> high
		 */
		public RKCloudChatBaseMessage lastMessage;
		/**
		 * Time of the most recent label produced. It persists across calls, so each new walk
		 * continues from where the last one stopped.
		 */
		public long lastTimeValue = 0l;

		public TimeDividerHelper() {
			initTimeLabels();
		}

		/**
		 * Sets the first and last markers and labels the whole list. Existing labels and
		 * lastTimeValue are kept, and new labels are added to the same map.
		 */
		private void initTimeLabels() {
			if (null != ChatMessageAdapter.this.messages && ChatMessageAdapter.this.messages.size() > 0) {
				messageCount = ChatMessageAdapter.this.messages.size();
				if(ChatMessageAdapter.this.messages.size() == 1){
					firstMessage = lastMessage = ChatMessageAdapter.this.messages.get(0);
				}else {
					firstMessage = ChatMessageAdapter.this.messages.get(0);
					lastMessage = ChatMessageAdapter.this.messages.get(messageCount - 1);
				}
				

				addTimeLabels(ChatMessageAdapter.this.messages);
			}else {
				clear();
			}
		}

		/**
		 * Walks from the end of the list toward the start, labelling a message when it is more
		 * than five minutes from the previous label. For 10:00, 10:03 and 10:10 with no prior
		 * label, 10:10 and 10:03 are labelled, and 10:00 is not, being three minutes from 10:03.
		 */
		private void addTimeLabels(List<RKCloudChatBaseMessage> _messages) {
			for (int j = _messages.size() - 1; j >= 0; j--) {
				RKCloudChatBaseMessage message = _messages.get(j);
				long ltime = message.getMsgTime() * 1000L;
				if (Math.abs(ltime - lastTimeValue) > (1000L * 60 * 5)) {
					String retTime = FileUtils.formatMsgTime(ltime);
					// A missing formatted time still creates an entry, so the row shows the
					// divider bar with no text.
					if (TextUtils.isEmpty(retTime)) {
						timeLabels.put(message, "");
					} else {
						timeLabels.put(message, retTime);
					}
					
					lastTimeValue = ltime;
					// Only the first label of the walk sets lastTimeFirst.
					if(lastTimeFirst <= 0){
						lastTimeFirst = lastTimeValue;
					}
				}
			}
		}

		/**
		 * Resets the count, the labels and the markers, but leaves lastTimeValue and lastTimeFirst
		 * as they were.
		 */
		public void clear() {
			messageCount = 0;
			try {
				timeLabels.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			firstMessage = null;
			lastMessage = null;
		}

		/**
		 * 刷新时间分隔符。 有以下集中情况： 1、数据被清除 2、添加最新的数据 - 这里进行了优化 3、有新的数据，插入列表当中
		 */
		@SuppressWarnings("null")
		public void refresh() {
			// Same size: relabel only if both markers vanished. Smaller: drop the label of a
			// vanished end and re-point that marker. Larger: either build for the first time,
			// relabel after a replacement, label a prepended block, or label a single appended
			// message. Growth fitting none of these leaves messageCount unchanged.
			int messageSize = ChatMessageAdapter.this.messages.size();
			if(messageCount == messageSize) {
				if(firstMessage != null && lastMessage != null) {
					int firstIndex =ChatMessageAdapter.this.messages.indexOf(firstMessage);
					int lastIndex =ChatMessageAdapter.this.messages.indexOf(lastMessage);
					if(firstIndex == -1 && lastIndex == -1) {
						initTimeLabels();
					}
				}
			}else if(messageCount > messageSize) {
				// If both ends vanished, only the first marker is handled. The last marker is
				// re-pointed only when the first message is still present.
				int firstIndex =ChatMessageAdapter.this.messages.indexOf(firstMessage);
				int lastIndex =ChatMessageAdapter.this.messages.indexOf(lastMessage);
				
				if(firstIndex < 0) {
					if(timeLabels.containsKey(firstMessage)){
						timeLabels.remove(firstMessage);
					}
					
					firstMessage = ChatMessageAdapter.this.messages.get(0);
				}else if(lastIndex < 0) {
					if(timeLabels.containsKey(lastMessage)){
						timeLabels.remove(lastMessage);
					}
					lastMessage = ChatMessageAdapter.this.messages.get(messageSize - 1);
				}
				
				messageCount = messageSize;
			}else {
				// Nothing has been tracked yet, so a full build is done.
				if(messageCount == 0 && firstMessage == null && lastMessage == null  ) {
					initTimeLabels();
				}else {
					int addedCount = messageSize - messageCount;
					int firstIndex =ChatMessageAdapter.this.messages.indexOf(firstMessage);
					int lastIndex =ChatMessageAdapter.this.messages.indexOf(lastMessage);
					// Both markers are gone, so the list was replaced and is labelled from
					// scratch.
					if(firstIndex == -1 && lastIndex == -1) {
						initTimeLabels();
					}else if(firstIndex != 0 && (lastIndex == (messageSize -1))) {
						//增加的首部
						firstMessage = ChatMessageAdapter.this.messages.get(0);
						// The prepended messages are older than those already labelled, and the
						// walk continues from lastTimeValue, where the earlier newest-to-oldest
						// walk stopped.
						addTimeLabels(ChatMessageAdapter.this.messages.subList(0, addedCount));
						messageCount = messageSize;
					}else if (firstIndex == 0 && lastIndex != (messageSize -1) && addedCount == 1)  {
						// The baseline for an appended message is the previous last message's
						// time. With the last message at 10:20, an appended one at 10:27 is seven
						// minutes later and gets a label.
						lastTimeFirst = lastMessage.getMsgTime() * 1000L;
						lastMessage = ChatMessageAdapter.this.messages.get(messageSize - 1);
						long ltime = lastMessage.getMsgTime() * 1000L;
						
							if (Math.abs(ltime - lastTimeFirst) > (1000L * 60 * 5)) {
								String retTime = FileUtils.formatMsgTime(ltime);
								if (TextUtils.isEmpty(retTime)) {
									timeLabels.put(lastMessage, "");
								} else {
									timeLabels.put(lastMessage, retTime);
								}
								
								lastTimeFirst = ltime;
							}
						
						messageCount = messageSize;
					}
				}
				
			}
			
			
		}
	}

	/**
	 * Row view references. getView reassigns the fields on every bind, and the click listeners
	 * capture the holder to update the row's download views.
	 */
	private class ViewHolder {
		View itemView;

		LinearLayout timeLayout;
		TextView timeText;
		TextView senderName; // Group chat only
		ImageView senderPhoto;

		View bodyLayout;

		// Send message only
		TextView statusText;
		/**
		 * Shows the sending animation or the failure icon, and is clickable only on failure.
		 */
		ImageView resendButton;

		// Receive message only
		ImageView newMessageTip;

		// For Image/AudioClip/VideoClip/File
		RelativeLayout downloadLayout;
		/**
		 * Text of the percent overlay. It is the key in progressViews while a transfer is tracked.
		 */
		TextView downloadPercent;

		ViewHolder(View view) {
			itemView = view;
		}
	}
}
