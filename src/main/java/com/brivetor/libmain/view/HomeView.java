/*
 * Callbacks a home screen implements to receive loaded data: tag groups, album and numbered page
 * responses, merged further data, the new-song list, and failures carrying a mod value and a text.
 */
package com.brivetor.libmain.view;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.TagGroup;
import com.brivetor.libmain.entity.response.HomeMoreDataMergeResponse;

import java.util.List;

public interface HomeView {
    void onTagsDataSuccess(List<TagGroup> tags);
    void onAlbumDataSuccess(PageResponse pageResponse);
    void onFirstPageDataSuccess(PageResponse pageResponse);
    void onSecondPageDataSuccess(PageResponse pageResponse);
    void onThirdPageDataSuccess(PageResponse pageResponse);
    void onMoreDataSuccess(HomeMoreDataMergeResponse response);
    void updateNewSongData(NewSongResListResponse response);
    void onDataFail(int mod, String text);
}
