package com.zj.mobile.moments.ui.holder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.base.item.MomentViewHolder;
import com.zj.mobile.moments.model.entity.Moment;

import java.util.ArrayList;

/**
 * 单图动态 (any moment with exactly one picture): one larger picture; a tap opens the photo pager.
 */
public class NineTypeHolder extends MomentViewHolder implements View.OnClickListener {
    private ImageView singleImage;
    private String url;

    public NineTypeHolder() {
    }

    @Override
    public void initView(@NonNull View root) {
        if (singleImage == null) {
            singleImage = (ImageView) root.findViewById(R.id.img_single);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.moments_item_single;
    }

    @Override
    protected void bindContent(int position, @NonNull View root, @NonNull Moment moment, int viewType) {
        url = AppConfig.baseUrl + moment.thing.imgList.get(0).imgUrl;
        Glide.with(activity).load(url)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.moments_error)
                .error(R.drawable.moments_error)
                .into(singleImage);
        singleImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == singleImage) {
            if (getCallback() != null) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(url);
                ArrayList<Rect> rects = new ArrayList<>();
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                rects.add(rect);
                getCallback().showImagePreview(urls, rects, 0);
            }
            return;
        }
        super.onClick(v);
    }
}
