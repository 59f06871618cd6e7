/*
 * Feeds a ListView of service conversations from a list it shares with its caller, so on-screen
 * positions match that list. updateData replaces the list's contents and asks the view to redraw.
 * getView binds one row per call, reusing a recycled row view when one is given. It resets every
 * view in the row, so nothing from an earlier row shows through. Icons load through Glide from
 * AppConfig.baseUrl plus the row's image path.
 */
package com.zj.mobile.bingo.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.im.model.ServiceListResponse;
import com.zj.mobile.chat.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the service conversations list: icon, name, last message (a picture reads "[图片]"),
 * its time and the unread count. The list given to the constructor is the one shown: updateData
 * refills it, so the screen's positions stay the adapter's.
 */
public class ServiceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held, not copied: the caller's own list is filled in place, so anything the
     * caller changes in it shows after the next notifyDataSetChanged.
     */
    private final List<ServiceListResponse.ServiceInfo> services;

    public ServiceListAdapter(Context context, List<ServiceListResponse.ServiceInfo> services) {
        this.context = context;
        this.services = services;
    }

    /**
     * data must not be null, since addAll would throw on it.
     */
    public void updateData(List<ServiceListResponse.ServiceInfo> data) {
        // If the caller passes the shown list itself, clear and addAll are skipped. Clearing would
        // empty both, since they are one object, and nothing would be added back. The redraw below
        // still happens.
        if (data != services) {
            services.clear();
            services.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_msg_list, parent, false);
        }
        ServiceListResponse.ServiceInfo info = services.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.service_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.service_name);
        TextView contentView = (TextView) convertView.findViewById(R.id.tv_content);
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
        TextView countView = (TextView) convertView.findViewById(R.id.service_msg_count);
        nameView.setText(info.getServiceName());
        contentView.setText(info.getMsgType() == 8 ? "[图片]" : info.getMessage());
        // A time of 0 or less gives an empty label. Any other time is shown as month-day
        // hour:minute in the device's default locale.
        timeView.setText(info.getmMsgTime() > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(info.getmMsgTime())) : "");
        // The badge is hidden at zero or below. A count of 5 shows "5" and 150 shows "99+".
        if (info.getUnreadNum() > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(info.getUnreadNum() > 99 ? "99+" : String.valueOf(info.getUnreadNum()));
        } else {
            countView.setVisibility(View.GONE);
        }
        // With no image path the load gets an empty string, and the row keeps the default service
        // icon set as placeholder and error. DiskCacheStrategy.SOURCE caches the downloaded
        // original.
        String icon = TextUtils.isEmpty(info.getServiceImgUrl()) ? "" : AppConfig.baseUrl + info.getServiceImgUrl();
        Glide.with(context).load(icon).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.service_default_cion).error(R.drawable.service_default_cion).into(iconView);
        return convertView;
    }
}
