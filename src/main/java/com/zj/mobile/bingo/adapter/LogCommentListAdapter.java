/*
 * Binds log comments to rows showing the commenter's avatar, name, message and update time. Views
 * are inflated once per recycled row and cached in a ViewHolder stored as the view's tag. Every
 * bind rewrites all four fields, so nothing from the row's earlier item remains. Avatars are
 * loaded through GlideImageLoader with a server URL and the comment's sex value.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.LogCommentListResponse;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * 日志评论列表：头像、评论人、评论内容、时间。列表按引用保存，调用方改动后 notifyDataSetChanged。
 */
public class LogCommentListAdapter extends BaseAdapter {

    private Activity activity;
    private List<LogCommentListResponse.ContentBean> comments;

    public LogCommentListAdapter(Activity activity, List<LogCommentListResponse.ContentBean> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_log_comment, parent, false);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_comment_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
            convertView.setTag(holder);
        } else {
            // The tag is set only when a row is inflated here, so any reused view must come from
            // this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        LogCommentListResponse.ContentBean comment = comments.get(position);
        holder.nameView.setText(comment.getUser());
        holder.contentView.setText(comment.getMsgs());
        holder.timeView.setText(comment.getUpdate_date());
        // A null photo becomes "", so the URL is the bare AppConfig.baseUrl rather than the root
        // followed by "null".
        String photo = comment.getPhoto() == null ? "" : comment.getPhoto();
        GlideImageLoader.loadAvatarFallback(activity, AppConfig.baseUrl + photo, holder.avatarView, comment.getSex());
        return convertView;
    }

    static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
    }
}
