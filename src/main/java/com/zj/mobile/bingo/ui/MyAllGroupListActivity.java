/*
 * Shows the user's groups in a list and sends a forwarded message or an image to the group the
 * user taps. Each onResume registers the activity's handler with ChatManager and asks a background
 * HandlerThread to query groups. The thread posts the result as message 101012, and processResult
 * copies it into allGroups. refreshList then rebuilds displayedGroups, which the adapter and the
 * click handler both index by position. Confirming a dialog sends either a forward by serial
 * number or a new image message, and the send or forward result closes the activity. Group avatars
 * load only while the list is not scrolling, keyed by a member-derived key kept in AppPrefs and
 * cached in a shared LruCache.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.calvodor.chat.demo.util.FileUtils;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AvatarLoader;
import com.zj.mobile.bingo.util.GroupAvatarUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ShareForwardDialog;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

/** 群组列表 */
public class MyAllGroupListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * allGroups holds the latest query result; createdGroups and joinedGroups are refilled only by
     * messages 101010 and 101011.
     */
    private List<GroupChat> createdGroups, joinedGroups, allGroups;// 创建群组,加入群组,所有群组
    /**
     * The adapter and handleItemClick both read this copy, so rows and click positions always
     * refer to the same list.
     */
    private List<GroupChat> displayedGroups;
    /**
     * Created lazily by requestGroupList and quit in onDestroy; null means no thread is running.
     */
    private QueryGroupListThread queryThread;

    private ImageView backButton;
    private ChatManager chatManager;
    private DemoContactProvider groupChatHelper;
    private ListView listView;
    private TextView emptyTextView;
    private ProgressBar loadingProgressBar;

    private GroupListAdapter listAdapter;

    /**
     * forwardMsgSerialNum is set only when the intent carries a non-empty "target"; when it stays
     * empty, confirming sends the image at "imagepath" instead.
     */
    private String forwardMsgSerialNum, selectedGroupId;
    /**
     * Shared application-wide cache of group avatars, keyed by group chat id.
     */
    private LruCache<String, Bitmap> bitmapCache = ChatApplication.getInstance().getBitmapCache();

    //查找群组名称
    private ChatDatabaseDao userInfoDao;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_all_grouplist);
        findViews();
    }

    @Override
    public void initLogic() {
        chatManager = ChatManager.getInstance();
        groupChatHelper = DemoContactProvider.getInstance();

        // A missing or empty "target" leaves forwardMsgSerialNum null, which selects the
        // image-sending path in onForwardConfirmed.
        String target = getIntent().getStringExtra("target");
        if (null != target && !"".equals(target)) {
            forwardMsgSerialNum = getIntent().getStringExtra("forward_msgserialnum");
        }

        createdGroups = new ArrayList<GroupChat>();
        joinedGroups = new ArrayList<GroupChat>();
        allGroups = new ArrayList<GroupChat>();
        displayedGroups = new ArrayList<GroupChat>();

        // displayedGroups is created above because the adapter's getCount reads it as soon as the
        // list lays out.
        listAdapter = new GroupListAdapter();
        listView.setAdapter(listAdapter);
        //获取数据的助手
        userInfoDao = new ChatDatabaseDao();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume lets group-change and send-result messages reach
        // processResult.
        chatManager.registerListener(handler);

        // The what value only decides duplicate suppression in sendQueryMessage; the thread
        // queries all groups whatever the value.
        requestGroupList(2);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Prevents a progress dialog from outliving the visible activity.
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // quit stops the looper so the thread ends; nulling the field lets a later
        // requestGroupList start a fresh thread.
        if (null != queryThread) {
            queryThread.quit();
            queryThread = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 returns selected accounts: one account shows a "not enough users" toast,
        // two or more create a group, and an empty list does nothing.
        if (null != data && Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: {
                    String result = data.getStringExtra("result_selected_accounts");
                    if (!TextUtils.isEmpty(result)) {
                        List<String> selectedAccounts = FileUtils.parseAccounts(result);

                        // 创建群组
                        if (1 == selectedAccounts.size()) {
                            FileUtils.showToast(getString(R.string.rkcloud_chat_creategroup_failed_usercountnotenough));
                        } else if (selectedAccounts.size() >= 2) {
                            chatManager.createGroupChat(this, selectedAccounts);
                        }
                    }

                    break;
                }
            }
        }
    }

    private View.OnClickListener backListener = v -> onFinish();

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(backListener);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnScrollListener(this);
        emptyTextView = (TextView) findViewById(R.id.emptytv);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        // Stays visible until the first refreshList hides it.
        loadingProgressBar.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));
    }

    /**
     * Caches one row's child views; it is stored as the row's tag, which handleItemClick reads
     * back to get the avatar.
     */
    static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView line1View;
        TextView line2View;

        public ViewHolder(View parent) {
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            line1View = (TextView) parent.findViewById(com.lantavel.demo.R.id.line1);
            line2View = (TextView) parent.findViewById(R.id.line2);
            avatarView = (ImageView) parent.findViewById(R.id.iv_puzzleView);
        }
    }

    /**
     * ListView选中item的事件
     */
    void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips a click whose position no longer exists after displayedGroups was
        // rebuilt.
        if (null != displayedGroups && position < displayedGroups.size()) {
            GroupChat group = displayedGroups.get(position);
            Bitmap bitmap = null;
            try {
                // If the avatar drawable is null or not a BitmapDrawable, the cast fails, the
                // exception is caught and bitmap stays null.
                bitmap = ((BitmapDrawable) ((ViewHolder) view.getTag()).avatarView.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }

            showForwardConfirm(group.getChatId(), group.getName(), bitmap);
        }
    }

    /**
     * The first parameter receives the group's chat id, and every send path uses it as the target.
     */
    private void showForwardConfirm(String myUserId, String toNickName,
                            final Bitmap puzzleView
    ) {
        //按账号查询本地用户名称
        String displayName = toNickName;
        // Only names 21 to 39 characters long are looked up as accounts in local user info; a
        // 30-character name is looked up, a 20-character one is not.
        if (toNickName.length() > 20 && toNickName.length() < 40) {

            UserInfo userInfo = userInfoDao.findUserInfo(toNickName);
            if (userInfo != null) {
                displayName = userInfo.getName();
            }

        }

        //添加相应的自定义转发框
        if (TextUtils.equals("forward", getIntent().getStringExtra("target"))) {
            // The share dialog is used only when target is "forward", isFromQr is true and all
            // four extras are non-empty; otherwise control falls through to the plain confirm
            // dialog.
            if ((getIntent().getBooleanExtra("isFromQr", false)
                    && !TextUtils.isEmpty(getIntent().getStringExtra("imagepath"))
                    && !TextUtils.isEmpty(getIntent().getStringExtra("sid"))
                    && !TextUtils.isEmpty(getIntent().getStringExtra("share_2_serviceicon"))
                    && !TextUtils.isEmpty(getIntent().getStringExtra("share_2_servicename")))) {


                String imageUrl = getIntent().getStringExtra("imagepath");
                String serviceicon = getIntent().getStringExtra("share_2_serviceicon");
                String servicename = getIntent().getStringExtra("share_2_servicename");

                ShareForwardDialog.ShareDialogBuilder builder = new ShareForwardDialog.ShareDialogBuilder(this);
                // This dialog shows toNickName rather than the looked-up displayName; OK sends the
                // image at "imagepath" directly, without a progress dialog.
                builder.setContentBitmap(puzzleView)
                        .setUserName(toNickName)
                        .setOwnerIconUrl(serviceicon)
                        .setServiceName(servicename)
                        .setContentImageUrl(imageUrl)
                        .setCancelListener(MyAllGroupListActivity::ignoreDialogClick)
                        .setOkListener((dialog, which) -> forwardImageMessage(myUserId, imageUrl, dialog, which));

                builder.create().show();
                // Returning here keeps the plain confirm dialog from opening on top of the share
                // dialog.
                return;
            }
        }

        // Cancel just closes the dialog; confirm runs onForwardConfirmed with the group id.
        new CustomDialog.Builder(this)
                .setMessage(getString(R.string.rkcloud_chat_forwardmsg_confirmmsg, displayName))
                .setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
                .setPositiveButton(R.string.rkcloud_chat_btn_confirm, (dialog, which) -> onForwardConfirmed(myUserId, dialog, which))
                .create()
                .show();
    }

    /**
     * No-op cancel listener for the share dialog, passed as a method reference.
     */
    static void ignoreDialogClick(DialogInterface dialog, int which) {
    }


    /**
     * Builds an image message from the local path and hands it to chatManager; unlike
     * onForwardConfirmed it sets no summary and shows no progress dialog.
     */
    void forwardImageMessage(String groupId, String localFilePath,
                             DialogInterface dialog, int which) {
        ImageMessage imgMessage = ImageMessage.create(groupId, localFilePath);
        chatManager.sendMessage(imgMessage);

    }

    /**
     * Callback passed to AvatarLoader from onScrollStateChanged; it only displays the bitmap and
     * does not cache it.
     */
    static void showBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private void onForwardConfirmed(String selectedGroupId, final DialogInterface dialog,
                                    int which) {
        // The dialog closes before the progress dialog opens; MSG_SEND_RESULT or
        // MSG_FORWARD_RESULT in processResult closes the progress dialog.
        dialog.dismiss();
        this.selectedGroupId = selectedGroupId;
        showProgressDialog();
        // Without a forward serial number, the image path from the intent is sent as a new image
        // message; otherwise the existing message is forwarded by serial.
        if (TextUtils.isEmpty(forwardMsgSerialNum)) {
            //获取传递的地址，得到图片进行发送
            try {
                String uuid = getIntent().getStringExtra("imagepath");

                ImageMessage imgMessage = ImageMessage.create(this.selectedGroupId, uuid);
                imgMessage.setSummary(getString(R.string.rkcloud_chat_notify_image));
                chatManager.sendMessage(imgMessage);

            } catch (Exception e) {
                e.printStackTrace();
                // Only a failure thrown while building or handing off the message reaches this
                // toast.
                ToastUtil.showToast("转发失败");
            }

        } else {
            chatManager.sendForwardMessage(forwardMsgSerialNum, selectedGroupId);

        }
    }

    private void requestGroupList(int what) {
        // The thread must be started before sendQueryMessage, because that call needs the thread's
        // looper.
        if (null == queryThread) {
            queryThread = new QueryGroupListThread("QueryGroupListActivityThread");
            queryThread.start();
        }

        queryThread.sendQueryMessage(what);
    }

    private class QueryGroupListThread extends HandlerThread implements Handler.Callback {
        private Handler handler;

        public QueryGroupListThread(String name) {
            super(name);
        }

        public void sendQueryMessage(int what) {
            // The Handler is created on first use; HandlerThread.getLooper waits until the started
            // thread has prepared its looper.
            if (null == handler) {
                handler = new Handler(this.getLooper(), this);
            }

            // A query with the same what value that is still pending is not queued again, so
            // repeated resumes do not stack duplicate queries.
            if (!handler.hasMessages(what)) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            Message message;
            // 无论请求哪种类型，都查询所有群组
            message = MyAllGroupListActivity.this.handler.obtainMessage();
            message.what = 101012;
            message.obj = MyAllGroupListActivity.this.chatManager.queryAllGroups();
            message.sendToTarget();

            return true;
        }

    }

    private void refreshList() {
        // Rebuilt from allGroups on every result, so rows always reflect the latest query.
        displayedGroups.clear();
        displayedGroups.addAll(allGroups);

        // An empty list swaps the list view for the empty-state text.
        if (0 == displayedGroups.size()) {
            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        loadingProgressBar.setVisibility(View.GONE);

        // Tells the adapter to redraw from the new displayedGroups.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void processResult(Message msg) {
        String toastString;

        // 101010 and 101011 fill createdGroups and joinedGroups, but refreshList shows only
        // allGroups, so those two branches leave the rows unchanged.
        if (101010 == msg.what) {
            createdGroups.clear();

            List<GroupChat> findGroups = (List<GroupChat>) msg.obj;
            if (null != findGroups && findGroups.size() > 0) {
                createdGroups.addAll(findGroups);
            }


            refreshList();
        } else if (101011 == msg.what) {
            joinedGroups.clear();

            List<GroupChat> findGroups = (List<GroupChat>) msg.obj;
            if (null != findGroups && findGroups.size() > 0) {
                joinedGroups.addAll(findGroups);
            }


            refreshList();
        } else if (101012 == msg.what) {
            // Cleared first so a null or empty result leaves an empty list rather than stale
            // groups.
            allGroups.clear();

            List<GroupChat> findGroups = (List<GroupChat>) msg.obj;
            if (null != findGroups && findGroups.size() > 0) {
                allGroups.addAll(findGroups);
            }
            refreshList();
        } else if (100241 == msg.what
                || ChatManager.MSG_GROUP_QUIT_RESULT == msg.what
                || ChatManager.MSG_GROUP_KICKED == msg.what
                || ChatManager.MSG_GROUP_DISSOLVED == msg.what
                || ChatManager.MSG_GROUP_QUIT == msg.what) {
            // The two differing what values are not de-duplicated against each other, so both
            // queue; each query returns all groups.
            requestGroupList(0);
            requestGroupList(1);

        } else if (ChatManager.MSG_GROUP_CHANGED == msg.what) {
            // arg1 0 means success and triggers a list reload; other values choose an error toast.
            closeProgressDialog();

            if (0 == msg.arg1) {
                requestGroupList(0);
                toastString = getString(R.string.rkcloud_chat_creategroup_success);
                FileUtils.showToast(toastString);
            } else {
                // For example, arg1 2024 shows the too-many-members message and 2023 the
                // too-many-groups message; any unlisted code shows the generic failure text.
                if (4 == msg.arg1) {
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
                    FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
                }
            }

        } else if (ChatManager.MSG_FORWARD_RESULT == msg.what) {
            // The toast differs between success and failure, but both set RESULT_OK and close the
            // activity.
            closeProgressDialog();

            toastString = getString(0 == msg.arg1 ? R.string.rkcloud_chat_forwardmsg_success : R.string.rkcloud_chat_forwardmsg_failed);
            FileUtils.showToast(toastString);

            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else if (ChatManager.MSG_SEND_RESULT == msg.what) {
            // Same handling as the forward result, for messages built and sent from this screen.
            closeProgressDialog();

            toastString = getString(0 == msg.arg1 ? R.string.rkcloud_chat_forwardmsg_success : R.string.rkcloud_chat_forwardmsg_failed);
            FileUtils.showToast(toastString);

            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    /**
     * Binds displayedGroups to rows and defers avatar loading while the list is scrolling.
     */
    class GroupListAdapter extends BaseAdapter {
        /**
         * Set by onScrollStateChanged; while true, getView shows a placeholder avatar instead of
         * loading one.
         */
        private boolean isScrolling = false;
        /**
         * Reassigned on each getView call; it holds only the row currently being bound.
         */
        private ViewHolder holder;

        public void setScrolling(boolean isScrolling) {
            this.isScrolling = isScrolling;
        }

        @Override
        public int getCount() {
            return displayedGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupChat group = null;
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.contact_groupitem, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the last row shows line2 instead of line1; with three groups, position 2 shows
            // line2.
            if (position == getCount() - 1) {
                holder.line1View.setVisibility(View.GONE);
                holder.line2View.setVisibility(View.VISIBLE);
            } else {
                holder.line1View.setVisibility(View.VISIBLE);
                holder.line2View.setVisibility(View.GONE);
            }

            // The local group table is queried on each bind, so a renamed group shows its stored
            // name.
            group = displayedGroups.get(position);
            //添加群组名称
            String gname = group.getName();
            //从本地查找到数据
            MyGroupInfo dd = userInfoDao.queryFirst(DatabaseHelper.allGroupTable, MyGroupInfo.class, "gid=?", new String[]{group.getChatId()}, null, null, null);
            // A name stored in the local group table overrides the name from group.getName() and is
            // written back into the GroupChat's name.
            if (dd != null) {
                gname = dd.getGname();
                group.name = gname;
            }


            // For example, gname "Team" and getTotalUsersCount() returning 5 display as "Team(5)".
            String display = String.format("%s(%d)", gname, group.getTotalUsersCount());
            holder.nameView.setText(display);


            if (!isScrolling) {
                // The stored key is compared case-insensitively with a key built from the current
                // members; a mismatch saves the new key and evicts the cached bitmap so the avatar
                // is rebuilt.
                final String gid = group.getChatId();
                List<String> groupMembers = ChatManager.getInstance().getGroupMembers(gid);
                //根据群成员生成头像缓存标识
                String newBitmapUniqueKey = GroupAvatarUtil.getBitmapUniqueKey(groupMembers);
                String memoryUniqueKey = AppPrefs.getGroupAvatarKey(gid);
                boolean memoryCacheEnabled = false;
                if (newBitmapUniqueKey.equalsIgnoreCase(memoryUniqueKey)) {
                    memoryCacheEnabled = true;
                } else {
                    AppPrefs.saveGroupAvatarKey(gid, newBitmapUniqueKey);
                }

                if (!memoryCacheEnabled) {
                    bitmapCache.remove(gid);
                }

                // A cache hit is shown at once; a miss loads through AvatarLoader, whose callback
                // puts the result into bitmapCache.
                Bitmap bitmap = bitmapCache.get(gid);
                if (null == bitmap) {
                    new AvatarLoader().loadAvatar(holder.avatarView, memoryCacheEnabled,
                            groupMembers, gid,
                            (imageView, loadedBitmap) ->
                                    onAvatarLoaded(position, gid, imageView, loadedBitmap, newBitmapUniqueKey, gid)
                    );
                } else {
                    holder.avatarView.setImageBitmap(bitmap);
                }
            } else {
                // Tag "0" marks the avatar as not loaded, so onScrollStateChanged reloads it once
                // scrolling stops.
                holder.avatarView.setImageResource(R.drawable.iv_avatar_man);
                holder.avatarView.setTag("0");
            }

            return convertView;
        }


        /**
         * A null bitmap shows the default group icon and a toast with the row position; otherwise
         * the bitmap is cached under the group id and shown.
         */
        final void onAvatarLoaded(int position, String groupid, ImageView image,
                                  Bitmap bitmap, String avatarUnique, String memCacheId) {
            if (null == bitmap) {
                image.setImageResource(R.drawable.default_group_icon);
                ToastUtil.showToast("群头像加载失败" + position);
            } else {
                try {
                    // The bitmap is displayed only after it has been put into the cache.
                    if (null != bitmapCache) {
                        bitmapCache.put(groupid, bitmap);

                        image.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Clearing the flag first makes rows bound after this point load their avatars in
                // getView.
                listAdapter.setScrolling(false);
                int count2 = view.getChildCount();
                // Child j maps to index firstVisiblePosition + j; with the first visible position
                // at 5, child 2 is group 7.
                for (int j = 0; j < count2; j++) {
                    ImageView avatarView = (ImageView) view.getChildAt(j).findViewById(R.id.iv_puzzleView);
                    // Any tag other than "1", including null on a freshly bound row, counts as not
                    // loaded.
                    if (!"1".equals(avatarView.getTag())) {
                        String gid = displayedGroups.get(view.getFirstVisiblePosition() + j).getChatId();
                        List<String> groupMembers = ChatManager.getInstance().getGroupMembers(gid);
                        String newBitmapUniqueKey = GroupAvatarUtil.getBitmapUniqueKey(groupMembers);
                        String oldMemCacheId = AppPrefs.getGroupAvatarKey(gid);
                        boolean memoryCacheEnabled = false;
                        // The key check matches getView, but on a mismatch this path does not
                        // evict bitmapCache and shows the result through showBitmap without
                        // caching it.
                        if (newBitmapUniqueKey.equalsIgnoreCase(oldMemCacheId)) {
                            memoryCacheEnabled = true;
                        } else {
                            AppPrefs.saveGroupAvatarKey(gid, newBitmapUniqueKey);
                        }

                        new AvatarLoader().loadAvatar(avatarView, memoryCacheEnabled,
                                groupMembers, gid,
                                MyAllGroupListActivity::showBitmap
                        );
                        // Marks the avatar as loaded so the next idle pass skips it.
                        avatarView.setTag("1");
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 开始滚动
                listAdapter.setScrolling(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                listAdapter.setScrolling(true);
                // 正在滚动
                break;
        }

    }

    /**
     * Required by OnScrollListener; this screen does no work per scroll frame.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
