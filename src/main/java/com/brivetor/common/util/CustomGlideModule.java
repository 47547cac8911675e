package com.brivetor.common.util;

import android.content.Context;

import com.brivetor.util.Logger;
import com.brivetor.base.StorageUtil;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int threadCount = 10;
        builder.setSourceExecutor(GlideExecutor
                .newSourceExecutor(threadCount, "FIFO_SOURCE_EXECUTOR_NAME", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        //设置内存缓存大小为计算值的70%
        MemorySizeCalculator.Builder memorySizeCalculator = new MemorySizeCalculator.Builder(context);
        // The calculator result is taken at 70%. Multiplying before dividing keeps integer
        // precision: 67108864 * 7 / 10 = 46976204.
        int memorySize = memorySizeCalculator.setMemoryCacheScreens(2.0f).build().getMemoryCacheSize() * 7 / 10;
        Logger.d("MemorySizeCalculator", "===>" + memorySize);
        builder.setMemoryCache(new LruResourceCache(memorySize));
        //图片磁盘缓存空间大小
        int defaultSize = 100 * 1024 * 1024;
        // The branch depends only on StorageUtil.hasExternalStorage() at the time this runs.
        if (StorageUtil.hasExternalStorage())
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context,
                    "PrisazoManagerImages", defaultSize));
        else
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "PrisazoManagerImages", defaultSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
