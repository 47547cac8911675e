package tv.prisazo.cn.artistinfo.entity;

import com.dr.iptv.msg.req.res.ArtistResListRequest;

import tv.prisazo.cn.libfocuslayout.mvp.BaseRequest;

/**
 * 艺人资源列表请求: the presenter moves cur to the page the last answer named as next.
 */
public class MvpArtistResListRequest extends ArtistResListRequest implements BaseRequest {

    @Override
    public void updateNextPage(int nextPage) {
        setCur(nextPage);
    }
}
