/*
 * Runs the chat screen for one service account: the "sid" extra selects a stored ServiceIdInfo
 * row, whose user name becomes chatId, and the conversation is treated as a single chat shown in a
 * ListView backed by messageList. Message pages are read on MessageQueryThread, which posts
 * results with what codes 100101 to 100104 to handler, and processResult routes those codes, plus
 * many other numeric notifications, into helpers that rewrite messageList and keep the paging
 * bounds and flags that the scroll listener checks. The bottom bar switches among text input,
 * hold-to-record audio, an emoji pager, an attachment pager whose picks return through
 * onActivityResult, and a service menu grid built from stored Menus rows whose leaves open a web
 * page or post a keyword query. initChat must run after the views are found and before onResume,
 * because it creates the managers, adapter and list that every later callback uses.
 */
package com.zj.mobile.bingo.im;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley2.Response;
import com.android.volley2.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.demo.entity.RKCloudChatSelectVideoItem;
import com.calvodor.chat.demo.ui.RKCloudChatRecordVideoActivity;
import com.calvodor.chat.demo.ui.RKCloudChatSelectFileActivity;
import com.calvodor.chat.demo.ui.widget.RKCloudChatEmojiEditText;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.Menus;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.adapter.ChatMessageAdapter;
import com.zj.mobile.bingo.im.adapter.MenuItemAdapter;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.im.model.ServiceMenuMessageResponse;
import com.zj.mobile.bingo.ui.BaiduMapActivity;
import com.zj.mobile.bingo.ui.CallActivity;
import com.zj.mobile.bingo.ui.ChooseAiTeMemberActivity;
import com.zj.mobile.bingo.ui.ChooseGroupToMeetActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.widget.CustomGridView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Besides being its own click and touch listener, the activity implements two nested interfaces
 * through the no-argument a(), which runs when recordManager reports back, and the two-argument
 * a(imageRequestType, result) callback further down.
 */
@NBSInstrumented
public class ServiceIdChatMsgActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        com.calvodor.chat.demo.ui.b.a_2.a_3, com.calvodor.chat.demo.ui.widget.record.a_2 {
    private static final String TAG = ServiceIdChatMsgActivity.class.getSimpleName();
    /**
     * Query codes for MessageQueryThread.sendRequest; in handleMessage codes 1 and 2 both post
     * what 100101 (arg1 0 or 1), code 3 posts 100102, code 4 posts 100103 and code 5 posts 100104,
     * which processResult then sends to replaceMessages, prependMessages, setLatestMessages and
     * appendMessages.
     */
    private static final int NEWEST_ALL_HISTORY_MSG_ITEM = 1;
    private static final int TAG_MESSAGE_ITEM = 2;
    private static final int PRE_MESSAGE_ITEM = 3;
    private static final int LOCATE_MESSAGE_ITEM = 4;
    private static final int NEXT_MESSAGE_ITEM = 5;
    private static final int INIT_MESSAGE_LIST = 6;

    /**
     * Static, so the value outlives this instance; showReceiveTip stores the serial of the message
     * in the new-message tip and hideTip clears it to null.
     */
    public static String currentMsgSerial = null;
    /**
     * Compared with a message serial in the 100209 branch of processResult; onStop and initChat
     * reset it to null.
     */
    public static String playingMsgSerial = null;

    /**
     * Static message id of the first unread message, taken from chatManager.a(chatId, unreadCount)
     * when the unread tip is shown; the unread tip click searches messageList for it and the
     * TAG_MESSAGE_ITEM query starts from it, and processResult 100105 resets it to 0.
     */
    public static long unreadMsgId = 0;
    private RelativeLayout rootLayout;

    //bottom
    private ImageButton textModeSwitcher;
    private Button recordButton;
    private LinearLayout textModeLayout;
    private RelativeLayout textContentLayout;
    private RKCloudChatEmojiEditText msgContentEdit;
    private ImageView sendImage;

    private ImageView emojiSwitcher;
    private LinearLayout emojiLayout;
    private ViewPager emojiPager;
    private LinearLayout emojiPointsLayout;

    private InputMethodManager inputManager;
    private ClipboardManager clipboardManager;

    private ImageButton attachSwitcher;
    private LinearLayout attachLayout;
    private ViewPager attachPager;
    private LinearLayout attachPointsLayout;

    private RelativeLayout rightButtonLayout;

    private ImageView backButton;
    private TextView titleText;

    //listview
    private LinearLayout loadingMoreLayout;
    private ListView msgList;
    private ProgressBar msgListProgress;
    private TextView receiveMsgTip;
    private TextView unreadMsgTip;
    /**
     * Read from AppPrefs in initChat and again in sendKeywordQuery; it is part of the preference
     * keys for the unread counters adjusted in onPause and handleMenuResponse.
     */
    private String userId;
    private com.calvodor.chat.b_2 audioRouter;
    private com.calvodor.chat.demo.d chatManager;
    private com.calvodor.chat.demo.b_2 contactManager;
    private ChatDatabaseDao dbHelper;
    private LinearLayout menuKeyboardLayout;
    private LinearLayout menuLayout;

    private AudioManager audioManager;
    private com.calvodor.chat.demo.a.b_2 audioPlayer;
    private com.calvodor.chat.demo.ui.widget.record.b_2 recordManager;
    /**
     * Raw Y threshold set on each record press to one button height above the button's top; a move
     * at or above it marks the recording as cancelled.
     */
    private int recordLeaveY;
    /**
     * True while the finger is in the cancel zone; a() checks it before sending the audio, and
     * resetRecordButton clears it for the next press.
     */
    private boolean recordCancelled = false;
    private String chatId;
    /**
     * initChat sets this to SingleChat.class; it picks the analytics event names and which single
     * or group branches run in the click, menu and header code.
     */
    private Class<? extends RKCloudChatBaseChat> chatType;
    private RKCloudChatBaseChat currentChat;

    private String myAccount;

    private List<RKCloudChatBaseMessage> messageList;
    private List<Menus> menuList;
    private ChatMessageAdapter messageAdapter;

    /**
     * Message id from the "msglist_msgid" extra; when non-empty, onResume asks for
     * LOCATE_MESSAGE_ITEM so the list opens around that message instead of at the newest page.
     */
    private String targetMsgId;
    // number of messages loaded around the target message
    private int pageSize = 10;
    private Map<String, com.calvodor.chat.demo.entity.a_2> userInfoMap;
    private String takePhotoPath = null;
    /**
     * Created and started on the first requestMessages call and quit in onDestroy; it is shared by
     * every later query until then.
     */
    private MessageQueryThread queryThread;
    /**
     * Set true by initChat; the first non-empty page handled by setLatestMessages or
     * appendMessages then shows the unread tip from currentChat.k() and clears it, and the replace
     * and empty paths clear it without a tip.
     */
    private boolean firstLoad = false;
    private int unreadCount = 0;
    /**
     * Set by any scroll state change and cleared by sendMessage and onStop; while set, thumbnail
     * callbacks do not jump the list to the bottom.
     */
    private boolean userScrolling = false;
    /**
     * Accounts excluded from the meeting invite in startGroupCall; the 100152 branch of
     * processResult replaces its contents.
     */
    private List<String> groupMemberAccounts;
    private String msgSerialNum = "";
    /**
     * Set after a member name is inserted from request 6; the next send wraps the text as a
     * CustomMessage JSON of type 1 and clears the flag, so only one message is wrapped per pick.
     */
    private boolean sendAsCustom = false;
    /**
     * Text length after the previous change, used so an '@' opens the member picker only when the
     * text grew and not when a deletion leaves '@' last.
     */
    private int lastInputLength = 0;
    private int timeoutMillis = 120000;
    private ImageButton menuSwitcher;
    private CustomGridView menuGrid;
    /**
     * Copies, made with MotionEvent.obtain, of the latest record press and release; isRapidTap
     * compares a new press with the stored release.
     */
    private MotionEvent downEvent, upEvent;

    PopupWindow menuPopup;
    private ServiceIdInfo serviceInfo;
    private String serviceId;
    /**
     * Id of the oldest loaded message; PRE_MESSAGE_ITEM queries page backwards from it and
     * NEWEST_ALL_HISTORY_MSG_ITEM passes it too, which is why the 100207 branch zeroes it before a
     * reload.
     */
    private long firstMsgId = 0;
    /**
     * Stops the scroll listener from asking for older pages; set when a page comes back with fewer
     * than 20 rows or empty.
     */
    private boolean noMoreHistory = false;
    /**
     * Guards against a second older-page request while one is pending; the scroll listener sets it
     * and prependMessages clears it.
     */
    private boolean loadingHistory = false;
    /**
     * Id of the newest loaded message; NEXT_MESSAGE_ITEM queries page forwards from it, and
     * sendMessage moves it to each sent message.
     */
    private long lastMsgId = 0;
    /**
     * Stops newer-page requests once appendMessages gets fewer than 20 rows or none.
     */
    private boolean noMoreNewer = false;
    /**
     * Set by the scroll listener before a NEXT_MESSAGE_ITEM request and cleared in appendMessages,
     * so a bottom scroll asks only once at a time.
     */
    private boolean loadingNewer = false;
    /**
     * Scroll position saved in onPause as chat id, first visible row and that row's top offset;
     * replaceMessages restores it only when the id still matches chatId and then resets all three.
     */
    private String scrollAnchorId = null;
    private int scrollAnchorPos = -1;
    private int scrollAnchorTop = -1;
    private long recordStartTime;
    /**
     * Time of the last showReceiveTip; each tip posts a 100107 check 30 s later that hides the tip
     * only if 30 s have passed since this time, so a tip shown at 20 s survives the check
     * scheduled by a tip shown at 0 s.
     */
    private long tipShowTime = 0;
    /**
     * Grid pages for the emoji and attachment pagers; the init methods clear and refill them, and
     * the pager adapters read them by position.
     */
    private List<View> emojiPages = new ArrayList<View>();
    private List<View> attachPages = new ArrayList<View>();


    /**
     * bindListeners dereferences every view that findViews looks up, so both must run in this
     * order after setContentView.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_service_id_msg);
        findViews();
        bindListeners();
    }

    /**
     * initChat touches views found in initViews, so this relies on the views being set up first;
     * the EventBus registration here is undone in onDestroy.
     */
    @Override
    public void initLogic() {
        initChat(getIntent());
        msgSerialNum = getIntent().getStringExtra("msgSerialNum");

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initChat(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts each visible session with an empty picker selection; onActivityResult refills it
        // for request 2.
        selectedFilePaths.clear();
        // handler goes to chatManager and this activity goes to the a_2 singleton in the ui.b
        // package as its callback; onPause calls chatManager.b with null, bracketing the
        // foreground period with the chatManager.b(chatId) call below.
        chatManager.a(handler);
        com.calvodor.chat.demo.ui.b.a_2.a(this).a(this);
        chatManager.b(chatId);
        hideTip();
        refreshChatHeader();

        if (!TextUtils.isEmpty(targetMsgId)) {
            requestMessages(LOCATE_MESSAGE_ITEM);
        } else {
            requestMessages(NEWEST_ALL_HISTORY_MSG_ITEM);
        }

        // scrollToBottom selects the last row only after a 500 ms delay, by which time the query
        // result may already have been applied.
        scrollToBottom();
    }

    /**
     * Leaving the screen stops any recording, saves the scroll anchor, closes panels and keyboard,
     * and zeroes this service's unread counter while taking the same amount off the all-services
     * total.
     */
    @Override
    protected void onPause() {
        super.onPause();

        chatManager.b((String) null);
        chatManager.g(chatId);

        recordManager.a();
        resetRecordButton();
        closeProgressDialog();

        // Only with rows present is there a first child to read; the anchor is keyed by chatId so
        // replaceMessages restores it only for the same conversation.
        if (messageList.size() > 0) {
            scrollAnchorId = chatId;
            scrollAnchorPos = msgList.getFirstVisiblePosition();
            scrollAnchorTop = msgList.getChildAt(0).getTop();
        }

        setAttachPanelVisible(false);
        setEmojiPanelVisible(false);
        hideKeyboard();

        // Worked example: a total of 12 with 5 for this service leaves the total at 7 and this
        // service at 0.
        int allCount = AppPrefs.getInt("Data", userId + "all_service_msg_count", 0);
        int currentCount = AppPrefs.getInt("Data", serviceId + userId + "_service_id_msg_count", 0);
        AppPrefs.putInt("Data", userId + "all_service_msg_count", allCount - currentCount);
        AppPrefs.putInt("Data", serviceId + userId + "_service_id_msg_count", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            msgList.setFriction(ViewConfiguration.getScrollFriction() * 2.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        chatManager.d(chatId, msgContentEdit.getText().toString().trim());
        audioPlayer.d();
        playingMsgSerial = null;
        userScrolling = false;
    }

    @Override
    protected void onDestroy() {
        if (queryThread != null) {
            queryThread.quit();
            queryThread = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * runOnUiThread puts finishPage on the main thread whatever thread delivers the
     * "unFollowServiceIdSuccess" event.
     */
    @Subscriber(tag = "unFollowServiceIdSuccess")
    public void unFollowServiceIdSuccess(String msg) {
        runOnUiThread(this::finishPage);
    }


    final void finishPage() {
        onFinish();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * One listener for every bottom-bar and header button, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_right_btn == id) {
            Intent it = new Intent();
            it.setClass(ServiceIdChatMsgActivity.this, ServiceIDActivity.class);
            // The service details screen gets this service's id under the "sid" extra.
            it.putExtra("sid", serviceInfo.getSid());
            skipPage(it, false);
        } else if (R.id.chat_audio_right_btn == id) {
            if (SingleChat.class.equals(chatType)) {
                MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "faqitonghuo");
                HashMap<String, Object> map = new HashMap<String, Object>();
                String myMobile = AppPrefs.getMobile();
                // The call is refused when the caller's stored mobile number equals the peer's,
                // before any request is made.
                if (myMobile.equals(contactManager.b(chatId).getMobile())) {
                    ToastUtil.showToast("不能与自己通话");
                    return;
                }
                map.put("caller", myMobile);
                map.put("called", contactManager.b(chatId).getMobile());
                map.put("rec", "3001");
                map.put("recMode", "");

                // Status "4000" opens CallActivity with the peer's user name; status "4001" shows
                // the response content; any other status does nothing.
                ApiRequests.createCall(map, new Response.Listener<CreateCallResponse>() {
                    @Override
                    public void onResponse(CreateCallResponse response) {
                        String status = response.getStatus();
                        if (status.equals("4000")) {
                            Intent it = new Intent(ServiceIdChatMsgActivity.this, CallActivity.class);
                            it.putExtra("callname", contactManager.b(chatId).getUserName());
                            skipPage(it, false);
                        } else if (status.equals("4001")) {
                            ToastUtil.showToast(response.getContent());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error2) {
                        ToastUtil.showToast("onErrorResponse");
                        error2.printStackTrace();
                    }
                });
            } else if (GroupChat.class.equals(chatType)) {
                MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_faqitonghua");
                startGroupCall();
            }
        } else if (R.id.chat_meet_right_btn == id) {
            if (SingleChat.class.equals(chatType)) {

            }
        } else if (R.id.iv_send == id) {
            // The raw, untrimmed text is sent, so whitespace-only input still produces a message;
            // only an empty box is ignored.
            String content = msgContentEdit.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                // The flag is cleared before sending, so the JSON wrapper {"type":1,"msg":text} is
                // used for just this one message; the copy action in showMessageMenu reads that
                // same "msg" field back.
                if (sendAsCustom) {
                    sendAsCustom = false;
                    Map<String, Object> chatAtMsg = new HashMap<String, Object>();
                    chatAtMsg.put("type", 1);
                    chatAtMsg.put("msg", content);
                    JSONObject jsonObject = new JSONObject(chatAtMsg);
                    CustomMessage atMsg = CustomMessage.a(chatId, jsonObject.toString());
                    atMsg.b(atMsg.n());
                    sendMessage(atMsg);
                } else {
                    TextMessage sendMsg = TextMessage.a(chatId, content);
                    sendMsg.b(sendMsg.n());
                    sendMessage(sendMsg);
                }

                // Clearing the box fires the text watcher, which hides the send button and shows
                // the attach button again.
                msgContentEdit.setText(null);
            }
        } else if (R.id.textmodel_switcher == id) {
            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_yuyin");
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
            setTextMode(textModeLayout.getVisibility() == View.GONE);
            setSendButtonVisible(textModeLayout.getVisibility() == View.VISIBLE);
            scrollToBottom();
        } else if (R.id.menumodel_switcher == id) {
            if (menuKeyboardLayout.getVisibility() == View.VISIBLE) {
                switchMenuMode(true);
            } else {
                switchMenuMode(false);
            }
        } else if (R.id.attach_switcher == id) {
            if (SingleChat.class.equals(chatType)) {
                MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_srk_addicon");
            } else {
                MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_srk_addicon");
            }
            setTextMode(true);
            hideKeyboard();
            setEmojiPanelVisible(false);
            setAttachPanelVisible(attachLayout.getVisibility() == View.GONE);
            scrollToBottom();
        } else if (R.id.emoji_switcher == id) {
            if (SingleChat.class.equals(chatType)) {
                MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_biaoqing");
            } else {
                MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_biaoqing");
            }
            setAttachPanelVisible(false);
            hideKeyboard();
            setEmojiPanelVisible(emojiLayout.getVisibility() == View.GONE);
            scrollToBottom();
        }
    }

    /**
     * true shows the service menu and hides the keyboard row with its send, attach and mode
     * buttons; false brings back the text-mode keyboard row with the send button shown only if
     * there is text. Nothing changes while menuList is empty, so initChat loads menuList before
     * the first call.
     */
    public void switchMenuMode(boolean flag) {
        if (menuList.size() == 0)
            return;
        menuSwitcher.setImageResource(flag ? R.drawable.keybord_icon : R.drawable.menu_icon);

        menuKeyboardLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        menuLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (flag) {

            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
            sendImage.setVisibility(View.GONE);
            attachSwitcher.setVisibility(View.GONE);
            textModeSwitcher.setVisibility(View.GONE);
        } else {
            textModeSwitcher.setVisibility(View.VISIBLE);

            setTextMode(true);
            sendImage.setVisibility(TextUtils.isEmpty(msgContentEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        }

        scrollToBottom();
    }

    /**
     * Passes the other members to ChooseGroupToMeetActivity as a comma list without the own user
     * id: accounts [self, u1, u2] give "u1,u2", and the trailing comma is removed only when
     * something was appended, so no other members gives "".
     */
    private void startGroupCall() {
        Intent it = new Intent(ServiceIdChatMsgActivity.this, ChooseGroupToMeetActivity.class);
        AppState.contactList.clear();
        final String mAccount = AppPrefs.getUserId();
        StringBuffer sb = new StringBuffer();
        for (String account : groupMemberAccounts) {
            if (!mAccount.equals(account)) {
                sb.append(account).append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        it.putExtra("exist_accounts", sb.toString());
        it.putExtra("group_chatid", chatId);
        it.putExtra("target", "createGroupCall");
        skipPage(it, false);
    }

    /**
     * Drives hold-to-record on the record button and closes panels when the message list is
     * touched; false is returned in every case, so the views keep their own press and scroll
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (R.id.btn_record == id) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordStartTime = System.currentTimeMillis();
                    // A new press within 500 ms of the last release does not start a recording; it
                    // shows the too-short toast unless DeviceUtil.isRapidClick(2000) reports true.
                    if (upEvent == null || downEvent == null || !isRapidTap(downEvent, upEvent, event)) {

                        // Worked example: a button whose top is at y 1800 in the window with
                        // height 120 gives recordLeaveY 1680, so moving the finger to a raw y of
                        // 1680 or less enters the cancel zone.
                        int[] location = new int[2];
                        recordButton.getLocationInWindow(location);
                        int btn_rc_Y = location[1];
                        recordLeaveY = btn_rc_Y - recordButton.getHeight();

                        audioPlayer.d();
                        // The serial is a 14-digit timestamp, a dash and a random number from 0 to
                        // 98 (nextInt(99) is exclusive).
                        String serialNum = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                                .format(new Date(System.currentTimeMillis())) + "-" + new Random().nextInt(99);

                        // The directory constant and the fresh serial go to recordManager.a; the
                        // finger-up tip goes out with true here, and resetRecordButton later sends
                        // the same tip with false.
                        recordManager.a(com.calvodor.chat.demo.a_2.c, serialNum);

                        recordButton.setSelected(true);
                        recordManager.a(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip), true);
                        // obtain() keeps a private copy, since the event passed to the listener
                        // can be reused by the framework after this call returns.
                        downEvent = MotionEvent.obtain(event);

                    } else {
                        if (!DeviceUtil.isRapidClick(2000)) {
                            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
                        }
                    }
                    break;

                // The tip text is switched only when the finger crosses recordLeaveY, not on every
                // move event.
                case MotionEvent.ACTION_MOVE:
                    int curY = (int) event.getRawY();
                    if (curY <= recordLeaveY) {
                        if (!recordCancelled) {
                            recordCancelled = true;
                            recordManager
                                    .a(getString(R.string.rkcloud_chat_audio_recording_finger_leave_tip), true);
                        }
                    } else if (recordCancelled) {
                        recordCancelled = false;
                        recordManager.a(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip), true);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (recordManager != null) {
                        recordManager.a();
                    }
                    break;

                // A press of 1500 ms or less shows a short-time toast, but recordManager.a() is
                // still called and the release is stored for the next rapid-tap check.
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - recordStartTime <= 1500) {
                        ToastUtil.showToast("时间太短");
                    }
                    if (recordManager != null) {
                        recordManager.a();
                    }
                    upEvent = MotionEvent.obtain(event);
                    break;

                default:
                    break;
            }
        } else if (R.id.list == id) {
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
        }

        return false;
    }

    /**
     * Only the gap between the new press and the previous release counts: a release at 1000 ms and
     * a press at 1400 ms differ by 400, which is within the 500 ms limit.
     */
    private boolean isRapidTap(MotionEvent first, MotionEvent second, MotionEvent thrid) {
        return thrid.getEventTime() - second.getEventTime() <= 500;
    }

    /**
     * Reads the recorded file path and its length in whole seconds from recordManager; a recording
     * of at least one second becomes an AudioMessage, sent only if the finger was not in the
     * cancel zone. resetRecordButton runs last in every case, so recordCancelled is read before it
     * is cleared.
     */
    @Override
    public void a() {
        String recordTempPath = recordManager.b();
        int recoderTimeInSeconds = recordManager.c();
        if (recoderTimeInSeconds >= 1) {
            AudioMessage sendMsg = AudioMessage.a(chatId, recordTempPath);
            sendMsg.b(getString(R.string.rkcloud_chat_notify_audio));

            if (!recordCancelled) {
                sendMessage(sendMsg);
            }

        } else if (recoderTimeInSeconds > 0) {
            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
        }
        resetRecordButton();
    }

    /**
     * Back closes the attachment panel, then the emoji panel, and only then goes to the default
     * handling; the volume keys change the music stream and return true, so the default volume
     * handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (attachLayout.getVisibility() == View.VISIBLE) {
                    setAttachPanelVisible(false);
                } else if (emojiLayout.getVisibility() == View.VISIBLE) {
                    setEmojiPanelVisible(false);
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Paths picked in the photo picker; cleared in onResume and replaced on each request 2 result.
     */
    ArrayList<String> selectedFilePaths = new ArrayList<String>(9);

    /**
     * Handles only RESULT_OK, with request codes set where each activity is started: 1 camera, 2
     * photo picker, 3 video recorder, 4 file picker, 5 location picker, 6 member picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filePath = null;
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (1 == requestCode) {
                // takePhotoPath was set before the camera started; a missing or zero-length file
                // is not sent. The progress dialog is closed later by the 100112, 100113, 100001
                // or 100002 branch of processResult for this chatId.
                String tempPhotoPath = takePhotoPath;
                if (!TextUtils.isEmpty(tempPhotoPath)) {
                    File tempFile = new File(tempPhotoPath);
                    if (tempFile.exists() && tempFile.length() > 0) {
                        showProgressDialog();
                        chatManager.a(chatId, com.calvodor.chat.demo.a_2.c, tempPhotoPath, true);
                    }
                    // Cleared whether or not the file was usable, so a later result cannot resend
                    // the same photo.
                    takePhotoPath = null;
                }

            } else if (2 == requestCode) {
                // Each path is handed to chatManager.a with false, unlike the camera path which
                // uses true; the loop returns at the first empty or missing path, so paths after
                // it are not sent.
                selectedFilePaths.clear();
                selectedFilePaths.addAll(data.getStringArrayListExtra("select_result"));
                for (int i = 0; i < selectedFilePaths.size(); i++) {
                    String imagePath = selectedFilePaths.get(i);
                    if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                        return;
                    }
                    showProgressDialog();
                    chatManager.a(chatId, com.calvodor.chat.demo.a_2.c, imagePath, false);
                }
            } else if (3 == requestCode) {
                // The recorded video comes back as a parcelable item whose a() value becomes the
                // VideoMessage source.
                RKCloudChatSelectVideoItem item = null;
                if (null != data) {
                    item = data.getParcelableExtra("intent_return_key_recordedvideo");
                }

                if (null != item) {
                    VideoMessage sendMm = VideoMessage.a(chatId, item.a());
                    sendMm.b(getString(R.string.rkcloud_chat_notify_video));
                    sendMessage(sendMm);
                }
            } else if (4 == requestCode) {
                if (null != data) {
                    filePath = data.getStringExtra("intent_return_filepath");
                }

                if (!TextUtils.isEmpty(filePath)) {
                    FileMessage sendMm = FileMessage.a(chatId, filePath);
                    sendMm.b(getString(R.string.rkcloud_chat_notify_file));
                    formatSelfText(getString(R.string.rkcloud_chat_notify_file));
                    sendMessage(sendMm);
                }
            } else if (5 == requestCode) {
                // The location goes out as a CustomMessage whose JSON has type 0 plus latitude,
                // longitude, address, imageUrl, imagePath and name; any exception is printed and
                // nothing is sent.
                if (null != data) {
                    try {
                        Bundle extras = data.getExtras();
                        double lat = extras.getDouble("latitude", 0.0);
                        double lon = extras.getDouble("longitude", 0.0);
                        String address = extras.getString("address");
                        String name = extras.getString("name");
                        String imageUrl = extras.getString("image_url");
                        String imagePath = extras.getString("image_path");
                        Map<String, Object> locationMsg = new HashMap<String, Object>();
                        locationMsg.put("type", 0);
                        locationMsg.put("latitude", lat);
                        locationMsg.put("longitude", lon);
                        locationMsg.put("address", address);
                        locationMsg.put("imageUrl", imageUrl);
                        locationMsg.put("imagePath", imagePath);
                        locationMsg.put("name", name);
                        JSONObject jsonObject = new JSONObject(locationMsg);
                        CustomMessage locMsg = CustomMessage.a(chatId, jsonObject.toString());
                        locMsg.b(getString(R.string.rkclout_chat_notify_location));
                        formatSelfText(getString(R.string.rkclout_chat_notify_location));
                        sendMessage(locMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (6 == requestCode) {
                // The chosen name is appended with a trailing space and sendAsCustom is set, so
                // the next send uses the type 1 JSON wrapper.
                String result = data.getStringExtra("choose_name");

                if (result != null) {
                    insertText(result);
                    sendAsCustom = true;
                }
            }
        }
    }

    /**
     * The camera path must survive if the activity is recreated while the camera is open, because
     * onActivityResult reads the photo from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(takePhotoPath)) {
            outState.putString("takephonename", takePhotoPath);
        }
    }

    /**
     * The key is removed after reading so the path is restored once.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("takephonename")) {
            takePhotoPath = savedInstanceState.getString("takephonename");
            savedInstanceState.remove("takephonename");
        }
    }

    /**
     * Any image result refreshes the list; for message thumbnails and video thumbnails the list
     * also jumps to the bottom, but only when the user has not scrolled and the last row is
     * already the last visible one.
     */
    @Override
    public void a(com.calvodor.chat.demo.ui.b.b_2.a_2 imageRequestType,
            List<com.calvodor.chat.demo.ui.b.c> result) {
        messageAdapter.notifyDataSetChanged();
        if (com.calvodor.chat.demo.ui.b.b_2.a_2.GET_MSG_THUMBNAIL == imageRequestType
                || com.calvodor.chat.demo.ui.b.b_2.a_2.GET_MSG_VIDEO_THUMBNAIL == imageRequestType) {
            if (!userScrolling && messageList.size() - 1 == msgList.getLastVisiblePosition()) {
                scrollToBottom();
            }
        }
    }

    /**
     * The edit box gets a LengthFilter of c_2.a(this).b() characters only when c_2.a(this) is not
     * null; otherwise no length limit is set here.
     */
    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightButtonLayout = (RelativeLayout) findViewById(R.id.rl_right_btn);

        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);

        //bottom
        textModeSwitcher = (ImageButton) findViewById(R.id.textmodel_switcher);
        menuSwitcher = (ImageButton) findViewById(R.id.menumodel_switcher);
        recordButton = (Button) findViewById(R.id.btn_record);
        textModeLayout = (LinearLayout) findViewById(R.id.layout_textmodel);

        textContentLayout = (RelativeLayout) findViewById(R.id.textcontent_layout);
        msgContentEdit = (RKCloudChatEmojiEditText) findViewById(R.id.msgcontent);
        if (com.calvodor.chat.c_2.a(this) != null) {
            InputFilter.LengthFilter filter = new InputFilter.LengthFilter(com.calvodor.chat.c_2.a(this).b());
            msgContentEdit.setFilters(new InputFilter[]{filter});
        }
        sendImage = (ImageView) findViewById(R.id.iv_send);
        menuKeyboardLayout = (LinearLayout) findViewById(R.id.keybord_layout);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);

        emojiSwitcher = (ImageView) findViewById(R.id.emoji_switcher);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiPager = (ViewPager) findViewById(R.id.page_emoji);
        emojiPointsLayout = (LinearLayout) findViewById(R.id.layout_emoji_pagerpoints);

        attachSwitcher = (ImageButton) findViewById(R.id.attach_switcher);
        attachLayout = (LinearLayout) findViewById(R.id.layout_attach);
        attachPager = (ViewPager) findViewById(R.id.page_attach);
        attachPointsLayout = (LinearLayout) findViewById(R.id.layout_attach_pagerpoints);

        //listview
        loadingMoreLayout = (LinearLayout) findViewById(R.id.layout_loadingmore);
        msgList = (ListView) findViewById(R.id.list);
        msgListProgress = (ProgressBar) findViewById(R.id.loadingMsgList);
        receiveMsgTip = (TextView) findViewById(R.id.tip_receivemsg);
        unreadMsgTip = (TextView) findViewById(R.id.tip_unreadmsgcnt);
    }

    /**
     * Clears the pressed look and the cancel flag and sends the finger-up tip with false, ending
     * the state set on the record press.
     */
    private void resetRecordButton() {
        recordButton.setSelected(false);
        recordManager.a(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip), false);
        recordCancelled = false;
    }


    String[] tagNames = new String[]{"标签1", "标签2", "标签3"};

    /**
     * Builds pages of up to 20 emoji, each followed by a delete entry 0, in a 7-column grid; 45
     * emoji give 45/20 = 2 pages plus 1 for the remainder, the last page holding 5 emoji and the
     * delete key. One dot per page is added, with the first selected.
     */
    private void initEmojiPanel() {
        int hSpace = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);
        int count = com.calvodor.chat.demo.entity.b_2.a.length;
        int pages = (count / 20);
        boolean equalLine = (count % 20 == 0);
        if (!equalLine) {
            pages += 1;
        }

        emojiPointsLayout.removeAllViews();
        emojiPages.clear();
        LinearLayout.LayoutParams pointsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointsLp.leftMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        pointsLp.rightMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);

        for (int idx = 0; idx < pages; idx++) {
            ImageView pointView = new ImageView(this);
            pointView.setLayoutParams(pointsLp);
            pointView.setImageResource(R.drawable.bg_rkcloud_chat_img_point);
            if (idx == 0) {
                pointView.setSelected(true);
            } else {
                pointView.setSelected(false);
            }
            emojiPointsLayout.addView(pointView);
        }

        for (int idx = 0; idx < pages; idx++) {
            // Values in b_2.a at index page*20+slot fill the page, and a click on a non-zero entry
            // inserts b_2.b at that same index; entry values must be non-zero, since 0 is taken as
            // delete.
            final List<Integer> emojiList = new ArrayList<Integer>();
            for (int emoj = 0; emoj < 20; emoj++) {
                if (idx * 20 + emoj < count) {
                    emojiList.add(com.calvodor.chat.demo.entity.b_2.a[idx * 20 + emoj]);
                }
            }
            // trailing entry 0 is the delete key
            emojiList.add(0);
            GridView view = new GridView(this);
            view.setNumColumns(7);
            view.setHorizontalSpacing(hSpace);
            view.setVerticalSpacing(hSpace);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setCacheColorHint(0);
            view.setVerticalScrollBarEnabled(false);
            view.setHorizontalScrollBarEnabled(false);
            view.setAdapter(new com.calvodor.chat.demo.ui.a.b_2(this, emojiList));
            final int emojiPage = idx;
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (emojiList.get(position) != 0) {
                        msgContentEdit.a(com.calvodor.chat.demo.entity.b_2.b[emojiPage * 20 + position]);
                    } else {
                        if (TextUtils.isEmpty(msgContentEdit.getText())) {
                            return;
                        }
                        // Delete removes the five characters before the cursor when they match
                        // "~:" plus two characters plus "~", else one character: "hi~:ab~" with
                        // the cursor at 7 checks "~:ab~" and deletes positions 2 to 7. A cursor at
                        // 0 or an empty box does nothing.
                        int selectionCursor = msgContentEdit.getSelectionStart();
                        if (selectionCursor <= 0) {
                            return;
                        }
                        String subText = msgContentEdit.getText().toString().substring(0, selectionCursor);
                        if (subText.length() >= 5) {
                            if (subText.substring(selectionCursor - 5, selectionCursor).matches("~:.{2}~")) {
                                msgContentEdit.getEditableText().delete(selectionCursor - 5, selectionCursor);
                            } else {
                                msgContentEdit.getEditableText().delete(selectionCursor - 1, selectionCursor);
                            }
                        } else {
                            msgContentEdit.getEditableText().delete(selectionCursor - 1, selectionCursor);
                        }
                    }
                }
            });
            emojiPages.add(view);
        }
        // The pages are built once, so instantiateItem re-adds the stored view and destroyItem
        // removes it, with a bounds check because the page list is rebuilt on each initChat.
        emojiPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return emojiPages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg1 == arg0;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object arg2) {
                if (position < emojiPages.size()) {
                    ((ViewPager) container).removeView(emojiPages.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = emojiPages.get(position);
                ((ViewPager) container).addView(view, 0);
                return view;
            }
        });

        // Keeps exactly one dot selected, the one whose index equals the shown page.
        emojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int childCount = emojiPointsLayout.getChildCount();
                for (int idx = 0; idx < childCount; idx++) {
                    ImageView child = (ImageView) emojiPointsLayout.getChildAt(idx);
                    if (position != idx) {
                        child.setSelected(false);
                    } else {
                        child.setSelected(true);
                    }
                }
            }
        });
        // The dot row is shown only when there is more than one page.
        emojiPointsLayout.setVisibility(pages > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the attachment grid: four fixed entries, plus a meeting entry for group chats, in
     * pages of 8 (4 columns by 2 rows); four entries give one page, so the dot row stays hidden.
     * Each click starts the activity whose request code onActivityResult matches.
     */
    private void initAttachPanel() {
        int hSpace = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);
        final List<com.calvodor.chat.demo.entity.c> attachList = new ArrayList<com.calvodor.chat.demo.entity.c>();

        attachList.add(new com.calvodor.chat.demo.entity.c(com.calvodor.chat.demo.entity.c.a_2.SELECTLOCALIMAGE,
                R.drawable.chat_attachope_selectimg, getString(R.string.rkcloud_chat_msgfooter_attach_img)));
        attachList.add(new com.calvodor.chat.demo.entity.c(com.calvodor.chat.demo.entity.c.a_2.TAKEPHOTO,
                R.drawable.chat_attachope_takephoto, getString(R.string.rkcloud_chat_msgfooter_attach_takephoto)));
        attachList.add(new com.calvodor.chat.demo.entity.c(com.calvodor.chat.demo.entity.c.a_2.RECORDVIDEO,
                R.drawable.chat_attachope_video, getString(R.string.rkcloud_chat_msgfooter_attach_video)));
        attachList.add(new com.calvodor.chat.demo.entity.c(com.calvodor.chat.demo.entity.c.a_2.LOCATION,
                R.drawable.chat_attachope_location, getString(R.string.rkcloud_chat_msgfooter_attach_location)));
        if (GroupChat.class.equals(chatType)) {
            attachList.add(new com.calvodor.chat.demo.entity.c(com.calvodor.chat.demo.entity.c.a_2.AUDIOCALL,
                    R.drawable.chat_attachope_meet, "会议"));
        }

        int count = attachList.size();
        int pages = (count / (4 * 2));
        boolean equalLine = (count % (4 * 2) == 0);
        if (!equalLine) {
            pages += 1;
        }

        attachPointsLayout.removeAllViews();
        attachPages.clear();
        LinearLayout.LayoutParams pointsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointsLp.leftMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        pointsLp.rightMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);

        for (int idx = 0; idx < pages; idx++) {
            ImageView pointView = new ImageView(this);
            pointView.setLayoutParams(pointsLp);
            pointView.setImageResource(R.drawable.bg_rkcloud_chat_img_point);
            if (idx == 0) {
                pointView.setSelected(true);
            } else {
                pointView.setSelected(false);
            }
            attachPointsLayout.addView(pointView);
        }

        for (int idx = 0; idx < pages; idx++) {
            final List<com.calvodor.chat.demo.entity.c> menuList = new ArrayList<com.calvodor.chat.demo.entity.c>();
            for (int attach = 0; attach < 4 * 2; attach++) {
                if (idx * (4 * 2) + attach < count) {
                    menuList.add(attachList.get(idx * (4 * 2) + attach));
                }
            }

            GridView view = new GridView(this);
            view.setNumColumns(4);
            view.setHorizontalSpacing(hSpace);
            view.setVerticalSpacing(hSpace);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setCacheColorHint(0);
            view.setVerticalScrollBarEnabled(false);
            view.setHorizontalScrollBarEnabled(false);
            view.setAdapter(new com.calvodor.chat.demo.ui.a.a_2(this, menuList));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    com.calvodor.chat.demo.entity.c attachItem = menuList.get(position);
                    if (com.calvodor.chat.demo.entity.c.a_2.SELECTLOCALIMAGE == attachItem.a) {
                        if (SingleChat.class.equals(chatType)) {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_zone_tupian");
                        } else {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_zone_tupian");
                        }
                        // Multi-select without camera; the paths come back under "select_result"
                        // for request 2.
                        PhotoPicker.create().showCamera(false).multi().start(ServiceIdChatMsgActivity.this, 2);
                    } else if (com.calvodor.chat.demo.entity.c.a_2.TAKEPHOTO == attachItem.a) {
                        if (SingleChat.class.equals(chatType)) {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_zone_paizhao");
                        } else {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_zone_paizhao");
                        }
                        // The photo file name is the directory constant a_2.c, "takephoto_" and
                        // the current milliseconds, and that file is passed as EXTRA_OUTPUT so
                        // request 1 can read the image from takePhotoPath.
                        com.calvodor.chat.demo.a.f.d(com.calvodor.chat.demo.a_2.c);
                        takePhotoPath = String.format("%stakephoto_%d.jpg", com.calvodor.chat.demo.a_2.c,
                                System.currentTimeMillis());
                        File tempFile = new File(takePhotoPath);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        startActivityForResult(intent, 1);
                    } else if (com.calvodor.chat.demo.entity.c.a_2.RECORDVIDEO == attachItem.a) {
                        if (SingleChat.class.equals(chatType)) {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_zone_xiaoshiping");
                        } else {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_zone_xiaoshiping");
                        }
                        Intent intent = new Intent(ServiceIdChatMsgActivity.this, RKCloudChatRecordVideoActivity.class);
                        startActivityForResult(intent, 3);
                        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else if (com.calvodor.chat.demo.entity.c.a_2.FILE == attachItem.a) {
                        Intent intent = new Intent(ServiceIdChatMsgActivity.this, RKCloudChatSelectFileActivity.class);
                        startActivityForResult(intent, 4);
                        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else if (com.calvodor.chat.demo.entity.c.a_2.LOCATION == attachItem.a) {
                        if (SingleChat.class.equals(chatType)) {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "dl_zone_location");
                        } else {
                            MobclickAgent.onEvent(ServiceIdChatMsgActivity.this, "ql_zone_location");
                        }
                        Intent i = new Intent();
                        i.setClass(ServiceIdChatMsgActivity.this, BaiduMapActivity.class);
                        startActivityForResult(i, 5);
                        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else if (com.calvodor.chat.demo.entity.c.a_2.AUDIOCALL == attachItem.a) {
                        startGroupCall();
                    }
                }
            });
            attachPages.add(view);
        }

        attachPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return attachPages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg1 == arg0;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object arg2) {
                if (position < attachPages.size()) {
                    ((ViewPager) container).removeView(attachPages.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = attachPages.get(position);
                ((ViewPager) container).addView(view, 0);
                return view;
            }
        });

        attachPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int childCount = attachPointsLayout.getChildCount();
                for (int idx = 0; idx < childCount; idx++) {
                    ImageView child = (ImageView) attachPointsLayout.getChildAt(idx);
                    if (position != idx) {
                        child.setSelected(false);
                    } else {
                        child.setSelected(true);
                    }
                }
            }
        });
        attachPointsLayout.setVisibility(pages > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires the header, bottom bar and list; the bottom-bar buttons and the right header button
     * route through onClick, the record button and the list through onTouch.
     */
    private void bindListeners() {

        //top
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the edit box's window token before the screen
                // closes.
                hideKeyboardFromWindow(msgContentEdit.getWindowToken());
                onFinish();
            }
        });

        rightButtonLayout.setOnClickListener(this);

        //bottom
        textModeSwitcher.setOnClickListener(this);
        menuSwitcher.setOnClickListener(this);
        sendImage.setOnClickListener(this);
        emojiSwitcher.setOnClickListener(this);
        attachSwitcher.setOnClickListener(this);

        recordButton.setOnTouchListener(this);

        // list
        unreadMsgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean findTarget = false;
                int index = 0;
                for (Iterator<RKCloudChatBaseMessage> itr = messageList.iterator(); itr.hasNext(); ) {
                    RKCloudChatBaseMessage msg = itr.next();
                    if (unreadMsgId == msg.i()) {
                        findTarget = true;
                        ServiceIdChatMsgActivity.this.msgList.setSelection(index);
                        break;
                    }
                    index++;
                }

                if (!findTarget) {
                    requestMessages(TAG_MESSAGE_ITEM);
                }

            }
        });

        receiveMsgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();

            }
        });

        // Swaps the edit box background on focus; gaining focus also closes both panels, and
        // either change scrolls to the bottom.
        msgContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                textContentLayout.setBackgroundResource(hasFocus ? R.drawable.rkcloud_chat_emojiedittext_bg_focused
                        : R.drawable.rkcloud_chat_emojiedittext_bg_normal);
                if (hasFocus) {
                    setAttachPanelVisible(false);
                    setEmojiPanelVisible(false);
                }
                scrollToBottom();
            }
        });

        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAttachPanelVisible(false);
                setEmojiPanelVisible(false);
            }
        });

        // Shows send instead of attach while there is text, and in group chats opens the member
        // picker when a typed '@' is the last character: going from "hi" to "hi@" opens it, while
        // deleting "hi@x" back to "hi@" does not, because the length shrank.
        msgContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    sendImage.setVisibility(View.GONE);
                    attachSwitcher.setVisibility(View.VISIBLE);
                } else {
                    if (s.length() < 1) {
                        sendAsCustom = false;
                    }
                    sendImage.setVisibility(View.VISIBLE);
                    attachSwitcher.setVisibility(View.GONE);
                    if (s.length() < lastInputLength) {
                        lastInputLength = s.length();
                    } else {
                        lastInputLength = s.length();
                        if (GroupChat.class.equals(chatType) && s != null && s.length() > 0
                                && s.charAt(s.length() - 1) == '@') {
                            Intent intent = new Intent();
                            intent.setClass(ServiceIdChatMsgActivity.this, ChooseAiTeMemberActivity.class);
                            intent.putExtra("group_chatid", chatId);
                            startActivityForResult(intent, 6);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        msgList.setOnTouchListener(this);

        // On every scroll state change the panels and keyboard close; when scrolling stops at the
        // first row an older page is requested, or at the last row a newer page, each guarded by
        // its loading and no-more flags so one request is pending at a time.
        msgList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                userScrolling = true;
                setAttachPanelVisible(false);
                setEmojiPanelVisible(false);
                hideKeyboard();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() == 0 && !loadingHistory && !noMoreHistory) {
                        loadingHistory = true;
                        loadingMoreLayout.setVisibility(View.VISIBLE);
                        requestMessages(PRE_MESSAGE_ITEM);
                    } else if (messageList.size() - 1 == view.getLastVisiblePosition() && !loadingNewer
                            && !noMoreNewer) {
                        loadingNewer = true;
                        requestMessages(NEXT_MESSAGE_ITEM);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * Resets the screen for the service named by the "sid" extra: chatId comes from the stored
     * service row and the screen closes if it equals com.calvodor.sdkbase.c_2.e() ignoring case.
     * It then fetches system services and managers, resets paging and scroll state, builds the
     * record manager, contact map and adapter, restores any draft, rebuilds both panels and loads
     * the service menu.
     */
    private void initChat(Intent intent) {
        serviceId = intent.getStringExtra("sid");
        userId = AppPrefs.getUserId();
        dbHelper = new ChatDatabaseDao();
        // The first ServiceIdInfo row with this sid; its user name becomes chatId below, so a sid
        // with no stored row cannot be opened here.
        serviceInfo = dbHelper.queryFirst(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class, "sid=?", new String[]{serviceId}, null, null, null);
        groupMemberAccounts = new ArrayList<String>();
        if (!TextUtils.isEmpty(myAccount)) {
            groupMemberAccounts.add(myAccount);
        }
        targetMsgId = intent.getStringExtra("msglist_msgid");


        final String sdkAccount = com.calvodor.sdkbase.c_2.e();
        if (TextUtils.isEmpty(sdkAccount)) {
        }

        chatId = serviceInfo.getSusername();
        chatType = SingleChat.class;

        if (chatId.equalsIgnoreCase(sdkAccount)) {
            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_forbid_enterselfmms));
            onFinish();
            return;
        }
        myAccount = TextUtils.isEmpty(com.calvodor.sdkbase.c_2.e()) ? AppPrefs.getUserId() : com.calvodor.sdkbase.c_2.e();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioRouter = com.calvodor.chat.b_2.a(getApplicationContext());
        audioRouter.a(false);

        chatManager = com.calvodor.chat.demo.d.a();
        contactManager = com.calvodor.chat.demo.b_2.a();
        audioPlayer = com.calvodor.chat.demo.a.b_2.a();

        if (SingleChat.class.equals(chatType)) {

        } else if (GroupChat.class.equals(chatType)) {

        }

        // Paging, tip and recording state are reset so a new intent starts the list fresh instead
        // of continuing the previous service's bounds.
        userScrolling = false;
        noMoreHistory = false;
        loadingHistory = false;
        loadingMoreLayout.setVisibility(View.GONE);
        noMoreNewer = false;
        loadingNewer = false;
        firstLoad = true;
        unreadCount = 0;
        firstMsgId = 0;//history
        scrollAnchorId = null;
        playingMsgSerial = null;
        recordCancelled = false;
        lastMsgId = 0;//newer
        // A new record manager bound to rootLayout is created on each initChat, with this activity
        // as its listener for the a() callback.
        recordManager = new com.calvodor.chat.demo.ui.widget.record.b_2(rootLayout);
        recordManager.a(this);
        new MediaRecorder().release();

        messageList = new ArrayList<RKCloudChatBaseMessage>();
        userInfoMap = new HashMap<String, com.calvodor.chat.demo.entity.a_2>();

        // The peer and own contact entries are looked up separately so a failure on one still
        // leaves the other in userInfoMap for the adapter.
        if (SingleChat.class.equals(chatType)) {
            try {
                com.calvodor.chat.demo.entity.a_2 peer = contactManager.b(chatId);
                userInfoMap.put(chatId, peer);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(myAccount)) {
                    com.calvodor.chat.demo.entity.a_2 myInfo = contactManager.b(myAccount);
                    userInfoMap.put(myAccount, myInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            contactManager.a(myAccount);
        }

        // The adapter shares messageList and userInfoMap by reference, so the helpers below change
        // those collections and then only call notifyDataSetChanged.
        messageAdapter = new ChatMessageAdapter(this, chatType, messageList, userInfoMap, handler, serviceInfo);
        msgList.setAdapter(messageAdapter);
        msgListProgress.setVisibility(View.VISIBLE);

        // A non-null value from chatManager.f(chatId) is shown through f.a(this, text, 0, 3) with
        // the cursor at the end and the keyboard raised; otherwise the keyboard is hidden.
        try {
            String editText = chatManager.f(chatId);
            if (editText != null) {
                CharSequence spannable = com.calvodor.chat.demo.a.f.a(this, editText, 0, 3);
                msgContentEdit.setText(spannable);
                msgContentEdit.setSelection(spannable.length());
                msgContentEdit.requestFocus();
                showKeyboard();
            } else {
                hideKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTextMode(true);

        // Both panels are rebuilt because the attachment entries depend on chatType and the page
        // lists were filled for the previous chat.
        initEmojiPanel();
        initAttachPanel();

        menuList = dbHelper.queryList(DatabaseHelper.menuListTable, Menus.class, "sid=?", new String[]{serviceId});
        // The menu grid is built and shown only when the service has at least one stored menu
        // row.
        if (menuList.size() > 0) {
            setupMenuGrid();
            switchMenuMode(true);
        }
        requestMessages(INIT_MESSAGE_LIST);

    }

    /**
     * Loads the chat object for chatId and sets the title and background. For a single chat with
     * no stored chat object a new SingleChat is used and the shown list is cleared; the title is
     * the service name, or the sid when serviceInfo is null.
     */
    private void refreshChatHeader() {
        RKCloudChatBaseChat chat = chatManager.c(chatId);

        if (chat == null) {
            if (GroupChat.class.equals(chatType)) {
                onFinish();
                return;
            } else if (SingleChat.class.equals(chatType)) {
                chat = SingleChat.a(chatId);
                if (messageList != null) {
                    messageList.clear();
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        currentChat = chat;
        if (GroupChat.class.equals(chatType)) {
            GroupChat tmp = (GroupChat) currentChat;
            MyGroupInfo details = new ChatDatabaseDao().queryFirst(DatabaseHelper.allGroupTable, MyGroupInfo.class, "gid=?", new String[]{tmp.f()}, null, null, null);
            String groupName;
            if (details != null) {
                groupName = details.getGname();
            } else {
                groupName = tmp.e();
            }
            // Group names longer than 10 characters are cut to 10 and get "...", so a 12-character
            // name shows as its first 10 characters plus the dots before the member count.
            groupName = groupName != null && groupName.length() > 10 ? groupName.substring(0, 10) + "..." : groupName;
            titleText.setText(String.format("%s(%d)", groupName, currentChat.g()));
            if (tmp.e() == null || "".equals(tmp.e())) {
                titleText.setText(AppPrefs.getString("Data", "group_name_" + chatId, ""));
            }
        } else {
            try {
                com.calvodor.chat.demo.entity.a_2 peer = userInfoMap.get(chatId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleText.setText(serviceInfo != null ? serviceInfo.getSname() : serviceId);
        }

        if (audioRouter != null && audioRouter.b()) {
        }

        // The background is decoded from the chat's j() path with sizes from e.a().b() and c(),
        // but only if that file exists; any failure or null bitmap falls back to the plain
        // background color.
        BitmapDrawable backgroundDrawable = null;
        try {
            if (currentChat != null && !TextUtils.isEmpty(currentChat.j())
                    && new File(currentChat.j()).exists()) {
                Bitmap bitmap = com.calvodor.chat.demo.a.a_2.a(currentChat.j(),
                        com.calvodor.chat.demo.a.e.a().b(), com.calvodor.chat.demo.a.e.a().c());
                if (bitmap != null) {
                    backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backgroundDrawable != null) {
            rootLayout.setBackgroundDrawable(backgroundDrawable);
        } else {
            rootLayout.setBackgroundResource(R.color.rkcloud_chat_ui_bgcolor);
        }
    }

    /**
     * Shows the unread tip only for a count of 10 or more: 9 hides it, while 12 shows "12" in the
     * tip text and asks chatManager.a(chatId, 12) for unreadMsgId. unreadCount is updated only
     * when the tip is shown.
     */
    private void updateUnreadTip(int count) {
        if (count <= 0 || count < 10) {
            unreadMsgTip.setVisibility(View.GONE);
        } else {
            unreadCount = count;
            unreadMsgTip.setVisibility(View.VISIBLE);
            unreadMsgTip.setText(getString(R.string.rkcloud_chat_unreadcnt_tip, unreadCount));
            unreadMsgId = chatManager.a(chatId, unreadCount);
        }
    }

    /**
     * true shows the text row and hides the record button, with attach visible only while the box
     * is empty; false shows the record button with attach always visible. The mode icon shows the
     * mode a click would switch to.
     */
    private void setTextMode(boolean flag) {
        if (flag) {
            textModeLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            attachSwitcher.setVisibility(TextUtils.isEmpty(msgContentEdit.getText().toString()) ? View.VISIBLE
                    : View.GONE);
            textModeSwitcher.setImageResource(R.drawable.msg_footer_audio_icon);
        } else {
            textModeLayout.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            attachSwitcher.setVisibility(View.VISIBLE);
            textModeSwitcher.setImageResource(R.drawable.msg_footer_keyboard_icon);
        }
    }

    /**
     * Even when shown, the send button stays hidden while the edit box is empty.
     */
    private void setSendButtonVisible(boolean show) {
        if (show) {
            sendImage.setVisibility(TextUtils.isEmpty(msgContentEdit.getText().toString()) ? View.GONE
                    : View.VISIBLE);
        } else {
            sendImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding also moves the pager back to page 0, so the panel reopens at its first page.
     */
    private void setAttachPanelVisible(boolean isVisible) {
        if (isVisible) {
            textContentLayout.requestFocus();
            attachLayout.setVisibility(View.VISIBLE);
            attachSwitcher.setSelected(true);
        } else {
            attachLayout.setVisibility(View.GONE);
            attachSwitcher.setSelected(false);
            attachPager.setCurrentItem(0);
        }
    }

    /**
     * Like the attachment panel, hiding resets the pager to page 0.
     */
    private void setEmojiPanelVisible(boolean isVisible) {
        if (isVisible) {
            emojiLayout.setVisibility(View.VISIBLE);
            emojiSwitcher.setSelected(true);
        } else {
            emojiLayout.setVisibility(View.GONE);
            emojiSwitcher.setSelected(false);
            emojiPager.setCurrentItem(0);
        }
    }

    /**
     * The whole softInputMode value is compared with 2, the hidden state constant, so the skip
     * applies only when no adjust flag is combined with it.
     */
    private void hideKeyboard() {
        if (2 != getWindow().getAttributes().softInputMode) {
            inputManager.hideSoftInputFromWindow(msgContentEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Likewise skipped only when softInputMode is exactly 4, the visible state constant with no
     * adjust flags.
     */
    private void showKeyboard() {
        if (4 != getWindow().getAttributes().softInputMode) {
            inputManager.showSoftInput(msgContentEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * A null token, as for a detached view, is skipped because there is no window to hide the
     * keyboard from.
     */
    private void hideKeyboardFromWindow(IBinder windowToken) {
        if (windowToken != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    windowToken, 0);
        }
    }

    /**
     * Worker thread for message queries: each request code becomes a chatManager read on this
     * thread, and the list goes back to the main screen as a handler message whose what code
     * processResult routes to a list helper.
     */
    private class MessageQueryThread extends HandlerThread implements Handler.Callback {
        private Handler queryHandler;

        public MessageQueryThread(String name) {
            super(name);
        }

        /**
         * The handler is made on first use, when the thread is already started by requestMessages;
         * a code already waiting in the queue is not queued again, so repeated scrolls do not
         * stack identical queries.
         */
        public void sendRequest(int what) {
            if (queryHandler == null) {
                queryHandler = new Handler(getLooper(), this);
            }

            if (!queryHandler.hasMessages(what)) {
                queryHandler.sendEmptyMessage(what);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Newest page from firstMsgId with a page size of 20, arg1 0 so replaceMessages keeps
            // or restores the current scroll position.
            if (msg.what == NEWEST_ALL_HISTORY_MSG_ITEM) {
                Message message = handler.obtainMessage();
                message.what = 100101;
                message.arg1 = 0;
                message.obj = chatManager.a(chatId, firstMsgId, 20);
                message.sendToTarget();
            } else if (msg.what == TAG_MESSAGE_ITEM) {
                Message message = handler.obtainMessage();
                message.what = 100101;
                message.arg1 = 1;
                message.obj = chatManager.a(chatId, unreadMsgId, 0);
                message.sendToTarget();
            } else if (msg.what == PRE_MESSAGE_ITEM) {
                Message message = handler.obtainMessage();
                message.what = 100102;
                message.obj = chatManager.b(chatId, firstMsgId, 20);
                message.sendToTarget();
            } else if (msg.what == LOCATE_MESSAGE_ITEM) {
                Message message = handler.obtainMessage();
                message.what = 100103;
                message.arg1 = 0;
                message.obj = chatManager.a(chatId, targetMsgId, (long) pageSize);
                message.sendToTarget();
            } else if (msg.what == NEXT_MESSAGE_ITEM) {
                Message message = handler.obtainMessage();
                message.what = 100104;
                message.obj = chatManager.c(chatId, lastMsgId, 20);
                message.sendToTarget();
            }
            return true;
        }
    }

    /**
     * Lazily starts the shared query thread before the first request, since sendRequest needs its
     * looper.
     */
    void requestMessages(int query) {
        if (queryThread == null) {
            queryThread = new MessageQueryThread("QueryMsgListActivityThread");
            queryThread.start();
        }
        queryThread.sendRequest(query);
    }

    /**
     * Long-press menu: no dialog for tip messages, messages still sending or downloading, or local
     * tip messages. Titles and action codes are kept in parallel lists so the dialog's index picks
     * the code: a failed text message gives resend, copy, delete, and choosing index 1 runs code
     * 2.
     */
    public void showMessageMenu(final RKCloudChatBaseMessage message) {
        RKCloudChatBaseMessage.b_2 ack = message.j();
        if (message instanceof TipMessage || RKCloudChatBaseMessage.b_2.SEND_SENDING == ack
                || RKCloudChatBaseMessage.b_2.RECEIVE_DOWNING == ack
                || "local_tipmsg".equals(message.m())) {
        } else {
            List<Integer> actionList = new ArrayList<Integer>();
            List<String> titleList = new ArrayList<String>();
            if (RKCloudChatBaseMessage.b_2.SEND_FAILED == ack) {
                actionList.add(1);
                titleList.add(getString(R.string.rkcloud_chat_msglist_context_resend));
            }

            if ((message instanceof TextMessage) || (message instanceof CustomMessage && !message.o().contains("[位置消息]"))) {
                actionList.add(2);
                titleList.add(getString(R.string.rkcloud_chat_msglist_context_copy));
            } else if (message instanceof AudioMessage) {
                // Audio messages offer the route opposite to what audioRouter.b() reports; codes 3
                // and 4 pass true and false to audioRouter.a.
                if (audioRouter != null) {
                    if (audioRouter.b()) {
                        actionList.add(4);
                        titleList.add(getString(R.string.rkcloud_chat_msglist_context_speakerphone));
                    } else {
                        actionList.add(3);
                        titleList.add(getString(R.string.rkcloud_chat_msglist_context_earphone));
                    }
                }
            }
            actionList.add(7);
            titleList.add(getString(R.string.rkcloud_chat_msglist_context_delete));

            final String[] items = titleList.toArray(new String[titleList.size()]);
            final Integer[] actionCodes = actionList.toArray(new Integer[actionList.size()]);
            com.calvodor.chat.demo.entity.a_2 contact = userInfoMap.get(message.h());
            new AlertDialog.Builder(ServiceIdChatMsgActivity.this, R.style.list_dialog).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (actionCodes[which]) {
                        case 1:
                            chatManager.k(message.f());
                            break;

                        case 2:
                            // Custom messages are copied only when their JSON has type 1, and then
                            // only the "msg" field; other custom types copy nothing.
                            if (message instanceof CustomMessage) {
                                try {
                                    JSONObject customJson = new JSONObject(message.n());
                                    if (customJson.getInt("type") == 1) {
                                        String content = customJson.getString("msg");
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, message.n()));
                            }

                            break;

                        case 3:
                            audioRouter.a(true);
                            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_switch_earphone));
                            break;

                        case 4:
                            audioRouter.a(false);
                            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_switch_speaker));
                            break;

                        case 5:
                            Context context = ServiceIdChatMsgActivity.this.getBaseContext();
                            Intent intent = new Intent(context, CreateNewGroupMemberActivity.class);
                            intent.putExtra("forward_msgserialnum", message.f());
                            intent.putExtra("target", "forward");
                            ServiceIdChatMsgActivity.this.startActivity(intent);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                            break;

                        // Shares through an ACTION_SEND chooser: text as EXTRA_TEXT, and image,
                        // audio, video or file messages as EXTRA_STREAM with a wildcard MIME type
                        // for each class.
                        case 6:
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra("func_type", 2);
                            shareIntent.putExtra("forward_msgserialnum", message.f());
                            if (message instanceof TextMessage) {
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message.n());
                            } else if (message instanceof ImageMessage || message instanceof AudioMessage
                                    || message instanceof VideoMessage || message instanceof FileMessage) {
                                String type = null;
                                String title = null;
                                String path = null;

                                if (message instanceof ImageMessage) {
                                    type = "image/*";
                                    title = ((ImageMessage) message).d();
                                    path = ((ImageMessage) message).c();
                                } else if (message instanceof AudioMessage) {
                                    type = "audio/*";
                                    title = ((AudioMessage) message).d();
                                    path = ((AudioMessage) message).c();
                                } else if (message instanceof VideoMessage) {
                                    type = "video/*";
                                    title = ((VideoMessage) message).q();
                                    path = ((VideoMessage) message).d();
                                } else if (message instanceof FileMessage) {
                                    type = "*/*";
                                    title = ((FileMessage) message).c();
                                    path = ((FileMessage) message).b();
                                }
                                shareIntent.setType(type);
                                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                            }

                            startActivity(Intent.createChooser(shareIntent, getResources().getString(
                                    R.string.rkcloud_chat_msglist_share_title)));

                            break;

                        // chatManager.f gets the serial and chatId, playback stops if this message
                        // is the one playing, and the first entry with the same serial is removed;
                        // the loop breaks right after remove, so the iterator is not advanced past
                        // a changed list.
                        case 7:
                            chatManager.f(message.f(), chatId);
                            String playingMsgSerial = ServiceIdChatMsgActivity.this.audioPlayer.e();
                            if (message.f().equals(playingMsgSerial)) {
                                ServiceIdChatMsgActivity.this.audioPlayer.d();
                            }

                            for (Iterator<RKCloudChatBaseMessage> itr = messageList.iterator(); itr.hasNext(); ) {
                                RKCloudChatBaseMessage msg = itr.next();
                                if (msg.f().equals(message.f())) {
                                    messageList.remove(msg);
                                    messageAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            break;

                        case 8:
                            showProgressDialog();
                            chatManager.l(message.f());
                            break;
                        default:
                            break;
                    }
                }
            }).create().show();
        }
    }

    public void insertText(String str) {
        final String msgContent = String.format("%s%s ", msgContentEdit.getText(), str);
        msgContentEdit.setText(msgContent);
        msgContentEdit.setSelection(msgContent.length());
        msgContentEdit.requestFocus();
        setTextMode(true);
        showKeyboard();
        scrollToBottom();
    }

    /**
     * A sent message is handed to chatManager.a, shown at once and becomes the newest loaded id,
     * so the next newer-page query starts after it; userScrolling is cleared so thumbnail loads
     * may scroll to the bottom again.
     */
    private void sendMessage(RKCloudChatBaseMessage message) {
        if (message != null) {
            userScrolling = false;
            chatManager.a(message);
            addMessage(message, true);
            lastMsgId = message.i();
        }
    }

    /**
     * Adds a message unless one with the same serial is already listed, which stops a message
     * shown on send from being listed twice when it is reported again; scrolling happens only when
     * asked.
     */
    private synchronized void addMessage(RKCloudChatBaseMessage message, boolean scrollToBottom) {
        boolean exist = false;
        for (Iterator<RKCloudChatBaseMessage> itr = messageList.iterator(); itr.hasNext(); ) {
            RKCloudChatBaseMessage msg = itr.next();
            if (msg.f().equals(message.f())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            messageList.add(message);
            messageAdapter.notifyDataSetChanged();
            if (scrollToBottom) {
                scrollToBottom();
            }
        }
    }

    /**
     * Shows the new-message tip for the given message, text from chatManager.a with its sender's
     * contact entry, with text messages passed through f.a(this, tip, -1, 2); a 100107 check is
     * scheduled 30 s later.
     */
    private void showReceiveTip(RKCloudChatBaseMessage message) {
        String tip = chatManager.a(chatType, message, userInfoMap.get(message.h()));
        currentMsgSerial = message.f();
        if (receiveMsgTip.getVisibility() != View.VISIBLE) {
            receiveMsgTip.setVisibility(View.VISIBLE);
        }

        if (message instanceof TextMessage) {
            CharSequence contentSpn = com.calvodor.chat.demo.a.f.a(this, tip, -1, 2);
            receiveMsgTip.setText(contentSpn);
        } else {
            receiveMsgTip.setText(tip);
        }

        tipShowTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(100107, 30000L);
    }

    /**
     * INVISIBLE keeps the tip's layout space, so hiding it does not shift the list.
     */
    private void hideTip() {
        receiveMsgTip.setVisibility(View.INVISIBLE);
        currentMsgSerial = null;
    }

    /**
     * Hides the tip at once and selects the last row 500 ms later on the handler, so calls made
     * just before a list change still end at the final last row.
     */
    private void scrollToBottom() {
        hideTip();
        handler.postDelayed(this::selectLastItem, 500L);
    }

    /**
     * An empty adapter is left as is; otherwise the last row is selected.
     */
    final void selectLastItem() {
        int count = 0;
        try {
            count = messageAdapter.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count > 0) {
            msgList.setSelection(count - 1);
        }

    }

    /**
     * WebViewActivity receives the address as "url" and the label as "urlTitle".
     */
    public void openWebPage(String turl,String turlTitle) {
        Intent mIntent = new Intent(ServiceIdChatMsgActivity.this, WebViewActivity.class);
        mIntent.putExtra("url", turl);
        mIntent.putExtra("urlTitle", turlTitle);
        skipPage(mIntent, false);
    }

    /**
     * Posts the keyword for this service with the user id and "Android" as os; the success and
     * error callbacks are the two methods below.
     */
    public void sendKeywordQuery(String searchString) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        userId = AppPrefs.getUserId();
        map.put("user_id",userId);
        map.put("os","Android");
        map.put("sid",serviceInfo.getSid());
        map.put("skeyword",searchString);
        ApiRequests.menuService(map, this::handleMenuResponse, ServiceIdChatMsgActivity::logFollowError);
    }

    /**
     * On status "4000" a toast is shown and this service's unread counter is lowered by one, for
     * example from 3 to 2.
     */
    private void handleMenuResponse(ServiceMenuMessageResponse response) {
        if (response != null && response.getStatus().equals("4000")) {
            ToastUtil.showToast("操作成功");
            int msgCount = AppPrefs.getInt("Data",serviceInfo.getSid() + userId + "_service_id_msg_count",0);
            AppPrefs.putInt("Data",serviceInfo.getSid() + userId + "_service_id_msg_count",msgCount-1);
        }
    }

    private static void logFollowError(VolleyError error) {
        LogUtil.error("followServiceIDBySid" + error.toString());
    }

    public void formatSelfText(String old) {
        String formatted = "我: " + old;
    }

    /**
     * Top-level menus are rows with parent 0, shown in as many columns as there are such menus up
     * to 3: two menus give two columns, five give three.
     */
    public void setupMenuGrid() {
        menuGrid = (CustomGridView) findViewById(R.id.gridview);
        final List<Menus> bottomMenu = new ArrayList<Menus>();
        if (menuList != null) {
            int count = 0;

            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).getParent() == 0) {
                    count++;
                    bottomMenu.add(menuList.get(i));
                }
            }
            if (bottomMenu.size() <= 3) {
                menuGrid.setNumColumns(bottomMenu.size());
            } else {
                menuGrid.setNumColumns(3);
            }
            MenuItemAdapter adapter = new MenuItemAdapter(this, R.layout.item_main_menu, R.id.main_menu_item_title, bottomMenu);
            menuGrid.setAdapter(adapter);

            menuGrid.setOnItemClickListener((parent, view, position, id) -> showSubMenu(bottomMenu, parent, view, position, id));
        }
    }


    /**
     * Handles grid positions 0 to 2 only: the clicked menu's children are the rows whose parent
     * equals its menu id. With no children it acts as a leaf, "view" opening its URL and "click"
     * posting its keys, and the click is reported to ServerSync; with children they are listed in
     * a popup above the grid cell.
     */
    final void showSubMenu(List<Menus> menu, AdapterView<?> adapterView, View view, int pos, long id) {
        switch (pos) {
            case 0:
            case 1:
            case 2:
                PopupMenu popup = new PopupMenu(this, view);
                Menu menu1 = popup.getMenu();
                final List<Menus> subMenu = new ArrayList<Menus>();
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).getParent() == menu.get(pos).getMenuId()) {
                        subMenu.add(menuList.get(i));
                        menu1.add(menuList.get(i).getMenuName());
                    }
                }
                popup.getMenuInflater().inflate(R.menu.menu_item,
                        menu1);

                popup.setOnMenuItemClickListener(item -> handleMenuItem(subMenu, item));
                if (subMenu.size() == 0) {
                    if (menu.get(pos).getMenuType().equals("view")) {

                        openWebPage(menu.get(pos).getUrl(),menu.get(pos).getMenuName());

                    } else if (menu.get(pos).getMenuType().equals("click")) {

                        sendKeywordQuery(menu.get(pos).getKeys());
                    }

                    ServerSync.clickServiceMenu("" + menu.get(pos).getMenuId());
                } else {
                    showSubMenuPopup(view, subMenu);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches the chosen item to sub-menus by title; every sub-menu with that name runs its
     * action, and true marks the click as handled.
     */
    private boolean handleMenuItem(List<Menus> subMenu, MenuItem item) {
        ToastUtil.showToast("" + item.getTitle());
        for (int i = 0; i < subMenu.size(); i++) {
            if (item.getTitle().equals(subMenu.get(i).getMenuName())) {
                if (subMenu.get(i).getMenuType().equals("view")) {

                    openWebPage(subMenu.get(i).getUrl(),subMenu.get(i).getMenuName());

                } else if (subMenu.get(i).getMenuType().equals("click")) {

                    sendKeywordQuery(subMenu.get(i).getKeys());


                }
            }

        }
        return true;
    }

    /**
     * Lists the sub-menus in a popup as wide as the grid cell and places it just above the cell, 3
     * dp higher than its own height.
     */
    private void showSubMenuPopup(View view, final List<Menus> list) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_menu_item, null);

        ListView listView = (ListView) contentView.findViewById(R.id.items_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_bg)));
        listView.setDividerHeight(1);
        listView.setAdapter(new MenuItemAdapter(this, R.layout.item_item_menu, R.id.menu_item_title, list));
        listView.setOnItemClickListener((parent, itemView, position, id) -> onMenuItemClicked(list, parent, itemView, position, id));

        menuPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        menuPopup.setWidth(view.getWidth());

        menuPopup.setTouchable(true);

        menuPopup.setTouchInterceptor((v, event) -> ignoreTouch(v, event));


        menuPopup.setAnimationStyle(android.R.style.Animation_InputMethod);

        menuPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
        // With measure specs of 0, meaning unspecified, the ListView measures to a single row's
        // height, which is the per-row height used next.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int h = list.size();

        // one row height per item plus a 1px divider each
        int H = height * h + h;
        menuPopup.setHeight(H);

        // Worked example: a 40 px row with three items gives 123 px; with the cell's top at screen
        // y 1700 and 3 dp as 9 px, the popup is placed at y 1568.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] - H - DensityUtil.dip2px(this, 3.0F);
        menuPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * An out-of-range position is caught and skipped; the popup is dismissed after any click.
     */
    final void onMenuItemClicked(List<Menus> subMenu, AdapterView<?> adapterView, View view, int position, long id) {
        Menus menu = null;
        try {
            menu = subMenu.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menu != null) {
            if (menu.getMenuType().equals("view")) {
                openWebPage(menu.getUrl(),menu.getMenuName());
            } else if (menu.getMenuType().equals("click")) {
                sendKeywordQuery(menu.getKeys());
            }
            ServerSync.clickServiceMenu("" + menu.getMenuId());
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Returning false leaves every touch to the popup's normal handling.
     */
    static boolean ignoreTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Replaces the whole list with a query result and resets both id bounds: 12 rows set
     * noMoreHistory, firstMsgId to the first row's id and lastMsgId to the twelfth's. It selects
     * row 0 when asked for the unread position, else restores the saved anchor for the same chat
     * or selects the last row; an empty result also hides the unread tip.
     */
    private void replaceMessages(List<RKCloudChatBaseMessage> list, boolean selectUnreadPosition) {
        msgListProgress.setVisibility(View.GONE);
        messageList.clear();
        if (list == null || list.size() == 0) {
            messageAdapter.notifyDataSetChanged();
            updateUnreadTip(0);
            noMoreHistory = true;
            firstLoad = false;
        } else {
            if (list.size() < 20) {
                noMoreHistory = true;
            }
            firstMsgId = list.get(0).i();
            lastMsgId = list.get(list.size() - 1).i();
            messageList.addAll(list);
            messageAdapter.notifyDataSetChanged();
            if (selectUnreadPosition) {
                ServiceIdChatMsgActivity.this.msgList.setSelection(0);
            } else if (!TextUtils.isEmpty(scrollAnchorId)) {
                if (scrollAnchorId.equalsIgnoreCase(chatId)) {
                    ServiceIdChatMsgActivity.this.msgList.setSelectionFromTop(scrollAnchorPos, scrollAnchorTop);
                } else {
                    ServiceIdChatMsgActivity.this.msgList.setSelection(messageList.size() - 1);
                }
                scrollAnchorId = null;
                scrollAnchorPos = -1;
                scrollAnchorTop = -1;
            } else {
                ServiceIdChatMsgActivity.this.msgList.setSelection(messageList.size() - 1);
            }

            if (firstLoad) {
                firstLoad = false;
            }
            closeProgressDialog();
        }
    }

    /**
     * Puts an older page in front of the current rows and, 100 ms later, selects the row that was
     * first before: after 20 older rows that row sits at position 20.
     */
    private void prependMessages(List<RKCloudChatBaseMessage> list) {
        loadingHistory = false;
        loadingMoreLayout.setVisibility(View.GONE);
        if (list == null || list.size() == 0) {
            noMoreHistory = true;
        } else {
            if (list.size() < 20) {
                noMoreHistory = true;
            }
            firstMsgId = list.get(0).i();
            messageList.addAll(0, list);
            messageAdapter.notifyDataSetChanged();
            final int position = list.size();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    msgList.setSelection(position);
                }
            }, 100L);
        }
    }

    /**
     * Replaces the list with the page around the target message and clears both no-more flags, so
     * paging works in both directions from there; the view starts at the first row.
     */
    private void setLatestMessages(List<RKCloudChatBaseMessage> list) {
        msgListProgress.setVisibility(View.GONE);
        messageList.clear();

        if (list == null || list.size() == 0) {
            messageAdapter.notifyDataSetChanged();
            updateUnreadTip(0);
            firstLoad = false;
        } else {
            noMoreHistory = false;
            noMoreNewer = false;
            firstMsgId = list.get(0).i();
            lastMsgId = list.get(list.size() - 1).i();
            messageList.addAll(list);
            messageAdapter.notifyDataSetChanged();
            ServiceIdChatMsgActivity.this.msgList.setSelection(0);
            if (firstLoad) {
                updateUnreadTip(currentChat.k());
                firstLoad = false;
            }
        }
    }

    /**
     * Adds a newer page after the current rows without moving the view; fewer than 20 rows or none
     * ends newer paging.
     */
    private void appendMessages(List<RKCloudChatBaseMessage> list) {
        msgListProgress.setVisibility(View.GONE);
        loadingNewer = false;
        if (list == null || list.size() == 0) {
            messageAdapter.notifyDataSetChanged();
            updateUnreadTip(0);
            noMoreNewer = true;
            firstLoad = false;
        } else {
            if (list.size() < 20) {
                noMoreNewer = true;
            }
            lastMsgId = list.get(list.size() - 1).i();
            messageList.addAll(list);
            messageAdapter.notifyDataSetChanged();

            if (firstLoad) {
                updateUnreadTip(currentChat.k());
                firstLoad = false;
            }
        }
    }

    /**
     * Reloads a message by serial from chatManager.h and passes it to the a() of the listed entry
     * with that serial, only when the loaded message's e() matches chatId ignoring case; the list
     * keeps its existing entry object.
     */
    private void refreshMessage(String msgSerial) {
        RKCloudChatBaseMessage msg = chatManager.h(msgSerial);
        if (msg != null && chatId.equalsIgnoreCase(msg.e())) {
            for (Iterator<RKCloudChatBaseMessage> itr = messageList.iterator(); itr.hasNext(); ) {
                RKCloudChatBaseMessage message = itr.next();
                if (message.f().equals(msgSerial)) {
                    message.a(msg);
                    messageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Dispatches on msg.what; most branches first check that msg.obj names this chat, so results
     * for other chats are ignored.
     */
    @Override
    public void processResult(Message msg) {
        int notifyType = msg.what;
        if (100152 == msg.what) {
            groupMemberAccounts.clear();
            List<String> members = (List<String>) msg.obj;
            if (members != null && members.size() > 0) {
                groupMemberAccounts.addAll(members);
            }
        } else if (100001 == notifyType || 100002 == notifyType) {
            if (chatId.equalsIgnoreCase((String) msg.obj)) {
                closeProgressDialog();
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_sdcard_unvalid));
            }
        } else if (100113 == notifyType) {
            try {
                String targetId = (String) msg.obj;
                if (chatId.equalsIgnoreCase(targetId)) {
                    closeProgressDialog();
                    com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_resize_image_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (100112 == notifyType) {
            String filePathTmp = (String) msg.obj;
            String[] filePaths = null;
            if (!TextUtils.isEmpty(filePathTmp)) {
                filePaths = filePathTmp.split(",");
            }
            if (filePaths != null && 2 == filePaths.length && chatId.equalsIgnoreCase(filePaths[0])) {
                closeProgressDialog();
                ImageMessage sendMm = ImageMessage.a(chatId, filePaths[1]);
                sendMm.b(getString(R.string.rkcloud_chat_notify_image));
                sendMessage(sendMm);
            }

        } else if (101003 == notifyType) {
            // 获取联系人信息
            userInfoMap.clear();
            // The map sent with this code replaces all cached contacts; for a single chat the
            // title becomes the peer's show name, or chatId when the peer is not in the map.
            Map<String, com.calvodor.chat.demo.entity.a_2> contacts = (Map<String, com.calvodor.chat.demo.entity.a_2>) msg.obj;
            if (contacts != null && contacts.size() > 0) {
                userInfoMap.putAll(contacts);
            }
            messageAdapter.notifyDataSetChanged();

            if (SingleChat.class.equals(chatType)) {
                com.calvodor.chat.demo.entity.a_2 tempChatIdEntity = userInfoMap.get(chatId);
                String headText = tempChatIdEntity != null ? tempChatIdEntity.getShowName() : chatId;
                titleText.setText(headText);
            }

        } else if (100101 == notifyType) {
            replaceMessages((List<RKCloudChatBaseMessage>) msg.obj, msg.arg1 == 1);

        } else if (100102 == notifyType) {
            prependMessages((List<RKCloudChatBaseMessage>) msg.obj);

        } else if (100103 == notifyType) {
            setLatestMessages((List<RKCloudChatBaseMessage>) msg.obj);

        } else if (100104 == notifyType) {
            appendMessages((List<RKCloudChatBaseMessage>) msg.obj);

        } else if (100105 == notifyType) {
            unreadMsgTip.setVisibility(View.GONE);
            unreadMsgId = 0;
            unreadCount = 0;

        } else if (100106 == notifyType) {
            hideTip();

        } else if (100107 == notifyType) {
            if (System.currentTimeMillis() - tipShowTime >= 30000) {
                hideTip();
            }

        } else if (100201 == notifyType || 100203 == notifyType) {
            String msgSerial = (String) msg.obj;

            if (2005 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_forbid_sendmms_toself));
            } else if (5 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_illegal_receiver));
                onFinish();
            } else if (2022 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_unuser_in_group));
                onFinish();
            } else if (2003 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_mmssize_exceed));
            } else if (2002 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_mmsduration_exceed));
            } else if (2001 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_unfound_resource));
            } else if (4 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_sdk_uninit));
            } else if (2 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_network_off));
            }

            messageAdapter.refreshMessageView(msgSerial);
            refreshMessage(msgSerial);

        } else if (100204 == notifyType) {
            closeProgressDialog();
            String msgSerial = (String) msg.obj;

            if (2001 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_unfound_resource));
            } else if (4 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_sdk_uninit));
            } else if (2 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_network_off));
            }

            messageAdapter.refreshMessageView(msgSerial);
            refreshMessage(msgSerial);

        } else if (100207 == notifyType) {
            List<RKCloudChatBaseMessage> unreadMessage = (List<RKCloudChatBaseMessage>) msg.obj;
            if (unreadMessage != null && unreadMessage.size() > 0) {
                if (unreadMessage.size() >= 10) {
                    noMoreHistory = false;
                    firstMsgId = 0;
                    requestMessages(NEWEST_ALL_HISTORY_MSG_ITEM);
                    updateUnreadTip(unreadMessage.size());
                } else {
                    boolean isBottom = messageList.size() - 1 == msgList.getLastVisiblePosition();
                    messageList.addAll(unreadMessage);
                    messageAdapter.notifyDataSetChanged();
                    if (isBottom) {
                        scrollToBottom();
                    } else {
                        showReceiveTip(unreadMessage.get(unreadMessage.size() - 1));
                    }
                }
            }
        } else if (100206 == notifyType) {
            RKCloudChatBaseMessage message = (RKCloudChatBaseMessage) msg.obj;
            if (message != null && chatId.equalsIgnoreCase(message.e())) {
                if (messageList.size() - 1 == msgList.getLastVisiblePosition()) {
                    addMessage(message, true);
                } else {
                    addMessage(message, false);
                    showReceiveTip(message);
                }
            }
        } else if (100110 == notifyType) {
            RKCloudChatBaseMessage message = (RKCloudChatBaseMessage) msg.obj;
            if (message != null && chatId.equalsIgnoreCase(message.e())) {
                addMessage(message, true);
            }
        } else if (100108 == notifyType || 100210 == notifyType) {
            refreshMessage((String) msg.obj);
        } else if (100208 == notifyType) {
            String msgSerial = (String) msg.obj;
            if (!TextUtils.isEmpty(msgSerial)) {
                messageAdapter.updateMessageState(msgSerial, msg.arg1);
            }
        } else if (100209 == notifyType) {
            String msgSerial = (String) msg.obj;

            if (!TextUtils.isEmpty(msgSerial)) {
                refreshMessage(msgSerial);
                if (msg.arg1 == 0 && msgSerial.equals(playingMsgSerial)) {
                    audioPlayer.d();
                    for (Iterator<RKCloudChatBaseMessage> itr = messageList.iterator(); itr.hasNext(); ) {
                        RKCloudChatBaseMessage message = itr.next();
                        if (message.f().equals(playingMsgSerial)) {
                            AudioMessage audioMsg = (AudioMessage) message;
                            audioPlayer.a(audioMsg.f(), audioMsg.c());
                            break;
                        }
                    }
                }
                messageAdapter.refreshMessageView(msgSerial);
            }
        } else if (100224 == notifyType || 100225 == notifyType) {
            String tip = null;
            String notifyTargetId = (String) msg.obj;

            if (chatId.equalsIgnoreCase(notifyTargetId)) {
                tip = getString(R.string.rkcloud_chat_kickoff_by_owner);
                com.calvodor.chat.demo.a.f.a(tip);
                onFinish();
            }
        } else if (100053 == msg.what) {
            if (chatId.equalsIgnoreCase((String) msg.obj)) {
                onFinish();
            }
        } else if (100241 == notifyType) {
            String groupId = (String) msg.obj;
            if (chatId.equalsIgnoreCase(groupId)) {
                refreshChatHeader();
            }
        } else if (101004 == msg.what) {
            List<String> accounts = (List<String>) msg.obj;
            if (accounts != null && accounts.size() > 0) {
                for (String account : accounts) {
                    if (userInfoMap.containsKey(account)) {
                        userInfoMap.put(account, contactManager.b(account));
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }
        } else if (101005 == msg.what) {
            String account = (String) msg.obj;
            if (userInfoMap.containsKey(account)) {
                userInfoMap.put(account, contactManager.b(account));
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

}
