/*
 * Builds and caches avatar bitmaps for a user, chat or group by stitching member photos into one
 * 50dp square composite. loadAvatar first looks up a stored image path for the id. For encrypted
 * ids it may reuse a soft-referenced bitmap or a matching cache file; otherwise it calls
 * composeAvatar, which gets each member photo from the image loader's disk cache or, through
 * loadImage, from the network. Every member result goes into one shared list, and whichever code
 * adds the last entry builds the composite, puts it in bitmapCache, writes a JPEG and records its
 * path in the database. The static helpers configure the image loader itself.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AuthImageDownloader;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class AvatarLoader{
	/**
	 * Fetched from the application singleton when the loader is constructed, so ChatApplication
	 * must already be set up; every path lookup and path save in this class goes through it.
	 */
	private ChatDatabaseDao userDatabase=ChatApplication.getInstance().getChatDatabaseDao();
	/**
	 * Maps a file name to a soft reference that the garbage collector may clear, so a key that is
	 * present can still yield null. The name is either the last segment of a stored path or userId
	 * plus ".jpg" from loadImage.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;
	
	public AvatarLoader() {
		bitmapCache=new HashMap<String,SoftReference<Bitmap>>();
	}
	
	/**
	 * bitmap may be null when a download fails or loadImage skips a URL; imageView is whatever the
	 * caller passed in, and composeAvatar passes null to loadImage.
	 */
	public interface AvatarCallback {
		public void display(ImageView imageView, Bitmap bitmap);
	}
	
	/**create the config of ImageLoader*/
	public static ImageLoaderConfiguration createLoaderConfig(Context context) {
		// The app cache directory becomes the unlimited disk cache below, the same cache
		// composeAvatar later probes by URL.
		File cacheDir = StorageUtils.getCacheDirectory(context.getApplicationContext());
		cacheDir.listFiles();
		// LIFO order runs the most recently queued task first. The pool size comes from
		// getThreadPoolSize, e.g. 5 threads on a 4-core device, and the threads run at
		// NORM_PRIORITY - 2.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(getThreadPoolSize())
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheExtraOptions(720, 1280)
				.memoryCache(new LruMemoryCache(8 * 1024 * 1024))
				.memoryCacheSize(8 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024) // 50M
				.discCacheFileCount(500).discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new AuthImageDownloader(context, 5 * 1000, 10 * 1000) {})
				.build();
		return config;
	}

	/**create the option of DisplayImageOptions*/
	public static DisplayImageOptions createDisplayOptions() {
		// The same default drawable is shown while loading, on failure and for an empty URI;
		// images are cached in memory and on disk and scaled to the exact target size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.rkcloud_chat_img_picmsg_default)
				.showImageForEmptyUri(R.drawable.rkcloud_chat_img_picmsg_default)
				.showImageOnLoading(R.drawable.rkcloud_chat_img_picmsg_default)
				.showImageOnFail(R.drawable.rkcloud_chat_img_picmsg_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.ALPHA_8)
				/* 设置图片以如何的编码方式显示 */
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		return options;
	}

	/**create the option of DisplayImageOptions*/
	public static DisplayImageOptions createDiskOnlyOptions() {
		// Unlike createDisplayOptions, results are kept only on disk and no placeholder drawables
		// are set.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.ALPHA_8)
				/* 设置图片以如何的编码方式显示 */
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		return options;
	}
	
	/**
	 * One more thread than the processor count, e.g. 9 on an 8-core device.
	 */
	public static int getThreadPoolSize() {
		return Runtime.getRuntime().availableProcessors() + 1;
	}

	/**
	 * 加载头像
	 */
	public void loadAvatar(final ImageView imageView, boolean isEncrypted, final List<String> images, final String userId, final AvatarCallback callback) {
		String tempPath;
		// The code treats an empty string as no saved avatar, and it needs a non-null result for
		// the substring on the next line.
		tempPath=userDatabase.queryPhotoPath(DatabaseHelper.imgHeadPathTable, "userId=?", new String[]{userId}, null, null,null,AppConfig.methodFindImgHeadPath);
		// Takes the last path segment, e.g. "/cache/g42.jpg" gives "g42.jpg"; an empty path gives
		// an empty key.
		final String cacheKey=tempPath.substring(tempPath.lastIndexOf("/")+1);
		if(isEncrypted){
			// A key that is present but has a cleared reference skips the file scan and falls
			// through to composeAvatar.
			if(!tempPath.equals("")&&bitmapCache.containsKey(cacheKey)){
				Bitmap bitmap=bitmapCache.get(cacheKey).get();
				if(bitmap!=null){
					callback.display(imageView, bitmap);
					return;
				}
			}else if(!tempPath.equals("")){
				// Scans only the top level of the cache path for a file named cacheKey, while the
				// decode below reads the full stored path.
				File file=new File(ChatApplication.getInstance().getCachePath());
				File[] files=file.listFiles();
				int nIndex=0;
				if(files!=null){
					for(nIndex=0;nIndex<files.length;nIndex++){
						if(cacheKey.equals(files[nIndex].getName())){
							break;
						}
					}
					// nIndex equals files.length only when no name matched. A match decodes
					// tempPath directly and returns without adding the result to bitmapCache.
					if(nIndex!=files.length){
						Bitmap bitmap=NBSBitmapFactoryInstrumentation.decodeFile(tempPath);
						callback.display(imageView, bitmap);
						return;
					}
				}
			}
			// Reached on an empty path, a cleared reference, no matching file or a null directory
			// listing.
			composeAvatar(images, userId,cacheKey, callback, imageView);
		}else{
			// Unencrypted ids never consult either cache and always rebuild the composite.
			composeAvatar(images, userId, cacheKey, callback, imageView);
		}
	}

	/**
	 * 加载群聊的组合头像（同 loadAvatar）
	 */
	public void loadPuzzleView(final ImageView imageView, boolean isEncrypted, final List<String> images, final String chatId, final AvatarCallback callback) {
		// Same flow as loadAvatar, with the chat id used as the key for path lookup and saving;
		// loadGroupAvatar does the same with a group id.
		loadAvatar(imageView, isEncrypted, images, chatId, callback);
	}

	public void loadGroupAvatar(final ImageView imageView, boolean isEncrypted, final List<String> images, final String groupId, final AvatarCallback callback) {
		loadAvatar(imageView, isEncrypted, images, groupId, callback);
	}

	/**compose the avatar of Group*/
	public void composeAvatar(final List<String> images, final String userId,final String cacheKey, final AvatarCallback callback, final ImageView imageView) {
		// All members share this list, and the composite is built only when its size equals
		// images.size(), whichever path adds the last bitmap. A member with no UserInfo counts as
		// the default avatar, as a failed download does. An empty list never calls callback.
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < images.size(); i++) {
			UserInfo userInfo=userDatabase.findUserInfo(images.get(i));
			if (userInfo != null) {
				String url =AppConfig.baseUrl + userInfo.getPhoto();
				// Probes the image loader's disk cache by full URL without starting a load.
				DiskCache cache = ImageLoader.getInstance().getDiskCache();
				File file = cache.get(url);
				if (file == null) {
					// A photo missing from disk is downloaded through loadImage, keyed by the
					// member id, and the result reaches onGroupBitmapLoaded. Bitmaps fill in
					// completion order, not member order: with members a, b and c, if only b is
					// downloading, the list ends as a, c, b.
					loadImage(null, url, images.get(i), ComposeAvatarCallback.create(this, bitmaps, images, cacheKey, userId, callback, imageView));
				} else {
					Bitmap bitmap=ImageUtil.loadBitmapFromFile(file.getPath());
					if(bitmap==null){
						// A cached file that fails to decode is fetched again, and this time the
						// result is routed through onBitmapLoaded.
						loadImage(null, url, images.get(i),  LoadAvatarCallback.create(this, bitmaps, images, cacheKey, userId, callback, imageView));
					}
					else{
						bitmaps.add(bitmap);
						// e.g. with members a and b both on disk, the second pass of the loop
						// builds the composite here; if a is still downloading, a's callback
						// builds it later.
						if (bitmaps.size() == images.size()) {
							// The composite is 50dp square converted to pixels. A null composite
							// is still passed to callback but is neither cached nor saved.
							Bitmap bitmap1 = GroupAvatarUtil.createGroupAvatar(DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F), bitmaps);
							if(bitmap1!=null){
								bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap1));
								String path=ImageUtil.saveJpegToCache(bitmap1, userId);
								String tempPath=userDatabase.queryPhotoPath(DatabaseHelper.imgHeadPathTable, "userId=?", new String[]{userId}, null, null,null,AppConfig.methodFindImgHeadPath);
								// The saved JPEG path is recorded only the first time for this id;
								// later rebuilds leave the stored path unchanged.
								if(tempPath.equals("")){
									userDatabase.saveNewPathForUser(userId, path);
								}
							}
							callback.display(imageView, bitmap1);
						}
					}
					
				}
			} else {
				onBitmapLoaded(bitmaps, images, cacheKey, userId, callback, imageView, null, null);
			}
		}
	}

	/**compose the avatar of Group*/
	final void onBitmapLoaded(final ArrayList bitmaps, final List images, final String cacheKey,final String userId, final AvatarCallback callback, final ImageView imageView, final ImageView temp, Bitmap bitmap) {
		// Null means a failed or skipped load; the bundled default avatar is decoded in its place
		// so the count still reaches images.size().
		if (bitmap == null) {
			bitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(ChatApplication.getInstance().getResources(), R.drawable.iv_avatar_man));
		} else {
			bitmaps.add(bitmap);
		}
		// Only the call that adds the last entry builds the composite, e.g. with 3 members the
		// third arrival does it; bitmap1 goes to callback even when null.
		if (bitmaps.size() == images.size()) {
			Bitmap bitmap1=GroupAvatarUtil.createGroupAvatar(DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F), bitmaps);
			if(bitmap1!=null){
				bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap1));
				String path=ImageUtil.saveJpegToCache(bitmap1, userId);
				String tempPath=userDatabase.queryPhotoPath(DatabaseHelper.imgHeadPathTable, "userId=?", new String[]{userId}, null, null,null,AppConfig.methodFindImgHeadPath);
				if(tempPath.equals("")){
					userDatabase.saveNewPathForUser(userId, path);
				}
			}
			callback.display(imageView, bitmap1);
		}
	}

	/**
	 * avatar of person loaded
	 */
	final void onGroupBitmapLoaded(final ArrayList bitmaps, final List images, final String cacheKey,final String userId, final AvatarCallback callback, final ImageView imageView, final ImageView temp, Bitmap bitmap) {
		// Same steps as onBitmapLoaded; ComposeAvatarCallback reaches this one when a member photo
		// was not in the disk cache.
		if (bitmap == null) {
			bitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(ChatApplication.getInstance().getResources(), R.drawable.iv_avatar_man));
		} else {
			bitmaps.add(bitmap);
		}
		if (bitmaps.size() == images.size()) {
			Bitmap bitmap1 = GroupAvatarUtil.createGroupAvatar(DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F), bitmaps);
			if(bitmap1!=null){
				bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap1));
				String path=ImageUtil.saveJpegToCache(bitmap1, userId);
				String tempPath=userDatabase.queryPhotoPath(DatabaseHelper.imgHeadPathTable, "userId=?", new String[]{userId}, null, null,null,AppConfig.methodFindImgHeadPath);
				if(tempPath.equals("")){
					userDatabase.saveNewPathForUser(userId, path);
				}
			}
			callback.display(imageView, bitmap1);
		}
	}

	/**加载图片*/
	public void loadImage(final ImageView imageView, final String url, final String userId, final AvatarCallback callback) {
		// The key is the member id plus ".jpg", e.g. "u7" gives "u7.jpg"; deriving it again from
		// tempPath yields the same name unless the id contains a slash.
		String cacheKey=userId+".jpg";
		String tempPath=ChatApplication.getInstance().getCachePath()+"/image/"+cacheKey;
		cacheKey=tempPath.substring(tempPath.lastIndexOf("/")+1);
		// tempPath always contains "/image/", so it is never empty, and the else branch runs
		// whenever the memory cache misses.
		if(!tempPath.equals("")&&bitmapCache.containsKey(cacheKey)){
			Bitmap bitmap=bitmapCache.get(cacheKey).get();
			if(bitmap!=null){
				callback.display(imageView, bitmap);
				return;
			}
		}else if(!tempPath.equals("")){
			File file=new File(ChatApplication.getInstance().getCachePath());
			File[] files=file.listFiles();
			int nIndex=0;
			if(files!=null){
				for(nIndex=0;nIndex<files.length;nIndex++){
					if(cacheKey.equals(files[nIndex].getName())){
						break;
					}
				}
				// A matching name at the top level of the cache path decodes the file in its image
				// subfolder and calls back synchronously.
				if(nIndex!=files.length){
					Bitmap bitmap=NBSBitmapFactoryInstrumentation.decodeFile(tempPath);
					callback.display(imageView, bitmap);
					return;
				}
			}
		}
		final String key=cacheKey;
		// The Handler is created on the calling thread, so that thread needs a Looper, and the
		// callback later runs on it; non-null results go into bitmapCache before the callback.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					bitmapCache.put(key, new SoftReference<Bitmap>((Bitmap) msg.obj));
				}
				callback.display(imageView, (Bitmap) msg.obj);
			}

		};

		// Only URLs containing "middleware" are downloaded; any other URL calls back with null at
		// once, which the compose callbacks turn into the default avatar.
		if (url.indexOf("middleware") != -1) {
			new Thread() {
				public void run() {
					// Each call starts its own thread for the network work; the stream is closed
					// in finally whether or not decoding succeeds.
					InputStream inputStream = HttpStreamFetcher.openStream(url);
					Bitmap bitmap;
					try {
						bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
							}
						}
					}
					// The bitmap is saved and its path recorded only when decoding produced one,
					// and only if no path exists yet for this id.
					if(bitmap!=null){
						String path=ImageUtil.saveJpegToCache(bitmap, userId);
						String tempPath=userDatabase.queryPhotoPath(DatabaseHelper.imgHeadPathTable, "userId=?", new String[]{userId}, null, null,null,AppConfig.methodFindImgHeadPath);
						if(tempPath.equals("")){
							userDatabase.saveNewPathForUser(userId, path);
						}
					}
					// Hands the bitmap, possibly null, to the handler's thread for caching and
					// display.
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				};
			}.start();
		} else {
			callback.display(imageView, null);
		}
	}
}
