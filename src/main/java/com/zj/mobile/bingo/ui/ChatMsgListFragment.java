/*
 * Shows a list of "my app" message entries read from the local database, under a search header
 * row, with a drop-down quick-entry menu behind the title's add icon and a banner while neither
 * mobile nor Wi-Fi is connected. onActivityCreated wires the views, registers with EventBus and
 * starts a background load. loadApps queries and sorts the rows off the main thread, then swaps
 * them into apps on the UI thread, where updateListView hands them to the adapter. Taps open a
 * mail screen or a message center, and long presses open a pin/unpin/delete dialog that writes to
 * the database and re-sorts the in-memory list. The connectivity receiver registered in initViews
 * logs in again once the network returns, and onDestroy unregisters it along with the EventBus
 * subscription.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.demo.ui.base.RKCloudChatBaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.adapter.AtTopListAdapter;
import com.zj.mobile.bingo.adapter.QuickEntryAdapter;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.config.ContactData;
import com.zj.mobile.bingo.config.DbTables;
import com.zj.mobile.bingo.network.NetworkManager;
import com.zj.mobile.bingo.util.ClickUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.UserUtil;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.WriteMailActivity;
import com.zj.mobile.email.adapter.MailAccount;
import com.zj.mobile.moments.model.entity.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@NBSInstrumented
public class ChatMsgListFragment extends RKCloudChatBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, com.calvodor.chat.demo.ui.b.a_2.a_3,
        QuickEntryAdapter.OnEntryClickListener {

    private ListView listView;
    private Context context;

    /**
     * Static and rebuilt as a new empty list on every onActivityCreated, so any holder of an
     * earlier reference keeps the old list.
     */
    public static List<RKCloudChatBaseChat> chatMsgs; // 会话列表
    /**
     * Static like chatMsgs and replaced with a new empty map on each onActivityCreated.
     */
    public static Map<String, com.calvodor.chat.demo.entity.a_2> chatSessions; // 正在处理的会话列表
    private List<String> pendingKeys;

    private BackgroundColorSpan highlightSpan; // 搜索结果高亮显示
    public static String TOP = "TOP";

    private LinearLayout normalListLayout;//初始列表
    private RelativeLayout addClickLayout;//点击按钮后弹出的列表

    private LinearLayout makeGroupLayout;//建群
    private LinearLayout manyPeopleLayout;//多人对讲

    private ListView quickEntryList;
    private LinearLayout titleLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout noNetworkLayout;
    private PopupWindow menuPopup;
    private GridView menuGrid;
    private LinearLayout menuView;
    private ImageView addIcon;
    private RelativeLayout searchLayout;
    private AtTopListAdapter adapter;
    private ContactData database;
    /**
     * Set only by networkReceiver; it records that a disconnect was seen, so that the next
     * connected broadcast triggers exactly one login.
     */
    private boolean networkLost = false;

    /**
     * Registered in initViews and unregistered in onDestroy; it reacts to both the connectivity
     * action and the Wi-Fi state action.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Offline only when mobile and Wi-Fi are each missing or not connected; one connected
            // network is enough to hide the banner.
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                networkLost = true;
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                // A connected broadcast with no loss seen earlier only hides the banner, so a
                // normal start does not log in a second time.
                if (networkLost) {
                    // 断网后恢复连接，则重连服务器
                    String userId = UserUtil.getUserId();
                    String pwd = PrefUtil.getString("Data", "imPwd", "");
                    // Logs in again with the stored user id and the "imPwd" preference, which
                    // falls back to an empty string when it is absent.
                    NetworkManager.getInstance().login(ChatApplication.getInstance(), userId, pwd, 1, false);
                    networkLost = false;
                }
                noNetworkLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Dismissing the popup fires the dismiss listener set in onActivityCreated, which turns the
     * add icon back to 0 degrees.
     */
    final void hideMenu(View view) {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_chatlist, container, false);
        // Setting a listener, even a null one, marks the root view clickable, so taps on empty
        // areas are consumed here and do not reach views underneath.
        v.setOnClickListener(null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("enter ChatMsgListFragment");
        // Must run first: it finds views through getView(), assigns listView and adds the search
        // header, all before the adapter is attached below.
        initViews();
        context = getActivity();
        database = ChatApplication.getInstance().getContactData();
        chatMsgs = new ArrayList<RKCloudChatBaseChat>();
        chatSessions = new HashMap<String, com.calvodor.chat.demo.entity.a_2>();
        pendingKeys = new ArrayList<String>();
        // Starts as an empty list so updateListView and the click handlers see size 0 instead of
        // null until the first background load ends.
        apps = new ArrayList<queryMyAppResponse.ContentBean>();

        adapter = new AtTopListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.rkcloud_chat_search_result_highlightcolor));
        quickEntryList = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.quick_entry_list, null);
        menuView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.menu_msglistfragment, null);

        titleLayout = (LinearLayout) getView().findViewById(R.id.rl_title);
        emptyLayout = (LinearLayout) getView().findViewById(R.id.ll_empty_data);
        QuickEntryAdapter bingoQuickEntryAdapter = new QuickEntryAdapter(getActivity(), this);
        LinearLayout scan_menu = (LinearLayout) menuView.findViewById(R.id.menu_layout_for);
        menuGrid = (GridView) menuView.findViewById(R.id.gridview_menu);
        menuGrid.setAdapter(bingoQuickEntryAdapter);
        // Full-size popup; setOutsideTouchable together with setFocusable lets a touch outside it
        // or the back key dismiss it.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scan_menu.setOnClickListener(view -> hideMenu(view));
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.color.menuwhite));
        menuPopup.setOnDismissListener(() -> onMenuDismiss());
        ((TextView) getView().findViewById(R.id.tv_empty_data)).setText("暂无消息");
        EventBus.getDefault().register(this);
        // Starts the first load; later loads happen whenever any component posts on the "appMsg"
        // tag.
        getMyAppDatas("");
    }

    final void onMenuDismiss() {
        resetAddIcon();
    }

    /**
     * Replaced as a whole by loadApps on the UI thread, but changed in place by the dialog actions
     * and updateAppList.
     */
    private List<queryMyAppResponse.ContentBean> apps;//消息列表

    /**
     * 获取我的app的列表
     */
    @Subscriber(tag = "appMsg")
    public void getMyAppDatas(String s) {
        // 请求我的app
        new Thread(() -> loadApps()).start();
    }

    /**
     * Keeps rows whose del_flag is not "1" and whose lastMsgTime differs from the second bound
     * argument, then orders them by the bean's own compareTo.
     */
    final void loadApps() {
        // This runs on a worker thread and builds a whole new list. The field is replaced only
        // after the runOnUiThread hop below.
        List<queryMyAppResponse.ContentBean> loaded = database.query(DbTables.MY_APP, queryMyAppResponse.ContentBean.class,
                "del_flag!=? and lastMsgTime!=?",
                new String[]{"1", "\"\""});
        Collections.sort(loaded);
        Activity activity = getActivity();
        // When the fragment was detached during the query, the result is dropped and the list is
        // left unchanged.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            apps = loaded;
            updateListView();
        });
    }

    /**
     * Shows the empty placeholder exactly when apps has no entries; the adapter receives the list
     * either way.
     */
    final void updateListView() {
        // 更新视图
        if (apps.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setData(apps);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views are looked up in initViews; the null check covers layouts that lack them.
        if (null != normalListLayout && null != addClickLayout) {
            normalListLayout.setVisibility(View.VISIBLE);
            addClickLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (null != apps && apps.size() > 0) {
            queryMyAppResponse.ContentBean bean = null;
            try {
                // Row 0 is the search header, so row n maps to apps[n-1]; tapping the header gives
                // index -1, the exception is caught, and bean stays null, so nothing is opened.
                bean = apps.get(position - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The mail path is chosen by the URL text alone; any other entry opens the message
            // center with its name and appid.
            if (null != bean && bean.getUrl() != null && bean.getUrl().contains("EmailLoginActivity")) {
                Intent intent = null;
                List<MailAccount> loginInfoList = PrefUtil.getMailAccounts();
                if (null != loginInfoList && loginInfoList.size() > 0) {
                    intent = new Intent(getActivity(), WriteMailActivity.class);
                    // Passes the index of the first account whose current flag is "1"; when no
                    // account has it, WriteMailActivity gets no index extra.
                    for (int i = 0; i < loginInfoList.size(); i++) {
                        if (loginInfoList.get(i).getCurrentFlag().equals("1")) {
                            intent.putExtra("curAccountIndex", i);
                            break;
                        }
                    }
                } else {
                    // With no saved mail account the login screen opens, marked as a first login.
                    intent = new Intent(getActivity(), EmailLoginActivity.class);
                    intent.putExtra("firstLogin", "1");
                }
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                // 更新该应用的推送消息状态，并发出通知
                List<AppMsgPushBean> allMail = database.query(DbTables.APP_MSG_PUSH, AppMsgPushBean.class,
                        "from_uid=?", new String[]{apps.get(position - 1).getAppid()}, null, "unread desc", null);
                // Marks every push message from this app as read; posting "appMsg" then reloads
                // this list through getMyAppDatas, and "sysmsg_unread" tells other subscribers.
                database.updateState(DbTables.APP_MSG_PUSH, "from_uid=?", allMail, Constants.READ_FLAG);
                EventBus.getDefault().post("", "appMsg");
                EventBus.getDefault().post("", "sysmsg_unread");
            } else if (null != bean) {
                Intent intent = new Intent(context, MsgCenterListActivity.class);
                intent.putExtra("name", bean.getName());
                intent.putExtra("appid", bean.getAppid());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
            NBSEventTraceEngine.onItemClickExit();
        } else {
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 第0项是搜索栏表头
        if (position > 0) {
            // Same header offset as onItemClick: row 1 is apps[0].
            showItemMenu(apps.get(position - 1), context);
        }
        // Consuming the long press keeps onItemClick from firing after it.
        return true; // 设置成true，防止点击事件覆盖长按事件。
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void b() throws UnsupportedOperationException {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    public static ChatMsgListFragment newInstance() {
        ChatMsgListFragment fragment = new ChatMsgListFragment();
        Bundle args = new Bundle();
        // An empty arguments bundle; no values are passed in.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 界面可见之后在加载相关数据
     */
    public void onVisible() {
        a = true;
        if (b != null) {
        }
        // Refreshes context from the current activity before this fragment is handed to the shared
        // instance on the next line.
        context = getActivity();
        com.calvodor.chat.demo.ui.b.a_2.a(ChatApplication.getInstance()).a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews; the EventBus registration made in
        // onActivityCreated is removed as well.
        getActivity().unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void a(com.calvodor.chat.demo.ui.b.b_2.a_2 action, List<com.calvodor.chat.demo.ui.b.c_2> data) {
        // Only the header-image action redraws the rows; any other action is ignored here.
        if (com.calvodor.chat.demo.ui.b.b_2.a_2.GET_CONTACT_HEADERIMG == action) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "refresh")
    public void refreshList(Result<String> s) {
        a = true;
        if (b != null) {
        }
    }

    public void refreshAdapter() {
        // The adapter exists only after onActivityCreated, so a call made before that does
        // nothing.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds two parallel lists, action codes and their titles: a pinned entry (top == 1) gives [0
     * unpin, 4 delete], any other gives [1 pin, 4 delete].
     */
    private void showItemMenu(queryMyAppResponse.ContentBean bigData, Context context) {
        List<Integer> actions = new ArrayList<Integer>();
        List<String> titles = new ArrayList<String>();
        if (1 == bigData.getTop()) {
            actions.add(0);
            titles.add(context.getString(R.string.rkcloud_chat_chatlist_context_canceltop));
        } else {
            actions.add(1);
            titles.add(context.getString(R.string.context_settop));
        }
        // 删除操作
        actions.add(4);
        titles.add("删除");

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.chatmsg_dialog_content_item, null);
        // Copied into arrays so the dialog lambda can capture them; the dialog's index "which"
        // picks the matching code, for example which = 1 gives 4, delete.
        String[] items = new String[titles.size()];
        int[] action = new int[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            items[i] = titles.get(i);
            action[i] = actions.get(i);
        }
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.list_dialog)
                .setItems(items, (dialog1, which) -> onMenuItemSelected(action, bigData, dialog1, which)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Each case updates both the bean in memory and its MY_APP row matched by appid, then re-sorts
     * and redraws without querying again.
     */
    final void onMenuItemSelected(int[] action, queryMyAppResponse.ContentBean bigData, DialogInterface dialog1, int which) {
        ContentValues values = new ContentValues();
        switch (action[which]) {
            case 0: // 取消置顶
                bigData.setTop(0);
                values.put("top", 0);
                database.update(DbTables.MY_APP, values, "appid=?", new String[]{bigData.getAppid()});
                updateAppList();
                break;
            case 1: // 设置置顶
                // One timestamp goes into both the bean and the row, so the in-memory order and
                // the next database load agree.
                long topTime = System.currentTimeMillis();
                bigData.setTop(1);
                bigData.setTopTime(topTime);
                values.put("top", 1);
                values.put("topTime", topTime);
                database.update(DbTables.MY_APP, values, "appid=?", new String[]{bigData.getAppid()});
                updateAppList();
                break;
            case 4: {
                // 删除关联消息
                apps.remove(bigData);
                values.put("del_flag", "1");
                values.put("top", 0);
                database.update(DbTables.MY_APP, values, "appid=?", new String[]{bigData.getAppid()});
                // 清空消息表信息
                database.delete(DbTables.APP_MSG_PUSH, "from_uid=?", new String[]{bigData.getAppid()});
                ((ChatListCallback) getActivity()).initScreenMonitor();
                updateAppList();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Like updateListView, but first re-sorts the current list in place, so a pinned or unpinned
     * entry moves at once.
     */
    private void updateAppList() {
        // 重新排序并刷新列表
        Collections.sort(apps);
        if (apps.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setData(apps);
    }

    @Override
    public void a(Message msg) throws UnsupportedOperationException {
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TextView textView = (TextView) getView().findViewById(R.id.tv_title);
        ImageView leftImage = (ImageView) getView().findViewById(R.id.iv_back);
        textView.setText(R.string.tab_recent);
        leftImage.setVisibility(View.GONE);

        TextView rightText = (TextView) getView().findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
        addIcon = (ImageView) getView().findViewById(R.id.iv_right);
        addIcon.setVisibility(View.VISIBLE);
        addIcon.setImageResource(R.drawable.add_froup_chat_icon);
        // Both rotate animations get listeners with empty bodies; the icon is actually turned by
        // setRotation in showMenu and resetAddIcon.
        final Animation open = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_plus);
        final Animation back = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_plus_back);
        open.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        back.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        addIcon.setOnClickListener(view -> onAddClick(view));

        LinearLayout search_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_msg_head, null);
        searchLayout = (RelativeLayout) search_layout.findViewById(R.id.search_layout);
        listView = (ListView) getView().findViewById(R.id.bingo_listview);
        // The header takes list position 0, which is why the click handlers subtract one to get an
        // index into apps.
        listView.addHeaderView(search_layout);
        listView.setDivider(null);
        searchLayout.setOnClickListener(view -> onSearchClick(view));
        normalListLayout = (LinearLayout) getView().findViewById(R.id.normal_list_layout);
        addClickLayout = (RelativeLayout) getView().findViewById(R.id.add_click_layout);
        makeGroupLayout = (LinearLayout) getView().findViewById(R.id.make_group_msg);
        manyPeopleLayout = (LinearLayout) getView().findViewById(R.id.many_people_talk);
        noNetworkLayout = (RelativeLayout) getView().findViewById(R.id.rl_no_network);
        noNetworkLayout.setOnClickListener(view -> onNetworkSettingsClick(view));
        // Sets the banner from the current state right away, since the receiver below only updates
        // it when a broadcast arrives.
        if (ClickUtil.isNetworkAvailable()) {
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Wi-Fi state changes are heard as well as general connectivity changes; both go to the
        // same receiver.
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    final void onAddClick(View view) {
        MobclickAgent.onEvent(getActivity(), "youshangjiao_add_icon");
        // When the popup is already showing, this only turns the icon back; closing the popup
        // itself happens through hideMenu, an outside touch or an entry click.
        if (menuPopup.isShowing()) {
            resetAddIcon();
        } else {
            showMenu();
            // The grid starts one screen height above its place and slides down for 1000 ms after
            // a 100 ms delay, overshooting a little at the end; fill-after keeps it at the final
            // spot.
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -UserUtil.getScreenHeight(), 0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setStartOffset(100);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            translateAnimation.setFillAfter(true);
            menuGrid.startAnimation(translateAnimation);
        }
    }

    final void onSearchClick(View view) {
        // ClickUtil.isFastClick filters out repeated taps, so a double tap opens the search screen
        // only once.
        if (!ClickUtil.isFastClick()) {
            MobclickAgent.onEvent(getActivity(), "zuijinsousuo");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MySearchActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    final void onNetworkSettingsClick(View view) {
        Intent intent = new Intent();
        // API 14 and above open the general settings screen; older versions go straight to the
        // wireless settings component.
        if (Build.VERSION.SDK_INT >= 14) {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
    }

    /**
     * 将菜单的加号回复为加号
     */
    private void resetAddIcon() {
        // Undoes the 45-degree turn applied in showMenu, which made the plus look like a close
        // mark.
        addIcon.setRotation(0f);
    }

    private void showMenu() {
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Anchored under the title bar; the x offset is the display width minus the popup's width
        // minus 10 dp turned into pixels.
        menuPopup.showAsDropDown(titleLayout, manager.getDefaultDisplay().getWidth() - menuPopup.getWidth()
                - UserUtil.dip2px(10.0f), 0);
        addIcon.setRotation(45f);
    }

    @Override
    public void onEntryClick(View view) {
        // The clicked view's tag must be an Integer; 0 opens mail and 1 opens the QR scanner.
        switch ((int) view.getTag()) {
            case 0: {
                if (!ClickUtil.isFastClick()) {
                    Intent intent = null;
                    List<MailAccount> loginInfoList = PrefUtil.getMailAccounts();
                    // Same account choice as in onItemClick: the first account flagged "1" is
                    // passed on, otherwise the login screen opens for a first login.
                    if (null != loginInfoList && loginInfoList.size() > 0) {
                        intent = new Intent(getActivity(), WriteMailActivity.class);
                        for (int i = 0; i < loginInfoList.size(); i++) {
                            if (loginInfoList.get(i).getCurrentFlag().equals("1")) {
                                intent.putExtra("curAccountIndex", i);
                                break;
                            }
                        }
                    } else {
                        intent = new Intent(getActivity(), EmailLoginActivity.class);
                        intent.putExtra("firstLogin", "1");
                    }
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            }
            break;
            case 1: {
                if (!ClickUtil.isFastClick()) {
                    MobclickAgent.onEvent(getActivity(), "saoyisao");
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            }
            break;
            default:
                break;
        }
        // Runs for every tag, including quick repeated taps that launch nothing, so the popup
        // always closes after a tap.
        menuPopup.dismiss();
    }

    /**
     * Implemented by the host activity; onMenuItemSelected calls it after an app entry is deleted.
     */
    public interface ChatListCallback {

        /**
         * 初始化屏幕监听
         */
        void initScreenMonitor();

    }

}
