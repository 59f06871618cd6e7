/*
 * Static helpers that each start one Glide request for an ImageView, differing in placeholder and
 * error drawables and in transformation. The avatar and service-icon loaders first turn a relative
 * url into an absolute one by prefixing AppConfig.baseUrl. They then crop the bitmap to a circle
 * through the nested CircleBorderTransform, which can also draw a ring in a given colour. The
 * unannotated methods at the end only forward to the annotated loaders. Every request uses
 * DiskCacheStrategy.SOURCE, so the disk cache holds the downloaded original rather than the
 * cropped result.
 */
package com.zj.mobile.bingo.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zj.mobile.bingo.base.AppConfig;

import custom.R;

public class GlideImageLoader {
    /**
     * 加载一般图片(带占位图)
     */
    public static void loadWithPlaceholders(Context context, String url, int resId, int errResId, ImageView imageView) {
        // dontAnimate drops Glide's default fade-in, so the image replaces the placeholder at
        // once.
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(resId)
                .error(errResId)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 加载用户头像(带白色边框)
     */
    public static void loadAvatarFallback(Context context, String url, ImageView imageView, String sex) {
        // A sex of "2" picks the female default drawable; any other value, null included, picks
        // the male one. The placeholder and error expressions are written the opposite way round
        // but always agree. Unlike loadGenderAvatar, the url is passed as is, with no baseUrl
        // prefix, and a 2 dp white ring is drawn.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder("2".equals(sex) ? com.zj.mobile.chat.R.drawable.default_female_icon : com.zj.mobile.chat.R.drawable.default_male_icon)
                .error(!"2".equals(sex) ? com.zj.mobile.chat.R.drawable.default_male_icon : com.zj.mobile.chat.R.drawable.default_female_icon)
                .transform(new BitmapTransformation[]{new CircleBorderTransform(context, 2, context.getResources().getColor(R.color.white))})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
    /**
     * 加载用户头像
     */
    public static void loadGenderAvatar(Context context, String url, ImageView imageView, String sex) {
        // A null url becomes the empty string and gets no prefix.
        String headUrl = "";
        if (url != null) {
            headUrl = url.contains("http") ? url : AppConfig.baseUrl + url;
        }
        Glide.with(context)
                .load(headUrl)
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .placeholder("2".equals(sex) ? com.zj.mobile.chat.R.drawable.default_female_icon : com.zj.mobile.chat.R.drawable.default_male_icon)
                .error(!"2".equals(sex) ? com.zj.mobile.chat.R.drawable.default_male_icon : com.zj.mobile.chat.R.drawable.default_female_icon)
                .transform(new BitmapTransformation[]{new CircleBorderTransform(context)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
    /**
     * 加载服务号图标
     */
    public static void loadServiceIcon(Context context, String url, ImageView imageView) {
        String headUrl = "";
        if (url != null) {
            // Same url rule as loadGenderAvatar: a url without "http" anywhere in it is appended
            // to AppConfig.baseUrl.
            headUrl = url.contains("http") ? url : AppConfig.baseUrl + url;
        }
        Glide.with(context)
                .load(headUrl)
                .asBitmap()
                .placeholder(com.zj.mobile.chat.R.drawable.service_default_cion)
                .error(com.zj.mobile.chat.R.drawable.service_default_cion)
                .transform(new BitmapTransformation[]{new CircleBorderTransform(context)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
    /**
     * 加载图片(默认图标占位)
     */
    public static void loadDefaultIcon(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(com.zj.mobile.chat.R.drawable.default_icon)
                .error(com.zj.mobile.chat.R.drawable.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 加载地图图片
     */
    public static void loadMapImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(com.zj.mobile.chat.R.drawable.map_default)
                .error(com.zj.mobile.chat.R.drawable.map_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 加载资源图片(不带占位图)
     */
    public static void loadResourceImage(Context context, int resId, ImageView imageView) {
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 加载用户头像（同 loadGenderAvatar）
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, String sex) {
        // Kept as a second name for loadGenderAvatar; it shares that method's url prefixing and
        // gender-based drawables.
        loadGenderAvatar(context, url, imageView, sex);
    }

    public static void loadContactAvatar(Context context, String url, ImageView imageView, String sex) {
        // Another alias of loadGenderAvatar.
        loadGenderAvatar(context, url, imageView, sex);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Forwards to loadDefaultIcon, so the url gets no baseUrl prefix.
        loadDefaultIcon(context, url, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, int resId, int errResId, ImageView imageView) {
        // Forwards to loadWithPlaceholders with the same arguments.
        loadWithPlaceholders(context, url, resId, errResId, imageView);
    }

    /**
     * 圆形裁剪转换器，可带边框
     */
    static class CircleBorderTransform extends BitmapTransformation {
        /**
         * Ring width in pixels. It stays 0 when the one-argument constructor is used.
         */
        private float borderWidth;
        /**
         * Stays null when no border was requested. Both createCircularBitmap and getId test it for
         * null.
         */
        private Paint borderPaint;

        public CircleBorderTransform(Context context) {
            super(context);
        }

        /**
         * The border width is converted from dp using the system display density. For example, 2
         * dp at a density of 3.0 gives 6 px.
         */
        public CircleBorderTransform(Context context, int borderWidthDip, int color) {
            super(context);
            // 边框宽度(dp转px)
            this.borderWidth = borderWidthDip * Resources.getSystem().getDisplayMetrics().density;
            // 边框Paint
            this.borderPaint = new Paint();
            this.borderPaint.setDither(true);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(color);
            // A STROKE draws half its width on each side of the circle's path. This is why the
            // ring is drawn at r - borderWidth / 2.
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(borderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored: the output size comes only from the source's
            // shorter side.
            return createCircularBitmap(pool, toTransform);
        }

        private Bitmap createCircularBitmap(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            // The side is the shorter source edge minus half the border width, truncated to an
            // int. For example, a 300x200 source with a 6 px border gives 200 - 3 = 197. The crop
            // then starts at (51, 1), which centres it. With no border the side is simply the
            // shorter edge.
            int sideLength = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
            // 获取裁剪后的图片
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - sideLength) / 2, (source.getHeight() - sideLength) / 2, sideLength, sideLength);

            // 获取bitmapPool中可复用的bitmap
            Bitmap result = pool.get(sideLength, sideLength, Bitmap.Config.ARGB_8888);
            // The pool returns null when it has no bitmap of this size and config, so a new one is
            // allocated.
            if (result == null) {
                result = Bitmap.createBitmap(sideLength, sideLength, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // squared has exactly the result's size and is drawn from the origin. The shader
            // therefore maps its pixels one to one onto the canvas, and CLAMP is never needed
            // beyond the edge.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = sideLength / 2f;
            // 画圆形图片
            canvas.drawCircle(r, r, r, paint);
            // 绘制边框
            if (borderPaint != null) {
                // Pulling the radius in by half the stroke keeps the ring's outer edge on the
                // image edge. For example, with r = 98.5 and a 6 px border, the ring covers radii
                // 92.5 to 98.5.
                canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
            }
            return result;
        }

        /**
         * The id is the class name plus the border width and color, so each variant is cached apart.
         */
        @Override
        public String getId() {
            // Without a border the id ends in "_0.0_0"; with 6 px in white it ends in "_6.0_-1".
            return getClass().getName() + "_" + borderWidth + "_" + (borderPaint != null ? borderPaint.getColor() : 0);
        }
    }
}
