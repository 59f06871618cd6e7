/*
 * Shows the undeleted meeting rooms from the local database for choosing, and reports on its
 * confirm button how many people are already selected. meetRooms is one list instance refilled in
 * place, so the adapter built in initLogic keeps seeing current data when the LOAD_MEETROOM
 * broadcast triggers a reload. The receiver is registered in initLogic and released in onDestroy.
 */
package com.zj.mobile.bingo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.MeetRoomChooseAdapter;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;

/**
 * 选择会议室界面
 */
@NBSInstrumented
public class MeetRoomChooseListActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private ImageView backView;
    private TextView confirmView;//提交按钮
    private MeetRoomChooseAdapter adapter;
    private ArrayList<MeetRoomInfo> meetRooms = new ArrayList<>();
    private ChatDatabaseDao dbHelper;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_meet_room_list);
        backView = (ImageView) findViewById(R.id.iv_back);//返回
        TextView titleView = (TextView) findViewById(R.id.tv_title);//标题
        titleView.setText("选择");
        confirmView = (TextView) findViewById(R.id.tv_right);//确定
        listView = (ListView) findViewById(R.id.lv_meet_room);//列表
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        IntentFilter myFilter = new IntentFilter("com.zj.mobile.bingo.ui.LOAD_MEETROOM");
        registerReceiver(receiver, myFilter);
        dbHelper = new ChatDatabaseDao();
        loadMeetRooms();
        adapter = new MeetRoomChooseAdapter(this,meetRooms);
        listView.setAdapter(adapter);
    }
    //从数据库中读取会议室信息
    private void loadMeetRooms(){
        // Clearing and refilling instead of assigning a new list keeps the adapter bound to the
        // same object; only rows with del_flag "0" are loaded.
        meetRooms.clear();
        meetRooms.addAll(dbHelper.<MeetRoomInfo>queryList(DatabaseHelper.meetRoomTable,MeetRoomInfo.class,"del_flag=?",new String[]{"0"}));
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateConfirmText();
    }
    /**
     * Runs on every resume so the count reflects picks made on other screens, which write straight
     * into the AppState lists; with 2 picked contacts and 3 friends the button reads 确定(5). A null
     * friendList counts as zero.
     */
    public void updateConfirmText(){
        //计算选择的人的数量
        int size;
        if(AppState.friendList!=null){
            size = AppState.contactList.size()+AppState.friendList.size();
        }else {
            size = AppState.contactList.size();
        }
        confirmView.setText("确定"+"("+size+")");
    }
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                if (!DeviceUtil.isFastDoubleClick())
                    onFinish();
                break;
            // Confirm only closes the screen, because the selection already lives in AppState and
            // nothing has to be returned. Both buttons ignore fast repeated taps.
            case R.id.tv_right:
                if (!DeviceUtil.isFastDoubleClick())
                    onFinish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//接收会议室刷新广播，重新加载列表
            // Registered without a handler, so this runs on the main thread and may notify the
            // adapter directly.
            loadMeetRooms();
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);//解除广播
    }
}
