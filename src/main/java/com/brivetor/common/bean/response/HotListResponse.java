package com.brivetor.common.bean.response;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.vo.SechResVo;
import java.util.List;

/**
 * The hot-search list.
 */
public class HotListResponse extends Response {
    private List<SechResVo> data;

    public List<SechResVo> getData() {
        return data;
    }

    public void setData(List<SechResVo> data) {
        this.data = data;
    }
}
