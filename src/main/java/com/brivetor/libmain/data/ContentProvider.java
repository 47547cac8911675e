package com.brivetor.libmain.data;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.Observable;

/**
 * Each loader takes only a url string and returns an Observable of its matching response type.
 */
public interface ContentProvider {

    Observable<PageResponse> loadPages(String url);

    Observable<MvListResponse> loadMvList(String url);

    Observable<NewSongResListResponse> loadNewSongs(String url);

}
