/*
 * Lets the user pick contacts for one of several flows, named by the intent's "target" extra. It
 * starts from contacts in the local database and can drill into the organization tree in
 * CompanyContactChooseListActivity. Selections live in the shared static AppState.contactList,
 * which the list adapter, the selected-user strip and the confirm button all read, so when another
 * screen changes it this one must reload. Forward-type targets return through a confirmation
 * dialog that sends the message. Other targets return the chosen ids and names when OK is tapped.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.adapter.ContactUserAdapter;
import com.zj.mobile.bingo.adapter.MeetChooseMemberAdapter;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.view.BingoSelectUserScrollView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人（发起群聊、添加群成员、邀请参会、转发消息等，由 intent 的 target 区分）。
 * 列出本地联系人，也可进入组织架构逐级选择；选中的成员放在 AppState.contactList 中，
 * 点确定后以 RESULT_OK 返回：AppState.contactList 之外，选中成员的 id 以逗号连接放在 user_accounts 与
 * result_selected_accounts，名字放在 user_names，本人 id 放在 user_id（各调用方读取的键）。
 * 转发类的 target 点选一人后确认即转发 forward_msgserialnum 对应的消息。
 */
public class CreateNewGroupMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the organization picker; onActivityResult acts only on this code with
     * RESULT_OK.
     */
    private static final int CHOOSE_DEPT_REQUEST = 2007;
    /**
     * The same key is read from the incoming intent and passed on to the organization picker, so
     * that screen can forward the message too.
     */
    private static final String FORWARD_SERIAL_KEY = "forward_msgserialnum";

    private ImageView backIcon;
    private TextView titleText;
    private TextView okText;
    private RelativeLayout companyLayout;
    private ListView listView;
    private BingoSelectUserScrollView selectUserScrollView;

    private BaseAdapter adapter;
    /**
     * Backing list handed to the adapter; it is filled once in initLogic and not reloaded
     * afterwards.
     */
    private List<UserInfo> userItems = new ArrayList<UserInfo>();
    private String target;
    private String forwardMsgSerial;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_create_new_group_member);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        okText = (TextView) findViewById(R.id.tv_ok);
        companyLayout = (RelativeLayout) findViewById(R.id.rl_companylist);
        listView = (ListView) findViewById(R.id.lv_list);
        selectUserScrollView = (BingoSelectUserScrollView) findViewById(R.id.selectuserscrollview);

        backIcon.setOnClickListener(this);
        okText.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        target = getIntent().getStringExtra("target");
        forwardMsgSerial = getIntent().getStringExtra(FORWARD_SERIAL_KEY);
        titleText.setText("选择联系人");

        // A failed database query is only logged, leaving an empty contact list rather than
        // stopping the screen.
        List<UserInfo> users = null;
        try {
            users = new ChatDatabaseDao().queryAll(DatabaseHelper.usersInfoTable, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (users != null) {
            userItems.addAll(users);
        }

        if (isForward()) {
            // 转发：点选一人即确认，不需要确定按钮
            okText.setVisibility(View.GONE);
            selectUserScrollView.setVisibility(View.GONE);
            adapter = new ContactUserAdapter(this, userItems, 4);
        } else if (isMeet()) {
            // 参会人与组织架构页一样点选号码，带上号码与号码类型
            okText.setVisibility(View.VISIBLE);
            adapter = new MeetChooseMemberAdapter(this, userItems);
            // The button label counts any selection already in AppState.contactList when the
            // screen opens.
            updateConfirmButton();
        } else {
            okText.setVisibility(View.VISIBLE);
            selectUserScrollView.setVisibility(View.VISIBLE);
            ContactUserAdapter contacts = new ContactUserAdapter(this, userItems, 3);
            // Binding links taps in the adapter to the strip of chosen users shown above the list.
            contacts.bindScrollView(selectUserScrollView);
            adapter = contacts;
            updateConfirmButton();
        }
        listView.setAdapter(adapter);
    }

    private boolean isForward() {
        // "forward", "share" and "creatNewChat" all count as forwarding. The match is
        // case-sensitive, and a null target matches none of them.
        return TextUtils.equals("forward", target) || TextUtils.equals("share", target)
                || TextUtils.equals("creatNewChat", target);
    }

    private boolean isMeet() {
        return TextUtils.equals("addMeetMembers", target) || TextUtils.equals("creatMeet", target);
    }

    /**
     * 确定按钮显示已选人数
     */
    public void updateConfirmButton() {
        int count = AppState.contactList.size();
        // With 2 selected, "creatGroup" shows "发起(3/100)" because the user is counted.
        // "addMembers" with 2 selected and 4 entries in AppState.friendList shows "发起(6/100)".
        // Every other target shows only the selection count.
        if ("creatGroup".equalsIgnoreCase(target)) {
            // 发起群聊时包括自己
            count = count + 1;
            okText.setText("发起(" + count + "/100)");
        } else if ("addMembers".equalsIgnoreCase(target) && AppState.friendList != null) {
            okText.setText("发起(" + (count + AppState.friendList.size()) + "/100)");
        } else {
            okText.setText("确定(" + count + "/100)");
        }
    }

    /**
     * 确认后把 forward_msgserialnum 对应的消息转发给 id
     */
    public void showForwardConfirm(final String id, final String displayName, Bitmap bitmap) {
        // "share" picks the share wording and any other target the forward wording; displayName
        // fills the string's placeholder.
        int resId = "share".equals(target) ? R.string.rkcloud_chat_sharemsg_confirmmsg
                : R.string.rkcloud_chat_forwardmsg_confirmmsg;
        new CustomDialog.Builder(this).setMessage(getString(resId, displayName))
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The message is sent only after the user confirms; RESULT_OK then carries
                        // no data, so the caller only has to close.
                        ChatManager.getInstance().sendForwardMessage(forwardMsgSerial, id);
                        setResult(Activity.RESULT_OK);
                        onFinish();
                    }
                }).create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(Activity.RESULT_CANCELED);
                onFinish();
                break;
            case R.id.tv_ok: {
                // Ids and names follow the order of AppState.contactList. Two users with ids a and
                // b give "a,b", and an empty selection gives an empty string.
                List<String> ids = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (UserInfo user : AppState.contactList) {
                    ids.add(user.getId());
                    names.add(user.getName());
                }
                Intent intent = new Intent();
                intent.putExtra("selectFlag", 1);
                intent.putExtra("user_accounts", TextUtils.join(",", ids));
                intent.putExtra("result_selected_accounts", TextUtils.join(",", ids));
                intent.putExtra("user_names", TextUtils.join(",", names));
                intent.putExtra("user_id", AppPrefs.getUserId());
                setResult(Activity.RESULT_OK, intent);
                onFinish();
            }
                break;
            case R.id.rl_companylist: {
                // 从组织架构根部门开始逐级选择
                Intent intent = new Intent(this, CompanyContactChooseListActivity.class);
                // The root department has an empty id and the company name, and the path so far is
                // an empty DeptList.
                DeptInfo top = new DeptInfo();
                top.setName(AppPrefs.getMyCompanyName());
                top.setId("");
                intent.putExtra("tDept", top);
                intent.putExtra("DeptList", new ArrayList<DeptInfo>());
                intent.putExtra("target", target);
                intent.putExtra(FORWARD_SERIAL_KEY, forwardMsgSerial);
                // At most one flag is added: singleCall is checked first, then meeting targets get
                // isMeet. Any remaining non-forward target gets chooseMember, and forward targets
                // get none.
                if (TextUtils.equals("singleCall", target)) {
                    intent.putExtra("singleCall", true);
                } else if (isMeet()) {
                    intent.putExtra("isMeet", true);
                } else if (!isForward()) {
                    intent.putExtra("chooseMember", true);
                }
                startActivityForResult(intent, CHOOSE_DEPT_REQUEST);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_DEPT_REQUEST && resultCode == Activity.RESULT_OK) {
            // Forward targets already sent the message in the organization picker, so this screen
            // closes with RESULT_OK as well.
            if (isForward()) {
                // 已在组织架构页完成转发
                setResult(Activity.RESULT_OK);
                onFinish();
            } else {
                // The picker changed AppState.contactList, so the strip, the list's checks and the
                // button count are refreshed from it.
                selectUserScrollView.reload();
                adapter.notifyDataSetChanged();
                updateConfirmButton();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the back icon and returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        onFinish();
    }

    @Override
    public void processResult(Message msg) {
    }

    @Override
    public void reloadActivity() {
    }
}
