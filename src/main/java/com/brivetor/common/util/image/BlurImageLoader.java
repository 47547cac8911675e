package com.brivetor.common.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.brivetor.common.util.glide.BlurBitmapTransformer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the blurred backgrounds of the artist pages.
 */
public class BlurImageLoader {

    private static final BlurImageLoader INSTANCE = new BlurImageLoader();

    private Context context;

    public static BlurImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String url, ImageView imageView) {
        this.context = context.getApplicationContext();
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurBitmapTransformer()))
                .into(imageView);
    }

    /** Frees the images held in memory. */
    public void clear() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    public void destroy() {
        clear();
        context = null;
    }
}
