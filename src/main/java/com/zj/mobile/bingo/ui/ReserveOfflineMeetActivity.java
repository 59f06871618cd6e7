/*
 * Screen for booking an in-person meeting: the user sets a title, address, start and end time, an
 * optional reminder offset and a member list, then submits. Submitting validates the form and asks
 * ChatManager to create a group chat. The result comes back through processResult, which builds
 * the invitation text and posts the booking to the server with the new group id. On server success
 * the local group table is synced, the invitation is sent into the group as a text message, and
 * the screen closes. The selected members live in the shared static AppState.contactList, which
 * this screen clears on start, reads and edits.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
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
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.adapter.ReserveMeetAdapter;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CreateGroupResponse;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class ReserveOfflineMeetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView submitButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView meetTitleText;
    private TextView meetAddrText;
    private RelativeLayout startTimeRow;
    private RelativeLayout endTimeRow;
    private RelativeLayout meetTitleRow;
    private RelativeLayout meetAddrRow;
    private GridView memberGrid;
    /**
     * Grid adapter over AppState.contactList plus the current user; the click handler treats
     * position 0 as that user and the last two positions as the "+" and "-" cells.
     */
    private ReserveMeetAdapter memberAdapter;
    /**
     * A single picker serves both time rows; its tag (1 or 2) records which row opened it, so
     * setTimeText knows which field to fill.
     */
    private TimePickerView timePicker;
    /**
     * True while the member grid is in remove mode, where tapping a member asks to remove them
     * instead of opening their details.
     */
    private boolean editMode = false;
    /**
     * Master reminder toggle; when false, postReserveMeet sends an empty notify_time whatever
     * remindChoice holds.
     */
    private boolean remindEnabled = false;
    private ImageView remindSwitch;
    private int remindChoice = 0;    // 0:不提醒  1：提前15分  2：提前30分  3：提前1小时
    private RelativeLayout remindRow1;
    private RelativeLayout remindRow2;
    private RelativeLayout remindRow3;
    private ImageView check1;
    private ImageView check2;
    private ImageView check3;
    private TextView remindDivider1;
    private TextView remindDivider2;
    /**
     * Minute precision only; wherever a full timestamp is needed, ":00" is appended and the
     * seconds pattern is used for parsing.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm";

    @Override
    public void initViews() {
        setContentView(R.layout.activity_reserve_offline_meet);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        TextView titleName = (TextView) findViewById(R.id.tv_title);
        titleName.setText("预约线下会议");
        submitButton = (TextView) findViewById(R.id.tv_right);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        meetTitleText = (TextView) findViewById(R.id.tv_meet_title);
        meetAddrText = (TextView) findViewById(R.id.tv_meet_addr);
        remindDivider1 = (TextView)findViewById(com.lantavel.demo.R.id.line1);
        remindDivider2 = (TextView)findViewById(R.id.line2);

        startTimeRow = (RelativeLayout) findViewById(R.id.rl_meet_start_time);
        endTimeRow = (RelativeLayout) findViewById(R.id.rl_meet_end_time);
        meetTitleRow = (RelativeLayout) findViewById(R.id.rl_meet_title);
        meetAddrRow = (RelativeLayout) findViewById(R.id.rl_meet_addr);
        remindRow1 = (RelativeLayout) findViewById(R.id.rl_remind_time1);
        remindRow2 = (RelativeLayout) findViewById(R.id.rl_remind_time2);
        remindRow3 = (RelativeLayout) findViewById(R.id.rl_remind_time3);

        check1 = (ImageView)findViewById(R.id.iv_check1);
        check2 = (ImageView)findViewById(R.id.iv_check2);
        check3 = (ImageView)findViewById(R.id.iv_check3);

        remindSwitch = (ImageView) findViewById(R.id.iv_switch_remind);

        memberGrid = (GridView) findViewById(R.id.gridview);

        submitButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        startTimeRow.setOnClickListener(this);
        endTimeRow.setOnClickListener(this);
        meetTitleRow.setOnClickListener(this);
        meetAddrRow.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);
        remindRow1.setOnClickListener(this);
        remindRow2.setOnClickListener(this);
        remindRow3.setOnClickListener(this);

        // Picker selects date and time together; the range runs from the current year through 20
        // years ahead.
        timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        timePicker.setTitle("会议时间");
        Calendar calendar = Calendar.getInstance();
        timePicker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 20);
        // Preselects five minutes from now, matching the default start time written in initLogic.
        timePicker.setTime(new Date(System.currentTimeMillis() + 5 * 60 * 1000));
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        // Every confirmed selection goes through setTimeText, which routes it by the picker's tag.
        timePicker.setOnTimeSelectListener(date -> setTimeText(date));
    }

    /**
     * Tag 1 means the start row opened the picker; any other tag, in practice 2 from the end row,
     * writes the end field.
     */
    void setTimeText(Date date) {
        if (timePicker.getTag() == 1)
            startTimeText.setText(DateUtil.formatDate(date, timeFormat));
        else
            endTimeText.setText(DateUtil.formatDate(date, timeFormat));
    }

    @Override
    public void initLogic() {
        // These three are used later by the async steps: dbHelper in the group sync, chatManager
        // for group creation and the invite message, userId as owner in both server calls.
        dbHelper = new ChatDatabaseDao();
        chatManager = ChatManager.getInstance();
        userId = AppPrefs.getUserId();
        // Clears members left from an earlier use of the shared list, so each booking starts with
        // only the current user.
        AppState.contactList.clear();
        // Default start is five minutes ahead so it passes the submit check that the start lies in
        // the future. Example: now 10:02:40 gives 10:07:40, shown as "10:07" and parsed back as
        // 10:07:00, still about 4 minutes ahead.
        long currTime = System.currentTimeMillis() + 5 * 60 * 1000;
        try {
            String time1 = DateUtil.formatDate(currTime, timeFormat);
            startTimeText.setText(time1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshCountTitle();

        // 设置成员
        UserInfo msgBean = new UserInfo();
        // Current user entry passed separately to the adapter, not stored in contactList, which is
        // why counts add 1 for them.
        msgBean.setName(AppPrefs.getUserName());
        msgBean.setId(userId);
        msgBean.setNumType(1);
        memberAdapter = new ReserveMeetAdapter(this, AppState.contactList, msgBean);
        memberGrid.setAdapter(memberAdapter);
        // Grid taps go to onMemberItemClick, which maps grid positions to contactList indexes.
        memberGrid.setOnItemClickListener((parent, view, position, id) -> onMemberItemClick(parent, view, position, id));
    }

    /**
     * Position 0 (the current user) is ignored. The last position is "+", the one before is "-",
     * and every other position p maps to contactList index p - 1. Example: with 2 members the grid
     * has 5 cells; 1 and 2 are members, 3 is "-", 4 is "+".
     */
    final void onMemberItemClick(AdapterView parent, View view, int position, long id) {
        if (DeviceUtil.isFastDoubleClick()) {
            return;
        }

        // Positions are checked from the end first because the "+" and "-" indexes move as members
        // are added or removed.
        if (position != 0) {
            // "+" is ignored in remove mode; otherwise it opens the member picker with a target
            // extra naming this screen.
            if (position == memberAdapter.getCount() - 1) {//点击“+”号
                if (!editMode) {
                    MobclickAgent.onEvent(this, "faqiqunliao");
                    Intent intent = new Intent(this, CreateNewGroupMemberActivity.class);
                    intent.putExtra("target", "offlineReserveMeet");
                    skipPage(intent, false);
                }
            } else if (position == memberAdapter.getCount() - 2) {  // 点击“-”号
                // With an empty list the flag stays false, so a tap on "-" changes nothing
                // visible.
                if (AppState.contactList.size() > 0) {
                    editMode = !editMode;
                }
                memberAdapter.setEditMode(editMode);
                memberAdapter.notifyDataSetChanged();
            } else {
                // In remove mode a member tap asks for confirmation; otherwise it opens that
                // member's detail page by id.
                if (editMode) {
                    showRemoveDialog(position);
                } else {
                    // 添加跳转到成员详情的操作
                    Intent intent = new Intent(this, PersonDetailActivity.class);
                    intent.putExtra("usersId", AppState.contactList.get(position - 1).getId());
                    skipPage(intent, false);
                }
            }
        }
    }

    /**
     * position is the grid position; the dialog names contactList[position - 1] and passes the
     * same position on to removeMember.
     */
    private void showRemoveDialog(int position) {
        String nickname = AppState.contactList.get(position - 1).getName();
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("您确认踢除" + nickname + "吗?");
        customBuilder.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null);
        customBuilder.setPositiveButton(R.string.rkcloud_chat_btn_confirm, (dialog, which) -> removeMember(position, dialog, which));
        customBuilder.create().show();
    }


    /**
     * Takes the grid position, so the list index is position - 1. This dialog only opens in remove
     * mode, so when the last member goes, flipping editMode turns remove mode off and the grid
     * drops back to normal.
     */
    void removeMember(int position, DialogInterface dialog, int which) {
        AppState.contactList.remove(position - 1);
        refreshCountTitle();
        // Leaving remove mode on with no members would leave nothing to tap except "+", which is
        // ignored while in remove mode.
        if (AppState.contactList.size() == 0) {
            editMode = !editMode;
            memberAdapter.setEditMode(editMode);
        }
        memberAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }


    private ChatDatabaseDao dbHelper;
    private String userId;
    private ChatManager chatManager;
    /**
     * memberIds and groupName are set at submit; inviteText is built in processResult and extended
     * in onQueryMyGroupsResult. Together they carry the booking across the async create, post and
     * sync steps.
     */
    private String memberIds;
    private String groupName;
    private String inviteText;

    @Override
    public void processResult(android.os.Message msg) {
        // Only group-change messages from ChatManager are handled; arg1 carries the result code
        // and msg.obj the new group id on success.
        switch (msg.what) {
            case ChatManager.MSG_GROUP_CHANGED:
                // Code 0 is success: the invitation body is taken from the form as it is now, then
                // the booking is posted with the chat group id.
                if (0 == msg.arg1) {
                    inviteText = "主题:" + meetTitleText.getText().toString() + "\n会议地点:" + meetAddrText.getText().toString().trim() + "\n会议时间:" + startTimeText.getText().toString() + "—" + endTimeText.getText().toString();
                    String gid = (String) msg.obj;
                    postReserveMeet(gid);
                } else if (4 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                } else if (2 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                } else if (2024 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_groupusers_count_byond));
                } else if (2023 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_groups_count_byond));
                } else if (5 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_illegal_users));
                } else {
                    // Any code not matched above falls through to the generic failure message;
                    // each matched code shows its own string resource.
                    FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Timestamp slot 5 in AppPrefs holds the last group-sync timestamp; sending it lets the server
     * return only changes since then.
     */
    private void queryMyGroups(final String gid) {
        final HashMap<String, Object> param = new HashMap<>();
        final String tokenTimestamp = AppPrefs.getTimestamp(5);//获取时间戳
        param.put("user_id", userId);
        param.put("timestamp", tokenTimestamp);
        // The slot is read before the request so the result handler can compare it with the
        // server's timestamp.
        ApiRequests.queryAllGroup(param, response -> onQueryMyGroupsResult(tokenTimestamp, gid, response), error -> onQueryMyGroupsError(error));
    }

    /**
     * On success this applies the server's group changes to the local table, saves the new
     * timestamp, sends the invitation into gid and finishes. A null response, a non-4000 status or
     * a null content list all return without doing any of this.
     */
    void onQueryMyGroupsResult(String tokenTimestamp, String gid, QueryMyGroupResponse baseResponse) {
        if (baseResponse == null) {
            return;
        }

        // The server timestamp is read before the content list so the early return below can skip
        // the whole sync.
        if (baseResponse.getStatus().equals(AppConfig.code4000)) {
            String timestamp = baseResponse.getTimestamp();
            // 如果服务器与本地时间相同，就不在更新
            if (timestamp == null || (!tokenTimestamp.equals("") && tokenTimestamp.equals(timestamp))) {
                return;
            }

            // Each item carries its own operation type, so one response can mix inserts, updates
            // and deletes; an item with an unknown type is skipped.
            List<MyGroupInfo> list = baseResponse.getContent();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {

                    String op = list.get(i).getType();

                    MyGroupInfo item = list.get(i);

                    // Inserts use replace, so an existing row with the same key is overwritten
                    // rather than duplicated.
                    if (op.equals(AppConfig.opInsert)) {
                        dbHelper.replaceRecord(DatabaseHelper.allGroupTable, item.toValues());
                    } else if (op.equals(AppConfig.opUpdate)) {
                        dbHelper.updateByField(DatabaseHelper.allGroupTable, item, "gid=?", AppConfig.methodUpdateGroupName);
                    } else if (op.equals(AppConfig.opDelete)) {
                        dbHelper.deleteRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{item.getGid()});
                    }
                }
                // 重新保存时间戳
                AppPrefs.setTimestamp(5, timestamp);
                // Saving the timestamp after the loop means the next query asks only for changes
                // after this sync.
                ToastUtil.showToast("创建成功");
                closeProgressDialog();
                // 发送邀请函
                inviteText = "我预定了一个线下会议,请各位准时参加,会议前请使用本app扫一扫会议室内二维码进行签到.\n" + inviteText + "\n参会成员:本群成员";
                // The invitation now has a fixed lead sentence, the form details and a closing
                // members line; the message summary is set to the full content.
                TextMessage textMessage = TextMessage.buildMsg(gid, inviteText);
                textMessage.setSummary(textMessage.getContent());
                chatManager.sendMessage(textMessage);
                // The transition is set before finishing so the closing animation matches the one
                // used when opening sub-screens.
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                onFinish();
            }
        }
    }

    /**
     * Closes the progress dialog opened at submit; the booking is not retried.
     */
    final void onQueryMyGroupsError(VolleyError error) {
        closeProgressDialog();

        LogUtil.error("queryMyAllGroupRequest onErrorResponse = " + error.toString());
    }

    /**
     * Counts the current user on top of contactList. Example: 2 selected members show "发起(3)".
     */
    private void refreshCountTitle() {
        int totalNum = AppState.contactList.size() + 1;

        submitButton.setText("发起(" + totalNum + ")");
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit calls wrap the whole switch; each break only leaves the switch,
        // so the exit call at the end still runs.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
				/*返回*/
            case R.id.iv_back:
                onFinish();
                break;
				/*发起*/
            case R.id.tv_right:
                // Submit validates in order: title, address, member count, both times filled,
                // start in the future, end after start. The first failure shows a toast and stops.
                if (DeviceUtil.isFastDoubleClick()) {
                    break;
                }
                // A copy of the shared list is validated and joined, so later edits to contactList
                // cannot change this submission.
                ArrayList<UserInfo> list = new ArrayList<>();
                list.addAll(AppState.contactList);
                LogUtil.info(list.toString());
                String meet = meetTitleText.getText().toString();
                String meetAddr = meetAddrText.getText().toString();
                // Seconds are appended so the strings match the seconds pattern used for parsing
                // below.
                String startTime = startTimeText.getText().toString() + ":00";
                String endTime = endTimeText.getText().toString() + ":00";
                if (TextUtils.isEmpty(meet)) {
                    ToastUtil.showToast("会议主题不能为空！");
                    break;
                }

                if (TextUtils.isEmpty(meetAddr)) {
                    ToastUtil.showToast("会议地点不能为空！");
                    break;
                }

                // The list excludes the current user, so 2 to 99 others means 3 to 100
                // participants in total.
                if (list.size() < 2) {
                    ToastUtil.showToast("会议人数不能少于3人！");
                    break;
                } else if (list.size() > 99) {
                    ToastUtil.showToast("会议人数不能多于100人！");
                    break;
                }

                // The end time starts empty, so this check catches a submit before an end time has
                // been picked.
                if (TextUtils.isEmpty(startTimeText.getText().toString()) || TextUtils.isEmpty(endTimeText.getText().toString())) {
                    ToastUtil.showToast("会议时间不能为空！");
                    break;
                }
                // If parsing fails, the value stays 0, so the start check below rejects it.
                long currTime1 = 0;
                long currTime2 = 0;
                try {
                    currTime1 = DateUtil.parseTime(startTime, "yyyy-MM-dd HH:mm:ss");
                    currTime2 = DateUtil.parseTime(endTime, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (currTime1 <= System.currentTimeMillis()) {
                    ToastUtil.showToast("会议开始时间不能小于当前时间！");
                    break;
                }
                if (currTime2 <= currTime1) {
                    ToastUtil.showToast("会议结束时间不能小于会议开始时间！");
                    break;
                }

                // The progress dialog stays up until processResult, the server callbacks or the
                // sync result close it.
                showProgressDialog();
                try {
                    StringBuilder sb = new StringBuilder();
                    // Ids are joined with commas and no trailing comma. Example: ids A, B and C
                    // give "A,B,C".
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i < list.size() - 1)
                                sb.append(list.get(i).getId() + ",");
                            else
                                sb.append(list.get(i).getId());
                        }
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        memberIds = sb.toString();
                        groupName = meet;
                        // The joined string is saved as memberIds for the server call, then split
                        // back into a list for creating the group chat.
                        List<String> members = com.calvodor.chat.storage.FileUtils.splitComma(sb.toString());
                        chatManager.createGroupChat(this, members);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
				/*会议主题*/
            case R.id.rl_meet_title:
                if (DeviceUtil.isFastDoubleClick()) {
                    break;
                }
                Intent intent = new Intent(this, MeetTitleActivity.class);
                intent.putExtra("title", getResources().getString(R.string.meet_title));
                intent.putExtra("meet_title", meetTitleText.getText().toString().trim());
                // Request code 11 marks the title; onActivityResult maps 11 and 22 back to the
                // title and address fields.
                startActivityForResult(intent, 11);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                break;
				/*会议开始时间*/
            case R.id.rl_meet_start_time:
                if (DeviceUtil.isFastDoubleClick()) {
                    break;
                }
                // The tag must be set before showing, since setTimeText reads it when a time is
                // confirmed.
                timePicker.setTag(1);
                timePicker.show();
                break;
				/*会议结束时间*/
            case R.id.rl_meet_end_time:
                if (DeviceUtil.isFastDoubleClick()) {
                    break;
                }
                timePicker.setTag(2);
                timePicker.show();
                break;
				/*会议地点*/
            case R.id.rl_meet_addr:
                if (DeviceUtil.isFastDoubleClick()) {
                    break;
                }
                Intent intent2 = new Intent(this, MeetTitleActivity.class);
                intent2.putExtra("title", getResources().getString(R.string.meet_addr));
                intent2.putExtra("meet_title", meetAddrText.getText().toString().trim());
                startActivityForResult(intent2, 22);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                break;
				/*开启/关闭提醒时间*/
            case R.id.iv_switch_remind:
                if (DeviceUtil.isFastDoubleClick()) {
                    break;
                }
                // Turning the switch off only hides the rows; remindChoice keeps its value and is
                // ignored while off.
                remindEnabled = !remindEnabled;
                remindSwitch.setSelected(remindEnabled);
                if (remindEnabled) {
                    remindRow1.setVisibility(View.VISIBLE);
                    remindRow2.setVisibility(View.VISIBLE);
                    remindRow3.setVisibility(View.VISIBLE);
                    remindDivider1.setVisibility(View.VISIBLE);
                    remindDivider2.setVisibility(View.GONE);
                } else {
                    remindRow1.setVisibility(View.GONE);
                    remindRow2.setVisibility(View.GONE);
                    remindRow3.setVisibility(View.GONE);
                    remindDivider1.setVisibility(View.GONE);
                    remindDivider2.setVisibility(View.VISIBLE);
                }
                break;
                /*提前15分*/
            case R.id.rl_remind_time1:
                // The three reminder rows act like radio buttons that can also be cleared: tapping
                // the selected row sets the choice back to 0, tapping another selects it, and the
                // other two checks are always reset.
                if (remindChoice == 1) {
                    remindChoice = 0;
                    check1.setImageResource(R.drawable.contact_check_nomal);
                } else {
                    check1.setImageResource(R.drawable.contact_check_selected);
                    remindChoice = 1;
                }
                check2.setImageResource(R.drawable.contact_check_nomal);
                check3.setImageResource(R.drawable.contact_check_nomal);
                break;
                /*提前30分*/
            case R.id.rl_remind_time2:
                if (remindChoice == 2) {
                    remindChoice = 0;
                    check2.setImageResource(R.drawable.contact_check_nomal);
                } else {
                    check2.setImageResource(R.drawable.contact_check_selected);
                    remindChoice = 2;
                }
                check1.setImageResource(R.drawable.contact_check_nomal);
                check3.setImageResource(R.drawable.contact_check_nomal);
                break;
                /*提前1小时*/
            case R.id.rl_remind_time3:
                if (remindChoice == 3) {
                    remindChoice = 0;
                    check3.setImageResource(R.drawable.contact_check_nomal);
                } else {
                    check3.setImageResource(R.drawable.contact_check_selected);
                    remindChoice = 3;
                }
                check1.setImageResource(R.drawable.contact_check_nomal);
                check2.setImageResource(R.drawable.contact_check_nomal);
                break;
            default:
                break;
        }

        // Runs for every click, including ones stopped early by a break above.
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Sends the booking with the chat group id, the current user as owner, the comma-joined member
     * ids and the invitation text. The reminder time is computed from the start field at minute
     * precision.
     */
    private void postReserveMeet(String gid) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("uid", userId);//群主
        param.put("gid", gid);//群ID
        param.put("gname", groupName);//群名称
        param.put("members", memberIds);//群内成员
        param.put("meet_invite", inviteText);//线下会议 邀请信息
        // The remark is always sent as an empty string.
        param.put("group_remark", "");//备注
        String time1 = startTimeText.getText().toString();
        try {
            // Parsed with the minute pattern because the field text has no seconds.
            long currTime = DateUtil.parseTime(time1, timeFormat);

            // Example: start 10:00 with choice 2 sends the same day at "09:30:00"; choice 0 or the
            // switch off sends an empty string.
            if (remindChoice == 0 || !remindEnabled) {
                time1 = "";
            } else if (remindChoice == 1) {
                time1 = DateUtil.formatDate(currTime - 15 * 60 * 1000, timeFormat) + ":00";
            } else if (remindChoice == 2) {
                time1 = DateUtil.formatDate(currTime - 30 * 60 * 1000, timeFormat) + ":00";
            } else if (remindChoice == 3) {
                time1 = DateUtil.formatDate(currTime - 60 * 60 * 1000, timeFormat) + ":00";
            }
            // If parsing throws, notify_time is left out of the request, but the request is still
            // sent.
            param.put("notify_time", time1);//提醒时间
        } catch (Exception e) {
            LogUtil.error("Exception = " + e.toString());
        }
        // gid is passed on through the callback so the sync step knows which group to send the
        // invitation to.
        ApiRequests.createGroup(param, response -> onCreateGroupResult(gid, response), error -> onCreateGroupError(error));
    }

    /**
     * gids from the response is used as the key for the saved group name, while the original chat
     * gid is passed on to the sync and invitation steps.
     */
    final void onCreateGroupResult(String gid, CreateGroupResponse baseResponse) {
        String  gids = baseResponse.getContent().getGids();
        // The progress dialog stays open on success; the group sync result closes it.
        if (baseResponse.getStatus().equals("4000")) {
            // 请求成功时，将群名称写成本地
            AppPrefs.setValue("Data", "group_name_" + gids, groupName);
            // 获取群组信息
            queryMyGroups(gid);
        } else {
            closeProgressDialog();
            ToastUtil.showToast("创建失败");
        }
    }

    /**
     * On a network or server error, reports failure and closes the progress dialog; the chat group
     * created earlier is left as it is.
     */
    void onCreateGroupError(VolleyError error) {
        LogUtil.error("postCreateGroupRequest onErrorResponse ：" + error.toString());
        closeProgressDialog();
        ToastUtil.showToast("创建失败");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the handler this activity inherits with the chat manager on every resume, so
        // group-creation results can come back to this screen.
        chatManager.setHandler(handler);

        // Member changes made to the shared list while this screen was paused show up here in the
        // count and the grid.
        refreshCountTitle();
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is checked. While timePicker.isShowing() is true, dismiss() is called and
        // the key is consumed so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (timePicker.isShowing()) {
                timePicker.dismiss();
                return true;
            }
        }

        // Any other key, or back with no picker showing, goes to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the field keeps its previous text.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Both the title and address screens return their text under the same "meetTitle"
                // extra; only the request code tells them apart.
                if(requestCode == 11){
                    meetTitleText.setText(data.getStringExtra("meetTitle"));
                } else if(requestCode == 22){
                    meetAddrText.setText(data.getStringExtra("meetTitle"));
                }
                break;
            default:
                break;
        }
    }
}
