/*
 * Backs a list view with a list of strings, one text row per entry. Inflated rows are reused
 * through a tagged ViewHolder, and one of two divider views is shown depending on whether the row
 * is the last.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.mobile.chat.R;

import java.util.List;

public class LocalNumAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * The list is stored as the caller's own object, and getCount and getView read it on each
	 * call, so its contents must not change without the list being refreshed.
	 */
	private List<String> items;
	public LocalNumAdapter(Context context,List<String> items){
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups run only
		// when a row is first inflated.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.contact_local_detail_list_item, null);
			holder = new ViewHolder();
			holder.numView = (TextView) convertView.findViewById(R.id.tv_local_num);
			holder.divider1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
			holder.divider2 = (TextView) convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With three items, positions 0 and 1 show divider1 and position 2 shows divider2; both
		// visibilities are set every time because a recycled row keeps its earlier state.
		if(position == items.size() - 1){
			holder.divider1.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.VISIBLE);
		}else{
			holder.divider1.setVisibility(View.VISIBLE);
			holder.divider2.setVisibility(View.GONE);
		}
		holder.numView.setText(items.get(position));
		return convertView;
	}
	public final class ViewHolder{
		public TextView numView;
		public TextView divider1,divider2;
	}
}
