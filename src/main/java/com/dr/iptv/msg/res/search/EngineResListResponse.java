package com.dr.iptv.msg.res.search;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.SearchResVo;
import com.dr.iptv.util.EnginePage;

public class EngineResListResponse extends Response {
    private EnginePage<SearchResVo> pb;

    public EnginePage<SearchResVo> getPb() {
        return pb;
    }

    public void setPb(EnginePage<SearchResVo> pb) {
        this.pb = pb;
    }
}
