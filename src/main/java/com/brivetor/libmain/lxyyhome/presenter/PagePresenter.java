/*
 * Loads several pages at once from RxRemoteRepository and a file cache, passing each response,
 * cached or fresh, to one PageCallback. Cached responses arrive as LxyyPageResponse, which is how
 * onPageReceived tells them apart: only fresh ones are counted and written back to the cache on an
 * io worker. The useCache flag is shared across calls and decides how cache and network are
 * combined when the next page stream is built.
 */
package com.brivetor.libmain.lxyyhome.presenter;

import android.content.Context;
import android.util.Log;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.google.gson.Gson;
import com.brivetor.libmain.data.RxDataSource;
import com.brivetor.libmain.data.RxRemoteRepository;
import com.brivetor.libmain.delegate.FileCacheDelegate;
import com.brivetor.libmain.lxyyhome.cache.LxyyPageResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;

import java.util.NoSuchElementException;

import org.reactivestreams.Subscriber;

/**
 * 页面数据的Presenter
 */
public class PagePresenter {
    private static final String TAG = "PagePresenter";
    private PageCallback callback;
    private int pageCount = 1; // 需要加载的页面数
    /**
     * Never reset, so the count keeps growing across loadPages calls while pageCount is replaced
     * each time.
     */
    private int loadedCount = 0; // 已从网络加载的页面数
    /**
     * Holds every page's subscription until dispose clears them.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private boolean useCache = true;
    private RxDataSource dataSource; //远程数据仓库实例

    public PagePresenter(PageCallback callback) {
        this.callback = callback;
    }

    public void loadPages(Context context, String[] pageCodes) {
        fetchPages(context, pageCodes);
    }

    private void fetchPages(Context context, String[] pageCodes) {
        // Each call replaces pageCount, and one stream is built and subscribed per code.
        pageCount = pageCodes.length;
        for (String pageCode : pageCodes) {
            PageRequest pageRequest = new PageRequest();
            pageRequest.setCode(pageCode);
            subscribe(context, getDataSource().requestPages(pageRequest),
                    FileCacheDelegate.readCache(context, pageCode, LxyyPageResponse.class));
        }
    }

    /**
     * With useCache true a page can be delivered twice, cache first and then network, and an error
     * is raised only when both are empty. With false, the network is asked only when the cache is
     * empty.
     */
    private void subscribe(Context context,
                           Flowable<PageResponse> network, Flowable<PageResponse> cache) {
        //启用缓存时，依次取缓存和网络的数据
        Flowable<PageResponse> observable = useCache
                ? Flowable.concat(cache, network)
                .switchIfEmpty(new Flowable<PageResponse>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super PageResponse> subscriber) {
                        //缓存和网络都没有数据时抛出此异常
                        subscriber.onError(new NoSuchElementException());
                    }
                })
                //否则先取缓存，缓存没有数据时再用网络数据
                : cache.switchIfEmpty(network);

        disposables.add(observable.subscribe(response -> {
            onPageReceived(context, response);
        }, throwable -> {
            onError(throwable);
        }));
    }

    private void onPageReceived(Context context, @NonNull PageResponse response) {
        //如果不是缓存的数据，那么就保存到本地
        if (!(response instanceof LxyyPageResponse)) {
            // Example: with three codes, the first two network pages keep useCache true and the
            // third sets it false. Streams already built are unaffected; only the next loadPages
            // sees the change.
            if (++loadedCount < pageCount) {
                //还有页面没有从网络加载完，继续使用缓存
                useCache = true;
            } else {
                //所有页面都已从网络加载，不再使用缓存
                useCache = false;
            }
            // Saved on an io worker so that the callback below is not held up; the file is named
            // by the page id.
            io.reactivex.schedulers.Schedulers.io().createWorker().schedule(() -> savePage(context, response));
        }
        callback.onPageLoaded(response);
    }

    private static void savePage(Context context, @NonNull PageResponse response) {
        try {
            FileCacheDelegate.writeFile(context, response.getPage().getPageId(),
                    new Gson().toJson(response).getBytes());
        } catch (Exception e) {
            Log.e(TAG, "保存数据失败：" + e.getMessage());
        }
    }

    private void onError(@NonNull Throwable throwable) {
        Log.e(TAG, "subscribe 失败:" + Thread.currentThread().getName());
        Log.e(TAG, "accept: 读取数据失败：" + throwable.getMessage());
        callback.onPageFailed(throwable.getMessage());
    }

    public void dispose() {
        disposables.clear();
    }

    private RxDataSource getDataSource() {
        if (dataSource == null) {
            dataSource = new RxRemoteRepository();
        }
        return dataSource;
    }

    public interface PageCallback {
        void onPageLoaded(PageResponse response);

        void onPageFailed(String errorMsg);
    }
}
