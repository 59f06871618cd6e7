/*
 * Feeds a grid of approver avatars built from a list of UserInfo, showing at most three cells and
 * adding an "add" cell while there are fewer than three users. getView reuses views through a
 * holder kept in the view tag, and fills either the add cell or a user cell. It then hides the
 * connector icon on the third cell, and on every cell when the approval type is "CC".
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.chat.R;

import java.util.List;

public class ApproversGvAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo> users;
    private LayoutInflater inflater;
    private String approvalType;

    private int selectedPosition = -1;// 选中的位置

    public ApproversGvAdapter(Context context, List<UserInfo> users, String approvalType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
        this.approvalType = approvalType;
    }

    @Override
    public int getCount() {
        // 0 users gives 1 cell (add only) and 2 users give 3. Three or more users give 3 cells
        // with no add cell, so users past index 2 are not shown.
        if (users.size() < 3) {
            return users.size() + 1;
        }
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout
                    .item_approve_person, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position equal to the list size is the add cell; it is reachable only while there
        // are fewer than three users.
        if (position == users.size()) {// 最后一张, 即+ 号
            viewHolder.ivConnect.setVisibility(View.GONE);
            viewHolder.tvName.setText("点击添加");
            GlideImageLoader.loadResourceImage(context, R.drawable.oa_add, viewHolder
                    .civAvatar);
        } else {
            // Set back to visible because a reused view may carry a hidden icon from an earlier
            // cell.
            viewHolder.ivConnect.setVisibility(View.VISIBLE);
            viewHolder.tvName.setText(users.get(position).getName());
            String avatar = users.get(position).getPhoto();
            // An empty or null photo path becomes "", so the URL is baseUrl alone; otherwise the
            // path is appended to baseUrl.
            if (TextUtils.isEmpty(avatar)) avatar = "";
            String gender = users.get(position).getSex();
            avatar = AppConfig.baseUrl + avatar;
            GlideImageLoader.loadAvatarFallback(context, avatar, viewHolder.civAvatar, gender);
        }

        // Cell index 2 is always the last one shown, so its connector is hidden whatever branch
        // ran above.
        if (position == 2) {
            viewHolder.ivConnect.setVisibility(View.GONE);
        }

        // Applied last, so for "CC" it overrides the visible state set above on every cell.
        if ("CC".equals(approvalType)) {
            viewHolder.ivConnect.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.civ_avatar)
        ImageView civAvatar;
        @BindView(R.id.iv_connect)
        ImageView ivConnect;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
