package com.brivetor.libmain.data;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.ab;

/**
 * Each loader takes only a url string and returns an ab of its matching response type.
 */
public interface ContentProvider {

    ab<PageResponse> loadPages(String url);

    ab<MvListResponse> loadMvList(String url);

    ab<NewSongResListResponse> loadNewSongs(String url);

}
