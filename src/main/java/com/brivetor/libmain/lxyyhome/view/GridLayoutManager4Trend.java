/*
 * A GridLayoutManager whose position lookup also works for a view nested inside an item, not only
 * for the item view itself. getPosition and findRecyclerItemView both climb the parent chain until
 * they reach a view whose layout params are RecyclerView.LayoutParams, which marks a direct child
 * of the RecyclerView. getPosition returns that item's adapter position, and findRecyclerItemView
 * returns the item view itself.
 */
package com.brivetor.libmain.lxyyhome.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridLayoutManager4Trend extends GridLayoutManager {

    private RecyclerView recyclerView;

    public GridLayoutManager4Trend(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getPosition(View view) {
        // A view that already carries RecyclerView.LayoutParams is an item view and goes straight
        // to the default lookup.
        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            return super.getPosition(view);
        }
        // walk up the hierarchy until the RecyclerView item view is found
        View current = view;
        // The loop stops at the top of the view tree, where getParent is no longer a View; for
        // example, a TextView inside a FrameLayout inside an item climbs twice and returns that
        // item's position.
        while (current.getParent() instanceof View) {
            View parent = (View) current.getParent();
            if (parent.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                return super.getPosition(parent);
            }
            current = parent;
        }
        // When no ancestor is an item view, the original view goes to the default lookup
        // unchanged.
        return super.getPosition(view);
    }

    /**
     * Uses the same climb as getPosition but returns the item view itself; a view outside any item
     * is returned unchanged.
     */
    public View findRecyclerItemView(View view) {
        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {

            return view;
        }
        View current = view;
        while (current.getParent() instanceof View) {
            View parent = (View) current.getParent();
            if (parent.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                return parent;
            }
            current = parent;
        }
        return view;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        return super.onInterceptFocusSearch(focused, direction);
    }

    private boolean isItemPartiallyHidden(int position) {

        View beforeView = getChildAt(position - 1);
        View afterView = getChildAt(position + 1);
        View targetView = getChildAt(position);

        if (beforeView != null || afterView != null) {
            if (targetView != null && beforeView != null && targetView.getTop() == beforeView.getTop()) {
                if (afterView == null) {
                    return true;
                }
                if (targetView.getTop() == afterView.getTop()) {
                    return false;
                }
            } else {
                if (afterView == null) {
                    return true;
                }
                if (targetView != null && targetView.getTop() == afterView.getTop()) {
                    return false;
                }
            }
        }

        if (targetView != null) {
            if (targetView.getTop() < 0) {
                return true;
            }
            return targetView.getBottom() > getHeight();
        }
        return true;
    }

}
