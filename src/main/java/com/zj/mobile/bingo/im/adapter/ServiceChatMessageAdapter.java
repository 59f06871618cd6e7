/*
 * Shows a service account's chat as a list with one row per ServiceMessageNew, and fills each row
 * with text, an image or a service card. getView asks getItemViewType for the row type and builds
 * a new row through createItemView only when no recycled view is passed in. It then sets the time
 * header, avatar, background, click handling and content, and sends every picture through
 * loadImage. Card content arrives as a JSON array of ServiceMenuMessage, of which only the first
 * entry is shown. Separate shared state (the playing audio, its countdown view, its animation and
 * a handler-driven ticker) is cleared as a unit by stopPlayingAudio.
 */
package com.zj.mobile.bingo.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.util.AudioPlayer;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.ui.widget.EmojiSpanHelper;
import com.calvodor.chat.demo.ui.widget.LinkMovementHelper;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.im.ServiceChatViewImagesActivity;
import com.zj.mobile.bingo.im.ServiceIdChatMsgNewActivity;
import com.zj.mobile.bingo.im.constants.MessageDirection;
import com.zj.mobile.bingo.im.model.ServiceMenuMessage;
import com.zj.mobile.bingo.im.model.ServiceMessageNew;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.JsonUtils;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;
import custom.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getCount, getItem and getView all read the list passed to the constructor directly, so whoever
 * changes that list must call notifyDataSetChanged afterwards for the list view to stay
 * consistent.
 */
@NBSInstrumented
public class ServiceChatMessageAdapter extends BaseAdapter {

    /**
     * Serves as the context for inflating rows and loading images, and as the starter of the image
     * viewer and web page screens.
     */
    private Activity activity;
    private List<ServiceMessageNew> messages;

    private AudioPlayer audioPlayer;
    /**
     * Together with the two fields after it, this describes the single audio row in progress.
     * stopPlayingAudio clears all three at once and treats a null playingAudio as meaning that
     * nothing is playing.
     */
    private AudioMessage playingAudio;
    private TextView playingTimeView;
    private AnimationDrawable playingAnimation;

    /**
     * Maps each download-percent label to the file id it reports on; updateProgress and
     * removeProgress look entries up by value, not by key.
     */
    private Map<TextView, String> pendingProgressViews;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * ticker's view updates run on that thread, normally the UI thread.
     */
    private Handler handler;
    private Runnable timeTicker;
    private ChatManager chatManager;

    private Gson gson;
    /**
     * Avatar URL shown on every received row except service cards (type 9).
     */
    private String serviceImageUrl;

    public ServiceChatMessageAdapter(Activity activity, List<ServiceMessageNew> messages
            ,String serviceImageUrl) {
        pendingProgressViews = new HashMap<TextView, String>();
        handler = new Handler();
        // The ticker reads audioPlayer and playingAudio only when it runs, so it can be created
        // before those fields are assigned further down the constructor.
        timeTicker = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(audioPlayer.getPlayingPath())) {
                    int duration = audioPlayer.getDuration(); // 毫秒
                    int progress = audioPlayer.getCurrentPosition(); // 毫秒
                    if (progress < duration) {
                        if (playingTimeView != null) {
                            // Remaining whole seconds, rounded down. For example, a duration of
                            // 5000 ms and a position of 1200 ms give floor(3.8) = 3, shown as 3".
                            int remainTime = (int) Math.floor((duration - progress) / 1000.0D);
                            if (remainTime < 0) {
                                remainTime = 0;
                            }
                            // Caps the countdown at the message's own duration, so the label never
                            // shows more time than the clip claims to have.
                            if (remainTime >= playingAudio.getDuration()) {
                                remainTime = playingAudio.getDuration();
                            }
                            playingTimeView.setText(String.format("%d\"", remainTime));
                        }
                        // Reschedules itself every half second for as long as the position is
                        // still short of the duration.
                        handler.postDelayed(timeTicker, 500);
                    } else {
                        // Once the position reaches the duration, the player is stopped and the
                        // row state is cleared, which also removes any pending tick.
                        audioPlayer.stop();
                        stopPlayingAudio();
                    }
                } else {
                    // An empty playing path means the player has nothing loaded, so the row state
                    // is cleared without calling stop.
                    stopPlayingAudio();
                }
            }
        };
        this.activity = activity;
        this.messages = messages;
        chatManager = ChatManager.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        gson = new Gson();
        this.serviceImageUrl = serviceImageUrl;
    }

    /**
     * Does nothing when no audio is marked as playing, which makes repeated calls harmless.
     */
    private void stopPlayingAudio() {
        if (playingAudio != null) {
            playingAudio = null;

            playingTimeView = null;
            if (playingAnimation != null) {
                playingAnimation.stop();
                // Returns the animation to its first frame so the row's icon shows the idle image
                // again.
                playingAnimation.selectDrawable(0);
                playingAnimation = null;
            }

            // Drops any queued tick; otherwise the ticker could fire after the state it reads has
            // been cleared.
            handler.removeCallbacks(timeTicker);
            // Redraws the rows so the stopped row is bound again in its idle form.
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
        // The id is just the position, so a row's id changes whenever messages are inserted or
        // removed above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The count has to stay above the largest value getItemViewType returns, 22, because the
        // list recycles views by type index. Types 0, 9 to 14, 19 and 20 are never returned but
        // still count.
        return 23;
    }

    /**
     * Sent rows get odd types and received rows get even ones, and createItemView picks the send
     * or receive container by that parity. Types 21 and 22 ignore direction. Any other message
     * type yields 17 or 18, an empty text row.
     */
    @Override
    public int getItemViewType(int position) {
        ServiceMessageNew message = messages.get(position);
        int msgType = message.getMsgType();
        if (msgType == 7) { // 文本消息
            return (MessageDirection.SEND == message.getMoveType()) ? 1 : 2;
        } else if (msgType == 8) { // 图片消息
            return (MessageDirection.SEND == message.getMoveType()) ? 3 : 4;
        } else if (msgType == 3) { // 语音消息
            return (MessageDirection.SEND == message.getMoveType()) ? 5 : 6;
        } else if (msgType == 4) { // 视频消息
            return (MessageDirection.SEND == message.getMoveType()) ? 7 : 8;
        } else if (msgType == 6) {// 位置消息
            return (MessageDirection.SEND == message.getMoveType()) ? 15 : 16;
        } else if (msgType == 9) { // 服务号
            return 21;
        } else if (msgType == 10) {// 访问自定义图文列表消息
            return 22;
        }
        return (MessageDirection.SEND == message.getMoveType()) ? 17 : 18;
    }

    /**
     * Every getView call looks all of these views up again with findViewById, so the holder only
     * keeps the lookups from the latest bind, attached to the row as its tag.
     */
    private class ViewHolder {
        // 头部布局
        LinearLayout timeLayout;
        TextView timeText;

        // 头像布局
        TextView senderName;
        ImageView senderPhoto;

        // 文本布局
        View bodyLayout;
        TextView statusText; // 发送状态
        ImageView resendButton;

        // 下载进度布局
        RelativeLayout downloadLayout;
        TextView downloadPercent;

        View itemView;
        ViewHolder(View convertView) {
            this.itemView = convertView;
        }
    }

    /**
     * Builds a row from two layouts. A container chosen by direction receives a body chosen by
     * message kind, which is inserted into the container's layout_body. Type 0 is the exception
     * and inflates a standalone tip layout with no body.
     */
    private View createItemView(int itemViewType) {
        View convertView = null;
        if (itemViewType == 0) { // 聊天内提示
            convertView = LayoutInflater.from(activity).inflate(R.layout.rkcloud_chat_msg_item_tip, null);
        } else {
            // 添加内容布局
            int bodyViewResId = 0; // 内容视图布局
            // Paired cases share one body layout, and the send or receive side is decided by the
            // second switch. Types 17 and 18 reuse the plain text body.
            switch (itemViewType) {
            case 1:
            case 2:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_text_body;
                break;
            case 3:
            case 4:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_image_body;
                break;
            case 5:
            case 6:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_audio_body;
                break;
            case 7:
            case 8:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_video_body;
                break;
            case 9:
            case 10:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_file_body;
                break;
            case 11:
            case 12:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_avcall_body;
                break;
            case 13:
            case 14:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_mutlimeeting_body;
                break;
            case 15:
            case 16:
                bodyViewResId = R.layout.chat_msg_item_location_body;
                break;
            case 17:
            case 18:
                bodyViewResId = R.layout.rkcloud_chat_msg_item_text_body;
                break;
            case 19:
            case 20:
                break;

            case 21:
                bodyViewResId = R.layout.service_msg_item_image_text_body;
                break;
            case 22:
                bodyViewResId = R.layout.service_msg_item_mult_image_body;
                break;
            default:
                break;
            }

            // 创建convertView
            int containerResId = 0;
            // Odd types get the send container and even types the receive container, while 21 and
            // 22 always use the received-image container whatever their direction.
            switch (itemViewType) {
            case 21:
            case 22:
                containerResId = R.layout.service_msg_item_received_image;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 17:
                containerResId = R.layout.rkcloud_chat_msg_item_send;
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
            case 20:
                containerResId = R.layout.rkcloud_chat_msg_item_received;
                break;
            }
            convertView = LayoutInflater.from(activity).inflate(containerResId, null);

            // 给convertView设置布局体
            RelativeLayout bodyLayout = (RelativeLayout) convertView.findViewById(R.id.layout_body);
            bodyLayout.addView(LayoutInflater.from(activity).inflate(bodyViewResId, null));
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding order matters: the time header comes first, then the direction-specific avatar
        // and background, then the default click listener, and finally the content, which may
        // replace both the background and the listener.
        final ServiceMessageNew message = messages.get(position);

        int itemViewType = getItemViewType(position);

        ViewHolder holder = null;
        // A new row is built only when nothing is recycled. A recycled view is assumed to match
        // itemViewType, because the list recycles rows by the value getItemViewType returns.
        if (convertView == null) {
            convertView = createItemView(itemViewType);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 创建对应的视图区域并显示内容
        holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.timelayout);
        holder.timeText = ((TextView) convertView.findViewById(R.id.msg_time));
        // The first row always carries a time header. Each later row shows one only when
        // FileUtils.shouldShowTime accepts the gap between the previous message's creation time
        // and its own.
        if (position == 0) { // 第一条显示时间
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeText.setText(FileUtils.formatTime(message.getCreateTime()));
        } else {
            ServiceMessageNew prevMsg = messages.get(position - 1);
            boolean diffDay = FileUtils.shouldShowTime(prevMsg.getCreateTime(), message.getCreateTime());
            if (diffDay) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.timeText.setText(FileUtils.formatTime(message.getCreateTime()));
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
        }

        int msgType = message.getMsgType();
        holder.bodyLayout = convertView.findViewById(R.id.layout_body);

        // Sent rows show the signed-in user's avatar and name fallback from AppPrefs and hide the
        // status and resend views.
        if (MessageDirection.SEND == message.getMoveType()) {
            holder.senderPhoto = (ImageView) convertView.findViewById(R.id.senderphoto);
            holder.senderPhoto.setVisibility(View.VISIBLE);
            holder.senderPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // The sent location row (type 15) gets a transparent background instead of the send
            // bubble.
            if (itemViewType == 15) {
                holder.bodyLayout.setBackgroundColor(
                        ContextCompat.getColor(activity, custom.R.color.transparent));
            } else {
                holder.bodyLayout.setBackgroundResource(R.drawable.chat_send_msg_bg);
            }
            holder.statusText = (TextView) convertView.findViewById(R.id.msgstatus);
            holder.resendButton = (ImageView) convertView.findViewById(R.id.btn_resend);
            GlideImageLoader.loadAvatarFallback(activity,
                    AppPrefs.getAvatarUrl(), holder.senderPhoto, AppPrefs.getUserName());
            holder.statusText.setVisibility(View.GONE);
            holder.resendButton.setVisibility(View.GONE);
        } else if (MessageDirection.RECEIVE == message.getMoveType()) {
            // The received location row (type 16) gets a transparent background instead of the
            // receive bubble.
            if (itemViewType == 16) {
                holder.bodyLayout.setBackgroundColor(activity.getResources().getColor(custom.R.color.transparent));
            } else {
                holder.bodyLayout.setBackgroundResource(R.drawable.chat_msg_receive_bg);
            }

            // Service cards (msgType 9) skip the avatar lookup; every other received row shows the
            // service account's image.
            if (msgType != 9) {
                holder.senderPhoto = (ImageView) convertView.findViewById(R.id.senderphoto);
                holder.senderPhoto.setVisibility(View.VISIBLE);
                holder.senderPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // 服务号头像
                Glide.with(activity).load(serviceImageUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.service_default_cion)
                        .error(R.drawable.service_default_cion)
                        .into(holder.senderPhoto);
            }
        }

        // 绑定视图显示内容
        final ViewHolder finalHolder = holder;
        // The default tap goes to openImageViewer, which acts only on msgType 8. On a type 9 row
        // with a card, the listener is replaced further down.
        holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openImageViewer(message, finalHolder);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        if (msgType == 9) {
            // This replaces the direction background set above, so service cards always draw on a
            // white background.
            holder.bodyLayout.setBackgroundResource(R.drawable.common_white_bg);
            if (!TextUtils.isEmpty(message.getContent())) {
                try {
                    // Content is read as a JSON array of cards. An empty array or a null result
                    // leaves the row unbound.
                    List<ServiceMenuMessage> cardList =
                            (List<ServiceMenuMessage>) JsonUtils.fromJson(message.getContent(),
                                    new TypeToken<ArrayList<ServiceMenuMessage>>() {
                                    }.getType());
                    if (cardList != null && cardList.size() > 0) {
                        ServiceMenuMessage serviceMessage = cardList.get(0);
                        bindServiceCard(convertView, serviceMessage);
                        final String urlTitle = serviceMessage.getUrlTitle();
                        final String skipUrl = serviceMessage.getSkipUrl();
                        // Swaps in a listener that opens the card's page. It does nothing when the
                        // card has no skipUrl.
                        holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                if (!TextUtils.isEmpty(skipUrl)) {
                                    openWebView(urlTitle, skipUrl);
                                    // The click is reported to the server by message id only after
                                    // the page has been opened.
                                    ServerSync.clickServiceImageMsg(message.getId());
                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Rows other than cards hide the sender name and the download overlay on every bind,
            // since a recycled row may still have them showing.
            holder.senderName = (TextView) convertView.findViewById(R.id.sendername);
            holder.senderName.setVisibility(View.GONE);
            holder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.layout_download);
            holder.downloadLayout.setVisibility(View.GONE);
            holder.downloadPercent = (TextView) convertView.findViewById(R.id.download_percent);

            // Only text (7) and image (8) messages get content bound here. Voice, video, location
            // and other types keep their layout as inflated or recycled.
            if (msgType == 7) { // 文本消息
                if(!TextUtils.isEmpty(message.getContent())) {
                    // Text content that forms a JSON array is treated as a card and shows the
                    // first card's description. Any other text is shown as it stands.
                    if (JsonUtils.isJsonArray(message.getContent())) {
                        try {
                            List<ServiceMenuMessage> cardList =
                                    (List<ServiceMenuMessage>) JsonUtils.fromJson(message.getContent(),
                                            new TypeToken<ArrayList<ServiceMenuMessage>>() {
                                            }.getType());
                            if (cardList != null && cardList.size() > 0) {
                                ServiceMenuMessage serviceMessage = cardList.get(0);
                                bindRichText(convertView, serviceMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bindTextContent(convertView, message, itemViewType);
                    }
                }
            } else if (msgType == 8) { // 图片消息
                if(!TextUtils.isEmpty(message.getContent())) {
                    // Image content that forms a JSON array is a card whose image is loaded at a
                    // fixed size. Any other content is taken as the image path or URL itself.
                    if (JsonUtils.isJsonArray(message.getContent())) {
                        try {
                            List<ServiceMenuMessage> cardList =
                                    (List<ServiceMenuMessage>) JsonUtils.fromJson(message.getContent(),
                                            new TypeToken<ArrayList<ServiceMenuMessage>>() {
                                            }.getType());
                            if (cardList != null && cardList.size() > 0) {
                                ServiceMenuMessage serviceMessage = cardList.get(0);
                                bindImageCard(convertView, serviceMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bindImageContent(convertView, message);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Only image messages (msgType 8) open the viewer. The whole message travels in the intent
     * under the extra key "key_msgobj".
     */
    private void openImageViewer(ServiceMessageNew message, ViewHolder holder) {
        if (message.getMsgType() == 8) {
            Intent intent = new Intent(activity,
                    ServiceChatViewImagesActivity.class);
            intent.putExtra("key_msgobj", message);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    /**
     * Finds the first label bound to fileId and sets its text to the percentage, so 42 becomes
     * "42%". An unknown id leaves every label unchanged.
     */
    public void updateProgress(String fileId, int progress) {
        for (TextView progressView : pendingProgressViews.keySet()) {
            if (fileId.equals(pendingProgressViews.get(progressView))) {
                progressView.setText(progress + "%");
                break;
            }
        }
    }

    /**
     * The loop breaks right after the removal. Continuing to iterate over the key set after remove
     * would risk a ConcurrentModificationException.
     */
    public void removeProgress(String fileId) {
        for (TextView progressView : pendingProgressViews.keySet()) {
            if (fileId.equals(pendingProgressViews.get(progressView))) {
                pendingProgressViews.remove(progressView);
                break;
            }
        }
    }

    private void bindTextContent(View convertView, ServiceMessageNew message,
                                 int itemViewType) {
        TextView contentView = (TextView) convertView.findViewById(R.id.txt_content);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (activity instanceof ServiceIdChatMsgNewActivity) {
                     ServiceIdChatMsgNewActivity chatActivity = (ServiceIdChatMsgNewActivity) activity;
                }
                return false;
            }
        });
        // The text is run through FileUtils.formatText and then wrapped in a SpannableString, so
        // the emoji helper has a spannable to work on.
        CharSequence text = FileUtils.formatText(activity, message.getContent(), 0, 2);
        SpannableString sp = new SpannableString(text);
        // The helper instance is not kept; it is built only for what it does to sp.
        new EmojiSpanHelper(sp);
        contentView.setText(sp);
        // The movement method together with setClickable lets spans in the text respond to taps.
        contentView.setMovementMethod(LinkMovementHelper.getInstance());
        contentView.setClickable(true);
    }

    /**
     * A path containing "http" anywhere is loaded as it stands. Any other path is appended to
     * AppConfig.baseUrl, so "/img/a.png" becomes baseUrl + "/img/a.png". A null path loads baseUrl
     * alone, which leaves the failure path to show the default picture.
     */
    private void bindImageContent(View convertView, ServiceMessageNew message) {
        ImageView iv_src = (ImageView) convertView.findViewById(R.id.img_src);
        String path = message.getContent();
        if(null != path) {
            if (path.contains("http")) {
                loadImage(activity, path, message.getImageWidth(), message.getImageHeight(),
                        R.drawable.rkcloud_chat_img_picmsg_default, iv_src);
            } else {
                loadImage(activity, AppConfig.baseUrl + path, message.getImageWidth(), message.getImageHeight(),
                        R.drawable.rkcloud_chat_img_picmsg_default, iv_src);
            }
        } else {
            loadImage(activity, AppConfig.baseUrl, message.getImageWidth(), message.getImageHeight(),
                    R.drawable.rkcloud_chat_img_picmsg_default, iv_src);
        }
    }

    /**
     * Sizes targetView to keep the image's aspect ratio with its shorter side at the scaled 200,
     * adding the view's padding on top. It then loads imageUrl, and when that load fails it tries
     * a local file recorded for the same URL.
     */
    public void loadImage(final Context context, final String imageUrl, final int width, final int height, final int resId, final ImageView targetView) {
        try {
            // 设置图片显示大小
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            int MAX_SIZE = 200;
            if (width == 0 || height == 0) {
                // A missing size gets a square area of the scaled 200 on both sides.
                layoutParams.width = DensityUtils.getScaledWidth(MAX_SIZE) + targetView.getPaddingLeft() + targetView.getPaddingRight();
                layoutParams.height = DensityUtils.getScaledHeight(MAX_SIZE) + targetView.getPaddingTop() + targetView.getPaddingBottom();
            } else if (width >= height) {
                layoutParams.height = DensityUtils.getScaledHeight(MAX_SIZE);
                // The division is done in float; zero sizes are handled above.
                layoutParams.width = Math.round(layoutParams.height / (float) height * width) +
                        targetView.getPaddingLeft() + targetView.getPaddingRight();
                layoutParams.height = layoutParams.height + targetView.getPaddingTop() + targetView.getPaddingBottom();
            } else {
                layoutParams.width = DensityUtils.getScaledWidth(MAX_SIZE);
                layoutParams.height = Math.round(layoutParams.width / (float) width * height);
                layoutParams.width = layoutParams.width + targetView.getPaddingLeft() + targetView.getPaddingRight();
                layoutParams.height = layoutParams.height + targetView.getPaddingTop() + targetView.getPaddingBottom();
            }
            targetView.setLayoutParams(layoutParams);
            LogUtil.debug("imageUrl = "+imageUrl);
            Glide.with(context).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    LogUtil.error("Glide error = " + exception.toString());
                    // On a failed network load, AppState.localImagePaths is searched by the exact
                    // imageUrl. If that path names an existing file, the file is loaded into the
                    // same view with the same placeholders; otherwise the default resource is
                    // shown.
                    Map<String, String> dataMap = AppState.localImagePaths;
                    if (null != dataMap) {
                        String localPath = dataMap.get(imageUrl);
                        LogUtil.debug("Glide localImgPath = " + localPath);
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                Glide.with(context).load(file).listener(new RequestListener<File, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception exception, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        LogUtil.error("Glide file error = " + exception.toString());
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        LogUtil.debug("Glide file onResourceReady");
                                        return false;
                                    }
                                }).placeholder(resId).error(resId).into(targetView);
                            } else {
                                targetView.setImageResource(resId);
                            }
                        } else {
                            targetView.setImageResource(resId);
                        }
                    }
                    // Returning false lets Glide carry on with its usual failure handling,
                    // including the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).placeholder(resId).error(resId).into(targetView);
        } catch (Exception e) {
            // Any exception during sizing or request setup, such as the view having no layout
            // params yet, falls back to the default picture.
            targetView.setImageResource(resId);
        }
    }

    /**
     * The web screen receives the address under the extra "url" and the page title under
     * "urlTitle".
     */
    private void openWebView(String urlTitle, String url) {
        Intent intent =new Intent(activity, WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("urlTitle",urlTitle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
    }

    /**
     * Shows a card's description as formatted, emoji-aware and link-clickable text in the plain
     * text body. Nothing is set when the formatted text is null.
     */
    private void bindRichText(View convertView, ServiceMenuMessage messageCard) {
        TextView textView = (TextView) convertView.findViewById(R.id.txt_content);
        CharSequence text = FileUtils.formatText(activity, messageCard.getDesc(), 0, 2);
        if (text != null) {
            SpannableString spannableString = new SpannableString(text);
            if (spannableString != null) {
                new EmojiSpanHelper(spannableString);
                textView.setText(spannableString);
                textView.setMovementMethod(LinkMovementHelper.getInstance());
                textView.setClickable(true);
            }
        }
    }

    /**
     * Fills the service card with its image, title and description. The image URL is resolved the
     * same way as in bindImageContent, except that a null URL becomes an empty string and the
     * loader's placeholder is shown for it.
     */
    private void bindServiceCard(View convertView, ServiceMenuMessage messageCard) {
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.item_service_img);
        String path = messageCard.getImgUrl();
        if(null != path) {
            if (path.contains("http")) {
            } else {
                path = AppConfig.baseUrl + path;
            }
        } else {
            path = "";
        }
        GlideImageLoader.loadWithPlaceholders(activity, path,
                R.drawable.iv_service_placeholder, R.drawable.iv_service_placeholder, iconIv);
        TextView titleTv = (TextView) convertView.findViewById(R.id.item_service_title);
        TextView decTv = (TextView) convertView.findViewById(R.id.item_service_sdec);
        titleTv.setText(messageCard.getTitle());
        decTv.setText(messageCard.getDesc());
    }

    private void bindImageCard(View convertView, ServiceMenuMessage messageCard) {
        ImageView imgSrc = (ImageView) convertView.findViewById(R.id.img_src);
        String path = messageCard.getImgUrl();
        if(null != path) {
            if (path.contains("http")) {

            } else {
                path = AppConfig.baseUrl + path;
            }
        } else {
            path = "";
        }
        // The fixed 355 x 200 size selects the wide branch of loadImage. With a scaled value of
        // 200, the picture is 355 wide and 200 high before padding.
        loadImage(activity, path,
                355, 200,
                R.drawable.rkcloud_chat_img_picmsg_default, imgSrc);
    }
}
