/*
 * Lists check-in records as rows with a check icon, a formatted check time, and the user's avatar
 * and name looked up by uid in the local chat database. Rows are recycled through a CheckInHolder
 * stored as the view tag. The last row shows the second divider in place of the first.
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
import com.zj.mobile.bingo.bean.CheckInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import java.util.Date;
import java.util.List;

public class CheckInListAdapter extends BaseAdapter {

    protected Context context;
    protected List<CheckInfo> checkInfos;
    protected LayoutInflater inflater;

    public CheckInListAdapter(Context context, List<CheckInfo> checkInfos) {
        super();
        this.context = context;
        this.checkInfos = checkInfos;
        // The inflater is made once here and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return checkInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return checkInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckInHolder holder;

        // A recycled view without a tag is handled like a missing view and inflated again, so the
        // cast in the else branch only runs on tagged views.
        if (convertView == null || convertView.getTag() == null) {

            convertView = inflater.inflate(R.layout.check_in_list_item, null);
            holder = new CheckInHolder();

            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.divider1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
            holder.divider2 = (TextView) convertView.findViewById(R.id.line2);
            convertView.setTag(holder);

        } else {
            holder = (CheckInHolder) convertView.getTag();
        }

        CheckInfo checkInfo = checkInfos.get(position);

        // An ischeck value of "0" marks a checked row, which gets the selected icon and a visible
        // time; any other value hides the time. getIscheck must not be null here, because equals
        // is called on it.
        if (checkInfo.getIscheck().equals("0")) {
            holder.checkIcon.setImageResource(R.drawable.contact_check_selected);
            holder.timeText.setVisibility(View.VISIBLE);
            try {
                // check_time is parsed with "yyyy-MM-dd HH:mm". A parse failure is logged,
                // and the time text is cleared.
                Date date = DateUtil.parseDate(checkInfo.getCheck_time(), "yyyy-MM-dd HH:mm");
                // Only the formatted text or an empty string reaches the time view; the raw
                // check_time string is never shown.
                String checkTime = DateUtil.formatDisplayDate(date);
                holder.timeText.setText(checkTime);
            } catch (Exception e) {
                holder.timeText.setText("");
                LogUtil.info(e.toString());
            }
        } else {
            holder.checkIcon.setImageResource(R.drawable.contact_check_not);
            holder.timeText.setVisibility(View.GONE);
        }

        // A new ChatDatabaseDao lookup runs on every bind. receiver is dereferenced right away, so
        // each uid needs a stored user.
        UserInfo receiver = new ChatDatabaseDao().findUserInfo(checkInfo.getUid());
        // The stored photo path is appended directly to AppConfig.baseUrl.
        String imgUrl = AppConfig.baseUrl + receiver.getPhoto();
        String sex = receiver.getSex();
        GlideImageLoader.loadAvatarFallback(context,imgUrl,holder.headIcon,sex);

        holder.nameText.setText(receiver.getName());

        // For example, with 3 items, position 2 shows divider2 and hides divider1, and positions 0
        // and 1 do the reverse. Both visibilities are set every time because a recycled row may
        // carry the other state.
        if (position == checkInfos.size() - 1) {
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.VISIBLE);
        } else {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, so findViewById runs only when a row is inflated.
     */
    static class CheckInHolder {
        ImageView checkIcon;
        ImageView headIcon;
        TextView nameText;
        TextView timeText;
        TextView divider1;
        TextView divider2;
    }
}
