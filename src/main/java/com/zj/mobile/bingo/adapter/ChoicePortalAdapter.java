/*
 * Shows a RecyclerView list of content names with one highlighted row. Each bound row gets its
 * name, then blue text and the selected state if its position equals selectedPosition, or gray
 * text otherwise. A tap on a row's text stores that row's position and calls notifyDataSetChanged,
 * so every visible row rebinds and the highlight moves. selectedPosition starts at 0, so the first
 * row is highlighted until a tap.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.bean.KeyLoginBean;
import com.zj.mobile.chat.R;

import java.util.List;

public class ChoicePortalAdapter extends RecyclerView.Adapter<ChoicePortalAdapter.ViewHolder> {

	private List<KeyLoginBean.ContentBean> contentList ;

	private Context context ;

	public int selectedPosition ;

	public ChoicePortalAdapter(List<KeyLoginBean.ContentBean> contentList , Context context) {
		this.contentList = contentList ;
		this.context = context ;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		// Inflating with the parent but attachToRoot false lets the item take the parent's layout
		// params while the RecyclerView does the attaching itself.
		View item = LayoutInflater.from(context).inflate(R.layout.item_choice_portal,parent,false) ;
		ViewHolder viewHolder = new ViewHolder(item) ;
		return viewHolder ;
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder,final int position) {
		holder.tvItemCount.setText(contentList.get(position).getName());
		if (position == selectedPosition){
			holder.tvItemCount.setTextColor(context.getResources().getColor(custom.R.color.blue));
			holder.tvItemCount.setSelected(true);
		}else {
			holder.tvItemCount.setTextColor(context.getResources().getColor(custom.R.color.gray));
			holder.tvItemCount.setSelected(false);
		}
		holder.tvItemCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// position is the value captured when this row was bound; a tap on row 2 sets
				// selectedPosition to 2, and the full refresh repaints row 2 blue and the
				// previously highlighted row gray.
				selectedPosition =position ;
				ChoicePortalAdapter.this.notifyDataSetChanged();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	@Override
	public int getItemCount() {
		return contentList.size() ;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_item_account)
		TextView tvItemCount ;
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView) ;
		}
	}
}
