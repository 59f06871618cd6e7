/*
 * Fills a grid with meeting participants and, unless it is turned off, one extra "add" cell at the
 * end. A participant cell shows a fixed default icon or an avatar loaded from AppConfig.baseUrl
 * plus the photo path, along with the name. The cell is then styled by its state code: either full
 * color with no badge, or faded and desaturated with a mute, offline or joining badge. Any binding
 * error is logged and the view is returned as it stood.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import java.util.List;

public class UserGridAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> userList;
    /**
     * Starts as true, so a new adapter reports one more cell than there are users until
     * setShowAddButton(false) is called.
     */
    private boolean showAddButton = true;

    public UserGridAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.userList = list;
    }

    /**
     * The change shows only when the grid next calls getCount and getView, that is, after the grid
     * is refreshed.
     */
    public void setShowAddButton(boolean show) {
        showAddButton = show;
    }

    @Override
    public int getCount() {
        // With three users and the add cell shown, the count is 4 and position 3 is the add cell.
        return !showAddButton ? userList.size() : userList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_item, null, false);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_avatar_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh matrix is made on each bind: saturation 1 keeps full color and 0.1 almost greys
        // the avatar. Each branch sets alpha, filter and badge explicitly because recycled cells
        // keep their earlier values.
        ColorMatrix cm = new ColorMatrix();
        try {
            // The position one past the last user is the add cell, which is reached only when the
            // count includes it.
            if (position == userList.size()) {
                holder.nameView.setText("添加");
                holder.avatarView.setImageResource(R.drawable.add_member);
                holder.avatarView.setAlpha(1f);
                cm.setSaturation(1);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                holder.avatarView.setColorFilter(filter);
                holder.stateView.setVisibility(View.GONE);
            } else {
                final UserInfo info = userList.get(position);
                // Entries with numType 3 or 4 skip the remote load and get the default icon; 3 is
                // the numType that MeetRoomChooseAdapter gives to selected rooms.
                if (info.getNumType() == 3 || info.getNumType() == 4) {
                    holder.avatarView.setImageResource(R.drawable.default_male_icon);
                } else {
                    String avatarurl = AppConfig.baseUrl + info.getPhoto();
                    String sex = info.getSex();
                    GlideImageLoader.loadAvatarFallback(context, avatarurl, holder.avatarView, sex);
                }
                holder.nameView.setText(info.getName());

                // Codes 6003 and 60080 show full color with no badge. 60070 shows the mute badge.
                // 6006, 6004 and 6008 show the offline badge. 6002 and every other code show the
                // joining badge. All badged states use half alpha and low saturation.
                switch (info.getState()) {
                    case 6003:
                        holder.avatarView.setAlpha(1f);
                        cm.setSaturation(1);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setVisibility(View.GONE);
                        break;
                    case 60080:
                        holder.avatarView.setAlpha(1f);
                        cm.setSaturation(1);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setVisibility(View.GONE);
                        break;
                    case 60070:
                        holder.avatarView.setAlpha(0.5f);
                        cm.setSaturation(0.1f);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setImageResource(R.drawable.iv_meeting_mute);
                        holder.stateView.setVisibility(View.VISIBLE);
                        break;
                    case 6006:
                        holder.avatarView.setAlpha(0.5f);
                        cm.setSaturation(0.1f);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setImageResource(R.drawable.iv_meeting_offline);
                        holder.stateView.setVisibility(View.VISIBLE);
                        break;
                    case 6004:
                        holder.avatarView.setAlpha(0.5f);
                        cm.setSaturation(0.1f);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setImageResource(R.drawable.iv_meeting_offline);
                        holder.stateView.setVisibility(View.VISIBLE);
                        break;
                    case 6008:
                        holder.avatarView.setAlpha(0.5f);
                        cm.setSaturation(0.1f);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setImageResource(R.drawable.iv_meeting_offline);
                        holder.stateView.setVisibility(View.VISIBLE);
                        break;
                    case 6002:
                    default:
                        holder.avatarView.setAlpha(0.5f);
                        cm.setSaturation(0.1f);
                        holder.avatarView.setColorFilter(new ColorMatrixColorFilter(cm));
                        holder.stateView.setImageResource(R.drawable.iv_meeting_joining);
                        holder.stateView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            // Only the message is logged, and the cell is returned with whatever was bound before
            // the failure.
            LogUtil.error(e.getMessage());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView stateView;
    }
}
