/*
 * Gives every grid cell the same spacing: horizontalSpace on both left and right, verticalSpace
 * below and none above, so neighbouring cells end up twice horizontalSpace apart.
 */
package com.brivetor.libvideomenu.act.favorite.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.horizontalSpace;
        outRect.right = this.horizontalSpace;

        outRect.bottom = this.verticalSpace;
    }

}
