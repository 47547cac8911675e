package com.brivetor.libmain.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.google.gson.Gson;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.data.CategoryPageLoader;
import com.brivetor.libmain.data.CategoryPageSource;
import com.brivetor.libmain.data.DataCallback;
import com.brivetor.libmain.data.HomeDataSource;
import com.brivetor.libmain.data.HomePageDataSource;
import com.brivetor.libmain.delegate.FileCacheDelegate;
import com.brivetor.libmain.entity.TagGroup;
import com.brivetor.libmain.entity.response.HomeMoreDataMergeResponse;
import com.brivetor.libmain.view.HomeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the home page (ConstantCommon.pageHome) and its sections for a HomeView. The home page's
 * tiles and banner are the first page, its pagerecs the categories (second page) and its extrecs
 * the staggered third page; the album row is the special-subject page; the sections below are the
 * singer, new-song and floor pages with the new songs, then one MV list per category tag.
 */
public class HomePresenter {

    public static final int MOD_FIRST = 1;
    public static final int MOD_SECOND = 2;
    public static final int MOD_ALBUM = 4;
    public static final int MOD_MORE = 5;
    public static final int MOD_TAGS = 6;

    private static final int TAG_PAGE_SIZE = 8;

    private HomeView view;
    private HomeDataSource dataSource;
    private CategoryPageSource categorySource;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PageResponse firstPage;
    private boolean moreLoaded;

    public HomePresenter() {
        this(null);
    }

    public HomePresenter(HomeView view) {
        this(view, new HomePageDataSource(), new CategoryPageLoader());
    }

    public HomePresenter(HomeView view, HomeDataSource dataSource, CategoryPageSource categorySource) {
        this.view = view;
        this.dataSource = dataSource;
        this.categorySource = categorySource;
    }

    /**
     * The home page: first, second and third page at once, kept in the cache file named by the page
     * id for getCachedPage; then the album row.
     */
    public void loadFirstPage(Context context) {
        dataSource.requestPageData(context, ConstantCommon.pageHome, new PageCallback(MOD_FIRST) {
            @Override
            public void onSuccess(PageResponse response) {
                firstPage = response;
                FileCacheDelegate.replaceFile(context, ConstantCommon.pageHome, new Gson().toJson(response).getBytes());
                view.onFirstPageDataSuccess(response);
                view.onSecondPageDataSuccess(response);
                view.onThirdPageDataSuccess(response);
                loadAlbum(context);
            }
        });
    }

    private void loadAlbum(Context context) {
        dataSource.requestPageData(context, ConstantCommon.page_id_4_special_subject, new PageCallback(MOD_ALBUM) {
            @Override
            public void onSuccess(PageResponse response) {
                view.onAlbumDataSuccess(response);
            }
        });
    }

    /**
     * The categories of the home page, for the MV list tabs.
     */
    public void requestPageData(Context context) {
        categorySource.requestPageData(context, ConstantCommon.pageHome, new PageCallback(MOD_SECOND) {
            @Override
            public void onSuccess(PageResponse response) {
                view.onSecondPageDataSuccess(response);
            }
        });
    }

    /**
     * The home page as loadFirstPage last stored it, or null.
     */
    public PageResponse getCachedPage(Context context) {
        String json = FileCacheDelegate.readFile(context, ConstantCommon.pageHome);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, PageResponse.class);
    }

    /**
     * The data the web home page asks for.
     */
    public void loadIndexData(Context context) {
        loadFirstPage(context);
    }

    /**
     * The singer, new-song and floor pages with the newest songs, in one answer.
     */
    public void loadMoreData(Context context) {
        String[] codes = {ConstantCommon.page_id_sx_4_singer, ConstantCommon.page_id_sx_4_newsong,
                ConstantCommon.page_id_sx_4_floor};
        disposables.add(Observable.zip(page(codes[0]), page(codes[1]), page(codes[2]), dataSource.requestNewSongs(newSongRequest()),
                (singer, newSong, floor, songs) -> {
                    HomeMoreDataMergeResponse merged = new HomeMoreDataMergeResponse();
                    merged.pageData = Arrays.asList(singer, newSong, floor);
                    merged.newSongResListResponse = songs;
                    return merged;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(merged -> {
                    moreLoaded = true;
                    view.onMoreDataSuccess(merged);
                }, e -> view.onDataFail(MOD_MORE, e.getMessage())));
    }

    /**
     * One MV list for each tag among the home page's categories, in their order.
     */
    public void loadTags() {
        if (firstPage == null || firstPage.getPage() == null || firstPage.getPage().getPagerecs() == null) {
            return;
        }
        List<ElementVo> tags = new ArrayList<>();
        for (ElementVo vo : firstPage.getPage().getPagerecs()) {
            if (ConstantCommon.type_tag.equals(vo.getEleType())) {
                tags.add(vo);
            }
        }
        disposables.add(Observable.fromIterable(tags)
                .concatMap(vo -> dataSource.requestMvList(tagRequest(vo.getEleValue())).map(list -> {
                    TagGroup group = new TagGroup();
                    group.id = vo.getEleValue();
                    group.title = vo.getImgDesA();
                    group.image = vo.getImageVA();
                    group.mvList = list;
                    return group;
                }))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> view.onTagsDataSuccess(groups), e -> view.onDataFail(MOD_TAGS, e.getMessage())));
    }

    /**
     * Back on the home screen: the new songs again, once the sections are shown.
     */
    public void refresh(Context context) {
        if (!moreLoaded) {
            return;
        }
        disposables.add(dataSource.requestNewSongs(newSongRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((NewSongResListResponse songs) -> view.updateNewSongData(songs), e -> view.onDataFail(MOD_MORE, e.getMessage())));
    }

    /**
     * Drops the requests still running; their answers no longer reach the view.
     */
    public void cancel() {
        disposables.clear();
    }

    private Observable<PageResponse> page(String code) {
        PageRequest request = new PageRequest();
        request.setCode(code);
        return dataSource.requestPages(request);
    }

    private static NewSongResListRequest newSongRequest() {
        NewSongResListRequest request = new NewSongResListRequest();
        request.setCur(1);
        request.setPageSize(20);
        request.setResType(1);
        request.setMusicType(ConstantCommon.musicType);
        return request;
    }

    private static TagResListRequest tagRequest(String tagId) {
        TagResListRequest request = new TagResListRequest();
        request.setTagId(tagId);
        request.setCur(1);
        request.setPageSize(TAG_PAGE_SIZE);
        request.setMusicType(ConstantCommon.musicType);
        return request;
    }

    /**
     * A page answer: the raw text that DataCallback.onError receives is not used; an answer that is
     * not a success reaches the view as a failure of its part.
     */
    private abstract class PageCallback implements DataCallback<PageResponse> {
        private final int mod;

        PageCallback(int mod) {
            this.mod = mod;
        }

        @Override
        public void onError(String raw) {
        }

        @Override
        public void onWarning(String warning) {
            view.onDataFail(mod, warning);
        }
    }
}
