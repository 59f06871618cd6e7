/*
 * Binds a list of chat messages to ListView rows, picking one of 23 row layouts per message from
 * its class, direction, flag and JSON payload, then filling the time header, avatar, send or
 * receive status and message body. getItemViewType computes the row type, createItemView inflates
 * a shell layout and places a body layout inside its layout_body, and getView reuses rows through
 * a ViewHolder tag before handing off to the bind helpers. Click handlers start downloads, resend
 * failed messages, open viewers and toggle audio through the shared AudioPlayer. Audio progress
 * lives in audioMessage, playingDurationView and playingAnimation, refreshed by progressUpdater
 * every 500 ms and cleared by resetAudioPlayback, while transfer percentages reach rows through
 * progressViews.
 */
package com.zj.mobile.bingo.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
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
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.tools.AudioPlayer;
import com.calvodor.chat.demo.tools.FileUtils;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.RKCloudChatViewImagesActivity;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.ui.widget.EmojiSpanHelper;
import com.calvodor.chat.demo.ui.widget.LinkMovementHelper;
import com.calvodor.sdkbase.SdkSession;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.im.ServiceIdChatMsgActivity;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.im.model.ServiceMessage;
import com.zj.mobile.bingo.im.model.ServiceMessageInfo;
import com.zj.mobile.bingo.ui.BaiduMapActivity;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.view.RKListView;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: ChatMessageAdapter
 * @Description: 聊天消息列表适配器
 */
@SuppressWarnings("deprecation")
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, read strings and resources, and start activities; long-click menus
     * and attachment actions check whether it is an RKCloudChatMsgActivity or a
     * ServiceIdChatMsgActivity.
     */
    private Context context;
    /**
     * Handler supplied by the caller; getView posts empty messages with codes 100106 and 100105 to
     * it when a received message matches RKCloudChatMsgActivity's target serial or target id.
     */
    private Handler handler;
    /**
     * 前缀
     */
    private String prefix = "";
    /**
     * 后缀
     */
    private String suffix = "";

    /**
     * Type of the conversation being shown; only SingleChat.class turns on the mark-as-read logic
     * in getView.
     */
    private Class<? extends RKCloudChatBaseChat> chatClass;

    /**
     * The list passed to the constructor is kept as given, so rows reflect the caller's changes to
     * it after notifyDataSetChanged.
     */
    private List<RKCloudChatBaseMessage> messages;
    /**
     * Cache from sender id to contact, shared with the caller and filled lazily in getView with
     * DemoContactProvider lookups when a sender is not yet a key.
     */
    private Map<String, ContactEntity> contactMap;

    private ChatManager sdkManager;
    private DemoContactProvider userManager;
    private AudioPlayer audioPlayer;
    /**
     * Maps a row's percent TextView to the serial number of the message whose transfer it shows;
     * because the key is the view, a recycled view that is registered again replaces its old
     * serial.
     */
    private Map<TextView, String> progressViews = new HashMap<TextView, String>();
    /**
     * Local user table used to look up avatar URLs in getView and display names in formatNames.
     */
    private ChatDatabaseDao userInfoManager;
    private Gson gson;
    private ServiceIdInfo serviceIdInfo;


    /**
     * 用于刷新语音播放状态
     */
    private Handler uiHandler = new Handler();
    /**
     * Animation of the audio row bound to the message now playing; it is stopped and reset to
     * frame 0 whenever playback ends or switches.
     */
    private AnimationDrawable playingAnimation;
    private TextView playingDurationView;
    /**
     * Message whose playback progressUpdater is following; a null value means no updater loop is
     * running for this adapter, which bindAudioMessage relies on so it posts the runnable only
     * once.
     */
    private AudioMessage audioMessage;

    /**
     * 通过构造函数传入数据
     *
     * @param context
     * @param chatClass
     * @param messages
     * @param contactMap
     * @param handler
     * @param serviceIdInfo
     */
    public ChatMessageAdapter(Context context, Class<? extends RKCloudChatBaseChat> chatClass, List<RKCloudChatBaseMessage> messages, Map<String, ContactEntity> contactMap, Handler handler, ServiceIdInfo serviceIdInfo) {
        this.context = context;
        this.chatClass = chatClass;
        this.messages = messages;
        this.contactMap = contactMap;
        this.handler = handler;
        // The manager, contact provider and audio player are taken from their shared getInstance
        // accessors, so playback and download state is shared with the rest of the app.
        sdkManager = ChatManager.getInstance();
        userManager = DemoContactProvider.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        userInfoManager = new ChatDatabaseDao();
        gson = new Gson();
        this.serviceIdInfo = serviceIdInfo;
    }

    /**
     * 更新isplaying状态
     */
    private void resetAudioPlayback() {
        // Does nothing unless a playback is being tracked, so progressUpdater can call it
        // repeatedly after the player stops without redrawing the list each time.
        if (audioMessage != null) {
            audioMessage = null;
            playingDurationView = null;
            if (playingAnimation != null) {
                playingAnimation.stop();
                playingAnimation.selectDrawable(0);
                playingAnimation = null;
            }
            // Removing the pending runnable ends the 500 ms loop; notifyDataSetChanged then
            // rebinds audio rows so bindAudioMessage shows them as stopped.
            uiHandler.removeCallbacks(progressUpdater);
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
        // Item ids are just positions, so they change whenever messages are inserted before a row.
        return position;
    }

    /**
     * Row types run from 0 to 22, so the count is 23; ListView recycles a convertView only into
     * rows of the same type, which lets getView cast the tag to ViewHolder and assume the same
     * layout.
     */
    @Override
    public int getViewTypeCount() {
        /**
         * 借用多状态机制进行视图的混合加载 根据类型获取视图
         */
        return 23;
    }

    /**
     * 1: 发送文本消息类型 2: 接收文本消息类型
     * <p/>
     * 3: 发送图片消息类型 4: 接收图片消息类型
     * <p/>
     * 5: 发送语音消息类型 6: 接收语音消息类型
     * <p/>
     * 7: 发送视频消息类型 8: 接收视频消息类型
     * <p/>
     * 9: 发送文件消息类型 10: 接收文件消息类型
     * <p/>
     * 11：发送音视频通话类型 12：接收音视频通话类型
     * <p/>
     * 13：发送多人会议消息类型 14：接收多人会议消息类型
     * <p/>
     * 15：发送自定义地址消息类型 16：接收地址消息类型
     * <p/>
     * 17：发送自定义文本消息类型 18：接收自定义文本消息类型
     * <p/>
     * 19: 接收服务窗文本消息类型
     * <p/>
     * 20: 接收服务窗图文消息类型
     * <p/>
     * 21: 接收服务窗多图文消息类型
     * <p/>
     * 22: 接收服务窗单图消息类型
     */
    @Override
    public int getItemViewType(int position) {

        // typeCall is never assigned after this, so any message that matches no branch below ends
        // with type 0, the tip layout.
        int type = 0, typeCall = 0;
        RKCloudChatBaseMessage msg = messages.get(position);
        // Flags are tested before the instanceof checks, so a call or meeting flag decides the row
        // type whatever message class carries it.
        if ("call_audio".equals(msg.getFlag())
                || "call_video".equals(msg.getFlag())) {
            type = MessageDirection.SEND == msg.getDirection() ? 11 : 12;
        } else if (!TextUtils.isEmpty(msg.getFlag())
                && msg.getFlag().startsWith("meeting_mutlimeeting", 0)) {
            type = MessageDirection.SEND == msg.getDirection() ? 13 : 14;
        } else if ("".equals(msg.getFlag())) {
            return 0;
        } else if (msg instanceof TipMessage
                || MessageStatus.MESSAGE_REVOKE == msg
                .getStatus()) {
            // Revoked messages of any class are drawn as a one-line tip, the same as TipMessage.
            return 0;
        } else if (msg instanceof TextMessage) {
            // Each standard kind gives an odd number when sent and the next even number when
            // received, e.g. a received ImageMessage gives 4.
            type = MessageDirection.SEND == msg.getDirection() ? 1 : 2;
        } else if (msg instanceof ImageMessage) {
            type = MessageDirection.SEND == msg.getDirection() ? 3 : 4;
        } else if (msg instanceof AudioMessage) {
            type = MessageDirection.SEND == msg.getDirection() ? 5 : 6;
        } else if (msg instanceof VideoMessage) {
            type = MessageDirection.SEND == msg.getDirection() ? 7 : 8;
        } else if (msg instanceof FileMessage) {
            type = MessageDirection.SEND == msg.getDirection() ? 9 : 10;
        } else if (msg instanceof LocalMessage) {
            // The stype field of a service-window payload picks rows 19 to 22; if parsing fails
            // stype stays 0 and the row falls back to the plain service text layout 19.
            String content = msg.getContent();

            int stype = 0;
            try {
                stype = new JSONObject(content).getInt("stype");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An stype outside 0 to 3 reaches none of these returns and ends with type 0, a tip
            // row.
            if (stype == 0) {
                return 19;
            }
            if (stype == 1) {
                return 20;
            }
            if (stype == 2) {
                return 21;
            }
            if (stype == 3) {    //单图
                return 22;
            }

        } else if (msg instanceof CustomMessage) {

            // The type field of a custom payload: 0 is a location and 1 is text; a parse failure
            // leaves 0, so malformed content is treated as a location.
            String content = msg.getContent();
            int type1 = 0;
            //读取type字段来判断是否是地址类型
            try {
                type1 = new JSONObject(content).getInt("type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: a sent payload with type 1 returns 17 and a received one returns 18; any
            // other type value returns nothing here and ends as 0.
            if (MessageDirection.SEND == msg.getDirection()) {
                if (type1 == 0) {
                    return 15;
                }
                if (type1 == 1) {
                    return 17;
                }
            } else {
                if (type1 == 0) {
                    return 16;
                }
                if (type1 == 1) {
                    return 18;
                }
            }
        }
        // type is non-zero for every branch that assigns it, so this yields that type or 0 for
        // messages that matched no branch.
        return type != 0 ? type : typeCall;
    }

    /**
     * 1: 发送文本消息类型 2: 接收文本消息类型
     * <p/>
     * 3: 发送图片消息类型 4: 接收图片消息类型
     * <p/>
     * 5: 发送语音消息类型 6: 接收语音消息类型
     * <p/>
     * 7: 发送视频消息类型 8: 接收视频消息类型
     * <p/>
     * 9: 发送文件消息类型 10: 接收文件消息类型
     * <p/>
     * 11：发送音视频通话类型 12：接收音视频通话类型
     * <p/>
     * 13：发送多人会议消息类型 14：接收多人会议消息类型
     * <p/>
     * 15：发送自定义地址消息类型 16：接收地址消息类型
     * <p/>
     * 17：发送自定义文本消息类型 18：接收自定义文本消息类型
     * <p/>
     * 19: 接收服务窗文本消息类型
     * <p/>
     * 20: 接收服务窗图文消息类型
     * <p/>
     * 21: 接收服务窗多图文消息类型
     * <p/>
     * 22: 接收服务窗单图消息类型
     */
    private View createItemView(int type) {

        // Layouts are inflated with a null parent; the ListView supplies layout params when it
        // attaches the row.
        View itemView = null;
        int resLayoutId = 0, resBodyId = 0;

        // Tip rows have no body container, so they skip the two-step shell and body inflation
        // below.
        if (type == 0) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.rkcloud_chat_msg_item_tip, null);
            return itemView;
        }

        // Every type from 1 to 22 is listed in this switch and in the next one, so each type
        // getItemViewType returns gets both a shell and a body layout.
        switch (type) {
            case 1:
            case 3:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 5:
            case 7:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 9:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 11:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 13:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 15:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 17:
                resLayoutId = R.layout.rkcloud_chat_msg_item_send;
                break;
            case 19:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 22:
                // Received standard messages share the service received shell with service text
                // and single-image rows; only the body layout tells them apart.
                resLayoutId = R.layout.service_msg_item_received;
                break;

            // Service article rows 20 and 21 use a separate received shell that getView renders
            // without an avatar.
            case 20:
            case 21:
                resLayoutId = R.layout.service_msg_item_received_image;
                break;
        }

        // The body is chosen per content kind regardless of direction, e.g. both 5 and 6 use the
        // audio body.
        switch (type) {
            case 1:
            case 2:
            case 17:
            case 18:
            case 19:
                resBodyId = R.layout.rkcloud_chat_msg_item_text_body;
                break;
            case 3:
            case 4:
                resBodyId = R.layout.rkcloud_chat_msg_item_image_body;
                break;
            case 5:
            case 6:
                resBodyId = R.layout.rkcloud_chat_msg_item_audio_body;
                break;
            case 7:
            case 8:
                resBodyId = R.layout.rkcloud_chat_msg_item_video_body;
                break;
            case 9:
            case 10:
                resBodyId = R.layout.rkcloud_chat_msg_item_file_body;
                break;
            case 11:
            case 12:
                resBodyId = R.layout.rkcloud_chat_msg_item_avcall_body;
                break;
            case 13:
            case 14:
                resBodyId = R.layout.rkcloud_chat_msg_item_mutlimeeting_body;
                break;
            case 15:
            case 16:
                resBodyId = R.layout.chat_msg_item_location_body;
                break;
            case 22:	//服务窗单图
                resBodyId = R.layout.rkcloud_chat_msg_item_image_body;
                break;
            case 20:    //服务窗图文
                resBodyId = R.layout.service_msg_item_image_text_body;
                break;
            case 21:    //服务窗多图文
                resBodyId = R.layout.service_msg_item_mult_image_body;
                break;
        }
        // The shell must contain a RelativeLayout with id layout_body; the body layout is added
        // into it as a child.
        itemView = LayoutInflater.from(context)
                .inflate(resLayoutId, null);
        RelativeLayout bodyView = itemView.findViewById(R.id.layout_body);
        View viewBody = LayoutInflater.from(context).inflate(resBodyId, null);
        bodyView.addView(viewBody);

        return itemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder only anchors the tag; its view fields are looked up again on every bind
        // instead of being cached at creation.
        ViewHolder holder = null;
        final RKCloudChatBaseMessage message = messages.get(position);
        // A revoked message is forced to type 0 here, matching getItemViewType, so the tip branch
        // below handles it.
        int type = MessageStatus.MESSAGE_REVOKE == message
                .getStatus() ? 0 : getItemViewType(position);
        // A new row is built only when the ListView offers no recycled view; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            convertView = createItemView(type);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Timestamps are in seconds and are multiplied by 1000L into long milliseconds before
        // formatting, e.g. 1000 s becomes 1,000,000 ms without int overflow.
        holder.timeLayout = convertView.findViewById(R.id.timelayout);
        holder.timeText = convertView.findViewById(R.id.msg_time);
        // The first row shows its time unconditionally; later rows ask FileUtils.needShowTime with
        // the previous message's time and the current one, and hide the header when it declines.
        if (position == 0) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeText.setText(FileUtils.formatMessageTime(message.getTime() * 1000L));
        } else {
            if (FileUtils.needShowTime(
                    messages.get(position - 1).getTime() * 1000L,
                    message.getTime() * 1000L)) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.timeText.setText(FileUtils.formatMessageTime(message.getTime() * 1000L));
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
        }
        if (type == 0) {
            TextView tipText = convertView.findViewById(R.id.msg_tip);
            // formatNames is applied to every tip, although a revoked message replaces the result
            // with a revoke string below.
            String content = formatNames(message.getContent());

            // A revoked message sent by the current account shows the self-revoke string;
            // otherwise the sender's contact name, or the raw id when no contact is found, fills
            // the other-revoke string.
            if (MessageStatus.MESSAGE_REVOKE == message.getStatus()) {
                if (message.getSender().equals(SdkSession
                        .getCurrentAccount())) {
                    tipText.setText(context
                            .getString(R.string.rkcloud_chat_revoke_message_self));
                } else {
                    // Filling contactMap here means later rows from the same sender skip the
                    // provider lookup.
                    if (!contactMap.containsKey(message.getSender())) {
                        contactMap.put(message.getSender(),
                                userManager
                                        .getContactInfo(message.getSender()));
                    }
                    ContactEntity contact = contactMap.get(message
                            .getSender());
                    tipText.setText(context
                            .getString(
                                    R.string.rkcloud_chat_revoke_message_other,
                                    contact != null ? contact
                                            .getShowName()
                                            : message.getSender()));
                }
            } else {
                tipText.setText(content);
            }
        } else {
            // Status timeouts are applied at bind time by changing the message's status in place,
            // so the next rebind shows the failed state.
            if (MessageDirection.SEND == message.getDirection()) {
                // A message still sending 120000 ms, two minutes, after its timestamp is marked
                // failed; e.g. 125 s after sending gives 125000 ms, which reaches the limit.
                if (MessageStatus.SEND_SENDING == message.getStatus()
                        && (System.currentTimeMillis() - message.getTime() * 1000L) >= 120000) {
                    message.setStatus(MessageStatus.SEND_FAILED);
                }
            } else if (MessageDirection.RECEIVE == message.getDirection()) {
                // These matches against static fields on RKCloudChatMsgActivity notify the
                // activity's handler when the row for its target message is bound.
                if (message.getSerialNumber().equals(
                        RKCloudChatMsgActivity.targetMessageSerial)) {
                    handler.sendEmptyMessage(100106);
                }
                if (message.getMessageId() == RKCloudChatMsgActivity.targetMessageId) {
                    handler.sendEmptyMessage(100105);
                }
                // A download is considered failed when 120000 ms have passed since the download
                // start time recorded by the ChatManager for this serial.
                if (MessageStatus.RECEIVE_DOWNING == message.getStatus()
                        && (System.currentTimeMillis() - sdkManager
                        .getDownloadStartTime(message.getSerialNumber())) >= 120000) {
                    message.setStatus(MessageStatus.RECEIVE_DOWNFAILED);
                }
                // In single chats, received text and custom messages still in RECEIVE_RECEIVED
                // status are marked read as soon as their row is bound.
                if (SingleChat.class.equals(chatClass)
                        && (12 != type || 14 != type)) {
                    if (message instanceof TextMessage
                            && MessageStatus.RECEIVE_RECEIVED == message.getStatus()) {
                        sdkManager.markMessageRead(message.getSerialNumber());
                    }
                    if (message instanceof CustomMessage) {
                        if (MessageStatus.RECEIVE_RECEIVED == message.getStatus()) {
                            sdkManager.markMessageRead(message.getSerialNumber());
                        }
                    } else if (message instanceof LocalMessage) {

                    }
                }
            }

            // The avatar is made visible on every bind because service article rows hide it, and a
            // recycled view may carry that state.
            holder.senderPhoto = convertView.findViewById(R.id.senderphoto);
            holder.bodyLayout = convertView.findViewById(
                    R.id.layout_body);

            holder.senderPhoto.setVisibility(View.VISIBLE);
            // Service-window messages take a separate path: the content is parsed by Gson into
            // ServiceMessageInfo and bound by the service helpers instead of the standard status,
            // avatar and click logic.
            if (message instanceof LocalMessage) {

                ServiceMessageInfo serviceMessage = gson.fromJson(message.getContent(), ServiceMessageInfo.class);
                // For type 19 the avatar comes from the service account icon; the URL stays empty
                // when serviceIdInfo is null or its icon URL is empty, and the service default
                // drawable is passed into the Glide call as well.
                if (type == 19) {
                    String url = "";
                    if (serviceIdInfo != null && !TextUtils.isEmpty(serviceIdInfo.getIcondata().getImgurl())) {
                        url = AppConfig.baseUrl + serviceIdInfo.getIcondata().getImgurl();
                    }
                    Glide.b(context).a(url).d()
                            .a(DiskCacheStrategy.SOURCE)
                            .a(R.drawable.service_default_cion)
                            .b(R.drawable.service_default_cion)
                            .a(holder.senderPhoto);
                    holder.bodyLayout.setBackgroundResource(R.drawable.chat_msg_receive_bg);
                    bindServiceText(convertView, serviceMessage);
                } else if (type == 20) {
                    // Article rows show no avatar and use a plain white background instead of a
                    // bubble.
                    holder.senderPhoto.setVisibility(View.GONE);

                    holder.bodyLayout.setBackgroundResource(R.drawable.common_white_bg);
                    bindServiceSingle(convertView, serviceMessage);
                    // Tapping a single-article row opens the first detail entry's third-party URL
                    // in WebViewActivity and reports the tap through ServerSync with that entry's
                    // sthingsid.
                    holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reading the first entry is wrapped so a payload with no detail
                            // entries makes the tap do nothing instead of crashing.
                            ServiceMessage subMessage = null;
                            try {
                                subMessage = serviceMessage.getDetaillist()
                                        .get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (subMessage != null) {
                                openWebView(subMessage.getTitle(), subMessage.getThirdurl());
                                ServerSync
                                        .clickServiceImageMsg(subMessage.getSthingsid());
                            }
                        }
                    });
                } else if (type == 21) {
                    // For multi-article rows the taps are handled per item by the inner list set
                    // up in bindServiceList.
                    holder.senderPhoto.setVisibility(View.GONE);
                    holder.bodyLayout.setBackgroundResource(R.drawable.common_white_bg);
                    bindServiceList(convertView, serviceMessage);
                } else if (type == 22) {
                    String url = "";
                    if (serviceIdInfo != null && !TextUtils.isEmpty(serviceIdInfo.getIcondata().getImgurl())) {
                        url = serviceIdInfo.getIcondata().getImgurl();
                    }
                    Glide.b(context)
                            .a(url).d()
                            .a(DiskCacheStrategy.SOURCE)
                            .a(R.drawable.service_default_cion)
                            .b(R.drawable.service_default_cion)
                            .a(holder.senderPhoto);

                    holder.bodyLayout.setBackgroundResource(R.drawable.chat_msg_receive_bg);
                    bindServiceImage(convertView, serviceMessage);
                }
            } else {
                // The sender name view is hidden for every standard message.
                holder.senderName = convertView.findViewById(R.id.sendername);
                holder.senderName.setVisibility(View.GONE);
                holder.downloadLayout = convertView.findViewById(
                        R.id.layout_download);
                holder.downloadPercent = convertView.findViewById(
                        R.id.download_percent);
                // Status and resend views are looked up only for sent messages and the new-message
                // tip only for received ones; the other fields stay null, so later code uses each
                // only under the matching direction.
                if (MessageDirection.SEND == message.getDirection()) {
                    holder.statusText = convertView.findViewById(R.id.msgstatus);
                    holder.resendButton = convertView.findViewById(R.id.btn_resend);
                } else {
                    holder.newMessageTip = convertView.findViewById(R.id.newmsgtip);
                }
                // The contact may be null when the provider finds none; the avatar then falls back
                // to an empty path and sex "1".
                if (!this.contactMap.containsKey(message.getSender())) {
                    this.contactMap.put(message.getSender(), this.userManager.getContactInfo(message.getSender()));
                }
                ContactEntity contact = this.contactMap.get(message.getSender());
                String thumbImagePath = contact != null ? contact.getHeaderThumbImagePath() : "";

                String sex = "1";
                if (contact != null) {
                    sex = contact.getSex();
                }

                // The avatar is first loaded from the contact's header thumbnail path.
                GlideImageLoader.loadAvatar(context, thumbImagePath, holder.senderPhoto, sex);

                // When the sender is in the cache, a second avatar load into the same view uses
                // the server icon URL from the local user table, prefixed with AppConfig.baseUrl,
                // or an empty URL when the user is not found.
                if (contactMap.containsKey(message.getSender())) {
                    String id = message.getSender();
                    UserInfo userInfo = userInfoManager.findUserInfo(id);
                    String imgUrl = "";
                    if (userInfo != null) {
                        imgUrl = AppConfig.baseUrl + userInfo.getIconUrl();
                    }
                    GlideImageLoader.loadAvatar(context, imgUrl, holder.senderPhoto, "1");
                }
                // Tapping the avatar opens the sender's detail page through DemoContactProvider.
                holder.senderPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DemoContactProvider.getInstance()
                                .openPersonDetail(context, message.getSender());
                    }
                });
                // The download overlay starts hidden and is shown again below only for sending
                // attachments or receiving downloads.
                holder.downloadLayout.setVisibility(View.GONE);
                if (MessageDirection.SEND == message.getDirection()) {
                    // Sent location rows (type 15) get a transparent background; other sent rows
                    // use the sent bubble.
                    if (type == 15) {
                        holder.bodyLayout.setBackgroundColor(ContextCompat.getColor(context, custom.R.color.transparent));
                    } else {
                        holder.bodyLayout
                                .setBackgroundResource(R.drawable.chat_send_msg_bg);
                    }

                    // Both status views are hidden first, so a recycled row does not keep the
                    // previous message's spinner or resend icon.
                    holder.statusText.setVisibility(View.GONE);
                    holder.resendButton.setVisibility(View.GONE);
                    switch (message.getStatus()) {
                        // While sending, the resend button becomes a progress spinner with its
                        // click handler removed so a tap cannot start a second send.
                        case SEND_SENDING:
                            holder.resendButton.setVisibility(View.VISIBLE);
                            holder.resendButton.setImageResource(R.drawable.list_rkcloud_chat_msg_sending);
                            holder.resendButton.setOnClickListener(null);
                            // The cast needs list_rkcloud_chat_msg_sending to be an animation
                            // drawable; the animation is started only if it is not already
                            // running.
                            AnimationDrawable aniDrawable = (AnimationDrawable) holder.resendButton
                                    .getDrawable();
                            if (!aniDrawable.isRunning()) {
                                aniDrawable.start();
                            }
                            // Attachment uploads register the row's percent view so updateProgress
                            // can find it by serial number.
                            if (message instanceof ImageMessage
                                    || message instanceof AudioMessage
                                    || message instanceof VideoMessage
                                    || message instanceof FileMessage) {
                                holder.downloadLayout.setVisibility(View.VISIBLE);
                                progressViews.put(holder.downloadPercent,
                                        message.getSerialNumber());
                            }
                            break;
                        // A failed send shows the failure icon, and tapping it retries the send.
                        case SEND_FAILED:
                            holder.resendButton.setVisibility(View.VISIBLE);
                            holder.resendButton.setImageResource(R.drawable.chat_msg_send_failed);
                            // The holder is copied to a final local so the click listener can
                            // reach this row's progress views.
                            final ViewHolder clickHolder = holder;
                            holder.resendButton
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (message instanceof ImageMessage
                                                    || message instanceof AudioMessage
                                                    || message instanceof VideoMessage
                                                    || message instanceof FileMessage) {
                                                String filePath = null;
                                                if (message instanceof ImageMessage) {
                                                    // 原图是否存在
                                                    filePath = ((ImageMessage) message)
                                                            .getFilePath();
                                                } else if (message instanceof AudioMessage) {
                                                    filePath = ((AudioMessage) message)
                                                            .getFilePath();
                                                } else if (message instanceof VideoMessage) {
                                                    filePath = ((VideoMessage) message)
                                                            .getFilePath();
                                                } else if (message instanceof FileMessage) {
                                                    filePath = ((FileMessage) message)
                                                            .getFilePath();
                                                }
                                                // An attachment whose local file has gone cannot be
                                                // resent, so the tap only shows the not-found toast
                                                // and leaves the status as failed.
                                                if (filePath == null || !new File(
                                                        filePath).exists()) {
                                                    FileUtils
                                                            .showToast(context
                                                                    .getString(R.string.rkcloud_chat_unfound_resource));
                                                    return;
                                                }
                                                // The row switches to sending immediately, starting
                                                // at 0%, before the SDK reports any progress.
                                                clickHolder.downloadLayout
                                                        .setVisibility(View.VISIBLE);
                                                clickHolder.downloadPercent
                                                        .setText("0%");
                                                message.setStatus(MessageStatus.SEND_SENDING);
                                                progressViews
                                                        .put(clickHolder.downloadPercent,
                                                                message.getSerialNumber());
                                            }
                                            // Text and other non-attachment messages skip the file
                                            // check and are resent directly by serial number.
                                            sdkManager.resendMessage(message
                                                    .getSerialNumber());
                                        }
                                    });
                            break;
                        default:
                            if (SingleChat.class.equals(chatClass)
                                    && !"flag_addfriend_success"
                                    .equals(message.getFlag())
                                    && 11 != type) {
                            }
                            break;
                    }
                } else if (MessageDirection.RECEIVE == message
                        .getDirection()) {
                    // Received location rows (type 16) get a transparent background; other
                    // received rows use the received bubble.
                    if (type == 16) {
                        holder.bodyLayout.setBackgroundColor(context.getResources().getColor(custom.R.color.transparent));
                    } else {
                        holder.bodyLayout
                                .setBackgroundResource(R.drawable.chat_msg_receive_bg);
                    }

                    holder.newMessageTip.setVisibility(View.GONE);
                    // Received calls and meetings still in RECEIVE_RECEIVED status show the
                    // new-message tip.
                    if ((12 == type || 14 == type)
                            && MessageStatus.RECEIVE_RECEIVED == message.getStatus()) {
                        holder.newMessageTip.setVisibility(View.VISIBLE);
                    } else {
                        // For received attachments, a download not yet started or one that failed
                        // shows the tip, and a download in progress shows the percent overlay.
                        if (message instanceof ImageMessage
                                || message instanceof AudioMessage
                                || message instanceof VideoMessage
                                || message instanceof FileMessage) {
                            switch (message.getStatus()) {
                                case RECEIVE_RECEIVED:
                                    // 未下载
                                case RECEIVE_DOWNFAILED:
                                    // 下载失败
                                    holder.newMessageTip
                                            .setVisibility(View.VISIBLE);
                                    break;
                                case RECEIVE_DOWNING:
                                    // 下载中
                                    holder.downloadLayout
                                            .setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
                // Long-pressing the bubble opens the hosting activity's message menu, if the
                // context is one of the two chat activities.
                holder.bodyLayout
                        .setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (context instanceof RKCloudChatMsgActivity) {
                                    ((RKCloudChatMsgActivity) context)
                                            .showMessageMenu(message);
                                } else if (context instanceof ServiceIdChatMsgActivity) {
                                    ((ServiceIdChatMsgActivity) context).showMessageMenu(message);
                                }
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });

                // Taps go to handleMessageClick, which decides between download, playback and
                // viewing from the message's class and status.
                final ViewHolder holderClick = holder;
                holder.bodyLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMessageClick(message, holderClick);
                    }
                });
                // Call rows choose the audio or video icon from the flag and show the message
                // content as text.
                if (11 == type || 12 == type) {
                    // 音视频通话
                    ImageView icon = convertView
                            .findViewById(R.id.avcall_icon);
                    TextView content = convertView
                            .findViewById(R.id.call_content);
                    if ("call_audio"
                            .equals(message.getFlag())) {
                        icon.setImageResource(R.drawable.rkcloud_chat_img_msg_av_audiocall);
                    } else {
                        icon.setImageResource(R.drawable.rkcloud_chat_img_msg_av_videocall);
                    }
                    content.setText(message.getContent());
                } else if (13 == type || 14 == type) {
                    // 多人会议
                    TextView content = convertView
                            .findViewById(R.id.meeting_content);
                    content.setText(message.getContent());
                } else if (message instanceof TextMessage) {
                    // 文本消息
                    bindTextMessage(convertView,
                            (TextMessage) message, type);
                } else if (message instanceof ImageMessage) {
                    // 图片消息
                    bindImageMessage(convertView,
                            (ImageMessage) message);
                } else if (message instanceof AudioMessage) {
                    // 语音消息
                    bindAudioMessage(convertView,
                            (AudioMessage) message, type);
                } else if (message instanceof VideoMessage) {
                    // 视频消息
                    bindVideoMessage(convertView,
                            (VideoMessage) message);
                } else if (message instanceof FileMessage) {
                    // 文件消息
                    bindFileMessage(convertView,
                            (FileMessage) message);
                } else if (message instanceof CustomMessage) {
                    //这里自定义消息，需要自己解析message中的数据。
                    bindCustomMessage(convertView,
                            (CustomMessage) message, type);
                } else if (message instanceof LocalMessage) {

                }
            }
        }
        return convertView;
    }

    /**
     * Plain holder kept in the row tag; every field except itemView is filled again by getView on
     * each bind.
     */
    private class ViewHolder {
        View itemView;
        LinearLayout timeLayout;
        TextView timeText;
        ImageView senderPhoto;
        TextView senderName;
        TextView statusText;
        ImageView resendButton;
        View bodyLayout;
        ImageView newMessageTip;
        RelativeLayout downloadLayout;
        TextView downloadPercent;

        ViewHolder(View view) {
            this.itemView = view;
        }
    }

    /**
     * Uses the first detail entry's icon URL prefixed with AppConfig.baseUrl, or an empty URL when
     * it is null; the payload needs at least one detail entry, since get(0) throws on an empty
     * list.
     */
    private void bindServiceImage(final View convertView, final ServiceMessageInfo serviceMessage) {
        ImageView imageView = convertView.findViewById(R.id.img_src);
        String url = "";
        if (serviceMessage.getDetaillist().get(0).getIcondata().getImgurl() != null) {
            url = AppConfig.baseUrl + serviceMessage.getDetaillist().get(0).getIcondata().getImgurl();
        }

        GlideImageLoader.loadImageWithPlaceholder(context, url, R.drawable.iv_service_placeholder,
                R.drawable.iv_service_placeholder, imageView);
    }

    /**
     * Dispatches a tap on a standard message bubble; holderClick must be the holder of the row
     * that was tapped, because its download views are updated directly.
     */
    private void handleMessageClick(RKCloudChatBaseMessage message,
                                    ViewHolder holderClick) {
        if ("call_audio"
                .equals(message.getFlag())
                || "call_video"
                .equals(message.getFlag())) {

            // 点击音视频消息

        } else if (!TextUtils.isEmpty(message.getFlag())
                && message.getFlag().startsWith(
                "meeting_mutlimeeting", 0)) {
            // 点击会议
        } else if (message instanceof ImageMessage) {
            // 点击图片
            Intent intent = new Intent(context,
                    RKCloudChatViewImagesActivity.class);
            // The whole ImageMessage is passed as an extra to RKCloudChatViewImagesActivity.
            intent.putExtra(
                    "",
                    (ImageMessage) message);
            context.startActivity(intent);
        } else if (message instanceof AudioMessage
                || message instanceof VideoMessage
                || message instanceof FileMessage) {
            // Attachments that are not downloaded, or whose download failed, start downloading on
            // tap instead of opening.
            if (MessageStatus.RECEIVE_RECEIVED == message
                    .getStatus()
                    || MessageStatus.RECEIVE_DOWNFAILED == message
                    .getStatus()) {
                // Without an available SD card no download starts; only an error toast is shown.
                if (!FileUtils.isSdCardAvailable()) {
                    FileUtils.showToast(context.getString(R.string.rkcloud_chat_sdcard_error));
                } else {
                    holderClick.newMessageTip
                            .setVisibility(View.GONE);
                    holderClick.downloadLayout
                            .setVisibility(View.VISIBLE);
                    holderClick.downloadPercent.setText("0%");
                    // The status is set to RECEIVE_DOWNING before the SDK call so that a rebind
                    // during the download shows the overlay and not the tip.
                    message.setStatus(MessageStatus.RECEIVE_DOWNING);
                    sdkManager.downloadAttachment(message.getSerialNumber());
                    progressViews.put(
                            holderClick.downloadPercent,
                            message.getSerialNumber());
                    // A pending serial on RKCloudChatMsgActivity records that this audio should
                    // play once its download finishes.
                    if (message instanceof AudioMessage) {
                        // 如果未下载，下载之后马上播放。
                        RKCloudChatMsgActivity.pendingPlayAudioSerial = message.getSerialNumber();
                    }
                }
            } else {
                // 语音消息
                if (message instanceof AudioMessage) {
                    // A downloaded audio whose file has been deleted only shows the not-found
                    // toast.
                    String filePath = ((AudioMessage) message)
                            .getFilePath();
                    File audio = new File(filePath);
                    if (!audio.exists()) {
                        FileUtils
                                .showToast(context
                                        .getString(R.string.rkcloud_chat_unfound_resource));
                        return;
                    }
                    // Tapping the audio that is already playing stops it and clears the tracked
                    // state and pending serial; tapping another audio stops the current one first
                    // and starts this one.
                    if (message.getSerialNumber().equals(
                            audioPlayer.getPlayingSerial())) {
                        // 停止播放
                        audioPlayer.stop();
                        audioMessage = null;
                        playingDurationView = null;
                        if (playingAnimation != null) {
                            playingAnimation.stop();
                            playingAnimation.selectDrawable(0);
                            playingAnimation = null;
                        }
                        uiHandler.removeCallbacks(progressUpdater);
                        RKCloudChatMsgActivity.pendingPlayAudioSerial = null;
                    } else {
                        // The tracked message is cleared so that, after the rebind below,
                        // bindAudioMessage adopts the new playing message and posts
                        // progressUpdater again.
                        audioPlayer.stop();
                        audioMessage = null;
                        playingDurationView = null;
                        // 播放文件
                        audioPlayer
                                .play(message
                                                .getSerialNumber(),
                                        ((AudioMessage) message)
                                                .getFilePath());
                        RKCloudChatMsgActivity.pendingPlayAudioSerial = message.getSerialNumber();
                    }
                    // Rebinding the list lets bindAudioMessage start or stop each row's animation
                    // according to the player's new playing serial.
                    notifyDataSetChanged();
                } else if (message instanceof VideoMessage) {
                    // 视频消息
                    String filePath = ((VideoMessage) message)
                            .getFilePath();
                    // Videos are opened through an ACTION_VIEW intent with a file URI and the
                    // video/mp4 type; a missing file shows the not-found toast.
                    File video = new File(filePath);
                    if (video.exists()) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);
                        intent.setDataAndType(
                                Uri.fromFile(new File(
                                        ((VideoMessage) message)
                                                .getFilePath())),
                                "video/mp4");
                        context.startActivity(intent);
                    } else {
                        FileUtils
                                .showToast(context
                                        .getString(R.string.rkcloud_chat_unfound_resource));
                    }
                } else if (message instanceof FileMessage) {
                    // 文件消息
                    if (!new File(
                            ((FileMessage) message)
                                    .getFilePath()).exists()) {
                        FileUtils
                                .showToast(context
                                        .getString(R.string.rkcloud_chat_unfound_resource));
                        return;
                    }
                    FileUtils.openFile(context,
                            ((FileMessage) message)
                                    .getFilePath());
                }
            }
        }
    }

    /**
     * Runs on uiHandler and reschedules itself every 500 ms while the player is before the end of
     * the audio; it stops when the player reports no playing serial or reaches the duration.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // An empty playing serial means the player has stopped on its own, so the adapter's
            // tracked state is cleared.
            if (TextUtils.isEmpty(audioPlayer.getPlayingSerial())) {
                resetAudioPlayback();
            } else {
                final int duration = audioPlayer.getDuration();
                final int current = audioPlayer.getCurrentPosition();
                if (current < duration) {
                    if (playingDurationView != null) {
                        // Remaining whole seconds, clamped to the range 0 up to the message's own
                        // duration; e.g. duration 7300 ms and position 2100 ms give floor(5.2) =
                        // 5, and a message duration of 4 clamps that to 4.
                        int remainSeconds = (int) Math
                                .floor((duration - current) / 1000.0);
                        if (remainSeconds < 0) {
                            remainSeconds = 0;
                        }
                        // The clamp uses audioMessage, which bindAudioMessage sets before it first
                        // posts this runnable.
                        if (remainSeconds >= audioMessage.getDuration()) {
                            remainSeconds = audioMessage
                                    .getDuration();
                        }
                        // 更新剩余时间
                        playingDurationView.setText(String
                                .format("", remainSeconds));
                    }
                    // The remaining time updates only while playingDurationView points at a
                    // visible row, but the loop keeps running while no row is bound.
                    uiHandler.postDelayed(progressUpdater, 500);
                } else {
                    // Reaching the end stops the player, which makes its playing serial available
                    // for the next play.
                    audioPlayer.stop();
                    resetAudioPlayback();
                }
            }
        }
    };

    /**
     * Linear scan of progressViews for the view registered with this serial; it updates the first
     * match and stops.
     */
    public void updateProgress(String msgId, int percent) {
        for (TextView key : progressViews.keySet()) {
            if (msgId.equals(progressViews.get(key))) {
                key.setText(percent + "%");
                break;
            }
        }
    }

    /**
     * Removal is followed by break, so the HashMap key-set iteration never continues after the map
     * has been changed.
     */
    public void removeProgress(String msgId) {
        for (TextView key : progressViews.keySet()) {
            if (msgId.equals(progressViews.get(key))) {
                progressViews.remove(key);
                break;
            }
        }
    }

    /**
     * 绑定文本消息
     */
    private void bindTextMessage(final View convertView,
                                 final TextMessage message, final int type) {
        // The long press on the text view opens the same activity message menu as the bubble,
        // since the text view receives the touch first.
        TextView txtContent = convertView.findViewById(R.id.txt_content);
        txtContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof RKCloudChatMsgActivity) {
                    ((RKCloudChatMsgActivity) context)
                            .showMessageMenu(message);
                } else if (context instanceof ServiceIdChatMsgActivity) {
                    ((ServiceIdChatMsgActivity) context).showMessageMenu(message);
                }
                return false;
            }
        });
        // Emoji codes in the text are turned into spans by FileUtils.parseEmoji, and the result is
        // wrapped in a SpannableString for EmojiSpanHelper.
        SpannableString sp = new SpannableString(FileUtils.parseEmoji(context, message.getContent(), 0,
                2));
        new EmojiSpanHelper(sp);
        txtContent.setText(sp);
        // LinkMovementHelper's shared instance is installed as the movement method, and the view
        // is made clickable for it.
        txtContent.setMovementMethod(LinkMovementHelper.getInstance());
        txtContent.setClickable(true);
    }

    /**
     * 绑定图片消息
     */
    private void bindImageMessage(View convertView, ImageMessage message) {
        // The default picture is set first so a recycled row never shows the previous message's
        // image while this one is missing or loading.
        ImageView imgSrc = convertView.findViewById(R.id.img_src);
        imgSrc.setImageResource(R.drawable.rkcloud_chat_img_picmsg_default);
        String picPath = null;
        // The thumbnail is preferred when its file exists; otherwise the full image file is used;
        // when neither exists the default picture stays.
        if (!TextUtils.isEmpty(message.getThumbnailPath())
                && new File(message.getThumbnailPath()).exists()) {
            picPath = message.getThumbnailPath();
        } else if (!TextUtils.isEmpty(message.getFilePath())
                && new File(message.getFilePath()).exists()) {
            picPath = message.getFilePath();
        }
        if (picPath != null) {
            ImageRequest imageRequest = new ImageRequest(
                    ImageRequest.RequestType.GET_MSG_THUMBNAIL, picPath,
                    message.getSerialNumber());
            // ImageLoader returns a result right away; when it has no drawable yet, the default
            // picture stays.
            ImageResult imageResult = ImageLoader.getInstance(context).load(
                    imageRequest);
            if (imageResult != null && imageResult.drawable != null) {
                imgSrc.setImageDrawable(imageResult.drawable);
            }
        }
    }

    /**
     * 绑定语音消息
     */
    private void bindAudioMessage(View convertView, AudioMessage message,
                                  int type) {
        // Both directions use an animated icon; which one depends on the message direction.
        ImageView audioIcon = convertView.findViewById(R.id.audio_playicon);
        TextView duration = convertView.findViewById(R.id.audio_duration);
        if (MessageDirection.SEND == message.getDirection()) {
            audioIcon
                    .setImageResource(R.drawable.list_chat_msg_audio_send_playing);
        } else {
            audioIcon
                    .setImageResource(R.drawable.list_chat_msg_audio_received_playing);
        }
        // The cast needs the two audio playing drawables to be animation drawables.
        AnimationDrawable animationDrawable = (AnimationDrawable) audioIcon
                .getDrawable();
        duration.setText(String.format(
                "", message.getDuration()));
        // Rows are matched to the player by serial number, because recycled views move between
        // messages and only the serial identifies the playing one.
        if (message.getSerialNumber().equals(audioPlayer.getPlayingSerial())) {
            // Starting the updater only when no message is tracked keeps a single 500 ms loop even
            // though this row is rebound many times during playback.
            if (audioMessage == null) {
                audioMessage = message;
                uiHandler.post(progressUpdater);
            }
            // The tracked duration view and animation follow whichever view currently shows the
            // playing message, so a scrolled or recycled row takes over the countdown.
            playingDurationView = duration;
            playingAnimation = animationDrawable;
            playingAnimation.start();
        } else {
            // stop
            if (animationDrawable.isRunning()) {
                // A recycled row that had been animating is stopped and reset to its first frame.
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
            // If this recycled view was the one being tracked, it is released so progressUpdater
            // does not write the countdown into a row showing another message.
            if (duration == playingDurationView) {
                playingDurationView = null;
            }
            if (animationDrawable == playingAnimation) {
                playingAnimation = null;
            }
        }
    }

    /**
     * 绑定视频消息
     */
    private void bindVideoMessage(View convertView, VideoMessage message) {
        // Defaults are restored first because a recycled row may still show another video's
        // thumbnail and play icon.
        ImageView videoImg = convertView.findViewById(R.id.video_img);
        ImageView videoIcon = convertView.findViewById(R.id.video_icon);
        LinearLayout bottomLayout = convertView
                .findViewById(R.id.video_bottomlayout);
        TextView fileSize = convertView.findViewById(R.id.video_filesize);
        TextView duration = convertView.findViewById(R.id.video_duration);
        videoImg.setImageResource(R.drawable.rkcloud_chat_video_default);
        videoIcon.setVisibility(View.GONE);
        // While a received video is downloading, the size and duration bar is hidden to leave room
        // for the percent overlay.
        if (MessageDirection.RECEIVE == message.getDirection()
                && MessageStatus.RECEIVE_DOWNING == message
                .getStatus()) {
            bottomLayout.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        fileSize.setText(FileUtils.format(message
                .getFileSize()));
        duration.setText(FileUtils.format(message.getDuration()));
        // The play icon appears only when a thumbnail file exists and ImageLoader returns a
        // drawable for it.
        if (!TextUtils.isEmpty(message.getThumbnailPath())
                && new File(message.getThumbnailPath()).exists()) {
            ImageRequest imageRequest = new ImageRequest(
                    ImageRequest.RequestType.GET_MSG_VIDEO_THUMBNAIL,
                    message.getThumbnailPath(), message.getSerialNumber());
            ImageResult imageResult = ImageLoader.getInstance(context).load(
                    imageRequest);
            if (imageResult != null && imageResult.drawable != null) {
                videoImg.setImageDrawable(imageResult.drawable);
                videoIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * File rows show the file name and the size formatted by FileUtils.format.
     */
    private void bindFileMessage(View convertView, FileMessage message) {
        TextView fileName = convertView.findViewById(R.id.file_name);
        TextView fileSize = convertView.findViewById(R.id.file_size);
        fileName.setText(message.getFileName());
        fileSize.setText(FileUtils.format(message.getFileSize()));
    }

    /**
     * The content is JSON whose type field selects the layout: 1 fills the text body with the
     * emoji-parsed msg field, 0 fills the location body; any JSON error is swallowed, leaving
     * whatever the row showed before.
     */
    private void bindCustomMessage(View convertView, final CustomMessage message, int type) {

        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            // type decides the same split as getItemViewType, so a row built as text or location
            // receives the matching fields.
            int title = jsonObject.getInt("type");
            if (title == 1) {
                CharSequence cs = FileUtils.parseEmoji(context, jsonObject.getString("msg"), 0,
                        2);
                SpannableString sp = new SpannableString(cs);
                new EmojiSpanHelper(sp);
                TextView txtContent = convertView.findViewById(R.id.txt_content);
                txtContent.setText(sp);
            } else if (title == 0) {
				/*根据type来判断为地址类型*/

                ImageView imageUrl = convertView.findViewById(R.id.img_src);
                // The default map image is set first so a recycled row never shows the previous
                // location's picture.
                imageUrl.setImageResource(R.drawable.map_default);

                TextView addressName = convertView.findViewById(R.id.address_name);
                //读取图片地址json信息
                String url = jsonObject.optString("imageUrl");
                //读取图片本地路径
                String imagePath = jsonObject.optString("imagePath");
                // A server imageUrl, prefixed with AppConfig.baseUrl, takes priority; otherwise a
                // local screenshot at imagePath is decoded, and a failed or null decode keeps the
                // default map image.
                if (!TextUtils.isEmpty(url)) {
                    String viewUrl = AppConfig.baseUrl + url;
                    GlideImageLoader.loadImage(context, viewUrl, imageUrl);

                } else {
                    try {
                        //获取截图文件
                        Bitmap bitmap = ImageUtil.loadBitmap(imagePath);

                        if (bitmap != null) {
                            imageUrl.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // latitude, longitude, name and address are required: getDouble and getString
                // throw when one is missing, which skips the name and the click listeners below.
                final double latitude = jsonObject.getDouble("latitude");
                final double longitude = jsonObject.getDouble("longitude");
                final String tag = jsonObject.getString("name");
                final String address = jsonObject.getString("address");

                addressName.setText(tag);

                // Tapping the map image opens BaiduMapActivity with the coordinates, name and
                // address as extras.
                imageUrl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, BaiduMapActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("name", tag);
                        intent.putExtra("address", address);
                        context.startActivity(intent);
                    }
                });
                imageUrl.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (context instanceof RKCloudChatMsgActivity) {
                            ((RKCloudChatMsgActivity) context)
                                    .showMessageMenu(message);
                        } else if (context instanceof ServiceIdChatMsgActivity) {
                            ((ServiceIdChatMsgActivity) context).showMessageMenu(message);
                        }
                        return false;

                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * 打开网页
     *
     * @param urlText  网页标题
     * @param urlValue 网页链接地址
     */
    private void openWebView(String urlText, String urlValue) {
        // serviceIdInfo must be non-null here, since the page title is read from it.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", urlValue);
        // The title extra is the service account's name, not the urlText argument.
        intent.putExtra("urlTitle", serviceIdInfo.getSname());    //标题使用服务账户的名称
        context.startActivity(intent);
    }

    /**
     * Shows the first detail entry's sdesc with emoji spans and LinkMovementHelper, and changes
     * nothing when parseEmoji returns null.
     */
    private void bindServiceText(View convertView, ServiceMessageInfo serviceMessage) {
        TextView textView = convertView.findViewById(R.id.txt_content);
        String txtContent = serviceMessage.getDetaillist().get(0).getSdesc();
        CharSequence cs = FileUtils.parseEmoji(context,
                txtContent, 0, 2);
        if (cs != null) {
            SpannableString sp = new SpannableString(cs);
            if (sp != null) {
                new EmojiSpanHelper(sp);
                textView.setText(sp);
                textView.setMovementMethod(LinkMovementHelper.getInstance());
                textView.setClickable(true);
            }
        }
    }

    //服务窗图文信息

    private void bindServiceSingle(View convertView, ServiceMessageInfo serviceMessage) {
        // Single-article row: the image uses the first detail entry's icon URL prefixed with
        // AppConfig.baseUrl, or an empty URL when it is null, and the title and description come
        // from that same entry.
        ImageView iconImg = convertView.findViewById(R.id.item_service_img);
        String icon_url = "";
        if (serviceMessage.getDetaillist().get(0).getIcondata().getImgurl() != null) {
            icon_url = AppConfig.baseUrl + serviceMessage.getDetaillist().get(0).getIcondata().getImgurl();
        }
        GlideImageLoader.loadImageWithPlaceholder(context, icon_url, R.drawable.iv_service_placeholder,
                R.drawable.iv_service_placeholder, iconImg);
        TextView titleView = convertView.findViewById(R.id.item_service_title);
        TextView sdecView = convertView.findViewById(R.id.item_service_sdec);
        titleView.setText(serviceMessage.getDetaillist().get(0).getTitle());
        sdecView.setText(serviceMessage.getDetaillist().get(0).getSdesc());

    }

    //服务窗多图文信息

    private void bindServiceList(View convertView, final ServiceMessageInfo serviceMessage) {

        // The last bound detail list is kept in the RKListView's tag, so the inner adapter is
        // rebuilt only when this row now shows a different list.
        RKListView listView = convertView.findViewById(R.id.item_service_list);
        List<ServiceMessage> messageList = serviceMessage.getDetaillist();
        List<ServiceMessage> listTag = null;
        try {
            listTag = (List<ServiceMessage>) listView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unchecked cast cannot fail at run time because of erasure, so listTag is simply
        // whatever list was stored earlier, or null for a fresh view.
        if (listTag == null || isListChanged(listTag, messageList)) {
            listView.setAdapter(new ServiceMessageAdapter(context, messageList));
            // The listener captures this message's info, so it is replaced together with the
            // adapter whenever the list changes.
            listView.setOnItemClickListener((parent, view, position, id) ->
                    onServiceItemClick(serviceMessage, parent, view, position, id));
            listView.setTag(messageList);
        }

    }

    /**
     * 点击服务窗多图文中的某一项
     */
    void onServiceItemClick(ServiceMessageInfo serviceMessage, AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the tapped position in the inner list, which matches the detail-list index
        // because the inner adapter was built from that same list.
        ServiceMessage subMessage = serviceMessage.getDetaillist().get(arg2);
        openWebView(subMessage.getTitle(), subMessage.getThirdurl());
    }

    /**
     * 判断list是否有更改
     *
     * @param listTag
     * @param messageList
     * @return 长度不同或对应位置有元素不相同时返回true
     */
    private boolean isListChanged(List<ServiceMessage> listTag,
                                  List<ServiceMessage> messageList) {
        // Any null list or a difference in size counts as changed; otherwise elements are compared
        // by equals in order, e.g. [a, b] against [a, c] differs at index 1 and returns true.
        if (listTag != null && messageList != null && listTag.size() == messageList.size()) {
            int size = Math.min(listTag.size(), messageList.size());
            for (int index = 0; index < size; index++) {
                if (!listTag.get(index).equals(messageList.get(index))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 将提示信息中的用户ID替换为用户名
     *
     * @param content
     * @return
     */
    private String formatNames(String content) {
        // Each branch swaps the user ids in a tip for names from the local user table, falling
        // back to the raw id, and joins them with commas; content that matches no branch, or
        // yields no ids, is returned unchanged.
        String _content;
        if (content.contains("")) {
            String discussName = content.replace("", "").replace(
                    prefix, "").trim();
            // After the marker text and prefix are removed, FileUtils.splitIds breaks the
            // remainder into ids; e.g. ids u1 and u2, where only u1 has a user record named NameA,
            // give NameA,u2.
            List<String> nameList = FileUtils.splitIds(discussName);
            if (nameList.size() > 0) {
                StringBuffer nameFormat = new StringBuffer();
                for (String userId : nameList) {
                    UserInfo userInfo = userInfoManager.findUserInfo(userId);
                    if (userInfo != null) {
                        nameFormat.append(userInfo.getName()).append(",");
                    } else {
                        nameFormat.append(userId).append(",");
                    }
                }
                // This check removes the trailing comma only when something was appended.
                if (nameFormat.length() > 1) {
                    nameFormat.deleteCharAt(nameFormat.length() - 1);
                }
                _content = ""
                        + nameFormat.toString() + suffix;
            } else {
                _content = content;
            }
        } else if (content.contains("")) {
            String discussName = content.replace(
                    "", ",").replace(prefix, "").trim();
            List<String> nameList = FileUtils.splitIds(discussName);
            if (nameList.size() > 0) {
                UserInfo userInfo = userInfoManager
                        .findUserInfo(nameList.get(0));
                String inviteUserName;
                if (userInfo != null) {
                    inviteUserName = userInfo.getName();
                } else {
                    inviteUserName = nameList.get(0);
                }
                // In this branch the first id is resolved on its own and placed before the others,
                // which are joined as a separate comma list.
                nameList.remove(0);
                if (nameList.size() > 0) {
                    StringBuffer nameFormat = new StringBuffer();
                    for (String userId : nameList) {
                        UserInfo _userInfo = userInfoManager
                                .findUserInfo(userId);
                        if (_userInfo != null) {
                            nameFormat.append(_userInfo.getName()).append(",");
                        } else {
                            nameFormat.append(userId).append(",");
                        }
                    }
                    // The list is non-empty here, so at least one name and comma were appended and
                    // deleting the last character is in range.
                    nameFormat.deleteCharAt(nameFormat.length() - 1);
                    _content = inviteUserName
                            + ""
                            + nameFormat.toString() + suffix;
                } else {
                    _content = inviteUserName
                            + "" + suffix;
                }
            } else {
                _content = content;
            }
        } else if (content.contains("")) {
            String discussName = content.replace(
                    "", ",").replace(prefix, "").trim();
            List<String> nameList = FileUtils.splitIds(discussName);
            if (nameList.size() > 0) {
                UserInfo userInfo = userInfoManager
                        .findUserInfo(nameList.get(0));
                String removeUserName;
                if (userInfo != null) {
                    removeUserName = userInfo.getName();
                } else {
                    removeUserName = nameList.get(0);
                }
                nameList.remove(0);
                if (nameList.size() > 0) {
                    StringBuffer nameFormat = new StringBuffer();
                    for (String userId : nameList) {
                        UserInfo _userInfo = userInfoManager
                                .findUserInfo(userId);
                        if (_userInfo != null) {
                            nameFormat.append(_userInfo.getName()).append(",");
                        } else {
                            nameFormat.append(userId).append(",");
                        }
                    }
                    nameFormat.deleteCharAt(nameFormat.length() - 1);
                    _content = removeUserName
                            + ""
                            + nameFormat.toString() + suffix;
                } else {
                    _content = removeUserName
                            + "" + suffix;
                }
            } else {
                _content = content;
            }
        } else if (content.contains("")) {
            // In this branch only the marker text is removed; the prefix is not stripped before
            // the ids are split.
            String exitUserId = content.replace(
                    "", "").trim();
            List<String> nameList = FileUtils.splitIds(exitUserId);
            if (nameList.size() > 0) {
                StringBuffer nameFormat = new StringBuffer();
                for (String userId : nameList) {
                    UserInfo userInfo = userInfoManager.findUserInfo(userId);
                    if (userInfo != null) {
                        nameFormat.append(userInfo.getName()).append(",");
                    } else {
                        nameFormat.append(userId).append(",");
                    }
                }
                if (nameFormat.length() > 1) {
                    nameFormat.deleteCharAt(nameFormat.length() - 1);
                }
                _content = nameFormat.toString() + "";
            } else {
                _content = content;
            }
        } else {
            // Tips without any of the markers are shown exactly as received.
            _content = content;
        }
        return _content;
    }
}
