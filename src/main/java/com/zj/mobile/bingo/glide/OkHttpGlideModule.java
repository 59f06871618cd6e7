/*
 * Sets the same Glide options as GlideCacheModule: ARGB_8888 decoding, plus an LRU disk cache in
 * the "image" directory under the application's storage path. No components are registered, so
 * Glide keeps its own default loaders.
 */
package com.zj.mobile.bingo.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.zj.mobile.bingo.base.ChatApplication;

/**
 * Glide 自定义缓存配置类
 */
public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 修改Glide缓存内存和磁盘图片格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 磁盘图片缓存目录及大小(200MB)
        String downloadDirectoryPath = ChatApplication.getInstance().getStoragePath() + "/image";
        // Capped at 200000000 bytes and pointing at the same directory as GlideCacheModule.
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath , 200000000));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
