package com.brivetor.library_base_project.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.brivetor.process.constant.Okhttps_host;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's image loading, on Glide. Paths from the server are put behind the image host first.
 * The boolean the callers pass (always true) asks for the memory and disk caches.
 */
public class ImageLoader {

    /** The application context of the last load, for clearing the memory cache. */
    private static Context appContext;

    /**
     * url is cast to Object so the Object-typed overload of load is chosen, as in the other loaders.
     */
    public static void loadPlaceholderImage(Context context, ImageView imageView, String url, int drawable) {
        //占位图设置
        RequestOptions options = new RequestOptions()
                .placeholder(drawable);
        //地址
        Glide.with(context)
                .load((Object) url)
                .apply(options)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {

        //地址
        Glide.with(context)
                .load((Object) url)
                .into(imageView);
    }

    public static void loadImageByUrl(Context context, String url, final ImageView imageView) {

        Glide.with(context)
                .load((Object) url)
                .into(imageView);
    }


    public static void loadImageStub(Context context, String url, ImageView imageView, int size) {
    }

    public static void loadImageStubWithFlag(Context context, boolean isLoadImg, final ImageView imageView, Integer size) {
    }

    public static void loadResourceImage(Context context, ImageView imageView, @DrawableRes int res) {
        // The (Object) cast boxes the int to Integer, so the resource id goes through the same
        // Object overload as a URL string.
        Glide.with(context)
                .load((Object) res)
                .into(imageView);
    }

    public static void clearImage(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    public static RequestOptions createOptions(boolean cache) {
        return new RequestOptions().skipMemoryCache(!cache)
                .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
    }

    public static RequestOptions options(boolean cache) {
        return createOptions(cache);
    }

    public static RequestOptions getOptions(boolean cache) {
        return createOptions(cache);
    }

    public static RequestOptions buildOptions(boolean cache) {
        return createOptions(cache);
    }

    public static RequestOptions getRequestOptions(boolean cache) {
        return createOptions(cache);
    }

    public static RequestOptions createRequestOptions(boolean cache) {
        return createOptions(cache);
    }

    /** A path such as a/b.jpg becomes Host_img + a/b.jpg; an address starting with http is kept. */
    public static String getImageUrl(String url) {
        String path = url == null ? "" : url;
        return path.startsWith("http") ? path : Okhttps_host.Host_img + path;
    }

    public static String formatUrl(String url) {
        return getImageUrl(url);
    }

    public static String url(String url) {
        return getImageUrl(url);
    }

    public static String wrapUrl(String url) {
        return getImageUrl(url);
    }

    public static void load(String url, ImageView imageView, RequestOptions options) {
        appContext = imageView.getContext().getApplicationContext();
        Glide.with(imageView).load(getImageUrl(url)).apply(options).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, RequestOptions options) {
        load(url, imageView, options);
    }

    public static void loadWithOptions(String url, ImageView imageView, RequestOptions options) {
        load(url, imageView, options);
    }

    public static void load(String url, ImageView imageView, boolean cache) {
        load(url, imageView, createOptions(cache));
    }

    public static void loadImage(String url, ImageView imageView, boolean cache) {
        load(url, imageView, createOptions(cache));
    }

    public static void displayImage(String url, ImageView imageView, boolean cache) {
        load(url, imageView, createOptions(cache));
    }

    public static void loadImageWithoutPlaceholder(String url, ImageView imageView, boolean cache) {
        load(url, imageView, createOptions(cache));
    }

    /** The default image shows while loading and when the load fails. */
    public static void load(String url, ImageView imageView, @DrawableRes int defaultImage, boolean cache) {
        load(url, imageView, createOptions(cache).placeholder(defaultImage).error(defaultImage));
    }

    public static void loadImage(String url, ImageView imageView, @DrawableRes int defaultImage, boolean cache) {
        load(url, imageView, defaultImage, cache);
    }

    /** A drawable of the app, such as an animated GIF. */
    public static void loadDrawable(ImageView imageView, @DrawableRes int res, boolean cache) {
        Glide.with(imageView).load(res).apply(createOptions(cache)).into(imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView, boolean cache) {
        load(url, imageView, cache);
    }

    public static void loadImage(Context context, String url, ImageView imageView, boolean cache) {
        load(url, imageView, cache);
    }

    /** Glide sets itself up on first use, so there is nothing to prepare. */
    public static void init() {
    }

    /** Frees the images held in memory. */
    public static void clear() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }

    public static void onPause() {
        clear();
    }
}
