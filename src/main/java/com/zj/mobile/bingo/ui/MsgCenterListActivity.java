/*
 * Lists pushed app messages from the local app-message table, for one sender (the "appid" extra)
 * or for all senders when that extra is empty. initViews builds the list, the floating unread
 * counter and the delete popup. initLogic reads the extras, registers a UiHandler with
 * MessageDispatcher and runs loadMessages on a worker thread. loadMessages and refreshList share
 * msgList, appId and the unread fields, and hand rows to the adapter through runOnUiThread.
 * Deleting by age rewrites the sender's summary row and reloads, as does a dispatched message with
 * what 107.
 */
package com.zj.mobile.bingo.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.library.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.view.FixedBugRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 消息中心列表
 */
public class MsgCenterListActivity extends BaseActivity {
    private FixedBugRecyclerView recyclerView;
    private MsgAdapter<AppMsgPushBean> adapter;
    private LinearLayoutManager layoutManager;
    private ImageView backButton;
    private TextView rightTextView;
    private LinearLayout emptyLayout;
    private TextView noMsgText, floatUnreadView;

    /**
     * Unread rows for this sender, counted on the loader thread and read later on the UI thread to
     * decide whether the floating counter appears.
     */
    private int unreadCount;

    /**
     * Built once in initViews and dropped below the right header button; its two entries ask to
     * delete messages older than 15 or 30 days.
     */
    private PopupWindow delPopupWindow;

    private ChatDatabaseDao dbManager;
    private String currentUid;
    private String appId;
    String appName;

    /**
     * View-type keys for MsgAdapter.addItemLayout: 1 and 3 map to the meet layout, 2 and 4 through
     * 7 to the email layout, and 8 to the app layout.
     */
    private int typeMeetFirst = 1;
    private int typeEmailFirst = 2;
    private int typeMeetSecond = 3;
    private int typeEmailSecond = 4;
    private int typeEmailThird = 5;
    private int typeEmailFourth = 6;
    private int typeEmailFifth = 7;

    private int typeApp = 8;//应用

    /**
     * Position of the first row flagged "Y" as unread, set only in loadMessages and 0 when none is
     * found; the floating counter scrolls here, and scrolling this row fully into view hides the
     * counter.
     */
    private int firstUnreadIndex = 0;

    /**
     * Replaced by each query; the click handler and the UI runnables read whatever list this field
     * holds when they run.
     */
    List<AppMsgPushBean> msgList = new ArrayList<>();


    @Override
    public void initViews() {
        setContentView(R.layout.activity_msg_centerlist);

        backButton = (ImageView) findViewById(R.id.iv_back);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        floatUnreadView = (TextView) findViewById(R.id.tv_float_unread);

        rightTextView.setVisibility(View.GONE);

        recyclerView = (FixedBugRecyclerView) findViewById(R.id.rv_msgCenterList);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_sysmsg);
        noMsgText = (TextView) findViewById(R.id.tv_no_sysmsg);

        //设置动画效果。recyclerview支持自定义的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置布局管理器，这里是使用垂直线性显示
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        //从底部开始堆叠显示
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with the empty list; rows arrive through setData once the background
        // load finishes.
        adapter = new MsgAdapter<>(this, msgList);
        adapter.openLoadAnimation(false);
        adapter.setOnRecyclerItemClickListener(new com.github.library.listener.OnRecyclerItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The runnable captures the clicked position and is handed to
                // checkBrowserVersionDialog, so the page opens only when that method runs it.
                Runnable v = () -> openMessageUrl(position);
                // 检查系统浏览器版本信息
                checkBrowserVersionDialog(v);
            }

            // Reads the row at this position from the current msgList and opens WebViewActivity
            // with the row's url and appName as the page title.
            final void openMessageUrl(int position) {
                AppMsgPushBean appMsgBean = msgList.get(position);
                appMsgBean.getFrom_uid();
                Intent it = new Intent(MsgCenterListActivity.this, WebViewActivity
                        .class);
                it.putExtra("url", appMsgBean.getUrl());
                it.putExtra("urlTitle", appName);
                skipPage(it, false);
            }
        });
        // Returning true reports the long press as handled, so nothing else happens on it.
        adapter.setOnRecyclerItemLongClickListener(new com.github.library.listener.OnRecyclerItemLongClickListener() {
            @Override public boolean onItemLongClick(View view, int pos) {
                return true;
            }
        });
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this::onBackClicked);
        // Scrolls smoothly to the first unread row and hides the counter 300 ms later rather than
        // at once.
        floatUnreadView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                recyclerView.smoothScrollToPosition(firstUnreadIndex);
                //延迟隐藏
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        floatUnreadView.setVisibility(View.GONE);
                    }
                }, 300);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // which never matches because firstUnreadIndex is at least 0.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int firstVisibleItem = mLayoutManager
                        .findFirstCompletelyVisibleItemPosition();
                LogUtil.info("firstVisibleItem--->--" + firstVisibleItem +
                        "--firstUnreadIndex---->" + firstUnreadIndex);
                if (firstVisibleItem == firstUnreadIndex) {
                    floatUnreadView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R
                        .layout
                        .layout_del_popupwindow, null);
        TextView del15TextView = (TextView) contentView.findViewById(R.id
                .tv_del15);
        TextView del30TextView = (TextView) contentView.findViewById(R.id
                .tv_del30);

        del15TextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Each entry passes its age threshold in days to the confirmation dialog.
                showDeleteConfirm(15);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        del30TextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showDeleteConfirm(30);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        delPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delPopupWindow.setBackgroundDrawable(getResources().getDrawable(R
                .drawable.bg_float_del));
        // setElevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delPopupWindow.setElevation(20f);
        }

        // Outside-touchable plus focusable lets a tap outside the popup or the back key close it.
        delPopupWindow.setOutsideTouchable(true);
        delPopupWindow.setFocusable(true);

        rightTextView.setOnClickListener(this::onRightClicked);
    }
    private void onBackClicked(View view) {
        onFinish();
    }
    /**
     * The delete button stays hidden until loadMessages finds rows, and quick repeated taps are
     * filtered before the popup opens.
     */
    private void onRightClicked(View view) {
        if (!DeviceUtil.isFastDoubleClick()) {
            showDeletePopup();
        }
    }
    @Override
    public void initLogic() {
        // "appid" scopes the list to one sender; "name" becomes both the title and part of the
        // empty-state text.
        appId = getIntent().getStringExtra("appid");
        appName = getIntent().getStringExtra("name");
        TextView titileTextView = (TextView) findViewById(R.id.tv_title);
        titileTextView.setText(appName);
        // Registering the weakly held handler with MessageDispatcher is how a what 107 message
        // reaches refreshList.
        UiHandler handler = new UiHandler(this);
        MessageDispatcher.getInstance().setChatHandler(handler);

        dbManager = new ChatDatabaseDao();
        currentUid = AppPrefs.getUid();

        // The database work runs on a plain thread so the UI thread is not blocked during the
        // queries.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMessages();
                closeProgressDialog();
            }
        }).start();

    }

    /**
     * With no appId every row is loaded, ordered by the unread column; otherwise only rows with
     * from_uid equal to appId, ordered by sendTime ascending, which with setStackFromEnd puts the
     * newest at the bottom.
     */
    private void loadMessages() {
        // 更新当前未读消息
        if (TextUtils.isEmpty(appId)) {
            msgList = dbManager.queryListWithOrder(DatabaseHelper.appMsgTable,
                    AppMsgPushBean.class, null, null, null, "unread ", null);
        } else {
            msgList = dbManager.queryListWithOrder(DatabaseHelper.appMsgTable,
                    AppMsgPushBean.class, "from_uid=?", new
                            String[]{appId}, null, "sendTime ", null);
        }
        if (msgList != null) {
            LogUtil.error(" tvRight.setVisibility(View.VISIBLE)------" +
                    msgList.size());
            //找到第一个未读消息的下标
            for (AppMsgPushBean itemModel : msgList) {
                // The loop stops at the first "Y", so flags N, N, Y, Y give firstUnreadIndex 2.
                if ("Y".equals(itemModel.getUnread())) {
                    int index = msgList.indexOf(itemModel);
                    firstUnreadIndex = index == -1 ? 0 : index;
                    break;
                }
            }
            AppMsgPushBean msgBean = dbManager.queryFirst(DatabaseHelper
                            .appMsgTable, AppMsgPushBean.class,
                    "unRead=?", new String[]{"Y"}, null, "sendTime desc", "1");

            // This count is taken before updateListData below runs, so it reflects the unread
            // flags as they stood on entry.
            unreadCount = dbManager.countRows(DatabaseHelper.appMsgTable,
                    "unRead=? and from_uid=?", new String[]{"Y", appId});
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEmptyState(msgList.size());
                    if (msgList.size() > 0) {
                        rightTextView.setText("删除");
                        rightTextView.setTextColor(getResources().getColor(R.color.del_red));
                        rightTextView.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(msgList);
                    // The check waits 100 ms for the list to lay out the new data; with 12 unread
                    // rows and 8 child views attached, the counter reads "12条新消息", while 5 unread
                    // would hide it.
                    recyclerView.postDelayed(new Runnable() {
                        @Override public void run() {
                            int childCnt = recyclerView.getChildCount();
                            if (unreadCount > childCnt) {
                                floatUnreadView.setText(unreadCount + "条新消息");
                                floatUnreadView.setVisibility(View.VISIBLE);
                            } else {
                                floatUnreadView.setVisibility(View.GONE);
                            }
                        }
                    }, 100);
                    closeProgressDialog();
                }
            });
            // Runs after the UI update is posted: the loaded rows for from_uid go to
            // updateListData with AppConfig.methodUpdateAllSysMsgUnRead as the update to apply.
            dbManager.updateListData(DatabaseHelper.appMsgTable, "from_uid=?",
                    msgList, AppConfig.methodUpdateAllSysMsgUnRead);
            // Only the tags "appMsg" and "sysmsg_unread" carry meaning for subscribers; the
            // payload is an empty string.
            EventBus.getDefault().post("", "appMsg");
            EventBus.getDefault().post("", "sysmsg_unread");
        }
    }

    private void showDeletePopup() {
        // measure(0, 0) passes UNSPECIFIED specs so the content reports its natural width; a 200
        // px wide popup then opens 110 px left of the button's left edge and 20 px below it.
        delPopupWindow.getContentView().measure(0, 0);
        delPopupWindow.showAsDropDown(rightTextView, 90 - delPopupWindow
                .getContentView().getMeasuredWidth(), 20);
    }

    /**
     * The confirm button passes the chosen day count to deleteMessagesBefore; the cancel button is
     * given no listener.
     */
    private void showDeleteConfirm(final int day) {
        new CustomDialog.Builder(this).setMessage("是否删除").setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, (dialog, which) -> deleteMessagesBefore(day, dialog, which)).create().show();
    }
    /**
     * Runs on the UI thread from the dialog callback and does all database work synchronously:
     * delete, rebuild the sender's summary row in myAppTable, close the popup, then reload.
     */
    final void deleteMessagesBefore(int day, DialogInterface dialog, int
            which) {
        dialog.dismiss();
        showProgressDialog();
        // The delete covers this sender's rows, or every sender when no appId is set. SQLite's
        // date('now') is UTC. With day 15, a
        // message dated exactly 15 days back is removed and one from 14 days back is kept.
        dbManager.execRawSql("DELETE FROM tb_app_msg WHERE date('now', '-" + day +
                " day') >= date(sendTime)" + (TextUtils.isEmpty(appId) ? "" :
                " AND from_uid='" + appId.replace("'", "''") + "'") + ";");
        // Ordered by sendTime descending, so the summary takes this sender's newest row.
        AppMsgPushBean lastBean = dbManager.queryFirst(DatabaseHelper
                        .appMsgTable, AppMsgPushBean.class, "from_uid=?",
                new String
                        []{appId}, null, "sendTime desc", "1");
        // The summary holds the newest remaining time and title, or empty strings when no row is
        // left; del_flag is "0" while the sender still has rows and "1" once none remain.
        ContentValues values = new ContentValues();
        if (lastBean != null) {
            values.put("lastMsgTime", lastBean.getSendTime());
            values.put("lastMsg", lastBean.getTitle());
        } else {
            values.put("lastMsgTime", "");
            values.put("lastMsg", "");
        }
        if (dbManager.countRows(DatabaseHelper.appMsgTable, "from_uid=?", new
                String[]{appId}) > 0) {
            values.put("del_flag", "0");
        } else {
            values.put("del_flag", "1");
        }
        values.put("unRead", dbManager.countRows(DatabaseHelper.appMsgTable,
                "unread=? and from_uid=?", new String[]{"Y", appId}));
        // The summary row is matched on appid, the same value the message table stores as
        // from_uid.
        dbManager.updateRows(DatabaseHelper.myAppTable, values, "appid=?", new
                String[]{appId});
        if (delPopupWindow.isShowing()) {
            delPopupWindow.dismiss();
        }
        refreshList();
        closeProgressDialog();
    }

    /**
     * Posts the refresh events first, then re-queries with the same filters and order as
     * loadMessages and swaps the adapter data on the UI thread; firstUnreadIndex and the stored
     * flags are left as they are.
     */
    private void refreshList() {
        EventBus.getDefault().post("", "appMsg");
        EventBus.getDefault().post("", "sysmsg_unread");
        if (TextUtils.isEmpty(appId)) {
            msgList = dbManager.queryListWithOrder(DatabaseHelper.appMsgTable,
                    AppMsgPushBean.class, null, null, null, " unread ", null);
        } else {
            msgList = dbManager.queryListWithOrder(DatabaseHelper.appMsgTable,
                    AppMsgPushBean.class, "from_uid=?", new
                            String[]{appId}, null, "sendTime ", null);
        }
        int unreadNum = dbManager.countRows(DatabaseHelper.appMsgTable,
                "unRead=? and from_uid=?", new String[]{"Y", appId});
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (msgList.size() > 0) {
                    // The comparison uses the current child count directly, with no layout delay
                    // as in loadMessages.
                    if (unreadNum > layoutManager.getChildCount()) {
                        floatUnreadView.setText(unreadNum + "条新消息");
                        floatUnreadView.setVisibility(View.VISIBLE);
                    } else {
                        floatUnreadView.setVisibility(View.GONE);
                    }
                    updateEmptyState(msgList.size());
                    adapter.setData(msgList);
                } else {
                    // An empty result also hides the delete button, but leaves the empty-state
                    // text as updateEmptyState last set it.
                    emptyLayout.setVisibility(View.VISIBLE);
                    floatUnreadView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * At zero the empty text is built from appName, so a name "Mail" gives "暂无Mail消息".
     */
    private void updateEmptyState(int entityCount) {
        if (entityCount == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noMsgText.setText("暂无" + appName + "消息");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static, with only a weak reference, so a pending message does not keep a finished activity
     * alive; messages that arrive after the activity is collected are dropped.
     */
    static class UiHandler extends Handler {
        WeakReference<MsgCenterListActivity> activityRef;

        UiHandler(MsgCenterListActivity activity) {
            this.activityRef = new WeakReference<MsgCenterListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    // Code 107 triggers a full reload; other codes are ignored.
                    case 107:
                        activityRef.get().refreshList();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * T is bound to MultiItemEntity so the base adapter can pick each row's layout from the keys
     * registered in addItemLayout.
     */
    private class MsgAdapter<T extends com.github.library.entity.MultiItemEntity> extends com.github.library.BaseMultiItemAdapter<T> {

        public MsgAdapter(Context context, List<T> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, T item, int position) {
            AppMsgPushBean appMsgBean = (AppMsgPushBean) item;
            if (appMsgBean != null) {
                // The prefix "意见：" is three characters, matching the span split at index 3. With a
                // null opinion the text is only the prefix, so the second span covers the empty
                // range 3 to 3.
                String opinionText = "意见：".concat(appMsgBean.getOpinion() ==
                        null ? "" : appMsgBean.getOpinion());
                SpannableStringBuilder builder = new
                        SpannableStringBuilder(opinionText);
                // If a color lookup or span throws, the exception is printed and the builder is
                // still shown, with whatever styling was set before the failure.
                try {
                    ForegroundColorSpan redSpan = new ForegroundColorSpan
                            (getResources().getColor(R.color.Theme_Grey));
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan
                            (getResources().getColor(R.color
                                    .msg_opinion_text_color));
                    builder.setSpan(redSpan, 0, 3, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, 3, opinionText
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_title, appMsgBean.getDesc() == null ?
                        "" : appMsgBean.getDesc());
                holder.setText(R.id.tv_content, builder);
                holder.setText(R.id.tv_msgtype, appMsgBean.getBsubType() == null ?
                        "" : appMsgBean.getBsubType());
                // The sender line uses getPw, prefixed with "来自：", and an empty name when it is
                // null.
                String name_from = appMsgBean.getPw();
                holder.setText(R.id.tv_from_user, "来自：".concat(name_from ==
                        null ? "" : name_from));

                String sendTime = appMsgBean.getSendTime();
                // A null result from the formatter becomes an empty string, and the unread marker
                // is always hidden in this list.
                String displayedTime = DateUtil.formatTimeOnly(sendTime);
                holder.setText(R.id.tv_curtime, displayedTime == null ? "" : displayedTime);
                holder.setVisible(R.id.tv_unread, false);
            }
        }

        // 注册各消息类型对应的布局
        @Override
        protected void addItemLayout() {
            addItemType(typeMeetFirst, R.layout.msg_center_meet_list_item);
            addItemType(typeEmailFirst, R.layout.msg_center_email_list_item);
            addItemType(typeMeetSecond, R.layout.msg_center_meet_list_item);
            addItemType(typeEmailSecond, R.layout.msg_center_email_list_item);
            addItemType(typeEmailThird, R.layout.msg_center_email_list_item);
            addItemType(typeEmailFourth, R.layout.msg_center_email_list_item);
            addItemType(typeEmailFifth, R.layout.msg_center_email_list_item);
            addItemType(typeApp, R.layout.msg_center_app_list_item);
        }
    }
}
