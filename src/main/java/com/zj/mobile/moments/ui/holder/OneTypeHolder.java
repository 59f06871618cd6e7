package com.zj.mobile.moments.ui.holder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.base.item.MomentViewHolder;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图动态 (type 1): the pictures in a grid of three columns; a tap opens the photo pager.
 */
public class OneTypeHolder extends MomentViewHolder implements AdapterView.OnItemClickListener {
    private NoScrollGridView imageGrid;
    private final ArrayList<String> urls = new ArrayList<>();

    public OneTypeHolder() {
    }

    @Override
    public void initView(@NonNull View root) {
        if (imageGrid == null) {
            imageGrid = (NoScrollGridView) root.findViewById(R.id.image_grid);
            imageGrid.setOnItemClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.moments_item_images;
    }

    @Override
    protected void bindContent(int position, @NonNull View root, @NonNull Moment moment, int viewType) {
        urls.clear();
        List<Thing.ImageDetail> images = moment.thing.imgList;
        if (images != null) {
            for (Thing.ImageDetail image : images) {
                urls.add(AppConfig.baseUrl + image.imgUrl);
            }
        }
        imageGrid.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        imageGrid.setAdapter(new ImageAdapter(new ArrayList<>(urls)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getCallback() == null) {
            return;
        }
        ArrayList<Rect> rects = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Rect rect = new Rect();
            parent.getChildAt(i).getGlobalVisibleRect(rect);
            rects.add(rect);
        }
        ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
        while (rects.size() < adapter.getCount()) {
            rects.add(new Rect());
        }
        getCallback().showImagePreview(new ArrayList<>(adapter.urls), rects, position);
    }

    private class ImageAdapter extends BaseAdapter {
        private final List<String> urls;

        ImageAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) (convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(R.layout.moments_item_grid_image, parent, false));
            Glide.with(activity).load(urls.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.moments_error)
                    .error(R.drawable.moments_error)
                    .into(imageView);
            return imageView;
        }
    }
}
