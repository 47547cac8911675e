/*
 * Groups three results into one object: a new-song list response, a list of MV list responses and
 * a list of page responses.
 */
package com.brivetor.libmain.entity.response;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListResponse;

import java.util.List;

public class HomeMoreDataMergeResponse {
    public NewSongResListResponse newSongResListResponse;
    public List<MvListResponse> tagData;
    public List<PageResponse> pageData;
}
