/*
 * Builds a group avatar by drawing member pictures onto a white bitmap, each scaled, clipped to a
 * rounded shape and placed at a grid offset from GridLayoutUtil, up to its maximum count.
 * AvatarLoader drives the asynchronous path on an RxJava io thread: it reuses or deletes a cached
 * JPEG named after its id, then downloadAll runs one AvatarLoadTask per member id on a fixed pool.
 * Each task takes the member's cached file, else the photo URL from the user database, else a
 * default drawable, and feeds collectBitmap. When the collected count equals the id count, the
 * composite is emitted to the main thread, saved as a JPEG, and its path is recorded in the
 * database if no row exists. The class-wide lock makes downloadAll calls from different loaders
 * run one after another.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.view.GridLayoutUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupAvatarUtil {
    /**
     * Held by downloadAll for the whole pool run, including the wait for termination, so member
     * downloads from different loaders never overlap.
     */
    static final Lock lock = new ReentrantLock();

    /**
     * Caps the count at GridLayoutUtil.getMaxCount(), so a longer list draws only its first
     * entries, and takes the cell scale for that count from GridLayoutUtil; a null list draws
     * nothing.
     */
    public static final void drawBitmaps(Canvas canvas, int size, List<Bitmap> bitmapList, float scale) {
        if (bitmapList != null) {
            int count = Math.min(bitmapList.size(), GridLayoutUtil.getMaxCount());
            drawBitmapGrid(canvas, size, bitmapList, count, GridLayoutUtil.getScale(count), scale);
        }
    }

    /**
     * Each bitmap is first stretched to size by size, then multiplied by scale, so every cell is
     * size*scale square whatever its source shape; e.g. size 132, scale 0.5 and a 200x100 bitmap
     * give factors 0.66 and 1.32, then 0.33 and 0.66, which is 66x66.
     */
    public static final void drawBitmapGrid(Canvas canvas, int size, List<Bitmap> list, int count, float scale, float ratio) {
        if (list != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The outer save and restore return the caller's canvas to its prior state after all
            // cells are drawn.
            canvas.save();
            // Both bounds are checked because a direct caller may pass a count larger than the
            // list.
            for (int index = 0; index < list.size() && index < count; index++) {
                Bitmap bitmap = list.get(index);
                Matrix matrix2 = new Matrix();
                matrix2.postScale(((float) size) / ((float) bitmap.getWidth()), ((float) size) / ((float) bitmap.getHeight()));
                // Saving before each translate and restoring after means every cell's offset is
                // measured from the same origin instead of adding up.
                canvas.save();
                matrix2.postConcat(matrix);
                // The offset depends on how many cells there are and which one this is, with size
                // and scale giving the cell width.
                float[] bitmapPos = GridLayoutUtil.getOffset(count, index, size, scale);
                canvas.translate(bitmapPos[0], bitmapPos[1]);
                // The scaled copy is filtered, clipped by toRoundBitmap and drawn at the
                // translated origin, so the offset alone places it.
                canvas.drawBitmap(toRoundBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true)), (float) 0, (float) 0, paint);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    /**
     * Uses a fixed ratio of 0.15f. An empty list yields a plain white bitmap, since the count is
     * zero; a null list throws at list.size().
     */
    final public static Bitmap createGroupAvatar(int width, int height, List<Bitmap> list) {
        int simpleSize = Math.min(list.size(), GridLayoutUtil.getMaxCount());
        return createAvatarBitmap(width, height, list, simpleSize, GridLayoutUtil.getScale(simpleSize), 0.15f);
    }

	/**
	 * The grid is laid out in a square of the shorter side, e.g. a 120x88 bitmap gets cells
	 * computed from 88; the area outside the drawn cells stays white.
	 */
	final public static Bitmap createAvatarBitmap(int width, int height, List<Bitmap> bitmapList, int count, float scale, float ratio) {
        Bitmap aBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(aBitmap);
        canvas.drawColor(Color.WHITE);
        drawBitmapGrid(canvas, Math.min(width, height), bitmapList, count, scale, ratio);
        return aBitmap;
    }

    /**
     * Paints a black rounded rectangle covering the whole bitmap with a corner radius equal to its
     * width, then draws the source with SRC_IN so only pixels inside that shape keep their colour
     * and the rest stay transparent. Any exception returns the input unrounded.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float roundPx;
            RectF rectF;
            Rect src;
            Rect dst;

            int left = 0;
            int top = 0;
            int right = width;
            int bottom = height;

            Bitmap output = Bitmap.createBitmap(right - left,
                    bottom - top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();

            // 矩形
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dst = src;
            // 矩形框
            rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // 圆角大小
            roundPx = bitmap.getWidth();

            /** 防止锯齿 */
            paint.setAntiAlias(true);
            // Clearing to fully transparent is what leaves the corners empty once SRC_IN keeps
            // only the painted shape.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            // 相当于是先给控件刷一层自己的颜色
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // The mode is set only after the mask is drawn; set earlier, the mask itself would be
            // combined with an empty canvas and nothing would show.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);

            return output;
        } catch (Exception e) {
        }

        // Reached only when an exception was caught, so callers get the original bitmap instead of
        // a rounded copy.
        return bitmap;
    }

    /**
     * 群成员组成的键，成员变化时键随之改变
     */
    public static String getBitmapUniqueKey(List<String> members) {
        return DensityUtil.joinKey(members);
    }

    /**
     * Rebuilds a group's avatar in the background and saves it (AvatarLoader without a callback).
     */
    public static class AvatarTask extends AvatarLoader {
        /**
         * The inherited two-argument constructor starts refreshAvatar at once, so constructing an
         * AvatarTask is enough to rebuild and save the avatar.
         */
        public AvatarTask(String groupId, List<String> userIds) {
            super(groupId, userIds);
        }
    }

    /**
     * Every constructor starts its load immediately, so one instance serves one avatar build:
     * bitmaps only grows and completion is detected by its size reaching urls.size().
     */
    @NBSInstrumented
    public static class AvatarLoader {
        private ImageView imageView;
        private boolean useLocalCache;
        /**
         * Despite the name, these are the member ids; its size is the number of bitmaps
         * collectBitmap waits for.
         */
        private List<String> urls;
        /**
         * Not read here except to be handed back unchanged to the callback.
         */
        private String tag;
        /**
         * Names the cached JPEG file and keys the database path row for the built avatar;
         * AvatarTask passes a group id here.
         */
        private String userId;
        private ImageLoadCallback callback;
        /**
         * Filled from pool threads, so it is only touched inside synchronized collectBitmap.
         */
        private ArrayList<Bitmap> bitmaps;

        /**
         * No callback is set, so onBitmapLoaded does nothing and the result is only saved to the
         * cache and database.
         */
        public AvatarLoader(String userId, List<String> userIds) {
            this.userId = userId;
            this.urls = userIds;
            // A null id list throws here, before any load starts.
            this.bitmaps = new ArrayList(this.urls.size());
            refreshAvatar();
        }

        public AvatarLoader(String userId, List<String> userIds, ImageLoadCallback callback) {
            this.userId = userId;
            this.urls = userIds;
            this.bitmaps = new ArrayList(this.urls.size());
            this.callback = callback;
            refreshAvatar();
        }

        /**
         * Deletes the existing image/<userId>.jpg on the io thread so the rebuilt avatar replaces
         * it, then downloads every member; the result reaches onBitmapLoaded on the main thread.
         */
        private void refreshAvatar() {
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> rxSubscriber) {
                    File file = new File(ChatApplication.getInstance().getStoragePath() + "/image");
                    String imgHeadPathName = userId + ".jpg";
                    File IMG_HEADPATH = new File(file, imgHeadPathName);

                    if (IMG_HEADPATH != null && IMG_HEADPATH.exists()) {
                        IMG_HEADPATH.delete();
                    }
                    downloadAll(urls, rxSubscriber);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AvatarBitmapAction.create(this));
        }

        /**
         * Passes a null ImageView, since this path only reports the bitmap and does not bind it to
         * a view.
         */
        final void onBitmapLoaded(Bitmap bitmap) {
            if (this.callback != null) {
                this.callback.onImageLoaded(null, bitmap, this.tag, this.userId);
            }
        }

        /**
         * Shows the default group icon first so the view is never blank while the load runs in the
         * background.
         */
        public AvatarLoader(ImageView imageView, boolean useLocalCache, List<String> list, String tag, String userId, ImageLoadCallback imageLoadCallback) {
            this.imageView = imageView;
            this.useLocalCache = useLocalCache;
            this.urls = list;
            this.tag = tag;
            this.userId = userId;
            this.callback = imageLoadCallback;
            this.bitmaps = new ArrayList(this.urls.size());
            if (this.imageView != null) {
                this.imageView.setImageResource(R.drawable.default_group_icon);
            }
            loadAvatar();
        }

        /**
         * Chooses one of two live branches: with useLocalCache a cached image/<userId>.jpg is
         * decoded and emitted without downloads; otherwise GlideCache/<userId>.jpg is deleted and
         * all members are downloaded. The result reaches setAvatarBitmap on the main thread.
         */
        private void loadAvatar() {
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> rxSubscriber) {
                    Bitmap bitmap = null;
                    if (0 != 0) {
                        rxSubscriber.onNext(null);
                        rxSubscriber.onCompleted();
                    } else if (useLocalCache) {
                        File IMG_HEADPATH = new File(ChatApplication.getInstance().getStoragePath() + "/image");
                        String imgHeadPathName = userId + ".jpg";
                        File localFile = new File(IMG_HEADPATH, imgHeadPathName);
                        // A file that exists but fails to decode gives a null bitmap, which
                        // setAvatarBitmap replaces with the default avatar.
                        if (localFile != null && localFile.exists()) {
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(localFile.getPath());
                                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis);
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Throwable th) {
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                // Other errors are rethrown after closing, so RxJava delivers them
                                // as an error rather than a value.
                                throw th;
                            }
                            // The early return skips downloadAll, so a cache hit never touches the
                            // network.
                            rxSubscriber.onNext(bitmap);
                            rxSubscriber.onCompleted();
                            return;
                        }
                        // A cache miss falls back to building from the members.
                        downloadAll(urls, rxSubscriber);
                    } else {
                        File IMG_HEADPATH = new File(ChatApplication.getInstance().getStoragePath() + "/GlideCache");
                        String imgHeadPathName = userId + ".jpg";
                        File localFile = new File(IMG_HEADPATH, imgHeadPathName);
                        if (localFile != null && localFile.exists()) {
                            localFile.delete();
                        }
                        // Downloads run after the deletion, so the rebuilt image is not mixed with
                        // the old file.
                        downloadAll(urls, rxSubscriber);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AvatarCompleteAction.create(this));
        }

        /**
         * A null bitmap is replaced by the default avatar; without both a callback and an
         * ImageView nothing is reported.
         */
        void setAvatarBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                if (this.callback != null && this.imageView != null) {
                    this.callback.onImageLoaded(this.imageView, defaultAvatar(), this.tag, this.userId);
                }
            } else if (this.callback != null && this.imageView != null) {
                this.callback.onImageLoaded(this.imageView, bitmap, this.tag, this.userId);
            }
        }

        /**
         * Uses one thread per id and blocks the io thread until all tasks end, so the emit from
         * collectBitmap happens while the lock is held. An empty list makes newFixedThreadPool
         * throw, which is caught and printed, and nothing is emitted.
         */
        private void downloadAll(List<String> list, Subscriber<? super Bitmap> rxSubscriber) {
            lock.lock();
            try {
                ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(list.size());
                if (newFixedThreadPool == null) {
                    return;
                }
                for (String str : list) {
                    newFixedThreadPool.execute(AvatarLoadTask.create(this, str, rxSubscriber));
                }
                newFixedThreadPool.shutdown();
                try {
                    // Waits up to 1200 seconds; after that the lock is released even if tasks are
                    // still running.
                    newFixedThreadPool.awaitTermination(1200, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lock.unlock();
        }

        /**
         * Prefers the member's cached image/<id>.jpg and only goes to the user record and network
         * when it is missing or does not decode.
         */
        final void loadMember(String str, Subscriber rxSubscriber) {
            Bitmap bitmap = readCachedBitmap(str);
            if (bitmap == null) {
                loadUserAvatar(str, rxSubscriber);
            } else {
                collectBitmap(bitmap, rxSubscriber);
            }
        }

        // Called from the worker threads; the group avatar is composed once every member bitmap has arrived
        private synchronized void collectBitmap(Bitmap bitmap, Subscriber<? super Bitmap> rxSubscriber) {
            // The loader's monitor makes the add and size check one step, so only the thread whose
            // add makes the count equal urls.size() composes; e.g. with 3 ids the first two
            // arrivals just store, the third builds and emits.
            this.bitmaps.add(bitmap);
            if (this.bitmaps.size() == this.urls.size()) {
                // The composite is 44dp square, converted to pixels for the current screen
                // density.
                Bitmap bitmap2 = GroupAvatarUtil.createGroupAvatar(DensityUtil.dipToPx(44.0f), DensityUtil.dipToPx(44.0f), this.bitmaps);
                rxSubscriber.onNext(bitmap2);
                rxSubscriber.onCompleted();
                // Saving happens after onCompleted, so subscribers get the bitmap before the file
                // exists.
                String str = ImageUtil.saveJpegToCache(bitmap2, this.userId);
                // A path is stored only when the query returns an empty string, so an existing row
                // for this id is kept as it is.
                if (ChatApplication.getInstance().getDatabase().queryPhotoPath(DatabaseHelper.imgHeadPathTable, "userId=?", new String[]{this.userId}, null, null, null, AppConfig.methodFindImgHeadPath).equals("")) {
                    ChatApplication.getInstance().getDatabase().saveNewPathForUser(this.userId, str);
                }
            }
        }

        /**
         * Returns null when the file is missing or cannot be decoded, which sends loadMember to
         * loadUserAvatar.
         */
        private Bitmap readCachedBitmap(String str) {
            Bitmap bitmap = null;
            File IMG_HEADPATH = new File(ChatApplication.getInstance().getStoragePath() + "/image");
            String imgHeadPathName = str + ".jpg";
            File localFile = new File(IMG_HEADPATH, imgHeadPathName);
            if (localFile != null && localFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(localFile.getPath());
                    bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis);
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    throw th;
                }
            }
            return bitmap;
        }

        /**
         * Every return path calls collectBitmap exactly once, with the default avatar when the
         * user is unknown, has no photo or the image fails to load, so the count in collectBitmap
         * can reach urls.size().
         */
        private void loadUserAvatar(String id, Subscriber<? super Bitmap> rxSubscriber) {
            UserInfo info = ChatApplication.getInstance().getDatabase().findUserInfo(id);
            if (info == null || TextUtils.isEmpty(info.getPhoto())) {
                collectBitmap(defaultAvatar(), rxSubscriber);
                return;
            }
            String avartarUrl = AppConfig.baseUrl + info.getPhoto();
            // The load is synchronous and blocks this pool thread until the image is fetched or
            // fails.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(avartarUrl, com.zj.mobile.bingo.util.AvatarLoader.createDiskOnlyOptions());
            if (bitmap == null) {
                collectBitmap(defaultAvatar(), rxSubscriber);
            } else {
                collectBitmap(bitmap, rxSubscriber);
            }
        }

        /**
         * The cast requires iv_avatar_man to be a bitmap drawable; another drawable type would
         * throw here.
         */
        private Bitmap defaultAvatar() {
            Drawable drawable = ChatApplication.getInstance().getResources().getDrawable(R.drawable.iv_avatar_man);
            return ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * imageView is null when the result comes through onBitmapLoaded rather than setAvatarBitmap.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap, String tag, String userId);
    }
}
