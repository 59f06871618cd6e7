/*
 * Builds a grid of meeting participants followed by two action cells. Cell 0 is the current user,
 * cells 1 to n are users at index position minus one, cell n+1 is the delete button and cell n+2
 * is the add button, so getCount returns n+3; with two users, cells 3 and 4 are the buttons.
 * editMode, set through setEditMode, shows a delete badge on each listed user and hides the add
 * cell.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.List;

public class ReserveMeetAdapter extends BaseAdapter {
    private Context context;
    private UserInfo currentUser;
    /**
     * Read on each bind; after changing it, the caller must notify the adapter for the grid to
     * redraw.
     */
    private boolean editMode = false;
    private List<UserInfo> users;

    public ReserveMeetAdapter(Context context, List<UserInfo> users, UserInfo currentUser) {
        this.context = context;
        this.users = users;
        this.currentUser = currentUser;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // Three extra cells: the current user, the delete button and the add button.
        return users.size() + 3;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView deleteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so nothing carries over from a recycled cell.
        convertView = LayoutInflater.from(context).inflate(R.layout.reserve_meet_item, null, false);
        ViewHolder holder = new ViewHolder();
        holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.delimg);
        convertView.setTag(holder);
        if (users.size() + 1 == position) {
            holder.deleteView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.setImageResource(R.drawable.delete_group_people);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText("删除");
        } else if (users.size() + 2 == position) {
            holder.deleteView.setVisibility(View.GONE);
            if (editMode) {
                // INVISIBLE hides the add button but keeps the cell's space in the grid.
                holder.avatarView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
            } else {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setImageResource(R.drawable.add_group_people);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText("添加");
            }
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            String name;
            String photo;
            String sex;
            if (position == 0) {
                name = currentUser.getName();
                // The current user's photo and sex come from AppPrefs, not from currentUser;
                // numType 3 shows the default icon instead.
                if (currentUser.getNumType() == 3) {
                    holder.avatarView.setImageResource(R.drawable.default_male_icon);
                } else {
                    photo = AppConfig.baseUrl + AppPrefs.getPhoto();
                    sex = AppPrefs.getSex();
                    GlideImageLoader.loadAvatarFallback(context, photo, holder.avatarView, sex);
                }
                holder.deleteView.setVisibility(View.GONE);
            } else {
                // Offset by one because cell 0 holds the current user.
                UserInfo user = users.get(position - 1);
                int numType = user.getNumType();
                if (editMode) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                name = user.getName();

                // numType 3 or 4 shows the default icon; any other type loads baseUrl plus the
                // photo path.
                if (numType == 3 || numType == 4) {
                    holder.avatarView.setImageResource(R.drawable.default_male_icon);
                } else {
                    photo = AppConfig.baseUrl + user.getPhoto();
                    sex = user.getSex();
                    GlideImageLoader.loadAvatarFallback(context, photo, holder.avatarView, sex);
                }
            }
            holder.nameView.setText(name);
        }
        return convertView;
    }
}
