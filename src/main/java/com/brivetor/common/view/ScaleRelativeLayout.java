package com.brivetor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The relative layout of the home tiles that zoom; where it only holds a title it is a plain
 * RelativeLayout.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
