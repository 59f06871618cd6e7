/*
 * Shows attachment images with their file names in a RecyclerView, loading each image through
 * Glide from either a local file or the server. The type given at construction picks the source
 * for every row. Each bind sets the name, the image and a click handler that reports the row's
 * current adapter position to the ItemClickListener.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.List;

/**
 * 附件图片列表。type 0：本地选择的图片路径；type 1：服务器上的附件路径（拼接在 AppConfig.baseUrl 之后）。
 * 列表按引用保存，调用方改动列表后 notifyDataSetChanged 即可；setData 换成新的列表。
 */
public class AttachmentRvAdapter extends RecyclerView.Adapter<AttachmentRvAdapter.ViewHolder> {

    private Activity activity;
    private List<String> items;
    private int type;
    private ItemClickListener itemClickListener;

    public AttachmentRvAdapter(Activity activity, List<String> items, int type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list, including one passed to setData, counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_attachment_rv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // For "a/b/c.jpg" the shown name is "c.jpg". A path with no "/" gives -1 + 1 = 0, so the
        // whole path is shown.
        String path = items.get(position);
        // 显示文件名，即路径最后一个 "/" 之后的部分
        holder.nameView.setText(path.substring(path.lastIndexOf("/") + 1));
        // Any type other than 1 is treated as a local file path.
        if (type == 1) {
            // With SOURCE disk caching, Glide keeps the original downloaded data, so rebinding a
            // row reloads from disk instead of downloading again while the cache holds it.
            Glide.with(activity).load(AppConfig.baseUrl + path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(holder.imageView);
        } else {
            Glide.with(activity).load(new File(path))
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(holder.imageView);
        }
        // The handler reads itemClickListener at click time, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is used instead of the bind-time position, so inserts or
                    // removals since binding still give the right index. It is NO_POSITION (-1)
                    // when the row no longer maps to an item.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_attachment);
            nameView = (TextView) itemView.findViewById(R.id.tv_attachment_name);
        }
    }
}
