/*
 * onCreate wires the views, attaches this activity to the presenter, binds the adapter to the
 * inherited moments list and starts the first load. The presenter answers through the MomentsView
 * methods, which change that shared list and then call notifyDataSetChanged. commentPosition and
 * replyTarget are set by setCommentWidget, read by sendComment and reset by hideCommentBox.
 * presenter must already be injected when onCreate reaches setView, because it is used there
 * without a null check.
 */
package com.zj.mobile.moments.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.base.item.MomentViewHolder;
import com.zj.mobile.moments.di.component.DaggerMomentsComponent;
import com.zj.mobile.moments.di.module.ActivityModule;
import com.zj.mobile.moments.di.module.MomentsModule;
import com.zj.mobile.moments.listener.LikeStateListener;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.presenter.MomentsPresenter;
import com.zj.mobile.moments.ui.activity.base.FriendCircleBaseActivity;
import com.zj.mobile.moments.ui.listener.MomentsView;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.utils.KeyboardUtils;
import com.zj.mobile.moments.utils.MomentAdapterFactory;
import com.zj.mobile.moments.utils.PhotoPagerManager;
import com.zj.mobile.moments.utils.UserUtils;
import com.zj.mobile.moments.widget.DotIndicator;
import com.zj.mobile.moments.widget.HackyViewPager;
import com.zj.mobile.moments.widget.commentwidget.CommentMenu;
import com.zj.mobile.moments.widget.commentwidget.CommentWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工作圈: the moments of the logged-in user's circle, newest first. Pull down reloads the first
 * page, scrolling to the end loads the next one; rows can be liked, commented and replied to, own
 * comments deleted (long press), pictures opened in the photo pager.
 * Extra "isNew" (boolean): new moments were announced, so the cached page is skipped.
 */
public class MomentsActivity extends FriendCircleBaseActivity implements MomentsView, LikeStateListener {
    /**
     * Request code for the publish screen; onActivityResult reloads the first page when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_PUBLISH = 0x9801;

    /**
     * Set by MomentsMembersInjector, so both must stay non-private.
     */
    MomentsPresenter presenter;
    MomentRepository momentRepository;

    private LinearLayout commentBar;
    private EditText commentInput;
    private View photoContainer;
    private PhotoPagerManager photoPagerManager;

    /** Row the comment box writes to, -1 while it is closed. */
    private int commentPosition = -1;
    /** Comment being answered, null for a comment on the moment itself. */
    private Comment replyTarget;
    /** True from a first-page load until a next-page load: the rows that arrive replace the list. */
    private boolean loadingFirstPage;
    /**
     * Copied from each showMoments call so hideLoading can tell the list whether another page
     * exists. It starts true, so the list allows paging before any answer arrives.
     */
    private boolean hasMoreData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments);
        UserUtils.loadCurrentUser(new ChatDatabaseDao());

        // The back, publish and send views share one listener object; onViewClick tells them apart
        // by view id.
        View.OnClickListener clickListener = MomentsClickListener.create(this);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.iv_publish).setOnClickListener(clickListener);
        commentBar = (LinearLayout) findViewById(R.id.comment_input_layout);
        commentInput = (EditText) findViewById(R.id.ed_input);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(clickListener);
        photoContainer = findViewById(R.id.photo_container);
        photoPagerManager = PhotoPagerManager.create(this, (HackyViewPager) findViewById(R.id.photo_pager),
                photoContainer, (DotIndicator) findViewById(R.id.dot_indicator));

        // The view is attached before any load starts, so the first answer has a view to reach.
        presenter.setView(this);
        // The adapter reads the same moments list that showMoments, updateComment and updateLike
        // change in place, so each change is followed by notifyDataSetChanged.
        bindMomentList(R.id.friend_circle_list, MomentAdapterFactory.createAdapter(this, moments, presenter));
        ptrListView.setOnTouchEventListener(MomentsTouchListener.create(this));
        DensityUtil.attach(this, this);

        // Set before either call, so the first answer clears the list instead of appending to it.
        loadingFirstPage = true;
        if (getIntent().getBooleanExtra("isNew", false)) {
            presenter.refresh();
        } else {
            presenter.fetchFirstPage();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initLogic() {
        // Sets presenter and momentRepository on this activity. If this has not run before
        // onCreate calls presenter.setView, that call throws a NullPointerException.
        DaggerMomentsComponent.builder().setModule(new MomentsModule(getApplication())).build()
                .activityInjector(new ActivityModule(this)).injectMoments(this);
    }

    final void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_publish:
                // Started for a result, so a successful publish comes back to onActivityResult and
                // reloads the list.
                startActivityForResult(new Intent(this, NewMomentActivity.class), REQUEST_PUBLISH);
                break;
            case R.id.btn_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * A touch on the list closes an open comment box; the list still gets the touch.
     */
    final boolean handleTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so one gesture closes the box once; its MOVE and UP events
        // pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN && commentBar.getVisibility() == View.VISIBLE) {
            hideCommentBox();
        }
        return false;
    }

    /**
     * Static, with the activity passed in, so a callback holding only the activity can reach the
     * package-private presenter. The row and comment go to the presenter unchanged.
     */
    static void deleteComment(MomentsActivity activity, int position, Comment comment) {
        activity.presenter.deleteComment(position, comment);
    }

    /**
     * Shared stateless listener: a tap on a plain area closes the soft keyboard.
     */
    static void onStaticClick(View view) {
        com.zj.mobile.moments.utils.KeyboardUtils.hideKeyboard(view);
    }

    @Override
    public void loadFirstPage() {
        // The next showMoments answer then clears the list before adding rows.
        loadingFirstPage = true;
        presenter.refresh();
    }

    @Override
    public void loadNextPage() {
        // The next answer is appended to the rows already shown.
        loadingFirstPage = false;
        presenter.fetchNextPage();
    }

    @Override
    public void showMoments(List<Moment> resultMomentsList, boolean isRerfesh, boolean hasMoreData) {
        // On a null list, hasMoreData and the adapter are left as they were.
        if (resultMomentsList == null) {
            return;
        }
        if (loadingFirstPage) {
            moments.clear();
        }
        // Rows without a thing are dropped, and a thingId that is already listed is skipped, so
        // overlapping pages do not repeat rows. indexOf is a linear scan, so adding a page of 20
        // to 100 rows costs up to about 2000 comparisons.
        for (Moment moment : resultMomentsList) {
            // a refresh also brings the posts deleted since the last one (delFlag 1): not rows
            if (moment.thing != null && moment.thing.delFlag != 1 && indexOf(moment.thing.thingId) < 0) {
                moments.add(moment);
            }
        }
        this.hasMoreData = hasMoreData;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the row index for a thingId, or -1 when it is absent; rows with a null thing never
     * match.
     */
    private int indexOf(long thingId) {
        for (int i = 0; i < moments.size(); i++) {
            if (moments.get(i).thing != null && moments.get(i).thing.thingId == thingId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showMomentsPage(List<Moment> resultMomentsList, boolean isRerfesh, boolean hasMoreData, int position) {
        // position and isRerfesh are ignored; a page takes the same path as showMoments.
        showMoments(resultMomentsList, isRerfesh, hasMoreData);
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh state and passes on the hasMoreData value stored by the last
        // showMoments.
        ptrListView.onRefreshCompleted(hasMoreData);
    }

    @Override
    public void onRefreshComplete() {
        hideLoading();
    }

    @Override
    public void updateComment(int position, @NonNull Comment comment, boolean isAdd) {
        // A position outside the current list is ignored instead of throwing.
        if (position < 0 || position >= moments.size()) {
            return;
        }
        Moment moment = moments.get(position);
        if (moment.commentList == null) {
            moment.commentList = new ArrayList<>();
        }
        if (isAdd) {
            moment.commentList.add(comment);
        } else {
            // remove(Object) drops the first element that equals the comment; if none matches, the
            // list stays as it was.
            moment.commentList.remove(comment);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLike(int position, Like like, boolean isAdd) {
        if (position < 0 || position >= moments.size()) {
            return;
        }
        Moment moment = moments.get(position);
        if (moment.likeList == null) {
            moment.likeList = new ArrayList<>();
        }
        // Every like with the same uid is removed first, so a user appears at most once. For
        // example, with likes [A, B], a like by A with isAdd true gives [B, A], and with isAdd
        // false gives [B].
        for (Iterator<Like> it = moment.likeList.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().uid, like.uid)) {
                it.remove();
            }
        }
        if (isAdd) {
            moment.likeList.add(like);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * widget null: comment on the moment; a comment of another user: reply to it; an own comment:
     * offer to delete it.
     */
    @Override
    public void setCommentWidget(int position, CommentWidget widget) {
        Comment comment = widget == null ? null : widget.getData();
        // An own comment opens the delete menu and returns early, so the comment box state is left
        // untouched.
        if (comment != null && TextUtils.equals(comment.uid, UserUtils.currentUserId())) {
            CommentMenu menu = new CommentMenu(this);
            menu.setItemText("删除");
            menu.setOnItemClickListener(MomentsCommentCallback.create(this, position, comment));
            menu.show();
            return;
        }
        // Read by sendComment; they stay set until hideCommentBox resets them.
        commentPosition = position;
        replyTarget = comment;
        if (comment != null) {
            // Uses the name carried on the comment, otherwise looks it up by uid.
            String name = comment.userInfo != null ? comment.userInfo.getName() : UserUtils.getUserName(comment.uid);
            commentInput.setHint("回复" + name + ":");
        } else {
            commentInput.setHint("评论");
        }
        commentBar.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(commentInput);
    }

    private void sendComment() {
        String content = commentInput.getText().toString().trim();
        // Input that is only whitespace trims to empty and is refused, and the box stays open.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        // If the target row no longer exists or there is no current user, the box closes without
        // sending.
        if (commentPosition < 0 || commentPosition >= moments.size() || UserUtils.currentUser == null) {
            hideCommentBox();
            return;
        }
        Moment moment = moments.get(commentPosition);
        // A comment on the moment itself sends a null recipient and msgId 0. For a reply without
        // userInfo, a UserInfo is built that carries only the uid.
        UserInfo to = null;
        long msgId = 0;
        if (replyTarget != null) {
            to = replyTarget.userInfo;
            if (to == null) {
                to = new UserInfo();
                to.setId(replyTarget.uid);
            }
            msgId = replyTarget.msgId;
        }
        presenter.addComment(commentPosition, UserUtils.currentUser, to, content, moment, msgId);
        // The input is cleared and the box closed, which also resets commentPosition and
        // replyTarget.
        commentInput.setText("");
        hideCommentBox();
    }

    private void hideCommentBox() {
        // Reset here so a later send cannot write to a stale row or reply target.
        commentPosition = -1;
        replyTarget = null;
        KeyboardUtils.hideKeyboard(commentInput);
        commentBar.setVisibility(View.GONE);
    }

    /**
     * Keyboard closed by the user: the comment box goes with it.
     */
    @Override
    public void onLikeStateChanged(int keyboardHeight, boolean shown) {
        // keyboardHeight is unused; only a hide while the box is open matters.
        if (!shown && commentBar.getVisibility() == View.VISIBLE) {
            hideCommentBox();
        }
    }

    @Override
    public void showImagePreview(@NonNull ArrayList<String> imgUrlList, @NonNull ArrayList<Rect> rectList, int index) {
        photoPagerManager.show(imgUrlList, rectList, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed publish leaves the list as it is.
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            loadFirstPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the photo pager first, then the comment box, and only then leaves the
        // activity.
        if (photoContainer.getVisibility() == View.VISIBLE) {
            photoPagerManager.onExit();
        } else if (commentBar.getVisibility() == View.VISIBLE) {
            hideCommentBox();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached, the photo pager released and the view holder pool cleared
        // before the base class runs its own onDestroy.
        presenter.detachView();
        photoPagerManager.release();
        MomentViewHolder.clearPool();
        super.onDestroy();
    }
}
