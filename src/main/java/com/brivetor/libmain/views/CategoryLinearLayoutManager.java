/*
 * Linear layout manager that, on left or right focus moves, scrolls its RecyclerView by the
 * focused view's decorated width when a neighbouring item exists in that direction; the default
 * focus search then runs in every case. getPosition is widened so a focused child nested in an
 * item resolves to that item's position. setmRecyclerView must be called before any left or right
 * focus search, since the scroll goes through that field.
 */
package com.brivetor.libmain.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类的用途： LinearLayoutManager改写，焦点的滑动
 */
public class CategoryLinearLayoutManager extends LinearLayoutManager {
    private RecyclerView mRecyclerView;

    public void setmRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public CategoryLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int getPosition(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            return super.getPosition(view);
        } else {
            // Climbs parents until one carries RecyclerView layout params, which marks the item
            // view; if none does, the topmost ancestor goes to the base method.
            while (view.getParent() != null) {
                View itemParent = (View) view.getParent();
                if (itemParent.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    return super.getPosition(itemParent);
                }
                view = itemParent;
            }
            return super.getPosition(view);
        }

    }

    @Override
    public View onInterceptFocusSearch(View view, int direction) {
        if (direction == View.FOCUS_LEFT) {
            if (getPosition(view) >= 1) {
                mRecyclerView.smoothScrollBy(-getDecoratedMeasuredWidth(view), 0);
            } else {
                return super.onInterceptFocusSearch(view, direction);
            }
        }
        if (direction == View.FOCUS_RIGHT) {
            if (getPosition(view) < getItemCount() - 1) {
                mRecyclerView.smoothScrollBy(getDecoratedMeasuredWidth(view), 0);
            } else {
                return super.onInterceptFocusSearch(view, direction);
            }
        }
        return super.onInterceptFocusSearch(view, direction);
    }
}
