/*
 * Lists image folders with an "all" entry at position 0, followed by one row per Folder; each row
 * shows a name, path, image count and a cover loaded by Glide. Every position is shifted by one:
 * getCount adds one, and getFolder subtracts one and returns null for the first row. A selected
 * index, 0 by default, decides which row shows its indicator, and changing it rebinds the list.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.bean.Folder;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before setFolders; after a non-empty setFolders call it
     * refers to the caller's own list.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Counts the all entry, so 0 selects it and 1 selects the first folder.
     */
    int selectedIndex = 0;
    /**
     * Read once from resources in the constructor, while the Glide calls below size covers with
     * dip2px(72).
     */
    int coverSize;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // icon size
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * A non-empty list replaces the reference. Null or empty clears the current list instead,
     * which leaves only the all row.
     */
    public void setFolders(List<Folder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the all entry: 3 folders give 4 rows, and an empty list still gives 1.
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    /**
     * Position 0 maps to null, and position 3 maps to folders.get(2).
     */
    public Folder getFolder(int i) {
        if (i == 0) {
            return null;
        } else {
            return folders.get(i - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The ViewHolder constructor stores itself as the view's tag, which is how the else
            // branch gets it back.
            view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (holder != null) {
            if (position == 0) {
                holder.name.setText(R.string.folder_all);
                // The all row shows a fixed path and the total image count, with the first
                // folder's cover when it has one. With no folders, its cover is left as inflated
                // or recycled.
                holder.path.setText("/sdcard");
                holder.size.setText(String.format("%d%s", getTotalImageCount(), context.getResources().getString(R.string.photo_unit)));
                if (folders.size() > 0) {
                    Folder f = folders.get(0);
                    if (f != null && f.cover != null) {
                        Glide.with(context).load(new File(f.cover.path))
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.default_error)
                                .error(R.drawable.default_error)
                                .override(DensityUtil.dip2px(72),DensityUtil.dip2px(72))
                                .centerCrop()
                                .into(holder.cover);
                    } else {
                        holder.cover.setImageResource(R.drawable.default_error);
                    }
                }
            } else {
                holder.bind(getFolder(position));
            }
            // Set on every bind so a recycled row doesn't keep an old indicator.
            if (selectedIndex == position) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Adds up image counts across all folders: folders holding 4 and 6 images give 10.
     */
    private int getTotalImageCount() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (Folder f : folders) {
                count += f.images.size();
            }
        }
        return count;
    }

    class ViewHolder {

        ImageView cover;// thumbpage
        TextView name;
        TextView path;
        TextView size;
        ImageView indicator;

        ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            path = (TextView) view.findViewById(R.id.path);
            size = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }

        /**
         * A folder whose images list is null shows an asterisk in place of a count.
         */
        void bind(Folder folder) {
            if (folder != null && folder != null) {
                name.setText(folder.name);
                path.setText(folder.path);
                if (folder.images != null) {
                    size.setText(String.format("%d%s", folder.images.size(), context.getResources().getString(R.string.photo_unit)));
                } else {
                    size.setText("*" + context.getResources().getString(R.string.photo_unit));
                }
                if (folder.cover != null) {
                    Glide.with(context).load(new File(folder.cover.path))
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_error)
                            .error(R.drawable.default_error)
                            .override(DensityUtil.dip2px(72),DensityUtil.dip2px(72))
                            .centerCrop()
                            .into(cover);
                } else {
                    cover.setImageResource(R.drawable.default_error);
                }
            }
        }
    }

    /**
     * Rebinds only when the index actually changes.
     */
    public void setSelectedIndex(int i) {
        if (selectedIndex != i) {
            selectedIndex = i;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
