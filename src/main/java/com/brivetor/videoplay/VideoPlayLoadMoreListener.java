/*
 * Loads the play list in both directions as it scrolls. Forward scrolling goes to the base
 * LoadMoreScrollListener, whose onLoadMore asks the ExitMenuController for the next page while it
 * has more. A backward or idle scroll checks the first visible position and, once it is within
 * threshold rows of the top, asks the controller for the previous page. The adapter sets loadMode
 * after each insert, and a mode of 0 turns the backward path off.
 */
package com.brivetor.videoplay;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

/**
 * 此类是播放列表分页逻辑，需要提供分页回调接口
 */
public class VideoPlayLoadMoreListener extends LoadMoreScrollListener {
    private int loadMode;
    private String tag = "VideoPlayLoadMoreScrollListener";
    private RecyclerView.LayoutManager layoutManager;
    private ExitMenuController loadMoreCallback;
    private int threshold = 10;
    private int pageIndex = 0;
    private int lastItemCount = 0;
    private boolean canLoad = true;
    private int basePage = 0;

    public VideoPlayLoadMoreListener(RecyclerView.LayoutManager layoutManager, LoadMoreHandler loadMoreCallback) {
        super(layoutManager, loadMoreCallback);
        this.layoutManager = layoutManager;
        // The handler is kept as a controller only when it is an ExitMenuController; otherwise the
        // field stays null.
        if (loadMoreCallback != null && loadMoreCallback instanceof ExitMenuController) {
            this.loadMoreCallback = (ExitMenuController) loadMoreCallback;
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        if (loadMoreCallback.hasMore()) {
            loadMoreCallback.loadMore();
        }
    }


    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (dx <= 0 && dy <= 0) {
            //向前滑动
            if (dx == 0 && dy == 0) {
                super.onScrolled(view, dx, dy);
            }
            int firstVisibleItemPosition = findFirstVisiblePosition();
            if (firstVisibleItemPosition == -1) {
                return;
            }
            if (loadMode == 0) {
                // With backward loading off, the base check is skipped at position 0, so resting
                // at the top triggers no forward check.
                if (firstVisibleItemPosition != 0) {
                    super.onScrolled(view, dx, dy);
                }
                return;
            }

            int totalItemCount = layoutManager.getItemCount();

            // A shrinking item count, for example after the adapter is cleared, resets the page
            // counter; at 0 items the listener goes back to waiting for new rows.
            if (totalItemCount < lastItemCount) {
                pageIndex = basePage;
                lastItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    canLoad = true;
                }
            }
            // canLoad true means waiting for new rows. Growth arms one trigger, and firing it
            // disarms again. For example, with 20 rows loaded and lastItemCount 0 it arms;
            // scrolling back to position 8 (8 <= 10) requests one previous page, and nothing more
            // fires until the count goes past 20.
            if (canLoad && totalItemCount > lastItemCount) {
                canLoad = false;
                lastItemCount = totalItemCount;
            }

            if (!canLoad && threshold >= firstVisibleItemPosition) {
                //满足加载更多说要求
                pageIndex += 1;
                triggerLoadMore(pageIndex, totalItemCount, view);
                canLoad = true;
            }

        } else {
            //向后滑动
            super.onScrolled(view, dx, dy);
        }


    }

    /**
     * GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it. Any
     * other layout manager gives -1, which makes onScrolled return early.
     */
    private int findFirstVisiblePosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return findMinPosition(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null));
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof PrisazoGridLayoutManager) {
            return ((PrisazoGridLayoutManager) layoutManager).getGrid().getFirstVisibleIndex();
        }
        return -1;
    }

    /**
     * The page index and count are not passed on; the request depends only on hasMoreMedia().
     */
    private void triggerLoadMore(int pageIndex, int totalItemsCount, RecyclerView view) {
        if (loadMoreCallback.hasMoreMedia()) {
            loadMoreCallback.loadPreviousPage();
        }
    }



    /**
     * Largest span position; an empty array gives 0.
     */
    private int findMaxPosition(int[] calculateSpanPositions) {
        int max = 0;
        for (int i = 0; i < calculateSpanPositions.length; i++) {
            if (i == 0) {
                max = calculateSpanPositions[i];
            } else {
                if (calculateSpanPositions[i] > max) {
                    max = calculateSpanPositions[i];
                }
            }
        }
        return max;
    }

    /**
     * Smallest span position, for example [3,5,4] gives 3; an empty array gives 0.
     */
    private int findMinPosition(int[] calculateSpanPositions) {
        int min = 0;
        for (int i = 0; i < calculateSpanPositions.length; i++) {
            if (i == 0 || calculateSpanPositions[i] < min) {
                min = calculateSpanPositions[i];
            }
        }
        return min;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }
}
