package com.brivetor.libmain.data;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.l_2;

/**
 * Request-object counterpart of ContentProvider: each method takes a typed request and returns an
 * l_2 of its matching response type.
 */
public interface RxDataSource {

    l_2<PageResponse> requestPages(PageRequest request);

    l_2<MvListResponse> requestMvList(TagResListRequest request);

    l_2<NewSongResListResponse> requestNewSongs(NewSongResListRequest request);

}
