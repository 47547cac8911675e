package com.brivetor.common.util.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.brivetor.common.application.AppCommon;
import com.brivetor.common.util.BlurHelper;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs an image for a background (BlurHelper, at a quarter of the size and the strongest radius).
 */
public class BlurBitmapTransformer extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return BlurHelper.getInstance().blur(AppCommon.getAppContext(), toTransform, 25f,
                Math.max(1, outWidth / 4), Math.max(1, outHeight / 4));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes());
    }
}
