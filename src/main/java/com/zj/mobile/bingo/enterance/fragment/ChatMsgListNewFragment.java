package com.zj.mobile.bingo.enterance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.demo.ui.base.RKCloudChatBaseFragment;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.sdkbase.message.SdkSession;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.im.MyServiceMsgListActivity;
import com.zj.mobile.bingo.im.constants.MessageDirection;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.im.model.ServiceListResponse;
import com.zj.mobile.bingo.im.model.ServiceMenuMessage;
import com.zj.mobile.bingo.im.network.ChatServiceClient;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.MsgCenterListActivity;
import com.zj.mobile.bingo.ui.MySearchActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.GroupAvatarUtil;
import com.zj.mobile.bingo.util.ImageUtil2;
import com.zj.mobile.bingo.util.JsonUtils;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.rvwidget.MsgDialogFragment;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.WriteMailActivity;
import com.zj.mobile.email.adapter.MailEntry;
import custom.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Observer;

@NBSInstrumented
public class ChatMsgListNewFragment extends RKCloudChatBaseFragment implements View.OnClickListener,
        ImageLoader.ImageLoadListener {
    private ChatDatabaseDao database;

    /**
     * SDK
     */
    private MessageDispatcher msgManager;
    private ChatManager chatManager;
    private DemoContactProvider contactManager;
    /**
     * Static. onCreateView replaces it, and every type-2 query refills it.
     */
    public static List<RKCloudChatBaseChat> chatSnapshot;
    /**
     * Static. onCreateView replaces it, and every contact query result replaces its contents.
     */
    public static Map<String, ContactEntity> contactCache = new HashMap<String, ContactEntity>();// 联系人快照
    public static String topTag = "TOP";

    /**
     * ui
     */
    private Context context;
    private TextView titleView;// 标题
    private ImageView backView;// 返回按钮
    private ImageView moreView;// 更多按钮
    private LinearLayout emptyLayout;// 空数据
    private SwipeMenuRecyclerView recyclerView;
    private ChatListAdapter chatAdapter;
    private LinearLayout searchLayout;
    private RelativeLayout noNetworkLayout;

    private List<String> chatIds;// 会话id集合
    private List<RKCloudChatBaseChat> chatList;// 会话集合
    private PopupWindow moreMenuPopup;

    private ChatListThread queryThread;
    private Handler uiHandler;
    private BackgroundColorSpan highlightSpan;
    private String selectedAccounts;
    private String selectedUserNames;
    private String selectedUserId;
    private LruCache<String, Bitmap> bitmapCache = ChatApplication.getInstance().getBitmapCache();
    private List<queryMyAppResponse.ContentBean> appList;
    public boolean hasUnread = false;
    private ChatItem serviceItem;
    private ArrayList<ChatItem> latestChatItems;
    private HashMap<RKCloudChatBaseMessage, ServiceIdInfo> serviceIdMap = new HashMap<RKCloudChatBaseMessage, ServiceIdInfo>();
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message new_msg) {
            super.handleMessage(new_msg);
        }
    };

    enum ItemType {
        NONE, OA_Type, Service_Type, Chat_Type, Chat_Single_Type, Chat_Group_Type
    }

    /**
     * The worker thread is created and started once, then reused for every later query.
     */
    private void queryChats(int type) {
        if (queryThread == null) {
            queryThread = new ChatListThread("QueryChatListActivityThread");
            queryThread.start();
        }
        queryThread.sendQuery(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View conventView = inflater.inflate(
                R.layout.fragment_chat_chatlist_new, container, false);
        // View.setOnClickListener makes the view clickable even with a null listener, so taps on
        // empty parts of this page do not reach views underneath.
        conventView.setOnClickListener(null);
        database = ChatApplication.getInstance().getDatabaseDao();
        msgManager = MessageDispatcher.getInstance();
        chatManager = ChatManager.getInstance();
        contactManager = DemoContactProvider.getInstance();
        chatList = new ArrayList<RKCloudChatBaseChat>();
        chatSnapshot = new ArrayList<RKCloudChatBaseChat>();
        contactCache = new HashMap<String, ContactEntity>();
        chatIds = new ArrayList<String>();
        bitmapCache = ChatApplication.getInstance().getBitmapCache();
        // isViewCreated is set before lazyLoad() so the first load can start from here when isVisibleToUser is already true.
        isViewCreated = true;
        lazyLoad();
        return conventView;
    }

    @Override
    protected void lazyLoad() throws UnsupportedOperationException {
        // The body runs only when isViewCreated and isVisibleToUser are true and isDataLoaded is false, and it sets isDataLoaded
        // afterwards. The first load therefore happens once, and later refreshes go through
        // reloadData.
        if (!isViewCreated || !isVisibleToUser || isDataLoaded) {
            return;
        } else {
            LogUtil.info("enter ChatMsgListNewFragment lazyLoad");
            showLoading();

            if (AppPrefs.isImLoggedIn()) {
                queryChats(0);
            } else {
                loadServiceMessages(null);
            }
            isDataLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.error("enter ChatMsgListFragment");
        // context must be set before initRecyclerView, which hands it to the adapter, and before
        // any click handler uses it.
        context = getActivity();
        uiHandler = new UiHandler();
        highlightSpan = new BackgroundColorSpan(getResources().getColor(
                R.color.rkcloud_chat_search_result_highlightcolor));
        initTitleViews();
        initRecyclerView();
        initMorePopup();
        initEmptyView();

        EventBus.getDefault().register(this);
    }

    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Only 111 and 101 trigger a reload, and it includes the service list. Other codes are
            // ignored.
            if (111 == what || 101 == what) {
                reloadData();
            }
        }
    }

    public void registerMessageHandler() {
        if (uiHandler == null) {
            uiHandler = new UiHandler();
        }

        MessageDispatcher.getInstance().setServiceHandler(uiHandler, "all");
    }

    /**
     * 初始化标题控件
     */
    private void initTitleViews() {// 初始化标题相关信息
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        titleView.setText("消息");
        backView = (ImageView) getView().findViewById(R.id.iv_back);
        backView.setVisibility(View.GONE);
        moreView = (ImageView) getView().findViewById(R.id.iv_right);
        moreView.setImageResource(R.drawable.fragment_msg_more);
        moreView.setVisibility(View.VISIBLE);
        searchLayout = (LinearLayout) getView().findViewById(R.id.ll_search);

        // Guests have no search entry.
        if (AppPrefs.isGuestUser()) {
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setOnClickListener(this);
        }

        // 无网络提示
        noNetworkLayout = (RelativeLayout) getView().findViewById(
                R.id.rl_no_network);
        boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable();
        if (isNetworkAvailable) {
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        noNetworkLayout
                .setOnClickListener(ChatListClickListener.create(this));

        IntentFilter networkFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);

        moreView.setOnClickListener(this);
    }



    void openNetworkSettings(View v) {
        Intent mIntent = new Intent();
        // From API 14 on, the main settings screen opens. Earlier versions open the wireless
        // settings screen by component name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mIntent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            mIntent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(mIntent);
    }

    /**
     * 初始化列表控件
     */
    private void initRecyclerView() {
        recyclerView = (SwipeMenuRecyclerView) getView().findViewById(
                R.id.rv_msg_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatListAdapter(context, null,
                R.layout.rkcloud_chat_chatlist_new_item);
        chatAdapter.openLoadAnimation(false);
        chatAdapter
                .setOnRecyclerItemClickListener(new com.github.library.listener.OnRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ChatItem item = (ChatItem) chatAdapter.getData().get(
                                position);
                        onItemClicked(item);
                    }
                });

        chatAdapter
                .setOnRecyclerItemLongClickListener(new com.github.library.listener.OnRecyclerItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        ChatItem item = (ChatItem) chatAdapter.getData().get(
                                position);
                        // Long press opens the delete menu only for chat rows.
                        if (item.displayType == ChatMsgListNewFragment.ItemType.Chat_Type) {
                            showItemMenu(item);
                        }
                        return true;
                    }
                });
        // SwipeMenuLayout.a = true: the served recyclerview-swipe 1.1.4 has no such switch
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu,
                                     SwipeMenu rightMenu, int position) {
                ChatItem item = (ChatItem) chatAdapter.getData().get(position);
                // Only chat rows get a swipe delete button, 120 dp wide and full height.
                if (item.displayType == ChatMsgListNewFragment.ItemType.Chat_Type) {
                    LogUtil.error("enter onCreateMenu Chat_Type= " + position + "|" + item.name);
                    int width = DensityUtils.dpToPx(120);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                            .setBackground(custom.R.color.red).setText("删除").setTextColor(Color.WHITE)
                            .setTextSize(DensityUtils.spToPx(14)).setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
                }
            }
        });

        recyclerView
                .setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {

                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge) {
                        LogUtil.info("enter setSwipeMenuItemClickListener");
                        menuBridge.closeMenu();

                        menuBridge.getDirection();
                        int adapterPosition = menuBridge.getAdapterPosition();
                        ChatItem item = (ChatItem) chatAdapter.getData().get(
                                adapterPosition);
                        // Only chat rows can be deleted. Any other row gets a toast.
                        if (item.displayType == ItemType.Chat_Type) {
                            RKCloudChatBaseChat chat = (RKCloudChatBaseChat) item.originalObj;
                            deleteChat(chat);
                        } else {
                            ToastUtil.showToast("服务号无法删除");
                        }
                    }

                });

        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder,
                                      RecyclerView.ViewHolder targetHolder) {
                LogUtil.info("enter onItemMove");
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder holder) {
                LogUtil.info("enter onItemDismiss");

            }
        });

        recyclerView
                .setOnItemStateChangedListener(new OnItemStateChangedListener() {

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                                  int actionState) {
                        if (actionState == 2) {
                            LogUtil.info("enter ACTION_STATE_DRAG");
                        } else if (actionState == 1) {
                            LogUtil.info("enter ACTION_STATE_SWIPE");
                        } else if (actionState == 0) {
                            LogUtil.info("enter ACTION_STATE_IDLE");
                        }
                    }
                });

        recyclerView.setAdapter(chatAdapter);

    }

    /**
     * 初始化空页面
     */
    private void initEmptyView() {
        emptyLayout = (LinearLayout) getView().findViewById(R.id.ll_empty_data);
        TextView textView = (TextView) getView().findViewById(R.id.tv_empty_data);
        textView.setText("暂无消息");
    }

    /**
     * 初始化更多按钮弹出框
     */
    private void initMorePopup() {
        LinearLayout popView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.menu_msglistfragment, null);
        RelativeLayout goTalkLayout = (RelativeLayout) popView
                .findViewById(R.id.rl_go_talk);
        RelativeLayout goScanLayout = (RelativeLayout) popView
                .findViewById(R.id.rl_go_scan);

        // 添加邮箱
        LinearLayout goEmail = (LinearLayout) popView
                .findViewById(R.id.ll_go_email);

        // Guests get no group-chat entry, and the scan row takes the top background instead.
        if (AppPrefs.isGuestUser()) {
            goTalkLayout.setVisibility(View.GONE);
            goScanLayout.setBackgroundResource(R.drawable.pop_bg_top);
        } else {
            goTalkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.checkInit() && !DeviceUtil.isFastDoubleClick()) {
                        MobclickAgent.onEvent(getActivity(), "faqiqunliao");

                        if (AppState.contactList != null) {
                            AppState.contactList = new ArrayList<>();
                        }
                        AppState.contactList.clear();

                        if (AppState.friendList != null) {
                            AppState.friendList = new ArrayList<>();
                        }
                        AppState.friendList.clear();

                        Intent intent = new Intent(context,
                                CreateNewGroupMemberActivity.class);
                        intent.putExtra("target", "creatGroup");
                        moreMenuPopup.dismiss();
                        startActivityForResult(intent, 1);
                        getActivity().overridePendingTransition(
                                R.anim.my_scale_action, R.anim.my_alpha_action);
                    }
                }
            });
        }
        // 设置按钮监听
        goScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtil.isFastDoubleClick()) {
                    MobclickAgent.onEvent(getActivity(), "saoyisao");
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    moreMenuPopup.dismiss();
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            }
        });

        goEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = null;
                    List<MailEntry> mailEntries = AppPrefs.getMailAccounts();
                    // With saved accounts, compose mail using the first account whose getSubject()
                    // is "1". If none matches, no index is passed. Without accounts, go to login
                    // with firstLogin "1".
                    if (mailEntries != null && mailEntries.size() > 0) {
                        intent = new Intent(getActivity(),
                                WriteMailActivity.class);
                        for (int i = 0; i < mailEntries.size(); i++) {
                            if (mailEntries.get(i).getSubject().equals("1")) {
                                intent.putExtra("curAccountIndex", i);
                                break;
                            }
                        }
                    } else {
                        intent = new Intent(getActivity(),
                                EmailLoginActivity.class);
                        intent.putExtra("firstLogin", "1");
                    }

                    moreMenuPopup.dismiss();
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            }
        });

        // 创建弹出框
        moreMenuPopup = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // On older platform versions PopupWindow needs a background drawable for outside touches
        // and the back key to dismiss it.
        moreMenuPopup.setBackgroundDrawable(getResources().getDrawable(custom.R.color.transparent));
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOnDismissListener(ChatListDismissListener.create(this));
    }

    final void onPopupDismissed() {
        restoreMenuIcon();
    }

    private void restoreMenuIcon() {
        moreView.setRotation(0);
    }

    /**
     * Rotating the icon 45 degrees marks the open state. onPopupDismissed turns it back to 0.
     */
    private void showMoreMenu() {
        moreMenuPopup.showAsDropDown(moreView, DensityUtils.dpToPx(-10),
                DensityUtils.spToPx(-15));
        moreView.setRotation(45);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                MobclickAgent.onEvent(getActivity(), "youshangjiao_add_icon");
                // This branch only resets the icon. The popup is not dismissed here.
                if (moreMenuPopup.isShowing()) {
                    restoreMenuIcon();
                } else {
                    showMoreMenu();
                }
                break;
            case R.id.ll_search:
                if (!DeviceUtil.isFastDoubleClick()) {
                    MobclickAgent.onEvent(getActivity(), "zuijinsousuo");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            MySearchActivity.class);
                    intent.putExtra("searchRange", "all");
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the single service row from a non-empty list. Text, name, icon and time come from the
     * first entry, and the unread dot from all entries. An empty list throws at get(0), so callers
     * check the size first.
     */
    private ChatItem buildServiceItem(List<ServiceListResponse.ServiceInfo> serviceList) {
        ServiceListResponse.ServiceInfo serviceInfo = serviceList.get(0);
        ChatItem chatItem = null;
        if (serviceInfo != null) {
            chatItem = new ChatItem();
            String content = "";
            String preString = "";
            int msgType = serviceInfo.getMsgType();
            int moveType = serviceInfo.getMoveType();
            chatItem.moveType = moveType;
            // Received messages are prefixed with the service name and sent ones with "我: ". Any
            // other direction gets no prefix.
            if (moveType == MessageDirection.RECEIVE) {
                preString = serviceInfo.getServiceName() + ": ";
            } else if (moveType == MessageDirection.SEND) {
                preString = "我: ";
            }
            // For msgType 7, a JSON array body shows the desc of its first menu and a plain body
            // is shown as is. content is stored only when f.a returns non-null; otherwise the row
            // keeps ChatItem's default "".
            if (msgType == 7) {
                if (!TextUtils.isEmpty(serviceInfo.getMessage())) {
                    if (JsonUtils.isJsonArray(serviceInfo.getMessage())) {
                        List<ServiceMenuMessage> menus;
                        try {
                            menus = (List<ServiceMenuMessage>) JsonUtils.fromJson(serviceInfo.getMessage(), new TypeToken<ArrayList<ServiceMenuMessage>>() {
                            }.getType());

                            if (menus != null && menus.size() > 0) {
                                content = preString + menus.get(0).getDesc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        content = preString + serviceInfo.getMessage();
                    }
                }

                if (FileUtils.parseEmoji(context, content, -1, 1) != null) {
                    content = FileUtils.parseEmoji(context, content,
                            -1, 1).toString();
                    chatItem.content = content;
                }
            } else {
                // Other types show a fixed label after the prefix. An unlisted type gives an empty
                // string.
                if (msgType == 8) {
                    content = preString + context.getString(R.string.rkcloud_chat_notify_image);
                } else if (msgType == 3) {
                    content = preString + context.getString(R.string.rkcloud_chat_notify_audio);
                } else if (msgType == 4) {
                    content = preString + context.getString(R.string.rkcloud_chat_notify_video);
                } else if (msgType == 5) {
                    content = preString + context.getString(R.string.rkcloud_chat_notify_file);
                } else if (msgType == 6) {
                    content = preString + context.getString(R.string.rkclout_chat_notify_location);
                } else if (msgType == 9 || msgType == 10) {
                    content = preString + context.getString(R.string.rkclout_chat_notify_text_img);
                }
                chatItem.content = content;
            }

            boolean unRead = false;
            // Any entry with a positive unread number turns on the dot and sets hasUnread. Nothing
            // in this method clears hasUnread.
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).getUnreadNum() > 0) {
                    unRead = true;
                    hasUnread = unRead;
                    break;
                }
            }
            chatItem.haveUnread = unRead;
            chatItem.iconResId = R.drawable.service_default_cion;
            chatItem.displayType = ItemType.Service_Type;
            if (serviceInfo.getServiceImgUrl() != null) {
                chatItem.iconPath = serviceInfo.getServiceImgUrl();
            }
            chatItem.name = serviceInfo.getServiceName();
            String timeString = "";
            long time = serviceInfo.getmMsgTime();
            // A time of 0 or less leaves dateTime empty, which hides the time view, and leaves
            // longDateTime at 0.
            if (time > 0) {
                chatItem.longDateTime = time;
                try {
                    timeString = DateUtil
                            .formatMessageTime(DateUtil.formatDate(
                                    time, "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            chatItem.dateTime = timeString;
            chatItem.originalObj = serviceInfo;
        }
        return chatItem;
    }


    /**
     * Returns null when chatList is null or empty, or when building throws. Each chat becomes one
     * Chat_Type row: name, time and icon come from the single or group filler, and the text from
     * fillLastMessage.
     */
    private ArrayList<ChatItem> buildChatItems() {
        try {
            if (chatList != null && chatList.size() > 0) {
                ArrayList<ChatItem> newChatList = new ArrayList<ChatItem>();

                for (RKCloudChatBaseChat rkBaseChat : chatList) {
                    ChatItem chatItem = new ChatItem();
                    chatItem.displayType = ItemType.Chat_Type;
                    chatItem.chatId = rkBaseChat.getChatId();
                    if (rkBaseChat instanceof SingleChat) {
                        fillSingleChatItem(chatItem, rkBaseChat);
                    } else if (rkBaseChat instanceof GroupChat) {
                        fillGroupChatItem(chatItem, rkBaseChat);
                    }
                    fillLastMessage(chatItem, rkBaseChat);

                    newChatList.add(chatItem);
                }
                return newChatList;
            }
        } catch (Exception e) {
            LogUtil.error("loadChatMsg error = " + e.toString());
        }

        return null;
    }

    /**
     * Fetches the service list, then merges the service row with chatItems. chatItems is null when
     * only the service row is wanted.
     */
    private void loadServiceMessages(final ArrayList<ChatItem> chatItems) {
        LogUtil.info("enter getServiceLastMsgList");
        ChatServiceClient.getInstance().getServiceList(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String body = response.body();
                LogUtil.info("enter getServiceList body = " + body);
                if (!TextUtils.isEmpty(body)) {
                    ServiceListResponse serviceListResponse = new Gson()
                            .fromJson(body, ServiceListResponse.class);

                    // With an empty body, a null parse result or a non-zero code, serviceItem
                    // keeps whatever it held before.
                    if (serviceListResponse != null && serviceListResponse.getCode() == 0) {
                        List<ServiceListResponse.ServiceInfo> serviceList = serviceListResponse
                                .getData();
                        if (serviceList != null && serviceList.size() > 0) {
                            // A successful, non-empty list is saved so refreshFromCache can show
                            // it before the next request returns.
                            AppPrefs.saveServiceList(JsonUtils.toJson(serviceList));
                            serviceItem = buildServiceItem(serviceList);
                        }
                    }
                }

                // Both callbacks end in mergeAndRefresh, so chat rows are shown whether or not the
                // service list request succeeds.
                mergeAndRefresh(chatItems);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                mergeAndRefresh(chatItems);
                LogUtil.error("enter getServiceLastMsgList onError = "
                        + response.getException().toString());
            }
        });
    }

    private void fillSingleChatItem(ChatItem chatItem,
                                    RKCloudChatBaseChat rkBaseChat) {
        chatItem.subType = ItemType.Chat_Single_Type;
        SingleChat singleChat = (SingleChat) rkBaseChat;
        RKCloudChatBaseMessage lastMsg = singleChat.getLastMsg();
        ContactEntity contact = contactCache.get(singleChat.getChatId());

        // name is set only when q is null. A non-null q makes the row show highLightLabel instead.
        if (singleChat.highLightName != null) {
            chatItem.highLightLabel = singleChat.highLightName;
        } else {
            chatItem.name = contact != null ? contact.getShowName()
                    : singleChat.getChatId();
        }

        String dateTime = null;
        try {
            // A positive getMsgTime() is multiplied by 1000 to give milliseconds, so 1600000000 becomes
            // 1600000000000. Otherwise the chat's getLastMsgCreatedTime() is used as is. If anything here throws,
            // longDateTime stays 0 and dateTime stays null, so the row sorts last and shows no
            // time.
            long millis = lastMsg.getMsgTime() > 0 ? lastMsg.getMsgTime() * 1000L
                    : singleChat.getLastMsgCreatedTime();
            chatItem.longDateTime = millis;
            dateTime = DateUtil.formatMessageTime(DateUtil.formatDate(millis,
                    "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatItem.dateTime = dateTime;
        if (contact != null
                && !TextUtils.isEmpty(contact.getHeaderThumbImagePath())) {
            chatItem.iconPath = contact.getHeaderThumbImagePath();// 加载单人的头像
        }
        chatItem.defaultIconResId = R.drawable.iv_avatar_man;// 联系人默认头像
        chatItem.appId = rkBaseChat.getChatId();
        chatItem.originalObj = rkBaseChat;
    }

    private void fillGroupChatItem(ChatItem chatItem,
                                   RKCloudChatBaseChat rkBaseChat) {

        chatItem.subType = ItemType.Chat_Group_Type;

        GroupChat groupChat = (GroupChat) rkBaseChat;
        RKCloudChatBaseMessage message = groupChat.getLastMsg();
        ContactEntity contact = contactCache.get(groupChat.getChatId());

        // A matching row in allGroupTable supplies the group name and wins over highLightName and the contact
        // cache. The chat's getChatName() is the last fallback.
        MyGroupInfo myGroupInfo = database.queryFirst(
                DatabaseHelper.allGroupTable, MyGroupInfo.class, "gid=?",
                new String[]{groupChat.getChatId()}, null, null, null);

        if (myGroupInfo != null) {
            chatItem.name = (myGroupInfo.getGname());
        } else {
            if (groupChat.highLightName != null) {
                chatItem.highLightLabel = groupChat.highLightName;
            } else {
                chatItem.name = contact != null ? contact.getShowName()
                        : groupChat.getChatName();
            }
        }

        String timeString = null;
        try {
            // Same time rule as in fillSingleChatItem.
            long millis = message.getMsgTime() > 0 ? message.getMsgTime() * 1000L
                    : groupChat.getLastMsgCreatedTime();
            chatItem.longDateTime = millis;
            timeString = DateUtil.formatMessageTime(DateUtil.formatDate(
                    millis, "yyyy-MM-dd HH:mm:ss"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        chatItem.dateTime = timeString;
        chatItem.defaultIconResId = R.drawable.iv_avatar_man;
        chatItem.appId = rkBaseChat.getChatId();

        chatItem.originalObj = rkBaseChat;
    }

    private void fillLastMessage(ChatItem chatItem,
                                 RKCloudChatBaseChat rkBaseChat) {
        // A mention found in the chat's custom messages wins over drafts and the last message. It
        // also fills aiteContent, which shows the @ marker on group rows.
        String mContentNotifyKey = findCustomMessageText(rkBaseChat);

        if (!TextUtils.isEmpty(mContentNotifyKey)) {
            chatItem.content = mContentNotifyKey;
            chatItem.aiteContent = mContentNotifyKey;
        } else {
            RKCloudChatBaseMessage message = rkBaseChat.getLastMsg();
            Class chatClass = null;
            // Up to 20 messages are fetched, and the last element of the returned list is used as
            // the latest one.
            List<RKCloudChatBaseMessage> tempLastMsgList = chatManager
                    .queryChatMsgs(rkBaseChat.getChatId(), 0L, 20);
            if (message instanceof TextMessage && ((TextMessage) message).isDraft()) {// 草稿处理

                String defaultContent = "[草稿]" + message.getContent();
                SpannableStringBuilder defaultBuilder = new SpannableStringBuilder(
                        defaultContent);
                int spanColor = getResources()
                        .getColor(
                                R.color.rkcloud_chat_chatlist_item_msgfailed_textcolor);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                        spanColor);
                // Colors the first 4 characters, which is exactly the prefix "[草稿]": '[', '草',
                // '稿', ']'.
                defaultBuilder.setSpan(foregroundSpan, 0, 4,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                chatItem.content = defaultBuilder;
            } else {
                RKCloudChatBaseMessage lastMessage = null;
                if (tempLastMsgList != null && tempLastMsgList.size() > 0) {
                    lastMessage = tempLastMsgList.get(tempLastMsgList.size() - 1);
                }

                if (lastMessage == null) {
                    // Three spaces instead of an empty string keep the content view visible, since
                    // fillChatItem hides it only for empty text.
                    chatItem.content = "   ";
                } else if (lastMessage instanceof TipMessage
                        || "local_tipmsg".equals(lastMessage.getExtension())) {

                    // Tip messages, and any message whose getExtension() is "local_tipmsg", are shown from
                    // their text. Join and leave texts are rewritten with member names.
                    String msg = lastMessage.getContent();
                    if (TextUtils
                            .equals(lastMessage.getExtension(), "JOIN_EVENT")) {
                        chatItem.content = formatMemberEvent(lastMessage);
                    } else if (TextUtils.equals(lastMessage.getExtension(),
                            "LEAVE_EVENT")) {
                        chatItem.content = (formatLeaveEvent(lastMessage));
                    } else if (TextUtils.equals(lastMessage.getExtension(),
                            "local_tipmsg")) {
                        chatItem.content = msg;
                    } else if (msg.contains("退出")) {
                        // Text containing "退出" is treated as a leave notice even when getExtension() matches
                        // none of the event names.
                        chatItem.content = formatLeaveEvent(lastMessage);
                    } else {
                        chatItem.content = msg;
                    }
                } else if (lastMessage instanceof LocalMessage) {
                    String msg = lastMessage.getContent();
                    if (TextUtils.equals(lastMessage.getExtension(), "JOIN_EVENT")) {
                        chatItem.content = (msg);
                    } else if (TextUtils.equals(lastMessage.getExtension(),
                            "LEAVE_EVENT")) {
                        chatItem.content = (msg);
                    } else if (TextUtils.equals(lastMessage.getExtension(),
                            "MODIFYGROUPNAME_EVENT")) {
                        chatItem.content = msg;
                    } else if (TextUtils.equals(lastMessage.getExtension(),
                            "local_tipmsg")) {
                        chatItem.content = msg;
                    } else if (msg.contains("退出")) {
                        chatItem.content = formatLeaveEvent(lastMessage);
                    } else {
                        chatItem.content = msg;
                    }
                } else {
                    if (rkBaseChat instanceof SingleChat) {
                        chatClass = SingleChat.class;
                    } else {
                        chatClass = GroupChat.class;
                    }

                    // A revoked message shows the self text when its getSender() matches SdkSession.getUserName().
                    // Otherwise it shows the other-party text with the sender's show name, or the
                    // raw id when no contact is known.
                    if (RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE == lastMessage
                            .getStatus()) {
                        if (lastMessage.getSender().equals(SdkSession.getUserName())) {
                            chatItem.content = context.getString(
                                    R.string.rkcloud_chat_revoke_message_self);
                        } else {
                            // A failed lookup is cached too, so containsKey is true afterwards.
                            // The same sender is not looked up again until contactCache is
                            // replaced.
                            if (!contactCache.containsKey(lastMessage.getSender())) {
                                ContactEntity entity = contactManager
                                        .getContactInfo(lastMessage.getSender());
                                contactCache.put(lastMessage.getSender(), entity);
                            }
                            ContactEntity entity = contactCache.get(lastMessage
                                    .getSender());

                            chatItem.content = context.getString(
                                    R.string.rkcloud_chat_revoke_message_other,
                                    entity != null ? entity.getShowName()
                                            : lastMessage.getSender());
                        }
                    } else {
                        ContactEntity contact;
                        if (contactCache.containsKey(lastMessage.getSender())) {
                            contact = contactCache.get(lastMessage.getSender());
                        } else {
                            contact = contactCache.get(lastMessage.getSender());
                            List<String> chatIds = chatManager
                                    .getGroupMembers(lastMessage.getChatId());
                            Map<String, ContactEntity> newContactMap = contactManager
                                    .getContactInfos(chatIds);
                            if (newContactMap
                                    .containsKey(lastMessage.getSender())) {

                            }
                            contact = newContactMap.get(lastMessage
                                    .getSender());
                        }

                        String messageContent = chatManager
                                .getMsgDigest(chatClass, lastMessage,
                                        contact);
                        CharSequence lastStr = FileUtils.parseEmoji(
                                context, messageContent, -1,
                                1);

                        // A custom message whose JSON has type 1 shows its "msg" field. A parse
                        // failure leaves the default "", which hides the content view.
                        if (lastMessage instanceof CustomMessage) {
                            try {
                                JSONObject obj = new JSONObject(lastMessage.getContent());
                                if (obj.getInt("type") == 1) {
                                    String msg = obj.getString("msg");

                                    chatItem.content = msg;
                                } else {
                                    chatItem.content = lastStr;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (lastMessage instanceof TextMessage && ((TextMessage) lastMessage).isDraft()) {
                            String draftStr = getString(R.string.rkcloud_chat_draft);
                            int start = draftStr.indexOf(draftStr);
                            int end = start + draftStr.length();
                            SpannableStringBuilder draftBuilder = new SpannableStringBuilder(
                                    lastStr);
                            int spanColor = getResources()
                                    .getColor(
                                            R.color.rkcloud_chat_chatlist_item_draft_textcolor);
                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                                    spanColor);
                            draftBuilder.setSpan(foregroundSpan, start, end,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            chatItem.content = "[草稿]";
                        } else {

                            chatItem.content = lastStr;
                        }

                    }
                }

            }
        }

    }

    /**
     * Reads the getUnreadCount() messages that chatManager.queryChatMsgs returns for this chat; getUnreadCount() is also the number on
     * the badge. Returns the "msg" of the first type-1 custom message that is not from SdkSession.getUserName() and
     * mentions the user name from AppPrefs. Messages that fail to parse are skipped, and null
     * means no mention.
     */
    private String findCustomMessageText(RKCloudChatBaseChat rkBaseChat) {
        String chatId = rkBaseChat.getChatId();
        int unReadCount = rkBaseChat.getUnreadCount();
        List<RKCloudChatBaseMessage> lastCustomMsgList = chatManager.queryChatMsgs(chatId,
                0L, unReadCount);
        if (lastCustomMsgList != null && lastCustomMsgList.size() > 0) {
            for (int i = 0; i < lastCustomMsgList.size(); i++) {
                if (lastCustomMsgList.get(i) instanceof CustomMessage) {
                    if (!lastCustomMsgList.get(i).getSender()
                            .equalsIgnoreCase(SdkSession.getUserName())) {
                        String contentText = lastCustomMsgList.get(i)
                                .getContent();
                        try {
                            JSONObject obj = new JSONObject(contentText);
                            if (obj.getInt("type") == 1) {
                                String msg = obj.getString("msg");
                                if (AppUtil.containsMention(contentText,
                                        AppPrefs.getUserName())) {
                                    return msg;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * Rewrites a join notice so user ids read as names. findUserInfo is used, with the raw id as
     * fallback.
     */
    private String formatMemberEvent(RKCloudChatBaseMessage lastMsg) {
        String content = lastMsg.getContent();
        String contentInfo = content;
        // The branch order matters: "邀请" is contained in both "您邀请" and "邀请您", so the general case
        // must be tested last.
        if (content.contains("您邀请")) {
            content = content.replace("您邀请", "");
            content = content.replace("加入了群聊", "");
            content = content.trim();
            List<String> members = FileUtils.parseAccounts(content);
            String newContent = "您邀请 ";

            if (members.size() > 0) {
                StringBuffer memberString = new StringBuffer();
                for (String admin : members) {
                    UserInfo userInfo = database.findUserInfo(admin);
                    if (userInfo != null) {
                        memberString.append(userInfo.getName()).append(",");
                    } else {
                        memberString.append(admin).append(",");
                    }
                }

                if (memberString.length() > 1) {
                    memberString.deleteCharAt(memberString.length() - 1);
                }

                newContent += memberString.toString() + " 加入了群聊";

                contentInfo = newContent;
            }
        } else if (content.contains("邀请您")) {
            String newContent;
            // "X邀请您加入了群聊" becomes "X,", so X is the first entry and is taken as the inviter.
            content = content.replace("邀请您", ",");
            content = content.replace("加入了群聊", "");
            content = content.trim();
            List<String> members = FileUtils.parseAccounts(content);

            if (members.size() > 0) {
                UserInfo memberInfo = database.findUserInfo(members.get(0));
                String userName;
                if (memberInfo != null) {
                    userName = memberInfo.getName();
                } else {
                    userName = members.get(0);
                }

                members.remove(0);

                if (members.size() > 0) {
                    StringBuffer memberString = new StringBuffer();
                    for (String admin : members) {
                        UserInfo userInfo = database.findUserInfo(admin);
                        if (userInfo != null) {
                            memberString.append(userInfo.getName()).append(",");
                        } else {
                            memberString.append(admin).append(",");
                        }
                    }

                    // members was non-empty, so the buffer ends with at least one comma to drop.
                    memberString.deleteCharAt(memberString.length() - 1);

                    newContent = userName + " 邀请您 " + memberString.toString() + " 加入了群聊";
                } else {
                    newContent = userName + " 邀请您  加入了群聊";
                }

                contentInfo = (newContent);
            }
        } else if (content.contains("邀请")) {
            // Replacing "邀请" with a comma puts the inviter first. "A邀请B,C加入了群聊" becomes "A,B,C";
            // the first entry returned by f.f is the inviter and the rest are invitees.
            content = content.replace("邀请", ",");
            content = content.replace("加入了群聊", "");
            content = content.trim();
            List<String> members = FileUtils.parseAccounts(content);

            if (members.size() > 0) {
                UserInfo peerInfo = database.findUserInfo(members.get(0));
                String userName;
                if (peerInfo != null) {
                    userName = peerInfo.getName();
                } else {
                    userName = members.get(0);
                }

                members.remove(0);

                String newContent;
                if (members.size() > 0) {
                    StringBuffer memberString = new StringBuffer();
                    for (String admin : members) {
                        UserInfo userInfo = database.findUserInfo(admin);
                        if (userInfo != null) {
                            memberString.append(userInfo.getName()).append(",");
                        } else {
                            memberString.append(admin).append(",");
                        }
                    }

                    memberString.deleteCharAt(memberString.length() - 1);

                    newContent = userName + " 邀请 " + memberString.toString() + " 加入了群聊";
                } else {
                    newContent = userName + " 邀请  加入了群聊";
                }

                contentInfo = (newContent);
            }
        } else if (content.contains("退出")
                && TextUtils.equals(lastMsg.getExtension(), "LEAVE_EVENT")) {
            // Only a leave notice whose getExtension() is "LEAVE_EVENT" is rewritten here. Text matching no
            // branch is returned unchanged.
            String newContent = "";
            content = content.replace("退出群聊", "");
            content = content.trim();
            List<String> members = FileUtils.parseAccounts(content);

            if (members.size() > 0) {
                StringBuffer memberString = new StringBuffer();
                for (String admin : members) {
                    UserInfo userInfo = database.findUserInfo(admin);
                    if (userInfo != null) {
                        memberString.append(userInfo.getName()).append(",");
                    } else {
                        memberString.append(admin).append(",");
                    }
                }
                if (memberString.length() > 1) {
                    memberString.deleteCharAt(memberString.length() - 1);
                }

                newContent = memberString.toString() + " 离开了群聊";

                contentInfo = newContent;
            }
        }
        return contentInfo;
    }

    /**
     * Rewrites a leave notice: strips "退出群聊", maps ids to names and appends " 离开了群聊". If no ids
     * come back, the original text is returned.
     */
    private String formatLeaveEvent(RKCloudChatBaseMessage lastMsg) {
        String content = lastMsg.getContent();
        String newContent = content;
        content = content.replace("退出群聊", "");
        content = content.trim();
        List<String> members = FileUtils.parseAccounts(content);

        if (members.size() > 0) {
            StringBuffer memberString = new StringBuffer();
            for (String admin : members) {
                UserInfo userInfo = database.findUserInfo(admin);
                if (userInfo != null) {
                    memberString.append(userInfo.getName()).append(",");
                } else {
                    memberString.append(admin).append(",");
                }
            }
            if (memberString.length() > 1) {
                memberString.deleteCharAt(memberString.length() - 1);
            }
            newContent = memberString.toString() + " 离开了群聊";
        }
        return newContent;
    }

    /**
     * 合并服务号条目与会话条目，按时间倒序排序后延迟刷新列表
     */
    private void mergeAndRefresh(ArrayList<ChatItem> sdkItems) {
        // an answer may come after the main screen has closed this tab
        if (!isAdded()) {
            return;
        }
        // refreshes overlap and their service requests may answer out of order: the newest rows
        // built are shown, not the older ones a late answer started with
        sdkItems = sdkItems != null ? latestChatItems : null;
        final List<ChatItem> chatItems = new ArrayList<ChatItem>();
        // The service row is added first. It is re-sorted among the chats only when there are chat
        // rows as well.
        if (serviceItem != null) {
            chatItems.add(serviceItem);
        }
        if (sdkItems != null && sdkItems.size() > 0) {
            chatItems.addAll(sdkItems);
            // Sorts newest first by longDateTime. Rows whose time could not be read keep 0 and end
            // up last.
            Collections.sort(chatItems, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    ChatItem chatItem1 = (ChatItem) arg0;
                    ChatItem chatItem2 = (ChatItem) arg1;

                    return (chatItem1.longDateTime > chatItem2.longDateTime) ? -1
                            : 1;
                }
            });
        }
        hideLoading();
        recyclerView.smoothCloseMenu();
        // The list is shown 500 ms after sorting, posted through handler. The cast two lines down
        // assumes the host activity is MainActivity.
        handler.postDelayed(ChatListUpdateRunnable.create(this, chatItems), 500L);
        ((MainActivity) getActivity()).refreshUnreadBadge(unreadTotal(chatItems));
    }

    /**
     * 消息标签上的未读数:各会话未读数之和(服务号行只显示红点,不计数)
     */
    private int unreadTotal(List<ChatItem> chatItems) {
        int total = 0;
        for (ChatItem item : chatItems) {
            if (item.displayType == ItemType.Chat_Type) {
                total += ((RKCloudChatBaseChat) item.originalObj).getUnreadCount();
            }
        }
        return total;
    }


    void showChatList(List chatItems) {
        if (chatItems != null && chatItems.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            chatAdapter.setData(chatItems);
        } else {
            chatAdapter.setData(chatItems);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 不在前台时不再收聊天事件,新消息由ChatManager改为通知栏提示;onResume再绑定
        chatManager.setHandler(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerView.smoothCloseMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered for "all" on every resume. uiHandler itself is created only
        // once.
        registerMessageHandler();
        chatManager.setHandler(handler);
        msgManager.resume();

        // The reload runs only after lazyLoad() has set isDataLoaded, so a resume before the first load does not
        // start a second query chain.
        if (isDataLoaded) {
            reloadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is reloaded every time the fragment is shown again through show/hide.
        if (!hidden) {
            reloadData();
        }
    }

    /**
     * Arguments are an empty Bundle, so nothing is read from them.
     */
    public static ChatMsgListNewFragment newInstance() {
        ChatMsgListNewFragment emailFragment = new ChatMsgListNewFragment();
        Bundle bundle = new Bundle();
        emailFragment.setArguments(bundle);
        return emailFragment;
    }

    public void reloadData() {
        // the chat events may still come after the main screen has closed this tab
        if (!isAdded()) {
            return;
        }
        // hasUnread is cleared before each reload. Only buildServiceItem sets it back to true.
        hasUnread = false;
        active = true;
        if (handler != null) {
            // the tab hears the chat events while paused too, without taking them from the screen in front
            chatManager.setListHandler(handler);
        }

        context = getActivity();
        ImageLoader.getInstance(ChatApplication.getInstance()).addListener(this);
        // Logged-in users get the whole query chain. Otherwise only the service row is shown,
        // first from the saved list and then from the network.
        if (AppPrefs.isImLoggedIn()) {
            queryChats(0);
        } else {
            refreshFromCache(null);
            loadServiceMessages(null);
        }

    }

    /**
     * Rebuilds serviceItem from the list saved by loadServiceMessages, then shows chatItems
     * without the service row. The merged list follows once the network call finishes.
     */
    private void refreshFromCache(ArrayList<ChatItem> chatItems) {
        String localRefreshServiceList = AppPrefs.getServiceList();
        LogUtil.info("main localRefreshServiceList = " + localRefreshServiceList);
        if (!TextUtils.isEmpty(localRefreshServiceList)) {
            List<ServiceListResponse.ServiceInfo> serviceList = JsonUtils
                    .fromJsonToList(localRefreshServiceList, ServiceListResponse.ServiceInfo.class);

            if (serviceList != null && serviceList.size() > 0) {
                serviceItem = buildServiceItem(serviceList);
            }
        }

        showChatList(chatItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ImageLoader.getInstance(ChatApplication.getInstance()).removeListener(this);
    }

    class ChatListAdapter<T> extends com.github.library.BaseRecyclerAdapter<T> {
        public ChatListAdapter(Context context, List<T> datas,
                               int layoutDataItemId) {
            super(context, datas, layoutDataItemId);
            if (chatManager == null) {
                chatManager = ChatManager.getInstance(); // chat sdk
            }
        }

        @Override
        protected void convert(com.github.library.BaseViewHolder holder, T data, int position) {
            ChatItem chatItem = (ChatItem) data;
            // Rows are recycled, so both branches set both divider views. Only the last row
            // differs.
            if (getItemCount() - 1 == position) {
                holder.setVisible(com.lantavel.demo.R.id.line1, false);// 设置显示隐藏
                holder.setVisible(R.id.line2, true);
            } else {
                holder.setVisible(com.lantavel.demo.R.id.line1, true);
                holder.setVisible(R.id.line2, false);
            }

            if (chatItem.displayType == ItemType.OA_Type) {
                fillOaItem(holder, chatItem, position);
            } else if (chatItem.displayType == ItemType.Service_Type) {
                fillServiceItem(holder, chatItem, position);
            } else if (chatItem.displayType == ItemType.Chat_Type) {
                fillChatItem(holder, chatItem, position);
            }
        }

        private void fillOaItem(com.github.library.BaseViewHolder holder, ChatItem chatItem, int position) {
            holder.setText(R.id.name, chatItem.name);
            holder.setText(R.id.lastmsgtime, chatItem.dateTime);
            holder.setText(R.id.msgcontent, chatItem.content);
            Glide.with(ChatMsgListNewFragment.this)
                    .load(chatItem.iconPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)             //设置缓存
                    .placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
                    .into((ImageView) holder.getView(R.id.headerphoto));

            if (appList != null && appList.size() > 0) {
                queryMyAppResponse.ContentBean appBean = appList.get(position);
                setRedPoint(holder, appBean.getAppid());
                if ("1".equals(appBean.getTop())) {
                    holder.setBackgroundRes(R.id.root,R.drawable.btn_top_press);
                } else {
                    holder.setBackgroundRes(R.id.root,R.drawable.btn_common_btn_press);
                }

            }

        }

        private void fillServiceItem(com.github.library.BaseViewHolder holder, ChatItem chatItem, int position) {
            holder.setVisible(R.id.name_layout, true);
            holder.setVisible(R.id.ll_msgcontent, true);
            // The service row always shows the same name and default head, and only the dot, never
            // a count.
            holder.setImageResource(R.id.headerphoto, R.drawable.service_default_head);
            holder.setText(R.id.name, "服务号");

            holder.setText(R.id.msgcontent, chatItem.content);
            if (TextUtils.isEmpty(chatItem.dateTime)) {
                holder.setVisibleKeepingSpace(R.id.lastmsgtime, false);
            } else {
                holder.setVisibleKeepingSpace(R.id.lastmsgtime, true);
                holder.setText(R.id.lastmsgtime, chatItem.dateTime);
            }
            if (chatItem.haveUnread) {
                holder.setVisible(R.id.txt_msg_red_point, true);
            } else {
                holder.setVisible(R.id.txt_msg_red_point, false);
            }
            holder.setVisible(R.id.txt_msg_count_unread, false);
        }

        private void fillChatItem(com.github.library.BaseViewHolder holder, ChatItem chatItem, int position) {

            if (chatItem.highLightLabel != null) {
                holder.setText(R.id.name, chatItem.highLightLabel);
            } else {
                holder.setText(R.id.name, chatItem.name);
            }
            if (TextUtils.isEmpty(chatItem.content)) {
                holder.setVisibleKeepingSpace(R.id.msgcontent, false);
            } else {
                holder.setVisibleKeepingSpace(R.id.msgcontent, true);
                holder.setText(R.id.msgcontent, chatItem.content);
            }
            if (TextUtils.isEmpty(chatItem.dateTime)) {
                holder.setVisibleKeepingSpace(R.id.lastmsgtime, false);
            } else {
                holder.setVisibleKeepingSpace(R.id.lastmsgtime, true);
                holder.setText(R.id.lastmsgtime, chatItem.dateTime);
            }


            if (chatItem.subType == ItemType.Chat_Single_Type) {
                String iconUrl;
                if (chatItem != null && !TextUtils.isEmpty(chatItem.iconPath)) {
                    iconUrl = chatItem.iconPath;
                } else {
                    iconUrl = "";
                }
                GlideImageLoader.loadAvatarFallback(ChatMsgListNewFragment.this.getActivity(), iconUrl, (ImageView) holder.getView(R.id.headerphoto), "1");
            } else {
                final String groupId = chatItem.chatId;
                List<String> mRKCloudChatFetchIds = chatManager.getGroupMembers(groupId);
                final String finalHash = DensityUtil.hashOf(mRKCloudChatFetchIds);
                // The group avatar is rebuilt only when the hash of the member ids differs from
                // the one saved for this group. On a change, the new hash is saved and the cached
                // bitmap is dropped.
                final boolean shouldReuse = finalHash.equalsIgnoreCase(AppPrefs.getGroupAvatarHash(groupId));
                if (!shouldReuse) {
                    AppPrefs.saveGroupAvatarHash(groupId, finalHash);
                }

                if (!shouldReuse && bitmapCache != null) {
                    bitmapCache.remove(groupId);
                }
                // A missing cache entry starts AvatarLoader, which reports back through
                // setHeaderBitmap. Without a cache the default group icon is used.
                if (bitmapCache != null && bitmapCache.get(groupId) == null) {
                    new GroupAvatarUtil.AvatarLoader(
                            (ImageView) holder.getView(R.id.headerphoto),
                            shouldReuse, mRKCloudChatFetchIds, finalHash, groupId,
                            ChatImageLoadCallback.create(this, groupId));
                } else if (bitmapCache != null) {
                    holder.setImageBitmap(R.id.headerphoto, bitmapCache.get(groupId));
                } else {
                    holder.setImageResource(R.id.headerphoto, R.drawable.default_group_icon);
                }
                if (TextUtils.isEmpty(chatItem.aiteContent)) {
                    holder.setVisible(R.id.aite_text, false);
                } else {
                    holder.setVisible(R.id.aite_text, true);
                }
            }
            setUnreadCount(holder, (RKCloudChatBaseChat) chatItem.originalObj);
        }

        // 群头像生成完成后显示并放入缓存
        final void setHeaderBitmap(String groupId, ImageView imageView, Bitmap bitmap,
                                   String hash, String key) {
            // Only non-null bitmaps are cached, so a failed build is tried again on the next bind.
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.default_group_icon);
            } else {
                imageView.setImageBitmap(bitmap);

                if (bitmapCache != null) {
                    bitmapCache.put(groupId, bitmap);
                }
            }
        }

        private void setRedPoint(com.github.library.BaseViewHolder holder, String appId) {
            // Counts rows in appMsgTable with unRead "Y" from this app id. Any positive count
            // shows the dot.
            int unReadCount = ChatApplication.getInstance().getDatabaseDao()
                    .countRows(DatabaseHelper.appMsgTable,
                            "unRead=? and from_uid=?", new String[]{"Y", appId});

            if (unReadCount > 0) {
                holder.setVisible(R.id.txt_msg_red_point, true);
            } else {
                holder.setVisible(R.id.txt_msg_red_point, false);
            }
            holder.setVisible(R.id.txt_msg_count_unread, false);
        }

        private void setUnreadCount(com.github.library.BaseViewHolder holder,
                                    RKCloudChatBaseChat rkBaseChat) {
            int unReadCount = rkBaseChat.getUnreadCount();

            if (unReadCount > 0) {
                holder.setVisible(R.id.txt_msg_count_unread, true);
                // Counts under 10 and counts from 10 to 99 use different badge backgrounds. 100 or
                // more uses a third one and always shows "99".
                if (unReadCount < 10) {
                    holder.setBackgroundRes(R.id.txt_msg_count_unread,
                            R.drawable.iv_unread1);
                    ImageUtil2.setBadgeBackground(ChatMsgListNewFragment.this.getContext(),
                            (TextView) holder.getView(R.id.txt_msg_count_unread),
                            R.drawable.iv_unread1);
                    holder.setText(R.id.txt_msg_count_unread, unReadCount + "");
                } else if (unReadCount < 100) {
                    holder.setBackgroundRes(R.id.txt_msg_count_unread,
                            R.drawable.iv_unread2);
                    ImageUtil2.setBadgeBackground(ChatMsgListNewFragment.this.getContext(),
                            (TextView) holder.getView(R.id.txt_msg_count_unread),
                            R.drawable.iv_unread2);
                    holder.setText(R.id.txt_msg_count_unread, unReadCount + "");
                } else {
                    holder.setBackgroundRes(R.id.txt_msg_count_unread,
                            R.drawable.iv_unread3);
                    ImageUtil2.setBadgeBackground(ChatMsgListNewFragment.this.getContext(),
                            (TextView) holder.getView(R.id.txt_msg_count_unread),
                            R.drawable.iv_unread3);
                    holder.setText(R.id.txt_msg_count_unread, "99");
                }

            } else {
                holder.setVisible(R.id.txt_msg_count_unread, false);
            }
            // Chat rows never show the red dot. Service and app rows use it instead of a count.
            holder.setVisible(R.id.txt_msg_red_point, false);
        }
    }

    @Override
    public void dispatchMessage(android.os.Message message) {
        // Results are handled only while a is true. reloadData sets it before starting a query.
        if (active) {
            // 异步请求聊天框回调
            if (100051 == message.what) {
                // The 100051 result replaces chatList completely. A null or empty result leaves it
                // empty.
                chatList.clear();
                List<RKCloudChatBaseChat> mRKCloudChatFetchts = (List<RKCloudChatBaseChat>) message.obj;
                if (mRKCloudChatFetchts != null && mRKCloudChatFetchts.size() > 0) {
                    chatList.addAll(mRKCloudChatFetchts);
                }
                // chatIds is rebuilt from scratch for each chat-list result.
                chatIds.clear();// 清除已有会话id

                // collected here, on the main thread that clears chatIds for the next result (on an
                // io thread two results' collections and this clear mixed, and a chat lost its name)
                Observable.from(chatList)
                        .subscribe(new Observer<RKCloudChatBaseChat>() {
                            @Override
                            public void onCompleted() {
                                // onCompleted fires after onNext has run for every chat, so the
                                // contact query sees the full id list.
                                queryChats(ChatListThread.QUERY_TYPE_QUERY_CONTACT);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(
                                    RKCloudChatBaseChat mRKCloudChatFetchConversationBean) {
                                collectChatIds(mRKCloudChatFetchConversationBean);
                            }

                            // 根据会话信息收集联系人id集合
                            private void collectChatIds(
                                    RKCloudChatBaseChat mRKCloudChatFetchConversationBean) {
                                // For each chat, the getSender() of its getLastMsg() is collected when present, and
                                // for single chats the chat id too. contains() keeps the list free
                                // of duplicates.
                                if (mRKCloudChatFetchConversationBean.getLastMsg() != null
                                        && mRKCloudChatFetchConversationBean.getLastMsg().getSender() != null) {
                                    if (!chatIds.contains(mRKCloudChatFetchConversationBean
                                            .getLastMsg().getSender())) {
                                        chatIds.add(mRKCloudChatFetchConversationBean
                                                .getLastMsg().getSender());
                                    }
                                }

                                if (mRKCloudChatFetchConversationBean instanceof SingleChat) {
                                    if (!chatIds
                                            .contains(mRKCloudChatFetchConversationBean
                                                    .getChatId())) {
                                        chatIds.add(mRKCloudChatFetchConversationBean
                                                .getChatId());
                                    }
                                }
                            }
                        });
            } else if (101003 == message.what) {// 获取联系人回调
                // The contact result replaces contactCache instead of merging into it, so entries
                // added by fillLastMessage are dropped here.
                contactCache.clear();
                Map<String, ContactEntity> newContactMap = (Map<String, ContactEntity>) message.obj;
                if (newContactMap != null && newContactMap.size() > 0) {
                    contactCache.putAll(newContactMap);
                }
                queryChats(ChatListThread.QUERY_TYPE_QUERY_CHATS);
            } else if (100052 == message.what) {
                // 更新界面
                ArrayList<ChatItem> chatItems = (ArrayList<ChatItem>) message.obj;
                latestChatItems = chatItems;
                // serviceItem is cleared so refreshFromCache rebuilds it from the saved service
                // list. The network call in loadServiceMessages may then replace it with fresh
                // data.
                serviceItem = null;
                refreshFromCache(chatItems);
                loadServiceMessages(chatItems);
            } else if (ChatManager.MSG_GROUP_CHANGED == message.what) {
                String chatId = (String) message.obj;
                if (2001 == message.arg1 || 4 == message.arg1 || 2 != message.arg1) {

                }
                // The list is requeried whatever arg1 holds.
                queryChats(ChatListThread.QUERY_TYPE_QUERY_ALL_CHATS);

            } else if (100241 == message.what || ChatManager.MSG_SEND_RESULT == message.what
                    || ChatManager.MSG_CHAT_CHANGED == message.what || 100206 == message.what
                    || ChatManager.MSG_GROUP_KICKED == message.what || 100207 == message.what
                    || ChatManager.MSG_GROUP_DISSOLVED == message.what || ChatManager.MSG_GROUP_QUIT == message.what
                    || 100109 == message.what || 100110 == message.what
                    || 100108 == message.what) {
                queryChats(ChatListThread.QUERY_TYPE_QUERY_ALL_CHATS);

            } else if (100220 == message.what) {
                // arg1 0 opens the chat whose id is in obj. Any other value shows an error toast,
                // and unlisted codes fall back to the generic failure text.
                if (message.arg1 == 0) {
                    chatManager.enterChat((String) message.obj);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else {
                    if (4 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                    } else if (2 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                    } else if (2024 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_groupusers_count_byond));
                    } else if (2023 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_groups_count_byond));
                    } else if (5 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_illegal_users));
                    } else {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                    }
                }
            } else if (ChatManager.MSG_GROUP_QUIT_RESULT == message.what) {
                // On success the list is requeried. Failures only toast and leave the list as it
                // was.
                if (message.arg1 == 0) {
                    queryChats(ChatListThread.QUERY_TYPE_QUERY_ALL_CHATS);
                } else {
                    if (4 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                    } else if (2 == message.arg1) {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                    } else {
                        FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                    }
                }

            } else if (101004 == message.what) {
                List<String> mRKCloudChatFetchIds = (List<String>) message.obj;
                if (mRKCloudChatFetchIds != null && mRKCloudChatFetchIds.size() > 0) {
                    boolean mGroupChat = false;
                    // A contact refresh is queued only when the changed ids include one of the
                    // collected chatIds. When the list is non-empty the method returns either way.
                    for (String chatid : chatIds) {
                        if (mRKCloudChatFetchIds.contains(chatid)) {
                            mGroupChat = true;
                            break;
                        }
                    }
                    if (mGroupChat) {
                        queryChats(ChatListThread.QUERY_TYPE_QUERY_CONTACT);
                    }
                    return;
                }

            } else if (101005 == message.what) {
                String chatId = (String) message.obj;
                if (chatIds.contains(chatId)) {
                    queryChats(ChatListThread.QUERY_TYPE_QUERY_CONTACT);
                }
            } else if (110 == message.what) {
                queryChats(ChatListThread.QUERY_TYPE_QUERY_ALL_CHATS);// 刷新会话列表
            } else if (111 == message.what
                    || 119 == message.what) {
                queryChats(ChatListThread.QUERY_TYPE_QUERY_ALL_CHATS);
            }

        }

    }

    @Override
    public void onImagesLoaded(ImageRequest.RequestType what, List<ImageResult> data) {
        if (ImageRequest.RequestType.GET_CONTACT_HEADERIMG == what) {// 下载联系人头像
            chatAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Worker thread for refreshing the list. A full refresh is a chain of three steps. Type 0
     * posts 100051 with the chats, and that handler collects ids and asks for type 1. Type 1 posts
     * 101003 with contacts, and that handler replaces contactCache and asks for type 2. Type 2
     * posts 100052 with the built rows. Results go through ChatMsgListNewFragment.this.b, and each
     * step is queued only after the previous result has been handled.
     */
    private class ChatListThread extends HandlerThread implements Handler.Callback {
        /**
         * These values are also the message what codes on workerHandler, which the duplicate check
         * in sendQuery relies on.
         */
        private static final int QUERY_TYPE_QUERY_ALL_CHATS = 0;
        private static final int QUERY_TYPE_QUERY_CONTACT = 1;
        private static final int QUERY_TYPE_QUERY_CHATS = 2;
        private Handler workerHandler;

        public ChatListThread(String name) {
            super(name);
        }

        @SuppressWarnings("unchecked")
        public void sendQuery(int queryType) {
            // HandlerThread.getLooper() blocks until the thread's looper exists, which is why
            // queryChats starts the thread before the first sendQuery.
            if (workerHandler == null) {
                workerHandler = new Handler(getLooper(), this);
            }

            // A query type already waiting on the worker is not queued again, so a burst of SDK
            // events collapses into one pass; a waiting contact query, whose ids are older, gives way.
            if (QUERY_TYPE_QUERY_CONTACT == queryType) {
                workerHandler.removeMessages(queryType);
            }
            if (!workerHandler.hasMessages(queryType)) {
                android.os.Message msg = workerHandler.obtainMessage();
                msg.what = queryType;
                // The contact query carries a copy of chatIds taken now. Clearing or refilling
                // chatIds afterwards does not change what the worker looks up.
                if (QUERY_TYPE_QUERY_CONTACT == queryType) {// 联系人只是根据会话列表时候查询
                    List<String> copyIds = new ArrayList<String>();
                    if (chatIds.size() > 0) {
                        copyIds.addAll(chatIds);
                    }
                    msg.obj = copyIds;
                }
                msg.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(final android.os.Message msg) {
            Handler handler = ChatMsgListNewFragment.this.handler;
            // Without a target handler the query is dropped and nothing retries it.
            if (handler == null) {
                return true;
            } else {
                if (msg.what == QUERY_TYPE_QUERY_ALL_CHATS) {
                    android.os.Message message = handler.obtainMessage();
                    message.what = 100051;
                    message.obj = chatManager.queryAllChats();
                    message.sendToTarget();
                } else if (QUERY_TYPE_QUERY_CONTACT == msg.what) {
                    List<String> chatIds = (List<String>) msg.obj;
                    Map<String, ContactEntity> newContactMap = contactManager.getContactInfos(chatIds);
                    android.os.Message message = handler.obtainMessage();
                    message.what = 101003;
                    message.obj = newContactMap;
                    message.sendToTarget();
                } else if (QUERY_TYPE_QUERY_CHATS == msg.what) {
                    long start = System.currentTimeMillis();
                    try {
                        for (Iterator<RKCloudChatBaseChat> iter = chatList
                                .iterator(); iter.hasNext(); ) {
                            RKCloudChatBaseChat chatItem = iter.next();
                            // Every chat's q is reset to null before rows are built, so
                            // fillSingleChatItem and fillGroupChatItem take their name branch in
                            // this pass.
                            chatItem.highLightName = null;
                            // Chats whose id contains "servicenum" are removed from chatList
                            // itself. Service numbers appear only as the single row built from the
                            // service list.
                            if (chatItem.getChatId().contains("servicenum")) {
                                iter.remove();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.error("QUERY_TYPE_QUERY_CHATS hasNext error = " + e.toString());
                    }

                    // 更新快照
                    chatSnapshot.clear();
                    if (chatList != null && chatList.size() > 0) {
                        chatSnapshot.addAll(chatList);
                    }


                    // 转换会话item
                    ArrayList<ChatItem> newChatList = buildChatItems();
                    LogUtil.error("读取数据库耗时" + ((System.currentTimeMillis() - start)));
                    android.os.Message message = handler.obtainMessage();
                    message.what = 100052;
                    message.obj = newChatList;
                    message.sendToTarget();

                }

            }

            return true;
        }
    }


    private void onItemClicked(ChatItem chatItem) {
        if (chatItem.displayType == ItemType.OA_Type) {
            if (appList != null && appList.size() > 0) {
                if (chatItem.targetClassName != null && chatItem.targetClassName.contains("EmailLoginActivity")) {
                    Intent intent = null;
                    List<MailEntry> mailEntries = AppPrefs.getMailAccounts();
                    if (mailEntries != null && mailEntries.size() > 0) {
                        intent = new Intent(getActivity(),
                                WriteMailActivity.class);
                        for (int i = 0; i < mailEntries.size(); i++) {
                            if (mailEntries.get(i).getSubject().equals("1")) {
                                intent.putExtra("curAccountIndex", i);
                                break;
                            }
                        }
                    } else {
                        intent = new Intent(getActivity(),
                                EmailLoginActivity.class);
                        intent.putExtra("firstLogin", "1");
                    }

                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action,
                            R.anim.my_alpha_action);
                    // After the mail screen starts, every message from the first app's id is
                    // marked read, then both "appMsg" and "sysmsg_unread" are posted.
                    List<AppMsgPushBean> list = database.queryListWithOrder(DatabaseHelper.appMsgTable,
                            AppMsgPushBean.class, "from_uid=?", new String[]{appList.get(0).getAppid()}, null, "unread desc", null);
                    database.updateListData(DatabaseHelper.appMsgTable, "from_uid=?", list, AppConfig.methodUpdateAllSysMsgUnRead);
                    EventBus.getDefault().post("", "appMsg");
                    EventBus.getDefault().post("", "sysmsg_unread");
                } else {
                    Intent intent = new Intent(context,
                            MsgCenterListActivity.class);
                    intent.putExtra("name", chatItem.name);
                    intent.putExtra("appid", chatItem.appId);
                    context.startActivity(intent);
                }
            }
        } else if (chatItem.displayType == ItemType.Service_Type) {
            // The service list screen opens only when a network is available.
            if (!DeviceUtil.isNetworkAvailable()) {
                ToastUtil.showToast("网络不好,请稍后再试");
            } else {
                Intent intent = new Intent();
                intent.setClass(context, MyServiceMsgListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        } else if (chatItem.displayType == ItemType.Chat_Type) {
            // 跳转到会话页面
            if (chatItem.subType == ItemType.Chat_Single_Type) {
                if (AppUtil.checkInit() && !DeviceUtil.isFastDoubleClick()) {
                    chatManager.enterChat(chatItem.appId);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            } else if (chatItem.subType == ItemType.Chat_Group_Type) {
                // Single and group chats both open by appId, each guarded by checkInit and the
                // double-click check.
                if (AppUtil.checkInit() && !DeviceUtil.isFastDoubleClick()) {
                    chatManager.enterChat(chatItem.appId);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 1 matches the group-creation screen started from the popup.
                case 1:
                    selectedAccounts = data
                            .getStringExtra("user_accounts");
                    if (!TextUtils.isEmpty(selectedAccounts)) {
                        String names = data
                                .getStringExtra("user_names");
                        selectedUserId = data
                                .getStringExtra("user_id");
                        UserInfo info = database
                                .findUserInfo(selectedUserId);
                        try {
                            // The creator's name goes in front. It comes from findUserInfo when a
                            // row exists, else from the AppPrefs user name if that is not empty.
                            if (info == null) {
                                String userName = AppPrefs.getUserName();
                                if (!TextUtils.isEmpty(userName)) {
                                    names = userName + "," + names;
                                }
                            } else {
                                String userName = info.getName();
                                names = userName + "," + names;
                            }
                        } catch (Exception e) {
                        }
                        List<String> accountList = FileUtils.parseAccounts(selectedAccounts);
                        // Names longer than 16 characters are cut to 16 plus "...", so a
                        // 20-character string becomes 19 characters.
                        if (names != null && names.length() > 16) {
                            selectedUserNames = names.substring(0, 16) + "...";
                        } else {
                            selectedUserNames = names;
                        }
                        chatManager.createGroupChat(getActivity(), accountList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog title is the row's name when set. Otherwise a single chat uses the contact's show
     * name or the raw id, and a group uses getChatName().
     */
    private void confirmDelete(final RKCloudChatBaseChat rkBaseChat, Context context, final ChatItem chatItem) {
        String defaultName = "";
        if (rkBaseChat instanceof SingleChat) {
            ContactEntity contact = contactCache.get(rkBaseChat.getChatId());
            defaultName = contact != null ? contact.getShowName() : rkBaseChat.getChatId();
        } else if (rkBaseChat instanceof GroupChat) {
            defaultName = rkBaseChat.getChatName();
        }

        new CustomDialog.Builder(context)
                .setTitle(!TextUtils.isEmpty(chatItem.name) ? chatItem.name : defaultName)
                .setMessage(R.string.rkcloud_chat_chatlist_context_del_confirm)
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm,
                        ChatDialogClickListener.create(this, rkBaseChat))
                .create().show();
    }

    void onDeleteConfirmed(final RKCloudChatBaseChat rkBaseChat, DialogInterface dialog, int which) {
        deleteChat(rkBaseChat);
    }

    private void deleteChat(final RKCloudChatBaseChat rkBaseChat) {
        long unReadCount = chatManager.deleteChat(rkBaseChat.getChatId(), false);
        long count = chatManager.markChatRead(rkBaseChat.getChatId());
        // The delete counts as done only when both returned values are positive, and the list is
        // then requeried. Otherwise a failure toast appears and nothing else changes.
        if (unReadCount > 0 && count > 0) {
            queryChats(ChatListThread.QUERY_TYPE_QUERY_ALL_CHATS);
            MyGroupInfo myGroupInfo = database.queryFirst(
                    DatabaseHelper.allGroupTable, MyGroupInfo.class, "gid=?",
                    new String[]{rkBaseChat.getChatId()}, null, null, null);
            // Only when the chat id matches a row in allGroupTable is that row marked with
            // del_flag "1".
            if (myGroupInfo != null) {
                myGroupInfo.setDel_flag("1");
                database.updateRows(DatabaseHelper.allGroupTable, myGroupInfo.toValues(),
                        "gid=?", new String[]{myGroupInfo.getGid()});
            }
        } else {
            FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
        }
    }


    /**
     * Long-press menu with a single delete entry. Picking it asks for confirmation before
     * deleteChat runs.
     */
    private void showItemMenu(final ChatItem chatItem) {
        List<Integer> mLablesIndex = new ArrayList<Integer>();
        ArrayList<String> mLabesStr = new ArrayList<>();
        mLablesIndex.add(4);
        mLabesStr.add("删除");
        final MsgDialogFragment dialog = MsgDialogFragment.newInstance(getContext(), mLabesStr);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                dialog.dismiss();
                if (chatItem.displayType == ItemType.Chat_Type) {
                    RKCloudChatBaseChat rkBaseChat = (RKCloudChatBaseChat) chatItem.originalObj;
                    confirmDelete(rkBaseChat, getContext(), chatItem);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // Assumes getContext() is a BaseActivity.
        dialog.show(((BaseActivity) getContext()).getFragmentManager(), "BingoDialogFragment");
    }


    /**
     * One row of the list. longDateTime drives the sort and dateTime the visible time. In chat
     * rows an empty content or dateTime hides the matching view.
     */
    class ChatItem {
        public ItemType displayType;
        public ItemType subType;
        public boolean isTop;
        public String iconPath;
        public int iconResId;
        public int defaultIconResId;
        public int moveType;
        public String name;
        public String chatId;
        public CharSequence highLightLabel;
        public CharSequence content = "";
        public String dateTime;
        public int unreadNum;
        public boolean haveUnread;
        public long longDateTime;
        public String aiteContent;
        public Object originalObj;
        public int totalUnreadCount = 0;// 方便显示的总未读数
        public String targetClassName = "";
        public String appId = "";

        @Override
        public String toString() {
            return "MsgAllTypeItem{" +
                    "itemDisplayType=" + displayType +
                    ", itemDisplaySubType=" + subType +
                    ", isTop=" + isTop +
                    ", itemIconPath='" + iconPath + '\'' +
                    ", itemIconDrawableId=" + iconResId +
                    ", itemIconDefault=" + defaultIconResId +
                    ", moveType=" + moveType +
                    ", itemName='" + name + '\'' +
                    ", itemChatId='" + chatId + '\'' +
                    ", itemHighLightLable=" + highLightLabel +
                    ", itemContent=" + content +
                    ", itemDateTime='" + dateTime + '\'' +
                    ", unreadNum=" + unreadNum +
                    ", haveUnread=" + haveUnread +
                    ", itemLongDateTime=" + longDateTime +
                    ", itemAiteContent='" + aiteContent + '\'' +
                    ", itemOriginalObj=" + originalObj +
                    ", totalUnReadMsgCount=" + totalUnreadCount +
                    '}';
        }
    }
}
