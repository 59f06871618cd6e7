/*
 * Base row holder for a moment feed item. Each bind caches its views on first use, then fills the
 * author, text, time, likes and comments; a subclass renders the rest in bindContent. Comment rows
 * are CommentWidget views taken from a static pool shared by all holders: removing them from the
 * comment layout returns them to the pool, and the next bind reuses them. Like and comment actions
 * from the popup or comment rows go to the MomentsPresenter with the last bound position.
 */
package com.zj.mobile.moments.adapter.base.item;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.presenter.MomentsPresenter;
import com.zj.mobile.moments.ui.activity.HomePageActivity;
import com.zj.mobile.moments.utils.DateUtils;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.widget.ClickShowMoreLayout;
import com.zj.mobile.moments.widget.SuperImageView;
import com.zj.mobile.moments.widget.commentwidget.CommentWidget;
import com.zj.mobile.moments.widget.popup.LikeCommentPopup;
import com.zj.mobile.moments.widget.praisewidget.PraiseWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说ViewItemHolder
 * 
 */
@NBSInstrumented
public abstract class MomentViewHolder implements View.OnClickListener, View.OnLongClickListener,
    ViewGroup.OnHierarchyChangeListener, ItemView<Moment> {
  /**
   * Static, so all holders share one pool of up to 35 widgets; clearPool empties it.
   */
  private static final ViewPool pool = new ViewPool(35);
  protected SuperImageView avatar;
  protected TextView nick;
  protected ClickShowMoreLayout textField;
  protected RelativeLayout contentLayout;


  protected TextView createTime;
  protected ImageView commentPress;
  protected FrameLayout commentButton;
  protected LinearLayout praiseLayout;
  protected PraiseWidget praise;
  protected View divider;
  protected LinearLayout commentLayout;


  private Moment moment;
  /**
   * Zero means not computed yet; the pixel value of 8dp is computed once, on the first bind.
   */
  private int padding = 0;
  private LikeCommentPopup likeCommentPopup;
  protected Activity activity;

  private MomentsPresenter callback;
  private int position;

  @Override
  public void bindView(int position, @NonNull View view, @NonNull Moment moment, int viewType) {
    if (padding == 0) {
      padding = DensityUtil.dipToPx(activity, 8);
    }
    this.moment = moment;
    this.position = position;
    // Must run before bindMoment, because it resets the avatar's listener to this holder, which
    // bindMoment then replaces.
    initViews(view);
    //绑定广场
    bindMoment(moment);
    //绑定内容
    bindContent(position, view, moment, viewType);
  }

  private void bindMoment(Moment moment) {
    // With no user info, the row shows an empty name and a default avatar.
    if(moment.thing.userInfo != null) {
      nick.setText(moment.thing.userInfo.getName());

      // The avatar URL is the configured base URL followed by the user's photo path.
      Glide.with(activity).load(AppConfig.baseUrl + moment.thing.userInfo.getPhoto())
              .centerCrop()
              .diskCacheStrategy(DiskCacheStrategy.SOURCE)
              .placeholder(R.drawable.default_male_icon)
              .error(R.drawable.default_male_icon)
              .into(avatar);
    }else{
      nick.setText("");
      avatar.loadDrawable(R.drawable.iv_avatar_man);
    }

    textField.setText(moment.thing.content);
    // Type 0 hides the content area; any other type shows it.
    if(moment.thing.type == 0){
      contentLayout.setVisibility(View.GONE);
    }else{
      contentLayout.setVisibility(View.VISIBLE);
    }

    // Replaces the listener set in initViews, so avatar taps open the author's home page.
    avatar.setOnClickListener(MomentClickListener.create(this, moment));
    createTime.setText(DateUtils.formatDate(moment.thing.date));
    //判断是否有点赞和评论
    updateVisibility(moment);
    List<UserInfo> likeList = new ArrayList<>();
    if (moment.likeList != null) {
      for (Like item : moment.likeList) {
        likeList.add(item.userInfo);

      }
    }
    praise.setDatas(likeList);
    bindComments(moment.commentList);
  }

  final void openHomePage(Moment moment, View view) {
    // Opens the home page only when the id is non-null and non-empty; otherwise it shows a toast.
    if(moment.thing.userInfo != null && moment.thing.userInfo.getId() != null && moment.thing.userInfo.getId().length() != 0){
      Intent intent = new Intent(activity, HomePageActivity.class);
      intent.putExtra("uid",moment.thing.userInfo.getId());
      activity.startActivity(intent);
    } else {
      ToastUtil.showToast("数据正在加载");
    }
  }

  private void initViews(View view) {
    if(avatar == null){
      avatar = (SuperImageView) view.findViewById(R.id.avatar);
    }
    if(nick == null) {
      nick = (TextView) view.findViewById(R.id.nick);
    }
    if(textField == null) {
      textField = ((ClickShowMoreLayout) view.findViewById(R.id.item_text_field));
    }

    if(contentLayout == null) {
      contentLayout = (RelativeLayout) view.findViewById(R.id.content);
    }
    if(createTime == null) {
      createTime = (TextView) view.findViewById(R.id.create_time);
    }
    if(commentPress == null) {
      commentPress = (ImageView) view.findViewById(R.id.comment_press);
    }
    if(commentButton == null) {
      commentButton = ((FrameLayout) view.findViewById(R.id.comment_button));
    }
    if(praiseLayout == null) {
      praiseLayout = (LinearLayout) view.findViewById(R.id.comment_praise_layout);
    }
    if(praise == null) {
      praise = (PraiseWidget) view.findViewById(R.id.praise);
    }
    if(divider == null) {
      divider = view.findViewById(R.id.divider);
    }
    if(commentLayout == null) {
      commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
    }
    if(likeCommentPopup == null) {
      likeCommentPopup = new LikeCommentPopup(activity);
    }

    // Re-registered on every bind; this holder dispatches all these clicks itself.
    avatar.setOnClickListener(this);
    nick.setOnClickListener(this);
    textField.setOnLongClickListener(this);
    commentButton.setOnClickListener(this);
  }


  private void updateVisibility(Moment moment) {

    // The block shows if either list has entries; the divider shows only if both do. Example: 2
    // comments and no likes gives praiseLayout visible, divider gone, praise gone, commentLayout
    // visible.
    if ((moment.commentList != null && moment.commentList.size() != 0) || (moment.likeList != null && moment.likeList.size() != 0)) {
      praiseLayout.setVisibility(View.VISIBLE);

      if ((moment.commentList != null && moment.commentList.size() != 0) && (moment.likeList != null && moment.likeList.size() != 0)) {
        divider.setVisibility(View.VISIBLE);
      } else {
        divider.setVisibility(View.GONE);
      }

      if (moment.likeList == null || moment.likeList.size() == 0) {
        praise.setVisibility(View.GONE);
      } else {
        praise.setVisibility(View.VISIBLE);
      }

      if (moment.commentList == null || moment.commentList.size() == 0) {
        commentLayout.setVisibility(View.GONE);
      } else {
        commentLayout.setVisibility(View.VISIBLE);
      }
    } else {
      praiseLayout.setVisibility(View.GONE);
    }
  }

  private void bindComments(List<Comment> datas) {
    // Returns early without touching old children; updateVisibility has already hidden
    // commentLayout in this case.
    if (datas == null || datas.size() == 0) {
      return;
    }
    // Set before removeAllViews so each removed widget is sent to onChildViewRemoved and back into
    // the pool.
    commentLayout.setOnHierarchyChangeListener(this);

    int dataSize = datas.size();
    // At most 100 comments are shown; with 150 comments, dataSize becomes 100.
    boolean flag = dataSize > 100;
    if (flag) {
      dataSize = 100;
    }

    // Emptying the layout refills the pool, so the loop below can take those same widgets back.
    commentLayout.removeAllViews();
    for (int i = 0; i < dataSize; i++) {
      CommentWidget commentWidget = pool.acquire();

      // A fresh widget gets its layout params, padding and line spacing here; pooled widgets keep
      // theirs from first use.
      if (commentWidget == null) {
        commentWidget = new CommentWidget(activity);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 1;
        params.bottomMargin = 1;
        commentWidget.setLayoutParams(params);
        commentWidget.setPadding(0, 0, padding, 0);
        commentWidget.setLineSpacing(4, 1);
      }

      // Background, listeners and text are set on each use, because a pooled widget still carries
      // its last row's state.
      commentWidget.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_selector_comment_widget));
      commentWidget.setOnClickListener(this);
      commentWidget.setOnLongClickListener(this);
      commentWidget.setCommentText(datas.get(i));
      commentLayout.addView(commentWidget);
    }
  }

  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    switch (v.getId()) {
      case R.id.comment_button: {
        if (moment == null) {
          NBSEventTraceEngine.onClickEventExit();
          return;
        }
        // The popup gets 1 when the moment is already liked, otherwise 0.
        likeCommentPopup.updateLikeState(moment.thing.hasPraise ? 1 : 0);
        likeCommentPopup.setListener(listener);
        likeCommentPopup.setAnchorView(commentPress);
        likeCommentPopup.setMoment(moment);
      }
      break;
    }

    // A tap on a comment row asks the presenter for a comment box for this row's position and that
    // widget.
    if (v instanceof CommentWidget) {//评论
      if (callback != null) {
        callback.showCommentBox(position, (CommentWidget) v);
      }
    }
    NBSEventTraceEngine.onClickEventExit();
  }

  @Override
  public boolean onLongClick(View v) {

      // Returns false, so long clicks are not consumed.
      return false;
  }

  @Override
  public void onChildViewAdded(View parent, View child) {}

  @Override
  public void onChildViewRemoved(View parent, View child) {
    // Only CommentWidget children are pooled; release returns false and drops the widget when the
    // pool is full.
    if (child instanceof CommentWidget) {
      pool.release((CommentWidget) child);
    }
  }

  public static void clearPool() {
    pool.clear();
  }

  /**
   * Uses the position field from the latest bind. likeAction 0 likes and 1 unlikes; any other
   * value is ignored.
   */
  private LikeCommentPopup.LikeCommentListener listener = new LikeCommentPopup.LikeCommentListener() {
    @Override
    public void onLikeClick(Moment moment, int likeAction) {
      if (callback != null) {
        switch (likeAction) {
          case 0:
            callback.likeMoment(position, moment, null);
            break;
          case 1:
            callback.unlikeMoment(position, moment, null);
            break;
          default:
            break;
        }
      }
    }

    @Override
    public void onCommentClick(View comment) {
      if (callback != null) {
        // Passes a null widget to the presenter.
        callback.showCommentBox(position, (CommentWidget) null);
      }

    }
  };

  @Override
  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void setCallback(MomentsPresenter callback) {
    this.callback = callback;
  }

  @Override
  public MomentsPresenter getCallback() {
    return callback;
  }

  protected abstract void bindContent(int position, @NonNull View root, @NonNull Moment moment,
      int viewType);

  /**
   * 对ListView尽可能多的CommentWidget进行回收
   * 最多能缓存35个CommentWidget
   */
  static class ViewPool {
    private int size;
    /**
     * Stack top; -1 means empty, and size minus 1 means full.
     */
    private int index = -1;
    private CommentWidget[] widgets;

    public ViewPool(int size) {
      this.size = size;
      widgets = new CommentWidget[size];
    }

    public synchronized CommentWidget acquire() {
      // Returns null when empty, so the caller creates a new widget.
      if (index == -1 || index > widgets.length) {
        return null;
      }
      // Pops the top widget and clears its slot.
      CommentWidget widget = widgets[index];
      widgets[index] = null;
      index--;
      return widget;
    }

    public synchronized boolean release(CommentWidget widget) {
      // Pushes while slots remain. With size 35, pushes go on until index reaches 34; after that,
      // release returns false.
      if (index == -1 || index < widgets.length - 1) {
        widgets[++index] = widget;
        return true;
      } else {
        return false;
      }

    }

    /**
     * Drops every pooled reference and marks the pool empty.
     */
    public void clear() {
      for (int i = 0; i < widgets.length; i++) {
        widgets[i] = null;
      }
      index = -1;
    }
  }
}
