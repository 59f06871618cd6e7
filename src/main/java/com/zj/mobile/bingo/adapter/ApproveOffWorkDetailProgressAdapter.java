/*
 * Feeds a ListView with the steps of an approval's progress timeline, one ScheduleBean per row.
 * getView reuses a recycled row through the ViewHolder stored in its tag. It then sets the avatar,
 * the update time split over two lines, the approver's name, the status message, and a status icon
 * and colour picked from the status code. The bottom connecting line is hidden on the last row so
 * the timeline ends there.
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
import com.zj.mobile.bingo.bean.approveDetailResponse;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import java.util.ArrayList;

public class ApproveOffWorkDetailProgressAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<approveDetailResponse.ScheduleBean> scheduleList;

    public ApproveOffWorkDetailProgressAdapter(Context context, ArrayList<approveDetailResponse.ScheduleBean> scheduleList) {
        this.context = context;
        this.scheduleList = scheduleList;
    }

    @Override
    public int getCount() {
        return this.scheduleList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.scheduleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its holder stored as the tag; a recycled row returns that
        // holder, so view binding runs once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_approve_progress, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String avatar = this.scheduleList.get(position).getPhoto();
        // An empty or null photo becomes "", so the URL handed to the loader is AppConfig.baseUrl
        // alone.
        if(TextUtils.isEmpty(avatar)){
            avatar = "";
        }else{
            avatar = avatar;
        }
        String sex = this.scheduleList.get(position).getSex();
        GlideImageLoader.loadAvatarFallback(context, AppConfig.baseUrl+avatar, holder.civAvatar, sex);
        // Replacing each space with a line break stacks the date and time, so "D T" becomes
        // "D\nT". getUpdate_date must be non-null.
        String update_date = scheduleList.get(position).getUpdate_date().replace(" ","\n");
        holder.tvTime.setText(update_date);

        String status = scheduleList.get(position).getStatus();
        // Statuses outside 0 to 4 match no branch, which leaves the icon and colour from whatever
        // row this view showed before.
        if("3".equals(status)||"4".equals(status)){
            //不通过
            holder.ivStatus.setBackgroundResource(R.drawable.oa_not_pass);
            holder.tvStatus.setTextColor(context.getResources().getColor(custom.R.color.gray));
        }else if("1".equals(status)){
            //审批中
            holder.ivStatus.setBackgroundResource(R.drawable.oa_ing);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange));
        }else if("0".equals(status)||"2".equals(status)){
            //通过
            holder.ivStatus.setBackgroundResource(R.drawable.oa_pass);
            holder.tvStatus.setTextColor(context.getResources().getColor(custom.R.color.gray));
        }
        String user = scheduleList.get(position).getUser();
        // The logged-in user's own step is labelled 我. getUserName must return non-null for equals
        // to run.
        String name = AppPrefs.getUserName().equals(user) ? "我" : user;
        holder.tvName.setText(name);
        holder.tvStatus.setText(scheduleList.get(position).getMsgs());
        // The line is hidden on the last row and set visible on the others, because a recycled
        // view may have been the last row before.
        if (position==scheduleList.size()-1) {
            holder.bottomLine.setVisibility(View.GONE);
        }else{
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.top_line)
        View topLine;
        @BindView(R.id.iv_status)
        ImageView ivStatus;
        @BindView(R.id.bottom_line)
        View bottomLine;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.civ_avatar)
        ImageView civAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
