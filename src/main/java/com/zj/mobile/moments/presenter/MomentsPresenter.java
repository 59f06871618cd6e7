/*
 * Drives a moments feed view by building FriendsListReq requests, handing them to the
 * MomentRepository in dataModel, and showing the results in MomentsView. Each request runs as an
 * RxJava observable on the io scheduler and is observed on the Android main thread. There are two
 * paging paths: fetchFirstPage and fetchNextPage share pageNum and firstLoad, while fetchPage and
 * loadMore use loadedPage and userId. Like, unlike and comment actions update the view in the same
 * call that hands the change to the repository, without waiting for its callback. Before any of
 * these methods run, the injector must set dataModel and setView must have been called.
 */
package com.zj.mobile.moments.presenter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.req.FriendsListReq;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.ui.listener.MomentsView;
import com.zj.mobile.moments.utils.UserUtils;
import com.zj.mobile.moments.widget.commentwidget.CommentWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MomentsPresenter {

    /**
     * Sent as user_id only by fetchPage; it stays null until setUserId is called.
     */
    private String userId;
    /**
     * Last page delivered by fetchPage for userId; 0 before any.
     */
    private int loadedPage;
    /**
     * Package-private so that MomentsPresenterInjector can assign it; it is null until injection.
     */
    MomentRepository dataModel;
    /**
     * Page index for the first-page and next-page path: fetchFirstPage resets it to 0,
     * fetchNextPage increments it, and a failed next-page request decrements it.
     */
    private int pageNum;

    private boolean loadable = true;
    /**
     * Stays true until a first-page or next-page request completes, so view.onRefreshComplete
     * fires once per presenter, on whichever path completes first; errors leave it true.
     */
    private boolean firstLoad = true;
    private MomentsView view;
    /**
     * Holds every request subscription so detachView can cancel them together.
     */
    private CompositeSubscription subscriptions;
    private boolean filterFlag;

    public MomentsPresenter() {
        subscriptions = new CompositeSubscription();
        filterFlag = false;
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        dataModel.clearCache();
        // Resets pageNum but not loadedPage, so a later loadMore still continues from the last
        // page fetchPage delivered.
        fetchFirstPage();
    }

    /**
     * 上拉加载
     */
    public void loadMore() {
        // This requests the page after the last one loaded through fetchPage and does not use or
        // change pageNum.
        dataModel.clearCache();
        // Example: after fetchPage(2) has delivered, loadedPage is 2 and this asks for page 3; if
        // nothing has been delivered yet it asks for page 1.
        fetchPage(loadedPage + 1);
    }

    /**
     * 解绑view
     */
    public void detachView() {
        view = null;
        // In RxJava 1, a CompositeSubscription that has been unsubscribed also unsubscribes
        // anything added to it later, so fetches started after this deliver nothing.
        subscriptions.unsubscribe();
    }

    public void setView(MomentsView momentsView) {
        view = momentsView;
    }


    public void likeMoment(int position, Moment moment, Subscriber<Result> subscriber) {
        // The repository receives only the moment and the flag, where false means like and true
        // means unlike; this Like object goes only to the view.
        Like like = new Like();
        like.userInfo = UserUtils.currentUser;
        like.uid = UserUtils.currentUserId();
        like.momentsId = moment.momentsId;
        like.thingId = moment.thing.thingId;
        like.date = System.currentTimeMillis();
        dataModel.likeMoment(moment, false, subscriber);
        moment.thing.hasPraise = true;
        view.updateLike(position, like, true);
    }

    /**
     * Mirrors likeMoment with the flag set to true, and clears hasPraise before the view update.
     */
    public void unlikeMoment(int position, Moment moment, Subscriber<Result> subscriber) {
        Like like = new Like();
        like.userInfo = UserUtils.currentUser;
        like.uid = UserUtils.currentUserId();
        like.momentsId = moment.momentsId;
        like.thingId = moment.thing.thingId;
        like.date = System.currentTimeMillis();
        dataModel.likeMoment(moment, true, subscriber);
        moment.thing.hasPraise = false;
        view.updateLike(position, like, false);
    }

    /**
     * add comment
     *
     * @param position moment position
     * @param from     comment from user
     * @param to       target user, may be null
     */
    public void addComment(int position, UserInfo from, UserInfo to, String content, Moment moment, long momentsId) {
        Comment comment = new Comment();
        comment.uid = from.getId();
        comment.userInfo = from;
        // momentsId comes from moment.thing here, while the separate momentsId parameter goes only
        // to the repository call.
        comment.momentsId = moment.thing.momentsId;
        comment.thingId = moment.thing.thingId;
        comment.delFlag = 0;
        comment.content = content;
        comment.date = System.currentTimeMillis();
        // When to is null, the target fields keep their defaults.
        if (to != null) {
            comment.to_uid = to.getId();
            comment.to_userInfo = to;
        }
        dataModel.addComment(comment, momentsId);
        view.updateComment(position, comment, true);
    }

    /**
     * delete comment
     */
    public void deleteComment(int position, Comment comment) {
        // The view removes the comment immediately, without waiting for the repository.
        dataModel.deleteComment(comment);
        view.updateComment(position, comment, false);
    }


    public void showCommentBox(int position, CommentWidget widget) {
        view.setCommentWidget(position, widget);
    }


    public void showImagePreview(@NonNull ArrayList<String> urlList, @NonNull ArrayList<Rect> bounds, int index) {
        view.showImagePreview(urlList, bounds, index);
    }


    public void fetchFirstPage() {
        Log.e("liu", "refreshing");
        FriendsListReq friendsListReq = new FriendsListReq();
        friendsListReq.reqId = UUID.randomUUID().toString();
        friendsListReq.user_id = UserUtils.currentUserId();
        friendsListReq.action = "3001";
        // Any stored value other than "0" must have at least 13 characters, or substring throws
        // before the request is sent; fetchNextPage uses the part from index 14 on.
        friendsListReq.timestamp = UserUtils.loadTimestamp().equals("0") ? "0"
                : UserUtils.loadTimestamp().substring(0, 13);
        // 加载第一页
        pageNum = 0;
        friendsListReq.pageNum = "" + pageNum;
        // firstLoad is passed to the repository as well, and it is still true on the first call.
        addSubscription(dataModel.loadFriendsPage(friendsListReq, firstLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                    //TODO 非空判断
                            List<Moment> list = (List<Moment>) o;
                            showMomentsList(list);
                    }

                    private void showMomentsList(List<Moment> list) {
                        // A list of 20 or more items counts as a full page, so the view gets true
                        // for both flags; 19 items, an empty list or null give false.
                        view.showMoments(list, list == null ? false : list.size() >= 20, list == null ? false : list.size() >= 20);
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.hideLoading();
                            // Only this handler and onRefreshCompleted clear firstLoad.
                            if (firstLoad) {
                                firstLoad = false;
                                view.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // firstLoad stays true after an error, so the next completed load still
                        // calls onRefreshComplete.
                        e.printStackTrace();
                        if (null != view) {
                            view.hideLoading();
                        }
                    }


                }));
    }


    public void fetchNextPage() {
        Log.e("liu", "downing");
        FriendsListReq friendsListReq = new FriendsListReq();
        friendsListReq.reqId = UUID.randomUUID().toString();
        friendsListReq.user_id = UserUtils.currentUserId();
        friendsListReq.action = "3010";
        // The counter is incremented before sending, so the first call after fetchFirstPage asks
        // for page 1. A failed request moves it back.
        pageNum++;
        friendsListReq.pageNum = "" + pageNum;
        // Before any first page was stored the timestamp is still "0", which has no part after "|".
        String stored = UserUtils.loadTimestamp();
        // Example: a 28-character stored value sends its last 14 characters.
        friendsListReq.timestamp = stored.length() > 14 ? stored.substring(14) : "0";
        addSubscription(dataModel.loadFriendsPageFromServer(friendsListReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLoadMoreSuccess(o),
                        t -> onLoadMoreError(t),
                        () -> onRefreshCompleted()
                ));
    }

    private void onLoadMoreSuccess(List<Moment> list) {
        // Uses the same 20-item full-page rule as fetchFirstPage.
        view.showMoments(list, list == null ? false : list.size() >= 20, list == null ? false : list.size() >= 20);
    }

    /**
     * Rolls back pageNum and falls back to cached moments. hideLoading runs here right away and
     * again when the cache load finishes or fails.
     */
    private void onLoadMoreError(Throwable t) {
        Log.e("/liu", "req_error");
        // Example: pageNum 0 becomes 1 in fetchNextPage; after a failure it returns to 0, so the
        // next call asks for page 1 again.
        pageNum--;
        //Req Error
        addSubscription(dataModel.loadCachedMoments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onRefreshSuccess(o),
                        throwable -> onRefreshFailed(throwable),
                        () -> onLoadMoreDone()
                ));
        t.printStackTrace();
        if (null != view) {
            view.hideLoading();
        }
    }

    private void onRefreshSuccess(List<Moment> list) {
        view.showMoments(list, list == null ? false : list.size() >= 20, list == null ? false : list.size() >= 20);
    }

    /**
     * On a cache fallback failure the loading indicator is only hidden; the original error was
     * already printed.
     */
    final void onRefreshFailed(Throwable t) {
        view.hideLoading();
    }

    final void onLoadMoreDone() {
        view.hideLoading();
    }

    /**
     * Completion handler of fetchNextPage, with the same firstLoad handling as fetchFirstPage's
     * onCompleted.
     */
    final void onRefreshCompleted() {
        if (null != view) {
            view.hideLoading();
            if (firstLoad) {
                firstLoad = false;
                view.onRefreshComplete();
            }
        }
    }

    /**
     * Requests an explicit page for userId, not the current user, and sends no timestamp. Success
     * goes to showMomentsPage and completion is the no-op, so only an error calls hideLoading
     * here.
     */
    public void fetchPage(int page) {
        Log.e("/liu load", "1");
        FriendsListReq friendsListReq = new FriendsListReq();
        friendsListReq.pageNum = "" + page;
        friendsListReq.action = "3011";
        friendsListReq.reqId = UUID.randomUUID().toString();
        friendsListReq.user_id = userId;
//TODO onError 无法回调时处理的情况
        addSubscription(dataModel.loadRemoteFriendsPage(friendsListReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onPageLoaded(page, o),
                        t -> onFetchError(t),
                        MomentsPresenter::noop
                ));
    }

    private void onPageLoaded(int page, List<Moment> list) {
        // Set before the view call, so even an empty page moves loadedPage forward.
        loadedPage = page;
        // Example: if the first item's totalPage is 3, page 2 gives true and page 3 gives false; a
        // null or empty list gives false.
        boolean hasMore = list != null && !list.isEmpty() && page < list.get(0).totalPage;
        view.showMomentsPage(list, true, hasMore, page);
    }

    /**
     * Completion callback for fetchPage; results and errors are handled in onPageLoaded and
     * onFetchError.
     */
    private static void noop() {

    }

    /**
     * loadedPage is left unchanged here, so the next loadMore asks for the same page again.
     */
    private void onFetchError(Throwable throwable) {
        throwable.printStackTrace();
        if (null != view) {
            view.hideLoading();
        }
    }

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Must be called before fetchPage or loadMore, or user_id is sent as null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFilterFlag(boolean flag) {
        this.filterFlag = flag;
    }
}
