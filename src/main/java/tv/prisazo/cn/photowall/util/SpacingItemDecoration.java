package tv.prisazo.cn.photowall.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.prisazo.cn.photowall.R;

/**
 * The same gap on every side of each picture, so a focused one has room to grow.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacingItemDecoration(Context context) {
        mSpace = (int) context.getResources().getDimension(R.dimen.width_30) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
