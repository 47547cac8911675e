package com.brivetor.libmain.data;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.Flowable;

/**
 * Request-object counterpart of ContentProvider: each method takes a typed request and returns a
 * Flowable of its matching response type.
 */
public interface RxDataSource {

    Flowable<PageResponse> requestPages(PageRequest request);

    Flowable<MvListResponse> requestMvList(TagResListRequest request);

    Flowable<NewSongResListResponse> requestNewSongs(NewSongResListRequest request);

}
