/*
 * GridLayoutManager whose own offset replaces the default scroll when a child asks to be shown and
 * focusedChildVisible is false. The offset either centers the child along the scroll axis or keeps
 * it at fixed margins from the leading and trailing edges. calculateScrollOffset works out both
 * deltas, and requestChildRectangleOnScreen zeroes the cross-axis one and scrolls immediately or
 * smoothly. setCenterEnabled and setFixedOffset switch modes, and setFixedOffset always turns
 * centering off.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterGridLayoutManager extends GridLayoutManager {

    /**
     * Off by default, so until a setter runs both fixed margins are 0 and the child is scrolled
     * just far enough to be fully inside the padding.
     */
    boolean centerEnabled;
    /**
     * fixedX is applied as the leading-edge margin and fixedY as the trailing-edge margin, on both
     * axes alike.
     */
    int fixedX;
    int fixedY;

    public CenterGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                          boolean immediate, boolean focusedChildVisible) {
        final int[] scrollDistance = calculateScrollOffset(parent, child, rect, immediate);
        int dx = scrollDistance[0];
        int dy = scrollDistance[1];

        // When focusedChildVisible is true, nothing scrolls and false is returned.
        if (!focusedChildVisible) {
            // Only the scroll axis is kept, so a vertical grid never shifts sideways.
            if (getOrientation() == VERTICAL) {
                dx = 0;
            } else {
                dy = 0;
            }

            if (dx != 0 || dy != 0) {
                if (immediate) {
                    parent.scrollBy(dx, dy);
                } else {
                    parent.smoothScrollBy(dx, dy);
                }
                // Returning true reports that this request was handled by scrolling.
                return true;
            }
        }
        return false;
    }

    /**
     * 计算滚动距离
     */
    @SuppressWarnings("SameParameterValue")
    private int[] calculateScrollOffset(RecyclerView parent, View child, Rect rect,
                                        boolean immediate){
        int[] out = new int[2];
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        int offsetTop;
        int offsetBottom;
        if(centerEnabled){
            // Free space along the scroll axis, inside the padding, minus the child's size; half
            // of it is the margin on each side. Example: height 1000, no padding, child 200 tall
            // gives 800, so 400 on each side.
            final int childSize = getOrientation() == VERTICAL ?
                    (getHeight() - getPaddingTop() - getPaddingBottom() - child.getHeight()) :
                    (getWidth() - getPaddingLeft() - getPaddingRight() - child.getWidth());
            offsetTop = offsetBottom = childSize / 2;
        }else{
            offsetTop = fixedX;
            offsetBottom = fixedY;
        }

        // Negative when the child's leading edge is closer than the leading margin to the parent's
        // leading edge. dxRtl and dyRtl are positive when the trailing edge is too close to the
        // parent's trailing edge.
        int dx = Math.min(0, childLeft - parentLeft - offsetTop);
        int dy = Math.min(0, childTop - parentTop - offsetTop);
        int dxRtl = Math.max(0, childRight - parentRight + offsetBottom);
        int dyRtl = Math.max(0, childBottom - parentBottom + offsetBottom);
        if (getLayoutDirection() == RecyclerView.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the trailing shift takes priority.
            dx = dxRtl != 0 ? dxRtl : Math.max(dx, childRight - parentRight);
        } else {
            dx = dx != 0 ? dx : Math.min(childLeft - parentLeft, dxRtl);
        }

        // A leading shift wins; otherwise the trailing shift is capped at the child's distance
        // from the leading padding edge. Example: with margin 400, a child at top 100 gives -300,
        // and one at 700 in a 1000 view gives 300; both end at top 400.
        dy = dy != 0 ? dy : Math.min(childTop - parentTop, dyRtl);


        out[0] = dx;
        out[1] = dy;
        return out;
    }


    /**
     * Only changes the mode; the fixed margins stay as last set.
     */
    public void setCenterEnabled(boolean centerEnabled) {
        this.centerEnabled = centerEnabled;
    }

    public void setFixedOffset(int offsetX, int offsetY) {
        this.centerEnabled = false;
        this.fixedX = offsetX;
        this.fixedY = offsetY;
    }

}
