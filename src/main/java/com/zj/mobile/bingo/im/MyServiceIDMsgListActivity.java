/*
 * Lists the user's followed service accounts that have chat messages, and opens either a service
 * chat or a service profile when a row is tapped. initViews binds the views, and initLogic sets up
 * the DAO, chat manager, user id and row listeners. onResume rebuilds the list from the database
 * each time the screen returns, drops services without messages, attaches a fresh adapter and
 * switches between the list and the empty panel. processResult refills the same services list in
 * place when a message with what 111 arrives, then notifies the adapter.
 */
package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.demo.d;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.adapter.ServiceMsgListAdapter;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class MyServiceIDMsgListActivity extends BaseActivity implements View.OnClickListener {

    private ListView serviceListView;
    private ImageView ivBack;
    private ImageView ivRight;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private String userId;
    private ChatDatabaseDao dao;
    private ServiceMsgListAdapter adapter;
    /**
     * Replaced by the database query on every onResume; processResult clears and refills it rather
     * than replacing it.
     */
    private List<ServiceIdInfo> services = new ArrayList<ServiceIdInfo>();
    private TextView tvTitle;
    private d chatManager;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_follow_service_list);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        serviceListView = (ListView) findViewById(R.id.service_listview);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        tvTitle.setText("服务号");
        ivRight.setVisibility(View.GONE);
        dao = new ChatDatabaseDao();
        chatManager = d.a();
        userId = AppPrefs.getUserId();
        // Long presses go to a handler that consumes them, so a long press never also counts as a
        // tap.
        serviceListView.setOnItemLongClickListener(MyServiceIDMsgListActivity::consumeLongClick);
        serviceListView.setOnItemClickListener(this::openServiceChat);
    }

    /**
     * 消费长按条目事件。
     *
     * @param parent   parent view.
     * @param view     current view.
     * @param position current position.
     * @param id       id.
     */
    static boolean consumeLongClick(AdapterView parent, View view, int position, long id) {
        // Returning true marks the long press as handled, so no click or context menu follows it.
        return true;
    }

    /**
     * 打开服务号的聊天界面。
     *
     * @param parent   parent adapter.
     * @param view     current click view.
     * @param position click position.
     * @param id       id.
     */
    final void openServiceChat(AdapterView parent, View view, int position, long id) {
        // position indexes services directly, so this list must match the rows the adapter shows;
        // followed services (isfollow 1) open the chat, all others open the profile screen.
        if (services.get(position).getIsfollow() == 1) {
            Intent intent = new Intent();
            // Resets the stored unread count to 0 under a key built from sid, userId and a suffix;
            // for example, sid "a1" and user "u9" give "a1u9_service_id_msg_count".
            AppPrefs.putInt("Data",
                    services.get(position).getSid() + userId + "_service_id_msg_count", 0);
            intent.setClass(this, ServiceIdChatMsgNewActivity.class);
            intent.putExtra("sid", services.get(position).getSid());
            // sHead is only added when icon data exists, so the chat screen gets no head image
            // extra otherwise.
            if (services.get(position).getIcondata() != null) {
                intent.putExtra("sHead", services.get(position).getIcondata().getImgurl());
            }
            intent.putExtra("sTitle", services.get(position).getSname());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ServiceIDActivity.class);
            intent.putExtra("sid", services.get(position).getSid());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // handler is inherited from BaseActivity and is registered with the dispatcher only when
        // it is non-null.
        if (handler != null) {
            MessageDispatcher.getInstance().setChatHandler(handler);
        }
        // Reloads only followed services (isfollow = 1) on each resume, so changes made while away
        // show up.
        services = dao.queryList(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class, "isfollow=?", new String[]{"1"});
        Iterator<ServiceIdInfo> iterator = services.iterator();
        while (iterator.hasNext()) {
            ServiceIdInfo idInfo = iterator.next();
            // Removal goes through the iterator rather than the list, which avoids a
            // ConcurrentModificationException; a null or empty result from chatManager drops the
            // service.
            List<RKCloudChatBaseMessage> messageList = chatManager.a(idInfo.getSusername(), 0L, 1);
            if (messageList == null || messageList.size() <= 0) {
                iterator.remove();
            }
        }
        removeEmptyServices();
        // A new adapter is built on every resume over the freshly filtered list.
        adapter = new ServiceMsgListAdapter(this, services, userId);
        serviceListView.setAdapter(adapter);
        // With nothing left, the list is hidden and the empty panel shows its text instead.
        if (services.size() < 1) {
            serviceListView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("暂无服务号消息");
        } else {
            serviceListView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Drops, through the iterator, each service whose susername yields a null or empty list from
     * chatManager; runs after both database loads.
     */
    private void removeEmptyServices() {
        Iterator<ServiceIdInfo> iterator = services.iterator();
        while (iterator.hasNext()) {
            ServiceIdInfo idInfo = iterator.next();
            List<RKCloudChatBaseMessage> messageList = chatManager.a(idInfo.getSusername(), 0L, 1);
            if (messageList == null || messageList.size() == 0) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.iv_right:
                openAllServices();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();

    }

    private void openAllServices() {
        Intent intent = new Intent();
        intent.setClass(this, MyServiceIDMsgListActivity.class);
        intent.putExtra("isAllService", true);
        startActivity(intent);
    }

    @Override
    public void processResult(Message msg) {
        // Only code 111 refreshes; the query keeps followed services with a non-empty last_msg,
        // newest last_msg_time first, before the same filter runs.
        if (111 == msg.what) {
            // Clearing and then adding keeps the same list object, so openServiceChat still
            // indexes what the adapter was notified about.
            services.clear();
            services.addAll(dao.queryListWithOrder(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class, "isfollow=1 and last_msg!=''", null,
                    null, "last_msg_time desc", null));
            removeEmptyServices();
            adapter.notifyDataSetChanged();
        }
    }
}
