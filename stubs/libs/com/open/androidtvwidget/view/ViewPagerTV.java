/*
 * Stand-in for the AndroidTVWidget library's ViewPagerTV (com.open.androidtvwidget), which can't be
 * had: the support ViewPager under the library's name.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerTV extends ViewPager {

    public ViewPagerTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
