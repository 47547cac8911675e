package com.brivetor.libmain.lxyyhome.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical scroll view that, when centred, scrolls the focused view to its middle rather than
 * just into sight.
 */
public class SmoothVerticalScrollView extends ScrollView {

    private boolean center;

    public SmoothVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (!center || getChildCount() == 0) {
            return super.computeScrollDeltaToGetChildRectOnScreen(rect);
        }
        int delta = rect.centerY() - (getScrollY() + getHeight() / 2);
        int maxScroll = Math.max(0, getChildAt(0).getHeight() - getHeight());
        return Math.max(-getScrollY(), Math.min(delta, maxScroll - getScrollY()));
    }
}
