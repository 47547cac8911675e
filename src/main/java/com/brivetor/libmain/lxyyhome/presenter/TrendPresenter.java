/*
 * Loads three pages and one tag MV list for a trend view and hands the results to an
 * LxyyViewCallback. Each load uses either the network with the file cache as fallback or the cache
 * with the network as fallback. loadAllPages subscribes one chain per page, and the recommendation
 * page's first element then starts a tag-list load. Network results are written back to the cache
 * on an IO worker, and counters decide when later loads read the cache first. Every subscription
 * is tracked so dispose can cancel all of them.
 */
package com.brivetor.libmain.lxyyhome.presenter;

import android.content.Context;
import android.util.Log;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.google.gson.Gson;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.data.RxDataSource;
import com.brivetor.libmain.data.RxRemoteRepository;
import com.brivetor.libmain.delegate.FileCacheDelegate;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.cache.LxyyMvListResponse;
import com.brivetor.libmain.lxyyhome.cache.LxyyPageResponse;
import com.brivetor.libmain.lxyyhome.callback.LxyyViewCallback;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.reactivestreams.Subscriber;

public class TrendPresenter {
    private static final String TAG = "TrendPresenter";
    private String lxyyCode = "lxyy_clsd";
    private String lxhgCode = "clsd_lxhg";
    private String rmtjCode = "clsd_rmtj";
    private RxDataSource pageSource;
    /**
     * When true, loads go to the network first and fall back to the cache. onPageLoaded sets this
     * flag from cacheRound, which counts network page results. After the first network page,
     * cacheRound is 1 and useCache stays true. After the second, cacheRound is 2 and useCache
     * becomes false, so chains built later read the cache first and go to the network only if the
     * cache errors.
     */
    private boolean useCache = true;
    private int cacheRound = 0;
    /**
     * Tag-list counterpart of useCache, cleared as soon as the first network tag list arrives.
     */
    private boolean useTagCache = true;
    private Disposable disposable;
    /**
     * Copy-on-write lets dispose iterate over the list while a callback adds a new subscription.
     */
    private final List<Disposable> disposables = new CopyOnWriteArrayList<>();
    private LxyyViewCallback view;

    public TrendPresenter(LxyyViewCallback view) {
        this.view = view;
    }

    public void loadAllPages(Context context) {
        loadPageList(context, new String[]{lxyyCode, lxhgCode, rmtjCode});
    }

    private void loadPageList(final Context context, String[] pages) {
        for (String page : pages) {
            PageRequest request = new PageRequest();
            request.setCode(page);
            Flowable<PageResponse> http = getPageSource().requestPages(request);
            Flowable<PageResponse> cache = FileCacheDelegate.readCache(context, page, LxyyPageResponse.class);
            subscribePages(context, http, cache);
        }
    }

    private void subscribePages(final Context context, Flowable<PageResponse> http, Flowable<PageResponse> cache) {
        // The source order is chosen from useCache when the chain is built. switchIfEmpty turns an
        // empty completion into a NoSuchElementException so that onPageError still reports it.
        Flowable<PageResponse> concat = useCache ? http.onErrorResumeNext(cache) : cache.onErrorResumeNext(http);
        final TrendPresenter trendPresenter = this;
        disposable = concat.switchIfEmpty(new Flowable<PageResponse>() {
            @Override
            protected void subscribeActual(Subscriber<? super PageResponse> subscriber) {
                subscriber.onError(new NoSuchElementException());
            }
        })
                .subscribe((PageResponse it) -> trendPresenter.onPageLoaded(context, it), e -> trendPresenter.onPageError(e));
        disposables.add(disposable);
    }

    private void onPageLoaded(Context context, @NonNull PageResponse response) {
        // Responses that are not LxyyPageResponse, the type the cache is read as, count as network
        // results. They advance cacheRound and are saved on an IO worker.
        if (!(response instanceof LxyyPageResponse)) {
            useCache = ++cacheRound < 2;
            io.reactivex.schedulers.Schedulers.io().createWorker().schedule(() -> savePage(context, response));
        }
        // Routing is by page id. The main page goes to showPage and the lxhg page goes to
        // showCachedPage. The rmtj page, when it has elements, passes its first element's imgDesA
        // as the title and its eleValue as the tag id to loadTagList. Any other id is ignored.
        if (lxyyCode.equalsIgnoreCase(response.getPage().getPageId())) {
            view.showPage(response);
        } else if (lxhgCode.equalsIgnoreCase(response.getPage().getPageId())) {
            view.showCachedPage(response);
        } else if (rmtjCode.equalsIgnoreCase(response.getPage().getPageId()) && response.getPage().getLayrecs() != null && response.getPage().getLayrecs().size() > 0) {
            loadTagList(context, response.getPage().getLayrecs().get(0).getImgDesA(), response.getPage().getLayrecs().get(0).getEleValue());
        }
    }

    private static void savePage(Context context, @NonNull PageResponse value) {
        try {
            // The file name is the page id, so it must match the code loadPageList reads the cache
            // under. Write failures are only logged.
            FileCacheDelegate.replaceFile(context, value.getPage().getPageId(), new Gson().toJson(value).getBytes());
        } catch (Exception e) {
            Log.e(TAG, "保存数据失败：" + e.getMessage());
        }
    }

    private void onPageError(@NonNull Throwable throwable) {
        Log.e(TAG, "subscribe 失败:" + Thread.currentThread().getName());
        Log.e(TAG, "accept: 读取数据失败：" + throwable.getMessage());
        view.showError(throwable.getMessage());
    }

    private void loadTagList(final Context context, final String title, final String tagId) {
        // Reads and saves share the key "trend_tag_" plus the tag id, and the request asks for
        // page 1 of 8 items.
        Flowable<MvListResponse> cache = FileCacheDelegate.readCache(context, "trend_tag_" + tagId, LxyyMvListResponse.class);
        TagResListRequest request = new TagResListRequest();
        request.setCur(1);
        request.setMusicType(ConstantCommon.musicType);
        request.setPageSize(8);
        request.setTagId(tagId);
        Flowable<MvListResponse> http = getPageSource().requestMvList(request);
        Flowable<MvListResponse> concat = useTagCache ? http.onErrorResumeNext(cache) : cache.onErrorResumeNext(http);
        final TrendPresenter trendPresenter = this;
        disposable = concat
                .switchIfEmpty(new Flowable<MvListResponse>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super MvListResponse> subscriber) {
                        subscriber.onError(new NoSuchElementException());
                    }
                })
                .subscribe((MvListResponse it) -> trendPresenter.onTagListLoaded(context, tagId, title, it), e -> trendPresenter.onTagError(e));
        disposables.add(disposable);
    }

    private void onTagListLoaded(Context context, String tagId, String title, @NonNull MvListResponse response) {
        if (!(response instanceof LxyyMvListResponse)) {
            useTagCache = false;
            io.reactivex.schedulers.Schedulers.io().createWorker().schedule(() -> saveTagList(context, tagId, response));
        }
        view.showMvList(response, title, tagId);
    }

    private static void saveTagList(Context context, String tagId, @NonNull MvListResponse value) {
        try {
            FileCacheDelegate.replaceFile(context, "trend_tag_" + tagId, new Gson().toJson(value).getBytes());
        } catch (Exception e) {
            Log.e(TAG, "保存数据失败：" + e.getMessage());
        }
    }

    private void onTagError(@NonNull Throwable throwable) {
        Log.e(TAG, "subscribe 失败:" + Thread.currentThread().getName());
        Log.e(TAG, "accept: 读取数据失败：" + throwable.getMessage());
        view.showError(throwable.getMessage());
    }

    /**
     * Disposes the most recently stored subscription and every tracked one, then empties the list
     * so later loads start a fresh set.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
        for (Disposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
    }

    /**
     * A single RxRemoteRepository is created on first use and shared by page and tag requests.
     */
    private RxDataSource getPageSource() {
        if (pageSource == null) {
            pageSource = new RxRemoteRepository();
        }
        return pageSource;
    }
}
