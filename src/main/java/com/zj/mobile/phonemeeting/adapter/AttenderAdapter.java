/*
 * Binds meeting attenders into grid cells that show an avatar and a name. The RecyclerView
 * callbacks hand off to createHolder and bindHolder. bindHolder picks the avatar source from the
 * attender's numType: types "3" and "4" get the bundled default image. Other types look up a
 * stored photo path by uid in the local users table and load it over the network, or fall back to
 * the default image when no path is stored.
 */
package com.zj.mobile.phonemeeting.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import java.util.ArrayList;

public class AttenderAdapter extends BaseRecyclerAdapter<AttenderAdapter.AttenderHolder, PhoneMeetingRoomBean.MeetingAttender> {
    public AttenderAdapter(Activity activity, ArrayList<PhoneMeetingRoomBean.MeetingAttender> items) {
        super(activity, items);
    }

    /**
     * Looks up the two views once per inflated cell, so binding never repeats findViewById.
     */
    public class AttenderHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView avatar;

        public AttenderHolder(View convertView) {
            super(convertView);
            avatar = (ImageView) convertView.findViewById(R.id.attender_avatar);
            name = (TextView) convertView.findViewById(R.id.attender_name);
        }
    }

    @Override
    public AttenderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(AttenderHolder holder, int i) {
        bindHolder(holder, i);
    }

    public AttenderHolder createHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.griditemview_attender, null);
        AttenderHolder holder = new AttenderHolder(view);
        return holder;
    }

    public void bindHolder(AttenderHolder holder, int position) {
        PhoneMeetingRoomBean.MeetingAttender attender = getItem(position);
        String numType = attender.numType;
        // These two number types skip the database query and return early with the default avatar
        // and the name.
        if(numType.equals("3")||numType.equals("4")){
            holder.avatar.setImageResource(R.drawable.iv_avatar_man);
            holder.name.setText(attender.name);
           return;
        }
        // Looks up the attender's avatar path by uid in the users table; a null or empty result
        // means no stored photo.
        String photoPath = ChatApplication.getInstance().getDbHelper().queryPhotoPath(DatabaseHelper.usersInfoTable,
                "id=?", new String[]{
                        attender.uid}, null,
                null, null, AppConfig.methodFindPersonAvatarUrl);
        if (!TextUtils.isEmpty(photoPath)) {
            // The stored path is appended to AppConfig.baseUrl, so a stored "p" is loaded from
            // baseUrl + "p".
            photoPath = AppConfig.baseUrl + photoPath;
            GlideImageLoader.loadAvatarFallback(activity, photoPath, holder.avatar, "1");
        } else {
            holder.avatar.setImageResource(R.drawable.iv_avatar_man);
        }
        // The name is set whichever avatar source was used, so a recycled cell never keeps the
        // previous attender's name.
        holder.name.setText(attender.name);
    }
}
