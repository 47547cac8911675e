package com.brivetor.library_base_project.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.d.g;
import com.bumptech.glide.f;

public class ImageLoader {

    /**
     * url is cast to Object so the Object-typed overload of b is chosen, as in the other loaders.
     */
    public static void loadPlaceholderImage(Context context, ImageView imageView, String url, int drawable) {
        //占位图设置
        g options = new g()
                .f(drawable);
        //地址
        f.c(context)
                .b((Object) url)
                .a(options)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {

        //地址
        f.c(context)
                .b((Object) url)
                .into(imageView);
    }

    public static void loadImageByUrl(Context context, String url, final ImageView imageView) {

        f.c(context)
                .b((Object) url)
                .into(imageView);
    }


    public static void loadImageStub(Context context, String url, ImageView imageView, int size) {
    }

    public static void loadImageStubWithFlag(Context context, boolean isLoadImg, final ImageView imageView, Integer size) {
    }

    public static void loadResourceImage(Context context, ImageView imageView, @DrawableRes int res) {
        // The (Object) cast boxes the int to Integer, so the resource id goes through the same
        // Object overload as a URL string.
        f.c(context)
                .b((Object) res)
                .into(imageView);
    }

    public static void clearImage(Context context, ImageView imageView) {
        f.c(context).a(imageView);
    }


}
