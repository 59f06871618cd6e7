/*
 * Supplies the cells of a member grid from a list of member ids. The special ids "+1" and "-1"
 * draw add and delete icons. Any other id is looked up first in a per-adapter cache and then in
 * ChatDatabaseDao, and its cell shows a name and an avatar. setEditable turns delete badges on or
 * off, setItems replaces the list contents, and release empties both collections and drops them.
 */
package com.zj.mobile.bingo.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.List;

/**
 * 对gridview的适配
 */
public class GroupMemberGridAdapter extends BaseAdapter {
    private Context context;

    /**
     * This is the caller's own list, not a copy, so the caller also sees setItems and release
     * clearing it.
     */
    private List<String> memberIds;
    /**
     * Only lookups that return a user are stored, so an id missing from the database is queried
     * again every time its cell is bound.
     */
    private HashMap<String, UserInfo> userInfoCache;

    private ChatDatabaseDao userInfoProvider;

    public GroupMemberGridAdapter(Context context, ChatDatabaseDao userInfoProvider, List<String> memberIds) {
        this.context = context;
        this.userInfoProvider = userInfoProvider;
        this.memberIds = memberIds;
        this.userInfoCache = new HashMap<>();
    }

    /**
     * Afterwards getCount returns 0, but setItems and getView read memberIds and must not be
     * called again.
     */
    public void release() {
        if (memberIds != null) {
            memberIds.clear();
        }

        memberIds = null;
        if (userInfoCache != null) {
            userInfoCache.clear();
        }

        userInfoCache = null;
        System.gc();
    }

    /**
     * Clears the list and then refills it, so passing the adapter's own list here would empty it
     * before addAll runs.
     */
    public void setItems(List<String> ids) {
        memberIds.clear();
        if (ids != null) {
            memberIds.addAll(ids);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberIds == null ? 0 : memberIds.size();
    }

    @Override
    public Object getItem(int position) {
        return memberIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The flag is read only in getView, so a change shows only after the grid rebinds its cells.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private boolean editable;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GridItemViewHolder viewHolder;
        // A recycled view keeps its holder in the tag. Every branch below sets the visibility of
        // all three views, so nothing from a previous cell carries over.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rkcloud_chat_manage_gridview_item, null);
            viewHolder = new GridItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GridItemViewHolder) view.getTag();
        }

        String id = memberIds.get(position);
        String photo = "";
        String sex = "";
        // 群成员id为"+1"时显示添加图标，为"-1"时显示删除图标
        if (id.equals("+1")) {
                viewHolder.nameText.setVisibility(View.INVISIBLE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.headerImage.setVisibility(View.VISIBLE);
                viewHolder.headerImage.setImageResource(R.drawable.chat_msg_add_icon);
        } else if (id.equals("-1")) {
                viewHolder.nameText.setVisibility(View.INVISIBLE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.headerImage.setVisibility(View.VISIBLE);
                viewHolder.headerImage.setImageResource(R.drawable.delete_group_people);
        } else {//显示对应的群成员信息
                UserInfo userInfo = null;
                if (userInfoCache.containsKey(id) && userInfoCache.get(id) != null) {//cache中有该用户的信息的话直接从缓存读取
                    userInfo = userInfoCache.get(id);
                } else {//缓存中没有该用户的信息的话从数据库中读取并把读取到的值存入缓存
                    userInfo = userInfoProvider.findUserInfo(id);
                    if (userInfo != null) {
                        userInfoCache.put(id, userInfo);
                    }
                }
                if (userInfo != null) {
                    // The avatar URL is AppConfig.baseUrl followed by the stored photo path. For
                    // an unknown user the photo stays empty, the id is shown as the name, and sex
                    // is set to "0".
                    photo = AppConfig.baseUrl + userInfo.getPhoto();
                    sex = userInfo.getSex();
                    viewHolder.nameText.setText(userInfo.getName());
                } else {
                    viewHolder.nameText.setText(id);
                    sex = "0";
                }
                GlideImageLoader.loadAvatarFallback(context, photo, viewHolder.headerImage, sex);

                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.headerImage.setVisibility(View.VISIBLE);
                // The id comparison ignores case, so with editable on, member "ABC" gets no badge
                // when the current user id is "abc".
                if (editable && !id.equalsIgnoreCase(AppPrefs.getCurrentUserId())) {//编辑状态下，除当前用户外的成员显示删除图标
                    viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                }
        }

        return view;
    }

    private class GridItemViewHolder {
        ImageView headerImage;
        TextView nameText;
        ImageView deleteIcon;

        public GridItemViewHolder(View view) {
            headerImage = (ImageView) view.findViewById(R.id.headerimg);
            nameText = (TextView) view.findViewById(R.id.name);
            deleteIcon = (ImageView) view.findViewById(R.id.delimg);
        }
    }
}
