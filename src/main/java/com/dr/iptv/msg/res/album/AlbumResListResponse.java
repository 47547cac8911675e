package com.dr.iptv.msg.res.album;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.AlbumResVo;
import com.dr.iptv.util.PageBean;

public class AlbumResListResponse extends Response {
    private PageBean<AlbumResVo> pb;

    public PageBean<AlbumResVo> getPb() {
        return pb;
    }

    public void setPb(PageBean<AlbumResVo> pb) {
        this.pb = pb;
    }
}
