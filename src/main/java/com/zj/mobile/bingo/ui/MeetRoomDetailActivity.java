/*
 * Shows the address and phone of one meeting room and can start a meeting from it. initLogic reads
 * the room id and an onlyDetail flag from the launching intent, loads the room row and fills the
 * views. The start button then wraps the room as a meeting participant entry and hands it to
 * CreatMeetActivity.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

/**
 * 会议室详情界面
 */
@NBSInstrumented
public class MeetRoomDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backView;
    private TextView addressView;
    private TextView phoneView;
    private TextView startMeetView;
    private TextView dividerView;
    private MeetRoomInfo meetRoom;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_meet_room_detail);
        //初始化控件
        backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("会议室详情");
        TextView rigthView = (TextView) findViewById(R.id.tv_right);
        rigthView.setVisibility(View.GONE);
        addressView = (TextView) findViewById(R.id.tv_address);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        startMeetView = (TextView) findViewById(R.id.btn_startMeet);
        dividerView = (TextView) findViewById(R.id.line);

        startMeetView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        // A missing id falls back to 0 and is matched as the text "0" against the id column.
        int rmId = getIntent().getIntExtra("rmId",0);//会议室id
        boolean onlyDetail = getIntent().getBooleanExtra("onlyDetail",false);
        // Read-only mode hides the start button together with its divider.
        if(onlyDetail){
            startMeetView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        //从数据库中获得会议室信息
        ChatDatabaseDao dbHelper = new ChatDatabaseDao();
        // meetRoom is kept in a field because the start handler builds the meeting entry from it.
        meetRoom = dbHelper.<MeetRoomInfo>queryFirst(DatabaseHelper.meetRoomTable, MeetRoomInfo.class, "id=?",new String[]{rmId+""},null,null,null);
        LogUtil.info(meetRoom.toString());

        addressView.setText("地址:  "+meetRoom.getAddress());
        phoneView.setText("电话:  "+meetRoom.getPhone());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                if (!DeviceUtil.isFastDoubleClick())
                    onFinish();
                break;
            case R.id.btn_startMeet://发起会议按钮
                if (!DeviceUtil.isFastDoubleClick()){

                // Records an analytics event before building the entry.
                MobclickAgent.onEvent(this, "huiyishifaqi");
                    // The room becomes a UserInfo with numType 3, an id of the current user id and
                    // the room id joined by "|" (user 12 and room 7 give "12|7"), and the room
                    // phone as its meet number.
                    UserInfo meetInfo= new UserInfo();
                    meetInfo.setName(meetRoom.getMeet_name());
                    meetInfo.setNumType(3);
                    meetInfo.setId(AppPrefs.getUserId()+"|" + meetRoom.getRmid());
                    meetInfo.setMeetNum(meetRoom.getPhone());
                    // The launching intent is reused and retargeted, so its extras such as rmId
                    // and onlyDetail travel on to CreatMeetActivity along with myMeetInfo.
                    Intent intent = getIntent();
                    intent.setClass(MeetRoomDetailActivity.this, CreatMeetActivity.class);
                    intent.putExtra("myMeetInfo",meetInfo);
                    skipPage(intent,false);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
