package tv.prisazo.cn.photowall.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onScrolled(dx, dy, view) when a scroll brings the list within a few items of its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 6;
    private final RecyclerView.LayoutManager mLayoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int last = -1;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        if (last + VISIBLE_THRESHOLD >= mLayoutManager.getItemCount()) {
            onScrolled(dx, dy, recyclerView);
        }
    }

    public abstract void onScrolled(int dx, int dy, RecyclerView view);
}
