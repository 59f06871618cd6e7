/*
 * Shows the followed service accounts that have a last message, newest first, and opens either a
 * chat or a detail screen for the tapped one. initViews binds the views and initLogic creates the
 * database helper, chatManager and userId and wires the item listeners; onResume relies on those
 * fields being set. onResume and processResult both query SERVICE_ID_TABLE with the same filter
 * and then prune the result with initScreenMonitor. onResume also builds a new adapter and
 * switches between the list and an empty-state layout. serviceIdList is the shared state that the
 * click handler indexes by position.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.zj.mobile.bingo.adapter.ServiceIdListAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ServiceIdInfo;
import com.zj.mobile.bingo.config.ContactData;
import com.zj.mobile.bingo.config.DbTables;
import com.zj.mobile.bingo.network.NetworkManager;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.UserUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的服务号消息界面（有聊天记录的服务号列表）
 */
@NBSInstrumented
public class MyServiceIDMsgListActivity extends BaseActivity implements
        View.OnClickListener {

    // 封装的用于处理SqLite
    private ContactData database = null;
    // 服务号列表
    private List<ServiceIdInfo> serviceIdList = new ArrayList<ServiceIdInfo>();

    private ListView serviceListView = null;
    // 用于显示服务号列表
    private ServiceIdListAdapter adapter = null;
    // 标题栏
    private TextView titleView = null;
    // 返回按钮
    private ImageView backButton = null;
    private ImageView rightButton = null;
    private String userId=null;
    private com.calvodor.chat.demo.d chatManager = null;
    private TextView emptyView = null;
    private LinearLayout emptyLayout = null;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_follow_service_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        serviceListView = (ListView) findViewById(R.id.service_listview);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        titleView.setText("服务号");
        rightButton.setVisibility(View.GONE);
        database = new ContactData();
        chatManager = com.calvodor.chat.demo.d.a();
        userId=UserUtil.getUserId();
        // The long-click handler does nothing but return true, which marks the long press as
        // consumed. Plain taps go to onServiceItemClick.
        serviceListView.setOnItemLongClickListener(MyServiceIDMsgListActivity::onServiceItemLongClick);
        serviceListView.setOnItemClickListener(this::onServiceItemClick);
    }

    static boolean onServiceItemLongClick(AdapterView adapterView, View view,
            int position, long index) {

        return true;
    }

    final void onServiceItemClick(AdapterView adapterView, View view,
            int position, long index) {
    	// The position indexes serviceIdList directly, so the list must match what the adapter
    	// shows. onResume replaces it and processResult refills it in place.
    	if(serviceIdList.get(position).getIsfollow()==1){	
		Intent intent = new Intent();
		// Resets the per-account counter stored in the "Data" preferences before opening the chat.
		// The key is sid followed by userId and a fixed suffix: for sid "s1" and userId "u9" the
		// key is "s1u9_service_id_msg_count".
		PrefUtil.put("Data", serviceIdList.get(position).getSid()+userId+"_service_id_msg_count", 0);
		intent.setClass(MyServiceIDMsgListActivity.this, ServiceIdChatMsgActivity.class);
		intent.putExtra("sid", serviceIdList.get(position).getSid());
		startActivity(intent);
    	}else{
    		// When isfollow is not 1, the account's ServiceIDActivity opens instead, and the
    		// counter is left unchanged.
    		Intent intent = new Intent();
    		intent.setClass(MyServiceIDMsgListActivity.this, ServiceIDActivity.class);
    		intent.putExtra("sid", serviceIdList.get(position).getSid());
    		startActivity(intent);
    	}
    }

    @Override
    public void reloadActivity() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered on every resume and only when it is non-null.
        if(handler!=null){
        	NetworkManager.getInstance().registerHandler(handler);
        }
        // Only followed accounts with a non-empty last_msg are read, ordered by last_msg_time
        // descending. The list is fetched again on each resume, so changes made on other screens
        // show up.
        serviceIdList = database.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class,
                "isfollow=1 and last_msg!=''", null, null,
                "last_msg_time desc", null);
        // Pruning has to happen before the adapter is built, so accounts without chat records
        // never appear even briefly.
        initScreenMonitor();
        adapter = new ServiceIdListAdapter(this, serviceIdList, userId);
        serviceListView.setAdapter(adapter);
        // An empty result hides the list and shows the empty layout with its text. A non-empty
        // result reverses both visibilities.
        if (serviceIdList.size() < 1) {
            serviceListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyView.setText("暂无服务号消息");
        } else {
            serviceListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
    // 移除没有聊天记录的服务号
    private void initScreenMonitor() {
    	 // Entries are removed through the iterator, because removing from the list while
    	 // iterating over it would throw ConcurrentModificationException.
    	 Iterator<ServiceIdInfo> it = serviceIdList.iterator();
         while(it.hasNext()){
         	ServiceIdInfo serviceInfo =it.next();
         	// chatManager.a is called with the account's username, 0L and 1. The entry is kept
         	// only when the returned list is non-null and has at least one element; otherwise it
         	// is removed.
         	List<RKCloudChatBaseMessage> messages = chatManager.a(serviceInfo.getSusername(),0L, 1);
         	if(messages != null && messages.size()!=0){
         		continue;
             }else{
            	 it.remove();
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
            // rightButton is set to GONE in initLogic, but its listener is still wired. This
            // branch starts another instance of this activity with isAllService set to true.
            case R.id.iv_right:
            	initBackgroundWatcher();
            	break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    private void initBackgroundWatcher(){
    	Intent intent=new Intent();
    	intent.setClass(this, MyServiceIDMsgListActivity.class);
    	intent.putExtra("isAllService", true);
    	startActivity(intent);
    }

    @Override
    public void processResult(Message msg) {
        // Only messages whose what is 111 are handled; all others are ignored.
        if (111 == msg.what) {
            // The existing list is cleared and refilled rather than reassigned, and
            // notifyDataSetChanged then refreshes the adapter created in onResume. It goes through
            // the same query and pruning steps as onResume.
            serviceIdList.clear();
            serviceIdList.addAll(database.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class,
                    "isfollow=1 and last_msg!=''", null, null,
                    "last_msg_time desc", null));
            initScreenMonitor();
            adapter.notifyDataSetChanged();
        }
    }

}
