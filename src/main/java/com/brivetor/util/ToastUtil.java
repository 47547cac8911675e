package com.brivetor.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts. Only one shows at a time: a new toast replaces the one on screen, and cancel()
 * hides it.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, CharSequence msg) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * The int is a text colour when it has an alpha byte, as getColor gives; a duration such as
     * 2000 leaves the toast as it is.
     */
    public static void show(Context context, CharSequence msg, int colorOrDuration) {
        show(context, msg);
        View view = toast.getView();
        if ((colorOrDuration >>> 24) != 0 && view != null) {
            ((TextView) view.findViewById(android.R.id.message)).setTextColor(colorOrDuration);
        }
    }

    /** Shows the given view as the toast. */
    public static void show(Context context, View view) {
        cancel();
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showCustom(Context context, View view) {
        show(context, view);
    }

    public static void showText(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence msg, int color) {
        show(context, msg, color);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
