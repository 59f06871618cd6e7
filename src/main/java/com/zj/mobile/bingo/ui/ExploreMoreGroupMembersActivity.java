/*
 * Shows the members of one group chat, named by the GroupChatId intent extra, in a grid where the
 * current user can open a member's details, invite people or remove members. loadMembers fetches
 * member ids from ChatManager, caches their contact info and may append two marker entries, "-1"
 * and "+1", which the click handler treats as actions rather than people. Adding goes through a
 * picker activity and onActivityResult to chatManager.addMembers; removing goes through a confirm
 * dialog to kickUser. Both results and other group events come back as messages to processResult,
 * which reloads the list, reports the change to the server, posts EventBus notices or closes the
 * screen. initLogic uses the bound grid, so initViews must have run before it.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.calvodor.sdkbase.message.SdkSession;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.adapter.GroupMemberGridAdapter;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class ExploreMoreGroupMembersActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.txt_title)
    TextView txt_title;

    @BindView(R.id.gridview)
    GridView gridview;

    /**
     * Stays null until initViews binds the views; onDestroy checks for that before unbinding.
     */
    private Unbinder unbinder = null;

    private ChatDatabaseDao groupDb;
    private ChatManager chatManager;
    private DemoContactProvider userInfoManager;

    /**
     * List shown by the grid, markers included; click positions index straight into it, so it must
     * stay the same list the adapter was last given.
     */
    private List<String> memberIds = null;
    private GroupMemberGridAdapter memberAdapter;
    private String groupChatId;
    //是否是删除模式，当为true的时候进入删除群成员的可选模式
    private boolean isDeleteMode = false;
    private GroupChat groupChat;
    /**
     * Raw account string from the picker, held from the addMembers call until MSG_GROUP_ADD_RESULT
     * so the success path can send it to the server; reset after either outcome.
     */
    private String pendingAddAccounts;
    /**
     * Contact info keyed by user id, used for display names in the kick dialog; merged in
     * loadMembers, replaced wholesale by message 101003 and updated per user by 101005.
     */
    private Map<String, ContactEntity> memberCache = new HashMap<String, ContactEntity>();
    @Override
    public void initViews() {
        setContentView(R.layout.chat_manage_group_more);
        unbinder = ButterKnife.bind(this);

        // 防止连续点击返回：2秒内只响应一次
        RxView.clicks(iv_back)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(v -> onBackClicked(v));
    }

    void onBackClicked(Void v) {
        onFinish();
    }

        private void refreshTitle() {
        // Looks up the first row with this gid whose del_flag is "0"; with no row the title is
        // just the id, otherwise the name plus the real count, e.g. members a, b, c plus both
        // markers give "Name( 3 )".
        MyGroupInfo info = groupDb.queryFirst(DatabaseHelper.allGroupTable, MyGroupInfo.class, "gid=? and del_flag=?", new String[]{groupChatId, "0"}, null, null, null);
        if(info==null){
            txt_title.setText(""+groupChatId);
        }else{
            txt_title.setText(info.getGname()+"( "+ realMemberCount()+" )");
        }

    }

    /**
     * Leaves out the two markers; e.g. [a, b, "-1", "+1"] has size 4 and gives 2. Each marker is
     * subtracted at most once because contains only reports presence.
     */
    private int realMemberCount() {
        int count = memberIds.size();
        if (memberIds.contains("-1")) count--;
        if (memberIds.contains("+1")) count--;
        return count;
    }

    //重新载入群成员数据
    private void reloadMembers(){
        // loadMembers replaces memberIds, so the title and the adapter are refreshed after it and
        // the adapter is handed the new list.
        loadMembers();
        refreshTitle();
        memberAdapter.setItems(memberIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so ChatManager's results for add, kick and group events reach
        // this activity's handler and processResult.
        chatManager.setHandler(handler);
    }

    private void loadMembers(){
        memberIds = chatManager.getGroupMembers(groupChatId);
        // Strips one occurrence of each marker so they are appended again only at the end of the
        // list below.
        memberIds.remove("-1");
        memberIds.remove("+1");
        RKCloudChatBaseChat chat = chatManager.getChat(groupChatId);
        if (null != chat && chat instanceof GroupChat) {
            groupChat = (GroupChat) chat;
            Map<String,ContactEntity> excutedata = userInfoManager.getContactInfos(memberIds);
            if(null!=excutedata  && excutedata.size()>0){
                for (String excuteKey : excutedata.keySet()) {
                    memberCache.put(excuteKey, excutedata.get(excuteKey));
                }
            }
            // Visitors get neither marker. "-1" is added only when the current user id matches the
            // creator, ignoring case.
            if(!AppPrefs.isVisitor()) {
                if (!TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(AppPrefs.getUserId())) {
                    memberIds.add("-1");
                }
                // Reduces to "invites allowed or the user is the creator"; a non-creator in a
                // group without invites gets no "+1", so the grid shows only people.
                if (groupChat.isInviteAllowed() || !groupChat.isInviteAllowed() && !TextUtils.isEmpty(groupChat.getCreator()) && groupChat.getCreator().equalsIgnoreCase(AppPrefs.getUserId())) {
                    memberIds.add("+1");
                }
            }
        } else {
            // The id does not resolve to a group chat, so the screen closes; memberIds stays set,
            // without markers, so callers can still read it.
            onFinish();
        }
    }

    @Override
    public void initLogic() {
        groupDb=new ChatDatabaseDao();
        chatManager=ChatManager.getInstance();
        userInfoManager=DemoContactProvider.getInstance();
        // The caller must supply this extra: later message handling calls equalsIgnoreCase on it.
        groupChatId=getIntent().getStringExtra("GroupChatId");

        loadMembers();
        refreshTitle();

        // The adapter is given the same list object as memberIds, keeping grid positions and list
        // indexes aligned.
        memberAdapter = new GroupMemberGridAdapter(this,groupDb, memberIds);
        gridview.setAdapter(memberAdapter);
        gridview.setOnItemClickListener(itemClickListener);
    }

    /**
     * Falls back to the raw id when no contact is cached. Confirming only starts the kick; the
     * outcome arrives later as MSG_GROUP_KICK_RESULT.
     */
    private void showKickConfirm(final String userId){
        ContactEntity contact=memberCache.get(userId);
        String name=null!=contact?contact.getShowName():userId;
        new CustomDialog.Builder(this).setMessage(getString(R.string.rkcloud_chat_manage_kickuser_confirm,name))
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatManager.kickUser(groupChatId, userId);
                    }
                }).create().show();
    }

    /**
     * Sends an add or delete to the server after the chat SDK has already applied it. mid is the
     * comma-separated picker string for "add" or one user id for "del", and user_id is the group
     * creator's id. On status "4000" the group list is asked to refresh, and the progress dialog
     * closes on every response and on error.
     */
    private void syncMemberChange(String mid, final String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", groupChat.getCreator());
        params.put("mid", mid);
        params.put("type", type);
        params.put("gid", groupChatId);
        showProgressDialog();
        ApiRequests.operateGroup(params, new Response.Listener<BaseNewResponse>() {
            @Override
            public void onResponse(BaseNewResponse response) {
                if (response.getStatus().equals("4000")) {
                    if (response.getStatus().equals("4000")) {
                        EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                    }
                }
                closeProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
            }
        });

    }
    /**
     * 成员列表Item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onMemberItemClick(parent, view, position, id);

    /**
     * 成员列表Item点击事件监听器
     */
    final void onMemberItemClick(AdapterView<?> parent, View view, int position, long id){
        // Relies on the grid showing memberIds in order, so position maps straight to an account
        // or a marker.
        String memAccount = memberIds.get(position);
        if(memAccount.equals("+1")) {
            // 添加成员
            if(realMemberCount()>=100){
                ToastUtil.showToast("已满人,不可再添加成员");
                return;
            }
            MobclickAgent.onEvent(this, "ql_tianjiachengyuan");
            Intent addMemberIntent = new Intent();
            addMemberIntent.setClass(this, CreateNewGroupMemberActivity.class);

            // Clears the shared contact selection before the picker starts; it is cleared again
            // when the add finishes or the picker returns without a result.
            AppState.contactList.clear();
            addMemberIntent.putExtra("isFromGroupManager", true);

            // Builds the current accounts without markers, e.g. [a, b, "-1", "+1"] gives "a,b";
            // the trailing comma is dropped, and an empty list stays "".
            StringBuffer mids = new StringBuffer();
            for(String mid : memberIds){
                if(!"+1".equals(mid)
                        && !"-1".equals(mid)){
                    mids.append(mid).append(",");
                }
            }

            if(mids.length() > 0){
                mids.deleteCharAt(mids.length() - 1);
            }

            addMemberIntent.putExtra("target", "addMembers");
            addMemberIntent.putExtra("exist_accounts", mids.toString());

            // Request code 1 is matched in onActivityResult to start the add.
            startActivityForResult(addMemberIntent,
                    1);
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else if(memAccount.equals("-1")) {
            MobclickAgent.onEvent(this, "ql_shanchuchengyuan");
            // 删除成员
            isDeleteMode = !isDeleteMode;
            // Tapping "-1" flips delete mode, and the adapter redraws the grid in or out of its
            // editable state.
            memberAdapter.setEditable(isDeleteMode);
            memberAdapter.notifyDataSetChanged();
        } else if(!isDeleteMode) {

            //不是删除模式跳到对应成员的信息界面
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra("usersId", memAccount);
            startActivity(intent);

        } else if(!memAccount.equalsIgnoreCase(SdkSession.getUserId())){
            showKickConfirm(memAccount);
        }
    }



    @Override
    public void onDestroy() {
        if(null!=unbinder) {
            // Views are released before super.onDestroy so no bound view outlives the activity.
            unbinder.unbind();
        }
        if(null!=memberAdapter) {
            memberAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void processResult(Message msg) {
        // The payload replaces the entire cache, so contacts missing from it lose their names
        // until loaded again.
        if (101003 == msg.what) {
            memberCache.clear();
            Map<String,ContactEntity> excutedata=(Map<String,ContactEntity>)msg.obj;
            if(null!=excutedata  && excutedata.size()>0){
                for (String excuteKey : excutedata.keySet()) {
                    memberCache.put(excuteKey, excutedata.get(excuteKey));
                }
            }
            memberAdapter.notifyDataSetChanged();
        } else if (ChatManager.MSG_GROUP_ADD_RESULT == msg.what) {
            closeProgressDialog();
            // An arg1 of zero takes the success path: send the accounts to the server, reload the
            // grid, then publish the new total member count and a general app notice.
            if (msg.arg1 == 0) {
                if (null != pendingAddAccounts) {
                    syncMemberChange(pendingAddAccounts, "add");
                }
                reloadMembers();
                RKCloudChatBaseChat groupChat = chatManager.getChat(groupChatId);
                EventBus.getDefault().post(groupChat.getTotalUsersCount() + "", "groupusercountschanged");
                EventBus.getDefault().post("", "appMsg");
                ToastUtil.showToast("邀请成功");
            } else {
                // Each nonzero arg1 selects one error string; 2021 and 2022 also close the screen,
                // and any other code gets the generic failure text.
                if (4 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                } else if (2 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                } else if (2024 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_groupusers_count_byond));
                } else if (2022 == msg.arg1
                        || 2021 == msg.arg1/* 有可能是群已解散*/) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_dissolve));
                    onFinish();
                } else if (5 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_illegal_users));
                } else {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                }
            }
            // Runs after both outcomes, so a later add result cannot send stale accounts.
            pendingAddAccounts = null;
            try{
                AppState.contactList.clear();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (ChatManager.MSG_GROUP_KICK_RESULT == msg.what) {
            closeProgressDialog();
            if (msg.arg1 == 0) {
                // msg.obj carries the removed user's id, which becomes mid in the server call.
                syncMemberChange((String) msg.obj, "del");
                reloadMembers();
                RKCloudChatBaseChat groupChat = chatManager.getChat(groupChatId);
                EventBus.getDefault().post(groupChat.getTotalUsersCount() + "", "groupusercountschanged");
                EventBus.getDefault().post("", "appMsg");
                ToastUtil.showToast("移出群成员成功");
            } else {
                if (4 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_sdk_uninit));
                } else if (2 == msg.arg1) {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_network_off));
                }  else {
                    FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                }
            }
            // Redraws the grid after both outcomes.
            memberAdapter.notifyDataSetChanged();
        } else if (ChatManager.MSG_GROUP_USERS_CHANGED == msg.what) {
            String groupId = (String) msg.obj;
            // Events for other groups are ignored; ids match without regard to case.
            if (groupChatId.equalsIgnoreCase(groupId)) {
                reloadMembers();
            }
        } else if (ChatManager.MSG_GROUP_KICKED == msg.what) {
            //被踢出群
            String groupId = (String) msg.obj;
            if (groupChatId.equalsIgnoreCase(groupId)) {
                FileUtils.showToast(getString(R.string.rkcloud_chat_kickoff_by_owner));

                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                onFinish();
            }
        } else if(ChatManager.MSG_GROUP_DISSOLVED==msg.what){
            //已解散
            String groupId = (String) msg.obj;
            if(groupChatId.equalsIgnoreCase(groupId)){
                FileUtils.showToast(getString(R.string.rkcloud_chat_dissolve));

                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                onFinish();
            }
        }else if(ChatManager.MSG_GROUP_QUIT == msg.what) {
            String groupId = (String) msg.obj;
            if (groupChatId.equalsIgnoreCase(groupId)) {
                EventBus.getDefault().post("", "ebUpdateChatGroupListAll");
                onFinish();
            }
        } else if(100241== msg.what){
            String groupId = (String) msg.obj;
            if(groupChatId.equalsIgnoreCase(groupId)) {
                reloadMembers();
                EventBus.getDefault().post("", "refreshchatmsgdata");
            }
        } else if (101005 == msg.what) {
            String userId = (String) msg.obj;
            // Refreshes one cached contact only if that user is listed; the grid itself is not
            // redrawn here.
            if(memberIds.contains(userId)) {
                memberCache.put(userId, userInfoManager.getContactInfo(userId));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled. Request 1 starts the add and request 2
        // closes this screen when its flag is set.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 添加成员, 邀请功能

                    String accountsString =
                            data.getStringExtra("result_selected_accounts");
                    if (!TextUtils.isEmpty(accountsString)) {
                        List<String> accounts =
                                FileUtils.parseAccounts(accountsString);
                        if (accounts.size() > 0) {
                            showProgressDialog();
                            // Stored before addMembers because the result arrives later through
                            // processResult.
                            pendingAddAccounts = accountsString;
                            chatManager.addMembers(groupChatId, accounts);
                        }
                    }

                    break;
                case 2:
                    boolean b = data.getBooleanExtra("intent_returnkey_setok", false);
                    if (b) {
                        onFinish();
                    }
                    break;
            }

        } else if (requestCode == 1) {
            // The picker was cancelled or returned no data, so the shared selection is cleared
            // here instead of in processResult.
            AppState.contactList.clear();
        }
    }

}
