/*
 * Runs the chat screen for one service account. It looks up the service record and its menu rows
 * in the local database and binds a chat whose chatId is that record's user name. It then shows a
 * paged message list with text, voice, emoji, attachment and service-menu input. startLoginFlow
 * posts a numbered action to MsgQueryThread, which runs the page query and sends the list to the
 * inherited handler; processResult then routes it by code to showRecentMessages, prependMessages,
 * showLatestMessages or appendMessages. Those methods keep firstMsgId, lastMsgId and the
 * loading/noMore flags that the scroll listener checks before asking for older or newer pages.
 * loadIntentData needs the view fields bound first, because it resets widgets, builds the panels
 * and starts the first query.
 */
package com.zj.mobile.bingo.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.Toast;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.demo.entity.RKCloudChatSelectVideoItem;
import com.calvodor.chat.demo.ui.RKCloudChatRecordVideoActivity;
import com.calvodor.chat.demo.ui.RKCloudChatSelectFileActivity;
import com.calvodor.chat.demo.ui.widget.RKCloudChatEmojiEditText;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.adapter.MainMenuAdapter;
import com.zj.mobile.bingo.adapter.ServiceIdMsgAdapter;
import com.zj.mobile.bingo.base.AppFlags;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.Menus;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.ServiceIdInfo;
import com.zj.mobile.bingo.db.ContactData;
import com.zj.mobile.bingo.db.DbTables;
import com.zj.mobile.bingo.network.ApiClient;
import com.zj.mobile.bingo.util.ClickUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.util.UserUtil;
import com.zj.mobile.moments.utils.MomentsUtil;
import com.zj.mobile.moments.widget.CustomGridView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The two a() overloads implement the methods of the two chat-library interfaces listed after the
 * Android listeners. loadIntentData hands this activity to recordView through recordView.a(this),
 * and onResume hands it to the resource callback registry. The same instance is also the click
 * listener for the footer buttons and the touch listener for both the record button and the
 * message list.
 */
@NBSInstrumented
public class ServiceIdChatMsgActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, com.calvodor.chat.demo.ui.b.a_2.a_3,
        com.calvodor.chat.demo.ui.widget.record.a_2 {
    /**
     * Tag built from the class's simple name, so renaming the class changes the log tag.
     */
    private static final String TAG = ServiceIdChatMsgActivity.class.getSimpleName();

    // 要显示提示消息的id
    public static String tipMessageId = null;
    // 正在播放的消息id
    public static String playingMessageId = null;
    // 未读消息的最久远消息id
    public static long unreadAnchorMsgId = 0L;

    // 第一条消息id
    private long firstMsgId = 0L;
    /**
     * Set when a history page comes back empty or with fewer than 20 rows, the page size the query
     * thread asks for. Together with loadingHistory it stops the scroll listener from posting
     * action 3 again. showLatestMessages clears it, and so does the branch of processResult that
     * reloads after ten or more new messages, so paging upward can resume.
     */
    private boolean noMoreHistory = false;
    /**
     * True from the moment the scroll listener posts action 3 until prependMessages handles the
     * result. This stops a second idle-at-top scroll event from queuing a duplicate history query
     * while the first is still running.
     */
    private boolean loadingHistory = false;
    // 最后一条消息id
    private long lastMsgId = 0L;
    /**
     * Mirror of noMoreHistory for the newer direction: appendMessages sets it when a page is empty
     * or shorter than 20 rows, and the scroll listener then stops posting action 5 at the bottom
     * of the list.
     */
    private boolean noMoreNewer = false;
    /**
     * True between the scroll listener posting action 5 and appendMessages receiving the result,
     * so reaching the bottom twice does not queue two newer-page queries.
     */
    private boolean loadingNewer = false;

    /**
     * Root of the layout. recordView is built on it in loadIntentData, and initTitleAndBackground
     * paints the chat background image or the default color onto it.
     */
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout rightButtonLayout;
    /**
     * Toggles between the text row and the hold-to-record button; setTextInputMode swaps its icon
     * to match the mode.
     */
    private ImageButton textSwitcher;
    private Button btnRecord;
    private LinearLayout textModeLayout;
    private RelativeLayout textContentLayout;
    /**
     * Message input. Its text decides whether the send button or the attach switcher shows, its
     * content is saved as a draft in onStop and restored in loadIntentData, and a trailing '@'
     * typed in a group opens the member chooser.
     */
    private RKCloudChatEmojiEditText msgEditText;
    private ImageView sendButton;
    private ImageView emojiSwitcher;
    private LinearLayout emojiLayout;
    private ViewPager emojiPager;
    private LinearLayout emojiPageIndicator;
    private ImageButton attachSwitcher;
    private LinearLayout attachLayout;
    private ViewPager attachPager;
    private LinearLayout attachPageIndicator;
    /**
     * Shown while a history page is loading after the user reaches the top of the list, and hidden
     * again in prependMessages.
     */
    private LinearLayout loadingMoreLayout;
    private ListView msgListView;
    private ProgressBar loadingProgress;
    /**
     * Tap target that shows the newest incoming message when the list is not at the bottom.
     * showReceiveTip shows it and hideReceiveTip makes it INVISIBLE.
     */
    private TextView receiveTipView;
    /**
     * Shows the unread count when a chat opens with at least pageSize unread messages. Tapping it
     * jumps to unreadAnchorMsgId, or reloads from there with action 2.
     */
    private TextView unreadTipView;

    // 用于存放上次浏览消息的位置
    private String pendingScrollChatId = null;
    /**
     * Index of the first visible list row, saved in onPause together with pendingScrollChatId. The
     * value -1 means nothing is saved. showRecentMessages consumes it and resets it.
     */
    private int scrollPosition = -1;
    /**
     * Pixel offset of the first visible row's top edge, saved with scrollPosition.
     * setSelectionFromTop uses it so the list returns to the exact scroll offset and not just to
     * the right row.
     */
    private int scrollTop = -1;

    // 消息提醒相关变量
    private long lastTipTime = 0;

    /**
     * One GridView per emoji page, read by the emoji PagerAdapter. initEmojiPanel clears and
     * refills it on every call, because loadIntentData runs again on each new intent.
     */
    private List<View> emojiViews = new ArrayList<View>();
    /**
     * One GridView per attachment page, rebuilt by initAttachPanel in the same way as emojiViews.
     */
    private List<View> attachViews = new ArrayList<View>();

    // 录音配置
    private com.calvodor.chat.demo.ui.widget.record.b_2 recordView;
    /**
     * Window y of the record button's top edge minus one button height, computed on ACTION_DOWN.
     * ACTION_MOVE compares the finger's raw y with this line: above it the recording is marked for
     * cancel, below it the recording continues.
     */
    private int recordTopY;
    /**
     * Set while the finger is above recordTopY. a() reads it to drop the finished recording
     * instead of sending it, and hideRecordState resets it to false.
     */
    private boolean cancelRecord = false;
    /**
     * Used only by onKeyDown, which sends the volume keys to the music stream.
     */
    private AudioManager audioManager;

    // 聊天相关配置
    private int pageSize = 10;
    private com.calvodor.chat.demo.a.b_2 audioPlayer;
    private String chatId;
    /**
     * Only loadIntentData assigns this field, and it sets SingleChat. Every single-chat and group
     * branch in the class compares against this value.
     */
    private Class<? extends RKCloudChatBaseChat> chatType;
    private RKCloudChatBaseChat chat;
    private com.calvodor.chat.b_2 chatManager;
    private com.calvodor.chat.demo.d chatDataManager;
    private com.calvodor.chat.demo.b_2 contactManager;
    /**
     * The list the adapter renders. The same instance is passed to ServiceIdMsgAdapter, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced. It is reassigned
     * only in loadIntentData, together with a new adapter.
     */
    private List<RKCloudChatBaseMessage> messages;
    private ServiceIdMsgAdapter messageAdapter;
    /**
     * Contact entities keyed by account, shared with the adapter. processResult replaces the whole
     * map on code 101003 and refreshes entries already present on 101004 and 101005.
     */
    private Map<String, com.calvodor.chat.demo.entity.a_2> contactMap;
    /**
     * Created lazily by startLoginFlow. onDestroy quits it and sets it to null, so a later
     * startLoginFlow call would start a new thread.
     */
    private MsgQueryThread msgQueryThread;
    private ClipboardManager clipboardManager;
    /**
     * Message id taken from the "msglist_msgid" extra. When it is non-empty, onResume posts action
     * 4 (query around that message) instead of action 1.
     */
    private String msgIdFromIntent;
    private ServiceIdInfo serviceIdInfo;
    /**
     * Accounts replaced wholesale on code 100152 in processResult. createGroupMeeting joins them
     * into the exist_accounts extra, leaving out the current user.
     */
    private List<String> atAccounts;

    private InputMethodManager inputMethodManager;
    private String myAccount;

    /**
     * Path the camera writes to. It is set before the capture intent starts with request 1, saved
     * in onSaveInstanceState in case the activity is recreated, and read and then nulled in
     * onActivityResult.
     */
    private String takePhotoPath = null;
    // 初次加载
    private boolean firstLoad = false;
    /**
     * Unread count last shown by showUnreadTip. It is reset to 0 when loadIntentData runs and on
     * code 100105.
     */
    private int unreadCount = 0;
    // 用户是否在滚动列表
    private boolean userScrolling = false;

    /* 多选图片 */
    ArrayList<String> selectedImages;

    /**
     * Value of the "sid" extra. It keys the service record lookup, the menu query and the
     * per-service unread counter in preferences.
     */
    private String serviceId;

    /**
     * Database helper created in loadIntentData and used there for the service record and menu
     * queries.
     */
    private ContactData dbManager;

    /**
     * Read from the "msgSerialNum" extra in initLogic.
     */
    private String msgSerialNum = "";

    /**
     * Holds the regular text/voice input row. setMenuMode hides it while the service menu is
     * shown, and the menu switcher uses its visibility to decide which way to toggle.
     */
    private LinearLayout keyboardLayout;
    /**
     * Holds the service menu grid. setMenuMode shows it in place of keyboardLayout.
     */
    private LinearLayout menuLayout;
    private CustomGridView menuGridView;

    private ImageButton menuSwitcher;

    /**
     * All menu rows stored for this sid. Rows whose parent is 0 are top-level grid items and the
     * others are children of a menuId. An empty list leaves menu mode unavailable, because
     * setMenuMode returns without doing anything.
     */
    private List<Menus> menus;

    /**
     * Current user id. It is part of the preference keys for unread counts and is sent with
     * keyword searches. loadIntentData sets it, and searchKeyword refreshes it.
     */
    private String userId;

    // 录音按键的按下和抬起事件
    private MotionEvent downEvent;
    /**
     * downEvent and upEvent are copies made with MotionEvent.obtain, because the event passed to
     * onTouch may be recycled by the framework after the call returns. The double-tap guard in
     * onTouch compares their times.
     */
    private MotionEvent upEvent;
    /**
     * Set after a group member is picked through request 6. The next send wraps the text in a
     * CustomMessage of type 1 instead of a TextMessage, and then clears this flag.
     */
    private boolean atMode = false;

    /**
     * Text length seen by the previous onTextChanged call. The TextWatcher uses it to tell typing
     * from deleting, so deleting back to an '@' does not reopen the member chooser.
     */
    private int lastTextLength = 0;

    private int durationLimit = 120000;

    String[] titles = {"\u6807\u98981", "\u6807\u98982", "\u6807\u98983"};

    /**
     * Views must be bound before initListeners runs, because initListeners dereferences every
     * field that showLoginConflictDialog assigns.
     */
    @Override
    public void initViews() {
        // 初始化View
        setContentView(R.layout.activity_service_id_msg);
        showLoginConflictDialog();
        initListeners();
    }

    /**
     * selectedImages is created here, after loadIntentData. onResume clears it, and the image
     * selector receives it as its preselection.
     */
    @Override
    public void initLogic() {
        // 初始化数据
        loadIntentData(getIntent());
        selectedImages = new ArrayList<String>(9);
        // This reads getIntent(), so it keeps the extra of the first intent even after onNewIntent
        // delivers a later one.
        msgSerialNum = getIntent().getStringExtra("msgSerialNum");
    }

    @Override
    public void reloadActivity() {

    }

    /**
     * The new intent is passed straight to loadIntentData. setIntent is not called, so getIntent()
     * still returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentData(intent);
    }

    /**
     * Order matters here: the handler and callbacks are registered before any query, and the title
     * and background are set before startLoginFlow. Otherwise results could arrive before chat is
     * assigned, and showLatestMessages reads chat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectedImages.clear();
        // 注册界面刷新UI
        chatDataManager.a(handler);
        // 注册消息资源回调
        com.calvodor.chat.demo.ui.b.a_2.a(this).a(this);
        chatDataManager.b(chatId);
        hideReceiveTip();
        // 设置标题和背景
        initTitleAndBackground();
        // A message id carried by the intent means the list opens around that message with action
        // 4. Otherwise the latest page is loaded with action 1.
        if (!TextUtils.isEmpty(msgIdFromIntent)) {
            startLoginFlow(4);
        } else {
            startLoginFlow(1);
        }
        // 滚动到底部
        scrollToBottom();

    }

    /**
     * Undoes what onResume set up, stops any recording in progress, records the scroll position
     * for the next showRecentMessages call, and settles the unread counters kept in preferences.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 取消界面刷新注册
        chatDataManager.b((String) null);
        // 清除通知栏消息提醒
        chatDataManager.g(chatId);
        // 取消录音
        recordView.a();
        hideRecordState();
        closeProgressDialog();
        // 保存浏览消息的位置
        if (messages.size() > 0) {
            // The row index and the pixel offset of the first visible child are saved together, so
            // showRecentMessages can restore the view with setSelectionFromTop. The chatId is
            // stored alongside, and only a matching chat restores this position.
            pendingScrollChatId = chatId;
            scrollPosition = msgListView.getFirstVisiblePosition();
            scrollTop = msgListView.getChildAt(0).getTop();
        }
        // 隐藏弹出Layout
        setAttachPanelVisible(false);
        setEmojiPanelVisible(false);
        hideKeyboard();

        // 更新服务号未读消息数
        int allMessageCount = PrefUtil.getInt("Data", userId + "all_service_msg_count", 0);
        // Removes this service's unread count from the user's total and then zeroes it. For
        // example, a total of 12 with 5 for this service leaves 7 and 0.
        int curSidmessageCount = PrefUtil.getInt("Data", serviceId + userId + "_service_id_msg_count", 0);
        PrefUtil.putInt("Data", userId + "all_service_msg_count", allMessageCount - curSidmessageCount);
        PrefUtil.putInt("Data", serviceId + userId + "_service_id_msg_count", 0);
    }

    /**
     * Saves the trimmed input text as this chat's draft, which loadIntentData reads back, then
     * stops voice playback and clears the static playingMessageId.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 保存草稿
        chatDataManager.c(chatId, msgEditText.getText().toString().trim());
        // 停止播放录音
        audioPlayer.d();
        // 置空当前的播放信息
        playingMessageId = null;
        // 恢复滚动标记
        userScrolling = false;

    }

    /**
     * quit() stops the looper, and any query not yet started is dropped. Setting the field to null
     * lets startLoginFlow create a new thread if it is called again.
     */
    @Override
    protected void onDestroy() {
        // 关闭查询线程
        if (msgQueryThread != null) {
            msgQueryThread.quit();
            msgQueryThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        // Opens ServiceIDActivity for this service, passing the stored record's sid.
        if (R.id.rl_right_btn == id) {
            // 打开服务号详情页
            Intent intent = new Intent();
            intent.setClass(this, ServiceIDActivity.class);
            intent.putExtra("sid", serviceIdInfo.getSid());
            skipPage(intent, false);
        } else if (R.id.chat_audio_right_btn == id) {
            // A direct call is only placed for single chats. The group branch opens the member
            // chooser through createGroupMeeting instead.
            if (SingleChat.class.equals(chatType)) {
                // 音频通话
                MobclickAgent.onEvent(this, "faqitonghuo");
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The caller is the account string stored in preferences. If it equals the
                // contact's mobile number, no call request is sent.
                String SPaccount = PrefUtil.readString("Data", "account", "");

                // 判断是不是自己
                if (SPaccount.equals(contactManager.b(chatId).getMobile())) {
                    ToastUtil.show("不能与自己通话");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                params.put("caller", SPaccount);
                params.put("called", contactManager.b(chatId).getMobile());
                params.put("rec", "3001");
                params.put("recMode", "");

                // createCall posts the caller and called numbers. The listener casts the response
                // to CreateCallResponse and acts only on the status values "4000" and "4001".
                ApiClient.createCall(params,
                        new com.android.volley.Response.Listener() {
                            @Override
                            public void onResponse(Object t) {
                                handleCreateCall((CreateCallResponse) t);
                            }

                            public void handleCreateCall(
                                    CreateCallResponse response) {
                                String status = response.getStatus();

                                // "4000" opens CallActivity with the contact's user name. "4001"
                                // shows the server's content text. Any other status does nothing.
                                if (status.equals("4000")) {
                                    Intent intent = new Intent(ServiceIdChatMsgActivity.this,
                                            CallActivity.class);
                                    intent.putExtra("callname", contactManager
                                            .b(chatId).getUserName());
                                    skipPage(intent, false);
                                } else if (status.equals("4001")) {
                                    ToastUtil.show(response.getContent());
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                ToastUtil.show("onErrorResponse");
                                error.printStackTrace();
                            }
                        });

            } else if (GroupChat.class.equals(chatType)) {
                // 创建群会议
                MobclickAgent.onEvent(this, "ql_faqitonghua");
                createGroupMeeting();
            }
        } else if (R.id.chat_meet_right_btn == id) {
            if (SingleChat.class.equals(chatType)) {
            }
        } else if (R.id.iv_send == id) {
            // 发送文本
            String msg = msgEditText.getText().toString();
            // Empty text is ignored, so the send button cannot post a blank message.
            if (!TextUtils.isEmpty(msg)) {
                // In at-mode the text travels as JSON inside a CustomMessage,
                // {"type":1,"msg":text}, which differs from the type 0 used for locations in
                // onActivityResult.
                if (atMode) {
                    atMode = false;
                    Map<String, Object> extraMap = new HashMap<String, Object>();
                    extraMap.put("type", 1);
                    extraMap.put("msg", msg);
                    JSONObject json = new JSONObject(extraMap);
                    CustomMessage cm = CustomMessage.a(chatId, NBSJSONObjectInstrumentation.toString(json));
                    String notify = cm.n();
                    cm.a(notify);
                    sendMessage(cm);
                } else {
                    TextMessage txtMsg = TextMessage.a(chatId, msg);
                    String notify = txtMsg.n();
                    txtMsg.a(notify);
                    sendMessage(txtMsg);
                }
                // Clearing the field triggers the TextWatcher, which hides the send button and
                // shows the attach switcher again.
                msgEditText.setText(null);
            }
        } else if (R.id.textmodel_switcher == id) {
            // 切换文本模式
            MobclickAgent.onEvent(this, "dl_yuyin");
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
            // Flips the mode: it passes true when the text row is currently hidden. The send
            // button is then shown only if the text row ended up visible and the field holds text.
            setTextInputMode(textModeLayout.getVisibility() == View.GONE);
            setSendButtonVisible(textModeLayout.getVisibility() == View.VISIBLE);
            // 滚动到底部
            scrollToBottom();
        } else if (R.id.menumodel_switcher == id) {
            // 切换菜单模式和键盘模式
            if (keyboardLayout.getVisibility() == View.VISIBLE)
                setMenuMode(true);
            else
                setMenuMode(false);
        } else if (R.id.attach_switcher == id) {
            // 附加按钮
            if (SingleChat.class.equals(chatType))
                MobclickAgent.onEvent(this, "dl_srk_addicon");
            else
                MobclickAgent.onEvent(this, "ql_srk_addicon");
            // The attach panel is only offered in text mode, so the voice row is switched back
            // first. The panel's visibility is then toggled.
            setTextInputMode(true);
            hideKeyboard();
            setEmojiPanelVisible(false);
            setAttachPanelVisible(attachLayout.getVisibility() == View.GONE);
            // 滚动到底部
            scrollToBottom();
        } else if (R.id.emoji_switcher == id) {
            // 表情按钮
            if (SingleChat.class.equals(chatType))
                MobclickAgent.onEvent(this, "dl_biaoqing");
            else
                MobclickAgent.onEvent(this, "ql_biaoqing");
            setAttachPanelVisible(false);
            hideKeyboard();
            // Toggles the emoji panel after closing the attach panel and keyboard, so only one of
            // the three occupies the footer at a time.
            setEmojiPanelVisible(emojiLayout.getVisibility() == View.GONE);
            // 滚动到底部
            scrollToBottom();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 切换服务号菜单和键盘输入
     */
    public void setMenuMode(boolean showMenu) {
        if (menus.size() != 0) {
            menuSwitcher.setImageResource(showMenu ? R.drawable.keybord_icon : R.drawable.menu_icon);
            keyboardLayout.setVisibility(showMenu ? View.GONE : View.VISIBLE);
            menuLayout.setVisibility(showMenu ? View.VISIBLE : View.GONE);
            if (showMenu) {
                setAttachPanelVisible(false);
                setEmojiPanelVisible(false);
                hideKeyboard();
                sendButton.setVisibility(View.GONE);
                attachSwitcher.setVisibility(View.GONE);
                textSwitcher.setVisibility(View.GONE);
            } else {
                textSwitcher.setVisibility(View.VISIBLE);
                setTextInputMode(true);
                sendButton.setVisibility(!TextUtils.isEmpty(msgEditText.getText().toString()) ? View.VISIBLE : View.GONE);
            }
            scrollToBottom();
        }
    }

    /**
     * Opens ChooseGroupToMeetActivity with the known accounts, except the current user, passed as
     * a comma-separated string, plus this chatId and the "createGroupCall" target.
     * AppFlags.selectedMembers is cleared first, so members picked on an earlier visit are not
     * carried over.
     */
    private void createGroupMeeting() {
        Intent intent = new Intent(this, ChooseGroupToMeetActivity.class);
        AppFlags.selectedMembers.clear();
        String selfAccount = UserUtil.getUserId();
        StringBuffer sb = new StringBuffer();
        for (String account : atAccounts) {
            if (!selfAccount.equals(account)) {
                sb.append(account).append(",");
            }
        }
        // Drops the trailing comma left by the loop. For example, ["a", self, "b"] gives "a,b",
        // and an empty or self-only list gives "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        intent.putExtra("exist_accounts", sb.toString());
        intent.putExtra("group_chatid", chatId);
        intent.putExtra("target", "createGroupCall");
        skipPage(intent, false);
    }

    /**
     * Drives hold-to-record on the record button and closes the panels and keyboard when the
     * message list is touched. It returns false on every path, so the views still receive their
     * own touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (R.id.btn_record == v.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press that starts within 500 ms of the previous release is refused. For
                    // example, a release at 1000 ms and a press at 1400 ms gives 400, which is 500
                    // or less, so nothing is recorded.
                    if (upEvent != null && downEvent != null && isTapWithinInterval(downEvent, upEvent, event)) {
                        // The too-short toast is throttled by ClickUtil.isFastClick(2000), so
                        // rapid taps do not stack up toasts.
                        if (!ClickUtil.isFastClick(2000)) {
                            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
                        }
                        return false;
                    }
                    int[] outLocation = new int[2];
                    btnRecord.getLocationInWindow(outLocation);
                    int leftX = outLocation[0];
                    // The cancel line sits one button height above the button's top edge. For
                    // example, a top of 1600 px and a height of 120 px puts the line at 1480 px.
                    recordTopY = outLocation[1] - btnRecord.getHeight();
                    // 录音时停止播放音频
                    audioPlayer.d();
                    // 时间加随机数，用于拼接音频文件名称
                    String fileName = new SimpleDateFormat("yyyyMMddHHmmss",
                            Locale.getDefault()).format(new Date(System
                            .currentTimeMillis()))
                            + "-" + new Random().nextInt(99);
                    recordView.a(com.calvodor.chat.demo.a_2.c, fileName);
                    btnRecord.setSelected(true);
                    recordView.a(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip),
                            true);
                    // Stored so the next ACTION_DOWN can be checked against the previous release.
                    downEvent = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // 松开手指，结束录音
                    if (recordView != null) {
                        recordView.a();
                    }
                    // The release time is the reference the double-tap guard measures from on the
                    // next press.
                    upEvent = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 手势取消，结束录音
                    if (recordView != null) {
                        recordView.a();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A raw y greater than recordTopY means the finger is still below the line.
                    // The tip text changes only when cancelRecord actually flips, not on every
                    // move event.
                    int moveY = (int) event.getRawY();
                    if (moveY > recordTopY) {
                        if (cancelRecord) {
                            cancelRecord = false;
                            recordView.a(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip),
                                    true);
                        }
                    } else {
                        if (!cancelRecord) {
                            cancelRecord = true;
                            recordView.a(getString(R.string.rkcloud_chat_audio_recording_finger_leave_tip),
                                    true);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (R.id.list == v.getId()) {
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
        }
        return false;
    }

    /**
     * 录音完成
     */
    @Override
    public void a() {
        String audioPath = recordView.b();
        int audioLen = recordView.c();
        if (audioLen >= 1) {
            // 发送录音
            AudioMessage audioMsg = AudioMessage.a(chatId, audioPath);
            String notify = getString(R.string.rkcloud_chat_notify_audio);
            audioMsg.a(notify);
            // cancelRecord must be read before hideRecordState runs, because hideRecordState
            // resets it to false.
            if (!cancelRecord) {
                sendMessage(audioMsg);
            }
        } else {
            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
        }
        // 隐藏录音提示
        hideRecordState();

    }

    // 返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (attachLayout.getVisibility() == View.VISIBLE) {
                    setAttachPanelVisible(false);
                } else if (emojiLayout.getVisibility() == View.VISIBLE) {
                    setEmojiPanelVisible(false);
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only STREAM_MUSIC is adjusted, with the system volume UI shown.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // 选择完图片、拍照返回后调用
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // 请求码：1拍照，2选择图片，3录制视频，4选择文件，5位置，6@成员
            if (1 == requestCode) {
                // The photo is only used when the file exists and is non-empty. A cancelled
                // capture leaves an empty or missing file.
                if (!TextUtils.isEmpty(takePhotoPath)) {
                    // 发送在拍照中记录的图片文件
                    final File file = new File(takePhotoPath);
                    // 判断文件是否存在
                    if (file.exists() && file.length() > 0) {
                        // 弹出发送进度条
                        showProgressDialog();
                        // 创建消息
                        chatDataManager.a(chatId, com.calvodor.chat.demo.a_2.c, takePhotoPath,
                                true);
                    }
                    // The path is cleared whether or not the file was used, so a stale path is not
                    // sent again on a later result.
                    takePhotoPath = null;
                }
            } else if (2 == requestCode) {
                // 选择图片
                selectedImages.clear();
                // The selector's result replaces selectedImages, which is passed back to the
                // selector as its preselection next time.
                selectedImages.addAll(data.getStringArrayListExtra("select_result"));

                for(int i=0; i<selectedImages.size();i++){
                    String path = selectedImages.get(i);
                    // 判断文件是否存在
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }

                    File file = new File(path);
                    // 判断文件是否存在
                    if (!file.exists()) {
                        return;
                    }

                    // 弹出发送进度条
                    showProgressDialog();
                    // 创建消息
                    chatDataManager.a(chatId, com.calvodor.chat.demo.a_2.c, path, false);
                }
            } else if (3 == requestCode) {
                // 录制视频
                RKCloudChatSelectVideoItem selectVideoItem = null;
                // A missing result intent or a missing parcel sends nothing.
                if (null != data) {
                    selectVideoItem = data.getParcelableExtra("intent_return_key_recordedvideo");
                }
                if (null != selectVideoItem) {
                    VideoMessage videoMessage = VideoMessage.a(chatId, selectVideoItem.a());
                    String notify = getString(R.string.rkcloud_chat_notify_video);
                    videoMessage.a(notify);
                    sendMessage(videoMessage);
                }
            } else if (4 == requestCode) {
                // 选择附件
                String filePath = null;
                if (null != data) {
                    filePath = data.getStringExtra("intent_return_filepath");
                }
                if (!TextUtils.isEmpty(filePath)) {
                    FileMessage fileMsg = FileMessage.a(chatId, filePath);
                    String notify = getString(R.string.rkcloud_chat_notify_file);
                    fileMsg.a(notify);
                    formatSelfText(getString(R.string.rkcloud_chat_notify_file));
                    sendMessage(fileMsg);
                }
            } else if (6 == requestCode) {
                // The picked name is appended after the '@' already in the field, and atMode makes
                // the next send go out as a CustomMessage.
                String acount = data.getStringExtra("choose_name");
                if (acount != null) {
                    appendAtMention(acount);
                    atMode = true;
                }
            } else if (5 == requestCode) {
                // 位置信息
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    // A missing latitude or longitude defaults to 0.
                    double latitude = bundle.getDouble("latitude", 0L);
                    double longitude = bundle.getDouble("longitude", 0L);
                    String address = bundle.getString("address");
                    String name = bundle.getString("name");
                    String imageUrl = bundle.getString("image_url");

                    Map<String, Object> extraMap = new HashMap<String, Object>();
                    // Location payloads use type 0, which sets them apart from the type 1
                    // at-mention payloads built in onClick.
                    extraMap.put("type", 0);
                    extraMap.put("latitude", latitude);
                    extraMap.put("longitude", longitude);
                    extraMap.put("address", address);
                    extraMap.put("imageUrl", imageUrl);
                    extraMap.put("name", name);
                    JSONObject json = new JSONObject(extraMap);
                    CustomMessage cm = CustomMessage.a(chatId, NBSJSONObjectInstrumentation.toString(json));
                    String notify = getString(R.string.rkclout_chat_notify_location);
                    cm.a(notify);
                    formatSelfText(getString(R.string.rkclout_chat_notify_location));
                    sendMessage(cm);

                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(takePhotoPath)) {
            outState.putString("takephonename", takePhotoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("takephonename")) {
            takePhotoPath = savedInstanceState.getString("takephonename");
            savedInstanceState.remove("takephonename");
        }
    }

    @Override
    public void a(com.calvodor.chat.demo.ui.b.b_2.a_2 event, List<com.calvodor.chat.demo.ui.b.c_2> info) {
        messageAdapter.notifyDataSetChanged();
        // 判断下载的是否是缩略图
        if ((com.calvodor.chat.demo.ui.b.b_2.a_2.GET_MSG_THUMBNAIL == event
                || com.calvodor.chat.demo.ui.b.b_2.a_2.GET_MSG_VIDEO_THUMBNAIL == event)) {
            if (!userScrolling) {
                if ((messages.size() - 1) == msgListView.getLastVisiblePosition()) {
                    scrollToBottom();
                }

            }
        }
    }

    /**
     * 初始化控件
     */
    private void showLoginConflictDialog() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButtonLayout = (RelativeLayout) findViewById(R.id.rl_right_btn);
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        textSwitcher = (ImageButton) findViewById(R.id.textmodel_switcher);
        menuSwitcher = (ImageButton) findViewById(R.id.menumodel_switcher);
        btnRecord = (Button) findViewById(R.id.btn_record);
        textModeLayout = (LinearLayout) findViewById(R.id.layout_textmodel);
        textContentLayout = (RelativeLayout) findViewById(R.id.textcontent_layout);
        msgEditText = (RKCloudChatEmojiEditText) findViewById(R.id.msgcontent);

        // 限制输入长度
        if (com.calvodor.chat.c_2.a(this) != null) {
            InputFilter inputFilter = new InputFilter.LengthFilter(
                    com.calvodor.chat.c_2.a(this).b());
            msgEditText.setFilters(new InputFilter[]{inputFilter});
        }

        sendButton = (ImageView) findViewById(R.id.iv_send);
        keyboardLayout = (LinearLayout) findViewById(R.id.keybord_layout);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        emojiSwitcher = (ImageView) findViewById(R.id.emoji_switcher);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiPager = (ViewPager) findViewById(R.id.page_emoji);
        emojiPageIndicator = (LinearLayout) findViewById(R.id.layout_emoji_pagerpoints);
        attachSwitcher = (ImageButton) findViewById(R.id.attach_switcher);
        attachLayout = (LinearLayout) findViewById(R.id.layout_attach);
        attachPager = (ViewPager) findViewById(R.id.page_attach);
        attachPageIndicator = (LinearLayout) findViewById(R.id.layout_attach_pagerpoints);
        loadingMoreLayout = (LinearLayout) findViewById(R.id.layout_loadingmore);
        msgListView = (ListView) findViewById(R.id.list);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingMsgList);
        receiveTipView = (TextView) findViewById(R.id.tip_receivemsg);
        unreadTipView = (TextView) findViewById(R.id.tip_unreadmsgcnt);
    }

    /**
     * 恢复录音状态
     */
    private void hideRecordState() {
        btnRecord.setSelected(false);
        recordView.a(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip),
                false);
        cancelRecord = false;
    }

    /**
     * 初始化emoji
     */
    private void initEmojiPanel() {
        int horiSpace = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);
        // 初始化表情
        int emojiLen = com.calvodor.chat.demo.entity.b_2.a.length;
        int pageCount = (emojiLen / 20);
        if ((emojiLen % 20) != 0) {
            pageCount += 1;
        }
        // The indicators and pages are cleared first, because loadIntentData runs again on every
        // new intent.
        emojiPageIndicator.removeAllViews();
        emojiViews.clear();
        // 初始化表情分页容器
        ImageView imageView;
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutPara.leftMargin = (int) getResources().getDimension(
                R.dimen.rkcloud_chat_msg_points_marginleft);
        layoutPara.rightMargin = (int) getResources().getDimension(
                R.dimen.rkcloud_chat_msg_points_marginleft);
        for (int index = 0; index < pageCount; ++index) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(layoutPara);
            imageView.setImageResource(R.drawable.rkcloud_chat_img_point);
            // The first dot starts selected to match page 0, and onPageSelected moves the
            // selection afterwards.
            if (0 == index) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            emojiPageIndicator.addView(imageView);
        }
        GridView _emojiGridView;
        for (int index = 0; index < pageCount; ++index) {
            final List<Integer> items = new ArrayList<Integer>();
            for (int _subIndex = 0; _subIndex < 20; ++_subIndex) {
                if ((index * 20 + _subIndex) < emojiLen) {
                    items.add(com.calvodor.chat.demo.entity.b_2.a[index * 20 + _subIndex]);
                }
            }
            // The value 0 marks the delete cell, which the click handler checks for. It always
            // comes after the page's emojis, so a position below it maps directly to an emoji
            // index.
            items.add(Integer.valueOf(0));

            _emojiGridView = new GridView(this);
            // Seven columns give three rows of 21 cells, enough for 20 emojis plus the delete
            // cell.
            _emojiGridView.setNumColumns(7);
            _emojiGridView.setHorizontalSpacing(horiSpace);
            _emojiGridView.setVerticalSpacing(horiSpace);
            _emojiGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            _emojiGridView.setSelector(new ColorDrawable(0));
            _emojiGridView.setCacheColorHint(0);
            _emojiGridView.setVerticalScrollBarEnabled(false);
            _emojiGridView.setHorizontalScrollBarEnabled(false);
            // 绑定适配器
            _emojiGridView.setAdapter(new com.calvodor.chat.demo.ui.a.b_2(this, items));

            final int _index = index;
            // 绑定处理事件
            _emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    int item = items.get(position);
                    // slash item，退一格
                    if (0 == item) {

                        if (TextUtils.isEmpty(msgEditText.getText())) {
                            NBSEventTraceEngine.onItemClickExit();
                            return;
                        }
                        int selection = msgEditText.getSelectionStart();// 对应光标位置
                        // With no text, or the cursor at the start, there is nothing to delete and
                        // the handler exits early.
                        if (selection <= 0) {
                            NBSEventTraceEngine.onItemClickExit();
                            return;
                        }
                        String aheadText = msgEditText.getText().toString()
                                .substring(0, selection);
                        if (aheadText.length() >= 5) {
                            String animoji = aheadText.substring(selection - 5, selection);
                            if (animoji.matches("~:.{2}~")) {
                                msgEditText.getEditableText().delete(selection - 5, selection);
                            } else {
                                msgEditText.getEditableText().delete(selection - 1, selection);
                            }
                        } else {
                            msgEditText.getEditableText().delete(selection - 1, selection);
                        }
                    } else {
                        // The emoji is looked up by global index page*20+position in the b table
                        // and inserted through msgEditText.a.
                        msgEditText.a(com.calvodor.chat.demo.entity.b_2.b[_index * 20 + position]);
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
            emojiViews.add(_emojiGridView);
        }
        // 填充适配器
        PagerAdapter emotionAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return emojiViews.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are the GridViews themselves, so identity comparison matches a page view
                // to its key object.
                return arg1 == arg0;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                if (position < emojiViews.size()) {
                    ((ViewPager) container).removeView(emojiViews
                            .get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages come from the prebuilt list and are added at child index 0. destroyItem
                // only removes them, so pages are reused rather than rebuilt.
                View _view = emojiViews.get(position);
                ((ViewPager) container).addView(_view, 0);
                return _view;
            }
        };
        emojiPager.setAdapter(emotionAdapter);
        emojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                super.onPageSelected(position);
                final int childCount = emojiPageIndicator.getChildCount();
                ImageView emojiPoint;
                // Selects only the dot whose index equals the new page.
                for (int index = 0; index < childCount; ++index) {
                    emojiPoint = (ImageView) emojiPageIndicator.getChildAt(index);
                    if (position == index) {
                        emojiPoint.setSelected(true);
                    } else {
                        emojiPoint.setSelected(false);
                    }
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }
        });

        // The indicator is hidden when all emojis fit on one page.
        emojiPageIndicator.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化附加图标
     */
    private void initAttachPanel() {
        int horiSpace = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);
        // 初始化功能菜单
        final List<com.calvodor.chat.demo.entity.c_2> attachItems = new ArrayList<com.calvodor.chat.demo.entity.c_2>();
        attachItems.add(new com.calvodor.chat.demo.entity.c_2(
                com.calvodor.chat.demo.entity.c_2.a_2.SELECTLOCALIMAGE, R.drawable.chat_attachope_selectimg,
                getString(R.string.rkcloud_chat_msgfooter_attach_img)));
        attachItems.add(new com.calvodor.chat.demo.entity.c_2(com.calvodor.chat.demo.entity.c_2.a_2.TAKEPHOTO,
                R.drawable.chat_attachope_takephoto, getString(R.string.rkcloud_chat_msgfooter_attach_takephoto)));
        attachItems.add(new com.calvodor.chat.demo.entity.c_2(
                com.calvodor.chat.demo.entity.c_2.a_2.RECORDVIDEO, R.drawable.chat_attachope_video,
                getString(R.string.rkcloud_chat_msgfooter_attach_video)));
        attachItems.add(new com.calvodor.chat.demo.entity.c_2(com.calvodor.chat.demo.entity.c_2.a_2.LOCATION,
                R.drawable.chat_attachope_location, getString(R.string.rkcloud_chat_msgfooter_attach_location)));
        if (GroupChat.class.equals(chatType)) {
            attachItems.add(new com.calvodor.chat.demo.entity.c_2(com.calvodor.chat.demo.entity.c_2.a_2.AUDIOCALL,
                    R.drawable.chat_attachope_meet, "会议"));
        }
        int size = attachItems.size();
        int pageCount = (size / 8);
        if ((size % 8) != 0) {
            pageCount += 1;
        }
        // The pages are rebuilt from scratch on each call, just as in initEmojiPanel.
        attachPageIndicator.removeAllViews();
        attachViews.clear();

        // 初始化附加分页容器
        ImageView imageView;
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutPara.leftMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        layoutPara.rightMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        for (int index = 0; index < pageCount; ++index) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(layoutPara);
            imageView.setImageResource(R.drawable.rkcloud_chat_img_point);
            if (0 == index) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            attachPageIndicator.addView(imageView);
        }
        GridView _attachGridView;
        for (int index = 0; index < pageCount; ++index) {
            final List<com.calvodor.chat.demo.entity.c_2> items = new ArrayList<com.calvodor.chat.demo.entity.c_2>();
            for (int _subIndex = 0; _subIndex < 8; ++_subIndex) {
                if ((index * 8 + _subIndex) < size) {
                    items.add(attachItems.get(index * 8 + _subIndex));
                }
            }
            _attachGridView = new GridView(this);
            _attachGridView.setNumColumns(4);
            _attachGridView.setHorizontalSpacing(horiSpace);
            _attachGridView.setVerticalSpacing(horiSpace);
            _attachGridView
                    .setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            _attachGridView.setSelector(new ColorDrawable(0));
            _attachGridView.setCacheColorHint(0);
            _attachGridView.setVerticalScrollBarEnabled(false);
            _attachGridView.setHorizontalScrollBarEnabled(false);
            // 绑定适配器
            _attachGridView.setAdapter(new com.calvodor.chat.demo.ui.a.a_2(this, items));

            // 绑定处理事件
            _attachGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    com.calvodor.chat.demo.entity.c_2 item = items.get(position);
                    // Dispatches on the entry's type. Each branch starts a screen with its own
                    // request code, and onActivityResult handles the result.
                    if (com.calvodor.chat.demo.entity.c_2.a_2.SELECTLOCALIMAGE == item.a) {
                        // 选择图片
                        if (SingleChat.class.equals(chatType))
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "dl_zone_tupian");
                        else
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "ql_zone_tupian");
                        // Multi-select of up to 9 images, preselecting the previous selection. The
                        // result comes back with request 2.
                        ImageSelectorBuilder.create()
                                .showCamera(false) // 是否显示拍摄图片
                                .multiMode()  // 多选
                                .maxCount(9)  // 最多选择张数,多选模式下生效
                                .selected(selectedImages)
                                .start(ServiceIdChatMsgActivity.this, 2);

                    } else if (com.calvodor.chat.demo.entity.c_2.a_2.TAKEPHOTO == item.a) {
                        // 拍照
                        if (SingleChat.class.equals(chatType))
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "dl_zone_paizhao");
                        else
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "ql_zone_paizhao");
                        // 创建相机目录
                        com.calvodor.chat.demo.a.f
                                .d(com.calvodor.chat.demo.a_2.c);
                        // The file name is appended directly to the directory string, giving
                        // "<dir>takephoto_<millis>.jpg", so that string must end with a path
                        // separator.
                        takePhotoPath = String.format(
                                "%stakephoto_%d.jpg",
                                com.calvodor.chat.demo.a_2.c,
                                System.currentTimeMillis());
                        File _takePhoto = new File(takePhotoPath);
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_takePhoto));
                        // The camera writes to EXTRA_OUTPUT, so no image data comes back in the
                        // result intent. onActivityResult reads takePhotoPath instead.
                        startActivityForResult(intent, 1);
                    } else if (com.calvodor.chat.demo.entity.c_2.a_2.RECORDVIDEO == item.a) {
                        // 录制视频
                        if (SingleChat.class.equals(chatType))
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "dl_zone_xiaoshiping");
                        else
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "ql_zone_xiaoshiping");
                        Intent intent = new Intent(ServiceIdChatMsgActivity.this,
                                RKCloudChatRecordVideoActivity.class);
                        startActivityForResult(intent,
                                3);
                        overridePendingTransition(
                                R.anim.my_scale_action,
                                R.anim.my_alpha_action);
                    } else if (com.calvodor.chat.demo.entity.c_2.a_2.FILE == item.a) {
                        // 发送附件
                        Intent intent = new Intent(ServiceIdChatMsgActivity.this,
                                RKCloudChatSelectFileActivity.class);
                        startActivityForResult(intent, 4);
                        overridePendingTransition(
                                R.anim.my_scale_action,
                                R.anim.my_alpha_action);

                    } else if (com.calvodor.chat.demo.entity.c_2.a_2.LOCATION == item.a) {
                        // 发送位置
                        if (SingleChat.class.equals(chatType))
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "dl_zone_location");
                        else
                            MobclickAgent.onEvent(
                                    ServiceIdChatMsgActivity.this,
                                    "ql_zone_location");
                        Intent intent = new Intent();
                        intent.setClass(ServiceIdChatMsgActivity.this, BaiduMapActivity.class);
                        startActivityForResult(intent, 5);
                        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else if (com.calvodor.chat.demo.entity.c_2.a_2.AUDIOCALL == item.a) {
                        // Same flow as the group branch of the audio button in onClick.
                        createGroupMeeting();
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
            attachViews.add(_attachGridView);
        }
        // 填充适配器
        PagerAdapter attachAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return attachViews.size();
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
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                if (position < attachViews.size()) {
                    ((ViewPager) container).removeView(attachViews
                            .get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View _view = attachViews.get(position);
                ((ViewPager) container).addView(_view, 0);
                return _view;
            }
        };
        attachPager.setAdapter(attachAdapter);
        attachPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                super.onPageSelected(position);
                final int childCount = attachPageIndicator.getChildCount();
                ImageView attachPoint;
                for (int index = 0; index < childCount; ++index) {
                    attachPoint = (ImageView) attachPageIndicator
                            .getChildAt(index);
                    if (position == index) {
                        attachPoint.setSelected(true);
                    } else {
                        attachPoint.setSelected(false);
                    }
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }
        });

        attachPageIndicator.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * 初始化点击事件监听器
     */
    private void initListeners() {
        // 返回上一页
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                // The keyboard is hidden through the input field's window token before finishing,
                // so it does not stay on screen over the previous screen.
                hideKeyboardFromWindow(msgEditText.getWindowToken());
                onFinish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // 右边操作按钮
        rightButtonLayout.setOnClickListener(this);
        // 切换文本模式
        textSwitcher.setOnClickListener(this);
        // 切换菜单模式
        menuSwitcher.setOnClickListener(this);
        // 文本发送
        sendButton.setOnClickListener(this);
        // 切换emoji
        emojiSwitcher.setOnClickListener(this);
        // 切换附加层
        attachSwitcher.setOnClickListener(this);
        // 语音按钮
        btnRecord.setOnTouchListener(this);
        // 未读消息提醒
        unreadTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Looks for the unread anchor in the loaded list by id and jumps to it. If the
                // anchor is not loaded, action 2 reloads the list starting from it.
                int position = 0;
                for (RKCloudChatBaseMessage message : messages) {
                    if (unreadAnchorMsgId == message.i()) {
                        msgListView.setSelection(position);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    ++position;
                }
                // 列表中没有该消息，则从未读位置重新查询
                startLoginFlow(2);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // 消息提醒
        receiveTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                scrollToBottom();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // 文本点击监听
        msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the input background with focus. Gaining focus also closes both panels, so
                // the keyboard does not open under a panel.
                textContentLayout
                        .setBackgroundResource(hasFocus ? R.drawable.rkcloud_chat_emojiedittext_bg_focused
                                : R.drawable.rkcloud_chat_emojiedittext_bg_normal);
                if (hasFocus) {
                    setAttachPanelVisible(false);
                    setEmojiPanelVisible(false);
                }
                scrollToBottom();
            }
        });
        msgEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                setAttachPanelVisible(false);
                setEmojiPanelVisible(false);
                scrollToBottom();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 监听文本框内容改变
        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the attach switcher and hides send, and non-empty text does
                // the reverse.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.GONE);
                    attachSwitcher.setVisibility(View.VISIBLE);
                } else {
                    if (s.length() < 1)
                        atMode = false;
                    sendButton.setVisibility(View.VISIBLE);
                    attachSwitcher.setVisibility(View.GONE);

                    // 如果文本框的字数比原来的少，则说明不是输入状态，不需要弹出选人界面
                    if (s.length() < lastTextLength) {
                        lastTextLength = s.length();
                    } else {
                        lastTextLength = s.length();

                        // Only group chats open the member chooser, and only when the last
                        // character is '@'. The result comes back with request 6.
                        if (GroupChat.class.equals(chatType) && s != null && s.length() > 0
                                && s.charAt(s.length() - 1) == '@') {
                            Intent intent = new Intent();
                            intent.setClass(ServiceIdChatMsgActivity.this, ChooseAiTeMemberActivity.class);
                            intent.putExtra("group_chatid", chatId);
                            ServiceIdChatMsgActivity.this.startActivityForResult(intent, 6);
                            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 列表滚动事件
        msgListView.setOnTouchListener(this);
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 列表滚动状态
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change, including flings, marks the user as scrolling and
                // closes the panels and keyboard. The page logic below runs only once scrolling
                // stops.
                userScrolling = true;
                setAttachPanelVisible(false);
                setEmojiPanelVisible(false);
                hideKeyboard();
                // 滚动停止时才处理
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                // 当向上滑动到最顶部时，检查是否需要加载更多消息
                if ((view.getFirstVisiblePosition() == 0) && !loadingHistory && !noMoreHistory) {
                    loadingHistory = true;
                    loadingMoreLayout.setVisibility(View.VISIBLE);
                    startLoginFlow(3);
                } else if (((messages.size() - 1) == view.getLastVisiblePosition()) && !loadingNewer && !noMoreNewer) {
                    loadingNewer = true;
                    startLoginFlow(5);
                }
            }

            // 滚动中
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 设置页面数据
     *
     * @param intent
     */
    private void loadIntentData(Intent intent) {
        serviceId = intent.getStringExtra("sid");
        userId = UserUtil.getUserId();
        dbManager = new ContactData();
        // The service record comes from the local table by sid. Its user name becomes the chatId,
        // and onClick and the menu search read its sid.
        serviceIdInfo = dbManager.queryFirst(
                DbTables.SERVICE_ID_INFO, ServiceIdInfo.class,
                "sid=?", new String[]{serviceId}, null, null, null);
        atAccounts = new ArrayList<String>();
        if (!TextUtils.isEmpty(myAccount)) {
            atAccounts.add(myAccount);
        }
        // 获取搜索的消息id
        msgIdFromIntent = intent.getStringExtra("msglist_msgid");
        // No current account means the chat cannot run, so the screen finishes and the method
        // returns before any state is set up.
        if (TextUtils.isEmpty(com.calvodor.sdkbase.c_2.e())) {
            onFinish();
            return;
        }

        String sid = serviceIdInfo.getSusername();
        chatId = sid;
        chatType = SingleChat.class;
        // 不能给自己发消息
        if (chatId.equalsIgnoreCase(com.calvodor.sdkbase.c_2.e())) {
            com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_forbid_enterselfmms));
            onFinish();
        } else {
            myAccount = com.calvodor.sdkbase.c_2.e();
            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 键盘管理
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // 数据管理
            chatManager = com.calvodor.chat.b_2.a(getApplicationContext());
            chatManager.a(false);
            chatDataManager = com.calvodor.chat.demo.d.a();
            contactManager = com.calvodor.chat.demo.b_2.a();
            // 语音管理
            audioPlayer = com.calvodor.chat.demo.a.b_2.a();
            if (SingleChat.class.equals(chatType) || !GroupChat.class.equals(chatType)) {
            }
            // 初始化状态
            userScrolling = false;
            noMoreHistory = false;
            loadingHistory = false;
            loadingMoreLayout.setVisibility(View.GONE);
            noMoreNewer = false;
            loadingNewer = false;
            firstLoad = true;
            unreadCount = 0;
            firstMsgId = 0;
            pendingScrollChatId = null;
            playingMessageId = null;
            cancelRecord = false;
            lastMsgId = 0L;
            // 录音操作
            recordView = new com.calvodor.chat.demo.ui.widget.record.b_2(
                    rootLayout);
            recordView.a(this);
            MediaRecorder mediaRecorder = new MediaRecorder();
            mediaRecorder.release();
            // 消息列表
            messages = new ArrayList<RKCloudChatBaseMessage>();
            contactMap = new HashMap<String, com.calvodor.chat.demo.entity.a_2>();
            if (SingleChat.class.equals(chatType)) {
                // 一对一聊天
                contactMap.put(chatId, contactManager.b(chatId));
                if (!TextUtils.isEmpty(myAccount)) {
                    contactMap.put(myAccount,
                            contactManager.b(myAccount));
                }
                contactManager.a(myAccount);
            }
            messageAdapter = new ServiceIdMsgAdapter(this, chatType,
                    messages, contactMap, handler, serviceIdInfo);
            msgListView.setAdapter(messageAdapter);
            // 显示加载提示菊花
            loadingProgress.setVisibility(View.VISIBLE);

            // 恢复草稿
            String draftMsg = chatDataManager.f(chatId);
            // A saved draft is restored with the cursor at its end, and the keyboard is opened so
            // typing can resume. Without a draft the keyboard stays hidden.
            if (draftMsg != null) {
                CharSequence sp = com.calvodor.chat.demo.a.f.a(this, draftMsg, 0, 3);
                msgEditText.setText(sp);
                msgEditText.setSelection(sp.length());
                // 获取焦点
                msgEditText.requestFocus();
                // 显示输入键盘
                showKeyboard();
            } else {
                hideKeyboard();
            }

            // 切换到文本输入模式
            setTextInputMode(true);
            // 初始化表情
            initEmojiPanel();
            // 初始化附加布局
            initAttachPanel();
            // 获取此服务号底部菜单
            menus = dbManager.queryList(DbTables.MENUS, Menus.class,
                    "sid=?", new String[]{serviceId});

            // The menu grid is built and menu mode is shown only when at least one menu row
            // exists.
            if (menus.size() > 0) {
                // The menu grid is built and the menu shown only for services that have menu rows,
                // so services without menus open in text mode.
                initBackgroundWatcher();
                setMenuMode(true);
            }
            // startLoginFlow starts the query thread and posts action 6 to it.
            startLoginFlow(6);
        }
    }

    /**
     * 初始化聊天标题和背景
     */
    private void initTitleAndBackground() {
        com.calvodor.chat.demo.entity.a_2 contact;
        BitmapDrawable bitmap = null;
        // 获取会话
        RKCloudChatBaseChat cacheChat = chatDataManager.c(chatId);
        if (null == cacheChat) {
            if (GroupChat.class.equals(chatType)) {
                onFinish();
                return;
            } else if (SingleChat.class.equals(chatType)) {
                // A new chat object has no history, so any messages shown from before are cleared.
                cacheChat = SingleChat.a(chatId);
                // 清空记录和消息
                messages.clear();
                messageAdapter.notifyDataSetChanged();
            }
        }
        chat = cacheChat;

        // 配置标题栏的状态信息
        if (!GroupChat.class.equals(chatType)) {
            contact = contactMap.get(chatId);
            // 显示服务号名称
            titleView.setText(null != serviceIdInfo
                    ? serviceIdInfo.getSname() : serviceId);

        } else {
            GroupChat gc = (GroupChat) chat;
            MyGroupInfo group = new ContactData().queryFirst(DbTables.MY_GROUP_INFO, MyGroupInfo.class, "gid=?",
                    new String[]{gc.e()}, null, null, null);
            String name = null != group ? group.getGname() : gc.d();
            // Group names longer than 10 characters are cut. For example, a 14-character name
            // becomes its first 10 characters followed by "...", and then "(member count)" is
            // appended.
            if (null != name && name.length() > 10) {
                name = name.substring(0, 10) + "...";
            }
            titleView.setText(String.format("%s(%d)", name, chat.f()));

            // When the group's own name is empty, the title is replaced by the name stored in
            // preferences under "group_name_"+chatId.
            if(gc.d() == null || "".equals(gc.d())){
                titleView.setText(PrefUtil.getString("Data", "group_name_" + chatId, ""));
            }
        }

        if (null != chatManager && chatManager.b()) {
        }

        // 判断当前背景路径是否存在
        if (null != chat && !TextUtils.isEmpty(chat.i())
                && (new File(chat.i()).exists())) {
            Bitmap tmpBitmap = com.calvodor.chat.demo.a.a_2.a(chat.i(),
                    com.calvodor.chat.demo.a.e.a().b(), com.calvodor.chat.demo.a.e.a().c());
            if (null != tmpBitmap) {
                bitmap = new BitmapDrawable(getResources(), tmpBitmap);
            }
        }
        if (null != bitmap) {
            rootLayout.setBackgroundDrawable(bitmap);
        } else {
            rootLayout.setBackgroundResource(R.color.rkcloud_chat_ui_bgcolor);
        }
    }

    /**
     * 配置未读信息提示
     *
     * @param currentUnreadCount
     */
    private void showUnreadTip(int currentUnreadCount) {
        if ((currentUnreadCount > 0) && (currentUnreadCount >= pageSize)) {
            unreadCount = currentUnreadCount;
            unreadTipView.setVisibility(View.VISIBLE);
            unreadTipView.setText(getString(
                    R.string.rkcloud_chat_unreadcnt_tip, unreadCount));
            unreadAnchorMsgId = chatDataManager.a(chatId, currentUnreadCount);
        } else {
            unreadTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置语音和按钮
     */
    private void setTextInputMode(boolean isText) {
        if (isText) {
            textModeLayout.setVisibility(View.VISIBLE);
            btnRecord.setVisibility(View.GONE);
            attachSwitcher.setVisibility(TextUtils.isEmpty(msgEditText.getText().toString()) ? View.VISIBLE : View.GONE);
            textSwitcher
                    .setImageResource(R.drawable.msg_footer_audio_icon);
        } else {
            textModeLayout.setVisibility(View.GONE);
            btnRecord.setVisibility(View.VISIBLE);
            attachSwitcher.setVisibility(View.VISIBLE);
            textSwitcher
                    .setImageResource(R.drawable.msg_footer_keyboard_icon);
        }
    }

    /**
     * 设置发送按钮状态
     */
    private void setSendButtonVisible(boolean isText) {
        if (isText) {
            sendButton.setVisibility(TextUtils.isEmpty(msgEditText.getText().toString()) ? View.GONE : View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 配置附加图标
     */
    private void setAttachPanelVisible(boolean showAttach) {
        if (showAttach) {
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
     * 配置表情
     */
    private void setEmojiPanelVisible(boolean showEmoji) {
        // Hiding the panel resets the emoji pager to page 0, just like the attach panel.
        if (showEmoji) {
            emojiLayout.setVisibility(View.VISIBLE);
            emojiSwitcher.setSelected(true);
        } else {
            emojiLayout.setVisibility(View.GONE);
            emojiSwitcher.setSelected(false);
            emojiPager.setCurrentItem(0);
        }
    }

    /**
     * 键盘操作
     */
    private void hideKeyboard() {
        if (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN != ServiceIdChatMsgActivity.this
                .getWindow().getAttributes().softInputMode) {
            inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Skips the call when the window's softInputMode is SOFT_INPUT_STATE_VISIBLE, and otherwise
     * shows the keyboard for the input field with SHOW_FORCED.
     */
    private void showKeyboard() {
        if (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE != ServiceIdChatMsgActivity.this
                .getWindow().getAttributes().softInputMode) {
            inputMethodManager.showSoftInput(msgEditText,
                    InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Hides the keyboard with flags 0 for the given window token. A null token does nothing.
     */
    private void hideKeyboardFromWindow(IBinder binder) {
        if (null != binder) {
            InputMethodManager softKey = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            softKey.hideSoftInputFromWindow(binder, 0);
        }
    }

    /**
     * 在查询线程中执行消息列表查询
     */
    void startLoginFlow(int msglistAction) {
        if (null == msgQueryThread) {
            msgQueryThread = new MsgQueryThread("QueryMsgListActivityThread");
            msgQueryThread.start();
        }
        msgQueryThread.postQuery(msglistAction);
    }

    public void appendAtMention(String name) {
        String txt = String.format("%s%s ", msgEditText.getText(), name);
        msgEditText.setText(txt);
        msgEditText.setSelection(txt.length());
        // 获取焦点
        msgEditText.requestFocus();
        // 切换文本输入模式
        setTextInputMode(true);
        // 显示输入键盘
        showKeyboard();
        // 滚动到底部
        scrollToBottom();
    }

    /**
     * 发送消息
     */
    private void sendMessage(RKCloudChatBaseMessage msgData) {
        if (null != msgData) {
            // A send counts as leaving scroll mode, so later thumbnail loads are allowed to scroll
            // the list down again.
            userScrolling = false;
            // 发送消息并显示
            chatDataManager.a(msgData);
            addMessage(msgData, true);

            lastMsgId = msgData.i();
        }
    }

    /**
     * 添加消息到列表，已存在则忽略
     */
    private synchronized void addMessage(RKCloudChatBaseMessage msgData, boolean isscroll) {
        boolean isExists = false;
        for (RKCloudChatBaseMessage msg : messages) {
            if (msg.f().equals(msgData.f())) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            messages.add(msgData);
            messageAdapter.notifyDataSetChanged();
            if (isscroll) {
                // 向底部移动一下
                scrollToBottom();
            }
        }
    }

    /**
     * 显示消息提醒
     */
    private void showReceiveTip(RKCloudChatBaseMessage msgData) {
        String tip = chatDataManager.a(chatType, msgData, contactMap.get(msgData.h()));
        // The static tipMessageId holds the id of the message currently previewed. hideReceiveTip
        // clears it.
        tipMessageId = msgData.f();
        if (receiveTipView.getVisibility() != View.VISIBLE) {
            receiveTipView.setVisibility(View.VISIBLE);
        }
        // Text previews pass through the emoji formatter, and other kinds show the raw tip text.
        if (msgData instanceof TextMessage) {
            receiveTipView.setText(com.calvodor.chat.demo.a.f.a(this, tip, -1, 2));
        } else {
            receiveTipView.setText(tip);
        }

        // 100107 hides the tip only once lastTipTime is 30 s old, so a newer tip stays up.
        lastTipTime = System.currentTimeMillis();
        // 30秒后隐藏提示
        handler.sendEmptyMessageDelayed(100107, 30 * 1000);
    }

    /**
     * 隐藏提醒消息
     */
    private void hideReceiveTip() {
        // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
        receiveTipView.setVisibility(View.INVISIBLE);
        tipMessageId = null;
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        hideReceiveTip();
        final int position = messageAdapter.getCount();
        if (position > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(position);
                }
            }, 500L);
        }
    }

    /**
     * 滚动到对应位置
     */
    private void scrollToPosition(int position) {
        msgListView.setSelection(position - 1);
    }

    /**
     * 打开WebView
     *
     * @param url
     */
    public void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("urlTitle", title);
        skipPage(intent, false);
    }

    /**
     * Sends a menu keyword with the user id, "Android", the service's sid and the keyword. Success
     * is handled in onOperationResponse, and errors are only logged.
     */
    public void searchKeyword(String skeyword) {

        // 开始搜索
        HashMap<String, Object> params = new HashMap<String, Object>();

        userId = UserUtil.getUserId();

        params.put("user_id", userId);
        params.put("os", "Android");
        params.put("sid", serviceIdInfo.getSid());
        params.put("skeyword", skeyword);

        ApiClient.sendServiceKeyword(params,
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object t) {
                        onOperationResponse((BaseNewResponse) t);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        logHeadUrlUpdate(error);
                    }
                });

    }

    /**
     * Only status "4000" counts as success. It shows a toast and lowers this service's unread
     * counter by one, for example from 3 to 2.
     */
    private void onOperationResponse(BaseNewResponse response) {
        if (response != null && response.getStatus().equals("4000")) {
            ToastUtil.show("操作成功");
            // 更新未读数，去掉一个unread数据
            int selfMsgCount = PrefUtil.getInt(
                    "Data", serviceIdInfo.getSid() + userId + "_service_id_msg_count", 0);
            PrefUtil.putInt("Data", serviceIdInfo.getSid() + userId + "_service_id_msg_count", selfMsgCount - 1);
        }
    }

    private static void logHeadUrlUpdate(com.android.volley.VolleyError error) {
        LogUtil.log("followServiceIDBySid" + error.toString());
    }

    public void formatSelfText(String sid) {
        String str = "我: " + sid;
    }

    /**
     * 初始化服务号菜单
     */
    public void initBackgroundWatcher() {
        //添加服务号菜单
        menuGridView = (CustomGridView) findViewById(R.id.gridview);

        List<Menus> menusList = new ArrayList<>();
        if (menus != null) {
            int m = 0;
            for (int i = 0; i < menus.size(); i++) {
                // Rows with parent 0 are the only top-level entries. Every other row is looked up
                // later as a child by menuId.
                if (menus.get(i).getParent() == 0) {
                    m++;
                    menusList.add(menus.get(i));
                }
            }
            final List<Menus> mMenuList = menusList;
            if (menusList.size() <= 3) {
                menuGridView.setNumColumns(menusList.size());
            } else
                menuGridView.setNumColumns(3);
            MainMenuAdapter adapter = new MainMenuAdapter(this, R.layout
                    .item_main_menu, R.id
                    .main_menu_item_title, menusList);
            menuGridView.setAdapter(adapter);

            menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    // Only grid positions 0 to 2 respond, which matches the three-column limit set
                    // above.
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:

                            PopupMenu popupMenu = new PopupMenu(ServiceIdChatMsgActivity.this, view);

                            Menu menu = popupMenu.getMenu();
                            final List<Menus> childMenu = new ArrayList<Menus>();
                            for (int j = 0; j < menus.size(); j++) {
                                // Collects the rows whose parent equals the tapped item's menuId,
                                // adding each title to the popup menu.
                                if(menus.get(j).getParent()==mMenuList.get(position).getMenuId()){
                                    childMenu.add(menus.get(j));
                                    menu.add(menus.get(j).getMenuName());
                                }
                            }
                            popupMenu.getMenuInflater().inflate(R.menu.menu_item, menu);

                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {

									return onPopupItemSelected(childMenu, menuItem);
                                }
                            });
                            // 没有二级菜单则直接响应，否则弹出二级菜单
                            if(childMenu.size() == 0){
                                if(mMenuList.get(position).getMenuType().equals("view")){
                                    openWebPage(mMenuList.get(position).getUrl(), mMenuList.get(position).getMenuName());
                                }else if(mMenuList.get(position).getMenuType().equals("click")){
                                    searchKeyword(mMenuList.get(position).getKeys());
                                }
                            }else {
                                showSubMenuPopup(view, childMenu);
                            }
                            break;
                        default:
                            break;
                    }

                    NBSEventTraceEngine.onItemClickExit();
                }
            });
        }
    }

    /**
     * Shows the tapped title as a toast and runs the action of every child whose name equals it,
     * so children with the same name all act. Returning true marks the item as handled.
     */
    private boolean onPopupItemSelected(List<Menus> childMenu,
                                        MenuItem item) {
        Toast.makeText(ServiceIdChatMsgActivity.this, item.getTitle(), Toast.LENGTH_LONG).show();
        for (int i = 0; i < childMenu.size(); i++) {
            if (item.getTitle().equals(childMenu.get(i).getMenuName())) {
                if (childMenu.get(i).getMenuType().equals("view")) {
                    openWebPage(childMenu.get(i).getUrl(), childMenu.get(i).getMenuName());
                } else if (childMenu.get(i).getMenuType().equals("click")) {
                    searchKeyword(childMenu.get(i).getKeys());
                }
            }
        }
        return true;
    }

    /**
     * Kept so the list's click handler can dismiss it. Each showSubMenuPopup call replaces it.
     */
    PopupWindow menuPopup;

    /**
     * popupwindow显示二级菜单
     *
     * @param btnService
     * @param subMenu
     */
    private void showSubMenuPopup(View btnService, final List<Menus> subMenu) {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_menu_item, null);
        ListView itemsList = (ListView) contentView
                .findViewById(R.id.items_list);

        itemsList.setDivider(new ColorDrawable(getResources()
                .getColor(R.color.line_bg)));
        itemsList.setDividerHeight(1);
        itemsList.setAdapter(new MainMenuAdapter(ServiceIdChatMsgActivity.this,
                R.layout.item_item_menu, R.id.menu_item_title, subMenu));
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
                // 判断跳转网页，或者是发送搜索关键字
                if (subMenu.get(arg2).getMenuType().equals("view")) {
                    openWebPage(subMenu.get(arg2).getUrl(), subMenu.get(arg2).getMenuName());
                } else if (subMenu.get(arg2).getMenuType().equals("click")) {
                    searchKeyword(subMenu.get(arg2).getKeys());
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                NBSEventTraceEngine.onItemClickExit();

            }
        });

        // The fourth argument makes the window focusable, which together with the background
        // drawable set below lets an outside tap dismiss it.
        menuPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        menuPopup.setWidth(btnService.getWidth());
        menuPopup.setTouchable(true);

        menuPopup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        menuPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.white));

        // Measures the content view with unspecified bounds and treats that height as one row.
        contentView.measure(0,0);
        int height = contentView.getMeasuredHeight();
        contentView.getMeasuredWidth();
        // Height is the row height times the child count, plus 1 px per divider. For example, 40
        // px rows with 3 children give 123 px.
        int totalHeight = height * subMenu.size() + subMenu.size();
        menuPopup.setHeight(totalHeight);
        int pos[] = new int[2];
        btnService.getLocationOnScreen(pos);

        // Placed on screen so its bottom sits 3 dp above the tapped cell.
        menuPopup.showAtLocation(btnService, Gravity.NO_GRAVITY, pos[0],
                pos[1] - totalHeight - MomentsUtil.dp2px(this, 3.0F));
    }

    /**
     * Replaces the list with a fresh page. updateBger=true (action 2) scrolls to the top;
     * otherwise the saved onPause position is restored for the same chat, or the list scrolls to
     * the end.
     */
    private void showRecentMessages(List<RKCloudChatBaseMessage> messageList, boolean updateBger) {
        loadingProgress.setVisibility(View.GONE);
        messages.clear();
        if ((messageList != null) && messageList.size() != 0) {
            // 判断是否处于消息顶端
            if (messageList.size() < 20) {
                noMoreHistory = true;
            }
            // The page's first and last ids become the bounds for the next older and newer
            // queries.
            firstMsgId = messageList.get(0).i();
            lastMsgId = messageList.get(messageList.size() - 1).i();
            messages.addAll(messageList);
            messageAdapter.notifyDataSetChanged();
            if (updateBger) {
                // 滚动到顶部
                msgListView.setSelection(0);
            } else {
                // 滚动到恢复位置
                if (!TextUtils.isEmpty(pendingScrollChatId)) {
                    // The saved position is only restored for the chat it was saved from, and it
                    // is cleared after one use either way.
                    if (pendingScrollChatId.equalsIgnoreCase(chatId)) {
                        // 定位到之前的位置
                        msgListView.setSelectionFromTop(scrollPosition,
                                scrollTop);
                    } else {
                        // 其他聊天，滚动到底部
                        msgListView.setSelection(messages.size() - 1);
                    }
                    // 清空状态
                    pendingScrollChatId = null;
                    scrollPosition = -1;
                    scrollTop = -1;
                } else {
                    // 列表滚动到最后一条消息
                    msgListView.setSelection(messages.size() - 1);
                }
            }
            // 判断是否是第一次进入聊天
            if (firstLoad) {
                firstLoad = false;
            }
        } else {
            // An empty page still redraws the list, hides the unread tip and marks history as
            // exhausted.
            messageAdapter.notifyDataSetChanged();
            // 隐藏未读提示
            showUnreadTip(0);
            noMoreHistory = true;
            firstLoad = false;
        }
    }

    /**
     * 尝试去发现更多历史消息
     */
    private void prependMessages(List<RKCloudChatBaseMessage> messageList) {
        loadingHistory = false;
        loadingMoreLayout.setVisibility(View.GONE);
        if ((messageList != null) && messageList.size() != 0) {
            if (messageList.size() < 20) {
                noMoreHistory = true;
            }

            firstMsgId = messageList.get(0).i();
            messages.addAll(0, messageList);
            messageAdapter.notifyDataSetChanged();
            // After N rows are inserted at the front, the previously first row is at index N. For
            // example, 20 new rows make setSelection(20) keep the old top row in view, 100 ms
            // later after layout.
            final int count = messageList.size();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    msgListView.setSelection(count);
                }
            }, 100);
        } else {
            // An empty result ends upward paging.
            noMoreHistory = true;

        }
    }

    /**
     * 显示最近的消息列表
     */
    private void showLatestMessages(List<RKCloudChatBaseMessage> messageList) {
        loadingProgress.setVisibility(View.GONE);
        messages.clear();
        if (messageList != null && messageList.size() != 0) {
            noMoreHistory = false;
            noMoreNewer = false;
            firstMsgId = messageList.get(0).i();
            lastMsgId = messageList.get(messageList.size() - 1).i();
            messages.addAll(messageList);
            messageAdapter.notifyDataSetChanged();
            msgListView.setSelection(0);

            if (firstLoad) {
                // On first entry the unread tip is shown with the count from chat.j(), and
                // firstLoad is then cleared.
                showUnreadTip(chat.j());
                firstLoad = false;
            }
        } else {
            messageAdapter.notifyDataSetChanged();
            showUnreadTip(0);
            firstLoad = false;
        }
    }

    /**
     * 尝试去发现更多最新消息
     */
    private void appendMessages(List<RKCloudChatBaseMessage> messageList) {
        loadingProgress.setVisibility(View.GONE);
        loadingNewer = false;
        if ((messageList != null) && messageList.size() != 0) {

            if (messageList.size() < 20) {
                noMoreNewer = true;
            }
            lastMsgId = messageList.get(messageList.size() - 1).i();
            messages.addAll(messageList);
            messageAdapter.notifyDataSetChanged();
            if (firstLoad) {
                showUnreadTip(chat.j());
                firstLoad = false;
            }
        } else {
            messageAdapter.notifyDataSetChanged();
            showUnreadTip(0);
            noMoreNewer = true;
            firstLoad = false;
        }
    }

    /**
     * 更新单条消息的状态
     */
    private void refreshMessage(String msgid) {
        RKCloudChatBaseMessage msgData = chatDataManager.h(msgid);
        if ((null != msgData) && chatId.equalsIgnoreCase(msgData.e())) {
            for (RKCloudChatBaseMessage msg : messages) {
                if (msg.f().equals(msgid)) {
                    msg.a(msgData);
                    messageAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 处理界面消息
     */
    @Override
    public void processResult(Message msg) {
        int what = msg.what;
        if (100152 == what) {
            // 更新群成员账号
            atAccounts.clear();
            @SuppressWarnings("unchecked")
            List<String> accountList = (List<String>) msg.obj;
            if (accountList != null && accountList.size() > 0) {
                atAccounts.addAll(accountList);
            }
        } else if (100001 == what || 100002 == what) {
            // SD卡不可用
            if (chatId.equalsIgnoreCase((String) msg.obj)) {
                closeProgressDialog();
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_sdcard_unvalid));
            }
        } else if (100113 == what) {
            // 图片压缩失败
            String fileChatId = (String) msg.obj;
            if (chatId.equalsIgnoreCase(fileChatId)) {
                closeProgressDialog();
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_resize_image_failed));
            }
        } else if (100112 == what) {

            //resize成功之后开始发送
            String chatid_path_src = (String) msg.obj;
            String[] resize = null;
            if (!TextUtils.isEmpty(chatid_path_src)) {
                resize = chatid_path_src.split(",");
            }
            if (resize != null && 2 == resize.length && chatId.equalsIgnoreCase(resize[0])) {
                closeProgressDialog();
                ImageMessage imgMsg = ImageMessage.a(chatId, resize[1]);
                String notify = getString(R.string.rkcloud_chat_notify_image);
                imgMsg.a(notify);
                sendMessage(imgMsg);
            }
        } else if (101003 == what) {
            // 有可能当前的chatId不在通讯录表中
            contactMap.clear();
            Map<String, com.calvodor.chat.demo.entity.a_2> tmpmap = (Map<String, com.calvodor.chat.demo.entity.a_2>) msg.obj;
            if (null != tmpmap && tmpmap.size() > 0) {
                contactMap.putAll(tmpmap);
            }
            messageAdapter.notifyDataSetChanged();
            if (SingleChat.class.equals(chatType)) {
                com.calvodor.chat.demo.entity.a_2 contact = contactMap.get(chatId);
                titleView.setText(null != contact ? contact.getShowName() : chatId);
            }
        } else if (100101 == what) {
            // 显示最近的消息
            @SuppressWarnings("unchecked")
            List<RKCloudChatBaseMessage> messageList =
                    (List<RKCloudChatBaseMessage>) msg.obj;
            showRecentMessages(messageList, (1 == msg.arg1));
        } else if (100102 == what) {
            // 尝试去加载更多历史
            @SuppressWarnings("unchecked")
            List<RKCloudChatBaseMessage> messageList =
                    (List<RKCloudChatBaseMessage>) msg.obj;
            prependMessages(messageList);
        } else if (100103 == what) {
            // 显示按消息id查询的消息
            @SuppressWarnings("unchecked")
            List<RKCloudChatBaseMessage> messageList =
                    (List<RKCloudChatBaseMessage>) msg.obj;
            showLatestMessages(messageList);
        } else if (100104 == what) {
            // 尝试去加载更新消息
            @SuppressWarnings("unchecked")
            List<RKCloudChatBaseMessage> messageList =
                    (List<RKCloudChatBaseMessage>) msg.obj;
            appendMessages(messageList);
        } else if (100105 == what) {
            // 清空未读数
            unreadTipView.setVisibility(View.GONE);
            unreadAnchorMsgId = 0;
            unreadCount = 0;
        } else if (100106 == what) {
            hideReceiveTip();
        } else if (100107 == what) {
            // 定时删除提示消息
            if ((System.currentTimeMillis() - lastTipTime) >= (30 * 1000)) {
                hideReceiveTip();
            }
        } else if (100201 == what || 100203 == what) {
            // 消息发送失败，更新消息状态
            String messageId = (String) msg.obj;
            // arg1 selects the toast. Codes 5 and 2022 also finish the screen, and any other code
            // only refreshes the message.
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
            // The progress indicator is cleared before the row is refreshed, so the row redraws
            // without a stale progress value.
            messageAdapter.clearProgress(messageId);
            refreshMessage(messageId);
        } else if (100204 == what) {
            // 关闭进度条并更新消息状态
            closeProgressDialog();
            String fileChatId = (String) msg.obj;
            if (2001 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_unfound_resource));
            } else if (4 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_sdk_uninit));
            } else if (2 == msg.arg1) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_network_off));
            }
            messageAdapter.clearProgress(fileChatId);
            refreshMessage(fileChatId);
        } else if (100207 == what) {
            // 收到多条新消息
            List<RKCloudChatBaseMessage> fileMessageList = (List<RKCloudChatBaseMessage>) msg.obj;
            if (fileMessageList != null && fileMessageList.size() > 0) {
                // 新消息较多时重新加载列表
                if (fileMessageList.size() >= 10) {
                    noMoreHistory = false;
                    firstMsgId = 0;
                    startLoginFlow(1);
                    showUnreadTip(fileMessageList.size());
                } else {
                    // 列表滚动状态
                    boolean scrollStateBottom = ((messages.size() - 1) != msgListView.getLastVisiblePosition())
                            ? false : true;
                    messages.addAll(fileMessageList);
                    messageAdapter.notifyDataSetChanged();
                    if (scrollStateBottom) {// 在底部，则自动滚动到新消息
                        scrollToBottom();
                    } else {// 不在底部，则显示提示
                        RKCloudChatBaseMessage msgData
                                = fileMessageList.get(fileMessageList.size() - 1);
                        showReceiveTip(msgData);
                    }
                }
            }
        } else if (100206 == what) {
            // 获取并显示新消息
            RKCloudChatBaseMessage msgData = (RKCloudChatBaseMessage) msg.obj;
            if ((null != msgData) && chatId.equalsIgnoreCase(msgData.e())) {
                // 列表滚动状态
                boolean scrollStateBottom = ((messages.size() - 1) != msgListView.getLastVisiblePosition())
                        ? false : true;
                if (scrollStateBottom) {
                    addMessage(msgData, true);
                } else {
                    addMessage(msgData, false);
                    // 显示提示文本
                    showReceiveTip(msgData);
                }
            }
        } else if (100110 == what) {
            // 获取并显示新消息
            RKCloudChatBaseMessage msgData = (RKCloudChatBaseMessage) msg.obj;
            // This code always scrolls to the new message, whatever the current scroll position.
            if ((null != msgData) && chatId.equalsIgnoreCase(msgData.e())) {
                addMessage(msgData, true);
            }
        } else if (100108 == what || 100210 == what) {
            // 更新单条消息状态
            refreshMessage((String) msg.obj);
        } else if (100208 == what) {
            // 更新进度
            String progressChatId = (String) msg.obj;
            if (!TextUtils.isEmpty(progressChatId)) {
                messageAdapter.updateProgress(progressChatId, msg.arg1);
            }
        } else if (100209 == what) {
            // 更新单条消息状态
            String tmpCurMessageId = (String) msg.obj;
            if (!TextUtils.isEmpty(tmpCurMessageId)) {
                refreshMessage(tmpCurMessageId);
                // arg1为0且是正在播放的消息时，重新播放该语音
                if (0 == msg.arg1
                        && tmpCurMessageId.equals(playingMessageId)) {
                    audioPlayer.d();
                    for (RKCloudChatBaseMessage msgData : messages) {
                        if (msgData.f().equals(playingMessageId)) {
                            AudioMessage tmpMessage = (AudioMessage) msgData;
                            audioPlayer.a(tmpMessage.f(),
                                    tmpMessage.c());
                            break;
                        }
                    }
                }
                // 刷新进度
                messageAdapter.clearProgress(tmpCurMessageId);
            }
        } else if (100224 == what || 100225 == what) {
            // 被移出会话
            if (chatId.equalsIgnoreCase((String) msg.obj)) {
                com.calvodor.chat.demo.a.f.a(getString(R.string.rkcloud_chat_kickoff_by_owner));
                onFinish();
            }
        } else if (100053 == msg.what) {
            String madrid = (String) msg.obj;
            if (chatId.equalsIgnoreCase(madrid)) {
                // 聊天窗口删除通知
                onFinish();
            }
        } else if (100231 == what) {
            String madrid = (String) msg.obj;
            if (chatId.equalsIgnoreCase(madrid)) {
                // 修改背景数据
                initTitleAndBackground();
            }
        } else if (101004 == msg.what) {
            // 有可能当前的chatId不在通讯录表中
            List<String> changedAccounts = (List<String>) msg.obj;
            if (null != changedAccounts && changedAccounts.size() > 0) {
                for (String changedAccount : changedAccounts) {
                    // Only accounts already in contactMap are refreshed, so changes for other
                    // accounts do not add entries.
                    if (contactMap.containsKey(changedAccount)) {
                        contactMap.put(changedAccount,
                                contactManager.b(changedAccount));
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }
        } else if (101005 == msg.what) {
            String changedAccount = (String) msg.obj;
            if (contactMap.containsKey(changedAccount)) {
                contactMap.put(changedAccount,
                        contactManager.b(changedAccount));
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 消息列表查询线程，结果发回界面Handler
     */
    private class MsgQueryThread extends HandlerThread implements Handler.Callback {

        private Handler handler;

        public MsgQueryThread(String name) {
            super(name);
        }

        /**
         * The handler is created on first use on this thread's looper, which is why startLoginFlow
         * starts the thread before calling this.
         */
        public void postQuery(int action) {
            if (null == handler) {
                handler = new Handler(getLooper(), this);
            }
            // An action already waiting in the queue is not queued again, so rapid scroll events
            // collapse into one query per action.
            if (!handler.hasMessages(action)) {
                handler.sendEmptyMessage(action);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (1 == msg
                    .what) {
                // 重新拉取最新消息data
                Message message = ServiceIdChatMsgActivity.this.handler
                        .obtainMessage();
                message.what = 100101;
                // arg1 0 tells showRecentMessages to restore the saved position or scroll to the
                // end.
                message.arg1 = 0;
                message.obj = chatDataManager
                        .a(chatId, firstMsgId, 20);
                message.sendToTarget();

            } else if (2 == msg
                    .what) {
                // 从未读位置查询
                Message message = ServiceIdChatMsgActivity.this.handler
                        .obtainMessage();
                message.what = 100101;
                // arg1 1 makes showRecentMessages scroll to the top, so the unread anchor is the
                // first row shown.
                message.arg1 = 1;
                message.obj = chatDataManager
                        .a(chatId, unreadAnchorMsgId, 0);
                message.sendToTarget();

            } else if (3 == msg
                    .what) {
                // 尝试去加载更多历史数据
                Message message = ServiceIdChatMsgActivity.this.handler
                        .obtainMessage();
                message.what = 100102;
                message.obj = chatDataManager
                        .b(chatId, firstMsgId, 20);
                message.sendToTarget();

            } else if (4 == msg
                    .what) {
                // 通过搜索消息ID来获取消息列表
                Message message = ServiceIdChatMsgActivity.this.handler
                        .obtainMessage();
                message.what = 100103;
                message.arg1 = 0;
                // The search jump uses pageSize (10) as its count, while the other actions ask for
                // 20.
                message.obj = chatDataManager
                        .a(chatId, msgIdFromIntent,
                                pageSize);
                message.sendToTarget();

            } else if (5 == msg
                    .what) {
                // 尝试去加载更新消息
                Message message = ServiceIdChatMsgActivity.this.handler
                        .obtainMessage();
                message.what = 100104;
                message.obj = chatDataManager
                        .c(chatId, lastMsgId, 20);
                message.sendToTarget();

            }
            // Returning true marks every action as handled, including numbers with no branch.
            return true;
        }
    }


    /**
     * 本次按下与上次抬起的时间间隔不超过500ms时返回true，防止连续点击录音键
     *
     * @param downA
     * @param downB
     * @param downC
     * @return
     */
    private boolean isTapWithinInterval(MotionEvent downA, MotionEvent downB, MotionEvent downC) {
        long timeDelta = downC.getEventTime() - downB.getEventTime();
        if (timeDelta <= 500L) {
            return true;
        }
        return false;
    }
}
