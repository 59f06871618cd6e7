/*
 * Runs a chat screen for one service account. It loads message history page by page, shows sent
 * and received messages in a list backed by ServiceChatMessageAdapter, and offers text, emoji,
 * voice, photo and service-menu input. initViews binds views and listeners, and initLogic
 * registers with EventBus and calls initData, which resets state and requests the first page.
 * ChatServiceClient replies reach ChatMessageHandler, and pushed messages reach
 * ReceiveMessageHandler. Scrolling to the top prepends an older page through onMessageListUpdated.
 * A chosen photo is compressed, uploaded as base64 and then sent as an image message.
 */
package com.zj.mobile.bingo.im;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.storage.PrefsStore;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.PathConfig;
import com.calvodor.chat.demo.entity.ChatMenuItem;
import com.calvodor.chat.demo.entity.EmojiTable;
import com.calvodor.chat.demo.entity.RKCloudChatSelectVideoItem;
import com.calvodor.chat.demo.util.AudioPlayer;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.ui.adapter.AttachMenuAdapter;
import com.calvodor.chat.demo.ui.adapter.EmojiAdapter;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.ui.widget.RKCloudChatEmojiEditText;
import com.calvodor.chat.demo.ui.widget.record.RecordCallback;
import com.calvodor.chat.demo.ui.widget.record.RecordPanel;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.GetServiceIdListResponse;
import com.zj.mobile.bingo.bean.Menus;
import com.zj.mobile.bingo.im.adapter.ServiceChatMessageAdapter;
import com.zj.mobile.bingo.im.adapter.MenuItemAdapter;
import com.zj.mobile.bingo.im.constants.MessageDirection;
import com.zj.mobile.bingo.im.model.ServiceBaseResponse;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.im.model.ServiceImgUploadResponse;
import com.zj.mobile.bingo.im.model.ServiceMenuMessageResponse;
import com.zj.mobile.bingo.im.model.ServiceMessageNew;
import com.zj.mobile.bingo.im.model.ServiceMessageNewResponse;
import com.zj.mobile.bingo.im.network.ChatServiceClient;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.Base64Util;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The activity is its own click listener for the toolbar buttons and its own touch listener for
 * the record button and the message list. It also receives thumbnail-load and recording-finished
 * callbacks. Its state sits in fields spread through the body, and initData resets many of them
 * whenever the screen is opened or reopened with a new intent.
 */
@NBSInstrumented
public class ServiceIdChatMsgNewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ImageLoader.ImageLoadListener, RecordCallback  {

    /**
     * firstVisiblePos and firstVisibleTop hold the adapter position and pixel offset of the top
     * visible row, refreshed on every scroll callback; onMessageListUpdated uses them to keep that
     * row in place after older messages are inserted above it.
     */
    private int firstVisiblePos;
    private int firstVisibleTop;
    /**
     * Used only by onKeyDown to raise or lower the music stream when the volume keys are pressed
     * on this screen.
     */
    private AudioManager audioManager;
    //录音面板
    private RecordPanel recordPanel;
    /**
     * Receives the results of every ChatServiceClient request made here; onResume and initData
     * hand it to serviceApi.setHandler so replies are routed to this screen.
     */
    private ChatMessageHandler chatHandler;
    /**
     * Registered with MessageDispatcher under the current serviceId in onResume, so pushed
     * messages for this service are delivered to it.
     */
    private ReceiveMessageHandler receiveHandler;
    //键盘管理器
    private InputMethodManager inputMethodManager;
    //剪贴板管理器
    private ClipboardManager clipboardManager;
    private DemoContactProvider chatSession;
    private PrefsStore chatPreferences;
    /**
     * Sends the voice, video, file and location messages built here through sendChatMessage; text
     * and image messages go through serviceApi instead.
     */
    private ChatManager messageSender;
    private AudioPlayer audioPlayer;
    //聊天管理器
    private ChatServiceClient serviceApi;
    /**
     * Read from the "sid" intent extra; it keys every service request and is compared
     * case-insensitively against incoming messages and compression callbacks to drop results meant
     * for another service.
     */
    String serviceId;
    //当前聊天类型
    private Class<? extends RKCloudChatBaseChat> chatClass;
    /**
     * Created in initData; the menu and service-list callbacks parse their JSON with it, so those
     * requests must not complete before initData has run.
     */
    Gson gson;

    /**
     * keyboardLayout and menuLayout share the bottom area; toggleMenuPanel shows exactly one of
     * them.
     */
    private LinearLayout keyboardLayout; //键盘
    private LinearLayout menuLayout; //菜单
    CustomGridView menuGrid;//底部菜单
    ImageButton menuSwitcher;//底部菜单切换
    /**
     * Flat list of every menu entry for this service, filled by queryServiceIdList; top-level
     * entries have parent "0" and child entries carry their parent's menuId.
     */
    List<Menus> menus;
    /**
     * Holds the most recently shown sub-menu popup so onMenuItemClick can dismiss it after a
     * choice.
     */
    PopupWindow menuPopup;

    private RelativeLayout rootLayout;
    private ImageView backView;
    TextView titleView;
    private RelativeLayout rightButtonLayout; // 头像
    private ImageButton textModeSwitcher;
    private Button recordButton;
    private LinearLayout textModeLayout;
    private RelativeLayout textContentLayout;
    private RKCloudChatEmojiEditText msgEditText;
    private ImageView sendButton;
    private ImageView emojiSwitcher;
    private LinearLayout emojiLayout;
    private ViewPager emojiPager;
    private LinearLayout emojiPointsLayout;
    private ImageButton attachSwitcher;
    private LinearLayout attachLayout;
    private ViewPager attachPager;
    private LinearLayout attachPointsLayout;
    private LinearLayout loadingMoreLayout;
    private ListView msgListView;
    private TextView receiveTipView;
    private TextView unreadCountView;

    /**
     * Static and shared across instances; hideReceiveTip clears it whenever the new-message tip is
     * hidden.
     */
    public static String pendingMsgId = null;

    /**
     * Id of the voice message currently playing; the 100209 handler compares against it to stop
     * playback, and onStop and initData clear it.
     */
    public static String playingMsgId = null;
    /**
     * Static unread counter, zeroed together with pendingCount when the handler receives code
     * 100105.
     */
    public static long unreadCount = 0;
    /**
     * Kept oldest first: history pages are inserted at index 0 and new messages are appended. The
     * adapter holds the same list, so every change must be followed by notifyDataSetChanged on the
     * main thread.
     */
    private List<ServiceMessageNew> messages;
    private ServiceChatMessageAdapter messageAdapter; // 消息适配器
    /**
     * The layout must be inflated before bindViews, because every findViewById there needs the
     * content view in place.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_service_id_msg);
        bindViews();
        setListeners();
    }

    /**
     * Looks up all views once; the other methods use these fields and assume they are non-null.
     */
    private void bindViews() {
        backView = (ImageView) findViewById(R.id.iv_back); // 返回
        titleView = (TextView) findViewById(R.id.tv_title); // 标题
        rightButtonLayout = (RelativeLayout) findViewById(R.id.rl_right_btn); // 点击头像
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        textModeSwitcher = (ImageButton) findViewById(R.id.textmodel_switcher);
        menuSwitcher = (ImageButton) findViewById(R.id.menumodel_switcher);
        recordButton = (Button) findViewById(R.id.btn_record);
        textModeLayout = (LinearLayout) findViewById(R.id.layout_textmodel);
        textContentLayout = (RelativeLayout) findViewById(R.id.textcontent_layout);
        msgEditText = (RKCloudChatEmojiEditText) findViewById(R.id.msgcontent);
        // The text length limit is applied only when ChatBase returns an instance; otherwise the
        // edit box accepts text of any length.
        if (ChatBase.getInstance(this) != null) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(ChatBase.getInstance(ServiceIdChatMsgNewActivity.this).getMaxTextLength());
            InputFilter[] filters = {lengthFilter};
            msgEditText.setFilters(filters);
        }
        sendButton = (ImageView) findViewById(R.id.iv_send);
        keyboardLayout = (LinearLayout) findViewById(R.id.keybord_layout); // 键盘
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout); // 菜单
        menuGrid = (CustomGridView) findViewById(R.id.gridview); // 菜单
        emojiSwitcher = (ImageView) findViewById(R.id.emoji_switcher);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiPager = (ViewPager) findViewById(R.id.page_emoji);
        emojiPointsLayout = (LinearLayout) findViewById(R.id.layout_emoji_pagerpoints);
        attachSwitcher = (ImageButton) findViewById(R.id.attach_switcher);
        attachLayout = (LinearLayout) findViewById(R.id.layout_attach);
        attachPager = (ViewPager) findViewById(R.id.page_attach);
        attachPointsLayout = (LinearLayout) findViewById(R.id.layout_attach_pagerpoints);
        loadingMoreLayout = (LinearLayout) findViewById(R.id.layout_loadingmore);
        msgListView = (ListView) findViewById(R.id.list);

        receiveTipView = (TextView) findViewById(R.id.tip_receivemsg);
        unreadCountView = (TextView) findViewById(R.id.tip_unreadmsgcnt);
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                hideSoftInput(msgEditText.getWindowToken());
                finishPage();
            }
        });
        rightButtonLayout.setOnClickListener(this);
        textModeSwitcher.setOnClickListener(this);
        menuSwitcher.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiSwitcher.setOnClickListener(this);
        attachSwitcher.setOnClickListener(this);
        recordButton.setOnTouchListener(this);
        msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes that happen while the list is flinging are ignored, so the panels
                // do not flip open or closed during a scroll.
                if (isScrolling) {
                    // DO NOTHING
                } else {
                    textContentLayout.setBackgroundResource(hasFocus ? R.drawable.rkcloud_chat_emojiedittext_bg_focused
                            : R.drawable.rkcloud_chat_emojiedittext_bg_normal);
                    // Gaining focus brings up the keyboard, so the attach and emoji panels are
                    // closed to avoid stacking them under it.
                    if (hasFocus) {
                        setAttachPanelVisible(false);
                        setEmojiPanelVisible(false);
                    }
                    // Scrolls after a delay so that the newest message stays visible once the
                    // keyboard has resized the window.
                    scheduleScrollToBottom();
                }

            }
        });
        msgEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScrolling) {
                    // DO NOTHING
                } else {
                    setAttachPanelVisible(false);
                    setEmojiPanelVisible(false);
                }
            }
        });
        msgEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button and the attach switcher share one slot: empty text shows attach,
                // any text shows send.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.GONE);
                    attachSwitcher.setVisibility(View.VISIBLE);

                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    attachSwitcher.setVisibility(View.GONE);
                    if (s.length() < lastInputLength) {
                        // DO NOTHING
                        lastInputLength = s.length();
                    } else {
                        lastInputLength = s.length();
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
        // Touches on the list go through onTouch, which closes the panels and the keyboard.
        msgListView.setOnTouchListener(this);
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when scrolling comes to rest does the code check whether the user has
                // reached the top and needs an older page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    if (!noMoreHistory) {
                        firstVisiblePos = msgListView.getFirstVisiblePosition();
                        View childView = msgListView.getChildAt(0);
                        firstVisibleTop = childView == null ? 0 : childView.getTop();
                        // A page is requested only when row 0 sits exactly at the top edge; for
                        // example, a first row at top -12 px waits until the user scrolls further.
                        if (firstVisiblePos == 0 && firstVisibleTop == 0) {
                            // isLoadingHistory blocks a second request while one is still pending;
                            // codes 1003 and 1004 in ChatMessageHandler clear it again.
                            if (!isLoadingHistory) {
                                LogUtil.info("pageIndex = " + pageIndex);
                                // pageIndex is raised before the request is made.
                                // ChatMessageHandler lowers it again when the page comes back
                                // empty or fails, so the next scroll to the top asks for the same
                                // page.
                                pageIndex += 1;
                                // pageIndex never drops below 0, so after the increment this test
                                // holds. Turning off transcript mode stops the list from jumping
                                // to the bottom when the page is inserted, and
                                // onMessageListUpdated restores it later.
                                if (pageIndex != 0) {
                                    msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                                }
                                isLoadingHistory = true;
                                loadingMoreLayout.setVisibility(View.VISIBLE);
                                // The id of the oldest loaded message is sent as the anchor,
                                // together with the page index and the page size.
                                serviceApi.getMessageHistory(serviceId, messages.get(0).getId(), pageIndex, pageLimit);
                            }
                        }
                    }
                }

                // Any change of scroll state marks the list as user-scrolled, which stops
                // onImagesLoaded from auto-scrolling; sending a message and onStop clear the flag.
                userScrolled = true;
                setAttachPanelVisible(false);
                setEmojiPanelVisible(false);
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // isScrolling stays true from the first scroll callback until the list is idle,
                // and the edit-text focus and click handlers check it.
                isScrolling = true;
                if (!noMoreHistory) {
                    firstVisiblePos = msgListView.getFirstVisiblePosition();
                    View childView = msgListView.getChildAt(0);
                    firstVisibleTop = childView != null ? childView.getTop() : 0;
                }
            }
        });
    }

    /**
     * Registration lets eb_unFollowServiceSuccess close this screen; onDestroy unregisters.
     */
    @Override
    public void initLogic() {
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Built from the base URL and the "sHead" extra and handed to the adapter; queryServiceIdList
     * may later replace it with the service's icon URL.
     */
    String headImageUrl="";
    private void initData(){
        serviceId = getIntent().getStringExtra("sid");
        gson = new Gson();
        headImageUrl = AppConfig.baseUrl+getIntent().getStringExtra("sHead");
        titleView.setText(getIntent().getStringExtra("sTitle"));
        chatHandler = new ChatMessageHandler();
        receiveHandler = new ReceiveMessageHandler();
        chatClass = SingleChat.class;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        chatPreferences = PrefsStore.getInstance(getApplicationContext());
        chatPreferences.setEnabled(false);
        messageSender = ChatManager.getInstance();
        serviceApi = ChatServiceClient.getInstance();
        chatSession = DemoContactProvider.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        // These flags and counters are reset here rather than only at their declarations, so a
        // screen reused through onNewIntent starts clean.
        userScrolled = false;
        isLoadingHistory = false;
        noMoreHistory = false;
        loadingMoreLayout.setVisibility(View.GONE);
        historyFlag = false;
        sendFlag = false;
        isInited = true;
        pendingCount = 0;
        lastMsgTime = 0;
        resumeServiceId = null;
        playingMsgId = null;
        cancelRecord = false;
        lastSendId = null;
        // The record panel is drawn inside rootLayout and calls back into onRecordFinish when a
        // recording ends.
        recordPanel = new RecordPanel(rootLayout);
        recordPanel.setRecordCallback(this);
        MediaRecorder recorder = new MediaRecorder();
        recorder.release();
        // A new list and a new adapter are created on every initData, so messages from a previous
        // service never carry over.
        messages = new ArrayList<ServiceMessageNew>();
        messageAdapter = new ServiceChatMessageAdapter(this, messages,headImageUrl);
        msgListView.setAdapter(messageAdapter);
        setTextModeVisible(true);
        initEmojiPanel();
        initAttachPanel();
        AppPrefs.saveServiceId(serviceId);
        // Menus load asynchronously; until they arrive, menus is null and toggleMenuPanel does
        // nothing.
        queryServiceIdList();
        // The progress dialog is closed when ChatMessageHandler receives code 1003 or 1004 for
        // this request.
        showProgressDialog();
        // The handler is set before the first history request so its reply is delivered here; an
        // empty anchor id asks for the newest messages.
        serviceApi.setHandler(chatHandler);
        serviceApi.getMessageHistory(serviceId, "", pageIndex, pageLimit);

    }
    @Override
    protected void onResume() {
        // ChatServiceClient keeps a single handler set through setHandler, so it is set again each
        // time this screen returns to the front, along with the dispatcher registration for this
        // serviceId.
        super.onResume();
        selectedImages.clear();
        if (chatHandler != null) {
            serviceApi.setHandler(chatHandler);
        }
        if(receiveHandler!=null){
            MessageDispatcher.getInstance().setServiceHandler(receiveHandler, serviceId);
        }

        hideReceiveTip();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any recording in progress and resets the record button, so no recording continues
        // while the screen is hidden.
        recordPanel.stopRecord();
        resetRecordState();
        closeProgressDialog();
        // When messages exist, the service id and the top row's position and offset are saved in
        // resumeServiceId, savedFirstPos and savedFirstTop.
        if (messages.size() > 0) {
            resumeServiceId = serviceId;
            savedFirstPos = msgListView.getFirstVisiblePosition();
            savedFirstTop = msgListView.getChildAt(0).getTop();
        }
        setAttachPanelVisible(false);
        setEmojiPanelVisible(false);
        hideKeyboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info("enter onStart");
        try {
            // Doubling the scroll friction makes flings in the message list shorter; any exception
            // is only logged.
            msgListView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen is no longer visible; clearing userScrolled lets
        // thumbnail loads auto-scroll again on return.
        audioPlayer.stopPlay();
        playingMsgId = null;
        userScrolled = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initLogic.
        EventBus.getDefault().unregister(this);

    }
    /**
     * Closes the screen on the UI thread when the unfollow-success event arrives, whichever thread
     * posts it.
     */
    @Subscriber(tag = "eb_unFollowServiceSuccess")
    public void eb_unFollowServiceSuccess(String msg){
        runOnUiThread(() -> finishPage());

    }
    /**
     * Delegates to BaseActivity.onFinish; every programmatic close in this class goes through
     * here.
     */
    final void finishPage(){
        onFinish();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_right_btn == id) {
            Intent intent = new Intent();
            intent.setClass(this, ServiceIDActivity.class);
            intent.putExtra("sid", serviceId);
            skipPage(intent,false);
        } else if (R.id.iv_send == id) {
            String msg = msgEditText.getText().toString();
            ServiceMessageNew message = ServiceMessageNew.buildTextMsg(serviceId, msg, 7);
            addMessage(message, true);
            serviceApi.sendMessageRequest(serviceId, msg, 7, "", "");
            // Clearing the text fires the watcher, which hides send and shows the attach switcher
            // again.
            msgEditText.setText("");
        } else if (R.id.textmodel_switcher == id) {
            // Switches between text and voice input: panels and keyboard close, text mode flips,
            // and send shows only when text mode is visible and the box is non-empty.
            MobclickAgent.onEvent(this, "dl_yuyin");
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
            setTextModeVisible(textModeLayout.getVisibility() == View.GONE);
            setSendButtonVisible(textModeLayout.getVisibility() == View.VISIBLE);
            scheduleScrollToBottom();
        } else if(R.id.menumodel_switcher == id){
            //菜單
            if(keyboardLayout.getVisibility() == View.VISIBLE){
                // The keyboard row being visible means the user wants the menu; otherwise the
                // keyboard row is restored.
                toggleMenuPanel(true);
            }else{
                toggleMenuPanel(false);
            }
        } else if (R.id.attach_switcher == id) {
            // Opens or closes the attach panel after forcing text mode and closing the emoji panel
            // and keyboard; the analytics event name depends on chatClass.
            if (SingleChat.class.equals(chatClass)) {
                MobclickAgent.onEvent(this, "dl_srk_addicon");
            } else {
                MobclickAgent.onEvent(this, "ql_srk_addicon");
            }
            setTextModeVisible(true);
            hideKeyboard();
            setEmojiPanelVisible(false);
            setAttachPanelVisible(attachLayout.getVisibility() == View.GONE);
            scheduleScrollToBottom();
        } else if (R.id.emoji_switcher == id) {
            // Opens or closes the emoji panel, closing the attach panel and keyboard first so only
            // one bottom area is showing.
            if (SingleChat.class.equals(chatClass)) {
                MobclickAgent.onEvent(this, "dl_biaoqing");
            } else {
                MobclickAgent.onEvent(this, "ql_biaoqing");
            }
            setAttachPanelVisible(false);
            hideKeyboard();
            setEmojiPanelVisible(emojiLayout.getVisibility() == View.GONE);
            scheduleScrollToBottom();
        }

    }

   /**
    * Does nothing while no menus are loaded. Showing the menu hides the keyboard row, the panels,
    * the keyboard, send and attach. Hiding it restores text mode and shows send only when text is
    * present.
    */
   public void toggleMenuPanel(boolean showMenu) {
        if(menus==null || menus.size() == 0){
            return;
        }
        menuSwitcher.setImageResource(showMenu ? R.drawable.keybord_icon : R.drawable.menu_open_icon);
        keyboardLayout.setVisibility(showMenu ? View.GONE : View.VISIBLE);
        menuLayout.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        if(showMenu){
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
            sendButton.setVisibility(View.GONE);
            attachSwitcher.setVisibility(View.GONE);
        }else{
            setTextModeVisible(true);
            sendButton.setVisibility(TextUtils.isEmpty(msgEditText.getText().toString()) ? View.GONE : View.VISIBLE);
        }
        
    }


    /**
     * Wall-clock time of the last press on the record button, used on release to detect holds of
     * 1500 ms or less.
     */
    private long touchDownTime;
    /**
     * Window y-coordinate above which a finger drag cancels the recording; set on each press from
     * the button's position.
     */
    private int recordCancelY;
    private boolean cancelRecord = false;
    /**
     * downEvent and upEvent are copies made with MotionEvent.obtain, kept across gestures so the
     * next press can tell how soon it follows the last release.
     */
    private MotionEvent downEvent;
    private MotionEvent upEvent;

    /**
     * Compares the new down event ev3 with the previous up event ev2 in event-time milliseconds.
     * For example, an up at 10000 and a down at 10400 give 400, which returns true, so no new
     * recording starts.
     */
    private boolean isWithinTapTime(MotionEvent ev1, MotionEvent ev2, MotionEvent ev3) {

        long interval = ev3.getEventTime() - ev2.getEventTime();
        if (interval <= 500) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 录音事件监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles only the record button and the message list, and always returns false so the
        // views still run their own touch handling.
        if (R.id.btn_record == v.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    // A first press, with no saved events, always starts recording; a press within
                    // 500 ms of the last release does not.
                    if (upEvent == null || downEvent == null || ! isWithinTapTime(downEvent, upEvent, event)) {

                        int[] viewLocation = new int[2];
                        recordButton.getLocationInWindow(viewLocation);
                        int viewX = viewLocation[0];
                        int viewY = viewLocation[1];

                        // The cancel line is one button height above the button's top; for
                        // example, a top of 1700 and a height of 120 give 1580, so raw y 1580 or
                        // less cancels.
                        recordCancelY = viewY - recordButton.getHeight();
                        audioPlayer.stopPlay();
                        // The file name is a 14-digit timestamp, a dash and a random number from 0
                        // to 98, which keeps names apart within the same second.
                        final String localUrl = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + "-"
                                + new Random().nextInt(99);
                        recordPanel.startRecord(PathConfig.tempPath, localUrl);
                        recordButton.setSelected(true);
                        recordPanel.updateTip(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip), true);
                        downEvent = MotionEvent.obtain(event);

                    } else {
                        if (! DeviceUtil.isRapidClick(2000)) {
                            FileUtils.showToast(getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getRawY();
                    // The tip text changes only when the finger crosses the line, not on every
                    // move event, and cancelRecord records which side the finger is on.
                    if (y <= recordCancelY) {
                        if (!cancelRecord) {
                            cancelRecord = true;
                            recordPanel.updateTip(getString(R.string.rkcloud_chat_audio_recording_finger_leave_tip), true);
                        }
                    } else {
                        if (cancelRecord) {
                            cancelRecord = false;
                            recordPanel.updateTip(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip), true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A hold of 1500 ms or less shows a short-time toast, but the recording still
                    // stops; onRecordFinish decides from the measured duration whether to send.
                    if((System.currentTimeMillis()-touchDownTime)<=1500){
                        ToastUtil.showToast("时间太短");
                    }
                    if (recordPanel != null) {
                        recordPanel.stopRecord();
                    }
                    // The release is saved so the next press can be checked with isWithinTapTime.
                    upEvent = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture stops recording but leaves cancelRecord as it was, so
                    // onRecordFinish decides from that flag.
                    if (recordPanel != null) {
                        recordPanel.stopRecord();
                    }
                    break;
            }

        } else if (R.id.list == v.getId()) {
            // Touching the message list closes both panels and the keyboard.
            setAttachPanelVisible(false);
            setEmojiPanelVisible(false);
            hideKeyboard();
        }

        return false;
    }

    /**
     * 录音结束
     */
    @Override
    public void onRecordFinish() {
        // The file and duration come from RecordPanel. A duration of 1 or more is built into an
        // AudioMessage and sent, unless the finger was dragged above the cancel line. The record
        // state is reset in every case.
        String recordFile = recordPanel.getRecordFile();
        int recordLength = recordPanel.getRecordDuration();
        if (recordLength >= 1) {
            AudioMessage audioMessage = AudioMessage.buildMsg(serviceId, recordFile);
            audioMessage.setNotifyText(getString(R.string.rkcloud_chat_notify_audio));
            if (!cancelRecord) {
                sendChatMessage(audioMessage);
            }
        } else if (recordLength > 0) {
            FileUtils.showToast(getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
        }
        resetRecordState();
    }

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open attach panel, then an open emoji panel, and consumes the key;
        // only when neither is open does it reach the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (attachLayout.getVisibility() == View.VISIBLE) {
                    setAttachPanelVisible(false);
                    return true;
                } else if (emojiLayout.getVisibility() == View.VISIBLE) {
                    setEmojiPanelVisible(false);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys change the music stream with the system volume UI and are
                // consumed.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from the take-photo and select-image items of the attach
        // panel; each result branch acts only on RESULT_OK.
        if (RESULT_OK == resultCode) {
            // 1.拍照
            if (1 == requestCode) {
                // takePhotoPath was set before the camera started, or restored by
                // onRestoreInstanceState. It is cleared after use so a repeated result does not
                // send the photo again.
                if (!TextUtils.isEmpty(takePhotoPath)) {
                    final File takePhoto = new File(takePhotoPath);
                    if (takePhoto.exists() && takePhoto.length() > 0) {
                        showProgressDialog();
                        // Compression runs asynchronously. Code 1009 carries on with the upload
                        // and code 1010 reports a failure; the dialog closes on 1010 or 1011.
                        serviceApi.compressImage(serviceId, PathConfig.tempPath, takePhotoPath, true);
                    }
                    takePhotoPath = null;
                }
            }
            // 2.选择图片
            else if (2 == requestCode) {
                // The picker returns its paths under "select_result", and each one is compressed
                // and uploaded separately. An empty path or a missing file returns early, so later
                // paths in the selection are not sent.
                selectedImages.clear();
                selectedImages.addAll(data.getStringArrayListExtra("select_result"));
                for (int i = 0; i < selectedImages.size(); i++) {
                    String selectPath = selectedImages.get(i);
                    if (!TextUtils.isEmpty(selectPath)) {
                        File selectFile = new File(selectPath);
                        if (!selectFile.exists()) {
                            return;
                        }
                        showProgressDialog();
                        serviceApi.compressImage(serviceId, PathConfig.tempPath, selectPath, false);
                    } else {
                        // 对于空地址不处理，直接退出
                        return;
                    }

                }

            }
            // 3. 视频录制
            else if (3 == requestCode) {
                RKCloudChatSelectVideoItem videoItem = null;
                if (data != null) {
                    // The recorded video arrives as a parcelable item; with no data or no item,
                    // nothing is sent.
                    videoItem = data.getParcelableExtra("intent_return_key_recordedvideo");
                }
                if (videoItem != null) {
                    VideoMessage videoMsg = VideoMessage.buildMsg(serviceId, videoItem.getFilePath());
                    videoMsg.setNotifyText(getString(R.string.rkcloud_chat_notify_video));
                    sendChatMessage(videoMsg);
                }
            }
            // 4. 选择文件
            else if (4 == requestCode) {
                String filePath = null;
                if (data != null) {
                    // A picked file path is wrapped in a FileMessage and sent through ChatManager;
                    // an empty path sends nothing.
                    filePath = data.getStringExtra("intent_return_filepath");
                }
                if (!TextUtils.isEmpty(filePath)) {
                    FileMessage fileMsg = FileMessage.buildMsg(serviceId, filePath);
                    fileMsg.setNotifyText(getString(R.string.rkcloud_chat_notify_file));
                    onSelectedKeys(getString(R.string.rkcloud_chat_notify_file));
                    sendChatMessage(fileMsg);
                }
            }
            // 5. 位置
            else if (5 == requestCode) {
                if (data != null) {
                    try {
                        Bundle b = data.getExtras();
                        // Location extras are packed into a JSON object with "type" 0 and sent as
                        // a CustomMessage; any exception while reading them is only logged.
                        double latitude = b.getDouble("latitude", 0d);
                        double longitude = b.getDouble("longitude", 0d);
                        String address = b.getString("address");
                        String name = b.getString("name");
                        String imageUrl = b.getString("image_url");
                        String imagePath = b.getString("image_path");

                        Map<String, Object> data2ExtMap = new HashMap<String, Object>();
                        data2ExtMap.put("type", 0);
                        data2ExtMap.put("latitude", latitude);
                        data2ExtMap.put("longitude", longitude);
                        data2ExtMap.put("address", address);
                        data2ExtMap.put("imageUrl", imageUrl);
                        data2ExtMap.put("imagePath", imagePath);

                        data2ExtMap.put("name", name);

                        JSONObject extJO = new JSONObject(data2ExtMap);
                        CustomMessage customMessage = CustomMessage.buildMsg(serviceId, extJO.toString());
                        customMessage.setNotifyText(getString(R.string.rkclout_chat_notify_location));
                        onSelectedKeys(getString(R.string.rkclout_chat_notify_location));
                        sendChatMessage(customMessage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the pending camera output path if the activity is recreated while the camera is
        // open, so the result can still find the photo.
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(takePhotoPath)) {
            outState.putString("takephonename", takePhotoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores and removes the saved camera path so onActivityResult can pick up the photo.
        if (savedInstanceState.containsKey("takephonename")) {
            takePhotoPath = savedInstanceState.getString("takephonename");
            savedInstanceState.remove("takephonename");
        }
    }

    @Override
    public void onImagesLoaded(ImageRequest.RequestType type, List<ImageResult> needRefreshImgResults) {

        // When thumbnails finish loading, the list redraws. It scrolls to the bottom only if the
        // user has not scrolled and the last row is visible; for example, with 30 messages, last
        // visible position 29.
        messageAdapter.notifyDataSetChanged();
        if (ImageRequest.RequestType.GET_MSG_THUMBNAIL == type || ImageRequest.RequestType.GET_MSG_VIDEO_THUMBNAIL == type) {
            if (!userScrolled) {
                if (messages.size() - 1 == msgListView.getLastVisiblePosition()) {
                    scheduleScrollToBottom();
                }
            }
        }

    }

    /**
     * Returns the record button and tip to their idle look and clears the cancel flag for the next
     * recording.
     */
    private void resetRecordState() {
        recordButton.setSelected(false);
        recordPanel.updateTip(getString(R.string.rkcloud_chat_audio_recording_finger_up_tip), false);
        cancelRecord = false;
    }

    /**
     * Holds one GridView per emoji page; the pager adapter reuses these views instead of creating
     * new ones.
     */
    private List<View> emojiPages = new ArrayList<View>();

    /**
     * Splits the icons into pages of 20, rounding up; for example, 45 icons give 45 / 20 = 2 with
     * remainder 5, so 3 pages. It also builds one indicator dot per page.
     */
    private void initEmojiPanel() {
        int pagerSize = 20;
        int verticalSpacing = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);
        final int[] emojiIcons = EmojiTable.EMOJI_ICONS;
        int numTotal = emojiIcons.length;
        int numPages = numTotal / pagerSize;
        if (numTotal % pagerSize != 0) {
            numPages += 1;
        }
        // 1.Reset all items
        emojiPointsLayout.removeAllViews();
        emojiPages.clear();
        LinearLayout.LayoutParams pointlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pointlp.leftMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        pointlp.rightMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        // 2.Create
        for (int i = 0; i < numPages; i++) {
            ImageView pointV = new ImageView(this);
            pointV.setLayoutParams(pointlp);
            pointV.setImageResource(R.drawable.bg_rkcloud_chat_img_point);
            if (i == 0) {
                pointV.setSelected(true);
            } else {
                pointV.setSelected(false);
            }
            emojiPointsLayout.addView(pointV);
        }
        // 3.Create page
        for (int i = 0; i < numPages; i++) {

            final List<Integer> iconList = new ArrayList<Integer>();
            for (int j = 0; j < pagerSize; j++) {
                if ((i * pagerSize + j) < numTotal) {
                    int drawRes = emojiIcons[i * pagerSize + j];
                    iconList.add(drawRes);
                }
            }
            // The value 0 marks the delete cell, so each page has up to 21 cells in 7 columns,
            // which is 3 rows.
            iconList.add(0); // Add delete
            final GridView ev = new GridView(this);
            ev.setNumColumns(7);
            ev.setHorizontalSpacing(verticalSpacing);
            ev.setVerticalSpacing(verticalSpacing);
            ev.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            ev.setSelector(new ColorDrawable(Color.TRANSPARENT));
            ev.setCacheColorHint(0);
            ev.setVerticalScrollBarEnabled(false);
            ev.setHorizontalScrollBarEnabled(false);
            EmojiAdapter adapter = new EmojiAdapter(this, iconList);
            ev.setAdapter(adapter);
            final int pageNo = i;
            ev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // An emoji cell maps to EMOJI_CODES at pageNo * 20 + position, for example
                    // page 2, position 3 gives index 43, so EMOJI_CODES must line up with
                    // EMOJI_ICONS.
                    if (iconList.get(position) != 0) {
                        msgEditText.insertEmoji(EmojiTable.EMOJI_CODES[pageNo * pagerSize
                                + position]);
                    } else {
                        if (!TextUtils.isEmpty(msgEditText.getText())) {
                            // Delete works only with a non-empty box and a cursor past the start,
                            // removing the character before the cursor or a whole emoji code.
                            final int selection = msgEditText.getSelectionStart();
                            if (selection > 0) {
                                String text = msgEditText.getText().toString().substring(0, selection);
                                // If the five characters before the cursor form "~:", two
                                // characters and "~", the whole code is removed. For example,
                                // "hi~:ab~" with the cursor at 7 deletes characters 2 to 7.
                                // Otherwise only one character goes.
                                if (text.length() >= 5) {
                                    String lastFive = text.substring(selection - 5, selection);
                                    if (lastFive.matches("" + '~' + ":.{2}" + '~')) { // 删除一个完整的表情编码
                                        msgEditText.getEditableText().delete(selection - 5, selection);
                                        return;
                                    }
                                }
                                msgEditText.getEditableText().delete(selection - 1, selection);
                            }
                        }
                    }
                }
            });
            emojiPages.add(ev);
        }
        // 4.Add adapter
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
            public boolean isViewFromObject(View view, Object object) {
                return object == view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < emojiPages.size()) {
                    ((ViewPager) container).removeView(emojiPages.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                View item = emojiPages.get(position);
                ((ViewPager) container).addView(item, 0);

                return item;
            }
        });
        // Marks the dot of the selected page and clears the others.
        emojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int childCount = emojiPointsLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView childPoint = (ImageView) emojiPointsLayout.getChildAt(i);
                    if (position != i) {
                        childPoint.setSelected(false);
                    } else {
                        childPoint.setSelected(true);
                    }
                }
            }
        });
        // A single page needs no indicator, so the dots are hidden.
        emojiPointsLayout.setVisibility(numPages > 1 ? View.VISIBLE : View.GONE);
    }

    private List<View> attachPages = new ArrayList<View>();

    /**
     * Builds the attach panel the same way as the emoji panel: the two menu items fit on one
     * 8-item page, so its dots are hidden.
     */
    private void initAttachPanel() {
        // 1.Init data
        int verticalSpacing = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);
        List<ChatMenuItem> menuList = new ArrayList<ChatMenuItem>();

        menuList.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.SELECTLOCALIMAGE, R.drawable.chat_attachope_selectimg, getString(R.string.rkcloud_chat_msgfooter_attach_img)));
        menuList.add(new ChatMenuItem(ChatMenuItem.ChatMenuType.TAKEPHOTO, R.drawable.chat_attachope_takephoto, getString(R.string.rkcloud_chat_msgfooter_attach_takephoto)));
        // 2.Reset all items
        int menuSize = menuList.size();
        int pagerSize = 8;
        int numPages = menuSize / pagerSize;
        if (menuSize % pagerSize != 0) {
            numPages += 1;
        }
        attachPointsLayout.removeAllViews();
        attachPages.clear();
        LinearLayout.LayoutParams pointlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pointlp.leftMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        pointlp.rightMargin = (int) getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        // 3.Create
        for (int i = 0; i < numPages; i++) {

            ImageView pointV = new ImageView(this);
            pointV.setLayoutParams(pointlp);
            pointV.setImageResource(R.drawable.bg_rkcloud_chat_img_point);
            if (i == 0) {
                pointV.setSelected(true);
            } else {
                pointV.setSelected(false);
            }
            attachPointsLayout.addView(pointV);
        }
        // Page
        for (int i = 0; i < numPages; i++) {
            final List<ChatMenuItem> menuList2 = new ArrayList<ChatMenuItem>();
            for (int j = 0; j < pagerSize; j++) {
                if ((i * pagerSize + j) < menuSize) {
                    menuList2.add(menuList.get(i * pagerSize + j));
                }
            }
            GridView ev = new GridView(this);
            ev.setNumColumns(4);
            ev.setHorizontalSpacing(verticalSpacing);
            ev.setVerticalSpacing(verticalSpacing);
            ev.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            ev.setSelector(new ColorDrawable(Color.TRANSPARENT));
            ev.setCacheColorHint(0);
            ev.setVerticalScrollBarEnabled(false);
            ev.setHorizontalScrollBarEnabled(false);
            AttachMenuAdapter adapter = new AttachMenuAdapter(this, menuList2);
            ev.setAdapter(adapter);
            ev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Select-image opens the multi-select picker with request code 2, and
                    // take-photo starts the camera with request code 1; both results return to
                    // onActivityResult.
                    final ChatMenuItem item = menuList2.get(position);
                    if (ChatMenuItem.ChatMenuType.SELECTLOCALIMAGE == item.type) {
                        if (SingleChat.class.equals(chatClass)) {
                            MobclickAgent.onEvent(ServiceIdChatMsgNewActivity.this, "dl_zone_tupian");
                        } else {
                            MobclickAgent.onEvent(ServiceIdChatMsgNewActivity.this, "ql_zone_tupian");
                        }
                        PhotoPicker.create().showCamera(false).multi().start(ServiceIdChatMsgNewActivity.this, 2);

                    } else if (ChatMenuItem.ChatMenuType.TAKEPHOTO == item.type) {
                        if (SingleChat.class.equals(chatClass)) {
                            MobclickAgent.onEvent(ServiceIdChatMsgNewActivity.this, "dl_zone_paizhao");
                        } else {
                            MobclickAgent.onEvent(ServiceIdChatMsgNewActivity.this, "ql_zone_paizhao");
                        }
                        // The temp directory is created first so the camera can write to it. The
                        // output path is the temp path plus "takephoto_" and the current
                        // milliseconds with ".jpg", and it is kept in takePhotoPath for the
                        // result.
                        FileUtils.createDir(PathConfig.tempPath);
                        takePhotoPath = String.format("%stakephoto_%d.jpg", PathConfig.tempPath, System.currentTimeMillis());
                        final File takePhoto = new File(takePhotoPath);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhoto));
                        ServiceIdChatMsgNewActivity.this.startActivityForResult(intent, 1);
                    } else{
                        // Any other menu type only shows a placeholder toast.
                        ToastUtil.showToast("敬请期待");
                    }

                }
            });
            attachPages.add(ev);
        }
        // 4.Add adapter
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
            public boolean isViewFromObject(View view, Object object) {
                return object == view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < attachPages.size()) {
                    ((ViewPager) container).removeView(attachPages.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                View item = attachPages.get(position);
                ((ViewPager) container).addView(item, 0);

                return item;
            }
        });
        attachPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int childCount = attachPointsLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView childPoint = (ImageView) attachPointsLayout.getChildAt(i);
                    if (position != i) {
                        childPoint.setSelected(false);
                    } else {
                        childPoint.setSelected(true);
                    }
                }
            }
        });
        attachPointsLayout.setVisibility(numPages > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Text mode hides the record button and shows attach only when the box is empty; voice mode
     * shows the record button and attach.
     */
    private void setTextModeVisible(boolean show) {
        if (show) {
            textModeLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            attachSwitcher.setVisibility(TextUtils.isEmpty(msgEditText.getText().toString()) ? View.VISIBLE : View.GONE);
        } else {
            textModeLayout.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            attachSwitcher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Even when asked to show, the send button appears only if the box holds text.
     */
    private void setSendButtonVisible(boolean show) {
        if (show) {
            sendButton.setVisibility(TextUtils.isEmpty(msgEditText.getText().toString()) ? View.GONE : View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Closing the panel also resets its pager to the first page, so it reopens there.
     */
    private void setAttachPanelVisible(boolean show) {
        if (show) {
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
     * Closing the emoji panel resets its pager to the first page, just as the attach panel does.
     */
    private void setEmojiPanelVisible(boolean show) {
        if (show) {
            emojiLayout.setVisibility(View.VISIBLE);
            emojiSwitcher.setSelected(true);
        } else {
            emojiLayout.setVisibility(View.GONE);
            emojiSwitcher.setSelected(false);
            emojiPager.setCurrentItem(0);
        }

    }

    private void hideKeyboard() {
        // Skips the call only when the window's soft input mode is exactly
        // SOFT_INPUT_STATE_HIDDEN; HIDE_NOT_ALWAYS leaves a keyboard that was opened explicitly.
        if (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN != getWindow().getAttributes().softInputMode) {
            // 隐藏输入法
            inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideSoftInput(IBinder token) {
        // A null token, such as from a detached view, makes this a no-op.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * 发送消息
     *
     * @param msg
     */

    private void sendChatMessage(RKCloudChatBaseMessage msg) {
        // These messages go through ChatManager and are not added to messages here. Clearing
        // userScrolled lets loaded thumbnails scroll the list again, and lastSendId records the
        // serial number.
        if (msg != null) {
            userScrolled = false;
            messageSender.sendMessage(msg);
            lastSendId = msg.getMsgSerialNum();
        }
    }

    /**
     * Appends to the shared list and refreshes the adapter; callers choose whether to scroll, so
     * incoming messages do not pull a reader away from older ones.
     */
    private synchronized void addMessage(ServiceMessageNew message, boolean scrollToBottom) {
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        if (scrollToBottom) {
            scheduleScrollToBottom();
        }
    }

    /**
     * Hides the new-message tip but keeps its space, and clears pendingMsgId with it.
     */
    private void hideReceiveTip() {
        receiveTipView.setVisibility(View.INVISIBLE);
        pendingMsgId = null;
    }

    /**
     * The scroll is delayed 500 ms so keyboard, panel and adapter layout changes finish before the
     * last row is selected.
     */
    private void scheduleScrollToBottom() {
        hideReceiveTip();
        // scroll the list to the last item
        handler.postDelayed(() -> scrollToLatest(), 500);
    }

    final void scrollToLatest(){
        // If reading the count throws, items stays 0 and no scroll happens; otherwise the last row
        // is selected.
        int items = 0;
        try {
            items = messageAdapter.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (items > 0) {
            msgListView.setSelection(items - 1);
        }
    }
    /**
     * Opens the menu's URL in WebViewActivity with the menu name as the page title.
     */
    public void openWebPage(String url,String urlTitle){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("urlTitle", urlTitle);
        skipPage(intent, false);
    }

    /**
     * 发消息
     * @param key
     */
    public void sendMenuKeys( String key){
        // Sends the menu keys to the service. A reply whose status equals AppConfig.code4000 is
        // parsed into a menu message and appended with scrolling. A null parse result, an empty
        // body or a request error shows a system-error toast.
        ChatServiceClient.getInstance().searchService(serviceId, key, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    ServiceMenuMessageResponse resp = gson.fromJson(body, ServiceMenuMessageResponse.class);
                    if (resp != null) {
                        if (resp.getStatus().equals(AppConfig.code4000)) {
                            ServiceMessageNew serviceMenuMessage = resp.getContent().getServiceMenuMessage();
                            addMessage(serviceMenuMessage,true);
                        }
                    } else {
                        ToastUtil.showToastMessage("系统异常");
                    }
                } else {
                    ToastUtil.showToastMessage("系统异常");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LogUtil.error("queryMenuService = "+response.getException().toString());
                ToastUtil.showToastMessage("系统异常");
            }
        });


    }
    public void onSelectedKeys(String content){

    }
    public void queryServiceIdList(){
        // Asks for the service list and takes the entry whose sid matches serviceId. Its menus,
        // icon URL and name replace the current values, and the loop stops at the first match.
        ChatServiceClient.getInstance().getServiceIdList(1, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    GetServiceIdListResponse resp = gson.fromJson(body, GetServiceIdListResponse.class);
                    if (resp != null && resp.getContent() != null) {
                        if (resp.getStatus().equals(AppConfig.code4000)) {
                            List<ServiceIdInfo> servicelist = resp.getContent().getServicelist();
                            if (servicelist!=null) {

                                for (int i=0;i<servicelist.size();i++){
                                    if(servicelist.get(i).getSid().equals(serviceId)) {
                                        ServiceIdInfo serviceIdInfo = servicelist.get(i);
                                        menus = serviceIdInfo.getMenu();
                                        if(null!=serviceIdInfo.getIcondata()&&null!=serviceIdInfo.getIcondata().getImgurl()){

                                            headImageUrl = AppConfig.baseUrl+serviceIdInfo.getIcondata().getImgurl();

                                        }
                                        if(serviceIdInfo.getSname()!=null){
                                            titleView.setText(serviceIdInfo.getSname());

                                        }
                                        break;
                                    }
                                }
                                // Only top-level entries, with parent "0", go into the grid. The
                                // grid has one column per entry up to 3, so 2 entries give 2
                                // columns and 5 give 3.
                                if(menus!=null && menus.size()>0){
                                    menuSwitcher.setVisibility(View.VISIBLE);
                                    List<Menus> menus1 = new ArrayList<>();
                                    int index=0;
                                    for (int i = 0; i < menus.size(); i++) {
                                        if("0".equals(menus.get(i).getParent())){
                                            index++;
                                            menus1.add(menus.get(i));
                                        }

                                    }
                                    if(menus1.size() <= 3){
                                        menuGrid.setNumColumns(menus1.size());
                                    } else{
                                        menuGrid.setNumColumns(3);
                                    }

                                    MenuItemAdapter menuItemAdapter = new MenuItemAdapter(ServiceIdChatMsgNewActivity.this, R.layout.item_main_menu,
                                            R.id.main_menu_item_title, menus1);
                                    menuGrid.setAdapter(menuItemAdapter);
                                    menuGrid.setOnItemClickListener((parent, view, position, id) ->
                                            onMainMenuItemClick(menus1, parent, view, position, id));
                                    // When menus exist, the menu area opens instead of the
                                    // keyboard; with none, the switcher is hidden.
                                    toggleMenuPanel(true);
                                }else{
                                    menuSwitcher.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                }
            }

            // Handles only grid positions 0 to 2. It collects the entries whose parent equals this
            // entry's menuId; with none, it opens the URL or sends the keys and reports the click
            // through ServerSync, otherwise it shows the sub-menu popup.
            final void onMainMenuItemClick(List<Menus> mainMenus, AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2: {
                        PopupMenu popupMenu = new PopupMenu(ServiceIdChatMsgNewActivity.this, view);
                        Menu popupItems = popupMenu.getMenu();
                        List<Menus> subMenus = new ArrayList<Menus>();
                        for (int i = 0; i < menus.size(); i++) {
                            if (TextUtils.equals(menus.get(i).getParent(), mainMenus.get(position).getMenuId())) {
                                subMenus.add(menus.get(i));
                                popupItems.add(menus.get(i).getMenuName());
                            }
                        }

                        popupMenu.getMenuInflater().inflate(R.menu.menu_item, popupItems);
                        popupMenu.setOnMenuItemClickListener(item -> onSubMenuItemClick(subMenus, item));

                        if (subMenus.size()==0){

                            if (mainMenus.get(position).getMenuType().equals("view")) {
                                openWebPage(mainMenus.get(position).getUrl(),mainMenus.get(position).getMenuName());
                            } else if (mainMenus.get(position).getMenuType().equals("click")) {
                                sendMenuKeys(mainMenus.get(position).getKeys());
                            }
                            ServerSync.clickServiceMenu(mainMenus.get(position).getMenuId()+"");
                        }else {
                            showMenuPopup(view, subMenus);
                        }

                    }
                }
            }

            // Shows the chosen title as a toast, then acts on every sub-menu entry whose name
            // equals it, opening a web page or sending keys by menu type.
            final boolean onSubMenuItemClick(List<Menus> subMenus, MenuItem item) {
                ToastUtil.showToast(item.getTitle()+"");
                for (int i = 0; i < subMenus.size(); i++) {
                    if (item.getTitle().equals(subMenus.get(i).getMenuName())) {
                        if (subMenus.get(i).getMenuType().equals("view")) {
                            openWebPage(subMenus.get(i).getUrl(),subMenus.get(i).getMenuName());
                        } else if (subMenus.get(i).getMenuType().equals("click")) {
                            sendMenuKeys(subMenus.get(i).getKeys());
                        }
                    }
                }
                return true;
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LogUtil.error("queryNewServiceIdRequest = "+response.getException().toString());
            }
        });


    }
    /**
     * The popup is as wide as the anchor. Its height is the item count times the measured layout
     * height plus 1 px per divider, so 3 items of 120 px give 363. It sits that high above the
     * anchor plus 3 dp.
     */
    private void showMenuPopup(View parent,  List<Menus> menus){
        View itemLayout = LayoutInflater.from(this).inflate(R.layout.item_menu_item,null);
        ListView listView = (ListView) itemLayout.findViewById(R.id.items_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_bg)));
        listView.setDividerHeight(1);
        listView.setAdapter(new MenuItemAdapter(this,R.layout.item_item_menu
                ,R.id.menu_item_title, menus));
        listView.setOnItemClickListener((adapterView, view, position, id) ->
                onMenuItemClick(menus, adapterView, view, position, id));
        menuPopup = new PopupWindow(itemLayout,  WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setWidth(parent.getWidth());
        menuPopup.setTouchable(true); // 设置popupwindow可点击
        menuPopup.setTouchInterceptor((v, event) -> interceptPopupTouch(v, event));
        menuPopup.setAnimationStyle(android.R.style.Animation_InputMethod); // 设置动画
        menuPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
        // measure(0, 0) uses unspecified specs in both directions, so the measured height is the
        // layout's natural height, which is then used per row.
        itemLayout.measure(0,0);
        int menuItemWidth = itemLayout.getMeasuredWidth();
        int menuItemHeight = itemLayout.getMeasuredHeight();
        int listSize = menus.size();
        int totalHeight = listSize*menuItemHeight+listSize*1;
        menuPopup.setHeight(totalHeight);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        menuPopup.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],location[1] - totalHeight-DensityUtil.dip2px(this,3.0F));
    }
    /**
     * Reads the entry at the clicked position, where any exception only leaves it null. A found
     * entry opens a page or sends keys and its click is reported, and the popup is always
     * dismissed if it is showing.
     */
    final void onMenuItemClick(List menus, AdapterView parent, View view, int position, long id){
        Menus menu = null;
        try {
            menu = (Menus) menus.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(menu!=null){
            if (menu.getMenuType().equals("view")) {
                openWebPage(menu.getUrl(),menu.getMenuName());
            } else if (menu.getMenuType().equals("click")) {
                sendMenuKeys(menu.getKeys());
            }
            ServerSync.clickServiceMenu(menu.getMenuId()+"");
        }
        if(menuPopup!=null && menuPopup.isShowing()){
            menuPopup.dismiss();
        }
    }

    /**
     * Returning false lets the popup handle each touch itself.
     */
    static boolean interceptPopupTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Inserts a history page above the current messages; a page with fewer than 20 items, or an
     * empty one, marks the history as finished.
     */
    private void onMessageListUpdated(List<ServiceMessageNew> historyList) {
        isLoadingHistory = false;
        if (historyList != null && historyList.size() != 0) {
            // 不足一页说明没有更多历史
            if (historyList.size() < 20) {
                noMoreHistory = true;
            }
            messages.addAll(0, historyList);
            messageAdapter.notifyDataSetChanged();
            int lastLoaded = historyList.size() - 1;
            // With 20 or fewer messages the newest loaded row is selected, so a first page of 20
            // selects row 19. Otherwise the earlier top row is restored at its new index, and
            // auto-scroll returns after 500 ms.
            if (messages.size() < 21) {
                msgListView.setSelection(lastLoaded);
            } else {
                msgListView.setSelectionFromTop(lastLoaded + firstVisiblePos, firstVisibleTop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                }, 500);
            }
            // Records the id of the new oldest message.
            oldestMsgId = messages.get(0).getId();
        } else {
            noMoreHistory = true;
        }
    }

    @NBSInstrumented
    private class ChatMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int msgcode = msg.what;
                // A history reply with code 0 and items is inserted through onMessageListUpdated.
                // An empty page or a failure code lowers pageIndex so the same page is asked for
                // again, and a failure also shows the server message.
                if (1003 == msgcode) {
                    closeProgressDialog();
                    String response = (String) msg.obj;
                    LogUtil.info("enter getMessageHistory body = " + response);
                    if(!TextUtils.isEmpty(response)){
                        ServiceMessageNewResponse historyResp = new Gson().fromJson(response, ServiceMessageNewResponse.class);
                        if(historyResp!=null && historyResp.getCode() == 0){
                            List<ServiceMessageNew> historyList = historyResp.getData().getList();
                            if(historyList!=null && historyList.size() >0){
                                onMessageListUpdated(historyList);
                            }else{
                                if(pageIndex >0){
                                    pageIndex -=1;
                                }
                            }

                        }else{
                            ToastUtil.showToast(historyResp.getMessage());
                            if(pageIndex >0){
                                pageIndex -=1;
                            }
                        }
                    }
                    isLoadingHistory = false;
                    loadingMoreLayout.setVisibility(View.GONE);
                }else if(1004 == msgcode){
                    closeProgressDialog();
                    if(pageIndex >0){
                        pageIndex -=1;
                    }
                    isLoadingHistory = false;
                    loadingMoreLayout.setVisibility(View.GONE);

                } else if (1008 == msgcode) { // 发送我的消息
                    String response = (String) msg.obj;
                    if(!TextUtils.isEmpty(response)){
                        LogUtil.info("enter sendMessageReq body = " + response);
                        ServiceBaseResponse resp = new Gson().fromJson(response, ServiceBaseResponse.class);
                        if(resp!=null && resp.getCode() == 0){
                            LogUtil.info("发送成功");
                        }else{
                            LogUtil.info("发送失败");
                        }
                    }else{
                        LogUtil.info("发送失败");
                    }
                } else  if (1005 == msgcode) { // 发送我的消息
                    LogUtil.info("发送失败");
                } else if (1006 == msgcode) { // 结束聊天回调
                    String response = (String) msg.obj;
                    if(!TextUtils.isEmpty(response)){
                        LogUtil.info("enter sendMessageReq body = " + response);
                        ServiceBaseResponse resp = new Gson().fromJson(response, ServiceBaseResponse.class);
                        if(resp!=null && resp.getCode() == 0){
                            LogUtil.info("聊天结束回调成功");
                        }
                    }else{
                        LogUtil.info("聊天结束回调失败");
                    }
                }else if (1007 == msgcode) { // 结束聊天回调
                    LogUtil.info("聊天结束回调失败");
                } else if (1001 == msgcode || 1002 == msgcode){
                    // The SD-card toast applies only when the callback's serviceId matches this
                    // screen.
                    if (ServiceIdChatMsgNewActivity.this.serviceId.equalsIgnoreCase((String) msg.obj)) {
                        closeProgressDialog();
                        FileUtils.showToast(getString(R.string.rkcloud_chat_sdcard_unvalid));
                    }
                }else  if (1010 == msgcode) {
                    try {
                        // Shows the resize-failure toast only when the failed compression was
                        // started for this serviceId.
                        if (ServiceIdChatMsgNewActivity.this.serviceId.equalsIgnoreCase((String) msg.obj)) {
                            closeProgressDialog();
                            FileUtils.showToast(getString(R.string.rkcloud_chat_resize_image_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if (1009 == msgcode) {
                    // The body is a comma-separated list whose first field is the serviceId and
                    // second the compressed file path; fields 2 and 3 go unchanged to uploadImage.
                    String body = (String) msg.obj;
                    LogUtil.info("图片压缩成功");
                    String[] composeParams=null;
                    if (!TextUtils.isEmpty(body)) {
                        composeParams = body.split(",");
                    }
                    if(composeParams!=null && ServiceIdChatMsgNewActivity.this.serviceId.equalsIgnoreCase(composeParams[0])){
                        if(composeParams[1]!=null){
                            String path = composeParams[1];
                            String base64 = Base64Util.fileToBase64(path);
                            // Builds a data URI from the file extension, so "/tmp/a.jpg" becomes
                            // "data:image/jpg;base64," followed by the file's Base64.
                            String base64Data = "data:image/" + path.substring(path.lastIndexOf(".") + 1) + ";base64," + base64;
                            serviceApi.uploadImage(base64Data,composeParams[1],composeParams[2],composeParams[3]);


                        }
                    }
                } else if (1011 == msgcode) {
                    String response = (String) msg.obj;
                    closeProgressDialog();
                    if(!TextUtils.isEmpty(response)){
                        LogUtil.info("uploadImg success body = " + response);
                        ServiceImgUploadResponse resp = new Gson().fromJson(response, ServiceImgUploadResponse.class);
                        // On code 200 the large image URL is prefixed with the base URL and mapped
                        // to the local file in AppState.cacheMap. The image message, type 8, is
                        // added without scrolling and then sent with that full URL.
                        if(resp!=null && resp.getCode() == 200){
                            String minUrl = resp.getContent().getMin();
                            String originImgUrl = resp.getContent().getMax();
                            String imgWidth = msg.getData().getString("imgWidth");
                            String imgHeight = msg.getData().getString("imgHeight");
                            String imgLocalPath = msg.getData().getString("imgLocalPath");
                            originImgUrl = AppConfig.baseUrl+originImgUrl;
                            AppState.cacheMap.put(originImgUrl, imgLocalPath);
                            ServiceMessageNew message = ServiceMessageNew.buildImgMsg(serviceId, minUrl, originImgUrl, 8, imgWidth, imgHeight);
                            addMessage(message, false);
                            //发消息
                            serviceApi.sendMessageRequest(serviceId, originImgUrl, 8, imgWidth,imgHeight);
                        }
                    }else{
                        LogUtil.info("图片上传失败");
                    }
                }else if (1012 == msgcode) {
                    LogUtil.info("图片上传失败");
                }else if(100105 == msgcode){
                    // Code 100105 hides the unread-count view and zeroes both counters.
                    unreadCountView.setVisibility(View.GONE);
                    unreadCount = 0;
                    pendingCount = 0;
                }else if(100106 == msgcode){
                    hideReceiveTip();
                }else if(100107 == msgcode){
                    // Hides the tip only when at least 30000 ms have passed since lastActiveTime.
                    if(System.currentTimeMillis()-lastActiveTime >=30000){
                        hideReceiveTip();
                    }
                } else if((100201 == msgcode || 100203 == msgcode)){
                    // arg1 selects the error toast, and codes 5 and 2022 also close the screen.
                    // The message's progress is then removed and it is marked failed.
                    String msgId = (String) msg.obj;
                    if(2005 == msg.arg1){
                        FileUtils.showToast(getString(R.string.rkcloud_chat_forbid_sendmms_toself));
                    }else if(5 == msg.arg1){//非法的接收者
                        FileUtils.showToast(getString(R.string.rkcloud_chat_illegal_receiver));
                        finishPage();
                    }else if(2022 == msg.arg1){//没有在群组中
                        FileUtils.showToast(getString(R.string.rkcloud_chat_unuser_in_group));
                        finishPage();
                    }else if(2003 == msg.arg1){//大小限制
                        FileUtils.showToast(getString(R.string.rkcloud_chat_mmssize_exceed));
                    }else if(2002 == msg.arg1){//播放时间限制
                        FileUtils.showToast(getString(R.string.rkcloud_chat_mmsduration_exceed));
                    }else if(2001 == msg.arg1){//资源文件找不到
                        FileUtils.showToast(getString(R.string.rkcloud_chat_unfound_resource));
                    }else if(4 == msg.arg1){//未初始化
                        FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                    }else if(2 == msg.arg1){//网络断开
                        FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                    }
                    messageAdapter.removeProgress(msgId);
                    updateSendStatus(msgId);
                } else if(100204 == msgcode){
                    // Like the previous branch but also closes the progress dialog, and it never
                    // closes the screen.
                    closeProgressDialog();
                    String msgId = (String) msg.obj;
                    if(2001 == msg.arg1){//资源文件找不到
                        FileUtils.showToast(getString(R.string.rkcloud_chat_unfound_resource));
                    }else if(4 == msg.arg1){//未初始化
                        FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                    }else if(2 == msg.arg1){//网络断开
                        FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                    }
                    messageAdapter.removeProgress(msgId);
                    updateSendStatus(msgId);
                } else if(100108 == msgcode || 100210 == msgcode){
                    String msgId = (String) msg.obj;
                    // These codes mark the message with this id as failed.
                    updateSendStatus(msgId);
                }else if(100208 == msgcode){
                    String msgId = (String) msg.obj;
                    if(!TextUtils.isEmpty(msgId)){
                        // Passes arg1 to the adapter as the progress of the message with this id.
                        messageAdapter.updateProgress(msgId,msg.arg1);
                    }
                }else if(100209 == msgcode){
                    String msgId = (String) msg.obj;
                    if(!TextUtils.isEmpty(msgId)){
                        updateSendStatus(msgId);
                        // Playback stops when arg1 is 0 and this message is the one playing.
                        if(msg.arg1 == 0 && msgId.equals(playingMsgId)){
                            audioPlayer.stopPlay();
                        }
                        messageAdapter.removeProgress(msgId);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //是否发送完成标志
    private boolean sendFlag = false;

    //暂停时记录的首个可见位置
    private int savedFirstPos = -1;
    //暂停时记录的首个可见项顶部偏移
    private int savedFirstTop = -1;
    //是否没有更多消息状态
    private boolean noMoreHistory = false;
    /**
     * Reset to 0 in initData.
     */
    private long lastMsgTime = 0;
    private String lastSendId;
    /**
     * Reset to false in initData.
     */
    private boolean historyFlag = false;
    /**
     * Compared with the current time by the 100107 branch.
     */
    private long lastActiveTime = 0 ;
    /**
     * Set when an older page is requested and cleared by codes 1003 and 1004 and by
     * onMessageListUpdated; while true, no further page is requested.
     */
    private boolean isLoadingHistory = false;
    /**
     * Handles only what 111 carrying a ServiceMessageNew for this serviceId. It auto-scrolls only
     * when the last row is visible, so someone reading older messages is not moved.
     */
    private class ReceiveMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(111 == msg.what){
                ServiceMessageNew message = (ServiceMessageNew) msg.obj;
                if(message!=null && serviceId.equalsIgnoreCase(message.getServiceId())){
                    if (messages.size() - 1 == msgListView.getLastVisiblePosition()) {

                        addMessage(message,true);
                    }else {
                        addMessage(message,false);
                    }

                }
            }

        }

    }



    /**
     * Marks the first message whose id equals msgId as STATUS_FAILED and redraws; an unknown id
     * changes nothing.
     */
    private void updateSendStatus(String msgId){

        for(ServiceMessageNew msg : messages){
            if(msg.getId().equals(msgId)){
                msg.setSendStatus(MessageDirection.STATUS_FAILED);
                messageAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Set by any scroll-state change and cleared by sending and by onStop; while true, thumbnail
     * loads do not move the list.
     */
    private boolean userScrolled = false;
    /**
     * Set during scrolling and cleared when the list is idle; the edit-text focus and click
     * handlers check it.
     */
    private boolean isScrolling = false;

    private int lastInputLength = 0;
    /**
     * Paths from the image picker; cleared in onResume and before each picker result is processed.
     */
    private List<String> selectedImages = new ArrayList<String>(9);
    private int pageSize = 10;
    /**
     * Saved and restored through the instance state under "takephonename".
     */
    private String takePhotoPath = null;
    private boolean isInited = false;

    /**
     * Zeroed in initData and by code 100105.
     */
    private int pendingCount = 0; //未读消息数
    private String resumeServiceId = null;

    private int sessionTimeoutMs = 2 * 60 * 1000;

    // 起始消息编号
    private String oldestMsgId = "";
    // 获取消息的分页号（从0开始）和大小
    private int pageIndex = 0;
    /**
     * Sent as the page size with every history request; onMessageListUpdated treats a page of
     * fewer than 20 items as the last, so the two values must stay equal.
     */
    private String pageLimit = "20";


    @Override
    public void processResult(Message msg) {
        final int identifier = msg.what;

    }
}
