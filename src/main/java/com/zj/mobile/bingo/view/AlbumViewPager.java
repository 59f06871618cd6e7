/*
 * Shows a swipeable album of images in which each page holds a zoomable MatrixImageView loaded
 * through the Universal Image Loader. Two adapters build pages from the same item layout. One
 * passes each string straight to the loader. The other treats strings as local paths, or as
 * server-relative paths when they contain "approval", and checks the application's bitmap cache
 * first. Each page's image reports when a pan starts and ends back to the pager, which stops
 * intercepting touches in between, and each page gets the tap and long-press listeners stored on
 * the pager.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * Acts as the OnMovingListener for every page image, so that dragging inside a zoomed image does
 * not become a page swipe.
 */
public class AlbumViewPager extends ViewPager implements MatrixImageView.OnMovingListener {

    /**
     * True between onMovingStart and onMovingEnd; while it is set, the pager never intercepts
     * touches and leaves them to the child image.
     */
    private boolean interceptDisabled = false;
    private MatrixImageView.OnSingleTapListener singleTapListener;
    private MatrixImageView.LongPressListener longPressListener;


    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false lets the MatrixImageView keep the whole gesture; otherwise ViewPager's
        // normal swipe detection decides.
        return interceptDisabled ? false : super.onInterceptTouchEvent(arg0);
    }

    @Override
    public void onMovingStart() {
        interceptDisabled = true;
    }

    @Override
    public void onMovingEnd() {
        interceptDisabled = false;
    }

    /**
     * Both listeners are read only when a page is instantiated, so pages that already exist keep
     * whatever listener was set before they were created.
     */
    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setOnLongPressListener(MatrixImageView.LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * Writes download progress as a whole-number percentage into the page's current_procress
     * label; it holds the page root so it can find that label beside the image.
     */
    private class ProgressListener implements ImageLoadingProgressListener {

        private View itemView = null;

        public ProgressListener(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public void onProgressUpdate(String s, View view, int i, int i1) {
            TextView tv = (TextView) itemView.findViewById(R.id.current_procress);
            // Integer arithmetic truncates the result: 700 of 2048 bytes gives 70000 / 2048 = 34%.
            tv.setText(String.valueOf(i * 100 / i1) + "%");
            // Raised above the image so the percentage stays visible over it.
            tv.bringToFront();
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {


        private List<String> imageUrls;
        AlbumViewPager pager = AlbumViewPager.this;

        public ViewPagerAdapter(
                List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added by hand; the root view also serves as the page
            // key that isViewFromObject checks.
            View view = View.inflate(pager.getContext(), R.layout.item_album_pager, null);

            container.addView(view);
            assert view != null;
            final MatrixImageView imageView =
                    (MatrixImageView) view.findViewById(com.lantavel.demo.R.id.image);
            imageView.setOnMovingListener(pager);
            imageView.setOnSingleTapListener(pager.singleTapListener);
            imageView.setOnLongPressListener(pager.longPressListener);
            String obj = imageUrls.get(position);
            // Each page gets its own ProgressListener aimed at its own label, while the display
            // options and loading listener are shared with the other adapter.
            ImageLoader.getInstance().displayImage(obj, imageView, pager.displayOptions,
                    pager.loadingListener, pager.new ProgressListener(view));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes ViewPager treat every page as gone after notifyDataSetChanged, so all pages
            // are rebuilt and pick up changes to the list or the listeners.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Application-wide cache keyed by the URI string that FileUtil.pathToUri produces; this class
     * only reads from it.
     */
    final LruCache<String, Bitmap> bitmapCache = ChatApplication.getInstance().getBitmapCache();

    public class LocalViewPagerAdapter extends PagerAdapter {


        private List<String> imageUrls;

        public LocalViewPagerAdapter(
                List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(getContext(), R.layout.item_album_pager, null);

            container.addView(view);
            assert view != null;
            final MatrixImageView imageView =
                    (MatrixImageView) view.findViewById(com.lantavel.demo.R.id.image);
            imageView.setOnMovingListener(AlbumViewPager.this);
            imageView.setOnSingleTapListener(AlbumViewPager.this.singleTapListener);
            imageView.setOnLongPressListener(AlbumViewPager.this.longPressListener);
            final String path = imageUrls.get(position);
            // Initialises the global loader with a default configuration each time a page is
            // built, before any displayImage call on that page.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
            // For example, "/files/approval/1.jpg" is loaded from baseUrl +
            // "/files/approval/1.jpg" and never consults the bitmap cache.
            if(path.contains("approval")) {
                ImageLoader.getInstance().displayImage(com.zj.mobile.bingo.base.AppConfig.baseUrl + path, new ImageViewAware(imageView), displayOptions,
                        loadingListener, new ProgressListener(view));
                return view;
            }
            String imgPath = com.zj.mobile.bingo.util.FileUtil.pathToUri(path).toString();
            // A cache hit is shown synchronously, so neither the progress label nor
            // loadingListener runs for that page.
            if (bitmapCache != null && bitmapCache.get(imgPath) != null) {
                imageView.setImageBitmap(bitmapCache.get(imgPath));
                return view;
            }
            ImageLoader.getInstance().displayImage(imgPath, new ImageViewAware(imageView),
                    displayOptions, loadingListener, new ProgressListener(view));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four and drops alpha; with disk caching off,
     * decoded images are kept only in the loader's memory cache.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Only completion is handled: the loaded image view is made visible and raised above its
     * siblings, such as the progress label.
     */
    private ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            view.setVisibility(View.VISIBLE);
            view.getParent().bringChildToFront(view);

        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    };
}
