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
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.chat.R;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the followed / all service numbers list and of its search: icon, name and description.
 * The list pages (isSearch false) sort by the pinyin of the name and show a letter bar (the first
 * letter of schar, "#" for anything else) above the first row of each letter; search results show
 * none. The list given to the constructor is the one shown: the pages refill it in place.
 */
public class ServiceIdAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServiceIdInfo> services;
    private final boolean isSearch;

    public ServiceIdAdapter(Context context, List<ServiceIdInfo> services, boolean isSearch) {
        this.context = context;
        this.services = services;
        this.isSearch = isSearch;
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
        return position;
    }

    private static String letterOf(ServiceIdInfo info) {
        String schar = info.getSchar();
        if (TextUtils.isEmpty(schar) || !Character.isLetter(schar.charAt(0)) || schar.charAt(0) > 'z') {
            return "#";
        }
        return schar.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_id, parent, false);
        }
        ServiceIdInfo info = services.get(position);
        TextView catalogView = (TextView) convertView.findViewById(R.id.service_catalog);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.service_id_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.service_id_name);
        TextView descView = (TextView) convertView.findViewById(R.id.service_id_desc);

        String letter = letterOf(info);
        if (!isSearch && (position == 0 || !letter.equals(letterOf(services.get(position - 1))))) {
            catalogView.setVisibility(View.VISIBLE);
            catalogView.setText(letter);
        } else {
            catalogView.setVisibility(View.GONE);
        }
        nameView.setText(info.getSname());
        descView.setText(info.getSdesc());

        String icon = info.getIcondata() == null || TextUtils.isEmpty(info.getIcondata().getImgurl())
                ? "" : AppConfig.baseUrl + info.getIcondata().getImgurl();
        Glide.with(context).load(icon).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.service_default_cion).error(R.drawable.service_default_cion).into(iconView);
        return convertView;
    }
}
