/*
 * Stand-in for the AndroidTVWidget library's OPENLOG (com.open.androidtvwidget), which can't be
 * had: debug logging with a format string.
 */
package com.open.androidtvwidget.utils;

import android.util.Log;

public class OPENLOG {

    public static void D(String format, Object... args) {
        Log.d("OPENLOG", String.format(format, args));
    }
}
