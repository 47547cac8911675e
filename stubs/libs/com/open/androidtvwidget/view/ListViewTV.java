/*
 * Stand-in for the AndroidTVWidget library's ListViewTV (com.open.androidtvwidget), which can't be
 * had: a ListView under the library's name.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.widget.ListView;
import android.util.AttributeSet;

public class ListViewTV extends ListView {

    public ListViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
