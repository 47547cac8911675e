/*
 * Loads pages of songs through a data source and pushes them to a weakly held view, tracking
 * whether a request is in flight and whether more pages exist. loadPage starts a fetch only when
 * none is pending. The data source answers through resolve or reject, which forward to
 * onSongsLoaded or onSongsFailed. finishRequest abandons a pending request by recording its letter
 * in recentKeys. The next callback carrying a recorded letter is then swallowed: it removes that
 * entry and touches neither state nor view.
 */
package com.brivetor.videoplay.karaok.picksong;

import android.util.Log;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.videoplay.karaok.picksong.callback.PickSongCallback;
import com.brivetor.videoplay.karaok.picksong.callback.PickSongContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PickSongListPresenter implements PickSongCallback, PickSongContract.PresenterCallback {

    private String tag = PickSongListPresenter.class.getSimpleName();

    /**
     * The weak reference keeps the presenter from holding the view alive, and isViewAttached is
     * checked before each view call.
     */
    WeakReference<PickSongContract.PickSongView> viewRef;
    PickSongContract.PickSongDataSource dataSource;
    //每页数据大小
    int pageSize = 100;
    //当前页码
    public int currentPage = 1;
    //网络状态
    boolean requesting = false;
    //是否有更多数据，true允许加载更多数据
    boolean hasMore = false;

    /**
     * Holds letters of abandoned requests, trimmed to the 20 most recent with the oldest removed
     * first.
     */
    private List<String> recentKeys = new ArrayList<>();
    //fetcher无法确定reject/resolve是否是因此次请求触发，
    // 所以最多记录20个被放弃请求的letter

    @Override
    public void reject(Object response, Object letter) {
        onSongsFailed((ResListResponse) response, (String) letter);
    }

    @Override
    public void resolve(Object response, Object letter) {
        onSongsLoaded((ResListResponse) response, (String) letter);
    }

    public PickSongListPresenter(PickSongContract.PickSongView view, PickSongContract.PickSongDataSource dataSource) {
        viewRef = new WeakReference<PickSongContract.PickSongView>(view);
        this.dataSource = dataSource;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null && viewRef.get().isActive();
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadPage(String letter, int page) {
        if (requesting) {
            return;
        }
        // currentPage and requesting are set only after fetchList returns, so the data source must
        // call back asynchronously. Otherwise the callback would see the old page and requesting
        // would be left true.
        dataSource.fetchList(letter, page, pageSize, this);
        currentPage = page;
        requesting = true;
    }

    /**
     * Does nothing when no request is pending, so no letter is recorded for a callback that will
     * never come.
     */
    public void finishRequest(String letter) {
        if (requesting) {
            recentKeys.add(letter);

            if (recentKeys.size() > 20) {
                recentKeys.remove(0);
            }
            requesting = false;
            hasMore = false;
        }
    }

    public void onSongsLoaded(ResListResponse response, String letter) {
        if (consumeRecentKey(letter)) {
            return;
        }
        Log.i(tag, "onSucceed: 请求到数据");
        //更新数据
        requesting = false;
        // Example: with totalPage 3, loading page 2 sets hasMore true, and loading page 3 sets it
        // false.
        if (response.getPb().getTotalPage() > currentPage) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        //绑定数据
        if (isViewAttached()) {
            // Only this page's list is handed over; appending pages is up to the view.
            viewRef.get().showSongs(response.getPb().getDataList());
        }
    }

    public void onSongsFailed(ResListResponse response, String letter) {
        if (consumeRecentKey(letter)) {
            return;
        }
        requesting = false;
        hasMore = false;
        Log.i(tag, "onFail: 网络请求失败");
        if (isViewAttached()) {
            viewRef.get().showEmptyIfNoItems();
        }
    }

    /**
     * Removes only the first match, so two abandoned requests for the same letter swallow two
     * later callbacks.
     */
    private boolean consumeRecentKey(String letter) {
        for (int i = 0; i < recentKeys.size(); i++) {
            if (letter.equals(recentKeys.get(i))) {
                recentKeys.remove(i);
                //被放弃请求的回调
                return true;
            }
        }
        return false;
    }

}
