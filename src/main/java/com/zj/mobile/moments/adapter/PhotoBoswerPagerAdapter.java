/*
 * Pages through full-size photos in a ViewPager. Each page is a layout_photoview view taken from a
 * pool of pre-inflated views, picked by page index. instantiateItem strips "thumb" from the URL,
 * loads the image with Glide and adds a long press that opens a CommentMenu. That menu's item
 * listener is a DeleteCommentAction built with this adapter and the URL. saveImage builds an
 * Observable from PageLoadAction that is subscribed on an io thread and observed on the main
 * thread, while loadBitmap does the blocking fetch and emits the saved path to a Subscriber.
 * setPrimaryItem records the current page and attaches a tap listener that calls the ExitListener.
 */
package com.zj.mobile.moments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.widget.MPhotoView;
import com.zj.mobile.moments.widget.commentwidget.CommentMenu;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoBoswerPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Inflated in the constructor together with photoView and progressView, separately from the
     * pooled page views.
     */
    private View pageView;
    private MPhotoView photoView;
    private ImageView progressView;
    /**
     * Group 1 is the file name before .jpg or .png; for "/img/abc_1.png" it is "abc_1".
     */
    private Pattern urlPattern = Pattern.compile("/(\\w+)\\.(jpg|png)");
    /**
     * instantiateItem takes the view at the page's own index, and destroyItem only detaches it, so
     * a page that returns reuses the same view.
     */
    private ArrayList<View> viewPool = new ArrayList<>();
    private int poolSize = 10;
    private ArrayList<String> urls = new ArrayList<>();

    private final int requestCodeOne = 0x9901;
    private final int requestCodeTwo = 0x9902;

    public PhotoBoswerPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        pageView = inflater.inflate(R.layout.layout_photoview, null);
        photoView = (MPhotoView) pageView.findViewById(R.id.mphotoView);
        progressView = (ImageView) pageView.findViewById(R.id.iv_progress);
        initViewPool();
        screenWidth = DeviceUtil.getVersionCode(context);
    }

    private void initViewPool() {
        for (int i = 0; i < poolSize; i++) {
            View  view = inflater.inflate(R.layout.layout_photoview, null);
            viewPool.add(view);
        }
    }

    public void setData(@NonNull ArrayList<String> urls, @NonNull ArrayList<Rect> bounds) throws
            IllegalArgumentException {
        // Both lists must be non-empty and the same length, or IllegalArgumentException is thrown;
        // the bounds are only checked, not kept.
        if (bounds.size() == urls.size() && urls.size() > 0 && bounds.size() > 0) {
        } else {
            throw new IllegalArgumentException("图片地址和图片的位置缓存不对等或某一个为空");
        }
        bitmap = null;
        drawable = null;
        // The URLs are copied into this adapter's own list, so later changes to the caller's list
        // do not reach the pager.
        this.urls.clear();
        this.urls.addAll(urls);
    }


    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty pool is refilled with poolSize fresh views before one is picked.
        if (viewPool.size() == 0) {
            initViewPool();
        }
        View view = viewPool.get(position);
        MPhotoView photoView = (MPhotoView) view.findViewById(R.id.mphotoView);
        String current = urls.get(position);
        String replaced = null;
        // String.replace removes every "thumb", so ".../thumbabc.jpg" loads ".../abc.jpg".
        if (current.contains("thumb")) {
            replaced = current.replace("thumb", "");
        }
        if (!TextUtils.isEmpty(replaced)) {
            current = replaced;
        }
        Glide.with(context).load(current).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error)
                .into(photoView);
        // addView requires the pooled view to have no parent; destroyItem detaches it again when
        // the page leaves.
        container.addView(view);
        // The final copy lets the long-press listener save the same stripped URL that is
        // displayed.
        final String finalCurrent1 = current;
        view.findViewById(R.id.mphotoView).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(finalCurrent1, v);
                return true;
            }
        });
        return view;
    }

    /**
     * Always returns true; the URL is bound into the DeleteCommentAction that handles the menu's
     * item clicks.
     */
    private boolean showSaveDialog(String url, View view) {
        CommentMenu commentMenu = new CommentMenu(context);
        commentMenu.setOnItemClickListener(DeleteCommentAction.create(this, url));
        commentMenu.show();
        return true;
    }

    void saveImage(final String url) {
        Observable.create(PageLoadAction.create(this, url)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (StringCallAction.getInstance());
    }

    /**
     * get() blocks until Glide delivers the bitmap, so this must run off the main thread.
     */
    void loadBitmap(String url, Subscriber rxSubscriber) {
        try {
            // 以原始尺寸同步加载图片
            Bitmap loadedImage = Glide.with(context).load(url).asBitmap().into
                    (Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            // If the URL has no .jpg or .png name, the file-name prefix stays empty.
            String pre = "";
            Matcher matcher = urlPattern.matcher(url);
            if (matcher.find()) {
                pre = matcher.group(1);
            }
            // The bitmap is always saved as png and its path is emitted; any failure goes to
            // onError instead of onNext.
            String path = ImageUtil.saveImageWithType(loadedImage, pre, 0, "png", context);
            rxSubscriber.onNext(path);
            rxSubscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            rxSubscriber.onError(e);
        }
    }

    /**
     * Shows a fixed success message; the path argument is not displayed.
     */
    static void showSaveSuccessToast(String path) {
        ToastUtil.showToast("图片保存成功");
    }

    private Bitmap bitmap;
    private Drawable drawable;

    int screenWidth = 0;


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition[0] = position;
        if (object instanceof View) {
            MPhotoView photoView = (MPhotoView) ((View) object).findViewById(R.id.mphotoView);
            // The tap listener is attached once per pooled view, and a tap calls onPhotoTap, which
            // asks the ExitListener to leave.
            if (photoView.getOnViewTapListener() == null) {
                photoView.setOnViewTapListener((view, x, y) -> this.onPhotoTap(view, x, y));
            }
        }
    }

    /**
     * A one-element array holding the index of the page last made primary.
     */
    private int[] currentPosition = new int[1];

    void onPhotoTap(View view, float x, float y) {
        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * The view stays in viewPool after removal, so the same view comes back when this page is
     * instantiated again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 实例化出的View从Container中删除
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are the views themselves, since instantiateItem returns the view it added.
        return arg0 == arg1;
    }

    private ExitListener listener;

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * After this the pool is null, and instantiateItem reads it without a null check, so no page
     * may be created afterwards.
     */
    public void recycle() {
        if (viewPool != null) {
            for (View view : viewPool) {
                view.destroyDrawingCache();
            }
            viewPool.clear();
            viewPool = null;
        }
    }

    /**
     * Called when the current photo is tapped.
     */
    public interface ExitListener {
        void onExit();
    }

}
