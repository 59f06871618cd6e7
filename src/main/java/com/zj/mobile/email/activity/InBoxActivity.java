/*
 * Shows one mail account's folders as a list with swipe menus for delete and read state,
 * pull-to-refresh, auto load-more and a slide-in panel for choosing account and folder. initLogic
 * picks the account and logs in, with a password or with a ticket. fetchEmails then lists the
 * folder's message ids and posts code 1; loadServerEmails fetches those messages, saves them to a
 * per-account Realm file and posts code 2, which redraws the list, the empty view and the unread
 * badge. loadLocalEmails shows cached Realm rows in the meantime. The emails list, folderId,
 * account, lastSendDate and the counters are changed by several callbacks and read whenever code 2
 * renders.
 */
package com.zj.mobile.email.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.EmailTicketResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.Contact;
import com.zj.mobile.email.adapter.EmailFolderListAdapter;
import com.zj.mobile.email.adapter.MailEntry;
import com.zj.mobile.email.adapter.MenuAdapter;
import com.zj.mobile.email.adapter.StubMessage;
import com.zj.mobile.email.control.MailApi;
import com.zj.mobile.email.helper.RealmEmailStore;
import com.zj.mobile.email.widget.IndexCallback;

import core.LibCommon;
import core.helper.Account;
import core.helper.StringUtils;
import core.httpmail.control.BaseRequestControl;
import core.httpmail.control.HttpMMessageBean;
import core.httpmail.request.LoginRequestListener;
import core.mail.Flag;
import core.mail.store.LocalStore;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class InBoxActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add_pic)
    ImageView ivAddPic;
    @BindView(R.id.iv_add_attachment)
    ImageView ivAddAttachment;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_noread)
    TextView tvTitleNoread;
    @BindView(R.id.iv_button)
    ImageView ivButton;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_icon_search)
    ImageView ivIconSearch;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    @BindView(R.id.line)
    TextView line;
    @BindView(R.id.inbox_listview)
    SwipeMenuRecyclerView inboxListview;
    @BindView(R.id.btn_write_mail)
    ImageView btnWriteMail;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.email_folder_list)
    ExpandableListView emailFolderList;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.iv_setting_icon)
    ImageView ivSettingIcon;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.layout_setting)
    RelativeLayout layoutSetting;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.right_menu)
    LinearLayout rightMenu;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Built once in initViews over emails. processResult code 2 hands it the current list again
     * with setData, because loadServerEmails may replace the emails reference.
     */
    private MenuAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<HttpMMessageBean> emails;
    private RealmEmailStore mailHelper;
    /**
     * Ids from the last folder listing; reset to an empty array before each listing result is
     * read.
     */
    private LocalStore.Mid[] mids;
    /**
     * Ids of the current folder listing, kept only if starred when starredOnly is set, and sent as
     * the obj of code 1.
     */
    private List<LocalStore.Mid> midList = null;
    /**
     * Saved mail accounts from AppPrefs. The group positions of the folder panel and
     * accountIndex[0] are indexes into this list.
     */
    private List<MailEntry> accounts;
    /**
     * Kept as a string: parsed to int for the Realm fid query, and compared with "1" to "4" to
     * pick folder-specific behaviour.
     */
    private String folderId = "1"; //收件箱ID默认为1
    private Realm realm;
    /**
     * Assigned by loadLocalEmails for the current account. Later saves and deletes open Realm
     * instances with it, so they rely on loadLocalEmails having run at least once.
     */
    private RealmConfiguration realmConfig;
    private EmailFolderListAdapter folderAdapter;
    private Account account;
    /**
     * The same array object is passed to EmailFolderListAdapter, so the adapter sees updates made
     * by onChildClick.
     */
    private int[] accountIndex = {0, 0};    //用于存放当前点击的账号group与child的索引
    /**
     * Paging cursor: the send date of the oldest loaded mail. Local queries return rows strictly
     * older than it, and load-more passes it to the server. switchFolder resets it to now.
     */
    private long lastSendDate = System.currentTimeMillis();
    private int unreadCount = 0; //每一个文件夹未读邮件数
    private int messageCount = 0; //每一个网络文件夹总的邮件数(包括已读未读)
    /**
     * Number of starred ids with read flag 1 in the last starred-only listing; fetchEmails copies
     * it into unreadCount.
     */
    private int starredReadCount = 0;
    private int pendingCount = 0;
    private boolean starredOnly = false; //只加载星标邮件
    /**
     * onActivityResult deletes the mail at this position when the draft editor started from the
     * list returns RESULT_OK for request 200.
     */
    private int clickedPosition = -1; //保存当前点击邮件的位置
    /**
     * Set in initViews together with auto load-more, so it fires when the list is scrolled to its
     * end.
     */
    SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreEmails();
        }
    };

    /**
     * Registered in initLogic for LibCommon.PASSWORD_CHANGE_ACTION only. abortBroadcast keeps an
     * ordered broadcast from reaching lower-priority receivers, and then the re-login dialog is
     * shown.
     */
    private BroadcastReceiver passwordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LibCommon.PASSWORD_CHANGE_ACTION.equalsIgnoreCase(intent.getAction())) {
                    abortBroadcast();
                    showPasswordError();
                    closeProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 列表条目点击事件监听
     */
    private IndexCallback itemClickListener = new IndexCallback() {
        // A tap while the folder panel is open only hides the panel. Otherwise a mail with read
        // flag 1 first goes through markReadState, and its position is stored in clickedPosition.
        // The mail id, folder, title and account credentials are then put in the intent.
        @Override
        public void onIndexSelected(int index) {
            if (rightMenu.getVisibility() == View.VISIBLE) {
                rightMenu.setVisibility(View.GONE);
            } else {
                if (emails.get(index).getFlags().getRead() == 1) {
                    markReadState(index);
                }
                clickedPosition = index;
                Intent intent = new Intent(InBoxActivity.this, MailDetailActivity.class);
                intent.putExtra("mid", emails.get(index).getMid());
                intent.putExtra("folderId", folderId);
                intent.putExtra("folderName", tvTitle.getText());
                intent.putExtra("account", account.getEmail());
                intent.putExtra("pwd", account.getPwd());
                intent.putExtra("curAccountIndex", accountIndex[0]); //当前邮件所属帐号下标
                // In folder "2" the same intent is retargeted to WriteMailActivity with
                // from=restoreDraft. It is started for result 200, so onActivityResult can remove
                // the draft once the editor returns RESULT_OK.
                if (folderId.equals("2")) {
                    intent.setClass(InBoxActivity.this, WriteMailActivity.class);
                    intent.putExtra("from", "restoreDraft");
                    startActivityForResult(intent, 200);
                } else {
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        }
    };
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Called by the list for each item view type. Every type gets a delete item on the right,
        // one fifth of the screen wide. Each of the four read/unread types also gets a left item a
        // quarter of the screen wide, labelled mark as read or mark as unread according to the
        // type. A screen width of 1080 gives 216 and 270. Any other view type gets only the delete
        // item.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = DensityUtil.getScreenWidth() / 5;

            SwipeMenuItem deleteItem = new SwipeMenuItem(InBoxActivity.this)
                    .setBackgroundColor(Color.parseColor("#ff2b46"))
                    .setText("删除")
                    .setTextSize(14)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            SwipeMenuItem addItem = new SwipeMenuItem(InBoxActivity.this)
                    .setBackgroundColor(Color.parseColor("#999999"))
                    .setTextSize(14)
                    .setTextColor(Color.WHITE)
                    .setWidth(DensityUtil.getScreenWidth() / 4)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            if (viewType == MenuAdapter.viewTypeRead) {
                addItem.setText("标记为已读");
                leftMenu.addMenuItem(addItem);
            } else if (viewType == MenuAdapter.viewTypeUnread) {
                addItem.setText("标记为未读");
                leftMenu.addMenuItem(addItem);
            } else if (viewType == MenuAdapter.viewTypeReadStarred) {
                addItem.setText("标记为已读");
                leftMenu.addMenuItem(addItem);
            } else if (viewType == MenuAdapter.viewTypeUnreadStarred) {
                addItem.setText("标记为未读");
                leftMenu.addMenuItem(addItem);
            }
            rightMenu.addMenuItem(deleteItem);
        }
    };
    /**
     * 下拉刷新事件
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Offline, a toast is shown and the spinner is switched off one second later. Online, a
        // code 3 message is built after 20 ms and given straight to handler.handleMessage instead
        // of being queued. That runs fetchEmails inside the posted Runnable, and fetchEmails'
        // listing callback clears the spinner.
        @Override
        public void onRefresh() {
            if (!DeviceUtil.isNetworkAvailable()) {
                ToastUtil.showToastMessage("网络连接失败");
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.postDelayed(() -> stopRefreshing(), 1000L);
                }
            } else {
                inboxListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = "邮件同步中...";
                        handler.handleMessage(message);
                    }
                }, 20L);
            }
        }

        void stopRefreshing() { swipeLayout.setRefreshing(false); }
    };
    /**
     * 菜单点击事件
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        // closeMenu runs before the action, so the swiped row is closed before the list changes.
        // Direction -1 is the right-hand delete menu and direction 1 the left-hand mark menu.
        @Override
        public void onItemClick(SwipeMenuBridge bridge) {
            int adapterPosition = bridge.getAdapterPosition();
            int direction = bridge.getDirection(); //获取菜单方向
            int menuPosition = bridge.getPosition(); //获取菜单位置
            bridge.closeMenu();
            if (direction == -1) { //右侧删除菜单
                // The trash folder is recognised by the title text, which onChildClick sets from
                // the folder name. There the mail is deleted on the server; in any other folder it
                // is moved to folder "4".
                if ("回收站".equals(tvTitle.getText().toString())) {
                    //回收站中删除时，从服务器上删除邮件
                    deleteEmailPermanently(adapterPosition);
                } else {
                    //将邮件移动到回收站，并删除本地数据库中的邮件
                    markAsDeleted(adapterPosition);
                }
            } else if (direction == 1) { //左侧标记菜单
                // onCreateMenu adds at most one left item, so position 0 is the only mark action.
                if (menuPosition == 0) {
                    markReadState(adapterPosition);
                }
            }
        }
    };

    /**
     * refreshAccounts calls this again. The activity-manager check keeps this activity registered
     * only once, whatever the number of calls.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_inbox);
        ButterKnife.bind(this);
        if (!ChatApplication.getInstance().getActivityManager().getActivities().contains(this)) {
            ChatApplication.getInstance().getActivityManager().add(this);
        }
        tvTitle.setText("收件箱");
        layoutManager = new LinearLayoutManager(this);
        inboxListview.setLayoutManager(layoutManager);
        inboxListview.setHasFixedSize(true);
        inboxListview.setItemAnimator(new DefaultItemAnimator());
        inboxListview.setSwipeMenuCreator(swipeMenuCreator);
        inboxListview.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        emails = new ArrayList<HttpMMessageBean>();
        adapter = new MenuAdapter(emails);
        adapter.setClickListener(itemClickListener);
        inboxListview.setAdapter(adapter);
        inboxListview.useDefaultLoadMore();
        inboxListview.setAutoLoadMore(true); //RecyclerView滚动到底部的时候自动加载更多
        inboxListview.setLoadMoreListener(loadMoreListener);
        swipeLayout.setColorSchemeResources(custom.R.color.blue);
        swipeLayout.setOnRefreshListener(refreshListener);
        // loadMoreFinish(dataEmpty=false, hasMore=true) arms the default load-more footer, so auto
        // load-more can fire for the first page.
        inboxListview.loadMoreFinish(false, true);

        // The settings footer reuses the folder row layout with its check icon hidden, and opens
        // the same screen as the layout_setting button.
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_email_folder, null);
        TextView tvName = (TextView) footerView.findViewById(R.id.tv_name);
        tvName.setText("设置");
        tvName.setTextColor(Color.parseColor("#666666"));
        ImageView ivIcon = (ImageView) footerView.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.icon_setting_gray);
        ImageView ivDui = (ImageView) footerView.findViewById(R.id.iv_dui);
        ivDui.setVisibility(View.GONE);
        footerView.setOnClickListener(v -> openSettings(v));
        emailFolderList.addFooterView(footerView); //邮箱文件夹列表设置footer
    }

    /**
     * Also hides the folder panel, so it is closed when the user comes back from settings.
     */
    void openSettings(View view) {
        startActivity(new Intent(this, MailSettingActivity.class));
        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        rightMenu.setVisibility(View.GONE);
    }


    /**
     * With no "account" extra, or the value "main", the first saved account whose subject is "1"
     * is used; any other value selects the last saved account. The entry's sender becomes the
     * login address and its recipient the password, and checked means ticket login. If no account
     * has subject "1", the entry stays empty and accountIndex[0] keeps its current value.
     */
    @Override
    public void initLogic() {
        String account = getIntent().getStringExtra("account");
        MailEntry entry = new MailEntry();
        midList = new ArrayList<LocalStore.Mid>();
        accounts = AppPrefs.getMailAccounts();
        if (StringUtils.isNullOrEmpty(account) || account.equals("main")) {
            for (int i = 0; i < accounts.size(); i++) {
                if ("1".equals(accounts.get(i).getSubject())) {
                    entry.setSender(accounts.get(i).getSender());
                    entry.setRecipient(accounts.get(i).getRecipient());
                    entry.setChecked(accounts.get(i).isChecked());
                    accountIndex[0] = i;
                    break;
                }
            }
        } else {
            entry.setSender(accounts.get(accounts.size() - 1).getSender());
            entry.setRecipient(accounts.get(accounts.size() - 1).getRecipient());
            entry.setChecked(accounts.get(accounts.size() - 1).isChecked());
            accountIndex[0] = accounts.size() - 1;
        }
        // Runs after accountIndex[0] has been chosen, because setupFolderMenu expands that group.
        setupFolderMenu();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LibCommon.PASSWORD_CHANGE_ACTION);
        registerReceiver(passwordChangeReceiver, filter);
        EventBus.getDefault().register(this);
        // A new Account is built on every call, so a rerun from refreshAccounts logs in again from
        // scratch.
        this.account = new Account(this, LibCommon.getUUid(this), "InBoxActivity");
        this.account.setEmail(entry.getSender());

        // Checked accounts log in with a ticket and an empty password; the rest use the stored
        // password.
        if (entry.isChecked()) {
            this.account.setPwd("");
            loginWithTicket(this.account);
        } else {
            this.account.setPwd(entry.getRecipient());
            loginWithAccount(this.account);
        }

        // Started right after the login request without waiting for it, so cached rows can show
        // before the server answers.
        loadLocalEmails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (account != null) {
        }
    }

    /**
     * On a worker thread, opens this account's Realm file, queries the current folder's rows older
     * than lastSendDate, newest first, and copies them out. realmConfig and realm are assigned
     * here. Rows are appended rather than replacing the list, and lastSendDate moves to the oldest
     * appended row, so each call pages further back. If the oldest shown row has sendDate 1000,
     * the next call returns only rows below 1000.
     */
    private void loadLocalEmails() {
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One Realm file per account address, so switching accounts and calling this again
                // reads a different store.
                realmConfig = new RealmConfiguration.Builder().name("inbox" + account.getEmail() + ".realm").schemaVersion(0L).build();
                realm = Realm.getInstance(realmConfig);
                LogUtil.error("inbox----->" + (System.currentTimeMillis() - startTime));
                RealmResults<HttpMMessageBean> query = realm.where(
                        HttpMMessageBean.class)
                        .equalTo("fid", Integer.valueOf(Integer.parseInt(folderId)))
                        .lessThan("sendDate", lastSendDate)
                        .findAllSorted("sendDate", Sort.DESCENDING);
                LogUtil.error("inbox----->" + (System.currentTimeMillis() - startTime));
                // Rows are copied before the Realm is closed and added to emails on the UI thread;
                // code 2 then renders them.
                final List<HttpMMessageBean> rows = new ArrayList<HttpMMessageBean>(realm.copyFromRealm(query));
                realm.close();
                LogUtil.error("inbox----->" + (System.currentTimeMillis() - startTime));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emails.addAll(rows);
                        if (emails.size() > 0) {
                            lastSendDate = emails.get(emails.size() - 1).getSendDate();
                        }
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        }).start();
    }

    /**
     * Password login. A response with a non-empty sid continues to fetchEmails for folder "1". The
     * two authentication-failure summary texts close the progress dialog and show the password
     * dialog, and a verify-code error only closes the progress dialog. A null map only shows a
     * toast.
     */
    private void loginWithAccount(Account account) {
        LoginRequestListener loginRequestListener = new LoginRequestListener() {
            @Override
            public void onLoginErrorResponse(VolleyError error) {
                closeProgressDialog();
            }

            @Override
            public void onLoginResponse(HashMap<String, String> map) {
                if (map == null) {
                    ToastUtil.showToast("获取数据失败");
                } else if (map.containsKey("summary")
                        && ("发件人没通过认证，请检查后重试".equals(map.get("summary"))
                        || "接收人的域名不存在，请检查后重试".equals(map.get("summary")))) {
                    closeProgressDialog();
                    showPasswordError();
                } else if (map.containsKey("error_code") && "FA_SP_NEED_VERIFY_CODE".equals(map.get("error_code"))) {
                    closeProgressDialog();
                } else if (!TextUtils.isEmpty(map.get("sid"))) {
                    try {
                        fetchEmails(InBoxActivity.this.account, "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoginSpNeedVerifyCode() {
                closeProgressDialog();
            }
        };
        MailApi.getInstance().login(InBoxActivity.this, account, loginRequestListener);
    }

    /**
     * Ticket login: getEmailTicket is requested first, and its session data goes to sslLogin with
     * an empty password. Unlike loginWithAccount, the null map, authentication summary,
     * verify-code error, login error, null ticket and ticket error cases all return to
     * EmailLoginActivity. onLoginSpNeedVerifyCode only closes the dialog. sid is checked before
     * the summary here, so a map with both continues to the fetch.
     */
    private void loginWithTicket(final Account account) {
        final LoginRequestListener loginRequestListener = new LoginRequestListener() {
            @Override
            public void onLoginResponse(HashMap<String, String> map) {
                if (map == null) {
                    closeProgressDialog();
                    ToastUtil.showToast("认证失败，请重新登录！");
                    goToLogin();
                } else if (!TextUtils.isEmpty(map.get("sid"))) {
                    try {
                        fetchEmails(InBoxActivity.this.account, "1");
                    } catch (Exception e) {
                        closeProgressDialog();
                        e.printStackTrace();
                    }
                } else if (map.containsKey("summary")
                        && ("发件人没通过认证，请检查后重试".equals(map.get("summary"))
                        || "接收人的域名不存在，请检查后重试".equals(map.get("summary")))) {
                    closeProgressDialog();
                    ToastUtil.showToast("认证失败，请重新登录！");
                    goToLogin();
                } else if (map.containsKey("error_code") && "FA_SP_NEED_VERIFY_CODE".equals(map.get("error_code"))) {
                    closeProgressDialog();
                    ToastUtil.showToast("认证失败，请重新登录！");
                    goToLogin();
                }
            }

            @Override
            public void onLoginErrorResponse(VolleyError error) {
                closeProgressDialog();
                ToastUtil.showToast("认证失败，请重新登录！");
                goToLogin();
            }

            @Override
            public void onLoginSpNeedVerifyCode() {
                closeProgressDialog();
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        ApiRequests.getEmailTicket(params, new Response.Listener<EmailTicketResponse>() {
            @Override
            public void onResponse(EmailTicketResponse response) {
                if (response != null) {
                    MailApi.getInstance().sslLogin(InBoxActivity.this, account, "",
                            response.getSessionData(), loginRequestListener);
                } else {
                    closeProgressDialog();
                    ToastUtil.showToast("认证失败，请重新登录！");
                    goToLogin();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeProgressDialog();
                ToastUtil.showToast("认证失败，请重新登录！");
                goToLogin();
            }
        });
    }

    /**
     * The only button sends the user back to the login screen; both wrong-password paths end here.
     */
    private void showPasswordError() {
        new CustomDialog.Builder(this)
                .setMessage("密码有误，请重新登录后重试")
                .setPositiveButton("重新登录", (dialog, which) -> onPasswordErrorConfirm(dialog, which))
                .create().show();
    }

    final void onPasswordErrorConfirm(DialogInterface dialog, int which) {
        goToLogin();
        dialog.dismiss();
    }

    /**
     * Shared exit for every ticket-login failure and for the password dialog: opens the login
     * screen, then calls onFinish.
     */
    private void goToLogin() {
        startActivity(new Intent(InBoxActivity.this, EmailLoginActivity.class));
        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        onFinish();
    }

    /**
     * Offline it does nothing. Online it re-arms load-more and then relists the current folder.
     */
    @Override
    public void reloadActivity() throws UnsupportedOperationException {
        boolean online = DeviceUtil.isNetworkAvailable();
        if (online) {
            inboxListview.loadMoreFinish(false, true);
            fetchEmails(account, folderId);
        }
    }

    /**
     * Dispatches on msg.what. Code 1 fetches full messages for the ids in obj, code 2 renders
     * emails, and code 3 relists the current folder. Codes 1 and 3 lead back to code 2 through
     * loadServerEmails.
     */
    @Override
    public void processResult(Message msg) {
        switch (msg.what) {
            case 1:
                loadServerEmails((List<LocalStore.Mid>) msg.obj);
                break;
            case 2:
                adapter.setData(emails, folderId);
                if (emails.size() > 0) {
                    rlEmpty.setVisibility(View.GONE);
                    inboxListview.setVisibility(View.VISIBLE);
                } else {
                    // Chooses the empty-view text by connectivity: with a network an empty result
                    // means no mail, without one it asks the user to connect and refresh.
                    if (DeviceUtil.isNetworkAvailable()) //网络可用的情况下即使从本地查询不到数据也认为没有邮件
                    {
                        tvEmpty.setText("暂无邮件");
                    } else {
                        tvEmpty.setText("暂无内容，请尝试连接网络刷新");
                    }

                    rlEmpty.setVisibility(View.VISIBLE);
                    inboxListview.setVisibility(View.GONE);
                }
                // The badge shows unreadCount from the last successful listing, and only in folder
                // "1".
                if ("1".equals(folderId) && unreadCount > 0) {
                    tvTitleNoread.setVisibility(View.VISIBLE);
                    tvTitleNoread.setText("" + unreadCount);
                } else {
                    tvTitleNoread.setVisibility(View.GONE);
                }
                // Offline in folder "1", the value fetchEmails saved under "inboxUnread" plus the
                // address replaces it. A saved "5" shows 5, while "0" or an empty string hides the
                // badge.
                if (TextUtils.equals("1", folderId)) {
                    if (!DeviceUtil.isNetworkAvailable()) //网络不可用时显示本地保存的未读邮件数量
                    {
                        String unreadStr = AppPrefs.getString("Data", "inboxUnread" + account.getEmail(), "");
                        if (!TextUtils.isEmpty(unreadStr) && Integer.parseInt(unreadStr) > 0) {
                            tvTitleNoread.setText(unreadStr);
                            tvTitleNoread.setVisibility(View.VISIBLE);
                        } else {
                            tvTitleNoread.setVisibility(View.GONE);
                        }
                    }
                }
                //邮件加载完成开启一个线程，将发件人地址存入数据库
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<Contact> contactList = new ArrayList<Contact>();
                        for (HttpMMessageBean item : emails) {
                            Contact contact = new Contact();
                            String from = item.getFrom();
                            long sendDate = item.getSendDate();
                            if (!TextUtils.isEmpty(from) && from.contains("<") && from.contains(">")) {
                                contact.setName(from.substring(0, from.indexOf("<")));
                                contact.setAddress(from.substring(from.indexOf("<") + 1, from.indexOf(">")));
                                contact.setTime(sendDate);
                                contactList.add(contact);
                            }
                        }
                        new ChatDatabaseDao().insertAll(DatabaseHelper.recentEmailAddressTable, contactList);
                    }
                }).start();
                closeProgressDialog();
                break;
            // The text in obj is checked but not used, so code 3 always relists the current folder
            // and account.
            case 3:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                }

                try {
                    fetchEmails(account, folderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * An EventBus post with tag "refreshEmail" relists the current folder through code 3.
     */
    @Subscriber(tag = "refreshEmail")
    public void refreshEmail(String event) {
        handler.sendEmptyMessage(3);
    }

    /**
     * An EventBus post with tag "refreshAccounts" reruns the whole setup: the layout, the account
     * choice, login and the local load.
     */
    @Subscriber(tag = "refreshAccounts")
    public void refreshAccounts(String event) {
        initViews();
        initLogic();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the folder panel and finishes only when the panel is already hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rightMenu.getVisibility() == View.VISIBLE) {
                rightMenu.setVisibility(View.GONE);
            } else {
                onFinish();
            }
        }
        return false;
    }

    /**
     * Target of the five listeners attached by the view binder. iv_button opens the panel only
     * when it is hidden, and rebuilds the folder adapter from the current accounts and
     * accountIndex each time. Back and settings both hide an open panel.
     */
    @OnClick({R.id.iv_back, R.id.layout_search, R.id.btn_write_mail, R.id.iv_button, R.id.layout_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (rightMenu.getVisibility() == View.VISIBLE) {
                    rightMenu.setVisibility(View.GONE);
                } else {
                    onFinish();
                }
                break;
            case R.id.layout_search:
                Intent searchIntent = new Intent(this, SearchMailActivity.class);
                searchIntent.putExtra("curAccountIndex", accountIndex[0]);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                break;
            case R.id.btn_write_mail:
                Intent intent = new Intent(this, WriteMailActivity.class);
                intent.putExtra("curAccountIndex", accountIndex[0]);
                startActivity(intent);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                break;
            case R.id.iv_button:
                if (rightMenu.getVisibility() == View.GONE) {
                    rightMenu.setVisibility(View.VISIBLE);
                    rightMenu.setAlpha(0.9f);
                    setupFolderMenu();
                }
                break;
            case R.id.layout_setting://点击设置按钮进入设置页面
                startActivity(new Intent(this, MailSettingActivity.class));
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                rightMenu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Empties the list and resets lastSendDate to now, so the local query starts again from the
     * newest row. accountIndex[0] still holds the previous account here, because onChildClick
     * updates it after this call. A different index logs in to that account with its stored
     * password. The fetch below does not wait for that login and uses the new account object
     * straight away.
     */
    public void switchFolder(int index, String folderName) {
        lastSendDate = new Date().getTime();
        emails.clear();
        adapter.notifyDataSetChanged();
        if (index != accountIndex[0]) {
            account = new Account(this, LibCommon.getUUid(this), "InBoxActivity");
            account.setEmail(accounts.get(index).getSender());
            account.setPwd(accounts.get(index).getRecipient());
            MailApi.getInstance().login(this, account, new LoginRequestListener() {
                @Override
                public void onLoginResponse(HashMap<String, String> headers) {
                    if (headers.containsKey("summary")
                            && ("发件人没通过认证，请检查后重试".equals(headers.get("summary"))
                            || "接收人的域名不存在，请检查后重试".equals(headers.get("summary")))) {
                        ToastUtil.showToast("帐号或密码错误");
                    } else if (headers.containsKey("error_code") && "FA_SP_NEED_VERIFY_CODE".equals(headers.get("error_code"))) {
                        ToastUtil.showToast("帐号或密码错误");
                    }
                    closeProgressDialog();
                }

                @Override
                public void onLoginErrorResponse(VolleyError error) {

                }

                @Override
                public void onLoginSpNeedVerifyCode() {
                }
            });
        }
        // The folder name selects folderId "1" to "4". Pull-to-refresh is turned off for drafts
        // ("2") and trash ("4"). A name that is not listed keeps the previous folderId and refresh
        // setting.
        if (folderName.equals("收件箱")) {
            folderId = "1";
            starredOnly = false;
            swipeLayout.setEnabled(true);
        } else if (folderName.equals("草稿箱")) {
            folderId = "2";
            starredOnly = false;
            swipeLayout.setEnabled(false);
        } else if (folderName.equals("发件箱")) {
            folderId = "3";
            starredOnly = false;
            swipeLayout.setEnabled(true);
        } else if (folderName.equals("回收站")) {
            folderId = "4";
            starredOnly = false;
            swipeLayout.setEnabled(false);
        }
        loadLocalEmails();
        try {
            fetchEmails(account, folderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists page 1 of the folder's message ids, with its unread and total counts. On success the
     * inbox unread count is saved to AppPrefs for offline display, and the ids go out as code 1.
     * On failure messageCount becomes 0, which makes loadMoreEmails treat the folder as complete,
     * and the empty view is shown.
     */
    private void fetchEmails(final Account account, final String folderId) {
        if (!swipeLayout.isRefreshing()) {
        }
        // Re-arms load-more before every listing, so paging can start again after an earlier page
        // had ended it.
        inboxListview.loadMoreFinish(false, true);
        MailApi.getInstance().listNewMessageUids(this, account, folderId, 1,
                new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // Clears the pull-to-refresh spinner on success and failure alike; the
                        // post puts the change on the UI thread.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);
                                }
                            });
                        }
                        BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
                        mids = new LocalStore.Mid[0];
                        if (midList.size() > 0) midList.clear();
                        if (result.isSuc()) {
                            unreadCount = result.getUnreadMessageCount();
                            messageCount = result.getMessageCount();
                            if (TextUtils.equals("1", folderId)) {
                                AppPrefs.putString("Data", "inboxUnread" + account.getEmail(), unreadCount + "");
                            }
                            mids = (LocalStore.Mid[]) result.getData();
                            List<LocalStore.Mid> mdList = Arrays.asList(mids);
                            // Keeps only starred ids, and unreadCount becomes the number of them
                            // with read flag 1. With (star, read) pairs (1,1), (0,1) and (1,0),
                            // two ids are kept and unreadCount is 1.
                            if (starredOnly) {
                                starredReadCount = 0;
                                ArrayList<LocalStore.Mid> starredMidsList = new ArrayList<LocalStore.Mid>();
                                for (LocalStore.Mid mid : mids) {
                                    if (mid.getFlags().getStarFlag() == 1) {
                                        starredMidsList.add(mid);
                                        if (mid.getFlags().getRead() == 1) {
                                            starredReadCount++;
                                        }
                                    }
                                    unreadCount = starredReadCount;
                                }
                                midList = new ArrayList<LocalStore.Mid>(starredMidsList);
                            } else {
                                midList = new ArrayList<LocalStore.Mid>(mdList);
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = midList;
                            handler.sendMessage(msg);
                        } else {
                            messageCount = 0;
                            closeProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("获取邮箱数据失败");
                                    rlEmpty.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Runs only online; offline nothing is posted, and the list stays as the local load left it.
     * Ids go through a HashSet, so duplicates are requested once in a single listMessages call. On
     * success the result replaces emails with a new list sorted newest first, lastSendDate moves
     * to the oldest, and the list is saved to the Realm named by realmConfig. Code 2 is posted for
     * success and failure alike.
     */
    private void loadServerEmails(final List<LocalStore.Mid> localMids) {
        if (DeviceUtil.isNetworkAvailable()) { //网络连接可用时从服务器获取
            HashSet<String> hashSet = new HashSet<String>();
            for (LocalStore.Mid mid : localMids) {
                hashSet.add(mid.getMid());
            }
            MailApi.getInstance().listMessages(this, account, hashSet,
                    new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
                            if (result.isSuc()) {
                                HttpMMessageBean[] messages = (HttpMMessageBean[]) result.getData();
                                ArrayList<HttpMMessageBean> localEmails = new ArrayList<HttpMMessageBean>(
                                        Arrays.asList(messages));
                                emails = localEmails;
                                Collections.sort(emails, new Comparator<HttpMMessageBean>() {
                                    @Override
                                    public int compare(HttpMMessageBean lhs, HttpMMessageBean rhs) {
                                        return compareSendDate(lhs, rhs);
                                    }

                                    int compareSendDate(HttpMMessageBean lhs, HttpMMessageBean rhs) {
                                        long s1 = lhs.getSendDate();
                                        long s2 = rhs.getSendDate();
                                        // Descending by send date: lhs 100 against rhs 200 returns
                                        // 1, so 200 sorts first. Equal dates return 0, which keeps
                                        // their order because Collections.sort is stable.
                                        return s1 < s2 ? 1 : (s1 == s2 ? 0 : -1);
                                    }
                                });
                                if (emails.size() > 0) {
                                    lastSendDate = emails.get(emails.size() - 1).getSendDate();
                                }
                                new RealmEmailStore(Realm.getInstance(realmConfig)).saveMessages(emails);
                                closeProgressDialog();
                            } else {
                                closeProgressDialog();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                            handler.sendEmptyMessage(2);
                        }
                    });
        }
    }

    /**
     * Builds the four folder rows in the fixed order inbox, sent, drafts, trash, each with a gray
     * and a blue icon and a name. childPosition indexes this list, and the name is the string
     * switchFolder maps to a folderId. The groups are the saved accounts, and the current one is
     * expanded.
     */
    private void setupFolderMenu() {
        List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();

        Map<String, Object> mapInbox = new HashMap<String, Object>();
        mapInbox.put("icon_gray", R.drawable.icon_inbox_gray);
        mapInbox.put("icon_blue", R.drawable.icon_inbox_blue);
        mapInbox.put("name", "收件箱");
        folders.add(mapInbox);

        Map<String, Object> mapSend = new HashMap<String, Object>();
        mapSend.put("icon_gray", R.drawable.icon_outbox_gray);
        mapSend.put("icon_blue", R.drawable.icon_outbox_blue);
        mapSend.put("name", "发件箱");
        folders.add(mapSend);

        Map<String, Object> mapDraft = new HashMap<String, Object>();
        mapDraft.put("icon_gray", R.drawable.icon_drbox_gray);
        mapDraft.put("icon_blue", R.drawable.icon_drbox_blue);
        mapDraft.put("name", "草稿箱");
        folders.add(mapDraft);

        Map<String, Object> mapTrash = new HashMap<String, Object>();
        mapTrash.put("icon_gray", R.drawable.icon_recycle_gray);
        mapTrash.put("icon_blue", R.drawable.icon_recycle_blue);
        mapTrash.put("name", "回收站");
        folders.add(mapTrash);

        folderAdapter = new EmailFolderListAdapter(this, accounts, folders, accountIndex);
        emailFolderList.setAdapter(folderAdapter);
        emailFolderList.expandGroup(accountIndex[0]);
        emailFolderList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (childPosition == 4) { //child下标为4时为设置按钮，点击时进入设置页面
                    Intent intent = new Intent(InBoxActivity.this, MailSettingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    rightMenu.setVisibility(View.GONE);
                } else {
                    // Positions 0 to 3 select a folder. The title is set to the same name, and
                    // onItemClick later compares it with the trash name.
                    switchFolder(groupPosition, (String) folders.get(childPosition).get("name"));
                    tvTitle.setText((String) folders.get(childPosition).get("name"));
                    // Updated only after switchFolder, so switchFolder can compare the clicked
                    // group with the previous account.
                    accountIndex[0] = groupPosition;
                    accountIndex[1] = childPosition;
                    rightMenu.setVisibility(View.GONE);
                }
                return true;
            }
        });

        emailFolderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id)
            {
                // Returning false leaves group clicks to the list's own expand and collapse.
                return false;
            }
        });
    }

    /**
     * 标记邮件删除状态，使之移动到回收站，而不是从服务器直接删除
     */
    private void markAsDeleted(final int adapterPosition) {
        // The mid is captured before the request, so the Realm delete removes this mail even if
        // emails changes meanwhile. The mail is moved to folder "4" on the server. On success its
        // local row is deleted and code 3 relists; a failed move changes nothing.
        final String movedMid = emails.get(adapterPosition).getMid();
        MailApi.getInstance().moveMessages(this, account, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
                if (result.isSuc()) {
                    mailHelper = new RealmEmailStore(Realm.getInstance(realmConfig));
                    mailHelper.deleteWhereEquals(HttpMMessageBean.class, "mid", movedMid);
                    handler.sendEmptyMessage(3);
                }

            }
        }, new Object[]{"4", new String[]{emails.get(adapterPosition).getMid()}});
    }

    /**
     * 将邮件从服务器删除
     */
    private void deleteEmailPermanently(int adapterPosition) {
        // The mail's mid becomes the uid of a one-item StubMessage list. On success code 3
        // relists. Local Realm rows are not touched here.
        StubMessage message = new StubMessage();
        message.setUid(emails.get(adapterPosition).getMid());
        List<StubMessage> messages = new ArrayList<StubMessage>();
        messages.add(message);
        MailApi.getInstance().deleteMessages(this, account, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
                if (result.isSuc()) {
                    handler.sendEmptyMessage(3);
                }
            }
        }, messages);
    }

    /**
     * 标记已读未读状态
     */
    private void markReadState(final int adapterPosition) {

        // Passes the mail's current read flag value, unchanged, together with Flag.SEEN. Success
        // relists through code 3, and failure shows a toast.
        MailApi.getInstance().updateMessagesStatus(InBoxActivity.this, account, new String[]{emails.get(adapterPosition).getMid()},
                null, Flag.SEEN, emails.get(adapterPosition).getFlags().getRead(),
                new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
                        if (result.isSuc()) {
                            handler.sendEmptyMessage(3);
                        } else {
                            ToastUtil.showToast(getResources().getString(R.string.email_data_error));
                        }
                    }
                });
    }

    /**
     * Offline, the next older page is loaded from Realm and the load-more error is shown. Online,
     * messages older than lastSendDate are requested. A page is accepted only while the adapter
     * count is below messageCount: with 20 of 50 shown the page is added, while 50 of 50 ends
     * paging with loadMoreFinish(true, false). Code 2 is posted in every online case.
     */
    private void loadMoreEmails() {
        if (!DeviceUtil.isNetworkAvailable()) {
            loadLocalEmails();
            inboxListview.loadMoreError(0, "网络连接失败,请稍后再试");
        } else {
            MailApi.getInstance().listMoreMessages(InBoxActivity.this, account, folderId, lastSendDate,
                    new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
                            if (result.isSuc()) {
                                HttpMMessageBean[] data = (HttpMMessageBean[]) result.getData();
                                int size = adapter.getItemCount();
                                if (size < messageCount) {
                                    // In starred-only mode unstarred mails from the page are
                                    // dropped; otherwise the whole page is appended.
                                    if (starredOnly) {
                                        for (HttpMMessageBean item : data) {
                                            if (item.getFlags().getStarFlag() == 1) {
                                                emails.add(item);
                                            }
                                        }
                                    } else {
                                        emails.addAll(new ArrayList(Arrays.asList(data)));
                                    }
                                    mailHelper = new RealmEmailStore(Realm.getInstance(realmConfig));
                                    // Saves the whole emails list, not just the new page, before
                                    // sorting.
                                    mailHelper.saveMessages(emails);
                                    Collections.sort(emails, new Comparator<HttpMMessageBean>() {
                                        @Override
                                        public int compare(HttpMMessageBean lhs, HttpMMessageBean rhs) {
                                            return compareSendDate(lhs, rhs);
                                        }

                                        int compareSendDate(HttpMMessageBean lhs, HttpMMessageBean rhs) {
                                            long s1 = lhs.getSendDate();
                                            long s2 = rhs.getSendDate();
                                            return s1 < s2 ? 1 : (s1 == s2 ? 0 : -1);
                                        }
                                    });
                                    // The cursor moves to the oldest mail after sorting. The list
                                    // is always non-empty when this branch runs, so paging stays
                                    // armed.
                                    if (emails.size() > 0) {
                                        lastSendDate = emails.get(emails.size() - 1).getSendDate();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                inboxListview.loadMoreFinish(false, true);
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                inboxListview.loadMoreFinish(true, false);
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            inboxListview.loadMoreFinish(true, false);
                                        }
                                    });
                                }
                            } else {
                                ToastUtil.showToast(getResources().getString(R.string.email_data_error));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inboxListview.loadMoreError(0, "加载数据失败,请稍后再试");
                                    }
                                });
                                closeProgressDialog();
                            }
                            handler.sendEmptyMessage(2);
                        }
                    });
        }

    }

    /**
     * Receives only touches that no view consumed, and handles only ACTION_DOWN. With the panel's
     * left edge at x=300, a touch at x=500 returns false and leaves the panel alone. A touch at
     * x=100, or any coordinate below -10, hides the panel and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() >= -10 && event.getY() >= -10 && event.getX() > rightMenu.getX()) {
                return false;
            } else {
                rightMenu.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * Undoes the receiver and EventBus registration made in initLogic and the activity-manager
     * entry made in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (passwordChangeReceiver != null) {
            unregisterReceiver(passwordChangeReceiver);
        }
        ChatApplication.getInstance().getActivityManager().remove(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request 200 is the draft opened from the list. On RESULT_OK the mail at clickedPosition is
     * deleted on the server, and the folder is then relisted through code 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 200) {
            deleteEmailPermanently(clickedPosition);
        }
    }
}
