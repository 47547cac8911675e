package com.brivetor.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Each instance draws with the radius passed to its own constructor. The
     * default is 30 px.
     */
    private float radius = 30f;

    public RoundedCornersTransformation() {
        this(30f);
    }

    public RoundedCornersTransformation(float radius) {
        this.radius = radius;
    }

    /**
     * outWidth and outHeight are not used. The output always has the size of toTransform.
     */
    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return applyRoundedCorners(pool, toTransform);
    }

    private Bitmap applyRoundedCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                                       Bitmap source) {
        if (source == null) {
            return null;
        }

        // A bitmap from the pool is used when one is available. Otherwise a new ARGB_8888 bitmap
        // of the same size is created.
        Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }


        // Draw rounded corners
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Draw rounded rect
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return output;
    }

    public String getCacheKey() {
        return getClass().getName()+System.currentTimeMillis();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
