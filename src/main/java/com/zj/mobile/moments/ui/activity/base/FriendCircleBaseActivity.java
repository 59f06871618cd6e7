/*
 * Base class for the friend-circle screens that wires a pull-to-refresh list to an adapter and to
 * the reminder banner. A subclass calls bindMomentList or bindDynamicList once its layout is set,
 * and both route pull-down to loadFirstPage and load-more to loadNextPage. Both binders inflate a
 * header holding the unread-reminder views, and showRemindBanner fills it from the chat database.
 * The flags hasMoments and showPhotoHeader are read only while binding, so a subclass must set
 * them before calling a binder.
 */
package com.zj.mobile.moments.ui.activity.base;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.MomentAdapter;
import com.zj.mobile.moments.adapter.MomentListAdapter;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.ui.activity.NewRemindActivity;
import com.zj.mobile.moments.widget.SuperImageView;
import com.zj.mobile.moments.widget.ptrwidget.FriendCirclePtrListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class FriendCircleBaseActivity extends BaseActivity {
    /* 提醒数字 */
    protected LinearLayout remindLayout;
    protected ImageView remindAvatar;
    protected TextView remindCount;

    protected MomentAdapter listAdapter;
    protected MomentListAdapter dynamicAdapter;
    protected FriendCirclePtrListView ptrListView;
    protected List<Moment> moments = new ArrayList<>();
    private View emptyView;
    /**
     * Read only by bindDynamicList, which then adds a photo header dated "今天" above the list.
     */
    protected boolean showPhotoHeader;

    protected SuperImageView photoHeaderImage;
    /**
     * Read only by bindMomentList; with the default true no empty-data header is added.
     */
    protected boolean hasMoments = true;

    /**
     * Binds the moments feed: reminder header first, then an optional empty-data header, then the
     * adapter and the refresh callbacks.
     */
    public void bindMomentList(@IdRes int listViewId, MomentAdapter adapter) {
        this.listAdapter = adapter;
        ptrListView = (FriendCirclePtrListView) findViewById(listViewId);
        ptrListView.setRotateIcon((ImageView) findViewById(R.id.rotate_icon));

        // Inflated against the nested list with attachToRoot false, so it gets that list's layout
        // params but is attached only by addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_header, ptrListView.getNestedListView(), false);
        if (null != headerView) {
            // These three fields must be assigned before showRemindBanner runs, because it
            // dereferences them directly.
            remindLayout = (LinearLayout) headerView.findViewById(R.id.message_layout);
            remindAvatar = (ImageView) headerView.findViewById(R.id.message_avatar);
            remindCount = (TextView) headerView.findViewById(R.id.message_count);

            // 显示提醒数字
            showRemindBanner();

            ptrListView.addHeaderView(headerView);
        }

        // When hasMoments is false, the empty layout becomes a second header below the reminder
        // header.
        if(!hasMoments) { // 没有动态，显示空数据布局
            emptyView = LayoutInflater.from(this).inflate(R.layout.moment_null, ptrListView.getNestedListView(), false);
            emptyView.setVisibility(View.VISIBLE);
            ptrListView.addHeaderView(emptyView);
        } else { // 否则如果有动态，则隐藏空数据布局
            if(null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        }

        // Headers are added before the adapter is set, in the order they appear above the moment
        // rows.
        ptrListView.setAdapter(adapter);
        ptrListView.setOnPullDownRefreshListener(frame -> onListPullDown(frame));
        ptrListView.setOnLoadMoreRefreshListener(frame -> onListLoadMore(frame));
        // The adapter receives the inner ListView rather than the pull-to-refresh wrapper.
        adapter.setListView(ptrListView.getListView());
    }

    private void onListPullDown(PtrFrameLayout frame) {
        loadFirstPage();
    }

    private void onListLoadMore(PtrFrameLayout frame) {
        loadNextPage();
    }

    /**
     * Binds the personal photo list: it builds the same reminder header but does not call
     * showRemindBanner, and it adds a photo header when showPhotoHeader is set.
     */
    public void bindDynamicList(@IdRes int listViewId, MomentListAdapter adapter) {
        this.dynamicAdapter = adapter;
        ptrListView = (FriendCirclePtrListView) findViewById(listViewId);
        ptrListView.setRotateIcon((ImageView) findViewById(R.id.rotate_icon));

        View headerView = LayoutInflater.from(this).inflate(R.layout.item_header, ptrListView.getNestedListView(), false);
        if (null != headerView) {
            remindLayout = (LinearLayout) headerView.findViewById(R.id.message_layout);
            remindAvatar = (ImageView) headerView.findViewById(R.id.message_avatar);
            remindCount = (TextView) headerView.findViewById(R.id.message_count);

            ptrListView.addHeaderView(headerView);
        }

        if (showPhotoHeader) {
            View photoHeaderView = LayoutInflater.from(this).inflate(R.layout.dynamic_homepage_item_img, ptrListView.getNestedListView(), false);
            TextView monthText = (TextView) photoHeaderView.findViewById(R.id.textView_month);
            TextView dayText = (TextView) photoHeaderView.findViewById(R.id.textView_day);
            TextView contentText = (TextView) photoHeaderView.findViewById(R.id.textView_content);
            photoHeaderImage = (SuperImageView) photoHeaderView.findViewById(R.id.img_only);
            TextView showNumText = (TextView) photoHeaderView.findViewById(R.id.textView_showNum);

            // Only the day label and the image get content; the month, text and count labels are
            // blanked.
            monthText.setText("");
            dayText.setText("今天");
            contentText.setText("");
            showNumText.setText("");
            photoHeaderImage.setVisibility(View.VISIBLE);
            photoHeaderImage.setImageResource(R.drawable.homepage_first);
            ptrListView.addHeaderView(photoHeaderView);
        }

        ptrListView.setAdapter(adapter);
        ptrListView.setOnPullDownRefreshListener(frame -> onDynamicPullDown(frame));
        ptrListView.setOnLoadMoreRefreshListener(frame -> onDynamicLoadMore(frame));

    }

    private void onDynamicPullDown(PtrFrameLayout frame) {
        loadFirstPage();
    }

    private void onDynamicLoadMore(PtrFrameLayout frame) {
        loadNextPage();
    }

    // 显示未读提醒条幅
    public void showRemindBanner() {
        // 统计动态通知列表里未读消息的数量
        ChatDatabaseDao dao = new ChatDatabaseDao();
        // Counts rows in the added-message-or-like table whose uid differs from the logged-in user
        // and whose unRead column equals "0".
        int countNum=  dao.countRows(DatabaseHelper.addedMsgOrLikeTable, "uid!=? and unRead=?", new String[] {AppPrefs.getUserId(), "0"});
        // When the count is zero nothing changes, so the banner keeps the visibility the layout or
        // an earlier call gave it.
        if(countNum>0) {
            remindLayout.setVisibility(View.VISIBLE);
            // The avatar shown is that of the user whose uid dao.findLastUid() returns, loaded
            // from AppConfig.baseUrl plus the stored photo path.
            UserInfo userInfo=  dao.findUserInfo(dao.findLastUid());
            GlideImageLoader.loadAvatarFallback(this, AppConfig.baseUrl + userInfo.getPhoto(), remindAvatar, "1");

            remindCount.setText("您有" + countNum + "条新消息");

            // The click listener is attached only when there are messages, so a hidden banner
            // never opens the reminder screen.
            remindLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    onRemindClicked(view);
                }
            });
        }
    }

    // 点击未读提醒消息的事件
    private void onRemindClicked(View view) {
        // 点击过后，隐藏未读消息
        startActivity(new Intent(this, NewRemindActivity.class));
        // The banner is hidden 350 ms after the reminder activity is started, through the handler
        // inherited from BaseActivity.
        handler.postDelayed(() -> hideRemindBanner(), 350);
    }

    // 隐藏未读提醒消息
    private void hideRemindBanner() {
        remindLayout.setVisibility(View.GONE);
    }

    /**
     * Called on every pull-down and by neither binder directly; loadNextPage is the matching
     * load-more callback.
     */
    public abstract void loadFirstPage();

    public abstract void loadNextPage();
}
