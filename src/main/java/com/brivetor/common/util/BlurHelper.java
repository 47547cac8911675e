package com.brivetor.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {
    private static BlurHelper instance;

    private BlurHelper() {
    }

    public static BlurHelper getInstance() {
        if (instance == null) {
            synchronized (BlurHelper.class) {
                if (instance == null) {
                    instance = new BlurHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The source is scaled to width × height first, so blur cost depends on the target size. The
     * result is a separate bitmap, and the source pixels are only read.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Context context, Bitmap bitmap, float radius, int width, int height) {
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap inputBitmap = bitmap;
        // U8_4 needs 4-byte pixels, i.e. ARGB_8888 bitmaps.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inAlloc = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outputBitmap);

        // ScriptIntrinsicBlur accepts a radius only in (0, 25]. Outside that range setRadius
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurScript.setRadius(radius);
        }

        blurScript.setInput(inAlloc);
        blurScript.forEach(outAlloc);
        outAlloc.copyTo(outputBitmap);

        inAlloc.destroy();
        outAlloc.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
