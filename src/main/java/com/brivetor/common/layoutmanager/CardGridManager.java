/*
 * Thin subclass of GridLayoutManagerTV whose three constructors pass their arguments straight to
 * the matching parent constructors, adding no behaviour, so it lays items out exactly as its
 * parent does.
 */
package com.brivetor.common.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;

public class CardGridManager extends GridLayoutManagerTV {
    public CardGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CardGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CardGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
