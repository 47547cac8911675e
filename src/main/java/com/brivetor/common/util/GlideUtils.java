/*
 * Static helpers that start Glide loads into an ImageView with different caching and placeholder
 * options. The URL-based picture loaders first pass through checkWithGif. It sends any non-empty
 * URL ending in ".gif" to the animated GIF loader and makes the caller return early. Otherwise
 * each loader builds its own request, several adding dontAnimate, which in Glide 4 turns off
 * animated decoding. Most of them then set the view's background to transparent. mRequestListener
 * logs a drawable's intrinsic size only when isLog is set, and returns false from both callbacks
 * so Glide still updates the target itself.
 */
package com.brivetor.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.Okhttps_host;

public class GlideUtils {
    /**
     * The field is private and nothing in this class reassigns it, so every log call guarded by it
     * stays off.
     */
    private static boolean isLog = false;

    private static String TAG = "GlideUtils";

    static RequestListener<Drawable> mRequestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object url, Target<Drawable> target, boolean firstResource) {
            // Returning false lets Glide continue with its normal failure handling for the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object url, Target<Drawable> target, DataSource dataSource, boolean firstResource) {
            int intrinsicHeight = resource.getIntrinsicHeight();
            int intrinsicWidth = resource.getIntrinsicWidth();
            if (isLog){
                Logger.log(TAG, "onResourceReady: intrinsicHeight = " + intrinsicHeight + " ,, intrinsicWidth = " + intrinsicWidth);
            }
            return false;
        }
    };

    /**
     * 加载GIF动画
     */
    public static void loadGif(Context context, boolean asBitmap, ImageView imageView, Integer resourceId , boolean skipMemoryCache){
        // Both branches give a static image: dontAnimate disables Glide's animated decoders for
        // the drawable request, and asBitmap decodes a single bitmap. skipMemoryCache applies the
        // same way to each branch.
        if (!asBitmap){
            Glide.with(context)
                    .load(resourceId)
                    .skipMemoryCache(skipMemoryCache)
                    .dontAnimate()
                    .into(imageView);
        }else {
            Glide.with(context).asBitmap().load(resourceId).skipMemoryCache(skipMemoryCache).into(imageView);
        }
    }


    /**
     * 加载GIF动画
     */
    public static void loadGif(Context context, String path, ImageView imageView , boolean skipMemoryCache){
        // Disk caching uses DATA, so the original downloaded file is what gets cached.
        Glide.with(context)
                .asGif()
                .load(path)
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * 带图片缓存功能
     */
    public static void cacheLoadPictyre(Context context, String url, ImageView imageView, int placeholderRes, boolean skipMemoryCache){
        // A ".gif" URL is handed to loadGif(String) instead. That path returns before the
        // placeholder and the ALL disk strategy below are applied.
        if (checkWithGif(context, url, imageView, skipMemoryCache)) return;

        // DiskCacheStrategy.ALL keeps both the original downloaded data and the decoded resource
        // on disk.
        Glide.with(context)
                .load(url)
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderRes)
                .dontAnimate()
                .into(imageView);
    }

    private static boolean checkWithGif(Context context, String url, ImageView imageView, boolean skipMemoryCache){
        // TextUtils.isEmpty covers null and empty URLs, which fall through to the caller's own
        // load. The suffix check is case-sensitive, so ".GIF" or a URL with a query string after
        // ".gif" does not match.
        if (!TextUtils.isEmpty(url)&& url.endsWith(".gif")){    //是gif动画的情况
            loadGif(context, url, imageView , skipMemoryCache);
            // Once the GIF request has started, any background previously set on the view no
            // longer shows around it.
            imageView.setBackgroundResource(android.R.color.transparent);
            return true;
        }else {
            return false;
        }
    }

    /**
     * 加载图片
     */
    public static void loadPicture(Context context, String url, ImageView imageView, int placeholderRes, boolean skipMemoryCache) {
        if (checkWithGif(context, url, imageView, skipMemoryCache)) return;
        int holderRes = placeholderRes;
        if (placeholderRes == 0){
            holderRes = placeholderRes;
        }
        if (!url.contains("http://") && !url.contains("https://")){
            url = Okhttps_host.Host_img + url;
        }
        Glide.with(context)
                .load(url)
                .skipMemoryCache(skipMemoryCache)
                .placeholder(holderRes)
                .dontAnimate()
                .into(imageView);
        // The background is cleared right after the request is queued, before the image itself
        // arrives.
        imageView.setBackgroundResource(android.R.color.transparent);
    }

    public static void loadPicture(Context context, String url, ImageView imageView, boolean skipMemoryCache) {
        if (checkWithGif(context, url, imageView, skipMemoryCache)) return;

        if (isLog){
            Logger.log(TAG, "loadPicture: url = "+url);
        }
        // No disk strategy is set, so Glide's default applies. Unlike the overload above, this one
        // adds no placeholder and no host prefix.
        Glide.with(context)
                .load(url)
                .skipMemoryCache(skipMemoryCache)
                .dontAnimate()
                .into(imageView);
        imageView.setBackgroundResource(android.R.color.transparent);
    }

    public static void simpleLoadPicture(Context context, String url, ImageView imageView, boolean skipMemoryCache) {
        if (checkWithGif(context, url, imageView, skipMemoryCache)) return;

        if (isLog){
            Logger.log(TAG, "loadPicture: url = "+url);
        }
        // Unlike both loadPicture methods, this one omits dontAnimate and caches both the source
        // and the decoded result on disk.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(skipMemoryCache)
                .into(imageView);
        imageView.setBackgroundResource(android.R.color.transparent);
    }


    /**
     * Loads a drawable resource id with Glide's default options and leaves the view's background
     * untouched.
     */
    public static void simpleLoadPicture(Context context, Integer resourceId, ImageView imageView) {
        Glide.with(context)
                .load(resourceId)
                .into(imageView);
    }
}
