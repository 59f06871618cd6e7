/*
 * Keeps one process-wide loader that returns cached pictures at once and otherwise decodes them on
 * a single background thread, one request at a time in order. Each finished bitmap goes into an
 * LruCache measured in kilobytes and is then announced on the main thread to every registered
 * ImageLoadListener. A set of pending cache keys keeps the same picture from being queued twice.
 */
package com.calvodor.chat.demo.ui.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import com.calvodor.chat.demo.util.BitmapDecodeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads head pictures and message thumbnails off the main thread into a memory cache; the
 * listeners hear (on the main thread) which ones became ready, so lists can redraw.
 */
public class ImageLoader {

    public interface ImageLoadListener {
        void onImagesLoaded(ImageRequest.RequestType type, List<ImageResult> results);
    }

    /**
     * Target width and height passed to BitmapDecodeUtil for still pictures; video thumbnails use
     * the platform's MINI_KIND size instead.
     */
    private static final int THUMB_SIZE = 200;
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * Holds the cache keys with a load queued or running. It is synchronized because the worker
     * thread removes keys while callers add them.
     */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final List<ImageLoadListener> listeners = new CopyOnWriteArrayList<ImageLoadListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private ImageLoader(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
        // The budget is an eighth of the heap limit in KB, e.g. a 256 MB limit gives 32768 KB.
        // sizeOf also counts in KB, so a 200 x 200 bitmap at 4 bytes a pixel weighs 156.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void addListener(ImageLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImageLoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The picture if it is in the cache; otherwise null, and it is loaded and the listeners told.
     */
    public ImageResult loadImage(final ImageRequest request) {
        BitmapDrawable drawable = cache.get(request.cacheKey());
        if (drawable != null) {
            return new ImageResult(request.type, request.key, drawable);
        }
        // With no path there is nothing to load. If add returns false the key is already pending,
        // so this call just waits for that load's notice.
        if (request.path == null || !loading.add(request.cacheKey())) {
            return null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (request.type == ImageRequest.RequestType.GET_MSG_VIDEO_THUMBNAIL) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(request.path, MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    bitmap = BitmapDecodeUtil.decodeSampledBitmap(request.path, THUMB_SIZE, THUMB_SIZE);
                }
                // The key is removed before the null check, so a picture that failed to decode can
                // be tried again by a later call.
                loading.remove(request.cacheKey());
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(request.cacheKey(), result);
                // Each listener gets a one-element list, and the drawable is already in the cache
                // when it is told.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ImageResult> results = new ArrayList<ImageResult>();
                        results.add(new ImageResult(request.type, request.key, result));
                        for (ImageLoadListener listener : listeners) {
                            listener.onImagesLoaded(request.type, results);
                        }
                    }
                });
            }
        });
        return null;
    }

    public ImageResult load(ImageRequest request) {
        return loadImage(request);
    }

    /**
     * Drops the cached pictures and pending loads (at logout).
     */
    public synchronized void clear() {
        // shutdownNow drops queued loads and interrupts the running one; the new executor lets
        // loading resume after the clear.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
        loading.clear();
        cache.evictAll();
        listeners.clear();
    }
}
