/*
 * Sets Glide's global options when the module is applied: bitmaps prefer ARGB_8888, and the disk
 * cache is a "glide_cache" folder in internal cache storage. It registers no extra components.
 */
package com.brivetor.common.adapter;

import android.content.Context;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.GlideBuilder;

/**
 * 这个是将glide的加载的图片转换了一下
 */
public class GlideDecodeModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888); // 将RGB_565换成ARGB_8888变成32bit位真彩色显示
        // 100 * 1024 * 1024 = 104,857,600 bytes, i.e. 100 MiB.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,"glide_cache", 100 * 1024 * 1024));


    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
