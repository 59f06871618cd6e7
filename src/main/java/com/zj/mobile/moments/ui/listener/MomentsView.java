package com.zj.mobile.moments.ui.listener;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.widget.commentwidget.CommentWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks through which loaded data reaches the moments screen. Each position argument is the
 * index of an item in the list the screen shows.
 */
public interface MomentsView {

    /**
     * return moments snapshot
     *
     * @param resultMomentsList list of result moments
     * @param isRerfesh  : if true,clear and refresh listview
     * @param hasMoreData: if true,listview has more data to load
     */
    void showMoments(List<Moment> resultMomentsList,boolean isRerfesh,boolean hasMoreData);

    /**
     * @param resultMomentsList list of result moments
     * @param isRerfesh  : if true,clear and refresh listview
     * @param hasMoreData: if true,listview has more data to load
     * @param position
     */
    void showMomentsPage(List<Moment> resultMomentsList,boolean isRerfesh,boolean hasMoreData,int position);

    /**
     * hide loading layer
     */
    void hideLoading();


    /**
     * update comment
     * @param position  item position
     * @param comment  comment item
     * @param isAdd  true:add,false:delete
     */

    void updateComment(int position, @NonNull Comment comment,boolean isAdd);

    /**
     * update like
     * @param position  item position
     * @param comment  like item
     * @param isAdd   true,add,false,delete
     */

    void updateLike(int position,Like comment,boolean isAdd);

    /**
     * set comment widget
     * @param position  item position
     * @param widget comment item
     */
    void setCommentWidget(int position, CommentWidget widget);

    void onRefreshComplete();


    /**
     * 图片预览
     */
    void showImagePreview(@NonNull ArrayList<String> imgUrlList, @NonNull ArrayList<Rect> rectList, int index);
}
