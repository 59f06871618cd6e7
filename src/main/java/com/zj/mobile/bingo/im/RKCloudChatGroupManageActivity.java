/*
 * Shows and edits the settings of one group chat: the member grid, group name, pinning, reminders,
 * chat background, clearing history, saving the group to contacts, and quitting or dissolving it.
 * Groups whose local record has specialty "1" also get QR code, sign-in statistics and meeting
 * notice rows. Members load on a background HandlerThread: refreshUi queues a type 1 query for
 * member ids, processResult appends the "-1" remove and "+1" add cells and queues a type 2 query
 * for contact details, and the grid redraws after each reply. SDK calls through ChatManager and
 * server calls through ApiRequests report back as handler messages or network callbacks.
 * memberIds, memberInfos and memberRemoveMode are shared by the activity, the item click listener
 * and MemberAdapter, so every change to memberIds should be followed by
 * memberAdapter.notifyDataSetChanged().
 */
package com.zj.mobile.bingo.im;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.calvodor.chat.demo.ui.thumbnail.ImageLoader;
import com.calvodor.chat.demo.ui.thumbnail.ImageRequest;
import com.calvodor.chat.demo.ui.thumbnail.ImageResult;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.listener.ResultCallback;
import com.calvodor.sdkbase.message.SdkSession;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CheckInfo;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueCheckStatisticalRsp;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.CheckInCountActivity;
import com.zj.mobile.bingo.ui.CheckInQrCodeActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.ExploreMoreGroupMembersActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * 群助手类页面，控制群的资料，成员等
 *
 */
@NBSInstrumented
public class RKCloudChatGroupManageActivity extends BaseActivity implements View.OnClickListener,
        ImageLoader.ImageLoadListener {
    /**
     * Decides whether tapping a member asks to kick them instead of opening their details. The
     * "-1" cell toggles it through MemberAdapter.setRemoveMode, and every onClick clears it
     * through resetRemoveMode.
     */
    private boolean memberRemoveMode = false;
    /**
     * Request code for the member picker. It has the same value as REQUEST_CODE_ADD, which is the
     * code actually passed to startActivityForResult, so the picker's result is handled under this
     * case.
     */
    private static final int MEMBER_ADD = 1;

    /**
     * Set in initData. onResume registers this activity's handler with it, so its group result and
     * event messages reach processResult.
     */
    private ChatManager chatManager;

    // 拉取群详细信息的handler
    private GroupQueryThread queryThread;

    // 联系人操作类
    private DemoContactProvider chatHelper;

    private ImageView backImage;
    private TextView titleText;
    private GridView memberGrid;
    private TextView checkForMoreText;//查看更多成员
    private LinearLayout remarkLayout;
    private TextView remarkText;
    private RelativeLayout qrCodeLayout;
    private LinearLayout signInStatisticsLayout;
    private LinearLayout meetNoticeLayout;
    private TextView meetNoticeText;
    private TextView signInStatisticsText;
    private LinearLayout inviteAuthLayout;
    private ImageView inviteAuthImage;
    private ImageView setTopImage;
    private ImageView remindImage;
    private LinearLayout setBgLayout;
    private LinearLayout clearMsgLayout;
    private Button quitButton;
    private ImageView addToContactImage;
    private LinearLayout addToContactLayout;

    /**
     * getCount returns itemCount, which only the notifyDataSetChanged override recomputes, so the
     * grid size changes only when that override runs.
     */
    private MemberAdapter memberAdapter;
    /**
     * Grid items in display order: member account ids plus the sentinel cells "-1" (remove) and
     * "+1" (add). initData seeds it with the current user, so the grid has a cell before the first
     * query returns.
     */
    private List<String> memberIds;
    /**
     * Contact details keyed by account id, filled from the type 2 background query. For ids
     * missing here, getView shows an empty name and the fallback avatar.
     */
    private Map<String, ContactEntity> memberInfos;

    /**
     * Local copy of the invite switch. refreshUi reads it from groupChat for the owner, and
     * processResult flips it when the SDK confirms a change.
     */
    private boolean inviteAuthEnabled;
    /**
     * Account from the SDK session, used for owner checks, server calls and hiding the delete mark
     * on one's own cell. saveToContact sends userId from AppPrefs instead.
     */
    private String currentUserId;
    /**
     * Group id from the launching intent. Every SDK and server call and the per-group message
     * filters in processResult use it.
     */
    private String groupChatId;
    /**
     * Set in initData only when ChatManager returns a GroupChat for groupChatId; in any other case
     * the page finishes.
     */
    private GroupChat groupChat;

    // 管理自定义联系人数据
    private ChatDatabaseDao database;
    /**
     * Read from AppPrefs in initViews and sent only by saveToContact.
     */
    private String userId;
    /**
     * Local allGroupTable row for this group, loaded by loadGroupInfo. It is null when no row
     * exists, which hides the specialty "1" rows and skips the meeting statistics request.
     */
    private MyGroupInfo groupInfo;


    /**
     * Reads the group id before binding views. With an empty id the page finishes, bindViews is
     * skipped, and the view fields stay null.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.chat_manage_group);

        groupChatId = getIntent().getStringExtra("group_chatid");
        userId = AppPrefs.getUserId();
        // 检测群ID有效性
        if (TextUtils.isEmpty(groupChatId)) {
            onFinish();
        } else {
            bindViews();
        }
    }

    @Override
    public void initLogic() {
        // initData sets the grid adapter, so it relies on bindViews having already run in
        // initViews.
        initData();
    }

    private static final int REQUEST_CODE_ADD = 1; // 进入选择人员的requestCodre
    private static final int REQUEST_CODE_SETBG = 2; // 进入设置背景页面的requestCode

    /**
     * Each return to the page registers the message handler and the image listener again, then
     * refreshes the settings, which also reloads the member list in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 注册消息接收handler
        chatManager.setHandler(handler);
        // 注册图片加载回调接口
        ImageLoader.getInstance(this).addListener(this);

        /**
         * 更新会议公告
         */
        if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getSpecialty()) && groupInfo.getSpecialty().equals("1")) {
            // Only groups with specialty "1" fetch sign-in statistics. groupInfo stays null unless
            // loadGroupInfo found a local row.
            updateMeetNotice(groupChatId);
        }
        refreshUi();
    }

    @Override
    protected void onPause() {
        // The image listener is removed here and added back in onResume, so header images that
        // load while paused trigger no redraw.
        super.onPause();
        ImageLoader.getInstance(this).removeListener(this);
        closeProgressDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the background query looper. A later sendQueryMessage would create a new thread.
        if (queryThread != null) {
            queryThread.quit();
            queryThread = null;
        }
        // Empties the shared friend list when the page is destroyed.
        AppState.friendList.clear();
        super.onDestroy();
    }

    @Override
    public void onImagesLoaded(ImageRequest.RequestType type, List<ImageResult> results) {
        // Only contact header image results redraw the grid; other request types are ignored.
        if (ImageRequest.RequestType.GET_CONTACT_HEADERIMG == type) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Every way out of onClick, including the early offline returns, calls onClickEventExit to
        // pair with this enter call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Any click on a settings row leaves remove mode first, so the delete marks disappear
        // before the action runs.
        resetRemoveMode();
        int id = v.getId();
        if (R.id.layout_groupremark == id) { //群名称
            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_xiugainame");
            // The rename dialog opens with the name currently shown, trimmed.
            showRenameDialog(remarkText.getText().toString().trim());
        } else if (R.id.layout_qr_code == id) { // 二维码
            Intent qrCodeIntent = new Intent(RKCloudChatGroupManageActivity.this, CheckInQrCodeActivity.class);
            // The QR code page receives the whole local group record, which is null when no local
            // row was found.
            qrCodeIntent.putExtra("groupInfo", groupInfo);
            skipPage(qrCodeIntent, false);
        } else if (R.id.layout_sign_in_statistics == id) { // 签到统计
            Intent CheckInIntent = new Intent(this, CheckInCountActivity.class);
            // checkInfos is set only after handleSignInStatistics gets a successful response, so
            // it can still be null here.
            CheckInIntent.putExtra("checkInfos", checkInfos);
            skipPage(CheckInIntent, false);
        } else if (R.id.layout_qr_code == id) { // 二维码
            skipPage(new Intent(this, CheckInQrCodeActivity.class), false);
        } else if (R.id.inviteauth == id) { // 是否允许所有群成员可添加成员
            // The switch is not flipped here. The new value is sent, and the image changes only
            // when the MSG_GROUP_INVITE_AUTH_RESULT result reports success.
            boolean ia_new = !inviteAuthImage.isSelected();
            showProgressDialog();
            chatManager.modifyGroupInviteAuth(groupChatId, ia_new);
        } else if (R.id.settop == id) { // 聊天置顶
            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_zhidingliaotian");
            // Pinning is a local SDK write that returns a row count. groupChat and the switch are
            // updated only when at least one row changed, so a write that changes nothing leaves
            // the old state on screen.
            boolean st_new = !setTopImage.isSelected();
            long row = chatManager.setChatTop(groupChatId, st_new);
            if (row > 0) {
                if (groupChat != null) {
                    // groupChat takes the data of the chat ChatManager now holds, so refreshUi
                    // later reads the stored pin and reminder values.
                    RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
                    groupChat.copyData(chat);
                }
                setTopImage.setSelected(st_new);
            }
        } else if (R.id.isremind == id) { // 是否消息提醒
            // Reminder changes are refused offline before anything is written; pinning has no such
            // check.
            if (!DeviceUtil.isNetworkAvailable()) {
                ToastUtil.showToastMessage("网络不好,请稍后再试");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_xiaoxitixing");
            boolean ir_new = !remindImage.isSelected();
            long row = chatManager.setChatRemind(groupChatId, ir_new);
            if (row > 0) {
                if (groupChat != null) {
                    RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
                    groupChat.copyData(chat);
                }
                remindImage.setSelected(ir_new);
            }
        } else if (R.id.layout_setbgimg == id) { // 更换聊天背景
            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_liaotianbeijing");
            Intent bgIntent = new Intent(RKCloudChatGroupManageActivity.this, RKCloudChatSetMsgBgActivity.class);
            bgIntent.putExtra("intent_key_chatid", groupChatId);
            // If the background page returns with intent_returnkey_setok true, onActivityResult
            // closes this page.
            startActivityForResult(bgIntent, REQUEST_CODE_SETBG);
            // 页面动画
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else if (R.id.layout_clearmsg == id) { // 清除聊天记录
            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_qingkongxiaoxijilu");
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.rkcloud_chat_manage_clearmsg_tip).setMessage(R.string.rkcloud_chat_manage_clearmsg_confirm)
                    .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A row count above zero shows the success toast and posts
                            // refreshchatmsgdata; zero rows shows the failure toast.
                            long row = chatManager.clearChatMsgs(groupChatId);
                            if (row > 0) {
                                FileUtils.showToast(getString(R.string.rkcloud_chat_operation_success));
                                EventBus.getDefault().post("", "refreshchatmsgdata");
                            } else {
                                FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                            }
                        }
                    }).create().show();
        } else if (custom.R.id.quit == id) { // 退出群
            // Offline quit attempts are rejected before the confirm dialog opens.
            if (!DeviceUtil.isNetworkAvailable()) {
                ToastUtil.showToastMessage("网络不好,请稍后再试");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_quit_group");
            CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
            // The owner is asked to dissolve the group and others to quit it. The request result
            // arrives as MSG_GROUP_QUIT for this group.
            builder2
                    .setMessage(!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId) ? R.string.rkcloud_chat_manage_resolve_confirm
                            : R.string.rkcloud_chat_manage_quit_confirm).setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                    .setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The progress dialog stays open until the MSG_GROUP_QUIT_RESULT
                            // branch of processResult closes it.
                            showProgressDialog();
                            chatManager.quitGroup(groupChatId);
                        }
                    }).create().show();
        } else if (R.id.addtocontact == id) { // 保存到通讯录
            if (!DeviceUtil.isNetworkAvailable()) {
                ToastUtil.showToastMessage("网络不好,请稍后再试");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_save_to_contact");
            // A selected image means the group is saved, so the tap sends type 0 to remove it;
            // otherwise type 1 saves it. The false flag means no quit step follows.
            if (addToContactImage.isSelected()) {
                saveToContact(0, false);
            } else {
                saveToContact(1, false);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with data is handled. A cancelled or empty result for request code 1
        // only empties AppState.contactList.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MEMBER_ADD: // 增加群成员
                    final String accounts = data.getStringExtra("result_selected_accounts");
                    if (!TextUtils.isEmpty(accounts)) {
                        // parseAccounts splits the selected accounts string; nothing is sent when
                        // it yields no ids.
                        final List<String> newMemberIds = FileUtils.parseAccounts(accounts);
                        if (newMemberIds.size() > 0) {
                            showProgressDialog();
                            // On success the server member list is updated and a successful MSG_GROUP_ADD_RESULT
                            // is posted 500 ms later. On failure the error code goes into the same
                            // message, so one handler closes the progress dialog in both cases.
                            chatManager.inviteUsers(groupChatId, newMemberIds, new ResultCallback() {
                                @Override
                                public void onProgress(int progress) throws UnsupportedOperationException {
                                }

                                @Override
                                public void onSuccess(Object reason) {
                                    // The server is told about the new members with the accounts
                                    // string exactly as received, with type add.
                                    updateGroupMember(accounts, "add");
                                    postDelayedMessage(ChatManager.MSG_GROUP_ADD_RESULT, 0, groupChatId);
                                }

                                @Override
                                public void onFailed(int errorCode, Object reason) {
                                    Message msg = Message.obtain();
                                    msg.what = ChatManager.MSG_GROUP_ADD_RESULT;
                                    msg.arg1 = errorCode;
                                    msg.obj = reason;
                                    msg.getData().putString("key.conversation.id", groupChatId);
                                    sendMessage(msg);
                                }
                            });
                        }
                    }
                    break;
                case REQUEST_CODE_SETBG:
                    if (data.getBooleanExtra("intent_returnkey_setok", false)) {
                        onFinish();
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_ADD) {
            AppState.contactList.clear();
        }
    }

    /**
     * 延时500毫秒发送消息到handler
     */
    private void postDelayedMessage(int what, int arg1, Object obj) {
        if (handler != null) {
            // The result is posted on the activity handler after 500 ms. Without a handler nothing
            // is posted.
            handler.postDelayed(() -> postMessage(what, arg1, obj), 500L);
        }
    }

    /**
     * 发送消息到handler 异步执行
     */
    final void postMessage(int what, int arg1, Object obj) {
        // The message comes from the handler itself, so sendToTarget delivers it to that handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * 发送消息到handler
     */
    private void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void processResult(Message msg) {
        // Member ids from the type 1 background query. memberIds is rebuilt from scratch, so any
        // earlier sentinel cells are dropped before new ones are appended.
        if (100152 == msg.what) {
            memberIds.clear();
            List<String> ids = (List<String>) msg.obj;
            if (ids != null && ids.size() > 0) {
                memberIds.addAll(ids);
            }

            if (!AppPrefs.isSimpleMode()) {
                // 用户能管理群的操作
                // 用户能移除成员
                if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
                    // Only the group owner gets the "-1" remove cell, placed after all members.
                    memberIds.add("-1");
                }
                // 用户能添加成员
                if (groupChat.isInviteAllowed() // 是否允许所有人邀请
                        || (!groupChat.isInviteAllowed() // 不允许，
                        && !TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId))) {
                    // The owner may always add, others only when groupChat.isInviteAllowed() is true. Simple
                    // mode adds neither action cell.
                    memberIds.add("+1");
                }
            }
            memberAdapter.notifyDataSetChanged();
            // Contact details are fetched next. The type 2 request copies memberIds without the
            // sentinel cells.
            sendQueryMessage(2);
        } else if (101003 == msg.what) {
            // Contact details from the type 2 query replace the whole map, so ids no longer
            // returned lose their cached info.
            memberInfos.clear();
            Map<String, ContactEntity> map = (Map<String, ContactEntity>) msg.obj;
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    memberInfos.put(key, map.get(key));
                }
            }
            memberAdapter.notifyDataSetChanged();
        } else if (ChatManager.MSG_GROUP_ADD_RESULT == msg.what) {
            // arg1 is the SDK result code. 0 refreshes the title and grid, each listed code maps
            // to its own string resource, and 2021 or 2022 also closes the page.
            closeProgressDialog();
            if (msg.arg1 == 0) {
                refreshUi();
                RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
                // Subscribers to groupusercountschanged receive the new total as text, for example
                // "12".
                EventBus.getDefault().post(chat.getTotalUsersCount() + "", "groupusercountschanged");
                EventBus.getDefault().post("", "appMsg");
                ToastUtil.showToast("邀请成功");
            } else if (4 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
            } else if (2 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
            } else if (2024 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_groupusers_count_byond));
            } else if (2022 == msg.arg1 || 2021 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_dissolve));
                onFinish();
            } else if (5 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_illegal_users));
            } else {
                FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
            }
            try {
                // The member picker's shared selection list is emptied after every add result,
                // success or failure.
                AppState.contactList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ChatManager.MSG_GROUP_KICK_RESULT == msg.what) {
            closeProgressDialog();
            if (msg.arg1 == 0) {
                // On success msg.obj is the removed account, which is also removed on the server
                // with type del.
                updateGroupMember(((String) msg.obj), "del");
                refreshUi();
                RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
                EventBus.getDefault().post(chat.getTotalUsersCount() + "", "groupusercountschanged");
                EventBus.getDefault().post("", "appMsg");
                ToastUtil.showToast("移出群成员成功");
            } else if (4 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
            } else if (2 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
            } else {
                FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
            }
            // Redraws in every case, so the grid reflects the current remove mode and members.
            memberAdapter.notifyDataSetChanged();
        } else if (ChatManager.MSG_GROUP_QUIT_RESULT == msg.what) {
            closeProgressDialog();
            // If the group is saved to contacts, it is first unsaved with the quit flag set.
            // onSaveToContactResponse or onSaveToContactError then runs the server quit for the
            // owner, or the del removal for a member.
            if (msg.arg1 == 0) {
                if (addToContactImage.isSelected()) {
                    saveToContact(0, true);
                }
            } else if (4 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
            } else if (2 == msg.arg1) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
            } else {
                FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
            }
        } else if (ChatManager.MSG_GROUP_USERS_CHANGED == msg.what) {
            // These events carry a group id in msg.obj and are ignored for other groups. The
            // comparison ignores letter case.
            if (groupChatId.equalsIgnoreCase((String) msg.obj)) {
                refreshUi();
            }
        } else if (ChatManager.MSG_GROUP_KICKED == msg.what) {
            // Being kicked, or seeing the group dissolved, asks group lists to refresh through
            // ebUpdateChatGroupListAll and then closes the page.
            if (groupChatId.equalsIgnoreCase((String) msg.obj)) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_kickoff_by_owner));
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                onFinish();
            }
        } else if (ChatManager.MSG_GROUP_DISSOLVED == msg.what) {
            if (groupChatId.equalsIgnoreCase((String) msg.obj)) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_dissolve));
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                onFinish();
            }
        } else if (ChatManager.MSG_GROUP_QUIT == msg.what) { // 退群成功
            if (groupChatId.equalsIgnoreCase((String) msg.obj)) {
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                onFinish();
            }
        } else if (ChatManager.MSG_GROUP_INVITE_AUTH_RESULT == msg.what) {
            if (groupChatId.equalsIgnoreCase((String) msg.obj)) {
                closeProgressDialog();
                if (msg.arg1 == 0) {
                    // The flag is flipped rather than read back from the request, so it must match
                    // the image's state at the time the request was sent.
                    inviteAuthEnabled = !inviteAuthEnabled;
                    groupChat.setInviteAllowed(inviteAuthEnabled);
                    inviteAuthImage.setSelected(inviteAuthEnabled);

                    // Enabling adds the "+1" cell only once. Disabling removes it only for
                    // non-owners, because the owner can always add members.
                    if (inviteAuthEnabled) {
                        if (!memberIds.contains("+1")) {
                            memberIds.add("+1");
                            memberAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (TextUtils.isEmpty(groupChat.getCreator()) || !groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
                            memberIds.remove("+1");
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (4 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                } else if (2 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                } else if (2026 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_manage_inviteauth_failed_unauth));
                } else {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                }
            }
        } else if (100241 == msg.what) {
            // For this group the settings are reread and refreshchatmsgdata is posted.
            if (groupChatId.equalsIgnoreCase((String) msg.obj)) {
                refreshUi();
                EventBus.getDefault().post("", "refreshchatmsgdata");
            }
        } else if (101004 == msg.what) {
            // msg.obj is a list of account ids. Contact details are requeried only if at least one
            // of them is in the grid; for example, ["x","y"] with y a member triggers one type 2
            // query.
            List<String> ids = (List<String>) msg.obj;
            if (ids != null && ids.size() > 0) {
                boolean found = false;
                for (String id : ids) {
                    if (memberIds.contains(id)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    sendQueryMessage(2);
                }
            }
        } else if (101005 == msg.what) {
            String id = (String) msg.obj;
            // Only an id already in the grid updates its entry. The grid is not notified here, so
            // the new info appears at the next redraw.
            if (memberIds.contains(id)) {
                memberInfos.put(id, chatHelper.getContactInfo(id));
            }
        }
    }

    /**
     * Looks up every view and makes this activity the click listener for the settings rows; the
     * back arrow finishes the page directly.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.txt_title);
        backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(v -> onFinish());
        memberGrid = (GridView) findViewById(R.id.gridview);
        checkForMoreText = (TextView) findViewById(R.id.check_for_more);
        remarkLayout = (LinearLayout) findViewById(R.id.layout_groupremark);
        remarkText = (TextView) findViewById(R.id.groupremark);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.layout_qr_code);
        signInStatisticsLayout = (LinearLayout) findViewById(R.id.layout_sign_in_statistics);
        meetNoticeLayout = (LinearLayout) findViewById(R.id.layout_meet_notice);
        signInStatisticsText = (TextView) findViewById(R.id.tv_sign_in_statistics);
        meetNoticeText = (TextView) findViewById(R.id.tv_meet_notice);
        inviteAuthLayout = (LinearLayout) findViewById(R.id.layout_inviteauth);
        inviteAuthImage = (ImageView) findViewById(R.id.inviteauth);
        setTopImage = (ImageView) findViewById(R.id.settop);
        remindImage = (ImageView) findViewById(R.id.isremind);
        setBgLayout = (LinearLayout) findViewById(R.id.layout_setbgimg);
        clearMsgLayout = (LinearLayout) findViewById(R.id.layout_clearmsg);
        quitButton = (Button) findViewById(custom.R.id.quit);
        addToContactLayout = (LinearLayout) findViewById(R.id.layout_add_to_contact);
        addToContactImage = (ImageView) findViewById(R.id.addtocontact);

        remarkLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        signInStatisticsLayout.setOnClickListener(this);
        inviteAuthImage.setOnClickListener(this);
        setTopImage.setOnClickListener(this);
        remindImage.setOnClickListener(this);
        addToContactImage.setOnClickListener(this);
        setBgLayout.setOnClickListener(this);
        clearMsgLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);

        //群成员处理
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Taps past the end of memberIds are ignored.
                if (position >= memberIds.size()) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }

                String memberId = memberIds.get(position);
                if (memberId.equals("+1")) { // 添加成员
                    if (!DeviceUtil.isNetworkAvailable()) {
                        ToastUtil.showToastMessage("网络不好,请稍后再试");
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }

                    // Counts members without the action cells: each of the two conditions that add
                    // a cell in processResult subtracts one. For example, an owner allowed to
                    // invite, with 98 members plus "-1" and "+1", gives 100 - 2 = 98, which is
                    // under the 100 limit.
                    int totalUsers = memberIds.size();
                    if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
                        --totalUsers;
                    }
                    if (groupChat.isInviteAllowed() // 是否允许所有人邀请
                            || (!groupChat.isInviteAllowed() // 不允许，
                            && !TextUtils.isEmpty(groupChat.getCreator()) && groupChat
                            .getCreator().equalsIgnoreCase(currentUserId))) {
                        --totalUsers;
                    }
                    if (totalUsers >= 100) {
                        ToastUtil.showToast("已满人,不可再添加成员");
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    MobclickAgent.onEvent(RKCloudChatGroupManageActivity.this, "ql_tianjiachengyuan");
                    Intent intent = new Intent();
                    intent.setClass(RKCloudChatGroupManageActivity.this, CreateNewGroupMemberActivity.class);
                    // The shared picker selection is emptied before the picker opens.
                    AppState.contactList.clear();
                    intent.putExtra("isFromGroupManager", true);
                    StringBuffer strBuffer = new StringBuffer();
                    // Current members go to the picker as one comma-separated string without
                    // sentinel cells; for example, ["a","b","-1","+1"] becomes "a,b" once the
                    // trailing comma is deleted.
                    for (String account : memberIds) {
                        if (!"+1".equals(account) && !"-1".equals(account)) {
                            strBuffer.append(account).append(",");
                        }
                    }
                    if (strBuffer.length() > 0) {
                        strBuffer.deleteCharAt(strBuffer.length() - 1);
                    }
                    intent.putExtra("target", "addMembers");
                    intent.putExtra("exist_accounts", strBuffer.toString());
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else if (memberId.equals("-1")) {// 移除成员
                    if (!DeviceUtil.isNetworkAvailable()) {
                        ToastUtil.showToastMessage("网络不好,请稍后再试");
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    // Uses the same count as adding. With a count of 1 or less only the current
                    // user is left, so remove mode is not entered.
                    int totalUsers = memberIds.size();
                    if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
                        --totalUsers;
                    }
                    if (groupChat.isInviteAllowed() // 是否允许所有人邀请
                            || (!groupChat.isInviteAllowed() // 不允许，
                            && !TextUtils.isEmpty(groupChat.getCreator()) && groupChat
                            .getCreator().equalsIgnoreCase(currentUserId))) {
                        --totalUsers;
                    }
                    if (totalUsers <= 1) {
                        ToastUtil.showToast("不存在可移除的成员");
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    // The "-1" cell toggles remove mode; getView then shows the delete mark on
                    // every member except the current user.
                    memberRemoveMode = !memberRemoveMode;
                    memberAdapter.setRemoveMode(memberRemoveMode);
                    memberAdapter.notifyDataSetChanged();
                } else {
                    if (!memberRemoveMode) {    // 查看成员详情
                        chatHelper.openPersonDetail(RKCloudChatGroupManageActivity.this, memberId);
                    } else {
                        // In remove mode, tapping your own cell does nothing, and tapping another
                        // member asks for confirmation before the kick.
                        if (memberIds.size() <= 1) {
                            ToastUtil.showToast("不存在可移除的成员");
                            NBSEventTraceEngine.onItemClickExit();
                            return;
                        }
                        // 移除成员
                        if (!memberId.equalsIgnoreCase(currentUserId)) {
                            confirmKickMember(memberId);
                        }
                    }
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    // 在后台线程中执行查询，同类消息未处理时不重复发送
    private void sendQueryMessage(int type) {
        // The thread starts on first use and is then reused. GroupQueryThread creates its handler
        // on the started looper.
        if (queryThread == null) {
            queryThread = new GroupQueryThread("QueryChatGroupManageActivityThread");
            queryThread.start();
        }
        queryThread.enqueueMessage(type);
    }

    /**
     * Runs the member lookups off the UI thread. Type 1 reads member ids from ChatManager and
     * answers with 100152; type 2 reads contact details from DemoContactProvider and answers with
     * 101003, both sent to the activity handler.
     */
    private class GroupQueryThread extends HandlerThread implements Handler.Callback {
        private Handler handler;

        public GroupQueryThread(String name) {
            super(name);
        }

        /**
         * Called on the UI thread. A request is dropped while one of the same type is still
         * queued, so repeated refreshes collapse into one lookup. getLooper waits until the
         * thread's looper is ready.
         */
        public void enqueueMessage(int type) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            if (!handler.hasMessages(type)) {
                Message msg = handler.obtainMessage();
                msg.what = type;
                if (2 == type) {
                    // The id list is copied here, on the caller's thread, with "+1" and "-1"
                    // removed, so the background lookup never touches the live memberIds list.
                    List<String> ids = new ArrayList<String>();
                    if (memberIds.size() > 0) {
                        ids.addAll(memberIds);
                        ids.remove("+1");
                        ids.remove("-1");
                    }
                    msg.obj = ids;
                }
                msg.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Member ids are read for groupChatId when the message runs, not when it was queued.
            if (1 == msg.what) {
                Message uiMsg = RKCloudChatGroupManageActivity.this.handler.obtainMessage();
                uiMsg.what = 100152;
                uiMsg.obj = chatManager.getGroupMembers(groupChatId);
                uiMsg.sendToTarget();
            } else if (2 == msg.what) {
                List<String> ids = (List<String>) msg.obj;
                Message uiMsg = RKCloudChatGroupManageActivity.this.handler.obtainMessage();
                uiMsg.what = 101003;
                uiMsg.obj = chatHelper.getContactInfos(ids); // 获取好友信息
                uiMsg.sendToTarget();
            }
            return true;
        }
    }

    private void initData() {
        chatManager = ChatManager.getInstance();
        chatHelper = DemoContactProvider.getInstance();

        // currentUserId comes from the SDK session, not from AppPrefs.
        currentUserId = SdkSession.getUserName();
        // 管理自定义联系人数据
        database = new ChatDatabaseDao();
        memberIds = new ArrayList<String>();
        // Seeding the current user gives the grid one cell before the first 100152 result replaces
        // the list.
        if (!TextUtils.isEmpty(currentUserId)) {
            memberIds.add(currentUserId);
        }
        memberInfos = new HashMap<String, ContactEntity>();
        memberAdapter = new MemberAdapter();
        // itemCount stays 0, so the grid shows nothing until the adapter's notifyDataSetChanged
        // runs.
        memberGrid.setAdapter(memberAdapter);

        memberRemoveMode = false;

        RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
        // Null or any chat that is not a GroupChat closes the page, so code after this point
        // expects groupChat to be set.
        if (chat != null && chat instanceof GroupChat) {
            groupChat = (GroupChat) chat;

            // 加载群信息
            loadGroupInfo(groupChatId);
        } else {
            onFinish();
        }
    }

    /**
     * 更新会议公告和签到
     */
    private void updateMeetNotice(String gid) {
        // Requests the group's meeting statistics. Success updates the sign-in counter; errors are
        // only logged.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gid", gid);
        params.put("type", "meet");
        ApiRequests.statistical(params, response -> handleSignInStatistics(response),
                error -> logQuerySysMsgError(error));

    }

    private ArrayList<CheckInfo> checkInfos;//签到信息

    void handleSignInStatistics(QueCheckStatisticalRsp response) {
        // Only a status equal to AppConfig.code4000 counts. Any other status leaves the counter
        // and checkInfos unchanged.
        if (response != null && response.getStatus().equals(AppConfig.code4000)) {
            checkInfos = response.getContent();
            int size = 0;
            // Counts entries whose getIscheck() is "0" and shows that count over the total; for
            // example, 3 such entries out of 10 shows "3/10".
            for (int i = 0; i < checkInfos.size(); i++) {
                if (checkInfos.get(i).getIscheck().equals("0")) {
                    size++;
                }
            }
            signInStatisticsText.setText(size + "/" + checkInfos.size());
        }
    }

    static void logQuerySysMsgError(VolleyError error) {
        LogUtil.error("querySysMsg" + error.toString());
    }

    /**
     * 加载群信息
     *
     * @param gid
     */
    private void loadGroupInfo(final String gid) {
        // Reads the first allGroupTable row with this gid. The meeting notice text is set only
        // when meet_invite is non-empty; otherwise the layout's own text stays.
        groupInfo = database.queryFirst(DatabaseHelper.allGroupTable,
                MyGroupInfo.class,
                "gid=?",
                new String[]{gid},
                null,
                null,
                null);
        if (groupInfo != null) {
            String meetInvite = groupInfo.getMeet_invite();
            if (!TextUtils.isEmpty(meetInvite)) {
                meetNoticeText.setText(meetInvite);
            }
        }
    }

    /**
     * Leaves remove mode and redraws, so the delete marks disappear.
     */
    private void resetRemoveMode() {
        memberRemoveMode = false;
        memberAdapter.setRemoveMode(memberRemoveMode);
        memberAdapter.notifyDataSetChanged();
    }

    // 群成员适配器
    class MemberAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row being bound; getView reassigns it for each row before use.
         */
        private ViewHolder viewHolder;
        /**
         * Number of rows the grid shows. It is smaller than memberIds.size() when the list is
         * capped.
         */
        private int itemCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // 最多显示的条目数，群主和有添加权限时各多一个按钮位置
            int maxCount = 49;
            try {
                if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
                    maxCount = 50;
                }

                if (groupChat.isInviteAllowed() || (!groupChat.isInviteAllowed()
                        && !TextUtils.isEmpty(groupChat.getCreator()) && groupChat
                        .getCreator().equalsIgnoreCase(currentUserId))) {
                    ++maxCount;
                }

                // Above the cap, the grid shows only the first itemCount entries, and the "-1" and
                // "+1" cells are inserted at positions 49 and 50 so they stay visible. For
                // example, an owner with invite rights and 60 members has 62 entries after
                // processResult and a maxCount of 51: "-1" goes in at 49 and "+1" at 50, and the
                // copies appended at the end lie past position 50, so they are not shown.
                if (memberIds.size() > maxCount) {
                    checkForMoreText.setVisibility(View.VISIBLE);
                    // A tap on the more link, at most once every 2 seconds, opens the full member
                    // page for this group.
                    RxView.clicks(checkForMoreText)
                            .throttleFirst(2L, TimeUnit.SECONDS)
                            .subscribe(v -> openExploreMembers(v));
                    itemCount = maxCount;

                    if (!AppPrefs.isSimpleMode()) {
                        // 用户能管理群的操作
                        // 用户能移除成员
                        if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
                            if (memberIds.indexOf("-1") != 49) {
                                memberIds.add(49, "-1");
                            }
                        }
                        // 用户能添加成员
                        if(groupChat.isInviteAllowed() // 是否允许所有人邀请
                                || (!groupChat.isInviteAllowed() // 不允许，
                                && !TextUtils.isEmpty(groupChat.getCreator()) && groupChat
                                .getCreator().equalsIgnoreCase(currentUserId))) {
                            int indexHolder = memberIds.indexOf("-1");
                            // Without a "-1" cell, as for a non-owner, "+1" takes position 49.
                            int plusIndex = indexHolder >= 0 ? indexHolder + 1 : 49;
                            if (memberIds.indexOf("+1") != plusIndex) {
                                memberIds.add(plusIndex, "+1");
                            }
                        }
                    }
                } else {
                    checkForMoreText.setVisibility(View.GONE);
                    itemCount = memberIds.size();
                }
            } catch (Exception e) {
                // Exceptions are only printed, and the base notify below still runs with the
                // previous itemCount.
                e.printStackTrace();
            }
            super.notifyDataSetChanged();
        }

        void openExploreMembers(Void v) {
            Intent intent = new Intent(RKCloudChatGroupManageActivity.this, ExploreMoreGroupMembersActivity.class);
            intent.putExtra("GroupChatId", groupChatId);
            startActivity(intent);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Positions index memberIds directly, so itemCount must not exceed its size.
            return memberIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Writes the activity's memberRemoveMode field; the adapter keeps no state of its own for
         * it.
         */
        public void setRemoveMode(boolean removeMode) {
            memberRemoveMode = removeMode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder stored in the view tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.rkcloud_chat_manage_gridview_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String memberId = memberIds.get(position);
            // Sentinel cells show only an icon. The name is INVISIBLE rather than GONE, so the
            // cell keeps the same height as member cells.
            if (memberId.equals("+1")) {
                viewHolder.nameView.setVisibility(View.INVISIBLE);
                viewHolder.deleteView.setVisibility(View.GONE);
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.avatarView.setImageResource(R.drawable.chat_msg_add_icon);
            } else if (memberId.equals("-1")) {
                viewHolder.nameView.setVisibility(View.INVISIBLE);
                viewHolder.deleteView.setVisibility(View.GONE);
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.avatarView.setImageResource(R.drawable.delete_group_people);
            } else {
                ContactEntity contactEntity = memberInfos.get(memberId);
                // A name from the local user table takes precedence over the contact display name;
                // with neither, the name is empty.
                UserInfo userInfo = database.findUserInfo(memberId);
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                if (userInfo != null) {
                    // 优先显示本地通讯录中的名字
                    viewHolder.nameView.setText(userInfo.getName());
                } else {
                    String showName = contactEntity != null ? contactEntity.getShowName() : "";
                    viewHolder.nameView.setText(showName);
                }
                String headimgpath = "";
                // Without contact info the avatar loads from an empty path, with sex "1" choosing
                // the fallback image.
                String sex = "1";
                if (contactEntity != null) {
                    headimgpath = contactEntity.getHeaderThumbImagePath();
                    sex = contactEntity.getSex();
                }
                GlideImageLoader.loadAvatarFallback(RKCloudChatGroupManageActivity.this, headimgpath, viewHolder.avatarView, sex);
                // The delete mark shows only in remove mode and never on the current user's own
                // cell.
                viewHolder.deleteView.setVisibility(memberRemoveMode && !memberId.equalsIgnoreCase(currentUserId) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            ImageView deleteView;

            public ViewHolder(View v) {
                avatarView = (ImageView) v.findViewById(R.id.headerimg);
                nameView = (TextView) v.findViewById(R.id.name);
                deleteView = (ImageView) v.findViewById(R.id.delimg);
            }
        }
    }

    /**
     * 确认踢出群成员操作
     *
     * @param accountid
     */
    private void confirmKickMember(String accountid) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        ContactEntity ce = memberInfos.get(accountid);
        // The prompt names the member by display name, or by account id when no info is cached.
        // The result arrives as MSG_GROUP_KICK_RESULT.
        String choiceUserName = ce != null ? ce.getShowName() : accountid;
        builder.setMessage(getString(R.string.rkcloud_chat_manage_kickuser_confirm, choiceUserName))
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No progress dialog is opened here; the result reaches processResult as
                        // MSG_GROUP_KICK_RESULT.
                        chatManager.kickUser(groupChatId, accountid);
                    }
                }).create().show();
    }

    /**
     * 更新群成员
     *
     * @param accountid
     * @param oprator   add ，del
     */
    private void updateGroupMember(final String accountid, final String oprator) {
        // Server-side member change. user_id is the group creator, mid is the account (or the
        // invite accounts string as received), and type is add or del.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", groupChat.getCreator());
        params.put("mid", accountid);
        params.put("type", oprator);
        params.put("gid", groupChatId);
        showProgressDialog();
        ApiRequests.operateGroup(params, new Response.Listener<BaseNewResponse>() {
            @Override
            public void onResponse(BaseNewResponse response) {
                closeProgressDialog();
                // When the current user is the one removed, as in the quit flow, the page finishes
                // on both success and error. Only success posts ebUpdateChatGroupListAll.
                if (accountid.equals(currentUserId)) {
                    EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                    onFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeProgressDialog();
                if (accountid.equals(currentUserId)) {
                    onFinish();
                }
            }
        });
    }

    /**
     * saveToContact is 1 to save the group to contacts and 0 to remove it. With quitGroup true,
     * the leave step runs after the server answers, whether the answer is a success or a failure.
     */
    private void saveToContact(int saveToContact, boolean quitGroup) {

        String gid = groupChatId;
        final int isAddtocontact = saveToContact;
        final String uid = userId;
        final boolean f = quitGroup;
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", uid);
        params.put("type", isAddtocontact);
        params.put("gid", gid);
        showProgressDialog();
        ApiRequests.saveServer(params, response -> onSaveToContactResponse(isAddtocontact, uid, f, response),
                error -> onSaveToContactError(f, error));
    }

    final void onSaveToContactResponse(int saveToContact, String uid, boolean f, BaseNewResponse response) {
        closeProgressDialog();
        // Status "4000" counts as success. Both the save and the remove then post
        // ebUpdateChatGroupListAll, sync my groups, and set the switch to the requested type.
        if (response.getStatus().equals("4000")) {
            EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
            if (saveToContact == 1) {
                syncMyGroups(uid);
                addToContactImage.setSelected(true);
                ToastUtil.showToast("群聊保存成功");
            } else if (saveToContact == 0) {
                syncMyGroups(uid);
                addToContactImage.setSelected(false);
                ToastUtil.showToast(response.getMsg());
            }
        } else {
            ToastUtil.showToast(response.getMsg());
        }
        // The leave step runs whatever the save status was. The owner goes through the server quit
        // request; a member removes themselves with type del, which finishes the page.
        if (f) {
            if (groupChat.getCreator().equalsIgnoreCase(currentUserId)) {    // 群主
                quitOrDissolveGroup();
            } else {    // 群成员
                updateGroupMember(currentUserId, "del");
            }
        }
    }

    void onSaveToContactError(boolean f, VolleyError volleyError) {
        ToastUtil.showToast("操作失败");
        closeProgressDialog();
        // Same leave step as the success path, after the failure toast.
        if (f) {
            if (groupChat.getCreator().equalsIgnoreCase(currentUserId)) {    // 群主
                quitOrDissolveGroup();
            } else {    // 群成员
                updateGroupMember(currentUserId, "del");
            }
        }
    }


    /**
     * 同步我的群
     *
     * @param userId
     */
    private void syncMyGroups(final String userId) {
        // Incremental sync of the user's saved groups, using slot 4 of the stored timestamps. A
        // null or empty stored timestamp is sent empty.
        final HashMap<String, Object> params = new HashMap<>();
        final String timestamp = AppPrefs.getTimestamp(4);
        params.put("user_id", userId);
        params.put("timestamp", TextUtils.isEmpty(timestamp) ? "" : timestamp);
        ApiRequests.queryMyGroup(params, response -> handleMyGroupsResponse(timestamp, response),
                error -> logQueryMyGroupError(error));
    }

    void handleMyGroupsResponse(String timestamp, QueryMyGroupResponse response) {
        if (response != null && response.getStatus().equals(AppConfig.code4000)) {
            String r_timestamp = response.getTimestamp();
            // Changes apply only when the server returns a timestamp that differs from the one
            // sent. Insert rows are written with replace, update rows are ignored, and delete rows
            // are removed by gid. The new timestamp is stored afterwards, so the next sync starts
            // from it.
            if (r_timestamp != null && !timestamp.equals(r_timestamp)) {
                List<MyGroupInfo> myGroups = response.getContent();
                for (int i = 0; i < myGroups.size(); i++) {
                    String type = myGroups.get(i).getType();
                    MyGroupInfo myGroupInfo = myGroups.get(i);
                    if (type.equals(AppConfig.opInsert)) {
                        database.replaceRecord(DatabaseHelper.myGroupTable, myGroupInfo.toValues());
                    } else if (type.equals(AppConfig.opUpdate)) {
                        // 更新类型不做处理
                    } else if (type.equals(AppConfig.opDelete)) {
                        database.deleteRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{myGroupInfo.getGid()});
                    }
                }
                AppPrefs.setTimestamp(4, r_timestamp);
            }
        }
    }

    static void logQueryMyGroupError(VolleyError error) {
        LogUtil.error("queryMyGroupRequest" + error.toString());
    }

    /**
     * Server quit used on the owner path. An error still finishes the page, while a response
     * finishes it only with status "4000".
     */
    private void quitOrDissolveGroup() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", currentUserId);
        params.put("gid", groupChatId);
        showProgressDialog();
        ApiRequests.quitGroup(params, response -> onQuitGroupResponse(response), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                onFinish();
            }
        });
    }

    void onQuitGroupResponse(BaseNewResponse response) {
        closeProgressDialog();
        if (response.getStatus().equals("4000")) {
            onFinish();
        }
    }


    /**
     * Sends the new name to the server. The SDK is told through modifyGroupName only after the
     * server accepts it.
     */
    private void renameGroup(final String groupName) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", currentUserId);
        params.put("gid", groupChatId);
        params.put("gname", groupName);
        showProgressDialog();
        ApiRequests.updateGroupName(params, response -> onRenameGroupResponse(groupName, response),
                error -> onRenameGroupError(error));
    }

    void onRenameGroupResponse(String groupName, BaseNewResponse response) {
        closeProgressDialog();
        try {
            // On "4000" the name goes into groupChat, the label, and each local group table that
            // already has a row for the gid; then the page closes.
            if (response.getStatus().equals("4000")) {
                groupChat.name = groupName;
                remarkText.setText(groupName);
                // 更新数据库
                if (database.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{groupChatId}) > 0) {
                    ContentValues values = new ContentValues();
                    values.put("name", groupName);
                    database.updateRows(DatabaseHelper.myGroupTable, values, "gid=?", new String[]{groupChatId});
                }
                if (database.countRows(DatabaseHelper.allGroupTable, "gid=?", new String[]{groupChatId}) > 0) {
                    ContentValues values = new ContentValues();
                    values.put("name", groupName);
                    database.updateRows(DatabaseHelper.allGroupTable, values, "gid=?", new String[]{groupChatId});
                }
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                ToastUtil.showToast("修改群名称成功");
                refreshUi();
                chatManager.modifyGroupName(groupChatId, groupName);
                onFinish();

            } else if (response.getStatus().equals("2018")) {
                String msg = null;
                try {
                    msg = response.getMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast("修改群名称失败");
                } else {
                    ToastUtil.showToast(msg);
                }
            } else {
                ToastUtil.showToast("修改群名称失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("修改群名称成功");
        }
    }

    private void onRenameGroupError(VolleyError volleyError) {
        ToastUtil.showToast("修改群名称失败");
        closeProgressDialog();
    }

    /**
     * 重命名群名称
     *
     * @param currentName
     */
    private void showRenameDialog(final String currentName) {
        final EditText input = new EditText(this);
        input.setBackgroundResource(R.drawable.bg_rkcloud_chat_edittext_bg);
        input.setSingleLine();
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Names are limited to 15 characters on a single line.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        input.setText(currentName);
        input.setHint(R.string.rkcloud_chat_creategroupname_hint);
        input.setCursorVisible(true);
        input.setSelected(true);
        input.setSelection(input.getText().toString().trim().length());
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.rkcloud_chat_creategroupname_title);
        builder.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null);
        builder.setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String name = input.getText().toString().trim();
                // The comparison ignores letter case, so a name that differs from the current one
                // only in case is not sent.
                if (!name.equalsIgnoreCase(currentName)) {
                    renameGroup(name);
                }
            }
        });

        builder.setCustomView(input);

        builder.create().show();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while the trimmed text is non-empty. This
                // listener is attached after the dialog is shown.
                builder.setPositiveEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rereads the group state into every settings view, then queues a member reload, so each call
     * also rebuilds the grid once the type 1 query returns.
     */
    private void refreshUi() {

        titleText.setText(getString(R.string.rkcloud_chat_manage_title, groupChat.getTotalUsersCount()));
        // 取最新的群名称
        String groupName = null;
        // The name stored in allGroupTable takes precedence and is copied into groupChat.name;
        // without a row, the chat's own name is shown.
        MyGroupInfo myGroupInfo = database.queryFirst(DatabaseHelper.allGroupTable,
                                                      MyGroupInfo.class,
                                                      "gid=?",
                                                      new String[]{groupChat.getChatId()},
                                                      null,
                                                      null,
                                                      null);
        if (myGroupInfo != null) {
            groupName = myGroupInfo.getGname();
            groupChat.name = groupName;
        } else {
            // 本地没有群信息时使用会话中的群名称
            groupName = groupChat.getChatName();
        }
        remarkText.setText(groupName);

        // The invite row is hidden for owners and members alike; for the owner, only
        // inviteAuthEnabled and its image are synced. Specialty "1" groups show the QR code,
        // statistics and notice rows to the owner, and only the notice row to others.
        if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId)) {
            inviteAuthLayout.setVisibility(View.GONE);  //都不显示了
            findViewById(R.id.inviteauth_underline).setVisibility(View.GONE);
            inviteAuthEnabled = groupChat.isInviteAllowed();
            inviteAuthImage.setSelected(inviteAuthEnabled);
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getSpecialty()) && groupInfo.getSpecialty().equals("1")) {
                qrCodeLayout.setVisibility(View.VISIBLE);
                signInStatisticsLayout.setVisibility(View.VISIBLE);
                meetNoticeLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.groupremark_underline).setVisibility(View.VISIBLE);
                findViewById(R.id.qr_code_underline).setVisibility(View.VISIBLE);
                findViewById(R.id.sign_in_statistics_underline).setVisibility(View.VISIBLE);
            }
        } else {
            inviteAuthLayout.setVisibility(View.GONE);
            findViewById(R.id.inviteauth_underline).setVisibility(View.GONE);
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getSpecialty()) && groupInfo.getSpecialty().equals("1")) {
                meetNoticeLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.groupremark_underline).setVisibility(View.VISIBLE);
            }
        }

        setTopImage.setSelected(groupChat.isTop());
        remindImage.setSelected(groupChat.isRemindEnabled());
        //查询数据库中的本群是否保存过
        if (database.countRows(DatabaseHelper.myGroupTable, "gid=?", new String[]{groupChatId}) > 0) {
            // A row for this group in myGroupTable means the group is saved to contacts.
            addToContactImage.setSelected(true);
        } else {
            addToContactImage.setSelected(false);
        }
        // Owners see the dissolve label and others see the quit label, matching the confirm text
        // in onClick.
        quitButton.setText(!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(currentUserId) ? R.string.rkcloud_chat_manage_resolve
                : R.string.rkcloud_chat_manage_quit);
        // The title is set again from the chat ChatManager holds now, so a changed member count
        // shows even if groupChat holds an older count. Without a GroupChat it falls back to
        // groupChat.
        RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
        if (chat != null && chat instanceof GroupChat) {
            GroupChat gc = (GroupChat) chat;
            titleText.setText(getString(R.string.rkcloud_chat_manage_title, gc.getTotalUsersCount()));
        } else {
            titleText.setText(getString(R.string.rkcloud_chat_manage_title, groupChat.getTotalUsersCount()));
        }
        // Starts the member reload chain: type 1 ids first, then type 2 contact details queued
        // from processResult.
        sendQueryMessage(1);
    }
}
