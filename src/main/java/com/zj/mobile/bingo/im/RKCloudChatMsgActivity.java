package com.zj.mobile.bingo.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.listener.ResultCallback;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with one account (extra "chat_id") or a group (extra "group_id"): the stored messages,
 * newest last, and a box to send text. "msglist_msgid" (a message row id) scrolls to that
 * message. The list follows what the chat engine receives while the screen is in front.
 * Scrolling to the top shows older messages; a long press offers copy, forward, revoke (own sent
 * messages) and delete; unsent text stays as the chat's draft.
 */
public class RKCloudChatMsgActivity extends BaseActivity {

    /** serial number of a revoked message the list marks; shared with the message adapters */
    public static String revokeMsgId;
    public static int memberChangedFlag;
    public static String playingAudioMsgId;
    public static String pendingPlayAudioSerial;
    public static long targetMessageId;
    public static String targetMessageSerial;

    private static final int PAGE_SIZE = 50;
    private static final int REQUEST_MENTION = 6;

    private String chatId;
    private ListView listView;
    private EditText inputView;
    private TextView titleView;
    private final List<RKCloudChatBaseMessage> messages = new ArrayList<RKCloudChatBaseMessage>();
    private MessageAdapter adapter;

    @Override
    public void initViews() {
        setContentView(R.layout.rkcloud_chat_msg);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list);
        inputView = (EditText) findViewById(R.id.msgcontent);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMessageMenu(messages.get(position));
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadOlderMessages();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatSettings();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputView.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // an '@' typed in a group chat opens the member picker; the name comes back after it
                if (count == 1 && s.charAt(start) == '@' && !TextUtils.isEmpty(getIntent().getStringExtra("group_id"))) {
                    Intent intent = new Intent(RKCloudChatMsgActivity.this, com.zj.mobile.bingo.ui.ChooseAiTeMemberActivity.class);
                    intent.putExtra("group_chatid", chatId);
                    startActivityForResult(intent, REQUEST_MENTION);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    public void initLogic() {
        chatId = getIntent().getStringExtra("group_id");
        if (TextUtils.isEmpty(chatId)) {
            chatId = getIntent().getStringExtra("chat_id");
        }
        targetMessageId = getIntent().getLongExtra("msglist_msgid", 0L);
        ChatBase chatBase = ChatBase.getInstance(this);
        RKCloudChatBaseChat chat = chatBase != null && chatId != null ? chatBase.queryChat(chatId) : null;
        titleView.setText(chat != null ? chat.getChatName() : chatId);
        String draft = chatBase != null && chatId != null ? chatBase.getDraft(chatId) : null;
        if (!TextUtils.isEmpty(draft)) {
            inputView.setText(draft);
            inputView.setSelection(draft.length());
        }
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatManager.getInstance().setHandler(handler);
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatManager.getInstance().setHandler(null);
        ChatBase chatBase = ChatBase.getInstance(this);
        if (chatBase != null && chatId != null) {
            chatBase.updateMsgsReadedInChat(chatId);
            chatBase.saveDraft(chatId, inputView.getText().toString());
        }
    }

    private void loadMessages() {
        ChatBase chatBase = ChatBase.getInstance(this);
        if (chatBase == null || chatId == null) {
            return;
        }
        // a reload keeps the older pages already shown
        int shown = Math.max(PAGE_SIZE, messages.size());
        RKCloudChatBaseChat chat = chatBase.queryChat(chatId);
        String background = chat != null ? chat.getBgImgPath() : null;
        listView.setBackground(TextUtils.isEmpty(background) ? null : android.graphics.drawable.Drawable.createFromPath(background));
        messages.clear();
        List<RKCloudChatBaseMessage> latest = chatBase.queryLatestLocalChatMsgs(chatId, shown);
        if (latest != null) {
            messages.addAll(latest);
        }
        adapter.notifyDataSetChanged();
        int position = messages.size() - 1;
        for (int i = 0; i < messages.size(); i++) {
            if (targetMessageId > 0 && messages.get(i).getMessageId() == targetMessageId) {
                position = i;
            }
        }
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    /** single-chat settings (top, remind, background, clear, add people), or the group's settings */
    private void openChatSettings() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("group_id"))) {
            Intent intent = new Intent(this, RKCloudChatGroupManageActivity.class);
            intent.putExtra("group_chatid", chatId);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, RKCloudChatSingleManageActivity.class);
        intent.putExtra("single_chatid", chatId);
        startActivity(intent);
    }

    /** the page before the oldest message shown, kept at the same place on screen */
    private void loadOlderMessages() {
        ChatBase chatBase = ChatBase.getInstance(this);
        if (chatBase == null || chatId == null || messages.isEmpty()) {
            return;
        }
        List<RKCloudChatBaseMessage> older = chatBase.queryLocalHistoryChatMsgs(chatId, messages.get(0).getMessageId(), PAGE_SIZE);
        if (older == null || older.isEmpty()) {
            return;
        }
        messages.addAll(0, older);
        adapter.notifyDataSetChanged();
        listView.setSelection(older.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MENTION && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("choose_name"))) {
            // the '@' is already typed: the name and a space follow it
            inputView.getText().insert(inputView.getSelectionStart(), data.getStringExtra("choose_name") + " ");
        }
    }

    /** "@name " into the text being written (a tap on a group member's head) */
    public void mentionMember(String name) {
        inputView.getText().insert(inputView.getSelectionStart(), "@" + name + " ");
    }

    public void showMessageMenu(final RKCloudChatBaseMessage message) {
        final List<String> items = new ArrayList<String>();
        final boolean text = message instanceof TextMessage;
        final boolean revocable = message.getDirection() == RKCloudChatBaseMessage.MessageDirection.SEND
                && message.getStatus() == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED;
        if (message.getStatus() != RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE && !(message instanceof TipMessage)) {
            if (text) {
                items.add(getString(R.string.rkcloud_chat_msgmenu_copy));
            }
            items.add(getString(R.string.rkcloud_chat_msgmenu_forward));
            if (revocable) {
                items.add(getString(R.string.rkcloud_chat_msgmenu_revoke));
            }
        }
        items.add(getString(R.string.rkcloud_chat_msgmenu_delete));
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), (dialog, which) -> {
            String item = items.get(which);
            if (item.equals(getString(R.string.rkcloud_chat_msgmenu_copy))) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", message.getContent()));
            } else if (item.equals(getString(R.string.rkcloud_chat_msgmenu_forward))) {
                Intent intent = new Intent(this, CreateNewGroupMemberActivity.class);
                intent.putExtra("target", "forward");
                intent.putExtra("forward_msgserialnum", message.getMsgSerialNum());
                startActivity(intent);
            } else if (item.equals(getString(R.string.rkcloud_chat_msgmenu_revoke))) {
                revokeMsgId = message.getMsgSerialNum();
                ChatBase.getInstance(this).revokeMessage2(message.getMsgSerialNum(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        runOnUiThread(() -> loadMessages());
                    }

                    @Override
                    public void onFailed(int errorCode, Object reason) {
                        runOnUiThread(() -> FileUtils.showToast(getString(R.string.rkcloud_chat_msgmenu_revoke_failed)));
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            } else {
                ChatBase.getInstance(this).deleteChatMsg(chatId, message.getMsgSerialNum(), false);
                messages.remove(message);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void sendText() {
        String text = inputView.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || chatId == null) {
            return;
        }
        if (ChatBase.getInstance(this) == null) {
            FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
            return;
        }
        TextMessage message = TextMessage.buildMsg(chatId, text);
        ChatManager.getInstance().sendMessage(message);
        inputView.setText("");
        messages.add(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void processResult(Message msg) {
        if (msg.what == ChatManager.MSG_SEND_RESULT) {
            if (msg.arg1 != 0) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_sendmsg_failed));
            }
            loadMessages();
        } else if (msg.what == ChatManager.MSG_CHAT_CHANGED) {
            if (msg.obj == null || chatId.equals(msg.obj)) {
                loadMessages();
            }
        }
    }

    private final class MessageAdapter extends BaseAdapter {
        private final Context context;

        MessageAdapter(Context context) {
            this.context = context;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rkcloud_chat_msg_list_item, parent, false);
            }
            RKCloudChatBaseMessage message = messages.get(position);
            TextView timeView = (TextView) convertView.findViewById(R.id.msg_time);
            TextView senderView = (TextView) convertView.findViewById(R.id.sendername);
            TextView contentView = (TextView) convertView.findViewById(R.id.txt_content);
            timeView.setText(FileUtils.formatTime(message.getMsgTime()));
            boolean tip = message instanceof TipMessage;
            boolean mine = message.getDirection() == RKCloudChatBaseMessage.MessageDirection.SEND;
            senderView.setVisibility(tip ? View.GONE : View.VISIBLE);
            senderView.setText(mine ? getString(R.string.rkcloud_chat_me) : message.getSender());
            String digest = ChatManager.getInstance().getMsgDigest(null, message, null);
            if (message.getStatus() == RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE) {
                digest = getString(mine ? R.string.rkcloud_chat_revoke_message_self : R.string.rkcloud_chat_revoke_message_other);
            } else if (message.getStatus() == RKCloudChatBaseMessage.MessageStatus.SEND_FAILED) {
                digest = digest + " " + getString(R.string.rkcloud_chat_sendmsg_failed);
            }
            contentView.setText(FileUtils.parseEmoji(context, digest, 0, 2));
            contentView.setGravity(mine ? android.view.Gravity.END : android.view.Gravity.START);
            return convertView;
        }
    }
}
