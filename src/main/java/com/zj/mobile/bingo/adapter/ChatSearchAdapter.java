/*
 * Backs a search-results list that shows one kind of item, chosen by the type passed to or set by
 * the constructor: users, group chats, conversations with matched messages, the matched messages
 * of one conversation, floors, app messages or service accounts. Each constructor fills only the
 * lists for its kinds, and getCount, getItem and getView branch on type to read the matching list.
 * getView binds every kind into one shared row layout, highlights the first keyword match in the
 * main text, and loads avatars. For groups it builds a puzzle icon through loadChatIcon,
 * AvatarLoader and BitmapViewCallback. Row clicks go through ChatOpenClickListener and
 * UserDialogClickListener back to openChatDetail and showUserDialog, which start screens or
 * dialogs from the adapter's context.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.FloorInfo;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.TempInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.ui.MySearchMsgListActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AvatarLoader;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.view.BingoDialogFragment;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class ChatSearchAdapter extends BaseAdapter {
    /**
     * Used for inflation, starting activities and showing dialogs. openChatDetail casts it to
     * Activity and showUserDialog casts it to BaseActivity, so clickable rows need an activity
     * context.
     */
    private Context context;

    /**
     * Each list is filled only by the constructor for its result kind and the others stay null, so
     * getCount and getView read only the list that matches type.
     */
    private List<UserInfo> users;
    private List<FloorInfo> floors;
    private List<RKCloudChatBaseChat> chatBaseChats;
    private List<TempInfo> tempInfos;
    /**
     * The conversation whose matched messages are listed when type is TYPE_TEMP_MESSAGE; its chat
     * supplies every row's name and avatar.
     */
    private TempInfo tempInfo;
    /**
     * Taken from tempInfo's message list at construction, so it is null when no tempInfo was
     * given.
     */
    private List<RKCloudChatBaseMessage> chatMessages;
    private List<AppMsgPushBean> appMsgPushes;
    private List<ServiceIdInfo> serviceIds;
    private List<MyGroupInfo> groups;

    /**
     * Row kinds that callers pass as type: 0 to 5, then 10 and 11. Any other value makes getCount
     * return 0, so the list stays empty.
     */
    private int TYPE_USER = 0;
    private int TYPE_CHAT = 1;
    private int TYPE_TEMP_CHAT = 2;
    private int TYPE_TEMP_MESSAGE = 3;
    private int TYPE_FLOOR = 4;
    private int TYPE_APP_MSG = 5;
    private int TYPE_SERVICE_ID = 10;
    private int TYPE_GROUP = 11;

    /**
     * Fixed at construction and read by every adapter method to choose which list and which row
     * binding to use.
     */
    private int type;
    /**
     * Inserted through String.replaceFirst, which treats it as a regular expression. Only its
     * first match in the HTML-encoded text is highlighted.
     */
    private String keyword;

    /**
     * Set only by the group constructor, and used in getView to look up each group's chat and its
     * last message.
     */
    private ChatBase chatManager;
    /**
     * Set only by the group constructor; getView fetches its own ChatManager instance wherever it
     * needs one.
     */
    private ChatManager demoManager;
    private LayoutInflater inflater;

    /**
     * Contacts keyed by the ids used as message senders and single-chat ids, resolved to names and
     * avatars. The group constructor starts it empty, so lookups there find nothing.
     */
    private HashMap<String, ContactEntity> contactMap;

    /**
     * The text is HTML-encoded, the keyword is wrapped in this font tag and the result goes through
     * Html.fromHtml. So the first match is shown in this colour, and markup in the text shows as is.
     */
    private String highlightStart = "<font color=#0db8f6>";
    private String highlightEnd = "</font>";

    /**
     * 服务号列表
     */
    public ChatSearchAdapter(Context mContext, ArrayList<ServiceIdInfo> serviceIds, int type, String keyword) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.type = type;
        this.keyword = keyword;
        this.serviceIds = serviceIds;
    }

    /**
     * Rows already on screen keep their old highlight until the list is bound again, for example
     * through notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 应用消息
     */
    public ChatSearchAdapter(Context mContext, List<AppMsgPushBean> appMsgPushes, int type, String keyword) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.type = type;
        this.keyword = keyword;

        this.appMsgPushes = appMsgPushes;
    }

    /**
     * 群聊列表
     */
    public ChatSearchAdapter(Context mContext, List groups, String keyword, Object o) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.keyword = keyword;
        this.groups = groups;
        this.type = TYPE_GROUP;
        this.contactMap = new HashMap<String, ContactEntity>();

        chatManager = ChatBase.getInstance(this.context);
        demoManager = ChatManager.getInstance();
    }

    /**
     * Serves the user, conversation, matched-message and floor kinds (0, 2, 3, 4), and type picks
     * which of the given lists is shown. TYPE_TEMP_MESSAGE also needs a non-null tempInfo, because
     * chatMessages comes only from it.
     */
    public ChatSearchAdapter(Context mContext, List<UserInfo> users,
                             List<FloorInfo> floors,
                             List<RKCloudChatBaseChat> chatBaseChats,
                             List<TempInfo> tempInfos, TempInfo tempInfo,
                             int type, String keyword,
                             HashMap<String, ContactEntity> contactMap) {
        this.inflater = LayoutInflater.from(mContext);
        this.users = users;
        this.floors = floors;
        this.context = mContext;
        this.chatBaseChats = chatBaseChats;
        this.tempInfos = tempInfos;
        this.tempInfo = tempInfo;
        this.type = type;
        this.keyword = keyword;
        this.contactMap = contactMap;

        if (tempInfo != null) {
            this.chatMessages = tempInfo.getChatBaseMessages();
        }
    }

    @Override
    public int getCount() {
        if (type == TYPE_USER) {
            return users.size();
        } else if (type == TYPE_CHAT || type == TYPE_GROUP) {
            return groups.size();
        } else if (type == TYPE_TEMP_CHAT) {
            return tempInfos.size();
        } else if (type == TYPE_TEMP_MESSAGE) {
            return chatMessages.size();
        } else if (type == TYPE_FLOOR) {
            return floors.size();
        } else if (type == TYPE_APP_MSG) {
            return appMsgPushes.size();
        } else if (type == TYPE_SERVICE_ID) {
            return serviceIds.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (type == TYPE_USER) {
            return users.get(position);
        } else if (type == TYPE_CHAT) {
            return chatBaseChats.get(position);
        } else if (type == TYPE_TEMP_CHAT) {
            return tempInfos.get(position);
        } else if (type == TYPE_TEMP_MESSAGE) {
            return chatMessages.get(position);
        } else if (type == TYPE_FLOOR) {
            return floors.get(position);
        } else if (type == TYPE_APP_MSG) {
            return appMsgPushes.get(position);
        } else if (type == TYPE_SERVICE_ID) {
            return serviceIds.get(position);
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is, so each branch below has to set the visibility and
        // content of every view it relies on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
        }

        // Every kind uses this one layout, and each branch shows or hides parts of it.
        ImageView headerPhoto = (ImageView) convertView.findViewById(R.id.headerphoto);
        ImageView iv_puzzleView = (ImageView) convertView.findViewById(R.id.iv_puzzleView);

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_position = (TextView) convertView.findViewById(R.id.tv_position);
        RelativeLayout rl_name = (RelativeLayout) convertView.findViewById(R.id.ll_name);

        TextView conversationNameTV = (TextView) convertView.findViewById(R.id.convNameTV);

        TextView textView = (TextView) convertView.findViewById(R.id.msgcontent);

        TextView line1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
        TextView line2 = (TextView) convertView.findViewById(R.id.line2);
        TextView phonenumberText = (TextView) convertView.findViewById(R.id.phonenumber_tv);
        RelativeLayout phonenumberLayout = (RelativeLayout) convertView.findViewById(R.id.rl_phonenumber);
        TextView officeNameText = (TextView) convertView.findViewById(R.id.msgcontent2);

        if (type == TYPE_USER) {
            final UserInfo user = users.get(position);
            // The last row shows line2 instead of line1, and every other row shows line1. The same
            // switch repeats in each branch.
            if (position == users.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            tv_name.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rl_name.setVisibility(View.VISIBLE);

            // 名字高亮
            conversationNameTV.setText((Html.fromHtml(TextUtils.htmlEncode(user.getName()).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));
            // Without a photo path, a built-in icon is chosen by sex: "1" and "0" give the male
            // icon, and any other value, including null, gives the female icon.
            if (TextUtils.isEmpty(user.getPhoto())) {
                String sex = user.getSex();
                if (TextUtils.equals(sex, "1") || TextUtils.equals(sex, "0")) {
                    headerPhoto.setImageResource(R.drawable.default_male_icon);
                } else {
                    headerPhoto.setImageResource(R.drawable.default_female_icon);
                }
            } else {
                // A photo path is relative and is prefixed with AppConfig.baseUrl; the sex is
                // passed along to loadAvatarFallback.
                String headPicUrl = AppConfig.baseUrl + user.getPhoto();
                String sex = user.getSex();
                GlideImageLoader.loadAvatarFallback(context, headPicUrl, headerPhoto, sex);
            }

            if (TextUtils.isEmpty(user.getPosition())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(user.getPosition());
            }

            if (TextUtils.isEmpty(user.getOfficeName())) {
                officeNameText.setVisibility(View.GONE);
            } else {
                officeNameText.setVisibility(View.VISIBLE);
                officeNameText.setText(user.getOfficeName());
            }

            // The number row is shown only for a non-empty number with no '*' in it.
            if (!TextUtils.isEmpty(user.getMobile()) && !user.getMobile().contains("*")) {
                phonenumberLayout.setVisibility(View.VISIBLE);
                phonenumberText.setText(user.getMobile());

                // A fresh listener on each bind ties the click to this row's user.
                phonenumberLayout.setOnClickListener(UserDialogClickListener.create(this, user));
            } else {
                phonenumberLayout.setVisibility(View.GONE);
                // The listener is cleared because this row view may be recycled from a user whose
                // number was clickable.
                phonenumberLayout.setOnClickListener(null);
            }

        } else if (type == TYPE_CHAT || type == TYPE_GROUP) {
            // Both TYPE_CHAT and TYPE_GROUP read entries from groups as MyGroupInfo.
            final MyGroupInfo groupInfo = groups.get(position);
            if (position == groups.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            // For example, a group name abc with keyword b becomes a<font color=#0db8f6>b</font>c
            // before Html.fromHtml, so only b is coloured. A name that does not contain the
            // keyword is shown unchanged.
            conversationNameTV.setText((Html.fromHtml(TextUtils.htmlEncode(groupInfo.getGname()).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));

            // Groups show the composed puzzle icon in place of the single avatar, and never a
            // phone row.
            iv_puzzleView.setVisibility(View.VISIBLE);
            headerPhoto.setVisibility(View.GONE);
            phonenumberLayout.setVisibility(View.GONE);
            loadChatIcon(groupInfo.getGid(), iv_puzzleView);

            // The chat is looked up by group id through chatManager, and its last message feeds
            // the preview line.
            RKCloudChatBaseChat rkCloudChatBaseChat = chatManager.queryChat(groupInfo.getGid());
            RKCloudChatBaseMessage rkCloudChatBaseMessage = rkCloudChatBaseChat.getLastMsg();
            // Tip messages, and messages whose type is "local_tipmsg", hide the preview line.
            if (rkCloudChatBaseMessage != null && !(rkCloudChatBaseMessage instanceof TipMessage) && !"local_tipmsg".equals(rkCloudChatBaseMessage.getType())) {
                textView.setVisibility(View.VISIBLE);
                // The chat class tells getMsgDigest whether to treat the digest as single or group
                // chat. Any chat that is not a SingleChat counts as a group chat.
                Class<? extends RKCloudChatBaseChat> chatClazz = rkCloudChatBaseChat instanceof SingleChat ? SingleChat.class : GroupChat.class;
                // 针对于单聊、群聊消息的展示
                ChatManager demoManager = ChatManager.getInstance();
                // The sender's contact from contactMap is passed along, and a sender missing from
                // the map gives null. The digest is built even when a custom message replaces it
                // below.
                CharSequence dispalyMessage = FileUtils.parseEmoji(context, demoManager.getMsgDigest(chatClazz, rkCloudChatBaseMessage, contactMap.get(rkCloudChatBaseMessage.getSender())), -1, 1);

                // A custom message with JSON "type" 1 shows its "msg" field. Any other type shows
                // the normal rendering, as does a parse failure.
                if (rkCloudChatBaseMessage instanceof CustomMessage) {// 自定义消息，type为1时显示msg字段
                    JSONObject object;
                    try {
                        object = new JSONObject(rkCloudChatBaseMessage.getContent());
                        // This local type holds the JSON value and shadows the type field inside
                        // this block.
                        int type = object.getInt("type");
                        if (type == 1) {
                            String data = object.getString("msg");
                            CharSequence chatMessage = FileUtils.parseEmoji(context, data, -1, 1);
                            textView.setText(chatMessage);
                        } else {
                            textView.setText(dispalyMessage);
                        }
                    } catch (Exception e) {
                        textView.setText(dispalyMessage);
                    }
                } else {
                    textView.setText(dispalyMessage);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        } else if (type == TYPE_TEMP_CHAT) {
            // Each TempInfo pairs one conversation with the messages in it that matched the
            // search.
            TempInfo info = tempInfos.get(position);
            if (position == tempInfos.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            final RKCloudChatBaseChat chat = info.getChatBaseChat();
            List<RKCloudChatBaseMessage> messages = info.getChatBaseMessages();

            tv_name.setVisibility(View.GONE);
            rl_name.setVisibility(View.VISIBLE);

            // These resolve to the same views as conversationNameTV and textView above, since they
            // use the same ids.
            TextView conversation = (TextView) convertView.findViewById(R.id.convNameTV);
            TextView conversationMessage = (TextView) convertView.findViewById(R.id.msgcontent);

            // One match shows that message with the keyword highlighted. More than one shows only
            // a count; for example, 3 matches give 3条相关的聊天记录.
            if (messages.size() == 1) {
                String showInfo = "";
                RKCloudChatBaseMessage chatMsg = messages.get(0);
                if (chatMsg instanceof CustomMessage) {// 自定义消息，type为1时显示msg字段
                    JSONObject object;
                    try {
                        object = new JSONObject(chatMsg.getContent());
                        // JSON type 1 shows the msg field as plain text after emoji parsing. Any
                        // other type, or a parse failure, leaves showInfo empty.
                        int type = object.getInt("type");
                        if (type == 1) {
                            String data = object.getString("msg");
                            CharSequence chatMessage = FileUtils.parseEmoji(context, data, -1, 1);
                            showInfo = chatMessage.toString();
                        } else {
                            showInfo = "";
                        }
                    } catch (Exception e) {
                    }

                } else {
                    // Non-custom messages are shown from their raw content text, not from the
                    // demoManager rendering used in the other branches.
                    showInfo = chatMsg.getContent();
                }

                conversationMessage.setText((Html.fromHtml(TextUtils.htmlEncode(showInfo).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));
            } else {
                String countt = messages.size() + "条相关的聊天记录";
                conversationMessage.setText(countt);
            }

            String conversationName = "";
            // Single chats show the partner's avatar and group chats show the puzzle icon. For any
            // other chat class, conversationName stays empty and neither icon's visibility is
            // changed.
            if (chat instanceof SingleChat) {
                // Used when the contact is not in contactMap: empty URL and sex "1", while the
                // name falls back to the chat id.
                String pictureUrl = "";
                String sex = "1";

                iv_puzzleView.setVisibility(View.GONE);
                headerPhoto.setVisibility(View.VISIBLE);
                ContactEntity contactEntity = contactMap.get(chat.getChatId());
                conversationName = contactEntity == null ? chat.getChatId() : contactEntity.getShowName();
                conversation.setText(conversationName);
                if (contactEntity != null) {
                    pictureUrl = contactEntity.getHeaderThumbImagePath();
                    sex = contactEntity.getSex();
                }
                GlideImageLoader.loadAvatarFallback(context, pictureUrl, headerPhoto, sex);
            } else if (chat instanceof GroupChat) {
                iv_puzzleView.setVisibility(View.VISIBLE);
                headerPhoto.setVisibility(View.GONE);
                loadChatIcon(chat.getChatId(), iv_puzzleView);
                // The group's own chat name becomes both the row title and the title passed on
                // click.
                conversationName = chat.getChatName();
                conversation.setText(conversationName);
            }
            final List<RKCloudChatBaseMessage> finalMessages = messages;
            final String finalConversationName = conversationName;

            // The listener captures this row's messages, chat and name. openChatDetail uses the
            // message count to choose between opening the chat at that message and opening a list
            // of the matches.
            convertView.setOnClickListener(ChatOpenClickListener.create(this, finalMessages, chat, finalConversationName));
        } else if (type == TYPE_TEMP_MESSAGE) {
            // Lists the matched messages of the single conversation in tempInfo, so every row
            // shows the same conversation name and avatar.
            if (position == chatMessages.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            RKCloudChatBaseMessage chatBaseMessage = chatMessages.get(position);
            final RKCloudChatBaseChat chatBaseChat = tempInfo.getChatBaseChat();
            tv_name.setVisibility(View.GONE);
            rl_name.setVisibility(View.VISIBLE);

            TextView conversation = (TextView) convertView.findViewById(R.id.convNameTV);
            TextView conversationMessage = (TextView) convertView.findViewById(R.id.msgcontent);

            Class<? extends RKCloudChatBaseChat> chatClazz = chatBaseChat instanceof SingleChat ? SingleChat.class : GroupChat.class;
            // 针对于单聊、群聊消息的展示
            ChatManager demoManager = ChatManager.getInstance();
            // The digest is built for every message and used unless a custom message of JSON type
            // 1 supplies its own text.
            CharSequence dispalyMessage = FileUtils.parseEmoji(context, demoManager.getMsgDigest(chatClazz, chatBaseMessage, contactMap.get(chatBaseMessage.getSender())), -1, 1);

            String showInfo = "";
            if (chatBaseMessage instanceof CustomMessage) {// 自定义消息，type为1时显示msg字段
                JSONObject object;
                try {
                    object = new JSONObject(chatBaseMessage.getContent());
                    // Here a JSON type other than 1 falls back to the digest, while a parse
                    // failure leaves showInfo empty.
                    int type = object.getInt("type");
                    if (type == 1) {
                        String data = object.getString("msg");
                        CharSequence chatMessage = FileUtils.parseEmoji(context, data, -1, 1);
                        showInfo = chatMessage.toString();
                    } else {
                        showInfo = dispalyMessage.toString();
                    }
                } catch (Exception e) {
                }
            } else {
                showInfo = dispalyMessage.toString();
            }

            // Only the message text is highlighted; the conversation name below is set as plain
            // text.
            conversationMessage.setText((Html.fromHtml(TextUtils.htmlEncode(showInfo).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));

            // Same avatar and name fallback as the conversation rows above, using the chat from
            // tempInfo.
            if (chatBaseChat instanceof SingleChat) {
                String pictureUrl = "";
                String sex = "1";

                iv_puzzleView.setVisibility(View.GONE);
                headerPhoto.setVisibility(View.VISIBLE);
                ContactEntity contactEntity = contactMap.get(chatBaseChat.getChatId());
                conversation.setText(contactEntity == null ? chatBaseChat.getChatId() : contactEntity.getShowName());
                if (contactEntity != null) {
                    pictureUrl = contactEntity.getHeaderThumbImagePath();
                    sex = contactEntity.getSex();
                }
                GlideImageLoader.loadAvatarFallback(context, pictureUrl, headerPhoto, sex);
            } else if (chatBaseChat instanceof GroupChat) {
                iv_puzzleView.setVisibility(View.VISIBLE);
                headerPhoto.setVisibility(View.GONE);
                loadChatIcon(chatBaseChat.getChatId(), iv_puzzleView);
                conversation.setText(chatBaseChat.getChatName());
            }

        } else if (type == TYPE_FLOOR) {
            // Floor rows use the single title view instead of the name layout with message lines.
            FloorInfo floorInfo = floors.get(position);
            if (position == floors.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }

            tv_name.setVisibility(View.VISIBLE);
            rl_name.setVisibility(View.GONE);
            tv_name.setText((Html.fromHtml(TextUtils.htmlEncode(floorInfo.getTitle()).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));
            // 楼层头像
            String url = AppConfig.baseUrl + floorInfo.getImgurl();
            // Floor image paths are relative to AppConfig.baseUrl, and sex "1" is passed for every
            // floor.
            GlideImageLoader.loadAvatarFallback(context, url, headerPhoto, "1");
        } else if (type == TYPE_APP_MSG) {
            // The sender name is shown as plain text and only the title is highlighted.
            AppMsgPushBean info = appMsgPushes.get(position);
            if (position == appMsgPushes.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }

            tv_name.setVisibility(View.GONE);
            rl_name.setVisibility(View.VISIBLE);
            TextView conversationMessage = (TextView) convertView.findViewById(R.id.msgcontent);

            conversationNameTV.setText(info.getFrom_name());
            conversationMessage.setText((Html.fromHtml(TextUtils.htmlEncode(info.getTitle()).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));
            conversationMessage.setVisibility(View.VISIBLE);

            // info.getFrom_uid() 发消息对应的 应用Id
            String pictureUrl = "";
            // The icon comes from the first row of the local app table whose appid equals the
            // message's from_uid, queried each time a row is bound. When nothing matches, the
            // empty URL is passed to loadDefaultIcon.
            queryMyAppResponse.ContentBean contentBean = ChatApplication.getInstance().getDbHelper().queryFirst(DatabaseHelper.myAppTable, queryMyAppResponse.ContentBean.class, "appid=?", new String[]{info.getFrom_uid()}, null, null, null);
            if (contentBean != null) {
                pictureUrl = AppConfig.baseUrl + contentBean.getImgurl();
            }

            GlideImageLoader.loadDefaultIcon(context, pictureUrl, headerPhoto);
        } else if (type == TYPE_SERVICE_ID) {
            ServiceIdInfo serviceIdInfo = serviceIds.get(position);
            if (position == serviceIds.size() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
            	line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }

            tv_name.setVisibility(View.VISIBLE);
            rl_name.setVisibility(View.GONE);
            tv_name.setText((Html.fromHtml(TextUtils.htmlEncode(serviceIdInfo.getSname()).replaceFirst(keyword, highlightStart + keyword + highlightEnd))));

            // 获取服务号的头像
            String url = "";
            // If reading the icon path throws, the error is printed and url stays empty, so
            // loadDefaultIcon receives an empty URL.
            try {
                url = AppConfig.baseUrl + serviceIdInfo.getIcondata().getImgurl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlideImageLoader.loadDefaultIcon(context, url, headerPhoto);
        }

        return convertView;
    }

    /**
     * Shows the user's detail dialog under the tag BingoDialogFragment. context must be a
     * BaseActivity, or the cast throws ClassCastException.
     */
    void showUserDialog(UserInfo user, View v) {
        BingoDialogFragment newFragment = BingoDialogFragment.newInstance(user);
        newFragment.show(((BaseActivity) context).getFragmentManager(), "BingoDialogFragment");
    }

    /**
     * Does nothing when DeviceUtil.isFastClick returns true. With one matched message it opens the
     * chat screen at that message's id, passing chat_id for single chats or group_id for group
     * chats. With several, it opens the matched-message list. Entries are cast to
     * RKCloudChatBaseMessage, and context must be an Activity for the transition call.
     */
    final void openChatDetail(List messages, RKCloudChatBaseChat chat, String finalConversationName, View v) {
        if (!DeviceUtil.isFastClick()) {
            if (messages.size() == 1) {
                Intent intent1 = new Intent(context, RKCloudChatMsgActivity.class);
                if (chat instanceof SingleChat) {
                    intent1.putExtra("chat_id", chat.getChatId());
                } else if (chat instanceof GroupChat) {
                    intent1.putExtra("group_id", chat.getChatId());
                }

                // 传递消息的Id，可直接定位到对应的消息
                intent1.putExtra("msglist_msgid", ((RKCloudChatBaseMessage) messages.get(0)).getMessageId());
                // Only this intent adds FLAG_ACTIVITY_NEW_TASK; the list intent below is started
                // without it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent1);
                ((Activity) context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            } else {
                Intent intent = new Intent(context, MySearchMsgListActivity.class);

                // keyword is read at click time, so a setKeyword call after binding changes the
                // filter passed here.
                intent.putExtra("filter", keyword);
                intent.putExtra("chatId", chat.getChatId());
                intent.putExtra("title", finalConversationName);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        }
    }

    /**
     * Builds a group's icon from its member ids. The joined member key is compared, ignoring case,
     * with the key saved for this chat in AppPrefs. A match passes true as isHasPuzzleView, while
     * a mismatch first saves the new key and passes false.
     */
    private void loadChatIcon(String chatId, ImageView iv_puzzleView) {
        // 获取群聊的成员
        List<String> userIdList = ChatManager.getInstance().getGroupMembers(chatId);
        String mapKeypuzzleView = DensityUtil.joinKey(userIdList);
        boolean isHasPuzzleView = false;
        String cachePuzzleView = AppPrefs.getPuzzleKey(chatId);

        if (mapKeypuzzleView.equalsIgnoreCase(cachePuzzleView)) {
            isHasPuzzleView = true;
        } else {
            AppPrefs.savePuzzleKey(chatId, mapKeypuzzleView);
        }

        // A new AvatarLoader is made for each call. The shared callback holds no row state, so the
        // target ImageView is passed with each load and receives the bitmap through setBitmap.
        AvatarLoader avatarLoader = new AvatarLoader();
        avatarLoader.loadPuzzleView(iv_puzzleView, isHasPuzzleView, userIdList, chatId, BitmapViewCallback.getInstance());
    }

    static void setBitmap(ImageView iv_puzzleView, Bitmap bitmap) {
        iv_puzzleView.setImageBitmap(bitmap);
    }
}
