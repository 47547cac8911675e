/*
 * Stand-in for the AndroidTVWidget library's RecyclerViewTV (com.open.androidtvwidget), which
 * can't be had: a RecyclerView that reports which item takes the focus, clicks items, focuses a
 * default item once laid out and keeps the focused item a given distance from the edges.
 */
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewTV extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(RecyclerViewTV parent, View itemView, int position);

        void onItemSelected(RecyclerViewTV parent, View itemView, int position);

        void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    private OnItemListener itemListener;
    private OnItemClickListener itemClickListener;
    private View selectedItem;
    private int defaultSelect = NO_POSITION;
    private int offsetStart;
    private int offsetEnd;

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Focuses the item at this adapter position after the next layout. */
    public void setDefaultSelect(int position) {
        defaultSelect = position;
        requestLayout();
    }

    /** Keeps the focused item at least this many pixels from the start and the end edge. */
    public void setSelectedItemOffset(int offsetStart, int offsetEnd) {
        this.offsetStart = offsetStart;
        this.offsetEnd = offsetEnd;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Items that bind their own click keep it; the others report through the listener.
        if (itemClickListener != null && !child.hasOnClickListeners()) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(RecyclerViewTV.this, v, getChildAdapterPosition(v));
                    }
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (defaultSelect != NO_POSITION && getLayoutManager() != null) {
            View item = getLayoutManager().findViewByPosition(defaultSelect);
            if (item != null) {
                defaultSelect = NO_POSITION;
                item.requestFocus();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View old = selectedItem;
        selectedItem = child;
        if (itemListener != null && old != null && old != child) {
            itemListener.onItemPreSelected(this, old, getChildAdapterPosition(old));
        }
        super.requestChildFocus(child, focused);
        if (itemListener != null && old != child) {
            itemListener.onItemSelected(this, child, getChildAdapterPosition(child));
        }
        keepFromEdges(child);
    }

    private void keepFromEdges(View child) {
        if (offsetStart == 0 && offsetEnd == 0 || getLayoutManager() == null) {
            return;
        }
        boolean horizontal = getLayoutManager().canScrollHorizontally();
        int start = horizontal ? child.getLeft() : child.getTop();
        int end = horizontal ? child.getRight() : child.getBottom();
        int size = horizontal ? getWidth() : getHeight();
        int delta = 0;
        if (start < offsetStart) {
            delta = start - offsetStart;
        } else if (end > size - offsetEnd) {
            delta = end - (size - offsetEnd);
        }
        if (delta != 0) {
            smoothScrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && itemListener != null) {
            View focused = getFocusedChild();
            if (focused != null) {
                itemListener.onReviseFocusFollow(this, focused, getChildAdapterPosition(focused));
            }
        }
    }
}
