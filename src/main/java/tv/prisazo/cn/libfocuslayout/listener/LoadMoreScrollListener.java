/*
 * Turns the base listener's load-more trigger into a call to a LoadMoreHandler, which loads only
 * when it reports more data. The page and item count arguments are not forwarded.
 */
package tv.prisazo.cn.libfocuslayout.listener;

import android.support.v7.widget.RecyclerView;

public class LoadMoreScrollListener extends EndlessRecyclerViewScrollListener {

    private LoadMoreHandler loadMoreHandler;

    public LoadMoreScrollListener(RecyclerView.LayoutManager layoutManager, LoadMoreHandler loadMoreHandler) {
        super(layoutManager);
        this.loadMoreHandler = loadMoreHandler;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        if (loadMoreHandler.hasMore()) {
            loadMoreHandler.loadMore();
        }
    }
}
