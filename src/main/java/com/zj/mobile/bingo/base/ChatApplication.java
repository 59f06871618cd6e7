/*
 * Process-wide Application singleton. onCreate stores the instance, builds the Volley request
 * queue and sets up the global image loader, the crash handler and an activity tracker. The bitmap
 * cache, the chat database DAO, the activity stack, the Retrofit moments API and the moments
 * repository are created lazily on first use. The static helpers (getContext, addRequest,
 * cancelRequests) go through the stored instance, so they only work after the framework has run
 * onCreate. Many getters are aliases that return the same underlying object.
 */
package com.zj.mobile.bingo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.AvatarLoader;
import com.zj.mobile.bingo.util.CrashHandler;
import com.zj.mobile.login.ActivityTracker;
import com.zj.mobile.bingo.util.DeviceInfo;
import com.zj.mobile.email.activity.ActivityStack;
import com.zj.mobile.moments.model.api.MomentsService;
import com.zj.mobile.moments.model.data.MomentRepository;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 应用程序入口:网络请求队列、图片加载、崩溃日志以及会话内共享的对象
 */
public class ChatApplication extends Application {

    private static ChatApplication instance;

    /** 应用启动时间,用于统计各阶段耗时 */
    public static long startTime;
    /** 融科SDK是否已登录 */
    public static boolean loggedIn = false;

    private RequestQueue requestQueue;
    private LruCache<String, Bitmap> bitmapCache;
    private ChatDatabaseDao chatDatabaseDao;
    private ActivityStack activityManager;
    private MomentsService momentsService;
    /** 朋友圈数据,由朋友圈模块注入 */
    MomentRepository dataManager;
    /** 未保存密码时,本次会话使用的登录密码 */
    private String password;

    public static ChatApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has assigned instance.
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that any setup call below that reaches back through
        // getInstance or getContext finds the object.
        instance = this;
        startTime = System.currentTimeMillis();
        requestQueue = Volley.newRequestQueue(this);
        // ImageLoader has to be initialised once before any display call; the configuration comes
        // from AvatarLoader.
        ImageLoader.getInstance().init(AvatarLoader.createLoaderConfig(this));
        CrashHandler.init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AppPrefs.setVersion(AppUtil.getVersionName(this));   // the installed version, which the upgrade checks send
    }

    /**
     * 加入请求队列,以url(或其他标签)为tag,便于取消
     */
    public static void addRequest(Request<?> request, String tag) {
        // The tag is what cancelRequests matches. For example, giving every request of a page the
        // same URL tag lets one cancelRequests call drop all of them.
        request.setTag(tag);
        instance.requestQueue.add(request);
    }

    public static void addToRequestQueue(Request<?> request, String tag) {
        addRequest(request, tag);
    }

    public static void cancelRequests(String tag) {
        if (instance.requestQueue != null) {
            instance.requestQueue.cancelAll(tag);
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * 头像缓存,大小为可用内存的八分之一
     */
    public synchronized LruCache<String, Bitmap> getBitmapCache() {
        if (bitmapCache == null) {
            // Capacity is in kilobytes to match sizeOf. With a 256 MB heap limit, maxMemory/1024
            // is 262144 KB and an eighth of that is 32768 KB. About 32 MB of bitmaps therefore fit
            // before least-recently-used entries are evicted.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Charges each bitmap its size in kilobytes. Without this override LruCache
                    // counts every entry as 1, and the capacity would become a number of bitmaps.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        return bitmapCache;
    }

    /**
     * 应用文件根目录:外部存储的应用目录,不可用时为内部存储
     */
    public String getRootPath() {
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback keeps
        // the path non-null, but files then go to internal storage.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public String getStoragePath() {
        return getRootPath();
    }

    public String getAppDir() {
        return getRootPath();
    }

    public String getCachePath() {
        // Same fallback as getRootPath, applied to the cache directory.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 当前用户的数据库,登录后设置;未设置时按当前用户新建
     */
    public synchronized ChatDatabaseDao getChatDatabaseDao() {
        // Created without arguments on first use; setChatDatabaseDao can swap it, and all alias
        // getters return whichever DAO is current. Both methods lock the application object, so
        // two threads cannot create two DAOs at once.
        if (chatDatabaseDao == null) {
            chatDatabaseDao = new ChatDatabaseDao();
        }
        return chatDatabaseDao;
    }

    public ChatDatabaseDao getDatabaseDao() {
        return getChatDatabaseDao();
    }

    public ChatDatabaseDao getDbHelper() {
        return getChatDatabaseDao();
    }

    public ChatDatabaseDao getDatabase() {
        return getChatDatabaseDao();
    }

    public synchronized void setChatDatabaseDao(ChatDatabaseDao dao) {
        chatDatabaseDao = dao;
    }

    public void attachDao(ChatDatabaseDao dao) {
        setChatDatabaseDao(dao);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setImPassword(String password) {
        setPassword(password);
    }

    public String getPassword() {
        return password;
    }

    public DeviceInfo getDeviceInfo() {
        return DeviceInfo.getInstance(this);
    }

    public synchronized ActivityStack getActivityManager() {
        if (activityManager == null) {
            activityManager = new ActivityStack();
        }
        return activityManager;
    }

    /**
     * 崩溃后退出应用:关闭记录的页面并结束进程
     */
    public void exitApp() {
        // Loops over a copy so the loop is not disturbed if finishing an activity changes the
        // stack's own list.
        for (Activity activity : new ArrayList<>(getActivityManager().getActivities())) {
            activity.finish();
        }
        // Ends the process right away, without waiting for the finished activities' lifecycle
        // callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public MomentRepository getDataManager() {
        // Injection writes the package-private dataManager through ChatApplicationInjector, which
        // is why that field is not private. Every call made while the field is still null builds a
        // new component.
        if (dataManager == null) {
            // 登录后首次使用时注入,朋友圈本地库按当前用户命名
            com.zj.mobile.moments.di.component.DaggerMomentsComponent.builder()
                    .setModule(new com.zj.mobile.moments.di.module.MomentsModule(this)).build().inject(this);
        }
        return dataManager;
    }

    /**
     * 朋友圈接口,地址为AppConfig.serviceUrl
     */
    public synchronized MomentsService getMomentsService() {
        if (momentsService == null) {
            // Built once and then cached, so AppConfig.serviceUrl is read only at first use.
            // Retrofit rejects a base URL whose path does not end in '/'.
            momentsService = new Retrofit.Builder()
                    .baseUrl(AppConfig.serviceUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MomentsService.class);
        }
        return momentsService;
    }
}
