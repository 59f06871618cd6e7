/*
 * Shows one moment with its likes and comments, and lets the user comment or reply. onCreate looks
 * up the moment by the intent id, loads its likes and comments, picks a header by moment type and
 * image count, and hands the shared comment list to CommentAdapter. Tapping another user's comment
 * stores a ReplyTarget. The send button builds a Comment and passes it to the repository with a
 * SendCommentSubscriber, which saves and appends the comment on success and then clears the input.
 * Scrolling and an unlike event also clear the reply target and input.
 */
package com.zj.mobile.moments.ui.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.LIkeOrComment;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.di.component.DaggerMomentsComponent;
import com.zj.mobile.moments.di.module.ActivityModule;
import com.zj.mobile.moments.di.module.MomentsModule;
import com.zj.mobile.moments.listener.LikeStateListener;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.utils.KeyboardUtils;
import com.zj.mobile.moments.utils.PhotoPagerManager;
import com.zj.mobile.moments.widget.DotIndicator;
import com.zj.mobile.moments.widget.HackyViewPager;
import com.zj.mobile.moments.widget.header.BaseMomentView;
import com.zj.mobile.moments.widget.header.ImageMomentView;
import com.zj.mobile.moments.widget.header.SingleImageHeader;
import com.zj.mobile.moments.widget.header.TextMomentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscriber;
import rx.functions.Action1;

public class MomentsDetailActivity extends BaseActivity implements LikeStateListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.momentsdetail_listview)
    ListView listView;

    @BindView(R.id.ed_input)
    EditText ed_input;

    @BindView(R.id.photo_pager)
    HackyViewPager photoPager;

    @BindView(R.id.photo_container)
    ViewGroup photoContainer;

    @BindView(R.id.dot_indicator)
    DotIndicator indicator;

    private BaseMomentView headerView;

    private PhotoPagerManager photoPagerManager;

    @BindView(R.id.btn_send)
    TextView btn_send;

    private ChatDatabaseDao userManager;

    MomentRepository momentsManager;

    CommentAdapter commentAdapter;

    private ArrayList<Like> likes = new ArrayList<Like>();

    private ArrayList<Comment> comments = new ArrayList<Comment>();

    ActivityHandler handler;

    private Thing thing;

    private ReplyType replyType;

    /**
     * Set when the user taps someone else's comment; while it is non-null, send replies to that
     * comment's msgId and author instead of commenting on the moment.
     */
    ReplyTarget replyTarget;

    /**
     * uid is filled with the current user's id, not the id of the user being replied to.
     */
    class ReplyTarget {
        public UserInfo userInfo;
        public long msgId;
        public String uid;

        ReplyTarget(UserInfo userInfo, long msgId) {
            this.userInfo = userInfo;
            this.msgId = msgId;
            this.uid = AppPrefs.getUserId();
        }
    }

    class CommentAdapter extends BaseAdapter {

        /**
         * This is the same list object the activity passes in, so addComment also grows the
         * activity's comments field and keeps the position lookup in onItemClick aligned with the
         * rows.
         */
        private ArrayList<Comment> comments;

        public CommentAdapter(ArrayList<Comment> comments) {
            this.comments = comments;
        }

        public void addComment(Comment comment) {
            comments.add(comment);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty list rather than causing a failure.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int i) {
            return "ABC";
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused; every field below is set again, so no text or avatar from
            // a previous comment remains.
            if (view == null) {
                view = LayoutInflater.from(MomentsDetailActivity.this).inflate(R.layout.item_momentdetail_comments, null);
            }
            Comment comment = comments.get(i);
            UserInfo author = comment.userInfo;
            String url = AppConfig.baseUrl + author.getPhoto();
            ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
            GlideImageLoader.loadAvatarFallback(MomentsDetailActivity.this, url, imageView, "1");
            String author_nick = author.getName();

            TextView nickTextView = (TextView) view.findViewById(R.id.nick);
            nickTextView.setText(author_nick);

            String text_field = comment.content;
            TextView textView = (TextView) view.findViewById(R.id.item_text_field);
            // An empty to_uid marks a comment on the moment itself; sendComment sets to_uid only
            // when replying.
            if (TextUtils.isEmpty(comment.to_uid)) {
                textView.setText(text_field);
            } else {
                UserInfo to_userInfo = comment.to_userInfo;
                // For author "Ann" replying to "Bob", the text is "Ann回复Bob：hi". The first span
                // covers 0 to 3 ("Ann"). The second span starts after the two-character "回复" and
                // covers 5 to 8 ("Bob").
                String mast_str = author_nick + "回复" + to_userInfo.getName() + "：" + text_field;
                SpannableStringBuilder builder = new SpannableStringBuilder(mast_str);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.argb(255, 81, 127, 174));
                builder.setSpan(redSpan, 0, author_nick.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.argb(255, 81, 127, 174));
                builder.setSpan(greenSpan, 0 + 2 + author_nick.length(), author_nick.length() + 2 + to_userInfo.getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(builder);
            }

            View commentButton = view.findViewById(R.id.iv_comment);
            // Only the first comment row shows the comment icon. INVISIBLE rather than GONE keeps
            // the icon's space, so every row has the same layout.
            commentButton.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);

            return view;
        }
    }

    /**
     * Holds the activity only weakly, so a message queued for this handler does not keep a
     * finished activity alive. No message type is acted on.
     */
    static class ActivityHandler extends Handler {

        WeakReference<MomentsDetailActivity> activityRef;

        ActivityHandler(MomentsDetailActivity activity) {
            activityRef = new WeakReference<MomentsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (activityRef.get() != null) {
                switch (message.what) {
                    //这里不进行刷新
                    default:
                        break;
                }
            }
        }
    }

    private Action1<ArrayList<LIkeOrComment>> likeOrCommentCallback = new Action1<ArrayList<LIkeOrComment>>() {

        @Override
        public void call(ArrayList<LIkeOrComment> lIkeOrComments) {
            ToastUtil.showToast(lIkeOrComments.toString());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_momentsdetail);
        ButterKnife.bind(this);
        DensityUtil.attach(this, this);
        // The thing id arrives as a long and is turned into a string for the lookup; a missing
        // extra yields "-1".
        String extra = super.getIntent().getLongExtra("cthingsid", -1) + "";
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String content = ed_input.getText().toString().trim();
                // Every early return calls onClickEventExit, so each onClickEventEnter stays
                // paired with an exit.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入评论内容");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (thing == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Without a reply target, msgId is -1 and no recipient is set, which makes it a
                // comment on the moment itself.
                if (replyTarget != null) {
                    sendComment(content, thing, replyTarget.msgId, replyTarget.userInfo);
                } else {
                    sendComment(content, thing, -1, null);
                }
                //恢复默认状态
                KeyboardUtils.hideKeyboard(ed_input);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //给listview设置监听 当手指触摸屏幕，关闭软键盘
     listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //关闭软键盘
                KeyboardUtils.hideKeyboard(ed_input);
                // Any scroll state change, including the start of a drag, drops the reply target
                // and discards text typed so far.
                replyTarget = null;
                ed_input.setText(null);
                ed_input.setHint("评论");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

           });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                //点击评论item时，设置回复状态为ToComment 并显示弹出输入框
                if (headerView != null && view.equals(headerView.getItemView())){
                    NBSEventTraceEngine.onItemClickExit();
                    return ;
                } else {
                    // Header rows come first, so comment k sits at list position k plus the header count.
                    if (comments == null || comments.size() <= 0 || position < listView.getHeaderViewsCount()) {
                        NBSEventTraceEngine.onItemClickExit();
                        return ;
                    }
                    Comment comment = comments.get(position - listView.getHeaderViewsCount());
                    //如果这条评论不是自己的，则回复他，否则为默认状态
                    if (!TextUtils.equals(comment.userInfo.getId() ,AppPrefs.getUserId())) {
                        // Tapping another user's comment sets up a reply to that comment's id and
                        // author. Tapping one's own comment leaves any earlier reply target in
                        // place.
                        replyType = ReplyType.ToCommentUser;
                        UserInfo user = comment.userInfo;
                        long momentsId = Long.parseLong(comment.msgId  + "");
                        replyTarget = new ReplyTarget(user, momentsId);
                        //显示软键盘
                        hideKeyboard();
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }

            }
        });

        handler = new ActivityHandler(this);

        // The dispatcher gets this handler, which references the activity only weakly.
        MessageDispatcher.getInstance().setChatHandler(handler);

        userManager = new ChatDatabaseDao();

        // momentsManager must already be injected here. A null result skips everything below,
        // leaving an empty comment list with no header.
        thing = momentsManager.getLocalSource().queryThingById(extra);

        if (thing != null) {
            likes = (ArrayList<Like>) momentsManager.loadLikes(null, thing);
            comments = (ArrayList<Comment>) momentsManager.loadComments(null, thing);
            // Type 0 gets a text header. Type 1 gets a single-image header for one image and a
            // multi-image header for more than one. Any other type, or type 1 with a null or empty
            // image list, gets no header, and only comments are shown.
            if (thing.type == 0){
                headerView = new TextMomentView(this , thing, momentsManager);
            } else if (thing.type == 1) {
                if (thing.imgList !=null &&thing.imgList.size() == 1) {
                    headerView = new SingleImageHeader(this, thing, momentsManager);
                } else if (thing.imgList !=null &&thing.imgList.size() > 1){
                    headerView = new ImageMomentView(this, thing, momentsManager);
                }
                if (headerView != null) {
                    headerView.setImageClickListener(new BaseMomentView.OnImageClickListener() {
                        @Override
                        public void onImagesClick(@NonNull ArrayList<String> images,
                                                  @NonNull ArrayList<Rect> bounds,
                                                  int position) {
                            // photoPagerManager is assigned only at the end of onCreate, but this
                            // callback reads it at click time, after onCreate has finished.
                            photoPagerManager.show(images, bounds, position);
                        }
                    });
                }
            }
            if (headerView != null) {
                // The header shows the same likes list that was loaded above.
                headerView.setLikes(likes);
                listView.addHeaderView(headerView.getItemView());
                //头部监听器
                headerView.setItemActionListener(new BaseMomentView.OnItemActionListener() {

                    @Override
                    public void onItemClick(View view) {
                        // Tapping the header sets the reply type but leaves replyTarget unchanged,
                        // so a reply target picked earlier is still used on send.
                        replyType = ReplyType.ToMomentUser;
                        hideKeyboard();
                    }
                });
            }
        }

        // Passing the activity's own comments list lets the adapter and onItemClick read one
        // shared list.
        commentAdapter = new CommentAdapter(comments);
        listView.setAdapter(commentAdapter);

        photoPagerManager = PhotoPagerManager.create(this, photoPager, photoContainer, indicator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoPagerManager.release();
        // Clearing the reference means any message still queued for the handler finds no activity.
        handler.activityRef.clear();
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back while the photo pager is visible closes the pager instead of the screen. Repeats of
        // a held key (repeat count above 0) fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && photoContainer.getVisibility() == View.VISIBLE) {
            photoPagerManager.onExit();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initLogic() {
        // Injection fills momentsManager, which onCreate reads when looking up the thing.
        DaggerMomentsComponent.builder().setModule(new MomentsModule(getApplication())).build()
                .activityInjector(new ActivityModule(this)).injectMomentsDetail(MomentsDetailActivity.this);

    }

    /**
     * 显示软键盘
     */
    private void hideKeyboard() {
        // Opens the soft keyboard on the input field so the user can type a reply.
        KeyboardUtils.showKeyboard(ed_input);
    }

    @Override
    public void onLikeStateChanged(int position, final boolean isLike) {
        // On a like, the hint names the user being replied to if a reply target exists. On an
        // unlike, the input is cleared and the reply target dropped.
        if (isLike) {
            if (replyTarget != null) {
                String hint = "回复" + replyTarget.userInfo.getName() + ":";
                ed_input.setHint(hint);
            }
        } else {

            runOnUiThread(() -> resetInput());
            // replyTarget is cleared at once here; resetInput clears it again later on the UI
            // thread, together with the text and hint.
            replyTarget = null;
        }
    }

    final void resetInput() {
        replyTarget = null;
        ed_input.setText(null);
        ed_input.setHint("评论");
    }

    public void sendComment(String content, Thing thing, long msgId, UserInfo to_userInfo) {
        final Comment comment = new Comment();
        comment.uid = AppPrefs.getUserId();
        comment.momentsId = thing.momentsId;
        comment.thingId = thing.thingId;
        comment.delFlag = 0;
        comment.content = content;
        comment.date = System.currentTimeMillis();
        // The author info comes from the local user table, so the new row can show the sender's
        // avatar and name.
        comment.userInfo = userManager.findUserInfo(AppPrefs.getUserId());
        if (to_userInfo != null) {
            comment.to_uid = to_userInfo.getId();
            comment.to_userInfo = to_userInfo;
        }
        //发送评论信息
        momentsManager.sendComment(comment, msgId, new SendCommentSubscriber(this, comment));
    }

    /**
     * 回复类型
     */
    enum ReplyType {
        None,
        //回复朋友圈主人
        ToMomentUser,
        //回复评论用户
        ToCommentUser;
    }

    /**
     * Handles the send result. A success message adds the comment locally, and completion resets the
     * input once the comment was added.
     */
    static class SendCommentSubscriber extends Subscriber {
        final  MomentsDetailActivity activity;
        final   Comment  comment;
        /**
         * Set only by a success result in handleResult; onCompleted uses it to choose between
         * resetting the input and showing a failure toast.
         */
        private boolean added;

        SendCommentSubscriber( MomentsDetailActivity someArg,Comment chatMessage) {
            activity = someArg;
            comment = chatMessage;
        }

        @Override
        public void onCompleted() {
            if (added) {
                // This resetInput is the subscriber's own copy, which works through the activity
                // reference.
                activity.runOnUiThread(() -> resetInput());
            } else {
                activity.runOnUiThread(() -> ToastUtil.showToast("发布评论失败"));
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            ToastUtil.showToast("发布评论失败");
        }

        @Override
        public void onNext(Object o) {
            Result result = (Result) o;
            handleResult(result);
        }

        public void handleResult(Result result) {
            // Success is recognised only by an exact "成功" message. Any other message leaves added
            // false, so completion shows the failure toast.
            if (TextUtils.equals("成功", result.msg)) {
                // kept with the server's id, as a comment from the circle's box is, so the detail
                // opened again (from a reminder) lists it too
                comment.msgId = Long.parseLong(result.commentId);
                activity.momentsManager.getLocalSource().saveComment(comment);
                added = true;
                // Saving and flagging happen on the subscriber's thread; only the list update is
                // posted to the UI thread.
                activity.runOnUiThread(() -> addComment(comment));
            }
        }

        static void showSentComment(SendCommentSubscriber subscriber, Comment comment) {
            // Routes to the private addComment, which appends to the activity's adapter and
            // refreshes the list.
            subscriber.addComment(comment);
        }

        private void addComment(Comment comment) {
            activity.commentAdapter.addComment(comment);
        }

        final void resetInput() {
            activity.replyTarget = null;
            activity.ed_input.setText(null);
            activity.ed_input.setHint("评论");
        }
    }
}
