package tv.prisazo.cn.artistinfo.entity;

import com.dr.iptv.msg.req.res.ArtistInfoRequest;

import tv.prisazo.cn.libfocuslayout.mvp.BaseRequest;

/**
 * 艺人基本信息请求: one artist, one page.
 */
public class MvpArtistInfoRequest extends ArtistInfoRequest implements BaseRequest {

    @Override
    public void updateNextPage(int nextPage) {
    }
}
