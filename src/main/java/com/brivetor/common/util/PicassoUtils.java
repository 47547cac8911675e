/*
 * Loads images into an ImageView with Picasso and makes the view's background transparent. A URL
 * ending in ".gif" is not loaded at all; only its background is cleared. A second overload loads
 * an Integer resource id.
 */
package com.brivetor.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {
    private static boolean checkWithGif(Context context, String url, ImageView imageView) {
        boolean flag = false;
        // The suffix check is case-sensitive, so "a.GIF" is not matched; a null or empty URL
        // returns false and is passed on to Picasso.
        if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
            imageView.setBackgroundResource(android.R.color.transparent);
            flag = true;
        }
        return flag;
    }

    public static void loadPicture(Context context, String url, ImageView view) {
        if (!checkWithGif(context, url, view)) {
            Picasso.with(context).load(url).into(view);
            view.setBackgroundResource(android.R.color.transparent);
        }
    }

    public static void loadPicture(Context context,Integer url, ImageView view) {

            // Unboxing calls intValue, so a null Integer throws NullPointerException before
            // Picasso is reached.
            Picasso.with(context).load(url.intValue()).into(view);
            view.setBackgroundResource(android.R.color.transparent);

    }

}
