package com.brivetor.common.transformer;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same spacing on its left and right. Two neighbours end up 2 * space apart,
 * while the outer items get only space at the edge.
 */
public class GridItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public GridItemSpacingDecoration(int space) {
        this.space = space;
    }

    /**
     * Top and bottom are left as passed in, so only horizontal spacing is added.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 横向间距处理
        outRect.left = space;
        outRect.right = space;
    }
}
