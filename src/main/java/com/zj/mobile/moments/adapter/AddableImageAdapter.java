/*
 * Shows a grid of image paths or URLs through HolderAdapter, which inflates item_grid_image, gets
 * an AddableImageHolder from createHolder and calls bindView for each cell. setData replaces the
 * list and appends a fixed add-button entry, unless the list already holds nine items or already
 * contains that entry. In editable mode each cell gets a 10dp margin and a delete icon that
 * reports its position to the DeleteListener. The last cell shows the add-new image whenever the
 * list is not exactly nine long. onDeleteClick only forwards the position, so changing the data is
 * left to the listener.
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
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.base.HolderAdapter;
import com.zj.mobile.moments.adapter.base.item.ViewHolder;
import com.zj.mobile.moments.widget.imageview.ForceClickImageView;

import java.util.List;

/**
 * Function:展示图片，每张图片都可以删除，还可以添加图片,编辑时使用
 */
public class AddableImageAdapter extends HolderAdapter{
    private DeleteListener listener;
    /**
     * Marker entry that setData appends; the contains check stops data that already holds it from
     * getting a second copy.
     */
    private final String addButtonUrl = "drawable://2130837603";
    private boolean editable = false;

    /**
     * The casts rely on createHolder returning AddableImageHolder and on every list entry being a
     * String.
     */
    @Override
    public void bindView(int position, Object item, ViewHolder holder) {
        bindItem(position, (String) item, (AddableImageHolder) holder);
    }

    /**
     * 图片上传界面图片GridView的Adapter
     */
    public AddableImageAdapter(Context context, List<String> list, DeleteListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_image;
    }

    @Override
    public AddableImageHolder createHolder() {
        return new AddableImageHolder();
    }

    public void setData(List<String> data) {
        items.clear();
        items.addAll(data);
        // Example: 3 paths become 4 items with the marker last, while 9 entries stay 9, so a full
        // grid shows no add cell.
        if (!(items.size()== 9) && !items.contains(addButtonUrl)) {
            items.add(addButtonUrl);
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void bindItem(int position, String s, final AddableImageHolder holder) {
        // Null or empty entries skip all binding, including the margin and delete-icon visibility.
        if (TextUtils.isEmpty(s)) {
        } else {
            // Absolute file paths become a URI string through FileUtil before Glide loads them;
            // URLs and the marker are passed to Glide unchanged.
            if (s.startsWith("/")) {
                s = FileUtil.pathToUri(s).toString();
            }
            Glide.with(context).load(s).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into(holder
                    .imageView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            int margin = 0;
            if (editable) {
                margin = DensityUtil.dpToPx(10);
                // The add cell is found by position, not by value: with 4 items, position 3 gets
                // the add image and a hidden delete icon, but with 9 items every cell is
                // deletable.
                if (items.size() != 9 && position == items.size() - 1) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the add cell stays the
                    // same size as the others.
                    holder.deleteView.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(R.drawable.add_new_img).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into
                            (holder.imageView);
                } else {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    // The index is captured on each bind, so a recycled view's click listener is
                    // replaced with the current position.
                    final int pos = position;
                    holder.deleteView.setOnClickListener((view) -> onDeleteClick(pos, view));
                }
            }
            // Not editable means margin 0, which clears a 10dp inset left on a recycled view.
            params.setMargins(margin, margin, margin, margin);
            holder.imageView.setLayoutParams(params);
        }
    }

    void onDeleteClick(int pos, View view) {
        if (listener != null) {
            listener.onDelete(pos);
        }
    }

    /**
     * bindItem assumes both ids exist in the layout and that the image view's layout params are
     * RelativeLayout params.
     */
    class AddableImageHolder implements ViewHolder {

        public ForceClickImageView imageView;
        public ImageView deleteView;

        @Override
        public void initViews(View view) {
            imageView = (ForceClickImageView) view.findViewById(R.id.img);
            deleteView = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * The position is the index in the adapter's list at the time the cell was bound.
     */
    public interface DeleteListener {
        void onDelete(int position);
    }
}
