/*
 * Screen where the host chooses how to start a meeting: from a meeting room list, by mobile, or by
 * fixed phone. Each click is ignored when DeviceUtil reports a fast double click. The mobile and
 * fixed-phone branches empty the shared AppState contact and friend lists. They then build a
 * UserInfo for the current user and pass it to CreatMeetActivity under the "myMeetInfo" extra,
 * differing only in numType (1 or 2) and in where the meeting number comes from.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class StartMeetChooseActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout meetRoomWayLayout,mobileWayLayout,phoneWayLayout;
    private ImageView backButton;

    @Override
    public void initViews() {
        // The views are looked up right after inflating, because findViewById returns null until
        // setContentView has run.
        setContentView(R.layout.activity_meet_way_choose);
        backButton = (ImageView) findViewById(R.id.iv_back);
        ((TextView)findViewById(R.id.tv_title)).setText("主持人选择");
        ((TextView)findViewById(R.id.tv_right)).setVisibility(View.GONE);
        meetRoomWayLayout = (RelativeLayout) findViewById(R.id.rl_meetRoom_way);
        mobileWayLayout = (RelativeLayout) findViewById(R.id.rl_mobile_way);
        phoneWayLayout = (RelativeLayout) findViewById(R.id.rl_phone_way);


        meetRoomWayLayout.setOnClickListener(this);
        mobileWayLayout.setOnClickListener(this);
        phoneWayLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }

    /**
     * Left empty: all setup happens in initViews.
     */
    @Override
    public void initLogic() {
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                if (!DeviceUtil.isFastDoubleClick()) {
                    onFinish();

                }
                break;

            case R.id.rl_meetRoom_way:
                if (!DeviceUtil.isFastDoubleClick()) {
                    MobclickAgent.onEvent(this, "huiyishifaqi");
                    skipPage(new Intent(this, MeetRoomListActivity.class), false);
                }
                break;

            case R.id.rl_mobile_way:
                if (!DeviceUtil.isFastDoubleClick()) {
                    // Empties the static shared lists before the creation screen opens.
                    AppState.contactList.clear();
                    AppState.friendList.clear();
                    MobclickAgent.onEvent(this, "shoujifaqi");
                    // 我的会议信息
                    UserInfo myMeetInfo = new UserInfo();
                    myMeetInfo.setName(AppPrefs.getMyName());
                    // numType 1 pairs with the stored meeting number from AppPrefs.getMeetNum.
                    myMeetInfo.setNumType(1);
                    myMeetInfo.setId(AppPrefs.getMyUserId());
                    myMeetInfo.setMeetNum(AppPrefs.getMeetNum());
                    Intent intent = new Intent(StartMeetChooseActivity.this,CreatMeetActivity.class);
                    intent.putExtra("myMeetInfo", myMeetInfo);
                    skipPage(intent, false);

                }
                break;

            case R.id.rl_phone_way:
                if (!DeviceUtil.isFastDoubleClick()) {
                    String phoneNum = AppPrefs.getFixedPhone();
                    // A null or empty fixed phone shows a toast, and the break leaves the switch
                    // before the lists are cleared or the event is logged.
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtil.showToast("您没有固定电话");
                        break;
                    }
                    AppState.contactList.clear();
                    AppState.friendList.clear();
                    MobclickAgent.onEvent(this, "guhuafaqi");
                    // 我的会议信息
                    UserInfo myMeetInfo = new UserInfo();
                    myMeetInfo.setName(AppPrefs.getMyName());
                    // numType 2 pairs with the fixed phone number as the meeting number.
                    myMeetInfo.setNumType(2);
                    myMeetInfo.setId(AppPrefs.getMyUserId());
                    myMeetInfo.setMeetNum(phoneNum);
                    Intent intent = new Intent(StartMeetChooseActivity.this,CreatMeetActivity.class);
                    intent.putExtra("myMeetInfo", myMeetInfo);
                    skipPage(intent, false);

                }
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
