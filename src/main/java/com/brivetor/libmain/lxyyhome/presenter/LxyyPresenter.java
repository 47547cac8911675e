/*
 * Loads home-screen pages and MV lists through HomePageDataSource on RxJava io threads and
 * delivers them on the main thread to an LxyyDataCallback. JSON copies are kept in app-private
 * files named by page code or page id. Each loader picks its own order of network and file cache:
 * loadPage and loadPagesWithFallback read the cache first, while loadPagesByMerge and loadMvList
 * use it only after a failure. loadTagFromPage chains a page request into a tag-based MV list
 * request. The cacheEnabled flag gates getCachedPage and getCachedMvList, and dispose cancels only
 * the subscriptions added to disposables.
 */
package com.brivetor.libmain.lxyyhome.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.google.gson.Gson;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.data.DataCallback;
import com.brivetor.libmain.data.HomePageDataSource;
import com.brivetor.libmain.data.PageDataFetcher;
import com.brivetor.libmain.data.impl.PageLoader;
import com.brivetor.libmain.entity.response.HomeMoreDataMergeResponse;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.callback.LxyyDataCallback;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 专门为首页而作的Presenter。
 */
public class LxyyPresenter {
    private final String TAG = "LxyyPresenter";

    private boolean firstLoad = true;
    /**
     * Tag id found by loadTagFromPage. It is set on the main thread and read by that method's
     * success and error handlers, so it stays empty until a tag is found.
     */
    private String currentTagId = "";

    private HomePageDataSource repository;
    private Context context;
    private LxyyDataCallback view;
    private PageDataFetcher loader;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String[] pageCodes;
    /**
     * When false, getCachedPage and getCachedMvList return null, so every fallback path finds no
     * cache; loadFromCache does not check it.
     */
    private boolean cacheEnabled = true; //是否读取本地缓存数据

    private boolean loadingFlag;

    /**
     * pageCodes stays null with this constructor, so loadFromCache and preloadPages do nothing
     * until setPageCodes is called.
     */
    public LxyyPresenter(Context context, LxyyDataCallback view, PageDataFetcher loader) {
        this.context = context;
        this.view = view;
        this.loader = loader;
        initRepositories();
    }

    public LxyyPresenter(Context context, LxyyDataCallback view, PageDataFetcher loader, String... pageCode) {
        this.context = context;
        this.view = view;
        this.loader = loader;
        this.pageCodes = pageCode;
        initRepositories();
    }

    /**
     * Builds a fresh data source and disposable set. Calling it again drops the old set without
     * clearing it, so dispose no longer reaches the earlier subscriptions.
     */
    public void initRepositories() {
        this.repository = new HomePageDataSource();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void dispose() {
        disposables.clear();
    }

    public void setPageCodes(String... pageCodes) {
        this.pageCodes = pageCodes;
    }

    public void setView(LxyyDataCallback view) {
        this.view = view;
    }

    public void setLoader(PageDataFetcher loader) {
        this.loader = loader;
    }

    public void setViewAndLoader(LxyyDataCallback view, PageDataFetcher loader) {
        this.view = view;
        this.loader = loader;
    }

    /**
     * Page number and size go straight into the request; the music type always comes from
     * ConstantCommon.musicType.
     */
    public TagResListRequest buildTagRequest(String tagId, int currentPage, int pageSize) {
        TagResListRequest resListRequest = new TagResListRequest();
        resListRequest.setCur(currentPage);
        resListRequest.setPageSize(pageSize);
        resListRequest.setMusicType(ConstantCommon.musicType);
        resListRequest.setTagId(tagId);
        return resListRequest;
    }

    public PageRequest buildPageRequest(String pageCode) {
        PageRequest pageRequest = new PageRequest();
        pageRequest.setCode(pageCode);
        return pageRequest;
    }

    /**
     * 获取页面数据，把多次请求合成一次，一次性返回。
     */
    public void loadPagesByMerge(String... pageCodes) {
        // Null or empty codes do nothing. Each page is delivered as soon as its request emits,
        // then cached and reported under its own page id. With merge, the first failing request
        // ends the whole stream and hands over to onMergeFailed.
        if (pageCodes != null && pageCodes.length > 0) {

            List<Observable<PageResponse>> observables = new ArrayList<>();
            for (String code : pageCodes) {
                observables.add(repository.requestPages(buildPageRequest(code)));
            }

            if (observables.size() > 0) {

                disposables.add(Observable.merge(observables)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //子线程用来请求网络
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //主线程用来接收数据
                        .subscribe((Consumer<PageResponse>) pageResponse -> onMergedPage(pageResponse), throwable -> onMergeFailed(pageCodes, throwable)));
            }

        }

    }

    /**
     * The cache file is named after the returned page id, not the requested code, so getCachedPage
     * finds it later only when the two match.
     */
    private void onMergedPage(PageResponse pageResponse) {
        saveCachedPage(context, pageResponse);
        view.onPageLoaded(pageResponse.getPage().getPageId(), pageResponse);
    }

    /**
     * Every requested code with a cached page is delivered first. onPageError then still fires,
     * once for each requested code.
     */
    private void onMergeFailed(String[] pageCodes, Throwable throwable) {
        // Because merge stops at the first error, pages that already arrived may be delivered
        // again from cache here, and they still receive onPageError.
        Log.e(TAG, "getPageDataByMerge, fail:" + Thread.currentThread().getName() + ", " +
                "读取数据失败：" + throwable.getMessage());

        for (String code : pageCodes) {
            PageResponse response = getCachedPage(context, code);
            if (response != null) {
                view.onPageLoaded(code, response);
            }
        }
        for (String code : pageCodes) {
            view.onPageError(code, throwable.getMessage());
        }

    }

    /**
     * 在有缓存的情况下，从缓存读取数据。
     * 这个方法，如果某个页面没有缓存数据，就会从HTTP请求该页面的数据。
     */
    public void loadPagesWithFallback(String... pageCodes) {

        // Cached pages are delivered at once, in code order. Only the codes with no cache are
        // requested, or all of them when cacheEnabled is false.
        if (pageCodes != null && pageCodes.length > 0) {
            List<Observable<PageResponse>> observables = new ArrayList<>();
            for (int i = 0; i < pageCodes.length; i++) {
                PageResponse response = getCachedPage(context, pageCodes[i]);
                if (response != null) {
                    view.onPageLoaded(pageCodes[i], response);
                } else {
                    observables.add(repository.requestPages(buildPageRequest(pageCodes[i])));
                }
            }

            if (observables.size() > 0) {

                // zip combines one response from each uncached request into a single
                // HomeMoreDataMergeResponse, so nothing reaches the view until every request has
                // emitted. On error only a log line is written, with no cache fallback or
                // onPageError.
                DisposableObserver observer = new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        HomeMoreDataMergeResponse mergeBaen = (HomeMoreDataMergeResponse) o;
                        handleMerged(mergeBaen);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Pages are reported by their own page id and are not written to the file
                    // cache here.
                    public void handleMerged(HomeMoreDataMergeResponse moreResponse) {
                        if (moreResponse != null) {
                            for (int i = 0; i < moreResponse.pageData.size(); i++) {
                                PageResponse pageResponse = moreResponse.pageData.get(i);
                                String pageCode = pageResponse.getPage().getPageId();
                                view.onPageLoaded(pageCode, pageResponse);
                            }
                        }
                    }
                };

                disposables.add(Observable.zip(observables,
                        objects -> mergeResponses(objects))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //子线程用来请求网络
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //主线程用来接收数据
                        .subscribeWith(observer));
            }

        }
    }

    /**
     * Keeps the zip order, which matches the order of the uncached codes.
     */
    private static HomeMoreDataMergeResponse mergeResponses(Object[] objects) {
        HomeMoreDataMergeResponse response = new HomeMoreDataMergeResponse();
        List<PageResponse> list = new ArrayList<>();
        for (Object o : objects) {
            list.add((PageResponse) o);
        }
        response.pageData = list;
        return response;
    }

    /**
     * 获取页面数据，使用传统的方式请求数据。
     */
    public void loadPage(String pageCode) {
        PageResponse response = getCachedPage(context, pageCode);
        if (response != null) {
            view.onPageLoaded(pageCode, response);
            return;
        }
        // This subscription is not added to disposables, so dispose does not cancel it, and the
        // network result is not written to the cache.
        repository.requestPages(buildPageRequest(pageCode))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //子线程用来请求网络
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //主线程用来接收数据
                .subscribe((Consumer<PageResponse>) pageResponse -> deliverPage(pageCode, pageResponse), throwable -> deliverPageError(pageCode, throwable));
    }

    private void deliverPage(String pageCode, PageResponse pageResponse) {
        view.onPageLoaded(pageCode, pageResponse);
    }

    private void deliverPageError(String pageCode, Throwable throwable) {
        view.onPageError(pageCode, throwable.getMessage());
    }

    /**
     * 根据Tag ID来获取数据的获取方式。
     */
    public void loadMvList(String tagId, int currentPage, int pageSize) {
        repository.requestMvList(buildTagRequest(tagId, currentPage, pageSize))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //子线程用来请求网络
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //主线程用来接收数据
                .subscribe((Consumer<MvListResponse>) mvListResponse -> deliverMvList(tagId, mvListResponse), throwable -> deliverMvListError(tagId, throwable));
    }

    private void deliverMvList(String tagId, MvListResponse mvListResponse) {
        view.onMvListLoaded(tagId, mvListResponse);
    }

    /**
     * A cached list stored under the tag id is shown first; the error is reported either way.
     */
    private void deliverMvListError(String tagId, Throwable throwable) {
        MvListResponse response = getCachedMvList(context, tagId);
        if (response != null) {
            view.onMvListLoaded(tagId, response);
        }
        view.onMvListError(tagId, throwable.getMessage());
    }

    /**
     * ⚠请谨慎使用：mvList是通过pageResponse的layrecs中最后一条数据中的tag，
     * 但是如果tag的ID更改后，这里就会失效。
     */
    public void loadTagFromPage(String pageCode) {
        // Requests the page and takes its last layrecs element. If that element's type is tag (in
        // any case), it requests page 1 of that tag's MV list with 8 items. Everything up to the
        // MV request runs on the io thread, so onTagFound is posted to the main looper.
        repository.requestPages(buildPageRequest(pageCode))
                .flatMap(new Function() {
                    @Override
                    public Observable<MvListResponse> apply(Object pageReponse) {
                        return toMvListObservable((PageResponse) pageReponse);
                    }

                    public Observable<MvListResponse> toMvListObservable(PageResponse pageResponse) {
                        // 从pageResponse中获取Tag，并返回根据Tag请求mv数据的Observable
                        if (pageResponse != null) {
                            List<ElementVo> elementVos = pageResponse.getPage().getLayrecs();
                            if (elementVos != null && elementVos.size() > 0) {
                                int size = elementVos.size();
                                if (elementVos.get(size - 1).getEleType().equalsIgnoreCase("tag")) {
                                    // 因为是最后一个，所以直接设置TagId
                                    String tagId = elementVos.get(size - 1).getEleValue();
                                    // currentTagId is written inside the posted task, on the main
                                    // thread, where deliverTagMvList and deliverTagError read it.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        view.onTagFound(tagId, elementVos.get(size - 1).getImgDesA());
                                        currentTagId = tagId;
                                    });

                                    // Saves the tag id under pageCode + "_tag_id" so that
                                    // deliverTagError can name it when serving a cached list.
                                    PreferenceUtil.putString(context, pageCode + "_tag_id", tagId);

                                    return repository.requestMvList(buildTagRequest(tagId, 1, 8));
                                }
                            }
                        }
                        // Reached when the page, its element list or a trailing tag element is
                        // missing. RxJava 2 rejects a null source from flatMap with a
                        // NullPointerException, which ends in deliverTagError.
                        return null;
                    }

                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //子线程用来请求网络
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //主线程用来接收数据
                .subscribe((Consumer<MvListResponse>) mvListResponse -> deliverTagMvList(pageCode, mvListResponse), throwable -> deliverTagError(pageCode, throwable));
    }

    /**
     * The list is cached under the page code, not the tag id, because that is the key
     * deliverTagError reads back.
     */
    private void deliverTagMvList(String pageCode, MvListResponse mvListResponse) {
        saveCachedMvList(context, pageCode, mvListResponse);
        view.onMvListLoaded(currentTagId, mvListResponse);
    }

    /**
     * With a cached list, the saved tag id (empty if none was saved) is announced with a null
     * image before the list is shown. The error then reports currentTagId, which is empty if this
     * presenter has not found a tag yet.
     */
    private void deliverTagError(String pageCode, Throwable throwable) {
        Log.e(TAG, "getTagDataFromPage, fail:" + Thread.currentThread().getName() + ", " +
                "读取数据失败：" + throwable.getMessage());
        MvListResponse response = getCachedMvList(context, pageCode);
        if (response != null) {
            String savedTagId = PreferenceUtil.getString(context, pageCode + "_tag_id", "");
            view.onTagFound(savedTagId, null);
            view.onMvListLoaded(savedTagId, response);
        }
        view.onMvListError(currentTagId, throwable.getMessage());
    }

    /**
     * 直接从本地文件中读取数据，这个方法是同步的，所以要放在线程中使用。
     */
    public void loadFromCache(Context context) {
        // name tracks the code being read, so an exception reports the page that failed. Earlier
        // pages are already delivered and later ones are skipped. Files are read directly, without
        // checking cacheEnabled.
        String name = "";
        try {
            if (pageCodes != null && pageCodes.length > 0) {
                for (String pageCode : pageCodes) {
                    name = pageCode;
                    String data = readCacheFile(context, name);

                    if (!TextUtils.isEmpty(data)) {
                        // 解析数据
                        PageResponse pageResponse = parsePage(data);

                        view.onPageLoaded(name, pageResponse);
                    }
                }

            }
        } catch (Exception e) {
            view.onPageError(name, "读取数据失败");
        }

    }

    /**
     * 加载单个页面数据
     */
    public void loadSinglePage(Context context, LxyyDataCallback view, PageDataFetcher loader, String pageCode) {

        // The given view and loader are used instead of the fields; onError is ignored and only
        // onWarning reports a failure.
        DataCallback<PageResponse> callback = new DataCallback<PageResponse>() {
            @Override
            public void onSuccess(PageResponse pageResponse) {
                if (view != null) {
                    view.onPageLoaded(pageCode, pageResponse);
                }
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onWarning(String s) {
                if (view != null) {
                    view.onPageError(pageCode, s);
                }
            }
        };
        loader.requestPageData(context, pageCode, callback);
    }

    /** 预加载页面。*/
    public void preloadPages(Context context) {
        // Each code gets its own PageLoader. A success is shown before it is saved, and
        // saveCachedPage skips responses whose code is not success or that have no page id.
        if (this.pageCodes != null && this.pageCodes.length > 0) {
            for (String pageCode : pageCodes) {
                PageLoader pageLoader = new PageLoader();
                pageLoader.loadPage(context, pageCode, new DataCallback<PageResponse>() {
                    @Override
                    public void onSuccess(PageResponse pageResponse) {
                        if (view != null) {
                            view.onPageLoaded(pageCode, pageResponse);
                        }
                        saveCachedPage(context, pageResponse);
                    }

                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onWarning(String s) {
                        if (view != null) {
                            view.onPageError(pageCode, s);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when caching is off or the file is missing or empty; otherwise parses the whole
     * file as PageResponse JSON.
     */
    public PageResponse getCachedPage(Context context, String pageCode) {
        if (!cacheEnabled) {
            return null;
        }
        String data = readCacheFile(context, pageCode);
        if (!TextUtils.isEmpty(data)) {
            // 解析数据
            return parsePage(data);
        }
        return null;
    }

    /**
     * Uses the same file lookup as getCachedPage but parses the file as MvListResponse; both read
     * files keyed by the given name.
     */
    public MvListResponse getCachedMvList(Context context, String pageCode) {
        if (!cacheEnabled) {
            return null;
        }
        String data = readCacheFile(context, pageCode);
        if (!TextUtils.isEmpty(data)) {
            // 解析数据
            return parseMvList(data);
        }
        return null;
    }

    //region 本地文件操作函数

    private String readCacheFile(Context context, String pageCode) {
        return readFile(context, pageCode);
    }

    private void saveCachedPage(Context context, PageResponse pageResponse) {
        // Failed or id-less responses leave any existing cache file untouched.
        if (pageResponse == null || pageResponse.getCode() != (ConstantCode.code_success)) {
            return;
        }
        PageVo pageVo = pageResponse.getPage();
        if (pageVo == null || TextUtils.isEmpty(pageVo.getPageId())) {
            return;
        }
        String pageCode = pageVo.getPageId();

        // The old file is removed before writing, and then a true flag is stored in preferences
        // under the same page id.
        deleteCachedFile(context, pageCode);

        Gson gson = new Gson();
        String json = gson.toJson(pageResponse);
        writeFile(context, pageCode, json.getBytes());
        PreferenceUtil.putBoolean(context, pageCode, true);
    }

    /**
     * Skips a null list or a null or empty name. Otherwise it replaces the file named fileName
     * with the list's JSON and flags that name in preferences.
     */
    private void saveCachedMvList(Context context, String fileName, MvListResponse pageResponse) {
        if (pageResponse == null || (fileName == null || fileName.equalsIgnoreCase(""))) {
            return;
        }

        deleteCachedFile(context, fileName);

        Gson gson = new Gson();
        String json = gson.toJson(pageResponse);
        writeFile(context, fileName, json.getBytes());
        PreferenceUtil.putBoolean(context, fileName, true);
    }

    /**
     * 写文件
     */
    private void writeFile(Context context, String fileName, byte[] outputBuffer) {
        // Opens in MODE_PRIVATE, which truncates any existing file; the bytes come from
        // String.getBytes in the platform default charset.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.flush();
            fileOutputStream.write(outputBuffer);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读文件的方法
    private String readFile(Context context, String fileName) {
        // A missing file is swallowed and yields an empty string, which callers treat as no cache.
        FileInputStream fileInputStream = null;
        // 先收集全部字节再转成字符串，避免多字节字符在缓冲区边界被截断
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {

            fileInputStream = context.openFileInput(fileName);
            byte[] bytes = new byte[1024];

            int length;
            while ((length = fileInputStream.read(bytes)) != -1) {

                data.write(bytes, 0, length);
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // ByteArrayOutputStream.toString decodes with the platform default charset, the same
        // charset getBytes uses when writing.
        return data.toString();
    }

    /**
     * A failed delete is only logged; the next write truncates the file anyway.
     */
    private void deleteCachedFile(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (file != null && file.exists()) {
            if (!file.delete()) {
                Logger.d(TAG, "delete file fail ->" + fileName);
            }
        }
    }

    //endregion

    private PageResponse parsePage(String pageJson) {
        // Creates a new Gson for each call. A malformed file throws JsonSyntaxException, which
        // loadFromCache catches but getCachedPage passes on to its caller.
        Gson gson = new Gson();
        return gson.fromJson(pageJson, PageResponse.class);
    }

    private MvListResponse parseMvList(String mvListJson) {
        Gson gson = new Gson();
        return gson.fromJson(mvListJson, MvListResponse.class);
    }
}
