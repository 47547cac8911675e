package com.brivetor.common.util;

import android.content.Context;

import com.brivetor.util.Logger;
import com.brivetor.base.StorageUtil;

public class CustomGlideModule extends com.bumptech.glide.b.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.g builder) {
        int domknt = 10;
        builder.b(com.bumptech.glide.load.b.c.a_2
                .b(domknt, "FIFO_SOURCE_EXECUTOR_NAME", com.bumptech.glide.load.b.c.a_2.b_2.d));
        //设置内存缓存大小为计算值的70%
        com.bumptech.glide.load.b.b.l.a_2 memorySizeCalculator = new com.bumptech.glide.load.b.b.l.a_2(context);
        // The calculator result is taken at 70%. Multiplying before dividing keeps integer
        // precision: 67108864 * 7 / 10 = 46976204.
        int memorySize = memorySizeCalculator.a(2.0f).a().a() * 7 / 10;
        Logger.d("MemorySizeCalculator", "===>" + memorySize);
        builder.a(new com.bumptech.glide.load.b.b.i(memorySize));
        //图片磁盘缓存空间大小
        int defaultSize = 100 * 1024 * 1024;
        // The branch depends only on StorageUtil.hasExternalStorage() at the time this runs.
        if (StorageUtil.hasExternalStorage())
            builder.a(new com.bumptech.glide.load.b.b.g(context,
                    "PrisazoManagerImages", defaultSize));
        else
            builder.a(new com.bumptech.glide.load.b.b.h(context, "PrisazoManagerImages", defaultSize));
    }

    @Override
    public boolean c() {
        return false;
    }
}
