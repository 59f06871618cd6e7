/*
 * Binds Baidu map POI results into rows with a name, an address, and a check mark on the row at
 * selectedIndex. Position 0 shows "[位置]" in place of its name.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * 百度地图 位置显示列表适配器
 */
public class LocationAdapter extends BaseListAdapter<PoiInfo> {

    /**
     * Starts at 0, so the first row is checked until setSelectedIndex is called.
     */
    private int selectedIndex;  // 当前选中的索引

    public LocationAdapter(Context context, List<PoiInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PoiInfo data, int position) {
        TextView nameTv = holder.findView(R.id.adapter_baidumap_location_name);
        TextView addressTv = holder.findView(R.id.adapter_baidumap_location_address);
        ImageView checkedIv = holder.findView(R.id.adapter_baidumap_location_checked);

        if (position == selectedIndex) {
            checkedIv.setVisibility(View.VISIBLE);
        } else {
            checkedIv.setVisibility(View.GONE);
        }
        if (position == 0) {
            nameTv.setText("[位置]");
        } else {
            nameTv.setText(data.name);
        }

        addressTv.setText(data.address);
    }

    /**
     * Only stores the index; the check mark moves when convert next runs for the rows.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

}
