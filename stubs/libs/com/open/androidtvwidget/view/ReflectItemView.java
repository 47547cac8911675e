/*
 * Stand-in for the AndroidTVWidget library's ReflectItemView (com.open.androidtvwidget), which can't be
 * had: a frame layout that holds one item of a TV page (the library's reflection is not drawn).
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;

public class ReflectItemView extends FrameLayout {

    public ReflectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
