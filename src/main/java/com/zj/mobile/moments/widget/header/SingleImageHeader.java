/*
 * Builds the moment header for a post that has exactly one image. getLayoutId offers the
 * single-image layout only for that case. bindViews shows or hides the text block. onSingleImage
 * starts the image load on the view's first pre-draw pass and scales the bitmap to fit a width
 * budget and a height cap. It also wires a click that hands the image URL and its on-screen
 * rectangle to the image click listener. availableWidth and targetHeight are worked out on the
 * first transform and then reused, while imageWidth is rewritten by every transform.
 */
package com.zj.mobile.moments.widget.header;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.utils.BitmapUtils;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.widget.ClickShowMoreLayout;
import com.zj.mobile.moments.widget.imageview.ForceClickImageView;

/**
 * 单张图片的朋友圈内容
 */

public class SingleImageHeader extends BaseMomentView {

    /**
     * Written and read only inside the transform below; its value is the bitmap's height divided
     * by its width.
     */
    private float imageRatio;

    /**
     * Screen width minus 90dp, in pixels; zero means it has not been computed yet, and the
     * transform fills it in once.
     */
    int availableWidth = 0;// 通过屏幕宽度计算得来，也就是占据的预留宽度
    /**
     * Height cap for the scaled bitmap, 175dp in pixels; also filled in lazily by the transform.
     */
    int targetHeight = 0;// 单位是像素
    /**
     * Width chosen by the most recent transform; each call overwrites it.
     */
    int imageWidth = 0;

    public SingleImageHeader(Activity activity, Thing thing, MomentRepository momentRepository) {
        super(activity, thing, momentRepository);
    }

    @Override
    protected int getLayoutId() {
        // Only a type-1 thing whose image list holds exactly one entry gets this layout; anything
        // else, including a null list, returns -1.
        if (thing.type == 1 && thing.imgList != null && thing.imgList.size() == 1) {
            return R.layout.headerview_custom_singleimage;
        }
        return -1;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        ClickShowMoreLayout clickShowMoreLayout = (ClickShowMoreLayout) itemView.findViewById(R.id.item_text_field);
        String content = thing.content;
        // isEmpty is true for both null and "", so a missing caption hides the field instead of
        // showing an empty block.
        if (TextUtils.isEmpty(content)) {
            clickShowMoreLayout.setVisibility(View.GONE);
        } else {
            clickShowMoreLayout.setVisibility(View.VISIBLE);
            clickShowMoreLayout.setText(content);
        }
    }

    @Override
    protected void onSingleImage(final String imageUrl) {
        final ForceClickImageView imageView = (ForceClickImageView) getItemView().findViewById(R.id.img_single);
        // The load is started from a pre-draw callback, and the listener removes itself after the
        // first pass, so one load is issued per call to onSingleImage.
        imageView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        Glide.with(activity)
                                .load(imageUrl)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.moments_error)
                                .error(R.drawable.moments_error)
                                .transform(new BitmapTransformation(activity) {
                                    @Override
                                    protected Bitmap transform(
                                        BitmapPool pool,
                                        Bitmap toTransform,
                                        int outWidth,
                                        int outHeight
                                    ) {

                                        // Example: a 1080px-wide screen at density 3 gives 1080 -
                                        // 270 = 810 for availableWidth and 525 for targetHeight.
                                        if (availableWidth == 0) {
                                            availableWidth =
                                                DensityUtil.getScreenWidth(activity)
                                                    - DensityUtil.dp2px(activity, 90f);
                                        }
                                        if (targetHeight == 0) {
                                            targetHeight = DensityUtil.dp2px(activity,
                                                175f
                                            );
                                        }
                                        // Height over width, so a taller image gives a larger
                                        // ratio; it is what keeps the aspect when the width
                                        // changes below.
                                        imageRatio = (float) toTransform.getHeight()
                                            / toTransform.getWidth();
                                        // Wide bitmaps are clamped to the available width, and
                                        // narrower ones keep their own width rather than being
                                        // enlarged.
                                        if (toTransform.getWidth() >= availableWidth) {
                                            imageWidth = availableWidth;
                                        } else {
                                            imageWidth = toTransform.getWidth();
                                        }
                                        // Example: a 1000x2000 bitmap has ratio 2.0 and width 810,
                                        // and 810 * 2 = 1620 exceeds 525, so width becomes 525 / 2
                                        // = 262; Math.max keeps the width at least 1 for extremely
                                        // tall images.
                                        if (imageWidth * imageRatio > targetHeight) {
                                            imageWidth = Math.max(1,
                                                (int) (targetHeight / imageRatio));
                                        }
                                        // Height is derived from the final width and the ratio, so
                                        // the 262-wide example becomes (int)(262 * 2) = 524, at or
                                        // under the cap.
                                        return BitmapUtils.scaleBitmap(
                                            toTransform,
                                            imageWidth,
                                            (int) (imageWidth * imageRatio)
                                        );
                                    }

                                    @Override
                                    public String getId() {
                                        // Glide uses this id as part of the cache key for
                                        // transformed results, and it is the same constant for
                                        // every image loaded through this transform.
                                        return "moment";
                                    }
                                })
                                .into(imageView);

                        // Removing the listener keeps later frames from starting new loads;
                        // returning true lets the current draw continue.
                        imageView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        return true;
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getImageClickListener() != null) {
                    Rect bounds = new Rect();
                    v.getGlobalVisibleRect(bounds);
                    // imageUrls and imageRects are inherited lists shared across clicks; they are
                    // cleared first so that they hold only this image, which matches index 0
                    // below.
                    imageUrls.clear();
                    imageUrls.add(imageUrl);
                    imageRects.clear();
                    imageRects.add(0, bounds);
                    getImageClickListener()
                            .onImagesClick(imageUrls, imageRects, 0);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
