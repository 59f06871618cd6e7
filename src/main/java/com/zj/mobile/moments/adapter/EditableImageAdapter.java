/*
 * Shows image strings through HolderAdapter with the item_with_image layout, either as a read-only
 * grid or as an editable one. Unlike AddableImageAdapter, it removes an image itself: a delete
 * click drops the entry from items, tells the DeleteListener the old index and refreshes the view.
 * In read-only mode each cell's size is worked out from the item count and the screen width. In
 * editable mode each cell gets a 10dp margin, and the last cell becomes the add-new cell when the
 * count is not nine.
 */
package com.zj.mobile.moments.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.base.HolderAdapter;
import com.zj.mobile.moments.adapter.base.item.ViewHolder;
import com.zj.mobile.moments.widget.imageview.ForceClickImageView;

import java.util.List;

/**
 * 可编辑的（删除）图片adapter
 */
public class EditableImageAdapter extends HolderAdapter{
	private DeleteListener deleteListener;

	private boolean editable = false;//默认不可编辑
	private Context context2;

	@Override
	public void bindView(int position, Object item, ViewHolder holder) {
		bindItem(position, (String) item, (EditableImageHolder) holder);
	}

    public EditableImageAdapter(Context context, List data) {
		super(context, data);
		this.context2 = context;
    }

	@Override
	public int getLayoutId() {
		return R.layout.item_with_image;
    }

	@Override
	public EditableImageHolder createHolder() {
		return new EditableImageHolder();
    }

	/**
	 * The list is replaced as given; no add-button marker is appended here.
	 */
	public void setData(List<String> urls) {
        items.clear();
        items.addAll(urls);
		notifyDataSetChanged();
    }

	public void bindItem(int position, String s, final EditableImageHolder holder) {
		if (TextUtils.isEmpty(s)) {
		} else {
			if (s.startsWith("/")) {
				s = "file:///" + s;
			}
			Glide.with(context2).load(s).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into(holder
					.imageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			int margin = 0;
			if (editable) {
				margin = DensityUtil.dpToPx(10);
                if (items.size()!= 9 && position == items.size() - 1) {
					holder.deleteView.setVisibility(View.INVISIBLE);
					Glide.with(context2).load(R.drawable.add_new_img).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into
							(holder.imageView);
                    // Binding also writes the marker string into the last slot of items, so the
                    // data changes and not only the display.
                    items.set(position,"drawable://2130837603");
				} else {
					holder.deleteView.setVisibility(View.VISIBLE);
					final int pos = position;
					holder.deleteView.setOnClickListener((view) -> onDeleteClick(pos, view));
                }
			} else {
                // With 2 or 4 items each cell is a fixed 90dp square; otherwise three cells share
                // the screen width after 90dp and two 5dp gaps are set aside. Example: at 1080px
                // width with 3px per dp, (1080 - 270 - 30) / 3 = 260px per side.
                if (getCount()== 2|| getCount()== 4) {
					params.width = DensityUtil.dpToPx(90);
					params.height = DensityUtil.dpToPx(90);
				} else {
					int space = DensityUtil.dpToPx(90);
					int size = (context.getResources().getDisplayMetrics().widthPixels - space - 2 * DensityUtil
							.dpToPx(5)) / 3;
					params.width = size;
					params.height = size;
				}
			}
			params.setMargins(margin, margin, margin, margin);
			holder.imageView.setLayoutParams(params);
		}
	}

	/**
	 * The item is removed before the listener runs, so the listener sees the shortened list; the
	 * index passed is the one captured at bind time.
	 */
	void onDeleteClick(int pos, View view) {
        items.remove(pos);
		if (deleteListener != null) {
			deleteListener.onDelete(pos);
		}
		notifyDataSetChanged();
	}


	class EditableImageHolder implements ViewHolder {

		public ForceClickImageView imageView;
		public ImageView deleteView;

		@Override
		public void initViews(View view) {
			imageView = (ForceClickImageView) view.findViewById(R.id.img);
			deleteView = (ImageView) view.findViewById(R.id.iv_delete);
		}
	}

	public interface DeleteListener {
		void onDelete(int position);
	}
}
