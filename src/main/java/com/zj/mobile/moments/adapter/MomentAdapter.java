/*
 * Picks MultiTypeAdapter view types: a moment with exactly one image gets type 9, and any other
 * moment uses its thing's own type.
 */
package com.zj.mobile.moments.adapter;

import android.app.Activity;

import com.zj.mobile.moments.adapter.base.MultiTypeAdapter;
import com.zj.mobile.moments.model.entity.Moment;

public class MomentAdapter extends MultiTypeAdapter<Moment> {
	public MomentAdapter(Activity context , Builder<Moment> builder){
		super(context,builder);
	}

	@Override
	public int getItemViewType(int position) {
        return getItem(position).thing.imgList != null &&
                getItem(position).thing.imgList.size() == 1 ? 9 : getItem(position).thing.type;
    }

}
