/*
 * Lists undeleted meeting rooms from the local database and opens the detail screen for a tapped
 * room. meetRooms is refilled in place, so the adapter created in initLogic shows new rows when
 * the LOAD_MEETROOM broadcast asks for a reload. The receiver registered in initLogic is released
 * in onDestroy.
 */
package com.zj.mobile.bingo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.MeetRoomAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;

/**
 * 会议室列表界面
 */
@NBSInstrumented
public class MeetRoomListActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private ImageView backView;
    private MeetRoomAdapter adapter;
    private ArrayList<MeetRoomInfo> meetRooms = new ArrayList<>();
    private ChatDatabaseDao dbHelper;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_meet_room_list);
        backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("会议室列表");
        TextView rigthView = (TextView) findViewById(R.id.tv_right);
        rigthView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_meet_room);
        backView.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        IntentFilter myFilter = new IntentFilter("com.zj.mobile.bingo.ui.LOAD_MEETROOM");
        registerReceiver(receiver, myFilter);
        dbHelper = new ChatDatabaseDao();
        loadMeetRooms();
        adapter = new MeetRoomAdapter(this,meetRooms);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(MeetRoomListItemClickListener.create(this));
    }
    /**
     * Expects position to index meetRooms; fast repeated taps are ignored.
     */
    final void onMeetRoomClick(AdapterView<?> parent, View view, int position, long id) {
        if (!DeviceUtil.isFastDoubleClick()) {
            // Reusing the incoming intent carries any extras this screen was opened with, such as
            // onlyDetail, through to MeetRoomDetailActivity.
            Intent intent = getIntent();
            intent.setClass(MeetRoomListActivity.this, MeetRoomDetailActivity.class);
            // The room id goes in as an int extra because MeetRoomDetailActivity reads rmId with
            // getIntExtra and a default of 0.
            intent.putExtra("rmId", Integer.valueOf(meetRooms.get(position).getRmid()));
            skipPage(intent, false);
        }
    }
    private void loadMeetRooms(){
        meetRooms.clear();
        // Only rows with del_flag "0" are shown; clearing and refilling keeps the adapter's list
        // reference valid.
        meetRooms.addAll(dbHelper.<MeetRoomInfo>queryList(DatabaseHelper.meetRoomTable,MeetRoomInfo.class,"del_flag=?",new String[]{"0"}));
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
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
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reloads the whole table and redraws the list.
            loadMeetRooms();
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
