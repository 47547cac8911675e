package tv.prisazo.cn.artistinfo.iview;

import tv.prisazo.cn.artistinfo.entity.SearchArtistInfo;

/**
 * What the host app does when search is chosen on the artist wall.
 */
public interface OnClickSearchListener {
    void onClick(SearchArtistInfo info);
}
