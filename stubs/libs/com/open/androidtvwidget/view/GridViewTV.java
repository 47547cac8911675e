/*
 * Stand-in for the AndroidTVWidget library's GridViewTV (com.open.androidtvwidget), which can't be
 * had: a GridView under the library's name.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.widget.GridView;
import android.util.AttributeSet;

public class GridViewTV extends GridView {

    public GridViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
