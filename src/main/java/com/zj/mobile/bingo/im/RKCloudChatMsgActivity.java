/*
 * Runs one chat screen, single or group, on top of the chat engine's local store. initViews builds
 * the list, input box, attach grid and record panel and wires their listeners. initLogic then
 * takes chatId from the intent, restores the draft and loads the newest page. Sends, revokes,
 * engine messages handled in processResult and each return in onResume all refresh through
 * loadMessages, which refills the shared messages list from storage. onResume hands the activity's
 * handler to ChatManager and onPause takes it back, also marking the chat read and saving the
 * draft. The static fields carry state between this screen, its adapters and the runnables it
 * posts.
 */
package com.zj.mobile.bingo.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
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

import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.demo.PathConfig;
import com.calvodor.chat.demo.entity.ChatMenuItem;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.entity.RKCloudChatSelectVideoItem;
import com.calvodor.chat.demo.ui.RKCloudChatRecordVideoActivity;
import com.calvodor.chat.demo.ui.RKCloudChatSelectFileActivity;
import com.calvodor.chat.demo.ui.adapter.AttachMenuAdapter;
import com.calvodor.chat.demo.ui.adapter.ChatMessageAdapter;
import com.calvodor.chat.demo.ui.widget.record.RecordCallback;
import com.calvodor.chat.demo.ui.widget.record.RecordPanel;
import com.zj.mobile.bingo.ui.BaiduMapActivity;
import com.zj.mobile.bingo.ui.PhotoPicker;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat with one account (extra "chat_id") or a group (extra "group_id"): the stored messages,
 * newest last, and a box to send text. "msglist_msgid" (a message row id) scrolls to that
 * message. The list follows what the chat engine receives while the screen is in front.
 * Scrolling to the top shows older messages; a long press offers copy, forward, revoke (own sent
 * messages) and delete; unsent text stays as the chat's draft. The "+" button opens the attach
 * menu (pictures from the album or the camera, a short video, a file, a place on the map); the
 * record button sends what is said while it is held. Messages are shown by ChatMessageAdapter:
 * a tap on a picture opens the chat's pictures, on a voice, video or file fetches it first.
 */
public class RKCloudChatMsgActivity extends BaseActivity {

    /** serial number of a revoked message the list marks; shared with the message adapters */
    public static String revokeMsgId;
    public static int memberChangedFlag;
    /**
     * Serial of the voice message the user asked to hear; processResult compares a finished
     * download's serial with it to decide whether to start playback.
     */
    public static String playingAudioMsgId;
    /**
     * Set by processResult when the awaited voice download succeeds, then read and cleared by
     * runPendingTask.
     */
    public static String pendingPlayAudioSerial;
    /**
     * Row id that loadMessages scrolls to. It comes from "msglist_msgid", and 0 means none. It is
     * zeroed on every send and on a change to this chat, so later reloads end at the newest
     * message instead.
     */
    public static long targetMessageId;
    public static String targetMessageSerial;

    /**
     * Rows per page, for the first load and for each older page. loadMessages never reloads fewer
     * than this.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Request code for the member picker opened by a typed '@'; it is matched in onActivityResult.
     */
    private static final int REQUEST_MENTION = 6;

    private String chatId;
    private ListView listView;
    private EditText inputView;
    private TextView titleView;
    /**
     * Owned here and handed to the adapter by reference, so every change must be followed by
     * notifyDataSetChanged. Index 0 is the oldest message shown.
     */
    private final List<RKCloudChatBaseMessage> messages = new ArrayList<RKCloudChatBaseMessage>();
    private ChatMessageAdapter adapter;
    private GridView attachGrid;
    private RecordPanel recordPanel;
    /** where the camera writes the photo being taken */
    private String takePhotoPath;

    @Override
    public void initViews() {
        setContentView(R.layout.rkcloud_chat_msg);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list);
        inputView = (EditText) findViewById(R.id.msgcontent);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        // An empty or absent group_id means a single chat. initLogic, onResume, openChatSettings
        // and the '@' watcher all make the same test.
        Class<? extends RKCloudChatBaseChat> chatClass = TextUtils.isEmpty(getIntent().getStringExtra("group_id"))
                ? SingleChat.class : GroupChat.class;
        // The adapter gets an empty contact map and this activity's handler, so it can post back
        // to processResult, for example code 100106.
        adapter = new ChatMessageAdapter(this, chatClass, messages, new HashMap<String, ContactEntity>(), handler);
        listView.setAdapter(adapter);
        initAttachMenu();
        initRecord();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the clicked position indexes messages directly.
                showMessageMenu(messages.get(position));
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when scrolling comes to rest with the first row visible, so one page is
                // fetched each time the list settles at the top.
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
        // When both extras are present, group_id wins over chat_id.
        chatId = getIntent().getStringExtra("group_id");
        if (TextUtils.isEmpty(chatId)) {
            chatId = getIntent().getStringExtra("chat_id");
        }
        targetMessageId = getIntent().getLongExtra("msglist_msgid", 0L);
        ChatBase chatBase = ChatBase.getInstance(this);
        titleView.setText(ChatManager.getInstance().getChatTitle(chatId));
        // The draft is read only when the engine instance and a chat id both exist; otherwise the
        // box stays empty.
        String draft = chatBase != null && chatId != null ? chatBase.getDraft(chatId) : null;
        if (!TextUtils.isEmpty(draft)) {
            inputView.setText(draft);
            // Puts the cursor after the restored draft so typing continues it.
            inputView.setSelection(draft.length());
        }
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a group page whose chat is no longer stored (dissolved, removed, left) closes; the title is read again
        ChatBase chatBase = ChatBase.getInstance(this);
        // Only group pages make this check. A single chat stays open even when no stored chat row
        // exists.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("group_id")) && chatBase != null && chatBase.queryChat(chatId) == null) {
            finish();
            return;
        }
        titleView.setText(ChatManager.getInstance().getChatTitle(chatId));
        // From here until onPause the engine's events reach processResult.
        ChatManager.getInstance().setHandler(handler);
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events that arrive while the screen is away are not delivered here; the reload in
        // onResume catches up on them.
        ChatManager.getInstance().setHandler(null);
        ChatBase chatBase = ChatBase.getInstance(this);
        if (chatBase != null && chatId != null) {
            chatBase.updateMsgsReadedInChat(chatId);
            // The current text is saved on every pause, even when it is empty.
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
        // Each chat may have its own background image; no stored path means no background.
        listView.setBackground(TextUtils.isEmpty(background) ? null : android.graphics.drawable.Drawable.createFromPath(background));
        messages.clear();
        List<RKCloudChatBaseMessage> latest = chatBase.queryLatestLocalChatMsgs(chatId, shown);
        if (latest != null) {
            messages.addAll(latest);
        }
        adapter.notifyDataSetChanged();
        // The default is the last row. The loop moves it to the last row whose id equals
        // targetMessageId. On an empty list position is -1 and nothing is selected.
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
        // With nothing shown there is no oldest message to page back from.
        if (chatBase == null || chatId == null || messages.isEmpty()) {
            return;
        }
        // The page is anchored on the oldest message shown, so repeated calls walk further back.
        List<RKCloudChatBaseMessage> older = chatBase.queryLocalHistoryChatMsgs(chatId, messages.get(0).getMessageId(), PAGE_SIZE);
        if (older == null || older.isEmpty()) {
            return;
        }
        // Prepended, so the former first row now sits at index older.size(); that index is what
        // the delayed runnable receives.
        messages.addAll(0, older);
        adapter.notifyDataSetChanged();
        // the message that was at the top stays there once the list has taken the page
        handler.postDelayed(ChatMsgIndexRunnable.create(this, older.size()), 100L);
    }

    /** "@name " into the text being written (a tap on a group member's head) */
    public void mentionMember(String name) {
        // Inserted at the selection start; a selected range is not replaced.
        inputView.getText().insert(inputView.getSelectionStart(), "@" + name + " ");
    }

    public void showMessageMenu(final RKCloudChatBaseMessage message) {
        final List<String> items = new ArrayList<String>();
        final boolean text = message instanceof TextMessage;
        // Revoke is offered only for the user's own messages that have reached sent status.
        final boolean revocable = message.getDirection() == RKCloudChatBaseMessage.MessageDirection.SEND
                && message.getStatus() == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED;
        // Revoked messages and tip messages get only the delete entry.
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
        // The tapped entry is matched by its label rather than its index, because the list of
        // entries changes with the message.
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
                // Set before the request finishes so the adapters can mark the message.
                // processResult clears it on code 100106.
                revokeMsgId = message.getMsgSerialNum();
                ChatBase.getInstance(this).revokeMessage(message.getMsgSerialNum(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // loadMessages touches views, so the success result is handled on the UI
                        // thread.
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
                // The row is removed from the list at once rather than through a reload.
                messages.remove(message);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void sendText() {
        String text = inputView.getText().toString();
        // Text made only of whitespace is not sent and stays in the box.
        if (TextUtils.isEmpty(text.trim()) || chatId == null) {
            return;
        }
        if (ChatBase.getInstance(this) == null) {
            FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
            return;
        }
        TextMessage message = TextMessage.buildMsg(chatId, text);
        // Zeroed so the reloads this send triggers end at the newest message, not at a message
        // opened from a search.
        targetMessageId = 0L;
        ChatManager.getInstance().sendMessage(message);
        inputView.setText("");
        // Shown at once; MSG_SEND_RESULT later reloads the stored state, including the sent or
        // failed status.
        messages.add(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    /** the "+" menu: pictures, camera, video, file, location */
    private void initAttachMenu() {
        // The grid's visibility is switched by the attach_switcher button set up at the end of
        // this method.
        attachGrid = (GridView) findViewById(R.id.layout_attach);
        final List<ChatMenuItem> items = new ArrayList<ChatMenuItem>();
        items.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.SELECTLOCALIMAGE, R.drawable.rkcloud_chat_attach_image, getString(R.string.rkcloud_chat_attach_image)));
        items.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.TAKEPHOTO, R.drawable.rkcloud_chat_attach_takephoto, getString(R.string.rkcloud_chat_attach_takephoto)));
        items.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.RECORDVIDEO, R.drawable.rkcloud_chat_attach_video, getString(R.string.rkcloud_chat_attach_video)));
        items.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.FILE, R.drawable.rkcloud_chat_attach_file, getString(R.string.rkcloud_chat_attach_file)));
        items.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.LOCATION, R.drawable.rkcloud_chat_attach_location, getString(R.string.rkcloud_chat_attach_location)));
        attachGrid.setAdapter(new AttachMenuAdapter(this, items));
        attachGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The grid closes as soon as any entry is picked.
            attachGrid.setVisibility(View.GONE);
            ChatMenuItem.ChatMenuType type = items.get(position).type;
            if (ChatMenuItem.ChatMenuType.SELECTLOCALIMAGE == type) {
                // The album picker allows several pictures and hides its own camera, since
                // TAKEPHOTO covers that. It answers with request code 2.
                PhotoPicker.create().showCamera(false).multi().start(this, 2);
            } else if (ChatMenuItem.ChatMenuType.TAKEPHOTO == type) {
                FileUtils.createDir(PathConfig.tempPath);
                // The millisecond time keeps each photo's name distinct. The path is held in the
                // field because the camera's result does not carry it back.
                takePhotoPath = String.format("%stakephoto_%d.jpg", PathConfig.tempPath, System.currentTimeMillis());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // the camera app writes the photo through the app's file provider
                Uri output = android.support.v4.content.FileProvider.getUriForFile(this,
                        getPackageName() + ".chatfiles", new File(takePhotoPath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 1);
            } else if (ChatMenuItem.ChatMenuType.RECORDVIDEO == type) {
                startActivityForResult(new Intent(this, RKCloudChatRecordVideoActivity.class), 3);
            } else if (ChatMenuItem.ChatMenuType.FILE == type) {
                startActivityForResult(new Intent(this, RKCloudChatSelectFileActivity.class), 4);
            } else if (ChatMenuItem.ChatMenuType.LOCATION == type) {
                startActivityForResult(new Intent(this, BaiduMapActivity.class), 5);
            }
        });
        findViewById(R.id.attach_switcher).setOnClickListener(v ->
                attachGrid.setVisibility(attachGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    /** a voice message is recorded while the record button is held, and sent when it is let go */
    private void initRecord() {
        // The panel works on the activity's content root.
        recordPanel = new RecordPanel(findViewById(android.R.id.content));
        recordPanel.setRecordCallback(new RecordCallback() {
            @Override
            public void onRecordFinish() {
                // When recording ends, the file and its duration are read back from the panel.
                sendVoice(recordPanel.getRecordFile(), recordPanel.getRecordDuration());
            }
        });
        findViewById(R.id.btn_record).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each press records into a new file named by the current time.
                recordPanel.startRecord(PathConfig.tempPath, "record_" + System.currentTimeMillis());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                recordPanel.stopRecord();
            }
            // Returning true consumes every touch, so the button keeps receiving the move, up and
            // cancel events that stop the recording.
            return true;
        });
    }

    private void sendVoice(String path, int seconds) {
        File file = path == null ? null : new File(path);
        // A missing or empty file, or under one second of sound, shows the too-short toast; for
        // example, releasing at once gives 0 seconds and nothing is sent.
        if (file == null || !file.exists() || file.length() == 0 || seconds < 1) {
            FileUtils.showToast(getString(R.string.rkcloud_chat_record_tooshort));
            return;
        }
        AudioMessage message = AudioMessage.buildMsg(chatId, path);
        // A positive duration already on the message is kept; otherwise the panel's count of
        // seconds is used.
        if (message.duration <= 0) {
            message.duration = seconds;
        }
        message.setNotifyText(getString(R.string.rkcloud_chat_notify_audio));
        sendMedia(message);
    }

    /** a picture, voice, video, file or location: shown at once as sending, then sent */
    private void sendMedia(RKCloudChatBaseMessage message) {
        if (ChatBase.getInstance(this) == null) {
            FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
            return;
        }
        targetMessageId = 0L;
        // Unlike sendText, the scroll to the new row is not done at once but by a runnable posted
        // 500 ms later.
        ChatManager.getInstance().sendMessage(message);
        messages.add(message);
        adapter.notifyDataSetChanged();
        handler.postDelayed(ChatMsgDelayedTaskRunnable.create(this), 500L);
    }

    /**
     * listView is private; this lets code outside the instance select a row, for example the index
     * passed from loadOlderMessages.
     */
    static void selectListPosition(RKCloudChatMsgActivity activity, int position) {
        activity.listView.setSelection(position);
    }

    /** the newest message in sight, once the list has taken what was just added */
    void runDelayedTask() {
        // The guard avoids selecting -1 on an empty list.
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * A voice message tapped before it was here: once fetched it plays.
     */
    void runPendingTask() {
        String serial = pendingPlayAudioSerial;
        // Cleared as soon as it is read, so a second posted run finds null and plays nothing.
        pendingPlayAudioSerial = null;
        RKCloudChatBaseMessage message = serial == null ? null : ChatManager.getInstance().getMessage(serial);
        // Playback starts only if the serial still names a voice message whose file is on disk.
        if (message instanceof AudioMessage && !TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
            com.calvodor.chat.demo.util.AudioPlayer.getInstance().play(serial, message.getFilePath());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and so is any result when no chat id was resolved.
        if (RESULT_OK != resultCode || chatId == null) {
            return;
        }
        // 1 camera, 2 album pictures, 3 recorded video, 4 file, 5 location, 6 @-member
        if (requestCode == REQUEST_MENTION && data != null && !TextUtils.isEmpty(data.getStringExtra("choose_name"))) {
            // the '@' is already typed: the name and a space follow it
            inputView.getText().insert(inputView.getSelectionStart(), data.getStringExtra("choose_name") + " ");
        } else if (1 == requestCode) {
            // A missing file has length 0, so this checks that the camera actually wrote the
            // photo.
            if (!TextUtils.isEmpty(takePhotoPath) && new File(takePhotoPath).length() > 0) {
                sendImage(takePhotoPath);
            }
            // Cleared whether or not a picture was sent.
            takePhotoPath = null;
        } else if (2 == requestCode && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT);
            if (paths != null) {
                // Each picture becomes its own message, in the order the picker returned them.
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        sendImage(path);
                    }
                }
            }
        } else if (3 == requestCode && data != null) {
            RKCloudChatSelectVideoItem item = data.getParcelableExtra("intent_return_key_recordedvideo");
            if (item != null && !TextUtils.isEmpty(item.getFilePath())) {
                VideoMessage message = VideoMessage.buildMsg(chatId, item.getFilePath());
                message.setNotifyText(getString(R.string.rkcloud_chat_notify_video));
                sendMedia(message);
            }
        } else if (4 == requestCode && data != null) {
            String path = data.getStringExtra("intent_return_filepath");
            if (!TextUtils.isEmpty(path)) {
                FileMessage message = FileMessage.buildMsg(chatId, path);
                message.setNotifyText(getString(R.string.rkcloud_chat_notify_file));
                sendMedia(message);
            }
        } else if (5 == requestCode && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            Map<String, Object> location = new HashMap<String, Object>();
            // type 0: a place; the chat list shows the summary
            location.put("type", 0);
            // Missing coordinates default to 0.0.
            location.put("latitude", extras.getDouble("latitude", 0.0));
            location.put("longitude", extras.getDouble("longitude", 0.0));
            location.put("address", extras.getString("address"));
            location.put("name", extras.getString("name"));
            location.put("imageUrl", extras.getString("image_url"));
            location.put("imagePath", extras.getString("image_path"));
            // The map is turned into JSON text and sent as a custom message.
            CustomMessage message = CustomMessage.buildMsg(chatId, new org.json.JSONObject(location).toString());
            message.setNotifyText(getString(R.string.rkclout_chat_notify_location));
            sendMedia(message);
        }
    }

    private void sendImage(String path) {
        ImageMessage message = ImageMessage.buildMsg(chatId, path);
        // the list shows the picture itself until the server's thumbnail is needed
        message.thumbPath = path;
        sendMedia(message);
    }

    @Override
    public void processResult(Message msg) {
        if (msg.what == ChatManager.MSG_SEND_RESULT) {
            // A nonzero arg1 means failure. The toast is shown, but the list reloads either way so
            // the stored status appears.
            if (msg.arg1 != 0) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_sendmsg_failed));
            }
            loadMessages();
        } else if (msg.what == ChatManager.MSG_CHAT_CHANGED) {
            // A null obj applies to every chat; otherwise only a change to this chat reloads.
            if (msg.obj == null || chatId.equals(msg.obj)) {
                targetMessageId = 0L;
                loadMessages();
            }
        } else if (msg.what == ChatManager.MSG_DOWNLOAD_PROGRESS) {
            // Progress is tracked per message serial; arg1 is the percent.
            adapter.updateDownloadPercent((String) msg.obj, msg.arg1);
        } else if (msg.what == ChatManager.MSG_DOWNLOAD_RESULT) {
            adapter.removeDownloadProgress((String) msg.obj);
            // arg1 0 means the download succeeded. Playback follows only if this download is the
            // voice the user tapped.
            if (msg.arg1 == 0 && msg.obj != null && msg.obj.equals(playingAudioMsgId)) {
                // the voice the user tapped has arrived
                pendingPlayAudioSerial = playingAudioMsgId;
                // Posted rather than called directly, so runPendingTask runs after this message is
                // handled.
                handler.post(ChatMsgPendingTaskRunnable.create(this));
            }
            // arg1 values 0 and 10 show no failure toast.
            if (msg.arg1 != 0 && msg.arg1 != 10) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_download_failed));
            }
            loadMessages();
        } else if (msg.what == 100106) {
            // the adapter met the revoked message again: shown as revoked after a reload
            revokeMsgId = null;
            loadMessages();
        } else if (msg.what == ChatManager.MSG_GROUP_CHANGED) {
            if (chatId.equals(msg.obj)) {
                // renamed here or by another member: the title shows the stored name
                titleView.setText(ChatManager.getInstance().getChatTitle(chatId));
            }
        } else if (msg.what == ChatManager.MSG_GROUP_KICKED || msg.what == ChatManager.MSG_GROUP_DISSOLVED) {
            // Compared without regard to case, unlike the group-changed check above.
            if (chatId.equalsIgnoreCase((String) msg.obj)) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_kickoff_by_owner));
                finish();
            }
        }
    }
}
