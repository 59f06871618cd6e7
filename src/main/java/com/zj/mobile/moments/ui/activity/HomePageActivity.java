/*
 * Shows one user's moments in a paged list. The user comes from the intent extra "uid", or else
 * the current user. A MomentsPresenter fetches the pages and reports back through the MomentsView
 * methods. The presenter is set only by the injection in initLogic, so that injection must have
 * run before onCreate calls presenter.setView. The field page holds the page last shown: requests
 * never change it, and only showMomentsPage moves it when a result arrives.
 */
package com.zj.mobile.moments.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.di.component.DaggerMomentsComponent;
import com.zj.mobile.moments.di.module.ActivityModule;
import com.zj.mobile.moments.di.module.MomentsModule;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.presenter.MomentsPresenter;
import com.zj.mobile.moments.ui.activity.base.FriendCircleBaseActivity;
import com.zj.mobile.moments.ui.listener.MomentsView;
import com.zj.mobile.moments.utils.MomentAdapterFactory;
import com.zj.mobile.moments.utils.UserUtils;
import com.zj.mobile.moments.widget.commentwidget.CommentWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册: the moments of one user (extra "uid"), grouped by date, page by page. On the own
 * album the first row is the "今天" camera picture that opens the publish screen.
 */
public class HomePageActivity extends FriendCircleBaseActivity implements MomentsView {
    /**
     * Matched in onActivityResult, so only a publish that returns RESULT_OK reloads the list.
     */
    private static final int REQUEST_PUBLISH = 0x9802;

    /**
     * Set by HomePageMembersInjector, so it must stay non-private.
     */
    MomentsPresenter presenter;

    private String uid;
    /**
     * Starts at 1, the number the first fetch in onCreate asks for.
     */
    private int page = 1;
    /**
     * Stays true until a result says otherwise; hideLoading passes it to the list.
     */
    private boolean hasMoreData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_homepage);
        uid = getIntent().getStringExtra("uid");
        // Without the extra, the current user's album is shown.
        if (uid == null) {
            uid = UserUtils.currentUserId();
        }
        // Compared after the fallback, so a missing extra counts as the own album.
        showPhotoHeader = uid.equals(UserUtils.currentUserId());

        findViewById(R.id.iv_back).setOnClickListener(HomePageViewClickListener.create(this));
        // The title falls back to "相册" when no user is found or the user has no name.
        UserInfo user = new ChatDatabaseDao().findUserInfo(uid);
        ((TextView) findViewById(R.id.tv_title)).setText(user != null && user.getName() != null ? user.getName() : "相册");

        // The view and user id are set before the fetch below, so the first result has a view to
        // report to.
        presenter.setView(this);
        presenter.setUserId(uid);
        bindDynamicList(R.id.friend_circle_list, MomentAdapterFactory.createPhotoAdapter(this, moments, presenter, uid, 1));
        ptrListView.setOnTouchEventListener(HomePageTouchListener.create(this));
        // The header image may be absent, so its listener is set only when it exists.
        if (photoHeaderImage != null) {
            photoHeaderImage.setOnClickListener(HomePageButtonClickListener.create(this));
        }
        presenter.fetchPage(page);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initLogic() {
        DaggerMomentsComponent.builder().setModule(new MomentsModule(getApplication())).build()
                .activityInjector(new ActivityModule(this)).injectHomePage(this);
    }

    /**
     * The "今天" picture of the own album: publish a moment.
     */
    final void onButtonClick(View view) {
        startActivityForResult(new Intent(this, NewMomentActivity.class), REQUEST_PUBLISH);
    }

    final void onViewClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Returning false leaves each touch unconsumed.
     */
    final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Shared stateless listener: a tap on a plain area closes the soft keyboard.
     */
    static void onStaticClick(View view) {
        com.zj.mobile.moments.utils.KeyboardUtils.hideKeyboard(view);
    }

    static void deleteComment(HomePageActivity activity, int position, Comment comment) {
        activity.presenter.deleteComment(position, comment);
    }

    @Override
    public void loadFirstPage() {
        // Resetting to 1 makes showMoments treat the result as a first page and clear the list.
        page = 1;
        presenter.fetchPage(page);
    }

    @Override
    public void loadNextPage() {
        // Asks for the next page without advancing page. After page 2 is shown it requests 3, and
        // page stays 2 until showMomentsPage arrives with position 3.
        presenter.fetchPage(page + 1);
    }

    @Override
    public void showMoments(List<Moment> resultMomentsList, boolean isRerfesh, boolean hasMoreData) {
        // Uses the current page, so a result after loadFirstPage replaces the list.
        showMomentsPage(resultMomentsList, isRerfesh, hasMoreData, page);
    }

    @Override
    public void showMomentsPage(List<Moment> resultMomentsList, boolean isRerfesh, boolean hasMoreData, int position) {
        page = position;
        // A position of 1 or less replaces the list and a larger one appends: position 2 adds its
        // moments after those of page 1.
        if (position <= 1) {
            moments.clear();
        }
        // A null result leaves the list unchanged, though page and hasMoreData are still updated.
        if (resultMomentsList != null) {
            moments.addAll(resultMomentsList);
        }
        this.hasMoreData = hasMoreData;
        dynamicAdapter.notifyDataSetChanged();
        hideLoading();
    }

    @Override
    public void hideLoading() {
        // Ends the refresh indicator and tells the list whether more pages can load.
        ptrListView.onRefreshCompleted(hasMoreData);
    }

    @Override
    public void onRefreshComplete() {
        hideLoading();
    }

    @Override
    public void updateComment(int position, @NonNull Comment comment, boolean isAdd) {
    }

    @Override
    public void updateLike(int position, Like comment, boolean isAdd) {
    }

    @Override
    public void setCommentWidget(int position, CommentWidget widget) {
    }

    @Override
    public void showImagePreview(@NonNull ArrayList<String> imgUrlList, @NonNull ArrayList<Rect> rectList, int index) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            // A successful publish reloads from the first page so the new moment appears.
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down, so it stops reporting to
        // this view.
        presenter.detachView();
        super.onDestroy();
    }
}
