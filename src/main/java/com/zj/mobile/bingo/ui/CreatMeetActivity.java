/*
 * Builds and submits a phone meeting from a title, a start mode with time, and a member list held
 * in the shared AppState.contactList. initViews sets up the views and a date picker. initLogic
 * clears or refills the list, optionally from a meeting being relaunched, and binds a grid whose
 * first tile is the caller and whose last two tiles toggle delete mode and add members. The start
 * button checks the inputs, then either creates the meeting now or books it. Starting now takes
 * two requests: createMeet returns an id, then controlMeetMember adds the callers. Booking is one
 * reserveMeet request; callbacks show toasts, post an event and finish.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.adapter.ReserveMeetAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.MeetCallers;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.phonemeeting.activity.PhoneMeetingStartTimeSettingActivity;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;
import com.zj.mobile.phonemeeting.model.PhoneMeetingLaunchInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * describe:发起会议页面
 */
@NBSInstrumented
public class CreatMeetActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton ;
    private TextView startButton ;
    private RelativeLayout meetTitleLayout ;
    private RelativeLayout meetTimeLayout ;
    private TextView timeText ;
    private TextView titleText ;
    private GridView memberGrid ;
    /**
     * Flipped by the second-to-last grid tile; while true, tapping a member tile offers removal
     * instead of opening details.
     */
    private boolean inDeleteMode = false ;
    private ReserveMeetAdapter memberAdapter ;
    private TimePickerView timePicker ;
    /**
     * Set only after the title page returns a title; until then onResume overwrites the title on
     * every resume.
     */
    private boolean titleEdited = false ;
    private UserInfo myInfo ;
    /**
     * Number type of the caller, taken from myMeetInfo or from the relaunched meeting; value 3
     * changes how tile 0 opens details and adds a creator field to the booking request.
     */
    private int numType ;
    /**
     * Starts as an immediate launch; onActivityResult copies the mode and times from the
     * time-setting page, and onClick reads only the launch type.
     */
    private PhoneMeetingLaunchInfo meetingSettings ;

    /**
     * Filled from the createMeet response content and sent with the member-control request.
     */
    private String meetId = "" ; //会议id
    /**
     * "RestartMeeting" selects the relaunch path in initLogic and the RESULT_OK reply in
     * onCreateMeetResult.
     */
    String createType ;

    private PhoneMeetingRoomBean restartMeeting ;

    /**
     * Kept distinct from 11, the title page's request code, so onActivityResult can tell the two
     * replies apart.
     */
    private final int timeSettingRequestCode = 169 ;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_reserve_meet);
        backButton = (ImageView)findViewById(R.id.iv_back);
        findViewById(R.id.iv_dividerline).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title)).setText("发起会议");
        startButton = (TextView)findViewById(R.id.tv_right);
        timeText = (TextView)findViewById(R.id.tv_time);
        titleText = (TextView) findViewById(R.id.tv_meet_title);
        meetTimeLayout = (RelativeLayout) findViewById(R.id.rl_meet_time);
        meetTitleLayout = (RelativeLayout) findViewById(R.id.rl_meet_title);
        memberGrid = (GridView) findViewById(R.id.gridview);

        startButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        meetTimeLayout.setOnClickListener(this);
        meetTitleLayout.setOnClickListener(this);

        // The picker's year range runs from the current year to 20 years later. Its default time
        // is 1000*60*5 = 300000 ms, five minutes ahead.
        timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        //设置标题
        timePicker.setTitle("会议时间");
        Calendar cal = Calendar.getInstance() ;
        timePicker.setRange(cal.get(Calendar.YEAR), cal.get(Calendar.YEAR) + 20);
        //设置默认显示时间
        timePicker.setTime(new Date(System.currentTimeMillis()+1000*60*5));
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        // 设置时间改变监听
        timePicker.setOnTimeSelectListener(this::displayTime);
    }

    void displayTime(Date date) {
        // Minute precision only; onClick appends ":00" so the text parses with a seconds pattern.
        String dateStr = DateUtil.formatDate(date,"yyyy-MM-dd HH:mm");
        timeText.setText(dateStr);
    }

    @Override
    public void initLogic() {
        // With no myMeetInfo extra, myInfo stays null and numType stays 0 unless the relaunch path
        // sets them.
        myInfo = (UserInfo) getIntent().getSerializableExtra("myMeetInfo");
        if (myInfo != null)
            numType = myInfo.getNumType();

        // clear the shared list of selected contacts before starting a new selection
        AppState.contactList.clear();
        // The launch info is keyed on the user id and defaults to immediate, so the start button
        // creates the meeting at once unless the time page changes the mode.
        meetingSettings = new PhoneMeetingLaunchInfo(AppPrefs.getUserId()) ;
        meetingSettings.setLaunchType(PhoneMeetingLaunchInfo.LaunchType.immediately);
        // The list was just cleared, so this shows a count of 1, the caller alone.
        refreshStartButton();
        createType = super.getIntent().getStringExtra("CreatMeetActivity.CreateType");
        if(!TextUtils.isEmpty(createType)&&TextUtils.equals(createType,"RestartMeeting")){
            restartMeeting = (PhoneMeetingRoomBean) super.getIntent().getSerializableExtra("KEY.INTENT.TRANS._EXTRA");
            if(restartMeeting!=null){
                // At least three attenders are required, the same minimum as a new meeting. With
                // fewer, a toast is shown and the member list stays empty.
                if(restartMeeting.meeting_attender!=null&&restartMeeting.meeting_attender.size()>=3){
                    for(PhoneMeetingRoomBean.MeetingAttender attender:restartMeeting.meeting_attender){
                        LogUtil.debug("enter attender"+attender.uid);
                        if(!TextUtils.isEmpty(attender.uid)) {
                            // An attender whose uid does not contain the current user id as a
                            // substring is another member; the one that does becomes the caller.
                            if(attender.uid.indexOf(AppPrefs.getUserId())==-1){
                                // Members are looked up in the local database. A found user with
                                // del_flag "1" is skipped, and a user not found is still added,
                                // with an empty photo.
                                UserInfo info = ChatApplication.getInstance().getDbHelper().findUserInfo(attender.uid);
                                String photo = "";
                                if (info != null) {
                                    if(info.getDel_flag().equals("1")){
                                        continue;
                                    }
                                    try {
                                        photo = info.getPhoto() ;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                UserInfo newMemeber = new UserInfo();
                                newMemeber.setId(attender.uid);
                                // Integer.parseInt throws NumberFormatException if the attender's
                                // numType is not numeric.
                                newMemeber.setNumType(Integer.parseInt(attender.numType));
                                newMemeber.setMeetNum(attender.mobile);
                                newMemeber.setName(attender.name);
                                newMemeber.setPhoto(photo);
                                AppState.contactList.add(newMemeber);
                            }else{
                                myInfo = new UserInfo();
                                myInfo.setName(attender.name);
                                // With flag "1" the attender's own number, type and id are used.
                                // Otherwise the caller falls back to the stored mobile and user id
                                // with type 1.
                                if(attender.flag.equals("1")){
                                    myInfo.setMeetNum(attender.mobile);
                                    myInfo.setNumType(Integer.parseInt(attender.numType));
                                    myInfo.setId(attender.uid);
                                    numType = Integer.parseInt(attender.numType);
                                }else{
                                    myInfo.setMeetNum(AppPrefs.getMobile());
                                    myInfo.setId(AppPrefs.getUserId());
                                    myInfo.setNumType(1);
                                    numType = 1;
                                }
                                LogUtil.debug("myMeetInfo = "+myInfo.toString());
                                // Written back into this activity's intent because the add-member
                                // page is started with that same intent.
                                getIntent().putExtra("myMeetInfo",myInfo);
                            }
                        }
                    }
                }else{
                    ToastUtil.showToast("重新发起失败,传入的参会人员数量错误");
                }
            }
        }

        // The adapter gets the shared list itself, so changes made here or by the add-member page
        // appear after notifyDataSetChanged.
        memberAdapter = new ReserveMeetAdapter(this, AppState.contactList, myInfo);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this::onMemberItemClick);
    }

    /**
     * Tile positions map as follows: 0 is the caller, 1..n map to contactList index position-1,
     * count-2 toggles delete mode and count-1 adds members. Example: with 3 contacts and a count
     * of 6, positions 1-3 are contacts, 4 toggles and 5 adds.
     */
    final void onMemberItemClick(AdapterView parent, View view, int position, long id) {
        if (DeviceUtil.isFastDoubleClick())
            return ;
        // The add tile does nothing while in delete mode.
        if (position == memberAdapter.getCount() - 1) {
            // is going to add members
            if (!inDeleteMode) {
                // Reuses this activity's intent, so the myMeetInfo extra travels to the add-member
                // page along with target "creatMeet".
                Intent intent = getIntent();
                intent.putExtra("target", "creatMeet");
                intent.setClass(this, CreateNewGroupMemberActivity.class);
                skipPage(intent, false);
            }
        } else {
            // The mode flips only when contacts exist, but the adapter is told the current mode
            // either way.
            if (position == memberAdapter.getCount() - 2) {
                // going to exchange the view to delete mode or exit it
                if (AppState.contactList.size() > 0)
                    inDeleteMode = !inDeleteMode;
                memberAdapter.setEditMode(inDeleteMode);
                memberAdapter.notifyDataSetChanged();

            } else if (inDeleteMode) {
                // Position 0, the caller, is never offered for removal.
                if (position > 0)
                    showRemoveDialog(position);
            } else {

                //点击头像跳转
                if(position == 0){
                    if(numType == 3) {
                        Intent intent = new Intent(this, MeetRoomDetailActivity.class);
                        // For a room caller, the part after the first "|" is parsed as the room
                        // id, so "x|12" gives 12.
                        String[] splitId = myInfo.getId().split("\\|");
                        intent.putExtra("rmId", Integer.valueOf(splitId[1]));
                        intent.putExtra("onlyDetail", true);
                        skipPage(intent, false);
                    }else {
                        Intent intent = new Intent(this, PersonDetailActivity.class);
                        intent.putExtra("usersId", myInfo.getId());
                        skipPage(intent, false);
                    }
                }else {
                    int itemNumType = AppState.contactList.get(position - 1).getNumType();
                    if (itemNumType == 3) {
                        Intent intent = new Intent(this, MeetRoomDetailActivity.class);
                        String itemId = AppState.contactList.get(position - 1).getId();
                        // For a member room, the whole id is parsed as the integer room id.
                        intent.putExtra("rmId", Integer.valueOf(itemId));
                        intent.putExtra("onlyDetail", true);
                        skipPage(intent, false);
                    } else if (itemNumType == 4) {
                        // Type 4 entries have no detail page; tapping one only shows a toast.
                        ToastUtil.showToast("不是企业通讯录用户！");
                    } else {
                        Intent intent = new Intent(this, PersonDetailActivity.class);
                        intent.putExtra("usersId", AppState.contactList.get(position - 1).getId());
                        skipPage(intent, false);
                    }
                }
            }
        }
    }

    private void showRemoveDialog(int position) {
        // Uses the same position-1 mapping as the grid. The captured info object is what the
        // confirm button removes.
        final UserInfo info = AppState.contactList.get(position - 1);
        String userName = info.getName();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确认踢除" + userName + "吗?");
        builder.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null);
        builder.setPositiveButton(R.string.rkcloud_chat_btn_confirm, (di, which) -> removeMember(info, di, which));
        builder.create().show();
    }

    void removeMember(UserInfo info,DialogInterface di, int i) {
        // List.remove(Object) removes the first element equal to info.
        AppState.contactList.remove(info);
        refreshStartButton();
        // Removal happens only in delete mode, so this flip turns delete mode off once the list is
        // empty.
        if (AppState.contactList.size() == 0) {
            inDeleteMode = !inDeleteMode;
            memberAdapter.setEditMode(inDeleteMode);
        }
        memberAdapter.notifyDataSetChanged();
        di.dismiss();
    }

    private void refreshStartButton() {
        int startNum = AppState.contactList.size();
        // Adds 1 for the caller, so 4 contacts show "发起(5)".
        startButton.setText("发起(" + (startNum + 1) + ")");
    }


    @Override
    public void onClick(View v) {
        // Trace enter and exit calls bracket the handler, so every early return below calls
        // onClickEventExit first.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_right:
                if (!DeviceUtil.isFastDoubleClick()) {
                    // Copies the shared list so the requests use a snapshot of the members.
                    ArrayList<UserInfo> members = new ArrayList<UserInfo>();
                    members.addAll(AppState.contactList);
                    LogUtil.info(members.toString());
                    String meetTitle = titleText.getText().toString();
                    String timeStr = timeText.getText().toString();
                    // Turns the minute-precision display text into the seconds format used for
                    // parsing and for reserveTime.
                    String meetTime = timeStr + ":00";

                    if (TextUtils.isEmpty(meetTitle)) {
                        ToastUtil.showToast("会议主题不能为空");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    //发起会议最少三个人，最多10个人
                    if (members.size() < 2) {
                        ToastUtil.showToast("会议人数不能少于3人");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    if (members.size() > 9) {
                        ToastUtil.showToast("会议人数不能多于10人");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // The time is checked only for non-immediate launches. A parse failure leaves
                    // timeMillis at 0, which is always in the past, so it gets the same rejection
                    // toast.
                    if (meetingSettings.getLaunchType() != PhoneMeetingLaunchInfo.LaunchType.immediately) {

                        long timeMillis = 0;
                        try {
                            timeMillis = DateUtil.parseTime(meetTime, "yyyy-MM-dd HH:mm:ss");
                        } catch (Exception e) {
                            e.printStackTrace() ;
                        }

                        if (timeMillis <= System.currentTimeMillis()) {
                            ToastUtil.showToast("会议时间不能小于当前时间");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                    }
                    // A launch type that is neither immediately nor book sends nothing.
                    if (meetingSettings.getLaunchType() == PhoneMeetingLaunchInfo.LaunchType.immediately) {
                        createImmediateMeet(members);
                    } else if (meetingSettings.getLaunchType() == PhoneMeetingLaunchInfo.LaunchType.book) {
                        bookMeet(members, meetTime, meetTitle);
                    }
                }
                break;
            case R.id.rl_meet_title://会议标题
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(this, MeetTitleActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.meet_title));
                    String title = titleText.getText().toString();
                    if (!TextUtils.isEmpty(title))
                        intent.putExtra("meet_title", title);
                    // Request code 11 is matched in onActivityResult to read back "meetTitle".
                    startActivityForResult(intent, 11);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_meet_time:
                Intent intent = new Intent(this, PhoneMeetingStartTimeSettingActivity.class);
                startActivityForResult(intent, timeSettingRequestCode);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 即时发起会议
     *
     * @param members
     */
    private void createImmediateMeet(List<UserInfo> members) {
        // Repeats the size rule from onClick; this method is called only with 2 to 9 members.
        if (members.size() < 2) {
            closeProgressDialog();
            ToastUtil.showToast("会议人数不能少于3人");
        } else if (members.size() > 9) {
            closeProgressDialog();
            ToastUtil.showToast("会议人数不能超过10人");
        } else {
            String meetingTitle = "";
            String savedMeetTitle = titleText.getText().toString();
            // An empty title falls back to the caller's name and the first two members' names,
            // with "..." appended when there are more than two.
            if (TextUtils.isEmpty(savedMeetTitle)) {
                if (members.size() > 2)
                    meetingTitle = myInfo.getName() + "、" + members.get(0).getName() + "、" + members.get(1).getName() + "...";
                else if (members.size() == 2)
                    meetingTitle = myInfo.getName() + "、" + members.get(0).getName() + "、" + members.get(1).getName();
                else ToastUtil.showToast("会议人数不能少于3人");
            } else
                meetingTitle = savedMeetTitle;

            // Request fields are the caller's meeting number, the title, a fixed "10" in meetNums,
            // and the caller's type. A creator id is added only when that type is 3.
            HashMap<String, Object> params = new HashMap<>();
            params.put("caller", myInfo.getMeetNum());
            params.put("meetName", meetingTitle);
            params.put("meetNums", "10");
            // This local variable reads the type from myInfo and shadows the numType field.
            int numType = myInfo.getNumType() ;
            params.put("numType", numType);
            if(numType == 3){
                params.put("creator",AppPrefs.getUserId());
            }
            final String meetName = meetingTitle;
            // The success lambda captures the member list and final title, so onMeetCreated can
            // build the caller list after the id arrives.
            ApiRequests.createMeet(params, response -> onMeetCreated(members, meetName, response), CreatMeetActivity::onCreateMeetError);
            closeProgressDialog();
        }
    }

    void onMeetCreated(List members,String meetingTitle,ContentResponse response) {
        // Success is status code4000, and the content is the new meeting id. An empty id ends the
        // flow with no message.
        if (response.getStatus().equals(AppConfig.code4000)) {
            meetId = response.getContent();
            if(!meetId.equals("")) {
                List<MeetCallers.Caller> callers = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    UserInfo info = (UserInfo) members.get(i);
                    // Each selected member becomes a caller with number, type as text and name.
                    // The caller is not added to this list.
                    MeetCallers.Caller caller = new MeetCallers.Caller(info.getMeetNum(), String.valueOf(info.getNumType()), info.getName());
                    callers.add(caller);
                }
                MeetCallers meetCallers = new MeetCallers();
                meetCallers.setMeetId(meetId);
                meetCallers.setMeetType("F");
                meetCallers.setMeetName(meetingTitle);
                meetCallers.setCallers(callers);
                // This second request adds the members to the created meeting; its reply decides
                // whether the page closes.
                ApiRequests.controlMeetMember(1, meetCallers, this::onCreateMeetResult, CreatMeetActivity::onMeetControlError);
            }
        } else
            ToastUtil.showToast("创建会议失败");
    }


    void onCreateMeetResult(ContentResponse response) {
        // A null response or an empty status does nothing and keeps the page open.
        if (response != null) {
            String status = response.getStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equals(AppConfig.code4000)) {
                    closeProgressDialog();
                    ToastUtil.showToast("创建会议成功");
                    EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
                    //重新发起会议时,告知之前页面需要退出
                    if(!TextUtils.isEmpty(createType)&&TextUtils.equals(createType,"RestartMeeting")){
                        if (restartMeeting!=null)
                            setResult(RESULT_OK) ;
                    }
                    onFinish();
                } else
                    ToastUtil.showToast("创建会议失败");
            }
        }
    }


    /**
     * The static error handlers touch no activity state; they only toast and log.
     */
    static void onMeetControlError(VolleyError error) {
        ToastUtil.showToast("创建会议失败");
        LogUtil.debug("postMeetControlRequest" + error.toString());
    }

    static void onCreateMeetError(VolleyError error) {
        LogUtil.debug("postCreateMeetRequest:" + error.toString());
        ToastUtil.showToast("创建会议失败");
    }


    /**
     * book meeting
     *
     * @param members     members
     * @param reserveTime reserve time
     * @param meetName    name
     */
    private void bookMeet(List<UserInfo> members, String reserveTime, String meetName) {
        // Members map to callers the same way as in onMeetCreated. The chairman field carries the
        // caller's meeting number.
        List<MeetCallers.Caller> callers = new ArrayList<>();
        String chairMan = myInfo.getMeetNum();
        for (int i = 0; i < members.size(); i++) {
            UserInfo info = members.get(i);
            MeetCallers.Caller caller = new MeetCallers.Caller(info.getMeetNum(), String.valueOf(info.getNumType()), info.getName());
            callers.add(caller);
        }
        MeetCallers meetCallers = new MeetCallers();
        meetCallers.setChairman(chairMan);
        // Uses the numType field, set from myMeetInfo or from the relaunched meeting.
        meetCallers.setNumType(String.valueOf(numType));
        meetCallers.setReserveTime(reserveTime);
        meetCallers.setMeetName(meetName);
        meetCallers.setType("add");
        meetCallers.setCallers(callers);
        if(numType == 3){
            meetCallers.setCreator(AppPrefs.getUserId());
        }
        // Both onReserveResult and onReserveError close this dialog.
        showProgressDialog();
        ApiRequests.reserveMeet(meetCallers, this::onReserveResult, this::onReserveError);
    }

    void onReserveResult(CallRecordInfo result) {
        // On code4000 the CallRecordInfo goes back to the caller under "reserveMeet". On code1027
        // the server message is shown. Any other status gives no message.
        if (result.getStatus().equals(AppConfig.code4000)) {
            Intent intent = getIntent();
            intent.putExtra("reserveMeet", result);
            setResult(RESULT_OK, intent);
            ToastUtil.showToast("预定成功");
            EventBus.getDefault().post(new Result(), "NewSystemMsg4PhoneMeeting");
            onFinish();
        } else if (result.getStatus().equals(AppConfig.code1027)) {
            ToastUtil.showToast(result.getMsg());
        }
        closeProgressDialog();
    }

    final void onReserveError(VolleyError error) {
        ToastUtil.showToast("预定失败");
        LogUtil.debug("postReserveMeetRequest:" + error.toString());
        closeProgressDialog();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is taken while timePicker.isShowing() is true; it
        // calls dismiss() and is consumed instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a title is entered on the title page, each resume resets the title to the user's
        // name followed by "的会议".
        if (!titleEdited) {
            List<UserInfo> contactInfos = AppState.contactList ;
            try {
                if (contactInfos.size() > 2) {
                    String meetingTitle = myInfo.getName() + "、"
                            + contactInfos.get(0).getName() + "、"
                            + contactInfos.get(1).getName() + "...";
                } else if (contactInfos.size() == 2) {
                    String meetingTitle = myInfo.getName() + "、"
                            + contactInfos.get(0).getName() + "、"
                            + contactInfos.get(1).getName();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            titleText.setText(AppPrefs.getUserName() + "的会议");
        }
        // Refreshes the count and grid because the add-member page edits AppState.contactList
        // while this page is paused.
        refreshStartButton();
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; a cancelled page leaves the title and settings as
        // they were.
        switch (resultCode) {
            case RESULT_OK: {
                if (requestCode == 11) {
                    titleText.setText(data.getStringExtra("meetTitle"));
                    // Stops onResume from overwriting the chosen title.
                    titleEdited = true;
                }
                else if(requestCode == timeSettingRequestCode){
                    PhoneMeetingLaunchInfo info = (PhoneMeetingLaunchInfo)data.getSerializableExtra("PhoneMeeting_Setting_Infos") ;
                    // For an immediate launch the time text is left unchanged, since onClick
                    // checks the time only for other modes.
                    if(info.getLaunchType() != PhoneMeetingLaunchInfo.LaunchType.immediately){
                        timeText.setText(info.getDisplayMeetingStartTime());
                    }
                    // Fields are copied into the existing meetingSettings instead of replacing it.
                    meetingSettings.setLaunchType(info.getLaunchType());
                    meetingSettings.setDisplayMeetingStartTime(info.getDisplayMeetingStartTime());
                    meetingSettings.setMeetingStartTime(info.getMeetingStartTime());
                    meetingSettings.setIsSendNotification(info.isSendNotification());
                }
                break;
            }
            default:
                break;
        }

    }



}
