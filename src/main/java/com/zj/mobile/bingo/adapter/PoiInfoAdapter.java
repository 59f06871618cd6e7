/*
 * Fills a list of map search results, one row per PoiInfo showing its name and address, with a
 * check mark only on the row at selectedPosition. setSelectedPosition only stores the index, so
 * the caller must trigger a redraw, for example with notifyDataSetChanged, for the mark to move.
 * The first result starts out checked.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * 地址信息列表适配器（BAIDU）
 * 
 * 
 */
public class PoiInfoAdapter extends BaseAdapter {

	/**
	 * Holds the three row views found once per inflated row, so recycled rows skip findViewById.
	 */
	static class PoiViewHolder {
		TextView nameView;
		TextView addressView;
		ImageView checkedView;
	}

	// 地址列表
	protected List<PoiInfo> poiList;
	protected LayoutInflater inflater;
	protected Context context;
	private int selectedPosition = 0;

	@Override
	public Object getItem(int arg0) {
		return getPoiInfo(arg0);
	}

	public PoiInfoAdapter(Context context, List<PoiInfo> poiList) {
		this.context = context;
		this.poiList = poiList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	public PoiInfo getPoiInfo(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		PoiViewHolder holder;
		// A recycled view without a tag is treated like no view, so a holder always exists before
		// the fields are set.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.adapter_baidumap_item, null);
			holder = new PoiViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.adapter_baidumap_location_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.adapter_baidumap_location_address);
			holder.checkedView = (ImageView) convertView.findViewById(R.id.adapter_baidumap_location_checked);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}

		PoiInfo poi = this.poiList.get(arg0);
		holder.nameView.setText(poi.name);
		holder.addressView.setText(poi.address);
		// Visibility is set in both branches because a recycled row may still show the mark from
		// another position.
		if (arg0 == selectedPosition) {
			holder.checkedView.setVisibility(View.VISIBLE);
		} else {
			holder.checkedView.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	
	
}
