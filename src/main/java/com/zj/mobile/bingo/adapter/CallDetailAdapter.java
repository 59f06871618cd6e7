/*
 * Shows call participants as rows with a name and an avatar, reading three parallel lists at the
 * same position. getView reuses a row and its AvatarHolder through the view tag. It loads the
 * avatar through GlideImageLoader, passing the sex value from AppPrefs.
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
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.List;

public class CallDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * avatarUrls is read at every position names has, so it must be at least as long as names.
     */
    private List<String> avatarUrls;
    private List<String> names;
    private List<String> ids;

    public CallDetailAdapter(Context context, List<String> avatarUrls, List<String> names, List<String> ids) {
        super();
        this.context = context;
        this.avatarUrls = avatarUrls;
        this.names = names;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AvatarHolder holder;

        if (convertView == null) {
            holder = new AvatarHolder();
            view = LayoutInflater.from(context).inflate(R.layout.call_detail_item, null, false);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.name = (TextView) view.findViewById(R.id.tv_username);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AvatarHolder) view.getTag();
        }

        holder.name.setText(names.get(position));

        // A null URL becomes an empty string, so imgPath is just AppConfig.baseUrl and the loader
        // is still called for that row.
        String avatar = avatarUrls.get(position) != null ? avatarUrls.get(position) : "";
        String imgPath = AppConfig.baseUrl + avatar;

        // fill the iv_avatar glide
        String sex = AppPrefs.getSex();
        // The sex comes from AppPrefs rather than from the row's data, so every row passes the
        // same value to the loader.
        GlideImageLoader.loadAvatarFallback(context, imgPath, holder.avatar, sex);

        return view;
    }

    private static class AvatarHolder {
        ImageView avatar;
        TextView name;
    }
}
