/*
 * Shows the user's call history from the local database and lets them call again from any entry.
 * Tapping a single-call row checks the account, asks for confirmation, queries whether the callee
 * is online and then places the call. Tapping a meeting row rebuilds the participant list from
 * comma-joined fields and creates a phone meeting in two requests. A long press deletes an entry.
 * The list reloads on every resume, and again whenever the dispatcher delivers message 108 to the
 * registered handler.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.MeetCallers;
import com.zj.mobile.bingo.bean.QueryUserStatResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.activity.PhoneMeetingListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class CallRecordsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ListView listView;
    private CallRecordAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is always cleared and refilled in place and
     * never reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<CallRecordInfo> records = new ArrayList<CallRecordInfo>();
    private ChatDatabaseDao dbHelper;

    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Opens the phone meeting list screen.
     */
    private RelativeLayout goMeetLayout; // 进入多人会话界面
    /**
     * Opens contact selection in single-call mode.
     */
    private RelativeLayout singleCallLayout; // 单人通话
    /**
     * Created in initLogic and registered with MessageDispatcher in each onResume, so pushed
     * events can trigger a reload.
     */
    private CallRecordsHandler handler;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_callrecords);
        backButton = (ImageView) findViewById(R.id.iv_back);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title))
                .setText(R.string.call_record);
        listView = (ListView) findViewById(R.id.lv_members);
        listView.setDivider(null);
        goMeetLayout = (RelativeLayout) findViewById(R.id.rl_gomeet);
        singleCallLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        backButton.setOnClickListener(this);
        goMeetLayout.setOnClickListener(this);
        singleCallLayout.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        dbHelper = new ChatDatabaseDao();
        handler = new CallRecordsHandler(this);
        adapter = new CallRecordAdapter(this, records);
        listView.setAdapter(adapter);
        // Method references keep the row handlers as named methods rather than anonymous
        // listeners.
        listView.setOnItemClickListener(this::onRecordClick);
        listView.setOnItemLongClickListener(this::onRecordLongClick);
    }


    /**
     * Rapid repeat taps are ignored; reserved-meeting rows only open details through their own
     * button, so a tap on them does nothing here.
     */
    void onRecordClick(AdapterView<?> parent, View view, int position, long id) {
        if (!DeviceUtil.isFastDoubleClick()) {
            CallRecordInfo recordInfo = records.get(position);
            if (recordInfo.getCallMode().equals(AppConfig.CALL_MODE_RESERVED)) {
                return;
            }
            // Only one call may run at a time, so no dialog is shown while AppPrefs reports an
            // active call.
            if (AppPrefs.isInCall()) {
                ToastUtil.showToast("您同时只能参加一路通话");
                return;
            }
            confirmCall(recordInfo);
        }
    }

    /**
     * Returns true in every case so the long press is consumed and no normal click follows it.
     */
    private boolean onRecordLongClick(AdapterView<?> parent, View view, int position, long id) {
        CallRecordInfo recordInfo = records.get(position);
        // 预定纪录禁止删除
        if (!recordInfo.getCallMode().equals(AppConfig.CALL_MODE_RESERVED)) {
            showDeleteDialog(position);
        }
        return true;
    }

    /**
     * 没有数据时提示
     */
    private void updateEmptyView(int size) {
        // Swaps the list for the empty placeholder when nothing is loaded; called after every load
        // and delete so the two views never show at once.
        if (size == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂无通话记录");
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on each resume so this screen receives dispatcher messages whenever it returns
        // to the foreground.
        MessageDispatcher.getInstance().setChatHandler(handler);
        // Reloading here picks up calls made on other screens, for example after returning from
        // CallActivity.
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadRecords() {
        // Viewing the list counts as having seen any new record, so the flag is cleared before the
        // query.
        AppPrefs.setHasNewCallRecord(false);
        records.clear();
        // 通话记录按照时间降序排列
        records.addAll(dbHelper.queryListWithOrder(DatabaseHelper.callRecordsTable, CallRecordInfo.class, null,
                null, "userId", "callBeginTime desc", null));
        updateEmptyView(records.size());
        // Must follow the in-place refill so the adapter redraws from the updated shared list.
        adapter.notifyDataSetChanged();
    }

    /**
     * The position is captured when the dialog opens; deleteRecord reads the row at that index
     * once the user confirms.
     */
    private void showDeleteDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否删除")
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel,
                        null)
                .setPositiveButton(
                        R.string.rkcloud_chat_btn_confirm,
                        (dialog, which) -> deleteRecord(position, dialog, which)
                ).create().show();
    }

    /**
     * The dialog is dismissed first so it closes whether or not the database delete succeeds.
     */
    private void deleteRecord(final int position, final DialogInterface dialog, final int which) {
        dialog.dismiss();
        CallRecordInfo recordInfo = records.get(position);
        // Reserved rows are skipped again here, matching the long-press rule.
        if (!recordInfo.getCallMode().equals(AppConfig.CALL_MODE_RESERVED)) {
            // The row stands for all of the person's records (grouped by userId): all are deleted.
            if (dbHelper.deleteRows(DatabaseHelper.callRecordsTable,
                    "userId=?", new String[]{recordInfo.getUserId()}) > 0) {
                // The row is removed from memory only after the database reports at least one
                // deleted row, keeping the list and the table in step.
                records.remove(position);
                updateEmptyView(records.size());
                adapter.notifyDataSetChanged();
                ToastUtil.showToast("删除成功");
            } else {
                ToastUtil.showToast("删除失败");
            }
        }
    }

    /**
     * 提示发起通话
     */
    private void confirmCall(final CallRecordInfo recordInfo) {
        // Only single calls check the callee's account; meeting members are filtered one by one
        // later in createMeeting.
        if (recordInfo.getCallMode().equals(AppConfig.CALL_MODE_SINGLE)) {
            String userId = recordInfo.getUserId();
            UserInfo userInfo = dbHelper.findUserInfo(userId);
            String del_flag = userInfo == null ? null : userInfo.getDel_flag();
            // A del_flag of "1" marks a cancelled account. An unknown user has a null flag and is
            // allowed through.
            if ("1".equals(del_flag)) {
                ToastUtil.showToast("此帐号已被注销！");
                return;
            }
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if (recordInfo.getCallMode().equals(AppConfig.CALL_MODE_SINGLE)) {
            builder.setMessage("是否对" + recordInfo.getName() + "发起通话");
        } else {
            builder.setMessage("是否发起电话会议");
        }
        // Read once here, before the dialog opens, so the confirm lambda uses the number as it
        // stood when the dialog was built.
        final String callerNumber = AppPrefs.getPhoneNumber();
        builder.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null);
        builder.setPositiveButton(R.string.rkcloud_chat_btn_confirm,
                (dialog, which) -> onCallConfirmed(recordInfo, callerNumber, dialog, which)
        );
        builder.create().show();

    }

    private void onCallConfirmed(CallRecordInfo recordInfo, String callerNumber, DialogInterface dialog, int which) {
        if (recordInfo.getCallMode().equals(AppConfig.CALL_MODE_SINGLE)) {
            String callerName = recordInfo.getName();
            // The record's mobile field, not its user id, is what the online-status query and the
            // call request receive.
            String userId = recordInfo.getMobile();
            queryUserStatus(userId, callerNumber, callerName);
        } else {
            createMeeting(recordInfo, callerNumber);
        }
        // Dismissed after the request is started; the network replies arrive later on their own
        // callbacks.
        dialog.dismiss();
    }

    /**
     * 创建会议
     *
     * @param recordInfo 通话记录
     */
    private void createMeeting(CallRecordInfo recordInfo, String callerNumber) {
        List<UserInfo> onMemberList = new ArrayList<UserInfo>();
        UserInfo onSelfInfo = new UserInfo();
        String selfNum = AppPrefs.getUserId();
        String[] names = recordInfo.getUserName().split(",");
        String[] meetNums = recordInfo.getMobile().split(",");
        String[] numTypes = recordInfo.getNumType().split(",");
        String[] ids = recordInfo.getUserId().split(",");
        String[] flags = recordInfo.getFlag().split(",");
        // Members whose account has del_flag "1" are dropped; members not found locally are kept.
        for (int i = 0; i < ids.length; i++) {
            UserInfo userInfo = dbHelper.findUserInfo(ids[i]);
            if (userInfo != null && TextUtils.equals("1", userInfo.getDel_flag())) {
                continue;
            }
            // A substring match on the current user's id decides which entry is this user and
            // which are the other members.
            if (ids[i].indexOf(selfNum) != -1) {
                // With flag "1" this user joins with the number and type stored in the record;
                // otherwise the caller's current phone number is used with number type 1.
                if (flags[i].equals("1")) {
                    onSelfInfo.setMeetNum(meetNums[i]);
                    onSelfInfo.setName(names[i]);
                    onSelfInfo.setNumType(Integer.parseInt(numTypes[i]));
                } else {
                    onSelfInfo.setMeetNum(callerNumber);
                    onSelfInfo.setName(names[i]);
                    onSelfInfo.setNumType(1);
                }
            } else {
                UserInfo otherInfo = new UserInfo();
                otherInfo.setMeetNum(meetNums[i]);
                otherInfo.setName(names[i]);
                // Number types are stored as text, so each is parsed back to an int; a non-numeric
                // entry would throw NumberFormatException.
                otherInfo.setNumType(Integer.parseInt(numTypes[i]));
                onMemberList.add(otherInfo);
            }
        }
        String title;
        // The title is this user plus the first two other members, separated by the ideographic
        // comma, with "..." when more remain. For example, self "Li" with members Wang, Zhao and
        // Sun gives "Li、Wang、Zhao...".
        if (onMemberList.size() > 2) {
            title = onSelfInfo.getName() + "\u3001" + onMemberList.get(0).getName()
                    + "\u3001" + onMemberList.get(1).getName() + "...";
        } else if (onMemberList.size() == 2) {
            title = onSelfInfo.getName() + "\u3001" + onMemberList.get(0).getName()
                    + "\u3001" + onMemberList.get(1).getName();
        } else {
            // Fewer than two remaining members means fewer than three participants with this user,
            // so no request is sent.
            ToastUtil.showToast("会议人数不能少于3人");
            title = "";
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("caller", onSelfInfo.getMeetNum());
        params.put("meetName", title);
        params.put("meetNums", "10");
        final int mType = onSelfInfo.getNumType();
        params.put("numType", mType);
        // Only number type 3 also sends the creator's user id.
        if (mType == 3) {
            params.put("creator", selfNum);
        }
        // Creation happens in two steps. This request returns a meeting id, and the success lambda
        // then adds the other members under that id.
        ApiRequests.createMeet(params,
                response -> createMeetingWithCallers(onMemberList, title, response),
                CallRecordsActivity::onCreateMeetError);
    }

    /**
     * Runs on a createMeet reply. Only the other members are sent as callers, since this user was
     * already given as the caller when the meeting was created.
     */
    void createMeetingWithCallers(List<UserInfo> onMemberList, String title, ContentResponse content) {
        if (content.getStatus().equals(AppConfig.STATUS_SUCCESS)) {
            String meetId = content.getContent();
            // When the reply succeeds but carries an empty id, nothing more is sent and no message
            // is shown.
            if (!meetId.equals("")) {
                List<MeetCallers.Caller> callerList = new ArrayList<MeetCallers.Caller>();
                MeetCallers.Caller item;
                for (int i = 0; i < onMemberList.size(); i++) {
                    UserInfo members = onMemberList.get(i);
                    item = new MeetCallers.Caller(members.getMeetNum(),
                            String.valueOf(members.getNumType()), members.getName());
                    callerList.add(item);
                }
                MeetCallers meetCaller = new MeetCallers();
                meetCaller.setMeetId(meetId);
                // The meeting type "F" and the control code 1 passed below are sent exactly as
                // given.
                meetCaller.setMeetType("F");
                meetCaller.setMeetName(title);
                meetCaller.setCallers(callerList);
                ApiRequests.controlMeetMember(1, meetCaller,
                        this::onCreateMeetingResponse,
                        CallRecordsActivity::onMeetControlError);
            }
        } else {
            ToastUtil.showToast("创建会议失败");
        }
    }

    /**
     * Replies that are null or have an empty status are ignored. Success closes the progress
     * dialog and leaves the screen.
     */
    private void onCreateMeetingResponse(ContentResponse content) {
        if (content == null) return;
        String status = content.getStatus();
        if (TextUtils.isEmpty(status)) return;
        if (status.equals(AppConfig.STATUS_SUCCESS)) {
            closeProgressDialog();
            ToastUtil.showToast("创建会议成功");
            onFinish();
        } else {
            ToastUtil.showToast("创建会议失败");
        }
    }

    /**
     * Static because it only logs and shows a toast, so this error path keeps no reference to the
     * activity.
     */
    static void onMeetControlError(VolleyError error) {
        ToastUtil.showToast("创建会议失败");
        LogUtil.error("postMeetControlRequest" + error.toString());
    }

    /**
     * 创建会议失败处理
     */
    static void onCreateMeetError(VolleyError error) {
        LogUtil.error("postCreateMeetRequest:" + error.toString());
        ToastUtil.showToast("创建会议失败");
    }

    /**
     * 查询用户是否在线
     */
    private void queryUserStatus(final String userId, final String callerNumber, final String callerName) {
        // The "mid" parameter is always sent empty, and only the user id identifies whom to look
        // up.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mid", "");
        params.put("userid", userId);
        ApiRequests.queryUserStat(params,
                response -> onUserStatusResponse(userId, callerNumber, callerName, response),
                CallRecordsActivity::onUserStatusError);
    }

    /**
     * 查询用户是否在线回调
     */
    void onUserStatusResponse(String userId, String callerNumber, String callerName, QueryUserStatResponse content) {
        // A null reply or a non-success status ends the attempt without any message.
        if (content == null || !content.getStatus().equals(AppConfig.STATUS_SUCCESS)) {
            return;
        }
        String tip = content.getContent().getContent();
        // The server leaves the tip text empty when the callee can be called; any other text is
        // its reason and is shown as the toast instead.
        if (tip.equals("")) {
            createCall(userId, callerNumber, callerName);
        } else {
            ToastUtil.showToast(content.getContent().getContent());
        }
    }

    /**
     * 查询用户是否在线回调
     */
    static void onUserStatusError(VolleyError error) {
        LogUtil.error(error.toString());
        ToastUtil.showToast("对方状态异常");
    }

    /**
     * 创建通话请求
     */
    private void createCall(final String userId, final String callerNumber, final String mCallName) {
        // The callee goes in "called" and this user's phone number in "caller"; the "rec" and
        // "recMode" values are fixed for every call.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("caller", callerNumber);
        params.put("called", userId);
        params.put("rec", "3001");
        params.put("recMode", "");
        ApiRequests.createCall(params,
                response -> onCreateCallResponse(mCallName, response),
                CallRecordsActivity::onCreateCallError);
    }

    /**
     * 创建通话回调
     */
    void onCreateCallResponse(String mCallName, CreateCallResponse content) {
        // Success opens CallActivity with the callee's name. Status "4001" shows the server's
        // message, and any other status does nothing visible.
        String status = content.getStatus();
        if (status.equals(AppConfig.STATUS_SUCCESS)) {
            Intent intent = new Intent(this, CallActivity.class);
            intent.putExtra("callname", mCallName);
            skipPage(intent, false);
        } else if (status.equals("4001")) {
            ToastUtil.showToast(content.getContent());
        }
    }

    /**
     * Only logs; unlike the other error handlers it shows no toast.
     */
    static void onCreateCallError(VolleyError error) {
        LogUtil.error("postCreateCallRequest = " + error.toString());
    }


    @Override
    public void onClick(View view) {
        // The trace engine's enter and exit calls bracket the whole switch, so every path,
        // including early breaks, reaches the exit call.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                if (!DeviceUtil.isFastDoubleClick())
                    onFinish();
                break;
            case R.id.rl_voice:
                if (DeviceUtil.isFastDoubleClick())
                    break;
                // Sends an analytics event before opening the screen; the event names differ
                // between the single-call and meeting entries.
                MobclickAgent.onEvent(this, "danrentonghua");
                Intent detailListIntent = new Intent(CallRecordsActivity.this,
                        CreateNewGroupMemberActivity.class);
                detailListIntent.putExtra("target", "singleCall");
                skipPage(detailListIntent, false);
                break;
            case R.id.rl_gomeet:
                if (DeviceUtil.isFastDoubleClick())
                    break;
                MobclickAgent.onEvent(this, "duorentonghua");
                Intent meetIntent = new Intent(CallRecordsActivity.this,
                        PhoneMeetingListActivity.class);
                skipPage(meetIntent, false);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Inner class that renders rows from the activity's shared records list; its context is the
     * activity, which openDetail relies on when it casts.
     */
    class CallRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CallRecordInfo> records;
        private Context context;

        public CallRecordAdapter(Context cxt, List<CallRecordInfo> logs) {
            inflater = LayoutInflater.from(cxt);
            records = logs;
            context = cxt;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; every field below is reset on each bind so a reused
            // view shows nothing left from its previous row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.call_history_item, null);
            }
            CallRecordInfo info = records.get(position);
            ImageView iv_direction = (ImageView) convertView.findViewById(R.id.iv_direction);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            ImageView directBtn = (ImageView) convertView.findViewById(R.id.iv_detail);
            TextView tvLine1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
            TextView tvLine2 = (TextView) convertView.findViewById(R.id.line2);
            // The last row shows the second divider and hides the usual one, so the list ends with
            // a different bottom line.
            if (position == getCount() - 1) {
                tvLine2.setVisibility(View.VISIBLE);
                tvLine1.setVisibility(View.GONE);
            } else {
                tvLine2.setVisibility(View.GONE);
                tvLine1.setVisibility(View.VISIBLE);
            }
            final String callMode = info.getCallMode();
            showCallTime(tv_time, info, callMode);
            if (callMode.equals(AppConfig.CALL_MODE_SINGLE)) {
                tvTypeName.setText("单人通话");
                String status = info.getCallType();
                // "呼出" is outgoing and "呼入" is incoming. Any other type is shown in red with the
                // incoming icon, and the name is HTML-escaped so its characters cannot alter the
                // markup.
                if (status.equals("呼出")) {
                    tvName.setText(info.getName());
                    iv_direction.setImageResource(R.drawable.iv_go_flag);
                } else if (status.equals("呼入")) {
                    tvName.setText(info.getName());
                    iv_direction.setImageResource(R.drawable.iv_come_flag);
                } else {
                    tvName.setText(Html.fromHtml("<font color='#c70c1e'>" + TextUtils.htmlEncode(info.getName()) + "</font>"));
                    iv_direction.setImageResource(R.drawable.iv_come_flag);
                }
                directBtn.setImageResource(R.drawable.iv_detail);
            } else if (callMode.equals(AppConfig.CALL_MODE_MEETING)) {
                tvName.setText("电话会议");
                tvTypeName.setText(info.getName());
                iv_direction.setImageResource(R.drawable.iv_meet_flag);
                directBtn.setImageResource(R.drawable.iv_detail);
            } else if (callMode.equals(AppConfig.CALL_MODE_RESERVED)) {
                tvName.setText("预定会议");
                tvTypeName.setText(info.getName());
                iv_direction.setImageResource(R.drawable.iv_meet_flag);
                directBtn.setImageResource(R.drawable.iv_reserve_detail);
            }
            // The listener is set on every bind because a recycled button would otherwise still
            // open the detail of the row it showed before.
            directBtn.setOnClickListener(v -> openDetail(info, v));
            return convertView;
        }

        /**
         * Passes the whole record to the detail screen through the intent, with a custom scale and
         * fade transition.
         */
        final void openDetail(CallRecordInfo info, View view) {
            Intent detailIntent = new Intent(context, CallDetailActivity.class);
            detailIntent.putExtra("recordInfo", info);
            context.startActivity(detailIntent);
            ((Activity) context).overridePendingTransition(R.anim.my_scale_action,
                    R.anim.my_alpha_action);
        }

        private void showCallTime(TextView tv_time, CallRecordInfo info, final String callMode) {
            String beginString = "";
            // Reserved meetings store a plain time. Other modes keep only the first 19 characters,
            // the length of "yyyy-MM-dd HH:mm:ss", which drops any extra suffix.
            if (callMode.equals(AppConfig.CALL_MODE_RESERVED)) {
                beginString = info.getCallBeginTime();
            } else {
                beginString = info.getCallBeginTime().substring(0, 19);
            }
            LogUtil.info("beginTime = " + beginString);
            // If parsing fails, the exception is logged and the time text is left as it was.
            try {
                Date beginTime = DateUtil.parseDate(beginString, "yyyy-MM-dd HH:mm:ss");
                tv_time.setText(DateUtil.formatDisplayDate(beginTime));
            } catch (Exception e) {
                LogUtil.info(e.toString());
            }
        }
    }

    /**
     * 自定义handler类，防止内存泄漏
     */
    static class CallRecordsHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * handleMessage stops once it has been cleared.
         */
        WeakReference<CallRecordsActivity> activityRef;

        CallRecordsHandler(CallRecordsActivity activity) {
            activityRef = new WeakReference<CallRecordsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Covers both a cleared reference and an activity already collected.
            if (activityRef == null || activityRef.get() == null)
                return;

            switch (msg.what) {
                // 重新加载通话记录
                case 108:
                    // Message code 108 reloads the records from the database, for example when the
                    // dispatcher reports a new call record.
                    activityRef.get().loadRecords();
                    break;
                default:
                    break;
            }
        }
    }
}
