/*
 * Builds the header view for one moment's detail screen and keeps its like state in step with the
 * server. The constructor inflates the subclass layout, looks up the poster's profile, wires a
 * like and comment popup and then calls bindViews. bindViews fills in the avatar, name, date and
 * delete control, and passes image URLs to the onSingleImage or onImages hooks. Like and unlike
 * requests go through the repository. On success they update hasPraise on both moment and thing,
 * update the local like store and, on the UI thread, update the avatar strip. setLikes must run
 * before any like toggle, because it looks up the views that updateLikeAvatars uses.
 */
package com.zj.mobile.moments.widget.header;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.utils.DateUtils;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.widget.popup.BaseActionPopupWindow;
import com.zj.mobile.moments.widget.popup.ConfirmDialogPopup;
import com.zj.mobile.moments.widget.popup.LikeCommentPopup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public abstract class BaseMomentView {
  protected MomentRepository momentApi;

  protected LikeCommentPopup popupMenu;

  protected ChatDatabaseDao dataManager;//数据库管理器
  /**
   * Shared with subclasses: imageUrls collects the grid's URLs, and imageRects holds the on-screen
   * cell bounds passed to the image click listener.
   */
  protected ArrayList<String> imageUrls = new ArrayList<>();
  protected ArrayList<Rect> imageRects = new ArrayList<>();
  protected Moment moment;
  protected Thing thing;
  protected Activity activity;
  protected View itemView;
  protected UserInfo currentUser;
  private OnItemActionListener itemActionListener;
  private OnImageClickListener imageClickListener;

  private LinearLayout likeAvatarsLayout;
  private RelativeLayout likeContainer;

  private ArrayList<UserInfo> likeUsers;
  private ArrayList<Like> likes;

  public BaseMomentView(Activity activity, Thing thing, MomentRepository momentApi) {
    this.activity = activity;
    this.thing = thing;
    // getLayoutId is called from the constructor, so subclass versions can rely only on fields
    // assigned above it, such as thing.
    this.itemView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
    dataManager = new ChatDatabaseDao();
    // currentUser is the poster of the thing, not the signed-in user. bindViews calls getPhoto and
    // getName on it without a null check.
    this.currentUser = dataManager.findUserInfo(thing.uid);
    this.momentApi = momentApi;
    this.popupMenu = new LikeCommentPopup(activity) {
      @Override public void showAtAnchor(View v) {
        try {
          v.getLocationOnScreen(this.location);
          // The popup sits three quarters of the button width from the
          // right edge and 5dp above the button's top.
          int margin = (int) (v.getWidth() * 0.75);
          // At density 3 with the button top at y = 600, this gives 600 - 30 + 15 = 585. A
          // 40px-wide button gives a 30px right margin.
          int offsetY = this.location[1] - DensityUtil.dpToPx(this.mContext, 10.0F) +
              DensityUtil.dpToPx(this.mContext, 5.0F);
          this.mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, margin, offsetY);
          Animation animation = this.initShowAnimation();
          if (animation != null && this.initAnimaView() != null) {
            this.initAnimaView().startAnimation(animation);
          }
        } catch (Exception e) {
          // Any failure while showing is logged with its cause.
          Log.w("error", "error", e);
        }
      }
    };
    this.popupMenu.setListener(new LikeCommentPopup.LikeCommentListener() {
      @Override public void onLikeClick(Moment moment, int action) {
        // Action 0 sends a like and action 1 removes it; any other code is ignored.
        switch (action) {
          case 0://点击赞
            praise(moment);
            break;
          case 1://点击取消赞
            cancelPraise(moment);
            break;
        }
      }

      @Override public void onCommentClick(View view) {
        if (getItemActionListener() != null) {
          getItemActionListener().onItemClick(view);
        }
      }
    });
    // A minimal Moment that carries only the ids and the thing. hasPraise and myLike stay unset
    // until setLikes finds the signed-in user's like or a like request succeeds.
    this.moment = new Moment();
    this.moment.momentsId = thing.momentsId;
    this.moment.thing = thing;
    this.popupMenu.setMoment(moment);
    this.bindViews();
  }

  private void praise(Moment moment) {
    // The boolean selects the direction: false here, true in cancelPraise. onNext casts the value
    // to Result, so any other emitted type throws ClassCastException.
    momentApi.likeMoment(moment, false, new Subscriber() {
      @Override public void onNext(Object o) {
        onResult((Result) o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtil.showToast("点赞失败");
      }

      public void onResult(Result result) {
        if (result != null) {
          // Only a message equal to the success text "成功" counts. Any other message is shown as a
          // toast, and a null result is ignored.
          if (!TextUtils.isEmpty(result.msg) && TextUtils.equals(result.msg, "成功")) {
            moment.hasPraise = true;
            thing.hasPraise = true;
            Like like = new Like();
            like.momentsId = moment.momentsId;
            like.thingId = moment.thing.thingId;
            like.uid = AppPrefs.getUserId();
            // likeId comes back as a string and is parsed to long; a non-numeric value throws
            // NumberFormatException inside onNext.
            like.likeId = Long.parseLong(result.likeId);
            like.date = System.currentTimeMillis();
            like.delFlag = 0;
            momentApi.getLocalSource().saveLike(like);
            // Kept so that cancelPraise can later delete this like from the local store.
            moment.myLike = like;
            refreshLikeList(false);
          } else {
            ToastUtil.showToast(result.msg);
          }
        }
      }
    });
  }

  private void cancelPraise(Moment moment) {
    momentApi.likeMoment(moment, true, new Subscriber() {
      @Override public void onNext(Object o) {
        onResult((Result) o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtil.showToast("取消失败");
      }

      public void onResult(Result t) {
        if (t != null) {
          // On success the avatar is removed, and then the local row for moment.myLike is deleted.
          // A non-success message shows nothing, while a null result shows the failure toast.
          if (!TextUtils.isEmpty(t.msg) && TextUtils.equals(t.msg, "成功")) {
            moment.hasPraise = false;
            thing.hasPraise = false;
            refreshLikeList(true);
            momentApi.getLocalSource().deleteLike(moment.myLike);
          }
        } else {
          ToastUtil.showToast("取消失败");
        }
      }
    });
  }

  protected abstract int getLayoutId();

  protected void bindViews() {
    ImageView avatar = (ImageView) itemView.findViewById(R.id.avatar);
    GlideImageLoader.loadAvatarFallback(activity, AppConfig.baseUrl + currentUser.getPhoto(),
        avatar, "1");
    TextView nick = (TextView) itemView.findViewById(R.id.nick);
    nick.setText(currentUser.getName());
    TextView nickTv = (TextView) itemView.findViewById(R.id.create_time);
    nickTv.setText(DateUtils.formatDate(thing.date));
    // 点赞评论弹出菜单
    final View commentButton = itemView.findViewById(R.id.comment_button);
    commentButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Just before the popup opens it is given the current state: 1 when already liked, 0
        // otherwise.
        popupMenu.updateLikeState(moment.hasPraise ? 1 : 0);
        popupMenu.showAtAnchor(commentButton);
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    // The two type checks reduce to type 1. A list with exactly one image goes to onSingleImage,
    // and any other count, including zero, goes to onImages. Each URL is AppConfig.baseUrl
    // followed by the image's path.
    if (thing.type != 0
        && thing.type == 1
        && thing.imgList != null) {
      List<String> images = new ArrayList<>();
      for (Thing.ImageDetail image : thing.imgList) {
        images.add(AppConfig.baseUrl + image.imgUrl);
      }
      if (images.size() == 1) {
        onSingleImage(images.get(0));
      } else {
        onImages(images);
      }
    }
    View view = itemView.findViewById(R.id.comment_praise_layout);
    view.setVisibility(View.GONE);
    TextView tvDelete = (TextView) itemView.findViewById(R.id.del_moment);
    // The delete control appears only when the poster id equals the signed-in user id.
    if (TextUtils.equals(thing.uid, AppPrefs.getUserId())) {
      tvDelete.setVisibility(View.VISIBLE);
      tvDelete.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          NBSEventTraceEngine.onClickEventEnter(v, this);
          ConfirmDialogPopup popup = new ConfirmDialogPopup(activity);
          popup.showAtCenter();
          popup.setActionListener(this::onDialogResult);
          NBSEventTraceEngine.onClickEventExit();
        }

        void onDialogResult(View view, BaseActionPopupWindow.ActionType actionType) {
          // Only Confirm proceeds; Cancel and any other action type do nothing.
          if (actionType != BaseActionPopupWindow.ActionType.Cancle
              && actionType == BaseActionPopupWindow.ActionType.Confirm) {
            // On the success message, the thing is deleted locally along with its
            // addedMsgOrLikeTable rows whose cthingsid matches. The activity then finishes with
            // RESULT_OK and the deleted id under cthingsid. Errors and other messages produce no
            // feedback.
            momentApi.deleteMoment("" + thing.thingId, new Subscriber() {
              @Override public void onNext(Object o) {
                onDeleteResult((Result) o);
              }

              @Override public void onCompleted() {

              }

              @Override public void onError(Throwable e) {

              }

              public void onDeleteResult(Result t) {
                if (TextUtils.equals(t.msg, "成功")) {
                  ToastUtil.showToast("删除成功");
                  momentApi.getLocalSource().deleteThing("" + thing.thingId);
                  dataManager.deleteRows(DatabaseHelper.addedMsgOrLikeTable, "cthingsid=?",
                      new String[] { String.valueOf(thing.thingId) });
                  Intent intent = new Intent();
                  intent.putExtra("cthingsid", thing.thingId);
                  activity.setResult(Activity.RESULT_OK, intent);
                  activity.finish();
                }
              }
            });
          }
        }
      });
    } else {
      tvDelete.setVisibility(View.GONE);
    }

    View dividerLine = itemView.findViewById(R.id.dividerline);
    dividerLine.setVisibility(View.GONE);
  }

  protected void onSingleImage(String imageUrl) {

  }

  protected void onImages(List<String> imageUrls) {

  }

  public View getItemView() {
    return itemView;
  }

  public void setLikes(ArrayList<Like> userLikes) {
    this.likes = userLikes;
    // The containers are looked up here and kept in fields, which updateLikeAvatars later needs.
    likeContainer =
        (RelativeLayout) getItemView().findViewById(R.id.headerview_bottom_likeavatars);
    likeAvatarsLayout = (LinearLayout)
        getItemView().findViewById(R.id.iv_like_useravatars);
    // The strip is hidden for a null or empty list, and a null list also returns before any avatar
    // is added.
    if (likes != null && likes.size() > 0) {
      likeContainer.setVisibility(View.VISIBLE);
    } else {
      likeContainer.setVisibility(View.GONE);
    }
    likeUsers = new ArrayList<>();
    int imageSize = DensityUtil.dpToPx(activity, 32.0F);
    int margin = DensityUtil.dpToPx(activity, 2.5f);
    if (likes == null) {
      return;
    }
    // Avatars are appended to whatever the layout already holds. Each like must carry a non-null
    // userInfo, and each avatar is tagged with it so updateLikeAvatars can find it again.
    for (Like like : likes) {
      UserInfo userInfo = like.userInfo;
      String url = AppConfig.baseUrl + userInfo.getPhoto();
      ImageView imageView = new ImageView(activity);
      GlideImageLoader.loadAvatarFallback(activity, url, imageView, "1");
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
      params.setMargins(margin, margin, margin, margin);
      likeAvatarsLayout.addView(imageView, params);
      likeUsers.add(userInfo);
      imageView.setTag(userInfo);
      // If the signed-in user is among the likers, the moment is marked as liked and that like is
      // kept as myLike for a later unlike.
      if (TextUtils.equals(userInfo.getId(), AppPrefs.getUserId())) {
        moment.hasPraise = true;
        thing.hasPraise = true;
        popupMenu.updateLikeState(moment.hasPraise ? 1 : 0);
        moment.myLike = like;
      }
    }
  }

  private void refreshLikeList(boolean isCancleLike) {
    // Subscriber callbacks may arrive on any thread. runOnUiThread runs the view change at once on
    // the UI thread, or posts it there otherwise.
    activity.runOnUiThread(() -> updateLikes(isCancleLike));
  }

  final void updateLikes(boolean isCancleLike) {
    updateLikeAvatars(isCancleLike);
  }

  private void updateLikeAvatars(boolean isCancleLike) {
    // The signed-in user's profile comes from the local database. It is both the tag matched on
    // removal and the source of the new avatar's photo.
    String uid = AppPrefs.getUserId();
    //查找uid的用户信息
    UserInfo userInfo = dataManager.findUserInfo(uid);
    int count = likeAvatarsLayout.getChildCount();
    if (isCancleLike) {
      // Removal compares tags to the looked-up profile with UserInfo.equals, and only the first
      // match is removed. A new like is appended after the existing avatars.
      for (int i = 0; i < count; i++) {
        //移除相应用户的头像
        if (likeAvatarsLayout.getChildAt(i).getTag().equals(userInfo)) {
          likeAvatarsLayout.removeViewAt(i);
          break;
        }
      }
    } else {
      //添加相应用户
      int imageSize = DensityUtil.dpToPx(activity, 32.0F);
      int margin = DensityUtil.dpToPx(activity, 2.5f);
      String userIconUrl = AppConfig.baseUrl + userInfo.getPhoto();
      ImageView imageView = new ImageView(activity);
      GlideImageLoader.loadAvatarFallback(activity, userIconUrl, imageView, "1");
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
      params.setMargins(margin, margin, margin, margin);
      likeAvatarsLayout.addView(imageView, params);
      imageView.setTag(userInfo);
    }
    //控制点赞栏的人员头像显示与隐藏
    if (likeAvatarsLayout.getChildCount() <= 0) {
      // Visibility follows the child count, so removing the last avatar hides the strip.
      likeContainer.setVisibility(View.GONE);
    } else {
      likeContainer.setVisibility(View.VISIBLE);
    }
  }

  public OnItemActionListener getItemActionListener() {
    return itemActionListener;
  }

  public void setItemActionListener(OnItemActionListener itemActionListener) {
    this.itemActionListener = itemActionListener;
  }

  public OnImageClickListener getImageClickListener() {
    return imageClickListener;
  }

  public void setImageClickListener(OnImageClickListener imageClickListener) {
    this.imageClickListener = imageClickListener;
  }

  public interface OnItemActionListener {
    void onItemClick(View view);
  }

  /**
   * Receives the shared URL and rectangle lists, which are reused across clicks, together with the
   * tapped position.
   */
  public interface OnImageClickListener {
    void onImagesClick(@NonNull ArrayList<String> imageUrls, @NonNull ArrayList<Rect> imageRects,
        int position);
  }
}
